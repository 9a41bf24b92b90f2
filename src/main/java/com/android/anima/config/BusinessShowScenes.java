/*
 * Builds the timeline for a business-style slideshow with one transition config per photo. The
 * first scene has no transition, middle scenes cycle through six move and circle transitions, and
 * the last photo gets a closing transition. The configs are scaled and turned into a SceneTimeline
 * at 30 frames per duration unit. Each layer's end is then pushed out to overlap the following
 * scene's transition.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;

public class BusinessShowScenes extends SceneTimelineBase
{
    private ArrayList<SceneTransConfig> transConfigs;
    private SceneTimeline sceneList;


    @Override
    public void buildScenes()
    {

        super.buildScenes();
        SceneConfigList defaultInit = null;
        defaultInit = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVBusinessShowStyle.json", SceneConfigList.class);
        int photoCount = getPhotoCount();
        transConfigs = new ArrayList<>();
        for (int i = 0; i < photoCount; i++) {
            // The last photo always takes type 6, even when it is also the first. Other photos use
            // (i - 1) % 6, so photos 1 to 6 get types 0 to 5 and photo 7 wraps back to 0. For
            // photo 0, Java's remainder gives -1, which matches no case, so that scene keeps only
            // the first-scene durations and no transition type.
            transConfigs.add(i ==photoCount - 1 ?createTransConfig(6, i == 0) : createTransConfig((i - 1) % 6, i == 0));
        }


        scaleAniDurations(transConfigs);
        int configsLength = transConfigs.size();

        sceneList = new SceneTimeline(transConfigs, 30);
        // each scene lasts until the next scene's transition has finished
        for (int i = 0; i < configsLength - 1; i++) {
            FrameRange range = sceneList.getLayers().get(i);
            // Example: if the next layer starts at frame 60 and its transition lasts 1, the end
            // becomes 60 + 30 + 1 = 91. The last layer keeps the end SceneTimeline gave it.
            range.setEnd((int) (sceneList.getLayers().get(i + 1).getStartFrame() + transConfigs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
    }

    private SceneTransConfig createTransConfig(int i, boolean first)
    {
        SceneTransConfig config1 = new SceneTransConfig();
        config1.setSceneAniType("AVSceneAniBaseNone|" + 9);
        config1.setSceneFactorType("AVSceneAniBaseNone|0");
        // The first scene gets zero transition time because no scene comes before it.
        if (first)
        {
            config1.setFullDuration(1.5f);
            config1.setAniDuration(1.2f);
            config1.setTransiteAniDuration( 0);
            config1.setTransiteDuration(0);
        } else {
            config1.setFullDuration(2.5f);
            config1.setAniDuration(2.2f);
            config1.setTransiteAniDuration( 1);
            config1.setTransiteDuration(1);
        }

        switch (i) {
            case 0:
                config1.setTransiteAniType("AVTransiteBusinessMove|" + 25);
                config1.setTransiteFactorType("AVTransiteBusinessShowRightToLeft" + "|" + (2));
                break;
            case 1:
                config1.setTransiteAniType("AVTransiteBusinessCircle|" + 25);
                config1.setTransiteFactorType("AVTransiteBusinessShowCircleOut" + "|" + (1));
                break;
            case 2:
                config1.setTransiteAniType("AVTransiteBusinessMove|" + 25);
                config1.setTransiteFactorType("AVTransiteBusinessShowLeftToRight" + "|" + (1));
                break;
            case 3:
                config1.setTransiteAniType("AVTransiteBusinessCircle|" + 25);
                config1.setTransiteFactorType("AVTransiteBusinessShowCircleIn" + "|" + (2));
                break;
            case 4:
                config1.setTransiteAniType("AVTransiteBusinessMove|" + 25);
                config1.setTransiteFactorType("AVTransiteBusinessShowTopToBottom" + "|" + (3));
                break;
            case 5:
                config1.setTransiteAniType("AVTransiteBusinessMove|" + 25);
                config1.setTransiteFactorType("AVTransiteBusinessShowBottomToTop" + "|" + (4));
                break;
            case 6:
                // This case runs after the first and ordinary durations are set and overrides
                // them, so the closing scene gets these values whether or not it is also the
                // first.
                config1.setTransiteAniType("AVSceneTransiteBusinessShow|" + 25);
                config1.setTransiteAniDuration(0.35f);
                config1.setTransiteDuration(0.35f);
                config1.setFullDuration(1.65f);
                config1.setAniDuration(1.5f);
                config1.setTransiteFactorType("AVTransiteBusinessShowEnd" + "|" + (1));
                break;
        }
        return config1;
    }

    @Override
    public float getSceneDuration(int index)
    {
        // Matches the animation duration that createTransConfig sets for first and ordinary
        // scenes; it does not look at the case 6 values.
        float aniDuration = 2.2f;
        if (index == 0) {
            aniDuration = 1.2f;
        }
        return aniDuration;
    }

    public SceneTimeline getSceneList() {
        return sceneList;
    }

    public ArrayList<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }
}
