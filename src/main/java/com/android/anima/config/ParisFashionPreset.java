/*
 * Assigns each photo a scene animation and an incoming transition, builds a timeline at 30 frames
 * per second from those configs, then links each scene to the one after it. Photo 0 scales out.
 * Photos with a detected face get the face animation, and the rest cycle through four styles.
 * Transitions cycle through fifteen types by index. Once the timeline exists, layer ends are
 * stretched over the next scene's transition. For five transition types, the previous config also
 * gets a flag for the kind of hand-off plus the frames where the next scene begins and appears.
 */
package com.android.anima.config;

import android.graphics.Rect;

import com.android.anima.model.FaceUtil;
import com.android.anima.model.ParisFashionConfig;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

public class ParisFashionPreset extends SceneTimelineBase {
    /**
     * One config per photo, in photo order; null until buildScenes runs.
     */
    private ArrayList<ParisFashionConfig> configs;

    /**
     * Runs face detection on the image file each time it is called. Returns true only when at
     * least one face rectangle comes back.
     */
    public boolean hasFace(String path) {
        Rect[] faceRects = FaceUtil.getFacePoint(path);
        return faceRects != null && faceRects.length > 0;
    }

    protected SceneTimeline scene;

    @Override
    public float getSceneDuration(int index) {
        // Takes the per-index duration from the base class.
        return getDuration(index);
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        int sceneCount = getPhotoCount();
        configs = new ArrayList<ParisFashionConfig>(sceneCount);
        // Counter for the four-style cycle. It advances for photo 0 and for photos without a face,
        // never for face photos, so a face photo does not use up a style.
        int k = 0;
        for (int i = 0; i < sceneCount; i++) {
            ParisFashionConfig scfg = new ParisFashionConfig();
            // First scene: slow scale out from the center
            if (i == 0) {
                applyScaleSlowCenterOut(scfg);
                // k becomes 1 here, so the first no-face photo after photo 0 lands on case 1
                // (scale-in) rather than a second scale-out. For example, no-face photos 1 and 2
                // get scale-in then shake-big; if photo 2 has a face, photo 3 gets shake-big
                // instead.
                k++;
            } else if (hasFace(getImagePath(i))) {
                // Photo with a detected face: use face animation
                applyFaceBitmap(scfg);
            } else {
                // No-face photos cycle through 4 animation styles (k%4):
                //    0 = scale-out, 1 = scale-in, 2 = shake-scale-big, 3 = shake-scale-small
                switch (k % 4) {
                    case 0:
                        applyScaleSlowCenterOut(scfg);
                        break;
                    case 1:
                        applyScaleSlowCenterIn(scfg);
                        break;
                    case 2:
                        applyShakeScaleBig(scfg);
                        break;
                    case 3:
                        applyShakeScaleSmall(scfg);
                        break;
                }
                k++;
            }
            // Every photo: save its filtered image
            saveFilteredImage(i);
            // Sequential transitions: cycle through 15 transition types (i-1) % 15
            if (i > 0) {
                // Photo i takes case (i-1)%15, so photo 1 gets case 0 and photo 16 starts the
                // cycle again at case 0.
                switch ((i - 1) % 15) {
                    case 0:
                        applyCutLeftRightTransite(scfg, 1);
                        break;
                    case 1:
                        applyCutLeftRightTransite(scfg, 0);
                        break;
                    case 2:
                        applyStrechBlurEndTransite(scfg);
                        break;
                    case 3:
                        applyTurn3DTransite(scfg, 0);
                        break;
                    case 4:
                        applyQuickPassTransite(scfg, 2);
                        // Only quick-pass cases 4 and 10 (directions 2 and 0) set this flag; cases
                        // 8 and 13 leave it unset.
                        scfg.isHasBlurShotInCenter = true;
                        break;
                    case 5:
                        applyRotateBlurTransite(scfg);
                        break;
                    case 6:
                        applyBlurStrechDirTransite(scfg, 0);
                        break;
                    case 7:
                        applyPreBlurEndTransite(scfg);
                        break;
                    case 8:
                        applyQuickPassTransite(scfg, 3);
                        break;
                    case 9:
                        applyTurn3DTransite(scfg, 1);
                        break;
                    case 10:
                        applyQuickPassTransite(scfg, 0);
                        scfg.isHasBlurShotInCenter = true;
                        break;
                    case 11:
                        applyRotateOneCircleTransite(scfg);
                        break;
                    case 12:
                        applyBlurStrechDirTransite(scfg, 1);
                        break;
                    case 13:
                        applyQuickPassTransite(scfg, 1);
                        break;
                    case 14:
                        applyNextBlurStartTransite(scfg);
                        break;
                }
            } else {
                // First photo has no previous scene; it gets the blur-stretch transition
                applyBlurStrechDirTransite(scfg, 0);
            }

            configs.add(scfg);
        }
        // Durations are settled on the complete list before the timeline is built from it.
        initDurations(configs);
        scaleAniDurations(configs);
        // The timeline reads durations at construction, so the end and flag changes below are made
        // on the built layers and configs afterwards.
        scene = new SceneTimeline(configs, 30);
        int sceneCount2 = configs.size();
        // Each layer except the last ends one frame after the next scene's transition. Example: a
        // next start of frame 60 and a 0.36 s transition give (int)(60 + 10.8) + 1 = 71.
        for (int i = 0; i < sceneCount2 - 1; i++) {
            scene.getLayers().get(i).setEnd((int) (scene.getLayers().get(i + 1).getStartFrame() + configs.get(i + 1).getTransiteDuration() * 30) + 1);
        }
        // Starts at 1 because each match writes to the previous config. Cut, blur-stretch,
        // rotate-one-circle and next-blur-start types match none of these prefixes, so they leave
        // the previous config untouched.
        for (int i = 1; i < sceneCount2; i++) {
            if (configs.get(i).getTransiteAniType().startsWith("AVPFPreBlurEndNextBlurStart") ||
                    configs.get(i).getTransiteAniType().startsWith("AVPFBlurCurNextQuickPass") ||
                    configs.get(i).getTransiteAniType().startsWith("AVPFBlurTurn3D") ||
                    configs.get(i).getTransiteAniType().startsWith("AVPFBlurRotateOnePreCur") ||
                    configs.get(i).getTransiteAniType().startsWith("AVPFStrechBlurEndBlurStart")) {
                FrameRange currRange = scene.layerAt(i);
                FrameRange prevRange = scene.layerAt(i - 1);
                ParisFashionConfig prevCfg = configs.get(i - 1);
                // Exactly one flag is set per match, chosen by the same prefix that admitted the
                // scene to this block.
                if (configs.get(i).getTransiteAniType().startsWith("AVPFPreBlurEndNextBlurStart")) {
                    prevCfg.isHasEndBlur = true;
                } else if (configs.get(i).getTransiteAniType().startsWith("AVPFStrechBlurEndBlurStart")) {
                    prevCfg.isHasStrechEnd = true;
                } else if (configs.get(i).getTransiteAniType().startsWith("AVPFBlurCurNextQuickPass")) {
                    prevCfg.isHasQuickPass = true;
                    // parseTrailingInt reads nextDir from the factor type, whose tail
                    // applyQuickPassTransite set to the direction, as in
                    // "AVPFBlurCurNextQuickPass|2".
                    prevCfg.nextDir = StringSuffixParser.parseTrailingInt(configs.get(i).getTransiteFactorType());
                } else if (configs.get(i).getTransiteAniType().startsWith("AVPFBlurTurn3D")) {
                    prevCfg.isHasTurn3D = true;
                    prevCfg.nextDir = StringSuffixParser.parseTrailingInt(configs.get(i).getTransiteFactorType());
                } else if (configs.get(i).getTransiteAniType().startsWith("AVPFBlurRotateOnePreCur")) {
                    prevCfg.isHasRotatePreCur = true;
                }
                // Frame distance between the two scenes' starts, measured from the previous
                // scene's start. nextAppearFrame holds this scene's cut-in frame.
                prevCfg.nextBeginFrame = currRange.getStartFrame() - prevRange.getStartFrame();
                prevCfg.nextAppearFrame = currRange.getCutIn();
            }
        }

    }

