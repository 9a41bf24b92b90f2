/*
 * Walks a list of FaceImage entries in consecutive pairs. For each pair it calls MorpherApi.b with
 * both bitmaps, their points and a progress value rising from 0 toward 1, then hands the same
 * target bitmap to onFrame. Images, target, steps and callback are set before run. cancel may come
 * from another thread and takes effect between frames.
 */
package com.brareto.changeface.morph;

import android.graphics.Bitmap;

import com.hzy.face.morpher.MorpherApi;
import com.syrira.common.utils.util.ImageUtils;
import com.brareto.changeface.bean.FaceImage;

import java.util.List;

public class MorphTask implements Runnable {

    /**
     * Volatile because cancel writes it from another thread while run reads it between frames. run
     * sets it to true at start, so a cancel made before run begins is lost.
     */
    private volatile boolean running;
    private List<FaceImage> images;
    private int steps = 5;
    private Bitmap target;

    /**
     * Returns false if either image or the target is missing or an exception is thrown. Both
     * loaded bitmaps are recycled in every case.
     */
    private boolean morphPair(FaceImage img1, FaceImage img2, int index) {
        Bitmap bitmap1 = null;
        Bitmap bitmap2 = null;
        try {
            bitmap1 = ImageUtils.getBitmap(img1.path);
            bitmap2 = ImageUtils.getBitmap(img2.path);
            if (bitmap1 == null || bitmap2 == null || target == null) {
                return false;
            }
            // With the default 5 steps, progress starts at 0 and rises by 0.2 per frame. The loop
            // also stops once running turns false.
            float step = 1 / (float) steps;
            for(float p=0;p<=1 && running;p+=step){
                MorpherApi.b(bitmap1, bitmap2, target, img1.points, img2.points, img1.indices, p);
                if (callback != null) {
                    callback.onFrame(target, index, p);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
        }
        return false;
    }

    private MorphCallback callback;

    public void cancel() {
        running = false;
    }

    public void setCallback(MorphCallback callback) {
        this.callback = callback;
    }

    public void setImages(List<FaceImage> images) {
        this.images = images;
    }

    public void setTarget(Bitmap target) {
        this.target = target;
        int width = target.getWidth();
        int height = target.getHeight();
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public void run() {
        if (images != null && images.size() > 1) {
            if (callback != null) {
                callback.onStart();
            }
            running = true;
            int size = images.size();
            for (int i = 0; i < size - 1; i++) {
                // A failed pair stops the loop but leaves running true, so onComplete still fires
                // afterwards.
                if (!(running && morphPair(images.get(i), images.get((i + 1) % size), i))) {
                    break;
                }
            }
            if (running) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
        // onFinish fires on every run, even with fewer than two images, when onStart never ran.
        if (callback != null) {
            callback.onFinish();
        }
    }
}
