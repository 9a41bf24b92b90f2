/*
 * Builds a New Year slideshow timeline from a bundled JSON asset. It holds optional art scenes,
 * then one scene per photo taken in turn from the first 30 transition entries, then the list's
 * last entry as a closing scene.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.YearConfig;
import com.android.anima.model.YearConfigList;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;

public class HappyNewYearScene extends SceneTimelineBase{

    private ArrayList<YearConfig> yearConfigs;
    private SceneTimeline timeline;

    @Override
    public void buildScenes() {
        super.buildScenes();

        YearConfigList config = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVHappyNewYear.json", YearConfigList.class);
        int size = getPhotoCount();

        yearConfigs = new ArrayList<>();
        // A hidden title leaves out the art scenes that come before the photos.
        if (!isHideTitleShot()) {
            yearConfigs.addAll(config.AVSceneArtList);
        }

        for (int i = 0; i < size; i++) {
            // Photo 30 reuses entry 0, so photos 30 apart share one YearConfig object, and
            // scaleSceneDurations runs on that object once for each of them.
            YearConfig yearConfig = config.AVSceneTransiteFullList.get(i % 30);
            scaleSceneDurations(yearConfig, i);
            yearConfigs.add(yearConfig);
        }
        yearConfigs.add(config.AVSceneTransiteFullList.get(config.AVSceneTransiteFullList.size() - 1));

        timeline = new SceneTimeline(yearConfigs, 30);
    }

    public ArrayList<YearConfig> getYearConfigs() {
        return yearConfigs;
    }

    public SceneTimeline getTimeline() {
        return timeline;
    }

    @Override
    public float getSceneDuration(int index) {
        // Every scene reports 3.8, whatever the index.
        return 3.8f;
    }
}
