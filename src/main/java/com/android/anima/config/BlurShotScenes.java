/*
 * Builds the scene list for a slideshow with one body scene per photo, a title scene before the
 * first photo unless titles are hidden, and a closing scene after the last photo. It also writes
 * blurred PNG copies of the photos that back the title and closing scenes. buildScenes fills
 * configs and wraps them in a SceneTimeline at 30, so both getters return null until it has run.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.gpuimage.GPUImageUtil;
import com.android.anima.model.ConfigDescribe;
import com.android.anima.scene.SceneTimeline;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;

public class BlurShotScenes extends SceneTimelineBase
{
    private ArrayList<ConfigDescribe> configs;
    private SceneTimeline sceneList;

    /**
     * Static, so all instances share it: buildScenes blurs with it and getDefaultBlur reports it
     * for any index.
     */
    public static float blurRadius = 23f;

    @Override
    protected void saveBlurredImage(int index, float radius)
    {
        if (index < 0 || index >= getShotImages().size())
        {
            return;
        }
        // The blurred file works as a cache keyed by index and radius, and an existing file skips
        // the GPU blur. With one photo, index 0 is both first and last, so the second call returns
        // here once the first save has written the file.
        if (FileUtils2.isFileExists(getBlurPath(index, radius)))
        {
            return;
        }
        ImageUtils.save(GPUImageUtil.gsBlur(loadBitmapDefault(index), radius), getBlurPath(index, radius), Bitmap.CompressFormat.PNG, true);
    }

    @Override
    public float getDefaultBlur(int index)
    {
        return blurRadius;
    }

    @Override
    public void buildScenes()
    {
        int photosCount = getPhotoCount();
        configs = new ArrayList<>();
        for (int i = 0; i < photosCount; i++) {
            if (i == 0 && !isHideTitleShot()) {
                ConfigDescribe config = new ConfigDescribe(true, i, 4.2f, 4f,
                        0.25f, 0.2f);
                scaleSceneDurations(config, i);
                // The scaled durations are set first, and then the transition time is added onto
                // the full duration. The closing scene below skips this step.
                config.setFullDuration(config.getFullDuration()+config.getTransiteDuration());
                configs.add(config);
                saveBlurredImage(i, blurRadius);
            }
            ConfigDescribe config = new ConfigDescribe(false, i, 5.2f, 5f,
                    0.25f, 0.2f);
            scaleSceneDurations(config, i);
            config.setFullDuration(config.getFullDuration()+config.getTransiteDuration());
            configs.add(config);

            if (i == photosCount - 1)
            {
                saveBlurredImage(i, blurRadius);
                ConfigDescribe config2 = new ConfigDescribe(true, i, 1f, 0.8f,
                        0.25f , 0.2f);
                scaleSceneDurations(config2, i);
                configs.add(config2);
            }
        }

        sceneList = new SceneTimeline(configs, 30);

    }

    public ArrayList<ConfigDescribe> getConfigs() {
        return configs;
    }

    public SceneTimeline getSceneList() {
        return sceneList;
    }

    @Override
    public float getSceneDuration(int index) {
        return 5f;
    }
}
