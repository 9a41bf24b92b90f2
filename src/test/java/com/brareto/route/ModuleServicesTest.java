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

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.libretto.net.TemplateConfig;
import com.brareto.route.module.ModuleRouter;
import com.brareto.route.provider.ModuleProvider;
import com.syriRa.VCore.session.UserSession;
import com.valtara.time3d.Time3DMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The modules' services and providers, found through com.brareto.route in the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleServicesTest {

    @Test
    public void everyModuleServiceAndTheUserDataProviderAnswer() {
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/time3d/entrance").navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(Time3DMainActivity.class, intent).setup().get();
        assertFalse(editor.isFinishing());

        ((ModuleProvider) ARouter.getInstance().build("/time3d/provider").navigation()).close();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aModulePathInNoTableGivesNoService() {
        assertNull(ModuleRouter.findModule("/main/no_such_service"));
    }
}
