/*
 * Builds the animation layers for each photo range of a scene configured by a WhiteGridPreset.
 * createStep picks a scene animation from the scene factor type. addLayers then attaches a
 * transition decorate chosen by the transition factor type, a caption when the photo has a
 * description, and a blinking grid on the last photo, and finally caches the collected steps. The
 * range's anchor indexes the preset configs, bitmaps and image paths, and anchor 0 uses the title
 * shot.
 */
package com.android.anima.scene.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.api.SceneManager;
import com.android.anima.config.WhiteGridPreset;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.AV;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effect.AlphaAdapter;

import java.util.ArrayList;

public class TransitionScene extends CachingScene {
    /**
     * Field initialisers run after the super constructor returns, so getExtraData must hold the
     * preset by then; any other type fails the cast.
     */
    private WhiteGridPreset dataSource = (WhiteGridPreset) getExtraData();

    public TransitionScene(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable dataSource) {
        super(context, imageCache, surfaceView, dataSource);
    }

    private AnimationStep createStep(SceneTransConfig config, FrameRange range) {
        Bitmap transitionScene = dataSource.loadBitmapDefault(range.getAnchor());
        AnimationStep step;
        // The two diagonal transitions cut in 6 frames earlier and last 6 frames longer, keeping
        // the same end: cut-in 100 and length 60 become 94 and 66. Only these two types also get
        // an AlphaAdapter.
        int CutInTransitionOffset = 0;
        int LengthTransitionOffset = 0;
        boolean needScanOut = false;
        if (config.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridLeftDownToRightUp")
                || config.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridRightUpToLeftDown")) {
            CutInTransitionOffset = -6;
            LengthTransitionOffset = 6;
            needScanOut = true;
        }

        // Prefixes are tested in order and the first match wins. The three-slide scene applies
        // only when the bitmap is taller than wide, so a landscape bitmap with that type falls
        // through to the face crop.
        if (config.getSceneFactorType().startsWith("AVScaleSlowCenterIn")) {
            step = new ScaleScene(transitionScene, 0,
                    range.getCutIn() + CutInTransitionOffset,
                    range.getLength() + LengthTransitionOffset, 0);
        } else if (config.getSceneFactorType().startsWith("AVSceneAniThreeBothSlideWhiteFilter") && transitionScene.getHeight() > transitionScene.getWidth()) {
            step = new ThreeSlideScene(transitionScene, 0, range.getCutIn() + CutInTransitionOffset,
                    range.getLength() + LengthTransitionOffset, 0);
        } else if (config.getSceneFactorType().startsWith("AVSceneAniTwoLeftNormalRightWhiteFilter")) {
            step = new TwoSideScene(transitionScene, 0,
                    range.getCutIn() + CutInTransitionOffset,
                    range.getLength() + LengthTransitionOffset, 0);
        } else {
            // The image path is also the key for the crop's cached random flags, so one image
            // keeps the same pan across builds.
            step = new FaceCropScene(
                    transitionScene,
                    0,
                    range.getCutIn() + CutInTransitionOffset,
                    range.getLength() + LengthTransitionOffset,
                    0,
                    dataSource.getImagePath(range.getAnchor())
            );
        }
        if (needScanOut) {
            step.setAdapter(new AlphaAdapter(step));
        }
        return step;
    }

    @Override
    public SceneTimeline getTimeline() {
        return dataSource.getScene();
    }

    @Override
    public void addLayers(FrameRange pair, int delayFrames, ArrayList<AnimationStep> adders) {
        // The same anchor selects the config here and the bitmap and path in createStep.
        SceneTransConfig sceneTransConfig = dataSource.getConfigs().get(pair.getAnchor());
        ShotImage shotImage;
        ShotImageTextStyle textStyle;
        AV av = SceneManager.getInstance().getAV();
        if (pair.getAnchor() == 0) {
            shotImage = dataSource.getTitleShot();
            textStyle = dataSource.getTitleTextStyle();
        } else {
            // Anchors other than 0 read the AV's shot and style lists one index further on.
            shotImage = av.getShotImages().get(pair.getAnchor() + 1);
            textStyle = av.getShotImageTextStyleList().get(pair.getAnchor() + 1);
        }
        AnimationStep step5 = createStep(sceneTransConfig, pair);
        // The scene step goes in before any helper step added below.
        adders.add(step5);
        {
            // Anchor 0 gets no transition decorate.
            if (pair.getAnchor() > 0) {
                if (sceneTransConfig
                        .getTransiteFactorType()
                        .startsWith(
                                "AVAniOneLineWhiteGridBothCornerToCenter")) {
                    step5.setAdapter(new CornerRevealDecorate(step5));
                } else if (sceneTransConfig
                        .getTransiteFactorType()
                        .startsWith(
                                "AVAniOneLineWhiteGridBothSideToCenter")) {
                    step5.setAdapter(new LineSweepDecorate(step5));
                } else if (sceneTransConfig
                        .getTransiteFactorType()
                        .startsWith(
                                "AVAniOneLineWhiteGridCenterToBothCorner")) {
                    step5.setAdapter(new CornerClearDecorate(step5));
                } else if (sceneTransConfig
                        .getTransiteFactorType()
                        .startsWith(
                                "AVAniOneLineWhiteGridCenterToBothSide")) {
                    step5.setAdapter(new CenterSplitDecorate(step5));
                } else {
                    // Created for every type not handled above. It is decorated only for the two
                    // diagonal types, but it is added for the slide types too, as a plain empty
                    // step.
                    AnimationStep step6 = new AniDrawEmpty(0, pair.getCutIn(), 0, 0, null);
                    if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridRightToLeft")) {
                        step5.setAdapter(new SlideDecorate(step5, 0));
                    } else if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridLeftToRight")) {
                        step5.setAdapter(new SlideDecorate(step5, 1));
                    } else if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridTopToBottom")) {
                        step5.setAdapter(new SlideDecorate(step5, 2));
                    } else if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridBottomToTop")) {
                        step5.setAdapter(new SlideDecorate(step5, 3));
                    } else if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridLeftDownToRightUp")) {
                        step6.setAdapter(new DiagonalDecorate(step6, DiagonalDecorate.DEFAULT_MODE));
                    } else if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniOneLineWhiteGridRightUpToLeftDown")) {
                        step6.setAdapter(new DiagonalDecorate(step6, DiagonalDecorate.MODE_REVERSED));
                    } else {
                        // Unknown types fall back to the same left-to-right slide as LeftToRight.
                        step5.setAdapter(new SlideDecorate(step5, 1));
                    }
                    adders.add(step6);
                }
            }
        }

        // Only the first photo's caption is reversed.
        if (pair.getAnchor() == 0) {
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                step5.setAdapter(new
                        SlantTextDecorate(step5, shotImage.getPhotoDesc(), textStyle).setReversed(true));
            }
        } else {
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                step5.setAdapter(new
                        SlantTextDecorate(step5, shotImage.getPhotoDesc(), textStyle).setReversed(false));
            }
        }

        // The last photo also gets a grid blink near the end. With 600 frames and delayFrames 30,
        // its first argument is 546.
        if (pair.getAnchor() == dataSource.getPhotoCount() - 1) {
            AnimationStep step12 = new AniDrawEmpty((int) (getFrameCount() - delayFrames - 24.0f), 0, 0, 21, null);
            step12.setAdapter(new GridBlinkDecorate(step12));
            adders.add(step12);
        }
        // The steps are also cached under the range's anchor.
        cacheFrames(pair, adders);
    }
}