    public ArrayList<ParisFashionConfig> getConfigs() {
        return configs;
    }

    public SceneTimeline getScene() {
        return scene;
    }

    /**
     * All four plain scene animations share a 2.1 s full duration and a 2.0 s animation; only the
     * type names differ.
     */
    private void applyScaleSlowCenterIn(ParisFashionConfig scfg) {
        scfg.setSceneAniType("AVScaleSlowCenterIn|1");
        scfg.setSceneFactorType("AVScaleSlowCenterIn|0");
        scfg.setFullDuration(2.1f);
        scfg.setAniDuration(2.0f);
    }

    /**
     * Quick pass transition.
     * The previous scene's isHasQuickPass is set to true in buildScenes.
     */
    private void applyQuickPassTransite(ParisFashionConfig scfg, int direction) {
        // The type keeps a fixed suffix, while the direction goes in the factor type. buildScenes
        // later reads it back into the previous config's nextDir.
        scfg.setTransiteAniType("AVPFBlurCurNextQuickPass|15");
        scfg.setTransiteFactorType("AVPFBlurCurNextQuickPass|" + direction);
        scfg.setTransiteAniDuration(0.36f);
        scfg.setTransiteDuration(0.36f);
    }

    private void applyScaleSlowCenterOut(ParisFashionConfig scfg) {
        scfg.setSceneAniType("AVScaleSlowCenterOut|1");
        scfg.setSceneFactorType("AVScaleSlowCenterOut|0");
        scfg.setFullDuration(2.1f);
        scfg.setAniDuration(2.0f);
    }

    private void applyShakeScaleBig(ParisFashionConfig scfg) {
        scfg.setSceneAniType("AVPFShakeScaleBig|1");
        scfg.setSceneFactorType("AVPFShakeScaleBig|0");
        scfg.setFullDuration(2.1f);
        scfg.setAniDuration(2.0f);
    }

