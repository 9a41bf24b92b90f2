/*
 * Gives every photo a fixed 4.3-second scene, and in buildScenes builds one image path per photo,
 * in photo order, which getPaths exposes. If no file exists at a path yet, the photo's default
 * bitmap is passed to ImageUtils.save there as PNG first, so later builds reuse the stored file.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.config.option.AbstractSceneLoader;
import com.syrira.common.utils.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class PngFrameCache extends AbstractSceneLoader {
    private ArrayList<String> paths = new ArrayList();

    @Override
    public float getSceneDuration(int index) {
        return 4.3F;
    }

    /**
     * Filter type 0 keeps the plain image path; any other type is appended to it.
     */
    private String buildPath(int index) {
        String path = this.getImagePath(index);
        int suffix = this.getFilterType(index);
        return suffix == 0 ? path : (new AbstractSceneLoader.ImagePathBuilder(path)).setFilterType(suffix).toString();
    }

    @Override
    public void buildScenes() {
        int count = this.getPhotoCount();

        for(int index = 0; index < count; ++index) {
            String path = this.buildPath(index);
            if (!(new File(path)).exists()) {
                ImageUtils.save(this.loadBitmapDefault(index), path, Bitmap.CompressFormat.PNG);
            }

            // Added whether the file was just written or already existed.
            this.paths.add(path);
        }

    }

    public ArrayList<String> getPaths() {
        return this.paths;
    }
}
