/*
 * Builds a timeline with an optional title-art scene followed by one scene per photo. All photos
 * share a fixed animation and a right-to-left fast-move transition. For each layer except the
 * last, frameSpans records where the next layer starts relative to it and the next layer's cut-in.
 * Each such layer's end is then stretched past the next transition.
 */
package com.android.anima.config;

import android.text.TextUtils;

import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneTransPreset extends SceneTimelineBase {
    private ArrayList<SceneTransConfig> configs;
    protected SceneTimeline sceneList;

    /**
     * Hand-off frames: beginOffset runs from the current layer's start to the next layer's start,
     * and appearFrame is the next layer's cut-in.
     */
    public static class FrameSpan {
        public int beginOffset;
        public int appearFrame;
    }

    /**
     * Keyed by layer index, which counts the art scene when present, so photo p sits at key p+1 in
     * that case.
     */
    private HashMap<Integer, FrameSpan> frameSpans = new HashMap<>();

    @Override
    public float getSceneDuration(int index) {
        return 1.4f;
    }

    /**
     * Set default animation params for a scene.
     */
    private void applySceneDefaults(SceneTransConfig cfg) {
        cfg.setSceneAniType("AVSceneAniFixed|1");
        cfg.setSceneFactorType("AVSceneAniFixed|0");
        cfg.setFullDuration(2.0f);
        cfg.setAniDuration(1.4f);
    }

    private void applyTransiteDefaults(SceneTransConfig cfg) {
        cfg.setTransiteAniType("AVSceneTransiteFastMoveDic|15");
        cfg.setTransiteFactorType("AVAniMoveRightToLeft|22");
        cfg.setTransiteAniDuration(0.6f);
        cfg.setTransiteDuration(0.6f);
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        int sceneCount = getPhotoCount();
        configs = new ArrayList<>(sceneCount);
        frameSpans.clear();
        // Art scene: present only when the title has text and the title shot is not hidden.
        boolean hasArt = !TextUtils.isEmpty(getTitleDesc()) && !isHideTitleShot();
        // The art scene sets only its own durations and no transition, and being first it shifts
        // every photo layer by one.
        if (hasArt) {
            SceneTransConfig cfg = new SceneTransConfig();
            cfg.setIsHasArt("true");
            cfg.setAniDuration(1.4f);
            cfg.setFullDuration(2.2f);
            configs.add(cfg);
        }

        // Each image: default animation and transition, then its per-scene factor.
        for (int i = 0; i < sceneCount; i++) {
            SceneTransConfig cfg = new SceneTransConfig();
            applySceneDefaults(cfg);
            applyTransiteDefaults(cfg);
            // Base-class scaling for photo i runs after the defaults, so it can change the
            // durations just set.
            scaleSceneDurations(cfg, i);
            configs.add(cfg);
        }

        sceneList = new SceneTimeline(configs, 30);
        // Per scene: frame offset to the next scene's start and the frame where the next scene appears.
        int sceneCountWithArt = configs.size();
        for (int i = 0; i < sceneCountWithArt - 1; i++) {
            FrameRange next = sceneList.layerAt(i + 1);
            FrameRange curr = sceneList.layerAt(i);
            FrameSpan span = new FrameSpan();
            span.beginOffset = next.getStartFrame() - curr.getStartFrame();
            span.appearFrame = next.getCutIn();
            frameSpans.put(i, span);
        }
        for (int i = 0; i < sceneCountWithArt - 1; i++) {
            // Example: a next start of 40 and a 0.6 s transition give (int)(40 + 18) + 1 = 59.
            sceneList.getLayers().get(i).setEnd((int) (sceneList.getLayers().get(i + 1).getStart() + configs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
    }

    public ArrayList<SceneTransConfig> getConfigs() {
        return configs;
    }

    public SceneTimeline getScene() {
        return sceneList;
    }

    public HashMap<Integer, FrameSpan> getFrameSpans() {
        return frameSpans;
    }

}
