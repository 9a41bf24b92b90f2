/*
 * Exercises modules found by path through ServiceRouter, ModuleRouter and ARouter inside the
 * Robolectric application. The tests share static state (the session token, EventBus, the
 * routers), and tearDown runs a shared cleanup after each one. The tests check that the main
 * module's service reports the session token and the application context, and that each module
 * service getter gives a non-null service. They also check that the time3d provider finishes the
 * editor its route opened, and that a text style posted as NotifyEvent 370 adds exactly one studio
 * sticker. The last two check that a provider starts the picture selector for a result, and that
 * an unknown path gives null.
 */
package com.brareto.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.android.arouter.Screens;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.model.ShotImageTextStyle;
import com.brareto.libretto.net.TemplateConfig;
import com.brareto.route.module.ModuleRouter;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.brareto.scribe_image_selector.SelectScribePicActivity;
import com.brareto.route.provider.ModuleProvider;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syrira.green_video.ShootVideoActivity;
import com.syrira.green_video.util.textScene.TextStickerView;
import com.valtara.time3d.Time3DMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The modules' services and providers, found through com.brareto.route in the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleServicesTest {

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void everyModuleServiceAndTheUserDataProviderAnswer() {
        // The token is set before the router is asked, so both the app service and TemplateConfig
        // at the end must read back "token7".
        UserSession.setToken2("token7");
        ServiceRouter router = ServiceRouter.getInstance();

        // the main module's service, not the stand-in ServiceRouter makes without it (no token)
        assertEquals("token7", router.getAppService().getToken());
        assertEquals(RuntimeEnvironment.getApplication(), router.getAppService().getContext());
        assertNotNull(router.getTime3dService());
        assertNotNull(router.getDynamicPicService());
        assertNotNull(router.getFlowPicService());
        assertNotNull(router.getVirtualStudioService());
        assertNotNull(router.getChangeSkyService());
        assertNotNull(router.getVisualService());
        assertNotNull(router.getWechatMomentsService());
        assertNotNull(ModuleRouter.findModule("/timeline/application"));
        // another module asks the main one for the user's token through the user-data provider
        assertEquals("token7", new TemplateConfig().getToken().getValue());
    }

    @Test
    public void theTime3dProviderClosesTheEditorOpenedByItsRoute() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is reported mounted and both storage permissions are granted before the route
        // runs, so the editor starts under those conditions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/time3d/entrance").navigation();
        // Robolectric only records the intent that navigation starts, so the activity is built
        // from that intent to receive whatever the route put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(Time3DMainActivity.class, intent).setup().get();
        // Checking this first shows that the later isFinishing comes from close() and not from
        // setup.
        assertFalse(editor.isFinishing());

        ((ModuleProvider) ARouter.getInstance().build("/time3d/provider").navigation()).close();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theMainModulesTextStyleBecomesAStickerInTheVirtualStudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.asOnADevice(app);
        ARouter.getInstance().build("/brareto_virtual_studio/entrance").navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShootVideoActivity studio = Robolectric.buildActivity(ShootVideoActivity.class, intent).setup().get();
        TextStickerView stickers = studio.findViewById(com.syrira.green_video.R.id.tsv_sticker);
        // The count is taken first, so the assertion measures only what the events add to any
        // stickers already present.
        int before = stickers.getmTextControllers().size();

        // the main module's text editor answers through the service the studio registered with
        EventBus.getDefault().post(new NotifyEvent(370));
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setPhotoDesc("hello");
        // The style travels in the event under the key "ShotImageTextStyle".
        EventBus.getDefault().post(new NotifyEvent(370).put("ShotImageTextStyle", style));
        // Idling runs the handlers posted to the main thread before the sticker count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, stickers.getmTextControllers().size());
    }

    @Test
    public void theMainModuleOpensThePictureSelectorForTheAnimationVideo() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ((MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation())
                .startAnimVideoSelectorForResult(editor, "text", "app");

        // The helper is expected to give the intent the provider started for a result from the
        // editor.
        ShadowActivity.IntentForResult selector = com.syriRa.VCore.activity.Screens.forResult(editor);
        assertEquals(1, selector.requestCode);
        assertEquals(SelectScribePicActivity.class.getName(), selector.intent.getComponent().getClassName());
        // A non-null resolveActivity shows that the package manager knows the selector activity,
        // so it could actually be launched.
        assertNotNull(selector.intent.resolveActivity(editor.getPackageManager()));
    }

    @Test
    public void aModulePathInNoTableGivesNoService() {
        // A path listed nowhere gives null rather than throwing.
        assertNull(ModuleRouter.findModule("/main/no_such_service"));
    }
}
