package com.brarilio.segment.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syriRa.VCore.activity.Screens.waitFor;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.brarilio.segment.TLAPISegmentSDK;
import com.brarilio.segment.TLFilter.LanSongIFAmaroFilter;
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
 * The virtual studio's camera on the host's shadow cameras (they give no frames): the studio's
 * calls place and key the camera layer, a recording is cut and saved, and the licence of the
 * segmentation SDK still refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioCameraTest {
    private Application app;
    private TLAPICamera camera;
    private TLAPICameraRunnable recorder;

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
        if (recorder != null) {
            recorder.release();
        }
        // the render loop lets go of the camera before the next test starts one
        assertTrue(waitFor(() -> ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(TLAPICameraRunnable.class, "released").get()));
    }

    @Test
    public void studioCallsPlaceAndKeyTheCameraLayer() {
        camera = new TLAPICamera(app);
        camera.onCreateFullScreen(() -> { });
        // The full-screen view's surface: the phone's 360x640 screen; the composition is that
        // rounded up to 16 px, 368x640.
        ((TLAPIFrameLayout) camera).previewView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        assertTrue(camera.start());
        assertTrue(camera.isRunning());
        assertEquals(368, camera.getCompWidth());

        camera.setGreenMatting();
        assertTrue(camera.isGreenMatting());
        camera.setFilter(new LanSongIFAmaroFilter(app, "1AMARO"));

        // Picture in picture, as the studio's layout switch sets it: 40% of the screen wide at 9:16,
        // bottom right. The 144 composition pixels show as 144 * 360 / 368 in the view.
        TLAPICamLayer layer = camera.getCameraLayer();
        layer.setScaledValue(360 * 0.4f, 360 * 0.4f * 16 / 9);
        layer.setPosition(TLAPILayerPosition.RIGHT_BOTTOM);
        TLAPIRect rect = layer.getCurrentRectInView();
        assertEquals(360f, rect.x + rect.width, 0.5f);
        assertEquals(640f, rect.y + rect.height, 0.5f);
        assertEquals(140.9f, rect.width, 0.5f);

        camera.cancelGreenMatting();
        assertFalse(camera.isGreenMatting());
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

    @Test
    public void recordingIsSavedAndAnEmptyStopSavesNothing() throws Exception {
        recorder = new TLAPICameraRunnable(app, 320, 480);
        final String[] saved = {"none"};
        recorder.setOnRecordCompletedListener(path -> saved[0] = String.valueOf(path));
        final long[] recordedUs = {0};
        recorder.setOnRecordProgressListener((segmentUs, totalUs) -> recordedUs[0] = totalUs);
        recorder.setDisplaySurface(new SurfaceTexture(1), 320, 480);
        assertTrue(recorder.start());

        // Stopping before anything was shot reports no file.
        recorder.stopRecordAsync();
        assertTrue(waitFor(() -> !"none".equals(saved[0])));
        assertEquals("null", saved[0]);

        saved[0] = "none";
        recorder.startRecord();
        // recording until the engine reports frames recorded
        assertTrue(waitFor(() -> recorder.isRecording() && recordedUs[0] > 0));
        recorder.stopRecordAsync();
        assertTrue(waitFor(() -> !"none".equals(saved[0])));
        assertNotNull(saved[0]);
        assertTrue(saved[0], new File(saved[0]).isFile());
        assertEquals(1, recorder.getRecordFiles().size());
    }
}
