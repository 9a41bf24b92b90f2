/*
 * Builds a slide-style timeline from seven configs hard-coded in createSlideConfig. The first
 * photo uses table entry 0 and later photos cycle through entries 1 to 6. For each photo, two
 * blurred copies are saved with radii 7 and 20, and getSpacingBitmap and getOffsetBitmap read them
 * back. After animation durations are scaled, a 30-frame-per-second SceneTimeline is built and
 * each layer but the last is stretched to cover the next transition.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideSceneBuilder extends SceneTimelineBase {

    /**
     * These radii are used both when saving and when looking up the blurred files, so changing one
     * changes which files are found.
     */
    private float slideSpacing = 7;
    private float slideOffset = 20;

    /**
     * Every entry shares the scene type, a full duration of 5 and an animation duration of 4; they
     * differ in slide factor, direction and transition timing. An index outside 0 to 6 returns an
     * empty config.
     */
    private SceneTransConfig createSlideConfig(int index) {
        SceneTransConfig config = new SceneTransConfig();

        switch (index) {
            case 0:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideOne|0");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                // The opening scene has nothing to transition from, so both of its transition
                // durations are 0.
                config.setTransiteFactorType("DIR_LEFT_TO_RIGHT_TOP_FIRST_UNIFORM|0");
                config.setTransiteAniDuration(0);
                config.setTransiteDuration(0);
                break;
            case 1:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideTwo|1");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                config.setTransiteFactorType("DIR_LEFT_TO_RIGHT_TOP_FIRST_UNIFORM|0");
                config.setTransiteAniDuration(1.2f);
                config.setTransiteDuration(1.32f);
                break;
            case 2:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideThree|2");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                config.setTransiteFactorType("DIR_RIGHT_TO_LEFT_TOP_FIRST_UNIFORM|1");
                config.setTransiteAniDuration(1.2f);
                config.setTransiteDuration(1.32f);
                break;
            case 3:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideFour|3");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                config.setTransiteFactorType("DIR_BOTTOM_TO_TOP_RIGHT_FIRST_UN_UNIFORM|4");
                config.setTransiteAniDuration(1.4f);
                config.setTransiteDuration(1.64f);
                break;
            case 4:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideFive|4");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                config.setTransiteFactorType("DIR_LEFT_TO_RIGHT_TOP_FIRST_UN_UNIFORM|5");
                config.setTransiteAniDuration(1.6f);
                config.setTransiteDuration(2.f);
                break;
            case 5:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideSix|5");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                config.setTransiteFactorType("DIR_RIGHT_TO_LEFT_TOP_FIRST_UN_UNIFORM|2");
                config.setTransiteAniDuration(1.8f);
                config.setTransiteDuration(2.4f);
                break;
            case 6:
                config.setSceneAniType("AvSceneSlide|9");
                config.setSceneFactorType("AvSceneSlideSeven|6");
                config.setFullDuration(5);
                config.setAniDuration(4);
                config.setTransiteAniType("AvTransSlideOneLine|25");
                config.setTransiteFactorType("DIR_RIGHT_TO_LEFT_BOTTOM_FIRST_UNIFORM|3");
                config.setTransiteAniDuration(1.2f);
                config.setTransiteDuration(1.32f);
                break;
        }
        return config;
    }

    @Override
    public float getSceneDuration(int index) {
        return 4;
    }


    ArrayList<SceneTransConfig> transConfigs;

    @Override
    public void buildScenes() {
        super.buildScenes();
        int count = getPhotoCount();

        transConfigs = new ArrayList<>();

        SceneTransConfig config = null;

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                config = createSlideConfig(0);
            } else {
                // (i - 1) % 6 + 1 cycles 1 to 6: i = 1 gives 1, i = 6 gives 6, i = 7 gives 1
                // again, and i = 8 gives 2.
                config = createSlideConfig((i - 1) % 6 + 1);
            }
            // With the current table this never fires, because every transite duration is at least
            // its animation duration; it protects against future entries.
            if (config.getTransiteAniDuration() > config.getTransiteDuration()) {
                config.setTransiteDuration(config.getTransiteAniDuration());
            }
            transConfigs.add(config);

            // Two blurred files per photo, one for each radius.
            saveBlurredImage(i, slideSpacing);
            saveBlurredImage(i, slideOffset);
        }

        // Unlike the other builders, only the animation durations are scaled here, and this
        // happens before the timeline is built from them.
        this.scaleAniDurations(transConfigs);

        sceneSet = new com.android.anima.scene.SceneTimeline(transConfigs, 30);

        // The last layer has no next transition and keeps its own end.
        int size = count - 1;

        for (int i = 0; i < size; i++) {
            FrameRange frameRange = sceneSet.getLayers().get(i);
            // Example: next start 120 plus 1.32 * 30 = 39.6 gives 159.6, which truncates to 159,
            // then 160.
            frameRange.setEnd((int) (sceneSet.getLayers().get(i + 1).getStartFrame() + transConfigs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
    }

    /**
     * Reads the radius-20 file written during buildScenes for photo index.
     */
    public Bitmap getOffsetBitmap(int index) {
        return ImageUtils.getBitmap(getBlurPath(index, slideOffset));
    }

    public Bitmap getSpacingBitmap(int index) {
        return ImageUtils.getBitmap(getBlurPath(index, slideSpacing));
    }

    private com.android.anima.scene.SceneTimeline sceneSet;

    public com.android.anima.scene.SceneTimeline getSceneSet() {
        return sceneSet;
    }

    public List<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }
}
