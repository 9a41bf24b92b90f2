package com.brareto.animation_video.d.asset;

import android.content.Context;
import android.graphics.Bitmap;

import com.brareto.utils_standard.util.ImageUtils2;

import io.reactivex.e0.a_2;
import io.reactivex.w;

public class AnimatedImageConverter {

    public interface ConvertCallback {
        void onConverted(boolean success, String beforePath, String afterPath);
    }

    public static void convert(Context context, String beforePath, String afterPath, ConvertCallback callback) {
        convertWithScheduler(context, beforePath, afterPath, a_2.c(), io.reactivex.android.b.a_2.a(), callback);
    }

    /**
     * Only paths ending in .gif or .webp, in any letter case, are converted. Any other path is
     * reported at once as success, with afterPath set to beforePath, so callers must use the path
     * passed to the callback. A null workThread runs the conversion on the calling thread. A null
     * mainThread delivers the result on whichever thread the converter calls back on.
     */
    public static void convertWithScheduler(Context context, String beforePath, String afterPath, w workThread, w mainThread, ConvertCallback callback) {
        if (!beforePath.toLowerCase().endsWith(".gif") && !beforePath.toLowerCase().endsWith(".webp")) {
            // do not need convert
            if (callback != null) {
                callback.onConverted(true, beforePath, beforePath);
            }
            return;
        }
        Runnable runnable = () -> {
            long startTime = System.currentTimeMillis();
            int[] dimension = ImageUtils2.getSize(beforePath);
            com.meishe.cafconvertor.b videoEncoderParam = new com.meishe.cafconvertor.b(20, 1);
            com.meishe.cafconvertor.b audioEncoderParam = new com.meishe.cafconvertor.b(1, 1);
            com.meishe.cafconvertor.a_2 converter = new com.meishe.cafconvertor.a_2(context, beforePath, afterPath, dimension[0], dimension[1],
                    2, videoEncoderParam, audioEncoderParam, 1);

            converter.d(new com.meishe.cafconvertor.a_2.a_3() {
                @Override
                public void a(Bitmap bitmap) {

                }

                @Override
                public void b(boolean success) {
                    if (callback != null) {
                        if (mainThread != null) {
                            mainThread.c(() -> callback.onConverted(success, beforePath, afterPath));
                        } else {
                            callback.onConverted(success, beforePath, afterPath);
                        }
                    }
                }
            });
            // .webp goes through f(); everything else, which here can only be .gif, goes through
            // e().
            if (beforePath.toLowerCase().endsWith(".webp")) {
                converter.f();
            } else {
                converter.e();
            }
        };
        if (workThread != null) {
            workThread.c(runnable);
        } else {
            runnable.run();
        }
    }

}
