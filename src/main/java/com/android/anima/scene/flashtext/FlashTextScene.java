/*
 * Builds each layer of the flash-text scene from one entry of the TextFlashScene model: the
 * FrameRange's anchor picks a config, and the config chooses the base layer and the text animation
 * wrapped onto it. The base layer is an empty drawable, or a centered bitmap when the config asks
 * for one. The transition type string then selects one text adapter, which the base layer carries
 * through setAdapter. Each call to addLayers appends exactly one layer, and the timeline and black
 * background are handed to the scene machinery as well.
 */
package com.android.anima.scene.flashtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.config.TextFlashScene;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.AniGraphicFlashConfig;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.shot.CenteredBitmapAdapter;

import java.util.ArrayList;

/**
 * 这里是文字闪的解析，所有 AVTransFlashXXX 前缀的都是同一种配置
 * 从这里分发到具体的 动画里面去
 * Description:文字闪，快餐闪的场景
 */
public class FlashTextScene extends CachingScene {

    public FlashTextScene(Context context, ImageCache imageCache, SurfaceView mSurfaceView, ScenePreparable sceneCache) {
        super(context, imageCache, mSurfaceView, sceneCache);
    }

    /**
     * Field initializers run after the super constructor returns, so getExtraData() is read once
     * per instance, after CachingScene has finished its setup; the cast requires the extra data to
     * be a TextFlashScene.
     */
    private TextFlashScene model = (TextFlashScene) getExtraData();

    @Override
    public void addLayers(FrameRange item, int frameOffset, ArrayList<AnimationStep> layers) {

        // The anchor of the frame range is the key into the model's configs, so a config must
        // exist for every anchor the timeline produces.
        AniGraphicFlashConfig config = model.getConfigs().get(item.getAnchor());
        // The default layer draws nothing but still spans the item's cut-in frame and length, so
        // text adapters have a step to decorate even when there is no picture.
        AnimationStep currentAnimationLayer = new AniDrawEmpty(0, item.getCutIn(), item.getLength(), 0, null);
        // The literal comes first, so a null scene type falls through to the empty layer instead
        // of throwing.
        if ("AniNormalBmp".equals(config.getSceneAniType())) {
            Bitmap bmp = model.loadBitmapDefault(config.bmpIndex);
            currentAnimationLayer = new CenteredBitmapAdapter(bmp, 0, item.getCutIn(), item.getLength(), 0);
        }
        // Unlike the scene type, the transition type is dereferenced directly and must be
        // non-null. A type that matches no branch leaves the layer with no text adapter, and the
        // layer is still added.
        if (config.getTransiteAniType().equals("AVTransFlashTxtBegin")) {
            currentAnimationLayer.setAdapter(new TypewriterSlideText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBgBlackDisappear")) {
            currentAnimationLayer.setAdapter(new FlashOverlayText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBgAlphaDisappear")) {
            currentAnimationLayer.setAdapter(new FadeOutRectText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBgScaleSmallThenBig")) {
            currentAnimationLayer.setAdapter(new PulseScaleText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBgScaleBig")) {
            currentAnimationLayer.setAdapter(new ZoomRectText(currentAnimationLayer, config.txtDesc, config.txtSize, model.getTextStyle(config.shotIndex)));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtScaleBig")) {
            currentAnimationLayer.setAdapter(new TextScaleBig(currentAnimationLayer, config.txtDesc, config.txtSize, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBgAlphaSmallBig")) {
            currentAnimationLayer.setAdapter(new ScaleFadeRectText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtScaleBigSmall")) {
            currentAnimationLayer.setAdapter(new TextScaleBigSmall(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBgEachThenBig")) {
            currentAnimationLayer.setAdapter(new TypewriterZoomText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtAlpha")) {
            currentAnimationLayer.setAdapter(new FadeOutText(currentAnimationLayer, config.txtDesc, config.txtSize, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBigBold")) {
            currentAnimationLayer.setAdapter(new FadeOutBoldText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtBiggerBold")) {
            currentAnimationLayer.setAdapter(new StepScaleText(currentAnimationLayer, config.txtDesc, model.getTextStyle(config.shotIndex)).setDelayFrames(1));
        } else if (config.getTransiteAniType().equals("AVTransFlashTxtMoveRightLeft")) {
            // Horizontal scrolling text uses the configured font size, and optional margins are
            // applied before it is attached.
            AniTextDecorate textDecorate = new ScrollLeftText(currentAnimationLayer, config.txtDesc, config.txtSize, model.getTextStyle(config.shotIndex));
            // A right margin of -1 means no margins were configured; only that field is tested,
            // and the left margin is applied alongside it.
            if (config.txtMarginRight != -1) {
                textDecorate.setLeftPadding(config.txtMarginLeft);
                textDecorate.setRightPadding(config.txtMarginRight);
            }
            textDecorate.setVerticalCenter(true).setDelayFrames(1);
            currentAnimationLayer.setAdapter(textDecorate);
        } else if (config.getTransiteAniType().startsWith("AniTxtCustomSizeColor")) {
            AniTextDecorate textDecorate = new TextSized(currentAnimationLayer, config.txtDesc, config.txtSize, model.getTextStyle(config.shotIndex));
            if (config.txtMarginRight != -1) {
                textDecorate.setLeftPadding(config.txtMarginLeft);
                textDecorate.setRightPadding(config.txtMarginRight);
            }
            textDecorate.setVerticalCenter(true).setDelayFrames(1);
            currentAnimationLayer.setAdapter(textDecorate);
        }
        // Exactly one layer per frame range, whichever branch ran.
        layers.add(currentAnimationLayer);
    }

    @Override
    public SceneTimeline getTimeline() {
        // Timing comes entirely from the model, so the frame ranges passed to addLayers are those
        // the model's timeline defines.
        return model.getTimeline();
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }
}
