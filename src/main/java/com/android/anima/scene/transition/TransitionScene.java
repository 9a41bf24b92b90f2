/*
 * Builds one card layer for each timeline range. Each card shows an image that cross-fades with an
 * overlay, plus a caption and a 3D flip on entry and exit. The range's anchor indexes the
 * transition configs and images; anchor 0 is the first card and uses the title shot and style. The
 * first card skips the opening fade and flip, and the last card, the final config index, skips the
 * closing ones. The timeline comes from the config's scene sequence.
 */
package com.android.anima.scene.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.RandomTransScene;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.caption.PhotoDescFadeIn;
import com.android.anima.scene.caption.PhotoDescWipe;
import com.android.anima.utils.StringSuffixParser;

import java.util.ArrayList;

public class TransitionScene extends CachingScene {

    private RandomTransScene sceneConfig;

    public TransitionScene(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable sceneData) {
        super(context, imageCache, surfaceView, sceneData);
        // The extra data is cast to RandomTransScene, so any other type makes construction throw
        // ClassCastException.
        sceneConfig = (RandomTransScene) getExtraData();
    }

    @Override
    public void addLayers(FrameRange sceneRange, int trackIndex, ArrayList<AnimationStep> frames) {
        SceneTransConfig sceneTransConfig = sceneConfig.getTransConfigs().get(sceneRange.getAnchor());
        boolean isFirst = sceneRange.getAnchor() == 0;
        boolean isLast = sceneRange.getAnchor() == sceneConfig.getTransConfigs().size() - 1;
        // fore is passed as FadeCardDecorate's overlay and back as its base bitmap, so fore fades
        // out at entry and fades back in at exit.
        Bitmap fore = sceneConfig.loadBitmapDefault(sceneRange.getAnchor());
        Bitmap back = sceneConfig.getFilteredBitmap(sceneRange.getAnchor());
        int durationTotal = sceneRange.getLength();
        int frameDelay = 0;
        if (sceneRange.getAnchor() > 0) {// 非首张图延迟切入帧数
            frameDelay = sceneRange.getCutIn();
        } else {
            // For example, with cut-in 20 and length 100, anchor 0 gets no delay and 120 frames,
            // while later anchors wait 20 frames and get 100.
            durationTotal += sceneRange.getCutIn();// 首张图不延迟，切入帧数计入保持时长
        }
        // 背景图，前景图，延迟，动画帧数，保持帧数，结束帧数
        FadeCardDecorate fadeCardDecorate = new FadeCardDecorate(back, fore, frameDelay, sceneRange.getCutIn(), durationTotal, 0);
        fadeCardDecorate.setSkipAppear(isFirst).setSkipDisappear(isLast);
        frames.add(fadeCardDecorate);
        ShotImage shotImage;
        ShotImageTextStyle style;
        if (sceneRange.getAnchor() == 0) {
            shotImage = sceneConfig.getTitleShot();
            style = sceneConfig.getTitleTextStyle();
        } else {
            // Ranges after the first look up shot and style at anchor + 1.
            shotImage = sceneConfig.getShotImage(sceneRange.getAnchor() + 1);
            style = sceneConfig.getTextStyle(sceneRange.getAnchor() + 1);
        }
        // 图片描述文字
        if (sceneRange.getAnchor() == 0) {
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                // The first card's caption wipes in, later ones fade in over 30 frames; both start
                // without delay, and an empty description adds no caption.
                fadeCardDecorate.setAdapter(new PhotoDescWipe(fadeCardDecorate, shotImage.getPhotoDesc(), style).setDelayFrames(0));
            }
        } else {
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                fadeCardDecorate.setAdapter(new PhotoDescFadeIn(fadeCardDecorate, shotImage.getPhotoDesc(), style).setDelayFrames(0).setAppearFrames(30));
            }
        }

        // The flip's end frame; for example, 100 - 20 gives 80 for a later anchor.
        int endFrame = durationTotal - sceneRange.getCutIn();
        // The flip direction is the integer parsed from the end of the config's transition factor
        // type.
        FlipDecorate flipDecorate = new FlipDecorate(fadeCardDecorate, StringSuffixParser.parseTrailingInt(sceneTransConfig.getTransiteFactorType()));
        flipDecorate.setEndFrame(endFrame).setReversed(isFirst).setSkipEnd(isLast);
        // The flip adapter is attached after the caption adapter.
        fadeCardDecorate.setAdapter(flipDecorate);
    }

    @Override
    public SceneTimeline getTimeline() {
        return sceneConfig.getSceneSequence();
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }
}
