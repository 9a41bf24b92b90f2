/*
 * Builds a random scene plan for the photos from the AVMoreColorFilter.json asset and turns it
 * into a timeline at 30 frames per second. The first scene uses the first full-scene entry, middle
 * scenes draw a random scene animation, and the last uses the second animation type with 2.12
 * seconds added; every scene also gets a random transition. Durations are initialised and scaled
 * before SceneTimeline is built, and each layer is then stretched to overlap the next one's
 * transition.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.AVSceneAniTypeBean;
import com.android.anima.model.AVSceneTransiteAniTypeBean;
import com.android.anima.model.SceneColorConfig;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;
import java.util.Random;

public class RandomTransitionBuilder extends SceneTimelineBase {
    private com.android.anima.scene.SceneTimeline sceneSequence;
    private ArrayList<SceneTransConfig> configs;
    private SceneColorConfig colorConfig;

    private void applySceneFactor(SceneTransConfig config, int factorIndex) {
        AVSceneAniTypeBean bean = this.colorConfig.getAVSceneAniType().get(0);
        config.setSceneAniType(bean.getSceneAniType());
        config.copy(bean.getFactor().get(factorIndex));
    }

    private void applySceneAni(SceneTransConfig config) {
        AVSceneAniTypeBean bean = this.colorConfig.getAVSceneAniType().get(1);
        config.setSceneAniType(bean.getSceneAniType());
        config.copy(bean.getFactor().get(0));
    }

    private void applyFullScene(SceneTransConfig config) {
        config.copy(this.colorConfig.getAVSceneFullList().get(0));
    }

    private void applyRandomTransite(SceneTransConfig config) {
        // choice in 0..7 picks transition bean choice / 4 (0 or 1) and factor choice % 4 (0..3);
        // for example 6 gives bean 1, factor 2.
        int choice = (new Random()).nextInt(8);
        AVSceneTransiteAniTypeBean bean = this.colorConfig.getAVSceneTransiteAniType().get(choice / 4);
        config.setTransiteAniType(bean.getTransiteAniType());
        config.copy(bean.getFactor().get(choice % 4));
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        this.colorConfig = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVMoreColorFilter.json", SceneColorConfig.class);
        this.configs = new ArrayList();
        int count = this.getPhotoCount();
        SceneTransConfig config = new SceneTransConfig();
        this.applyFullScene(config);
        this.applyRandomTransite(config);
        this.configs.add(config);

        // Middle scenes only; with count 2 or less this loop is skipped.
        for(int index = 1; index < count - 1; ++index) {
            config = new SceneTransConfig();
            int choice = (new java.util.Random()).nextInt(9);
            // Of nine outcomes, 0 gives the full scene, 1 and 8 the second animation type, and 2
            // to 7 factors 0 to 5 of the first type.
            switch(choice) {
                case 0:
                    this.applyFullScene(config);
                    break;
                case 1:
                case 8:
                    this.applySceneAni(config);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    this.applySceneFactor(config, choice - 2);
            }

            this.applyRandomTransite(config);
            this.configs.add(config);
        }

        // A single photo keeps just the first config; otherwise the last scene gets its own config
        // with both durations extended by 2.12 seconds.
        if (count > 1) {
            config = new SceneTransConfig();
            this.applySceneAni(config);
            this.applyRandomTransite(config);
            config.setAniDuration(config.getAniDuration() + 2.12F);
            config.setFullDuration(config.getFullDuration() + 2.12F);
            this.configs.add(config);
        }

        this.initDurations(this.configs);
        this.scaleTransiteDurations(this.configs);
        this.scaleAniDurations(this.configs);
        this.sceneSequence = new com.android.anima.scene.SceneTimeline(this.configs, 30);

        // Each layer ends at the next layer's start plus that layer's transition in frames, plus
        // one; e.g. start 90 and a 0.5 s transition give 90 + 15 + 1 = 106.
        for(int index = 0; index < count - 1; ++index) {
            FrameRange scene = this.sceneSequence.getLayers().get(index);
            scene.setEnd((int)((float)this.sceneSequence.getLayers().get(index + 1).getStartFrame() + this.configs.get(index + 1).getTransiteDuration() * 30.0F) + 1);
        }

    }

    public ArrayList<SceneTransConfig> getConfigs() {
        return this.configs;
    }

    public com.android.anima.scene.SceneTimeline getSceneSequence() {
        return this.sceneSequence;
    }

    @Override
    public float getSceneDuration(int index) {
        return this.getDuration(index);
    }
}
