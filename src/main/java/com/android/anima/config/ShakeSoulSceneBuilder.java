/*
 * Builds the shake-style scene timeline from configs read in order from a JSON asset. Each photo
 * takes the next asset entry, and an entry whose factor type starts with the four-bird prefix adds
 * an extra scene before the photo's regular one. The final asset entry is appended as a closing
 * scene. A SceneMarker is stored for each config added, under the same index as that config, so
 * markers and timeline layers line up. After the timeline is built, markers before mask-move
 * transitions get their move data and some layer ends are stretched. A blurred, masked preview of
 * the first photo is written for getPreviewBitmap.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.api.SceneManager;
import com.android.anima.model.SceneConfigList;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AssetUtils2;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.StringSuffixParser;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShakeSoulSceneBuilder extends SceneTimelineBase {
    /**
     * 预览路径创建
     */
    private int blurSize = 20;
    /**
     * Stays a float, 76.5, and goes into the mask path as text.
     */
    private float maskOpacity = 0.3f * 255;

    /**
     * The same arguments are used to write the preview in buildScenes and to read it in
     * getPreviewBitmap, so both resolve to one path.
     */
    private String buildMaskPath(int index, float blurRadius, float opacity) {
        ImagePathBuilder builder = new ImagePathBuilder(getImagePath(index))
            .setBlur(blurRadius)
            .putParam("maskAlpha", opacity + "")
            .setFilterType(getFilterType(index));
        return builder.toString();
    }

    /**
     * Describes the config at the same index in transConfigs; sceneIndex is the photo it belongs
     * to.
     */
    public static class SceneMarker {
        public int sceneIndex;
        public boolean isRegular = false;
        public boolean isMoving = false;
        public boolean isLast = false;

        public int moveType;
        public int moveDuration;
        public int moveDistance;
    }


    @Override
    public float getSceneDuration(int index) {
        return getDuration(index);
    }

    @Override
    public void buildScenes() {

        super.buildScenes();

        SceneConfigList sceneConfigList = AssetUtils2.fromJsonAsset
            (SceneManager.GlobalAppContext, "AVShakeSoulStyle.json",
                SceneConfigList.class);

        int count = getPhotoCount();
        SceneTransConfig config = null;

        transConfigs = new ArrayList<>();
        markers.clear();
        int markerIndex = -1;
        // Counts the extra four-bird entries already consumed, so photo i reads asset entry i +
        // offset.
        int offset = 0;

        for (int i = 0; i < count; i++) {
            config = sceneConfigList.AVSceneTransiteFullList.get(i + offset);
            // Config objects come straight from the parsed asset and are changed in place; the
            // transite duration is raised to at least the animation duration, and mask-move
            // transitions are pinned to it exactly.
            if (config.getTransiteAniDuration() > config.getTransiteDuration()) {
                config.setTransiteDuration(config.getTransiteAniDuration());
            }
            if (config.getTransiteAniType().startsWith("AVSceneTransitePushMaskMove")) {
                config.setTransiteDuration(config.getTransiteAniDuration());
            }

            if (i == 0) {
                BitmapEffects.saveBlurredImage(getImagePath(i), buildMaskPath(i, blurSize, maskOpacity), blurSize,
                    maskOpacity);
            }

            // For example, if photo 0 maps to a four-bird entry, transConfigs[0] is that entry and
            // transConfigs[1] is the next one, and both markers carry sceneIndex 0.
            if (config.getSceneFactorType().startsWith("AVSceneShakeSoulFourBird")) {
                SceneMarker marker = new SceneMarker();
                marker.sceneIndex = i;
                markers.put(++markerIndex, marker);

                transConfigs.add(config);
                offset += 1;

                config = sceneConfigList.AVSceneTransiteFullList.get(i + offset);
            }

            SceneMarker marker = new SceneMarker();
            marker.sceneIndex = i;
            marker.isRegular = true;
            markers.put(++markerIndex, marker);
            // Durations are recorded only for regular scenes, once per photo.
            getDurations().add(config.getAniDuration());
            scaleSceneDurations(config, i);

            transConfigs.add(config);

            // The last photo's scene is lengthened by 2.6 for the closing move, and the asset's
            // last entry follows it; its marker points at the previous photo, or at photo 0 when
            // there is only one.
            if (i == count - 1) {
                float moveDuration = 2.6f;
                config.setFullDuration(config.getAniDuration() + moveDuration);
                SceneTransConfig fullSceneConfig = sceneConfigList.AVSceneTransiteFullList.get
                    (sceneConfigList.AVSceneTransiteFullList.size() - 1);
                marker = new SceneMarker();
                marker.sceneIndex = i - 1;
                if (i == 0) {
                    marker.sceneIndex = i;
                }
                marker.isLast = true;
                markers.put(++markerIndex, marker);
                transConfigs.add(fullSceneConfig);
            }
        }

        sceneSet = new SceneTimeline(transConfigs, 30);

        int size = transConfigs.size();

        // A mask-move transition into entry i marks entry i - 1 as moving: moveType is parsed from
        // the factor type, moveDuration is the frame gap between the two starts, and moveDistance
        // is the incoming layer's cut-in.
        for (int i = 1; i < size; i++) {
            SceneTransConfig config_i = transConfigs.get(i);
            if (config_i.getTransiteAniType().startsWith("AVSceneTransitePushMaskMove")) {
                FrameRange frameRange_i = sceneSet.layerAt(i);
                FrameRange frameRange_i0 = sceneSet.layerAt(i - 1);

                SceneMarker marker = markers.get(i - 1);
                marker.isMoving = true;
                marker.moveType = StringSuffixParser.parseTrailingInt(transConfigs.get(i).getTransiteFactorType());
                marker.moveDuration = frameRange_i.getStartFrame() - frameRange_i0.getStartFrame();
                marker.moveDistance = frameRange_i.getCutIn();
            }
        }

        // Only layers 1 to size - 3 are stretched, for example next start 240 plus 1.5 * 30 gives
        // 285, then 286; layer 0 and the last two keep the timeline's ends.
        for (int i = 1; i < size - 2; i++) {
            FrameRange frameRange = sceneSet.getLayers().get(i);
            frameRange.setEnd((int) (sceneSet.getLayers().get(i + 1).getStartFrame() + transConfigs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
    }


    /**
     * Decodes the file written during buildScenes, so it depends on a prior build.
     */
    public Bitmap getPreviewBitmap() {
        return ImageUtils.getBitmap(buildMaskPath(0, blurSize, maskOpacity));
    }

    public List<SceneTransConfig> getTransConfigs() {
        return transConfigs;
    }

    private SceneTimeline sceneSet;
    private HashMap<Integer, SceneMarker> markers = new HashMap<>();
    ArrayList<SceneTransConfig> transConfigs;

    public SceneTimeline getSceneSet() {
        return sceneSet;
    }

    public HashMap<Integer, SceneMarker> getMarkers() {
        return markers;
    }
}
