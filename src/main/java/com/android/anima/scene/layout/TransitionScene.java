/*
 * Builds the layer stack for one photo, the frame range's anchor, from the PieceDiamondPreset
 * passed as extra data. It always adds a face-cropped photo step, then attaches caption,
 * transition and blurred overlay steps according to that photo's SceneTransConfig, and the last
 * photo also gets a flare layer. Steps go into aniTrackList in the order created, and the timeline
 * comes straight from the preset.
 */
package com.android.anima.scene.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.PieceDiamondPreset;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.effect.AlphaAdapter;
import com.android.anima.scene.effects.FaceCropScene;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

/**
 * 效果:转场场景（为每个画面添加图片、文字及转场效果图层）
 */
public class TransitionScene extends CachingScene {

    PieceDiamondPreset dataSource;

    public TransitionScene(Context context, ImageCache cache, SurfaceView surfaceview, ScenePreparable preparable) {
        super(context, cache, surfaceview, preparable);
        // The extra data must be a PieceDiamondPreset; any other type fails here with a
        // ClassCastException.
        this.dataSource = (PieceDiamondPreset) getExtraData();
    }

    @Override
    public void addLayers(FrameRange frameRange, int aniStartTime, ArrayList<AnimationStep> aniTrackList) {

        SceneTransConfig sceneTransConfig = dataSource.getConfigs().get(frameRange.getAnchor());
        int cutinframes = frameRange.getCutIn();
        // Holds the range's length in frames, not a pixel size.
        int width = frameRange.getLength();

        Bitmap bitmap = dataSource.loadBitmapDefault(frameRange.getAnchor());
        final int anchor;
        AnimationStep baseAnim = new FaceCropScene(bitmap,
                0, cutinframes, width, 0,
                dataSource.getImagePath(frameRange.getAnchor()));
        aniTrackList.add(baseAnim);

        ShotImage shotImage;
        ShotImageTextStyle shotImageTextStyle;
        // Anchor 0 uses the title shot and style; every other anchor reads shot and style at
        // anchor + 1.
        if (frameRange.getAnchor() == 0) {
            shotImage = dataSource.getTitleShot();
            shotImageTextStyle = dataSource.getTitleTextStyle();
        } else {
            anchor = frameRange.getAnchor();
            shotImage = dataSource.getShotImage(anchor + 1);
            shotImageTextStyle = dataSource.getTextStyle(anchor + 1);
        }
        // A null or missing flag counts as no art, since equalsIgnoreCase returns false for null.
        boolean hasArt = "YES".equalsIgnoreCase(sceneTransConfig.getIsHasArt());
        // 已取得的模糊位图，后面的模糊图层复用
        Bitmap filteredBitmap = null;

        // 转场是否有图片文字之间的转场效果
        if (hasArt) {
            // Only anchor 0 gets extra layers in the art case; other anchors with art keep just
            // the plain photo step.
            if (frameRange.getAnchor() == 0) {
                if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                    // The blurred bitmap for photo 0 backs both the bar and diamond layers and is
                    // kept in filteredBitmap so the span layer below reuses it.
                    Bitmap blur = dataSource.getFilteredBitmap(0);
                    AnimationStep baseAnim2 = new FaceCropScene(blur, 0, cutinframes, width, 0, dataSource.getImagePath(frameRange.getAnchor()));
                    BarEffect effectTrack2 = new BarEffect(baseAnim2, shotImage, shotImageTextStyle);
                    baseAnim2.setAdapter(effectTrack2);
                    aniTrackList.add(baseAnim2);
                    filteredBitmap = blur;
                    // Reassigning baseAnim does not alter the steps already in the list; it only
                    // names the new diamond step.
                    baseAnim = new FaceCropScene(blur, 0, cutinframes, width, 0,
                            dataSource.getImagePath(frameRange.getAnchor()));
                    DiamondEffect diamondEffect = new DiamondEffect(baseAnim,
                            shotImage, shotImageTextStyle);
                    baseAnim.setAdapter(diamondEffect);
                    aniTrackList.add(baseAnim);
                }
                if (dataSource.getFrameSpans().containsKey(frameRange.getAnchor())) {
                    final AnimationStep blurImageStep;
                    Bitmap bitmap1 = filteredBitmap;
                    if (bitmap1 == null) {
                        bitmap1 = dataSource.getFilteredBitmap(0);
                    }
                    PieceDiamondPreset.BlurFrameSpan blurFrameSpan = dataSource.getFrameSpans().get(frameRange.getAnchor());
                    blurImageStep = new FaceCropScene(bitmap1, 0, cutinframes, width, 0, dataSource.getImagePath(frameRange.getAnchor()));
                    aniTrackList.add(blurImageStep);
                    // Blur spans fade in with FadeInAdapter; other spans use FadeDecorate, both
                    // with the span's duration and begin offset.
                    if (blurFrameSpan.blurImage) {
                        FadeInAdapter effect = new FadeInAdapter(blurImageStep, blurFrameSpan.transiteDuration, blurFrameSpan.beginOffset);
                        blurImageStep.setAdapter(effect);
                    } else {
                        FadeDecorate effect = new FadeDecorate(blurImageStep, blurFrameSpan.transiteDuration, blurFrameSpan.beginOffset);
                        blurImageStep.setAdapter(effect);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                // The caption adapter is set on the photo step before any transition adapter below
                // is set on that same step.
                PhotoDescriptionAdapter adapter = new PhotoDescriptionAdapter(baseAnim, shotImage, shotImageTextStyle);
                baseAnim.setAdapter(adapter);
            }

            String transiteAniType = sceneTransConfig.getTransiteFactorType();
            // The blur case tests transiteFactorType, while the fog and wipe cases below test
            // transiteAniType.
            if (transiteAniType.startsWith("AVSceneTransiteAniBlurImageNormal")) {
                // The sharp photo fades in late via BlurImageAdapter while a blurred copy on top
                // fades to partial alpha and back out.
                BlurImageAdapter effectTrack2 = new BlurImageAdapter(baseAnim,
                        sceneTransConfig.getTransiteDuration());
                baseAnim.setAdapter(effectTrack2);
                // 淡入淡出效果

                filteredBitmap = dataSource.getFilteredBitmap(frameRange
                        .getAnchor());
                baseAnim = new FaceCropScene(filteredBitmap, 0, cutinframes, width, 0,
                        dataSource.getImagePath(frameRange.getAnchor()));
                FadeInOutAdapter effect = new FadeInOutAdapter(baseAnim, sceneTransConfig.getTransiteDuration());
                baseAnim.setAdapter(effect);
                aniTrackList.add(baseAnim);

            } else {
                if (sceneTransConfig.getTransiteAniType().startsWith("AVSceneTransiteRomanticFogEffect")) {
                    // The direction comes from the trailing integer of the factor type;
                    // FogTransition maps values outside 0..3 to 0.
                    FogTransition effect = new FogTransition(baseAnim, StringSuffixParser.parseTrailingInt(sceneTransConfig.getTransiteFactorType()));
                    baseAnim.setAdapter(effect);
                } else {
                    if (sceneTransConfig.getTransiteAniType().startsWith("AVSceneTransiteBothBlureMaskMove")) {
                        // The sharp photo and a blurred copy each get a wipe with the same
                        // duration and direction, one with false and one with true.
                        WipeDecorate effect = new WipeDecorate(baseAnim, sceneTransConfig.getTransiteDuration(),false, StringSuffixParser.parseTrailingInt(sceneTransConfig.getTransiteFactorType()));
                        baseAnim.setAdapter(effect);
                        filteredBitmap = dataSource.getFilteredBitmap(frameRange.getAnchor());

                        baseAnim = new FaceCropScene(filteredBitmap, 0, cutinframes, width, 0,
                                dataSource.getImagePath(frameRange.getAnchor()));
                        effect = new WipeDecorate(baseAnim, sceneTransConfig.getTransiteDuration(), true, StringSuffixParser.parseTrailingInt(sceneTransConfig.getTransiteFactorType()));
                        baseAnim.setAdapter(effect);
                        aniTrackList.add(baseAnim);
                    } else if (sceneTransConfig.getTransiteFactorType().startsWith("AVAniBaseFadeInOutHasDuration")) {
                        baseAnim.setAdapter(new AlphaAdapter(baseAnim));
                    } else {
                        baseAnim.setAdapter(new AlphaAdapter(baseAnim));
                    }
                }
            }
            if (dataSource.getFrameSpans().containsKey(frameRange.getAnchor())) {
                PieceDiamondPreset.BlurFrameSpan blurFrameSpan = dataSource.getFrameSpans().get(frameRange.getAnchor());
                // Reuses the blurred bitmap already loaded by the blur or wipe branch, loading it
                // only if neither ran.
                Bitmap blurBitmap = filteredBitmap;
                if (blurBitmap == null) {
                    blurBitmap = dataSource.getFilteredBitmap(frameRange.getAnchor());
                }
                baseAnim = new FaceCropScene(blurBitmap, 0, cutinframes, width, 0, dataSource.getImagePath(frameRange.getAnchor()));
                if (blurFrameSpan.blurImage) {
                    FadeInAdapter effect = new FadeInAdapter(baseAnim, blurFrameSpan.transiteDuration, blurFrameSpan.beginOffset);
                    baseAnim.setAdapter(effect);
                } else {
                    FadeDecorate effect = new FadeDecorate(baseAnim, blurFrameSpan.transiteDuration, blurFrameSpan.beginOffset);
                    baseAnim.setAdapter(effect);
                }
                aniTrackList.add(baseAnim);
            }
        }
        // Only the last photo gets a flare layer; its first argument is the scene frame count less
        // aniStartTime and the flare's length, e.g. 300 - 240 - 30 = 30.
        if (frameRange.getAnchor() == dataSource.getPhotoCount() - 1) {
            AniDrawEmpty aniDrawEmptyTrack = new AniDrawEmpty(getFrameCount() - aniStartTime - FlareDecorate.frameCount, 0, 0, FlareDecorate.frameCount, null);
            FlareDecorate effect = new FlareDecorate(aniDrawEmptyTrack);
            aniDrawEmptyTrack.setAdapter(effect);
            aniTrackList.add(aniDrawEmptyTrack);
        }
    }

    @Override
    public SceneTimeline getTimeline() {
        return dataSource.getScene();
    }
}
