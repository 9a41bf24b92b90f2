package com.brarilio.segment.box;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syriRa.VCore.activity.Screens.waitFor;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.brarilio.segment.TLAPISegmentSDK;
import com.lansosdk.videoeditor.TLAPICamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

/**
 * The virtual studio's camera on the host's shadow cameras (they give no frames): a background
 * video that is not a video is refused, and the licence of the segmentation SDK still refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioCameraTest {
    private Application app;
    private TLAPICamera camera;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Loads the SDK's native library; the licence check refuses without a key.
        assertFalse(TLAPISegmentSDK.initSDKFromAsset(app, "brareto_segment.key", null, null));
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.onDestroy();
        }
        // the render loop lets go of the camera before the next test starts one
        assertTrue(waitFor(() -> ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(TLAPICameraRunnable.class, "released").get()));
    }

    @Test
    public void backgroundVideoMustBeAVideoFile() throws Exception {
        camera = new TLAPICamera(app);
        camera.onCreateFullScreen(() -> { });
        ((TLAPIFrameLayout) camera).previewView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        assertTrue(camera.start());
        File notAVideo = new File(app.getCacheDir(), "notes.mp4");
        try (FileWriter w = new FileWriter(notAVideo)) {
            w.write("not a video");
        }
        // the file is checked as it is set: a taken one would have its player at once
        camera.setBackGroundVideoPath(notAVideo.getAbsolutePath(), 0.5f);
        assertNull(camera.getMediaPlayer());
    }
}
