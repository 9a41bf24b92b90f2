package com.brarilio.segment.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.brarilio.segment.TLAPISegmentSDK;
import com.lansosdk.videoeditor.TLAPICamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ExploreCameraTest {
    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("init " + TLAPISegmentSDK.initSDKFromAsset(app, "x.key", null, null));
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera.CameraInfo info2 = new Camera.CameraInfo();
        info2.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, info2);
        TLAPICamera camera = new TLAPICamera(app);
        final boolean[] created = {false};
        camera.onCreateFullScreen(() -> created[0] = true);
        ((TLAPIFrameLayout) camera).previewView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("created " + created[0] + " comp " + camera.getCompWidth() + "x" + camera.getCompHeight());
        boolean started = camera.start();
        System.out.println("started " + started + " running " + camera.isRunning());
        camera.setGreenMatting();
        Thread.sleep(300);
        System.out.println("green " + camera.isGreenMatting() + " layer " + camera.getCameraLayer());
        TLAPICameraRunnable r = new TLAPICameraRunnable(app, 320, 480);
        final String[] out = {"none"};
        r.setOnRecordCompletedListener(p -> out[0] = String.valueOf(p));
        r.setDisplaySurface(new SurfaceTexture(1), 320, 480);
        camera.onDestroy();
        Thread.sleep(300);
        System.out.println("r start " + r.start());
        r.startRecord();
        Thread.sleep(1500);
        System.out.println("recording " + r.isRecording() + " dur " + r.getRecordDurationUs());
        r.stopRecordAsync();
        for (int i = 0; i < 50 && "none".equals(out[0]); i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("completed " + out[0] + " files " + r.getRecordFiles());
        java.io.File png = java.io.File.createTempFile("bg", ".png");
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        r.setBackGroundBitmapPath(png.getAbsolutePath());
        Thread.sleep(300);
        System.out.println("bg " + r.getBackGroundLayer());
        r.release();
        Thread.sleep(200);
    }
}
