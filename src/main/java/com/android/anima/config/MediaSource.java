/*
 * Builds the ordered frame path list for a sequence that opens with a blurred copy of the first
 * photo and closes with a blurred copy of the last. For n photos the list holds n + 2 paths, for
 * example three photos give blur0, f0, f1, f2, blur2. Each image is rendered and saved as PNG only
 * when its file is missing, and a bitmap decoded once per photo is shared by the steps of that
 * photo.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.config.option.AbstractSceneLoader;
import com.android.anima.gpuimage.GPUImageUtil;
import com.syrira.common.utils.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaSource extends AbstractSceneLoader {

    private ArrayList<String> frames = new ArrayList<>();


    /**
     * Returns the photo's own path when no filter applies, so unfiltered photos are never
     * rewritten.
     */
    private String framePath(int index) {
        String imagePath = getImagePath(index);
        int filterType = getFilterType(index);
        if (filterType == 0) {
            return imagePath;
        }
        ImagePathBuilder builder = new ImagePathBuilder(imagePath)
            .setFilterType(filterType);
        return builder.toString();
    }

    /**
     * Always goes through the builder with blur set, even for filter type 0, so the intro image
     * gets a path distinct from the plain frame.
     */
    private String firstFramePath() {
        String imagePath = getImagePath(0);
        int filterType = getFilterType(0);
        ImagePathBuilder builder = new ImagePathBuilder(imagePath)
            .setFilterType(filterType)
            .setBlur(50);
        return builder.toString();
    }

    private String lastFramePath() {
        String imagePath = getImagePath(getPhotoCount() - 1);
        int filterType = getFilterType(getPhotoCount() - 1);
        ImagePathBuilder builder = new ImagePathBuilder(imagePath)
            .setFilterType(filterType)
            .setBlur(50);
        return builder.toString();
    }

    /**
     * Protected so a subclass can swap the blur; both intro and outro call it with radius 12.5 * 2
     * = 25.
     */
    protected Bitmap blurBitmap(Bitmap bmp, float radius) {
        return GPUImageUtil.gsBlur(bmp, radius, false);
    }

    @Override
    public void buildScenes() {
        int index = 0;
        int photoCount = getPhotoCount();
        for (int i = 0; i < photoCount; i++) {
            Bitmap currentBmp = null;
            index = i;
            // The intro is inserted before photo 0's own frame, and the decoded bitmap is kept for
            // the steps below.
            if (index == 0) {
                String path = firstFramePath();
                if (!new File(path).exists()) {
                    currentBmp = loadBitmapDefault(index);
                    Bitmap bmp = blurBitmap(currentBmp, 12.5f * 2);
                    ImageUtils.save(bmp, path, Bitmap.CompressFormat.PNG);
                }
                frames.add(path);
            }

            String path = framePath(index);
            if (!new File(path).exists()) {
                // Reuses the bitmap decoded for the intro when there was one; it is still null if
                // the intro file already existed.
                if (currentBmp == null) {
                    currentBmp = loadBitmapDefault(index);
                }
                ImageUtils.save(currentBmp, path,
                    Bitmap.CompressFormat.PNG);
            }
            frames.add(path);

            // With a single photo both branches run on it, giving three paths: intro, frame,
            // outro.
            if (index == photoCount - 1) {
                String lastPath = lastFramePath();
                if (!new File(lastPath).exists()) {
                    if (currentBmp == null) {
                        currentBmp = loadBitmapDefault(index);
                    }
                    Bitmap bmp = blurBitmap(currentBmp, 12.5f * 2);
                    ImageUtils.save(bmp, lastPath, Bitmap.CompressFormat.PNG, true);
                }
                frames.add(lastPath);
            }
        }
    }

    public ArrayList<String> getFrames() {
        return frames;
    }

    /**
     * Every scene reports 5 regardless of index.
     */
    @Override
    public float getSceneDuration(int index) {
        return 5;
    }
}
