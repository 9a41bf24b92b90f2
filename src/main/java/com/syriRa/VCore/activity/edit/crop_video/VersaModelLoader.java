/*
 * Prepares a human-recognition model and composites video frames with body masks. init reads a
 * licence from assets, copies the model file into app storage, configures a recognizer builder and
 * starts recognizer initialization on a new thread, guarded by a flag so a given instance does the
 * work once; the shared instance comes from getInstance. blendFrames is static and uses none of
 * that state: it masks a background frame by a body frame, optionally by an extra bitmap, then
 * hands the bitmaps to a region tracker or recycles them.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.syriRa.VCore.activity.edit.dance_life.PixelRegionTracker;
import com.syriRa.VCore.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import versa.recognize.api.HierarchyEnum;
import versa.recognize.api.ProcessorUnit;
import versa.recognize.api.HierarchyProvider;
import versa.recognize.api.ModelSource;
import versa.recognize.api.ProcessorProvider;
import versa.recognize.api.RecognizerBuilder;
import versa.recognize.api.StreamReader;
import versa.recognize.api.VersaRecognizer;

public class VersaModelLoader {


    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile VersaModelLoader instance = null;
    /**
     * Set before any work in init, so a failed licence read or model copy is not retried by later
     * calls.
     */
    private boolean initialized = false;

    private VersaModelLoader() {


    }

    /**
     * Copies an asset into files/app_lib/ under the same name, replacing any existing file, and
     * returns the target path; read or write errors are only printed, so the path is returned even
     * when the copy failed or is partial.
     */
    private String copyModelFromAssets(String modelName, Context context) {
        Log.d("Model", modelName);
        String newPath = context.getFilesDir().getAbsolutePath() + "/app_lib/";
        File mo = new File(newPath);
        mo.mkdirs();
        String modelPath = newPath + modelName;

        File finalModel = new File(modelPath);

        if (finalModel.exists()) {
            finalModel.delete();
        }

        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(modelName);
            os = new FileOutputStream(finalModel);
            byte[] data = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; only len bytes are written each pass because the
            // last chunk is usually shorter than 1024.
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so an error closing the input still lets the
            // output be closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return modelPath;
    }

    public static VersaModelLoader getInstance() {
        if (instance == null) {
            synchronized (VersaModelLoader.class) {
                if (instance == null) {
                    instance = new VersaModelLoader();
                }
            }
        }
        return instance;
    }

    /*处理新的图像*/
    public static void blendFrames(PixelRegionTracker mPixelRegionTracker, ByteBuffer frame1, ByteBuffer frame2, ByteBuffer framePixelsB, int mFrameWidth, int mFrameHeight, Bitmap mBitmap) {
        // clear resets frame1's position to zero without erasing its data, so copyPixelsFromBuffer
        // reads from the start; frame2 is read from whatever position it has.
        frame1.clear();
        //convert bytebuffer to bitmap
        Bitmap bg = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
        bg.copyPixelsFromBuffer(frame1);
        Bitmap body = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
        body.copyPixelsFromBuffer(frame2);

        //get combined bitmap
        Bitmap frame = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();

        canvas.drawBitmap(bg, 0, 0, paint);
        // DST_IN keeps background pixels only where the body bitmap has alpha, scaled by that
        // alpha, so everything outside the body becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(body, 0, 0, paint);

        if (mBitmap != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Optional second mask, stretched to the full frame size, further limits what remains
            // of the background.
            canvas.drawBitmap(mBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            paint.setXfermode(null);
        }

        //release
        bg.recycle();
        // When a tracker exists it receives the body bitmap instead of it being recycled here.
        if (mPixelRegionTracker != null) {
            mPixelRegionTracker.setBitmap(body);
        } else {
            body.recycle();
        }

        //process into filter
        if (framePixelsB != null) {
            // Pixels go through a heap buffer of the same capacity and then into framePixelsB's
            // backing array, so framePixelsB must expose an accessible array of at least
            // width*height*4 bytes.
            ByteBuffer mat = ByteBuffer.allocate(framePixelsB.capacity());
            frame.copyPixelsToBuffer(mat);
            System.arraycopy(mat.array(), 0, framePixelsB.array(), 0, framePixelsB.array().length);
        }

        // The frame is kept when the tracker's addFrame returns true; otherwise it is recycled
        // here.
        if (mPixelRegionTracker != null && mPixelRegionTracker.addFrame(frame)) {

        } else {
            frame.recycle();
        }

    }

    public void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        final Context context = BaseApplication.getAppContext();
        InputStream lic;
        try {
            // A missing or unreadable licence is only printed; initialization continues.
            lic = context.getAssets().open("versa_Brareto_lic.licence");
            StreamReader.readLicense(lic);
        } catch (IOException e) {
            e.printStackTrace();
        }

        /* 此处使用芯片型号判断处理器单元 */
        final String CPU_MTK = "mt6779";
        final String CPU_8225 = "mt6765";

        // new Handler() needs a Looper on the calling thread, so init must be called from such a
        // thread, such as the main thread.
        Handler handler = new Handler();

        final RecognizerBuilder builder = new RecognizerBuilder();
        builder.setHierarchyProvider(new HierarchyProvider() {
            @Override
            public HierarchyEnum getHierarchy() {
                return HierarchyEnum.HIGH;
            }
        });

        builder.setProcessorProvider(new ProcessorProvider() {
            @Override
            public ProcessorUnit getProcessorUnit() {
                // On hardware whose name contains either chip string the recognizer is pinned to
                // the CPU; other devices get null.
                String hardward = Build.HARDWARE;

                if (hardward.toLowerCase().contains(CPU_MTK) || hardward.toLowerCase().contains(CPU_8225)) {
                    return ProcessorUnit.CPU;
                }

                return null;
            }
        });
        String lowmodelPath = copyModelFromAssets("REALTIME_HUM_RECOGNIZE_high.versa", context);
        // Same path that copyModelFromAssets builds and returns.
        builder.setModelSource(new ModelSource(context.getFilesDir().getAbsolutePath() + "/app_lib/REALTIME_HUM_RECOGNIZE_high.versa"));
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // Runs off the calling thread, so init returns before the recognizer is ready;
                    // failures are only printed.
                    VersaRecognizer.getInstance().init(context, builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();


    }


}
