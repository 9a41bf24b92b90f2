/*
 * Builds the drawable for each frame range of a scene. The range's anchor picks a background
 * bitmap, a shot and a caption style from the preset. Caption and slide adapters are then
 * attached, and the timeline and a black background are supplied. When a title is shown, anchor 0
 * has no image and later anchors use the bitmap one index back. Otherwise each anchor uses its own
 * bitmap and the following shot.
 */
package com.android.anima.scene.slide2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.config.SceneTransPreset;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;

public class SlideScene extends CachingScene {
    SceneTransPreset config;

    public SlideScene(Context context, ImageCache cache, SurfaceView surfaceView, ScenePreparable extraData) {
        super(context, cache, surfaceView, extraData);
        // The extra data must be a SceneTransPreset, or this cast throws.
        config = (SceneTransPreset) getExtraData();
    }

    @Override
    public void addLayers(final FrameRange scale, int position, ArrayList<AnimationStep> drawables) {
        AnimationStep containerDrawable;
        SceneTransConfig sc = config.getConfigs().get(scale.getAnchor());
        ShotImageTextStyle captionStyle;
        ShotImage shotImage;
        // A title shot is used only when the title text is non-empty and not hidden.
        if (!TextUtils.isEmpty(config.getTitleDesc()) && !config.isHideTitleShot()) {
            //先显示字幕
            Bitmap bg;
            if (scale.getAnchor() == 0) {
                // Anchor 0 has no bitmap; it shows only the title text over the background.
                containerDrawable = new AniDrawEmpty(0, scale.getCutIn(), scale.getLength(), 0, null);
            } else {
                // The bitmap index lags the anchor by one, because anchor 0 is taken by the title.
                bg = config.loadBitmapDefault(scale.getAnchor() - 1);
                containerDrawable = new CenteredBitmapDecorate(bg, 0, scale.getCutIn(), scale.getLength(), 0);
            }
            //shot
            if (scale.getAnchor() == 0) {
                shotImage = config.getShotImage(0);
                captionStyle = config.getTextStyle(0);
            } else {
                shotImage = config.getShotImage(scale.getAnchor());
                captionStyle = config.getTextStyle(scale.getAnchor());
            }
        } else {
            //先显示封面
            Bitmap bg = config.loadBitmapDefault(scale.getAnchor());
            containerDrawable = new CenteredBitmapDecorate(bg, 0, scale.getCutIn(), scale.getLength(), 0);
            // With no title shot, the text comes from the next shot after the bitmap's index.
            shotImage = config.getShotImage(scale.getAnchor() + 1);
            captionStyle = config.getTextStyle(scale.getAnchor() + 1);
        }

        drawables.add(containerDrawable);
        //add text desc
        if (scale.getAnchor() == 0) {
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                // When the title is hidden, anchor 0's description uses the caption style.
                // Otherwise it is centered vertically as title text.
                if (config.isHideTitleShot()) {
                    containerDrawable.setAdapter(new CaptionDecorate(containerDrawable, shotImage.getPhotoDesc(), captionStyle));
                } else {
                    containerDrawable.setAdapter(new AniTextDecorate(containerDrawable, shotImage.getPhotoDesc(), captionStyle)
                            .setVerticalCenter(true));
                }
            }
        } else {
            //add text desc
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                containerDrawable.setAdapter(new CaptionDecorate(containerDrawable,shotImage.getPhotoDesc(),captionStyle));
            }
            //滑动效果
            containerDrawable.setAdapter(new SlideDecorate(containerDrawable, null));
        }

        //部分分镜 产生移动效果添加滑动特效
        if (config.getFrameSpans().containsKey(scale.getAnchor())) {
            // Anchors listed in the frame spans also get a slide-out over their own span window.
            containerDrawable.setAdapter(new SlideDecorate(containerDrawable, config.getFrameSpans().get(scale.getAnchor())));
        }
    }

    @Override
    public SceneTimeline getTimeline() {
        return config.getScene();
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }
}
