/*
 * Produces one image path per photo for a sequence of fixed 4.3-unit scenes. Unfiltered photos
 * keep their own path. Filtered photos get a derived path, and that file is written once from
 * loadBitmapDefault and reused on later builds.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.config.option.AbstractSceneLoader;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;

public class PlainFrameSequence extends AbstractSceneLoader {

    private ArrayList<String> frames = new ArrayList<>();

    @Override
    public void buildScenes() {
        for (int i = 0, count = getPhotoCount(); i < count; i++) {
            String path = getImagePath(i);
            int filterType = getFilterType(i);
            // Filter type 0 means the source image is used untouched.
            if (filterType == 0) {
                frames.add(path);
            } else {
                ImagePathBuilder builder = new ImagePathBuilder(path)
                    .setFilterType(filterType);
                String filePath = builder.toString();
                // The derived PNG is only created when it is absent, so rebuilding does not
                // re-render it.
                if (!builder.exists2()) {
                    Bitmap bmp = loadBitmapDefault(i);
                    ImageUtils.save(bmp, filePath, Bitmap.CompressFormat.PNG);
                }
                frames.add(filePath);
            }
        }
    }

    public ArrayList<String> getFrames() {
        return frames;
    }

    /**
     * Constant for every index; it does not come from any config.
     */
    @Override
    public float getSceneDuration(int index) {
        return 4.3f;
    }
}
