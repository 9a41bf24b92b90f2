/*
 * Builds a fixed-length rapid slideshow. Short scenes are appended, cycling through the photos,
 * until the timeline reaches 300 frames. Scenes that start in a middle band of frames get
 * white-mask transitions, and the rest cut straight. Layer ends are then stretched over twice the
 * next transition.
 */
package com.android.anima.config;

import com.android.anima.model.SceneQuickPassConfig;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;

public class QuickPassPreset extends SceneTimelineBase {
    private ArrayList<SceneQuickPassConfig> configs;

    protected SceneTimeline scene;

    /**
     * Hard cut: no transition time and a 0.28 s scene.
     */
    private void applyNoneTransite(SceneQuickPassConfig cfg, int bmpIndex) {
        cfg.setTransiteAniType("AvTransNone");
        cfg.setTransiteFactorType("AvTransNone");
        cfg.setTransiteAniDuration(0.0f);
        cfg.setTransiteDuration(0.0f);
        cfg.setAniDuration(0.24f);
        cfg.setFullDuration(0.28f);
        cfg.bmpIndex = bmpIndex;
    }

    /**
     * A 0.08 s transition inside a 0.12 s scene, so masked scenes pass faster than plain ones.
     */
    private void applyWhiteMask(SceneQuickPassConfig cfg, int bmpIndex) {
        cfg.setTransiteAniType("AvTransQPWhtleMask");
        cfg.setTransiteFactorType("AvTransQPWhtleMask|0");
        cfg.setTransiteAniDuration(0.08f);
        cfg.setTransiteDuration(0.08f);
        cfg.setAniDuration(0.12f);
        cfg.setFullDuration(0.12f);
        cfg.bmpIndex = bmpIndex;
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        int sceneCount = getPhotoCount();
        configs = new ArrayList<SceneQuickPassConfig>(sceneCount);
        // Advanced in the loop header and wrapped to 0 past the last photo, so photos repeat until
        // the frame budget is filled.
        int bmpIndex = 0;
        for (int cur = 0; cur < 300; ++bmpIndex) {
            if (bmpIndex >= sceneCount) {
                bmpIndex = 0;
            }
            SceneQuickPassConfig scfg = new SceneQuickPassConfig();
            // White mask only between frames 165 and 255
            if (cur > 255 || cur < 165) {
                applyNoneTransite(scfg, bmpIndex);
            } else {
                applyWhiteMask(scfg, bmpIndex);
            }
            configs.add(scfg);
            // A whole timeline is rebuilt after each scene only to read its total frames. The loop
            // ends once that total reaches 300.
            cur = new SceneTimeline(configs, 30).getTotalFrames();
        }

        scene = new SceneTimeline(configs, 30);
        int sceneCount2 = configs.size();
        for (int i = 0; i < sceneCount2 - 1; i++) {
            // A white-mask successor adds 0.08 * 2 * 30 = 4.8 frames, so a next start of 170 gives
            // (int)174.8 = 174. A hard-cut successor adds nothing.
            scene.getLayers().get(i).setEnd((int) (scene.getLayers().get(i + 1).getStartFrame() + configs.get(i + 1).getTransiteDuration() * 2 * 30));
        }
    }

    public ArrayList<SceneQuickPassConfig> getConfigs() {
        return configs;
    }

    public SceneTimeline getScene() {
        return scene;
    }

}
