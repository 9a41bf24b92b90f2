/*
 * Builds the animation steps for one frame range of a photo slideshow. It reads that range's
 * transition config, bitmap, shot and text style from the extra-data provider. It matches the
 * config's type strings by prefix to pick the main photo step, then attaches a caption or
 * transition adapter to it. For the last range it also appends a closing step. The timeline that
 * drives these calls comes from the same provider.
 */
package com.android.anima.scene.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.effects.FaceCropScene;
import com.android.anima.scene.layout.FlareDecorate;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

/**
 * Scene that builds the animation steps of each photo, with its transition,
 * caption decoration and the closing step, from the configs of a
 * {@code RandomTransitionBuilder}.
 */
public class PhotoScene extends com.android.anima.scene.CachingScene {
    /**
     * Field initializers run after the superclass constructor returns, so getExtraData() is read
     * at that point; the cast throws ClassCastException if the extra data is not a
     * RandomTransitionBuilder.
     */
    com.android.anima.config.RandomTransitionBuilder provider = (com.android.anima.config.RandomTransitionBuilder) getExtraData();

    public PhotoScene(Context _context, com.android.anima.ImageCache _imageCache, SurfaceView _videoview, com.android.anima.config.option.ScenePreparable _scenePrepareCallBack) {
        super(_context, _imageCache, _videoview, _scenePrepareCallBack);
    }

    /** Instantiates and attaches the decorate(s) for one timeline range. */
    @Override
    public void addLayers(com.android.anima.scene.FrameRange range, int totalframes, ArrayList<com.android.anima.AnimationStep> elements) {
        // The range's anchor is the index used for this range's config, bitmap and image path.
        SceneTransConfig config = provider.getConfigs().get(range.getAnchor());
        Bitmap mFrom = provider.loadBitmapDefault(range.getAnchor());
        ShotImage st;
        ShotImageTextStyle style;
        // Anchor 0 uses the title shot and title style; every other anchor reads shot and style at
        // anchor + 1.
        if (range.getAnchor() == 0) {
            st = provider.getTitleShot();
            style = provider.getTitleTextStyle();
        } else {
            st = provider.getShotImage(range.getAnchor() + 1);
            style = provider.getTextStyle(range.getAnchor() + 1);
        }
        com.android.anima.AnimationStep from = null;
        // Branches are tested in order with startsWith, so the first matching prefix wins and any
        // suffix after it is ignored.
        if (config.getSceneFactorType().startsWith("AVScaleSlowCenterOut")) {
            from = new ZoomInDecorate(mFrom, 0 ,range.getCutIn(), range.getLength(), 0);
        } else if (config.getSceneAniType().startsWith("AVSceneAniBeforeMoreColorShow")) {
            if (config.getSceneFactorType().startsWith("AVSAniMoreColorLayerHorizontalLayout")
                    || config.getSceneFactorType().startsWith("AVSAniMoreColorLayerVerticalLayout")) {
                // The horizontal and vertical layouts depend on orientation; a square bitmap
                // (width == height) matches neither, leaves from null and falls through to the
                // fallback below.
                if (mFrom.getWidth() > mFrom.getHeight()) {
                    // The strip layouts receive the range marker where the other decorates receive
                    // the range length.
                    from = new StripSlideDecorate(mFrom, st, 0 ,range.getCutIn(), range.getMarker(), 0);
                } else if (mFrom.getWidth() < mFrom.getHeight()) {
                    from = new StripeRevealDecorate(mFrom, st, 0 ,range.getCutIn(), range.getMarker(), 0);
                }
            } else if (config.getSceneFactorType().startsWith("AVSAniMoreColorLayerSudokuLayout")) {
                from = new MosaicTileDecorate(mFrom, st, 0 ,range.getCutIn(), range.getLength(), 0);
            } else if (config.getSceneFactorType().startsWith("AVSAniMoreColorLayer3DMoveInOut")) {
                from = new SlideBoxDecorate(mFrom, st, 0 ,range.getCutIn(), range.getLength(), 0);
            } else if (config.getSceneFactorType().startsWith("AVSAniMoreColorLayerSidewaysSudokuLayout")) {
                from = new NineGridDecorate(mFrom, st, 0 ,range.getCutIn(), range.getLength(), 0);
            } else if (config.getSceneFactorType().startsWith("AVSAniMoreColorLayerThreeColorBarUpDownIn")) {
                from = new ColorBarDecorate(mFrom, st, 0 ,range.getCutIn(), range.getLength(), 0);
            }
        }else if (config.getSceneFactorType().startsWith("AVSACameraPathStartEnd")) {
            from = new FaceCropScene(mFrom, 0 ,range.getCutIn(), range.getLength(), 0, provider.getImagePath(range.getAnchor()));
        }
        // Fallback for any config with no matching prefix, an unmatched MoreColor factor type, or
        // a square bitmap in a strip layout.
        if (from == null) {
            from = new FaceCropScene(mFrom, 0 , range.getCutIn(), range.getLength(), 0, provider.getImagePath(range.getAnchor()));
        }
        // The title range gets only the stripe caption, and only when the description is
        // non-empty; it never gets a transition adapter.
        if (range.getAnchor() == 0){
            if (!TextUtils.isEmpty(st.getPhotoDesc()))
                from.setAdapter(new TextStripeDecorate(from, st, style));
        } else {
            if (config.getTransiteAniType().startsWith("AVSceneTransiteAniColorCoverPushNextEndOpen")) {
                // The transition factor type ends in a number; its trailing integer is parsed and
                // passed to the wipe.
                from.setAdapter(new ColorWipeDecorate(from, st, StringSuffixParser.parseTrailingInt(config.getTransiteFactorType())));
            } else if (config.getTransiteAniType().startsWith("AVSceneTransiteAniPushBeforeColor")) {
                from.setAdapter(new FadeWipeDecorate(from, StringSuffixParser.parseTrailingInt(config.getTransiteFactorType())));
            }
            if (!TextUtils.isEmpty(st.getPhotoDesc()))
                from.setAdapter(new SlideLineDecorate(from, st, style));
        }
        elements.add(from);

        // Only the range whose anchor equals renderer.size() - 1 appends the closing step.
        if (range.getAnchor() == renderer.size() - 1) {
            // The first argument is the frame count minus totalframes minus maxFrames scaled by
            // the shot's time ratio, truncated to int; for example, 300 - 0 - 30 * 0.5 gives 285.
            // Here st is the last range's shot.
            com.android.anima.AnimationStep decoreff = new AniDrawEmpty((int) (getFrameCount() - totalframes - SlantWipeDecorate.maxFrames * st.getTimeRadio()), 0,0,FlareDecorate.frameCount, null);
            decoreff.setAdapter(new SlantWipeDecorate(decoreff, st));
            elements.add(decoreff);
        }
    }

    /** Returns the timeline built by {@code RandomTransitionBuilder}. */
    @Override
    public com.android.anima.scene.SceneTimeline getTimeline() {
        // The same provider supplies the configs read in addLayers.
        return provider.getSceneSequence();
    }
}
