/*
 * Builds a move-style timeline entirely in code. Photo 0 gets a centred scale-in scene. Photo 1
 * gets a multi-photo scene with a one-colour double transition. Photo 2 gets a camera scene with a
 * fast move, and the last photo a camera scene with a fixed double move. The remaining photos
 * rotate through a ten-step transition pattern. The config list then goes through the base-class
 * duration steps and becomes a 30-frame-per-second SceneTimeline whose layer ends are stretched.
 * Filtered images are written, and a TransitionLink is recorded for each together-move transition.
 * The field names are crossed: sceneSet holds the config list returned by getTransConfigs, and
 * transConfigs holds the SceneTimeline returned by getSceneSet.
 */
package com.android.anima.config;

import android.graphics.Bitmap;

import com.android.anima.gpuimage.GPUImageUtil;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.StringSuffixParser;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TogetherMoveSceneBuilder extends SceneTimelineBase {
    /**
     * Never reset in buildScenes, so a second build continues the pattern where the previous one
     * stopped.
     */
    int counter = 0;

    @Override
    public float getDefaultBlur(int index) {
        return 15;
    }

    /**
     * The factor type is the move name joined to the type with a bar, for example the name
     * followed by "|3"; type 3 gets a 1.2 animation and the others 1.1, all inside a 1.5
     * transition.
     */
    private void setTogetherMove(SceneTransConfig config, int type, String move) {
        config.setTransiteAniType("AVSceneTransitePushTogetherMove|26");
        config.setTransiteFactorType(move + "|" + type);
        if (type == 3) {
            config.setTransiteAniDuration(1.2f);
            config.setTransiteDuration(1.5f);
        } else {
            config.setTransiteAniDuration(1.1f);
            config.setTransiteDuration(1.5f);
        }
    }

    private void setDoubleMove(SceneTransConfig config, int type, String move) {
        config.setTransiteAniType("AVSceneTransiteTwoColorDouble|25");
        config.setTransiteFactorType(move + "|" + type);
        config.setTransiteAniDuration(0.8f);
        config.setTransiteDuration(1.2f);
    }

    private void setFastMove(SceneTransConfig config) {
        config.setTransiteAniType("AVSceneTransiteFastMoveDic|15");
        config.setTransiteFactorType("AVAniMoveMustCenterToRightLeft|9");
        config.setTransiteAniDuration(0.45f);
        config.setTransiteDuration(0.65f);

    }

    /**
     * Unlike the other setters, these type strings carry no bar-number suffix.
     */
    private void setOneColorDouble(SceneTransConfig config) {
        config.setTransiteAniType("AVSceneTransiteOneColorDouble");
        config.setTransiteFactorType("AVSceneTransiteOneColorDouble");
        config.setTransiteAniDuration(0.8f);
        config.setTransiteDuration(1.2f);
    }

    private void setPhotoScene(SceneTransConfig config) {
        config.setSceneAniType("VSceneAniOneHasMorePhoto|9");
        config.setSceneFactorType("AVSceneAniOneFourPhotoBlackWhiteType|0");
        config.setFullDuration(6);
        config.setAniDuration(4);
    }

    private void setCameraScene(SceneTransConfig config) {
        config.setSceneAniType("AVSceneAniCameraPathPrinciples|8");
        config.setSceneFactorType("AVSACameraPathStartEnd|0");
        config.setFullDuration(7);
        config.setAniDuration(5);
    }

    /**
     * Picks step counter % 10 and then advances, so the first call uses the bottom-to-top together
     * move and the eleventh repeats it.
     */
    private void setPatternByCounter(SceneTransConfig config) {
        switch (counter % 10) {
        case 0: setTogetherMove(config, 3, "AVAniMoveMustBottomToTop"); break;
        case 1: setDoubleMove(config, 2, "AVAniDoubleMoveTopToBottom"); break;
        case 2: setDoubleMove(config, 1, "AVAniDoubleMoveLeftToRight"); break;
        case 3: setTogetherMove(config, 0, "AVAniMoveMustRightToLeft"); break;
        case 4: setDoubleMove(config, 5, "AVAniDoubleMoveCenterToRightLeft"); break;
        case 5: setDoubleMove(config, 3, "AVAniDoubleMoveBottomToTop"); break;
        case 6: setTogetherMove(config, 2, "AVAniMoveMustTopToBottom"); break;
        case 7: setDoubleMove(config, 4, "AVAniDoubleMoveCenterToUpDwon"); break;
        case 8: setTogetherMove(config, 1, "AVAniMoveMustLeftToRight"); break;
        case 9: setDoubleMove(config, 0, "AVAniDoubleMoveRightToLeft"); break;
        }
        counter++;
    }

    private void applyFullTransition(SceneTransConfig config) {
        config.setSceneAniType("AVSceneAniScaleZCenter|1");
        config.setSceneFactorType("AVScaleSlowCenterIn|0");
        config.setFullDuration(6);
        config.setAniDuration(4);
    }

    private ArrayList<SceneTransConfig> sceneSet;

    public ArrayList<SceneTransConfig> getTransConfigs() {
        return sceneSet;
    }

    @Override
    public float getSceneDuration(int index) {
        return getDuration(index);
    }

    protected SceneTimeline transConfigs;
    private HashMap<Integer, TransitionLink> markers = new HashMap<>();

    /**
     * Fields hold the frame gap between the two layer starts, the incoming layer's cut-in and the
     * number parsed from the end of the factor type.
     */
    public static class TransitionLink {
        public int timeSpan;
        public int startPosition;
        public int moveType;
    }

    /**
     * Renders filter 2 through GPUImage into the same path that getBitmapAt reads, and skips the
     * work when that file already exists.
     */
    private void saveBlurredFrame(int index) {
        ImagePathBuilder builder = new ImagePathBuilder(getImagePath(index))
            .setFilterType(2);
        String path = builder.toString();
        if (FileUtils2.isFileExists(path)) {
            return;
        }
        Bitmap bmp = decodeOriginal(index);

        Bitmap image = GPUImageUtil.getGPUImage(context, bmp, 2);
        ImageUtils.save(image, path, Bitmap.CompressFormat.PNG);
    }

    @Override
    public void buildScenes() {

        super.buildScenes();

        int count = getPhotoCount();
        sceneSet = new ArrayList<SceneTransConfig>(count);
        markers.clear();

        {
            for (int i = 0; i < count; i++) {
                SceneTransConfig config = new SceneTransConfig();
                // The checks run in order, so with three photos the last one still gets the fast
                // move, because i == 2 is tested before count - 1.
                if (i == 0) {
                    applyFullTransition(config);
                } else if (i == 1) {
                    setPhotoScene(config);
                    setOneColorDouble(config);
                } else {
                    setCameraScene(config);
                    if (i == 2) {
                        setFastMove(config);
                    } else if (i == count - 1) {
                        setDoubleMove(config, 5, "AVAniDoubleMoveCenterToRightLeft");
                    } else {
                        setPatternByCounter(config);
                    }
                }
                sceneSet.add(config);
            }

            // The durations are adjusted before the timeline is built, so the timeline uses the
            // adjusted values.
            initDurations(sceneSet);
            scaleTransiteDurations(sceneSet);
            scaleAniDurations(sceneSet);

            transConfigs = new SceneTimeline(sceneSet, 30);

            for (int i = 0; i < count - 1; i++) {
                FrameRange frameRange = transConfigs.getLayers().get(i);
                // Each layer but the last ends one frame after the next transition, which is its
                // start plus the transite duration times 30.
                frameRange.setEnd((int) (transConfigs.getLayers().get(i + 1).getStart() + sceneSet.get(i + 1).getTransiteDuration() * 30) + 1);
            }

            for (int i = 0; i < count; i++) {
                SceneTransConfig config = sceneSet.get(i);

                // Only the last photo gets a filtered image saved at this point.
                if (i == count - 1) {
                    saveFilteredImage(i);
                }

                // Photo 1's step writes the filter-2 images for photos 1 and 0; this class writes
                // them for no other photo.
                if (i == 1) {
                    saveBlurredFrame(i);
                    saveBlurredFrame(i - 1);
                } else if (config.getTransiteAniType().startsWith("AVSceneTransitePushTogetherMove")) {
                    if (i > 0) {
                        FrameRange frameRange_i = transConfigs.layerAt(i);
                        FrameRange frameRange_i0 = transConfigs.layerAt(i - 1);

                        TransitionLink marker = new TransitionLink();
                        marker.timeSpan = frameRange_i.getStartFrame() - frameRange_i0.getStartFrame();
                        marker.startPosition = frameRange_i.getCutIn();
                        marker.moveType = StringSuffixParser.parseTrailingInt(config.getTransiteFactorType());

                        // Stored under the outgoing scene's index, i - 1, not under the index of
                        // the transition's own config.
                        markers.put(i - 1, marker);
                    }
                }
            }
        }
    }

    /**
     * The path matches saveBlurredFrame; the file exists only after buildScenes has written it.
     */
    public Bitmap getBitmapAt(int i) {
        ImagePathBuilder builder = new ImagePathBuilder(getImagePath(i))
            .setFilterType(2);
        String path = builder.toString();
        return ImageUtils.getBitmap(path);
    }

    public HashMap<Integer, TransitionLink> getMarkers() {
        return markers;
    }

    public SceneTimeline getSceneSet() {
        return transConfigs;
    }
}
