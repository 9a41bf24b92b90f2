/*
 * Static entry points for the segmentation SDK. Asset-based init runs SdkInitTask on a background
 * thread kept in initThread, while path-based init runs on the caller's thread. Each query and
 * render method except version first waits for that thread through waitForInit, then calls the
 * SegmentSdk singleton. copyAssetToFile copies a bundled asset into app storage.
 */
package com.brarilio.segment.box;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class TLAPISegment {

    /**
     * Copies the asset into a segmentbox folder under the app's files directory in 3 KB reads,
     * deleting any old copy first. A failed copy is only printed, and the path is returned anyway,
     * possibly to a partial or missing file.
     */
    static String copyAssetToFile(Context context, String fileName) {
        String dir = context.getFilesDir().getAbsolutePath() + "/segmentbox/";
        File folder = new File(dir);
        folder.mkdirs();
        String filePath = dir + fileName;
        File file = new File(filePath);
        if (file.exists()){
            file.delete();
        }

        FileOutputStream inSteam = null;
        InputStream outSteam = null;

        try {
            outSteam = context.getAssets().open(fileName);
            inSteam = new FileOutputStream(file);

            byte[] i = new byte[3*1024];
            int len;
            while ((len = outSteam.read(i)) != -1){
                inSteam.write(i, 0, len);
            }
            inSteam.flush();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Each stream is closed in its own try, so a failure closing the asset stream does not
            // skip closing the output file.
            if (outSteam != null) {
                try {
                    outSteam.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inSteam != null) {
                try {
                    inSteam.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * Set by initSDKFromAsset and cleared by notifyInitDone or waitForInit; null means no init
     * wait is pending.
     */
    static Thread initThread;

    /**
     * Called by the init thread once init has returned: nothing is left to wait for.
     */
    static void notifyInitDone() {
        initThread = null;
    }

    /**
     * If the join is interrupted, the wait goes on and the interrupt flag is set again afterwards.
     */
    private static void waitForInit() {
        // Reading the field once into a local keeps the wait on the same thread even if
        // notifyInitDone clears the field in the meantime.
        Thread t = initThread;
        if (t != null) {
            boolean interrupted = false;
            while (t.isAlive()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            initThread = null;
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    //Asset path
    public static void initSDKFromAsset(Context context, String algParamAssetPath, String binAssetPath) {
        // Starts a thread only when none is recorded, so a second call before the field is cleared
        // is ignored; once it is cleared, a new call starts another init.
        if (initThread == null) {
            initThread = new Thread(new SdkInitTask(context, algParamAssetPath, binAssetPath));
            initThread.start();
        }
    }
    //File path
    public static void initSDKFromPath(Context context, String algParamPath, String binPath) {
        // Runs synchronously and does not touch initThread, so later waits return at once unless
        // an asset init is pending.
        SegmentSdk.init(context, algParamPath, binPath);
    }

    public static boolean isSupport() {
        waitForInit();
        SegmentSdk.getInstance();
        return SegmentSdk.isPermissionGranted();
    }

    public static void releaseOnGPU() {
        waitForInit();
        SegmentSdk manager = SegmentSdk.getInstance();
        manager.release();
    }

    public static boolean segmentBufferOnGPU(ByteBuffer src, ByteBuffer dst, int w, int h) throws Exception {
        waitForInit();
        SegmentSdk manager = SegmentSdk.getInstance();
        boolean res = manager.composite(src, dst, w, h);
        return res;
    }

    public static int segmentTextureOnGPU(boolean isPicture, int textureId, float[] mTexMatrix, int videoTextureWidth, int videoTextureHeight) throws Exception {
        waitForInit();
        SegmentSdk manager = SegmentSdk.getInstance();
        int returnTextureId = manager.render(isPicture, textureId, mTexMatrix, videoTextureWidth, videoTextureHeight);
        return returnTextureId;
    }

    /**
     * Unlike the other methods, this does not wait for init.
     */
    public static String version() {
        return SegmentSdk.getSDKVersion();
    }
}
