/*
 * Builds a timeline from the first getPhotoCount() scene configs of the OneLineWhiteGridStyle.json
 * asset. Each scene is lengthened before the base class settles durations. Every layer except the
 * last is then extended to one frame past the next scene's transition.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;

public class WhiteGridPreset extends SceneTimelineBase {
    private ArrayList<SceneTransConfig> configs;

    @Override
    public float getSceneDuration(int index) {
        return getDuration(index);
    }

    private SceneTimeline scene;

    @Override
    public void buildScenes() {
        super.buildScenes();
        int sceneCount = getPhotoCount();
        SceneConfigList configList= AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext,"OneLineWhiteGridStyle.json",SceneConfigList.class);
        // subList throws when the asset holds fewer than sceneCount entries. The new list holds
        // the same config objects as the loaded one.
        configs = new ArrayList<SceneTransConfig>(configList.AVSceneTransiteFullList.subList(0, sceneCount));
        // Extend each scene's full duration by 1 second

        for (SceneTransConfig scfg : configs) {
            // Done before initDurations, so the added second is part of what initDurations and
            // scaleAniDurations receive.
            scfg.setFullDuration(scfg.getFullDuration() + 1f);
        }
        initDurations(configs);
        scaleAniDurations(configs);
        scene = new SceneTimeline(configs, 30);
        // sceneCount equals configs.size() here because of the subList above.
        for (int i = 0; i < sceneCount - 1; i++) {
            scene.getLayers().get(i).setEnd((int) (scene.getLayers().get(i + 1).getStart() + configs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
    }

    public ArrayList<SceneTransConfig> getConfigs() {
        return configs;
    }

    public SceneTimeline getScene() {
        return scene;
    }
}