    private void applyShakeScaleSmall(ParisFashionConfig scfg) {
        scfg.setSceneAniType("AVPFShakeScaleSmall|1");
        scfg.setSceneFactorType("AVPFShakeScaleSmall|0");
        scfg.setFullDuration(2.1f);
        scfg.setAniDuration(2.0f);
    }

    private void applyFaceBitmap(ParisFashionConfig scfg) {
        scfg.setSceneAniType("AniFaceBitmap|1");
        scfg.setSceneFactorType("AniFaceBitmap|0");
        // Runs longer than the 2.0 s of the other scene animations and fills a 3.2 s slot.
        scfg.setFullDuration(3.2f);
        scfg.setAniDuration(3.0f);
    }

    /**
     * Cut left/right transition with the given direction factor.
     */
    private void applyCutLeftRightTransite(ParisFashionConfig scfg, int direction) {
        // No prefix in buildScenes matches this type, so the previous scene gets no flag.
        scfg.setTransiteAniType("AVPFBlurCutLeftRight|15");
        scfg.setTransiteFactorType("AVPFBlurCutLeftRight|" + direction);
        scfg.setTransiteAniDuration(0.28f);
        scfg.setTransiteDuration(0.28f);
    }

    /**
     * Turn-3D transition.
     * The previous scene's isHasTurn3D is set to true in buildScenes.
     */
    private void applyTurn3DTransite(ParisFashionConfig scfg, int direction) {
        scfg.setTransiteAniType("AVPFBlurTurn3D|15");
        scfg.setTransiteFactorType("AVPFBlurTurn3D|" + direction);
        scfg.setTransiteAniDuration(0.4f);
        scfg.setTransiteDuration(0.4f);
    }

    /**
     * Blur stretch transition.
     *
     * @param direction 0 = right to left, 1 = bottom to top
     */
    private void applyBlurStrechDirTransite(ParisFashionConfig scfg, int direction) {
        scfg.setTransiteAniType("AVPFBlurStrechDir|15");
        // A direction other than 0 or 1 leaves the factor type unset by this method.
        if (direction == 0) {
            scfg.setTransiteFactorType("AVTransitionToRightLeft|0");
        } else if (direction == 1) {
            scfg.setTransiteFactorType("AVTransitionToBottomTop|1");
        }
        // Unlike the other transitions, the animated part (0.34 s) is shorter than the slot it
        // fills (0.36 s).
        scfg.setTransiteAniDuration(0.34f);
        scfg.setTransiteDuration(0.36f);
    }

    /**
     * Rotate-one-pre-cur transition.
     * The previous scene's isHasRotatePreCur is set to true in buildScenes.
     */
    private void applyRotateBlurTransite(ParisFashionConfig scfg) {
        scfg.setTransiteAniType("AVPFBlurRotateOnePreCur|15");
        scfg.setTransiteFactorType("AVPFBlurRotateOnePreCur|22");
        scfg.setTransiteAniDuration(0.4f);
        scfg.setTransiteDuration(0.4f);
    }

    /**
     * Pre-blur-end / next-blur-start transition.
     * The previous scene's isHasEndBlur is set to true in buildScenes.
     */
    private void applyPreBlurEndTransite(ParisFashionConfig scfg) {
        scfg.setTransiteAniType("AVPFPreBlurEndNextBlurStart|15");
        scfg.setTransiteFactorType("AVPFPreBlurEndNextBlurStart|22");
        scfg.setTransiteAniDuration(0.36f);
        scfg.setTransiteDuration(0.36f);
    }

    /**
     * Next-blur-start transition.
     */
    private void applyNextBlurStartTransite(ParisFashionConfig scfg) {
        // Not among the prefixes buildScenes matches, so the previous scene gets no flag.
        scfg.setTransiteAniType("AVPFNextBlurStart|15");
        scfg.setTransiteFactorType("AVPFNextBlurStart|22");
        scfg.setTransiteAniDuration(0.32f);
        scfg.setTransiteDuration(0.32f);
    }

    /**
     * Stretch-blur-end / blur-start transition.
     * The previous scene's isHasStrechEnd is set to true in buildScenes.
     */
    private void applyStrechBlurEndTransite(ParisFashionConfig scfg) {
        scfg.setTransiteAniType("AVPFStrechBlurEndBlurStart|15");
        scfg.setTransiteFactorType("AVPFStrechBlurEndBlurStart|22");
        scfg.setTransiteAniDuration(0.36f);
        scfg.setTransiteDuration(0.36f);
    }

    /**
     * Rotate-one-circle transition.
     */
    private void applyRotateOneCircleTransite(ParisFashionConfig scfg) {
        // The prefix AVPFBlurRotateOneCircle differs from AVPFBlurRotateOnePreCur, so buildScenes
        // sets no flag on the previous scene.
        scfg.setTransiteAniType("AVPFBlurRotateOneCircle|15");
        scfg.setTransiteFactorType("AVPFBlurRotateOneCircle|22");
        scfg.setTransiteAniDuration(0.36f);
        scfg.setTransiteDuration(0.36f);
    }

    /**
     * Same blur radius for every index.
     */
    @Override
    public float getDefaultBlur(int index) {
        return 55;
    }
}
