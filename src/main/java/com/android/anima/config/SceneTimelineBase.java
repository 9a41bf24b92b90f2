/*
 * Base for the scene builders. It keeps an optional list of per-scene animation durations, and
 * when parsing starts it copies the second shot's time ratio onto the first before calling
 * saveMissingImages. buildScenes does nothing here.
 */
package com.android.anima.config;

import com.android.anima.config.option.AbstractSceneLoader;
import com.android.anima.model.ShotImage;
import com.android.anima.scene.SceneDurations;

import java.util.ArrayList;
import java.util.List;

public class SceneTimelineBase extends AbstractSceneLoader
{
    private ArrayList<Float> durations;

    @Override
    public void buildScenes()
    {

    }

    public float getDuration(int index)
    {
        // Returns 0 before initDurations has run or for an index past the end; a negative index is
        // not checked.
        if (durations == null || durations.size() <= index)
        {
            return 0;
        }
        return durations.get(index);

    }

    public ArrayList<Float> getDurations()
    {
        if (durations == null)
        {
            durations = new ArrayList<>();
        }
        return durations;
    }

    public void initDurations(List<? extends SceneDurations> configs)
    {
        durations = new ArrayList<>();
        for (SceneDurations config : configs)
        {
            durations.add(config.getAniDuration());
        }
    }

    @Override
    public void startParse()
    {
        super.startParse();
        if (!getShotImages().isEmpty() && getShotImages().size() >= 2)
        {
            // Runs only with at least two shots: the first shot takes the second one's time ratio.
            getShotImages().get(0).setTimeRadio(getShotImages().get(1).getTimeRadio());
        }
        saveMissingImages();
    }

}
