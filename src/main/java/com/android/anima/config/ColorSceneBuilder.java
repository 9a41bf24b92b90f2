/*
 * Builds the scene and transition timeline for a colour-overlay style, plus one overlay style per
 * timeline layer. buildScenes loads the style's JSON asset and makes one config per photo. The
 * first config is copied whole from the asset's full list, and later ones get a scene animation
 * and a transition factor. The configs then go through the base-class duration steps, become a
 * SceneTimeline at 30 frames per second, receive random colour styles and have their layer ends
 * stretched. The getters return the live fields, which stay null or empty until buildScenes has
 * run.
 */
package com.android.anima.config;

import android.content.Context;
import android.graphics.Color;

import com.android.anima.api.SceneManager;
import com.android.anima.model.AVSceneAniTypeBean;
import com.android.anima.model.AVSceneTransiteAniTypeBean;
import com.android.anima.model.SceneColorConfig;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;
import com.android.anima.utils.ColorPresets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ColorSceneBuilder extends SceneTimelineBase {

    /**
     * Reloaded on every buildScenes; the three apply helpers read from it, so they can only run
     * after the asset has been loaded.
     */
    private SceneColorConfig colorConfig;
    private ArrayList<SceneTransConfig> transConfigs;

    private SceneTimeline sceneSet;
    /**
     * Keyed by layer index from 0 to size - 1, and cleared at the start of each build.
     */
    private HashMap<Integer, ColorStyle> styleMap = new HashMap<>();


    /**
     * Colours are ARGB ints and alphas run from 0 to 255; timeSpan keeps its 10 * 1000 default
     * only on a layer that has no following layer.
     */
    public static class ColorStyle {
        public int startColor;
        public int startAlpha;
        public int endColor;
        public int endAlpha;
        public int timeSpan = 10 * 1000;
    }

    @Override
    public float getSceneDuration(int index) {
        return  getDuration(index);
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        Context context = SceneManager.GlobalAppContext;
        colorConfig = AssetUtils2.fromJsonAsset(context, "AVSevenColour.json", SceneColorConfig.class);

        transConfigs = new ArrayList<>();
        styleMap.clear();
        int count = getPhotoCount();

        // The opening config takes no separate scene animation or transition; everything comes
        // from the first full-list entry.
        SceneTransConfig config = null;
        {
            config = new SceneTransConfig();
            applyFullTransition(config);
            transConfigs.add(config);
        }

        for (int i = 1; i < count; i++) {
            config = new SceneTransConfig();
            applySceneAni(config);
            // The second photo always uses factor 0, while later photos draw a factor from 0 to 8,
            // so the asset's factor list needs at least nine entries.
            if (i == 1) {
                applyTransition(config, 0);
            } else {
                applyTransition(config, new Random().nextInt(9));
            }
            transConfigs.add(config);
        }

        // These adjustments run before the SceneTimeline is constructed, so the timeline is built
        // from the adjusted values.
        initDurations(transConfigs);
        scaleTransiteDurations(transConfigs);
        scaleAniDurations(transConfigs);

        sceneSet = new SceneTimeline(transConfigs, 30);

        int[] colors = {Color.RED, Color.GREEN, ColorPresets.orangeColor(), Color.YELLOW, ColorPresets.magentaColor(), ColorPresets.purpleColor()};
        int startColor = Color.RED;
        int endColor = 0;

        int size = sceneSet.getLayers().size();

        {
            ColorStyle style = new ColorStyle();
            style.startColor = Color.RED;
            // Alpha values truncate: 255 * 0.3 = 76.5 becomes 76, and 255 * 0.4 = 102.
            style.startAlpha = (int) (255 * 0.3f);
            style.endColor = Color.RED;
            style.endAlpha = (int) (255 * 0.4f);
            if (size > 1) {
                // The span is measured in frames, for example layer 1 starting at frame 150 and
                // layer 0 at frame 0 gives 150.
                int span = sceneSet.layerAt(1).getStartFrame() -
                    sceneSet.layerAt(0).getStartFrame();
                style.timeSpan = span;
            }
            styleMap.put(0, style);
        }

        for (int i = 1; i < size; i++) {
            ColorStyle style = new ColorStyle();
            // Start and end colours are drawn independently from the six presets, so they can
            // match; the alphas come to 25 and 76.
            startColor = colors[new Random().nextInt(6)];
            style.startColor = startColor;
            style.startAlpha = (int) (255 * 0.1f);
            endColor = colors[new Random().nextInt(6)];
            style.endColor = endColor;
            style.endAlpha = (int) (255 * 0.3f);

            // The last layer has no successor to measure against and keeps the default span.
            if (i < size - 1) {
                int span = sceneSet.layerAt(i + 1).getStartFrame() -
                    sceneSet.layerAt(i).getStartFrame();
                style.timeSpan = span;
            }
            styleMap.put(i, style);
        }

        for (int i = 0; i < count - 1; i++) {
            FrameRange frameRange = sceneSet.getLayers().get(i);
            // Each layer except the last ends 10 frames after the next transition finishes: next
            // start 150 plus 1.2 s * 30 = 36 gives 186, then 196.
            frameRange.setEnd((int) (sceneSet.getLayers().get(i + 1).getStart() + transConfigs.get(i + 1).getTransiteDuration() * 30) + 10);
        }
    }

    public ArrayList<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }

    public HashMap<Integer, ColorStyle> getStyleMap() {
        return styleMap;
    }

    public SceneTimeline getSceneSet() {
        return sceneSet;
    }

    private void applySceneAni(SceneTransConfig config) {
        AVSceneAniTypeBean aniTypeBean = colorConfig.getAVSceneAniType().get(0);
        config.setSceneAniType(aniTypeBean.getSceneAniType());
        config.copy(aniTypeBean.getFactor().get(0));
    }

    private void applyTransition(SceneTransConfig config, int factorIndex) {
        AVSceneTransiteAniTypeBean configBean = this.colorConfig.getAVSceneTransiteAniType().get(0);
        config.setTransiteAniType(configBean.getTransiteAniType());
        config.copy(configBean.getFactor().get(factorIndex));
    }

    private void applyFullTransition(SceneTransConfig config) {
        SceneTransConfig transConfig = this.colorConfig.getAVSceneFullList().get(0);
        config.copy(transConfig);
    }
}
