package com.syrira.green_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.widget.TextView;

import com.alibaba.android.arouter.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.make_story_home.VirtualStudioPreviewActivity;
import com.brarilio.segment.box.TLAPICamLayer;
import com.brarilio.segment.box.TLAPICameraRunnable;
import com.brarilio.segment.box.TLAPIRect;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.green_video.control.background.BackgroundCarousel;
import com.syrira.green_video.panel.BackgroundSelectPopup;
import com.syrira.green_video.util.BitmapFileUtils;
import com.lansosdk.videoeditor.TLAPICamera;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The virtual studio opened from its banner on the make screen, on the host's shadow camera (no
 * frames): a photo picked as the background reaches the composition and a cancelled pick changes
 * nothing; a shot is saved through the segment layer and an empty one is reported; the studio's
 * buttons and keys place and key the camera layer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualStudioTest {
    private Application app;
    private ActivityController<ShootVideoActivity> studio;
    private TLAPICamera camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MakeFixture.loggedIn();
        Screens.asOnADevice(app);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // the panel's default background, downloaded on an earlier visit
        File dir = new File(BitmapFileUtils.getInstance().getDownloadDir());
        dir.mkdirs();
        new FileOutputStream(new File(dir, "corp_video_default.mp4")).close();
    }

    private void openStudio() throws Exception {
        // the user taps the make screen's 虚拟直播间 banner, then the preview's make button
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "虚拟直播间");
        VirtualStudioPreviewActivity entrance = MakeFixture.next(make, VirtualStudioPreviewActivity.class);
        tapShown(entrance.findViewById(com.syriRa.VCore.R.id.iv_make));
        assertTrue(entrance.isFinishing());
        studio = Robolectric.buildActivity(ShootVideoActivity.class, MakeFixture.started(entrance, ShootVideoActivity.class)).setup();
        camera = studio.get().findViewById(R.id.id_yt_demo_camera_view);
        // the preview surface arrives: the studio starts the camera, then shows the background panel
        TextureView preview = (TextureView) camera.getChildAt(0);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(camera.isRunning());
    }

    @After
    public void close() throws Exception {
        if (studio != null) {
            studio.pause().stop().destroy();
        }
        Thread.sleep(100);
        MakeFixture.reset();
    }

    @Test
    public void aPickedPhotoBecomesTheBackground() throws Exception {
        openStudio();
        File photo = pickPhoto();
        assertEquals(photo.getPath(), ReflectionHelpers.getField(studio.get(), "backgroundPath"));
        assertNotNull(runnable().getBackGroundLayer());
    }

    @Test
    public void aPhotoIsPickedEvenWhenTheDefaultBackgroundCannotBeFetched() throws Exception {
        new File(BitmapFileUtils.getInstance().getDownloadDir(), "corp_video_default.mp4").delete();
        openStudio();
        BackgroundSelectPopup panel = ((BackgroundCarousel) ReflectionHelpers.getField(studio.get(), "themePresenter")).editorDialog;
        for (int i = 0; i < 200 && panel.adapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, panel.adapter.getData().size());
        File photo = pickPhoto();
        assertEquals(photo.getPath(), ReflectionHelpers.getField(studio.get(), "backgroundPath"));
        assertEquals(2, panel.adapter.getData().size());
    }

    @Test
    public void aCancelledPickLeavesTheBackground() throws Exception {
        openStudio();
        TLAPICamLayer before = runnable().getBackGroundLayer();
        Activity picker = pickLocalBackground();
        answerPicker(picker, Activity.RESULT_CANCELED, null);

        assertTrue(picker.isFinishing());
        assertNull(GreenVideoSelectMediaActivity.callback);
        assertSame(before, runnable().getBackGroundLayer());
    }

    @Test
    public void aShotIsSavedAndAnEmptyShotIsReported() throws Exception {
        openStudio();
        TLAPICameraRunnable segment = runnable();
        // stopping before anything was shot: the studio tells the user
        segment.stopRecordAsync();
        awaitRecordStop(segment);
        assertEquals("拍摄失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        segment.startRecord();
        Thread.sleep(400);
        assertTrue(segment.isRecording());
        segment.stopRecordAsync();
        awaitRecordStop(segment);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, segment.getRecordFiles().size());
        assertTrue(new File(segment.getRecordFiles().get(0).path).isFile());
    }

    @Test
    public void theStudiosButtonsAndKeysSetTheCameraLayer() throws Exception {
        openStudio();
        ShootVideoActivity activity = studio.get();
        TLAPICamLayer layer = camera.getCameraLayer();
        int screenWidth = ScreenUtils2.getScreenWidth();
        closeThePanel();

        // picture in picture: 40% of the screen wide, in the bottom right corner (in the composition's
        // pixels: the composition is the screen rounded up to 16 px, 368 px for 360, and shows in the view)
        boolean wasSmall = activity.findViewById(R.id.shoot_video_pic_in_pic_img).isSelected();
        tapShown(activity.findViewById(R.id.shoot_video_pic_in_pic_ll));
        assertEquals(!wasSmall, activity.findViewById(R.id.shoot_video_pic_in_pic_img).isSelected());
        if (wasSmall) {
            tapShown(activity.findViewById(R.id.shoot_video_pic_in_pic_ll));
        }
        TLAPIRect rect = layer.getCurrentRectInView();
        assertEquals(screenWidth * 0.4f * camera.getViewWidth() / camera.getCompWidth(), rect.width, 1f);
        assertEquals(camera.getViewWidth(), rect.x + rect.width, 1f);

        // the matting switch keys the person out, or shows the whole camera picture
        boolean keyed = camera.isGreenMatting();
        tapShown(activity.findViewById(R.id.shoot_video_matting_ll));
        assertEquals(!keyed, camera.isGreenMatting());
        assertEquals(keyed ? "抠像OFF" : "抠像ON",
                ((TextView) activity.findViewById(R.id.shoot_video_matting_tv)).getText().toString());

        // a numpad key moves the layer; with Num Lock on it is taken but moves nothing
        float x = layer.getPositionX();
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_1, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_NUMPAD_1, 0, KeyEvent.META_NUM_LOCK_ON));
        assertEquals(x, layer.getPositionX(), 0.01f);
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_1));
        assertEquals(x - 40, layer.getPositionX(), 0.01f);
    }

    private File pickPhoto() throws Exception {
        File photo = new File(app.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity picker = pickLocalBackground();
        Intent chosen = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION,
                new ArrayList<>(java.util.Collections.singletonList(Uri.fromFile(photo))));
        answerPicker(picker, Activity.RESULT_OK, chosen);
        assertTrue(picker.isFinishing());
        return photo;
    }

    /** The user closes the background panel that the studio showed at its start: a tap on the dimmed screen above it. */
    private void closeThePanel() {
        BackgroundSelectPopup panel = ((BackgroundCarousel) ReflectionHelpers.getField(studio.get(), "themePresenter")).editorDialog;
        com.syriRa.VCore.activity.Screens.tap(panel.getView(), panel.getView().getWidth() / 2f, 10);
        assertTrue(panel.isDismissing());
    }

    private Activity pickLocalBackground() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the panel applied its default background a moment ago; a user picks a second or more later
        MakeFixture.aWhileLater();
        Activity panelHost = studio.get();
        BackgroundSelectPopup panel = ((BackgroundCarousel) ReflectionHelpers.getField(studio.get(), "themePresenter")).editorDialog;
        tapShown(panel.findViewById(R.id.ivLocalBg));
        Intent select = shadowOf(panelHost).getNextStartedActivity();
        assertEquals(GreenVideoSelectMediaActivity.class.getName(), select.getComponent().getClassName());
        return Robolectric.buildActivity(GreenVideoSelectMediaActivity.class, select).setup().get();
    }

    private void answerPicker(Activity picker, int result, Intent data) {
        ShadowActivity.IntentForResult matisse = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(101, matisse.requestCode);
        shadowOf(picker).receiveResult(matisse.intent, result, data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void awaitRecordStop(TLAPICameraRunnable segment) throws InterruptedException {
        for (int i = 0; i < 100 && ReflectionHelpers.getField(segment, "stopThread") != null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TLAPICameraRunnable runnable() {
        return ReflectionHelpers.getField(camera, "runnable");
    }
}
