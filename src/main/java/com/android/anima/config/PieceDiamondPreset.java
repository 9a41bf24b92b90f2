/*
 * Builds a timeline from the scene configs in the AVPieceDiamond.json asset, one entry per photo
 * in order. After the base class rescales durations, each layer except the last is extended by the
 * next scene's transition. Photos that the art or blur transitions need get filtered images. When
 * a scene's transition blurs or mask-moves between two images, a BlurFrameSpan is stored under the
 * previous scene's index, giving when this scene starts relative to it and how long the hand-off
 * lasts.
 */
package com.android.anima.config;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class PieceDiamondPreset extends SceneTimelineBase {

    protected SceneConfigList configList;
    protected ArrayList<SceneTransConfig> configs;
    /**
     * Timing of one hand-off, keyed by the outgoing scene. beginOffset is in frames from that
     * scene's start, and transiteDuration is in seconds. blurImage is true only for the
     * BlurImageNormal factor type, not for mask-move.
     */
    public class BlurFrameSpan{
        public int     beginOffset;
        public float   transiteDuration;
        public boolean blurImage;
    };
    protected SceneTimeline scene;
    /**
     * Keys are outgoing scene indexes, so a scene followed by any other transition has no entry.
     */
    protected HashMap<Integer, BlurFrameSpan> frameSpans = new HashMap<>();

    @Override
    public float getSceneDuration(int index) {
        return getDuration(index);
    }

    @Override
    public float getDefaultBlur(int i) {
        return 20.f;
    }

    @Override
    public void buildScenes() {
        String configName= "AVPieceDiamond.json";
        configList=  AssetUtils2.fromJsonAsset(SceneManager.GlobalAppContext,configName,SceneConfigList.class);
        // subList throws when the asset holds fewer entries than getPhotoCount().
        configs = new ArrayList<>(configList.AVSceneTransiteFullList.subList(0,getPhotoCount()));
        // Cleared before refilling, so a rebuild with fewer photos drops entries left from the
        // last build.
        frameSpans.clear();
        initDurations(configs);
        scaleTransiteDurations(configs);
        scaleAniDurations(configs);
        scene = new SceneTimeline(configs, 30);
        ArrayList<FrameRange> sceneList = scene.getLayers();
        if(configs!=null && configs.size()>0){
            int sceneCount =getPhotoCount();
            for (int i = 0; i < sceneCount; i++) {
                SceneTransConfig scfg = configs.get(i);
                FrameRange schedule = sceneList.get(i);
                getTimeRadio2(i);
                if(i < sceneCount-1){
                    SceneTransConfig nextScfg = configs.get(i + 1);
                    // Adds the next transition in frames, with no extra frame. For example, end 90
                    // with a 0.5 s transition becomes 105.
                    schedule.setEnd((int) (schedule.getEndFrame() + nextScfg.getTransiteDuration() * 30));
                }
                // This branch tests the art factor type, while the branch below tests the
                // transition types. A scene matching both takes only this one.
                if (scfg.getArtFactorType().startsWith("AVSceneAniPieceDiamondStart")) {
                    saveFilteredImage(i);
                } else if (scfg.getTransiteFactorType().startsWith("AVSceneTransiteAniBlurImageNormal")
                        ||
                        scfg.getTransiteAniType().startsWith("AVSceneTransiteBothBlureMaskMove")
                        ) {
                    saveFilteredImage(i - 1);
                    saveFilteredImage(i);
                    // Scene 0 has no predecessor, so spans start at index 1. beginOffset is the
                    // frame gap between the two starts.
                    if(i > 0) {
                        BlurFrameSpan info = new BlurFrameSpan();
                        if (scfg.getTransiteFactorType().startsWith("AVSceneTransiteAniBlurImageNormal") ){
                            info.blurImage = true;
                        }
                        info.beginOffset = sceneList.get(i).getStartFrame() - sceneList.get(i-1).getStartFrame();
                        // In seconds, after scaleTransiteDurations has adjusted it.
                        info.transiteDuration = scfg.getTransiteDuration();
                        frameSpans.put(i - 1, info);
                    }
                }
            }
        }
    }


    public ArrayList<SceneTransConfig> getConfigs() {
        return configs;
    }

    public SceneTimeline getScene() {
        return scene;
    }

    public HashMap<Integer, BlurFrameSpan> getFrameSpans() {
        return frameSpans;
    }

}
