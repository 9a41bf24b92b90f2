/*
 * Builds one page-turn transition config for every photo, scales their animation durations, and
 * turns them into a 30 fps SceneTimeline whose layers are then stretched to overlap the next
 * layer. Each page gets the same durations and animation string, and the factor type gets a random
 * 0 or 1 suffix. buildScenes must run before either getter returns a non-null value.
 */
package com.android.anima.config;

import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;
import java.util.Random;

public class RandomTransScene extends SceneTimelineBase {
    private ArrayList<SceneTransConfig> transConfigs;
    private SceneTimeline sceneSequence;

    @Override
    public float getDefaultBlur(int index) {
        return 100;
    }

    @Override
    public float getSceneDuration(int index) {
        return 2.5f;
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        int pageNum = getPhotoCount();

        transConfigs = new ArrayList<>();

        for (int i = 0; i < pageNum; i++) {
            SceneTransConfig config = new SceneTransConfig();
            config.setFullDuration(3f);
            config.setAniDuration(2.5f);

            config.setTransiteAniType("AvTransPageTlurn|25");
            // A new Random is made for each page, and nextInt(2) picks a suffix of 0 or 1
            // independently per page.
            config.setTransiteFactorType("DIR_LEFT_TO_RIGHT_TOP_FIRST_UNIFORM|" + new Random().nextInt(2));

            // The first page has no transition animation time, but it keeps the same 0.52 s
            // transition duration as the others.
            if (i == 0) { // 片头动画
                config.setTransiteAniDuration(0.0f);
                config.setTransiteDuration(0.52f); // 过渡时间：转场时间
            } else {
                config.setTransiteAniDuration(0.3f); // 的位移时间~
                config.setTransiteDuration(0.52f); // 过渡时间：转场时间
            }
            transConfigs.add(config);

            saveFilteredImage(i);
        }

        scaleAniDurations(transConfigs);

        sceneSequence = new SceneTimeline(transConfigs, 30);

        // 每段的结束帧 = 下一段的起始帧 + 两倍转场时间
        for (int i = 0; i < pageNum - 1; i++) {
            FrameRange frameRange = sceneSequence.getLayers().get(i);
            // The cast truncates. For example, if the next layer starts at frame 75 with a 0.52 s
            // transition, the end is 75 + 31.2 = 106. The last layer is never changed, and with
            // zero or one page the loop does nothing.
            frameRange.setEnd((int)(sceneSequence.getLayers().get(i + 1).getStartFrame() + transConfigs.get(i + 1).getTransiteDuration() * 2 * 30));
        }
    }

    public ArrayList<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }

    public SceneTimeline getSceneSequence() {
        return sceneSequence;
    }
}
