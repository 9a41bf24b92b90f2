/*
 * Loads scene transition configs from the AVWalkShowStyle.json asset and takes one per photo,
 * capped at 70. Each transition duration is raised to at least its animation duration, and both
 * are scaled. The last entry of the full list is then appended as a trailing config, and
 * everything becomes a 30 fps SceneTimeline whose page layers are stretched past the next layer's
 * start. buildScenes must run before the getters return non-null values.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;
import java.util.List;

public class WalkShowTransScene extends SceneTimelineBase {
    ArrayList<SceneTransConfig> transConfigs;
    private SceneTimeline sceneSequence;

    @Override
    public float getSceneDuration(int index) {
        return getDuration(index);
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        SceneConfigList sceneConfigList = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVWalkShowStyle.json", SceneConfigList.class);
        int pageNum = getPhotoCount();
        int maxSceneNum = 70;
        pageNum = pageNum > maxSceneNum ? maxSceneNum : pageNum;

        transConfigs = new ArrayList<>();
        // subList throws IndexOutOfBoundsException if the asset has fewer entries than pageNum.
        // The list holds the parsed config objects themselves, so the changes below modify them.
        transConfigs.addAll(sceneConfigList.AVSceneTransiteFullList.subList(0, pageNum));

        for (int i = 0; i < pageNum; i++) {
            SceneTransConfig config = transConfigs.get(i);
            // The transition duration is never shorter than its animation duration.
            if (config.getTransiteAniDuration() > config.getTransiteDuration())
                config.setTransiteDuration(config.getTransiteAniDuration());
        }

        // Scaling covers the page configs only. The trailing config is appended
        // afterwards and is left untouched.
        scaleTransiteDurations(transConfigs);
        scaleAniDurations(transConfigs);
        transConfigs.add(sceneConfigList.AVSceneTransiteFullList.get(sceneConfigList.AVSceneTransiteFullList.size() - 1));

        sceneSequence = new SceneTimeline(transConfigs, 30);

        // 每段的结束帧 = 下一段的起始帧 + 转场时间 + 1
        for (int i = 0; i < pageNum - 1; i++) {
            FrameRange frameRange = sceneSequence.getLayers().get(i);
            // For example, if the next layer starts at 90 with a 0.5 s transition, the end is 90 +
            // 15 + 1 = 106. The trailing config's layer and the last page's layer keep their ends.
            frameRange.setEnd((int)(sceneSequence.getLayers().get(i + 1).getStart() + transConfigs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
    }

    public List<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }
    public SceneTimeline getSceneSequence() {
        return sceneSequence;
    }
}
