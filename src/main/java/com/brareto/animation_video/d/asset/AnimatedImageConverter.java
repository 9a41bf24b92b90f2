/*
 * Converts a GIF or WebP file at beforePath into a file at afterPath with CafConvertor and reports
 * the outcome through ConvertCallback. convert uses an IO scheduler for the work and the Android
 * main thread for the result. convertWithScheduler lets either scheduler be swapped, or set to
 * null to run that part inline. Paths with any other extension skip conversion and are reported at
 * once.
 */
package com.brareto.animation_video.d.asset;

import android.content.Context;
import android.graphics.Bitmap;

import com.brareto.utils_standard.util.ImageUtils2;

import com.meishe.cafconvertor.CafConvertor;
import com.meishe.cafconvertor.EncoderParam;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AnimatedImageConverter {

    public interface ConvertCallback {
        void onConverted(boolean success, String beforePath, String afterPath);
    }

    public static void convert(Context context, String beforePath, String afterPath, ConvertCallback callback) {
        convertWithScheduler(context, beforePath, afterPath, Schedulers.io(), AndroidSchedulers.mainThread(), callback);
    }

    public static void convertWithScheduler(Context context, String beforePath, String afterPath, Scheduler workThread, Scheduler mainThread, ConvertCallback callback) {
        // The extension check ignores case, so "clip.GIF" is converted; "clip.png" reports success
        // on the calling thread with afterPath equal to beforePath.
        if (!beforePath.toLowerCase().endsWith(".gif") && !beforePath.toLowerCase().endsWith(".webp")) {
            // do not need convert
            if (callback != null) {
                callback.onConverted(true, beforePath, beforePath);
            }
            return;
        }
        Runnable runnable = () -> {
            long startTime = System.currentTimeMillis();
            // The first two entries of the measured size are passed to the converter as the output
            // width and height.
            int[] dimension = ImageUtils2.getSize(beforePath);
            EncoderParam videoEncoderParam = new EncoderParam(20, 1);
            EncoderParam audioEncoderParam = new EncoderParam(1, 1);
            CafConvertor converter = new CafConvertor(context, beforePath, afterPath, dimension[0], dimension[1],
                    2, videoEncoderParam, audioEncoderParam, 1);

            // The listener is set before conversion starts so that onFinish reaches the callback;
            // frames passed to onFrame are ignored.
            converter.setListener(new CafConvertor.Listener() {
                @Override
                public void onFrame(Bitmap bitmap) {

                }

                @Override
                public void onFinish(boolean success) {
                    if (callback != null) {
                        // With no main scheduler, the callback runs on whatever thread the
                        // converter calls onFinish from.
                        if (mainThread != null) {
                            mainThread.scheduleDirect(() -> callback.onConverted(success, beforePath, afterPath));
                        } else {
                            callback.onConverted(success, beforePath, afterPath);
                        }
                    }
                }
            });
            // .webp goes through convertWebp(); everything else, which here can only be .gif, goes
            // through convertGif().
            if (beforePath.toLowerCase().endsWith(".webp")) {
                converter.convertWebp();
            } else {
                converter.convertGif();
            }
        };
        // A null work scheduler runs the whole conversion on the calling thread.
        if (workThread != null) {
            workThread.scheduleDirect(runnable);
        } else {
            runnable.run();
        }
    }

}
