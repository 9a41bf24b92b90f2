/*
 * Builds the page plan and frame timeline for a photo slideshow whose scene list is loaded from a
 * bundled JSON asset. buildScenes lengthens the photo scenes, walks the scene list to give each
 * page its first photo until the photos run out, and keeps only that many scenes in a
 * SceneTimeline. It then reads each page's length and transition back from neighbouring layers.
 * The getters return null until buildScenes has run.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrapefruitScene extends SceneTimelineBase{

    private HashMap<Integer, PageInfo> pageInfos;

    private SceneTimeline timeline;

    private SceneConfigList config;

    @Override
    public void buildScenes() {
        super.buildScenes();
        config = AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext, "AVAVHappyGrapefruit.json", SceneConfigList.class);
        int size = getPhotoCount();
        for (int i = 0; i < size; i++) {
            // Only the first getPhotoCount() entries are lengthened, each by 0.6 past its
            // animation: an aniDuration of 2.4 gives a fullDuration of 3.0.
            config.AVSceneTransiteFullList.get(i).setFullDuration(config.AVSceneTransiteFullList.get(i).getAniDuration() + 0.6f);
        }

        pageInfos = new HashMap<>();
        int sceneCount = 0;
        if (size > 0) {
            saveFilteredImage(0);
            int start = 0;
            // Each scene takes the next one or two photos. With 3 photos and a first scene of the
            // two-photo type, page 0 starts at 0 and page 1 at 2, then start reaches 3 and the
            // loop stops with sceneCount 2.
            for (int i = 0; i < config.AVSceneTransiteFullList.size(); i++) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.startIndex = start;
                pageInfos.put(sceneCount, pageInfo);

                // this scene type shows two photos at once
                if (config.AVSceneTransiteFullList.get(i).getSceneAniType().startsWith("AVSceneAniFastManyPhotoLinearMove")) {
                    start += 2;
                } else {
                    start++;
                }
                sceneCount++;

                if (start >= size) {
                    break;
                }
            }
        }

        ArrayList<SceneTransConfig> data = new ArrayList<>();
        // With no photos, sceneCount stays 0 and the timeline gets an empty list.
        data.addAll(config.AVSceneTransiteFullList.subList(0, sceneCount));

        timeline = new SceneTimeline(data, 30);
        // Page i-1 takes its transition from layer i, so the last page keeps hasTransition false
        // and zero fields. Layers that start at frames 0 and 90 give page 0 a durationFrames of
        // 90.
        for (int i = 1; i < sceneCount; i++) {
            FrameRange startLayer = timeline.layerAt(i);
            FrameRange fromLayer = timeline.layerAt(i - 1);

            PageInfo pageInfo = pageInfos.get(i - 1);
            pageInfo.hasTransition = true;
            pageInfo.durationFrames = startLayer.getStartFrame() - fromLayer.getStartFrame();
            pageInfo.frameOffset = startLayer.getCutIn();
            pageInfo.transitionType = StringSuffixParser.parseTrailingInt(config.AVSceneTransiteFullList.get(i).getTransiteFactorType());
        }
    }

    /**
     * Returns the whole loaded list, including scenes past sceneCount that are not in the
     * timeline.
     */
    public List<SceneTransConfig> getTransConfigs() {
        return config.AVSceneTransiteFullList;
    }

    public HashMap<Integer, PageInfo> getPageInfos() {
        return pageInfos;
    }

    public SceneTimeline getTimeline() {
        return timeline;
    }

    public static class PageInfo {
        public int startIndex;
        public int durationFrames;
        public int frameOffset;
        public int transitionType;
        public boolean hasTransition = false;
    }

    @Override
    public float getDefaultBlur(int index) {
        return 25f;
    }
}
