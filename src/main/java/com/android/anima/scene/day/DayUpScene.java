/*
 * Builds the layers of a day scene and draws its shared frame. For each cut, addLayers looks up
 * the cut's SceneDayUpConfig by anchor and creates a centred bitmap layer. It attaches a heart
 * intro on the first cut; on later cuts it attaches a caption plus transition adapters chosen by
 * string type. Every layer ends with a cover mask. Each frame, onBeforeDraw decodes the cover when
 * needed and draws the phone background before the layers. clearFrames recycles the cover, which
 * forces a fresh decode on the next draw.
 */
package com.android.anima.scene.day;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.config.DayUpScenes;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.SceneDayUpConfig;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;

import java.util.ArrayList;

public class DayUpScene extends CachingScene {
    Bitmap coverBitmap;
    DayUpScenes model;
    DayLayoutConfig layoutConfig;
    DayBackgroundDecorate phoneFrame;
    public DayUpScene(Context context, ImageCache cache, SurfaceView mParentView, ScenePreparable info) {
        super(context, cache, mParentView, info);
        // The extra data must be a DayUpScenes, or this cast throws.
        model = (DayUpScenes) getExtraData();
        layoutConfig = new DayLayoutConfig();
    }

    @Override
    public void addLayers(FrameRange cutParam, int timelineCount, ArrayList<AnimationStep> lightAnimationList) {

        // The cut's anchor indexes into the day configs; config.bmpIndex selects the photo, and
        // the photo after it supplies the caption text and style.
        SceneDayUpConfig config = model.getDayUpConfigs().get(cutParam.getAnchor());
        AnimationStep baseLayer = new BitmapCenterDecorate(layoutConfig, model.loadBitmapDefault(config.bmpIndex), 0, cutParam.getCutIn(), cutParam.getLength(), 0);
        // Anchor 0 gets the heart and phone-icon intro, which carries photo 0's description as its
        // text.
        if (cutParam.getAnchor() == 0) {
            baseLayer.setAdapter(new HeartConnectLayer(baseLayer, model.getShotImage(0).getPhotoDesc(), model.getTextStyle(0), layoutConfig));
        } else {

            // AniDayReverse is excluded here because for that type the caption is attached after
            // ReverseFlipDecorate below; an empty description adds no caption.
            if (!"AniDayReverse".equals(config.getTransiteAniType()) && !TextUtils.isEmpty(model.getShotImage(config.bmpIndex + 1).getPhotoDesc())) {
                baseLayer.setAdapter(new CaptionTextLayer(layoutConfig, baseLayer, model.getShotImage(config.bmpIndex + 1).getPhotoDesc(), model.getTextStyle(config.bmpIndex + 1)));
            }
            // The first four branches test getTransiteFactorType and the rest test
            // getTransiteAniType, so a matching factor type wins and at most one branch runs.
            if ("AniDayTransScaleBigWhiteMask".equals(config.getTransiteFactorType())) {

                // 1 / (190 + 170) is 1/360, about 0.00278, which is larger than the 1/600 passed
                // for AniDayNoTrans.
                baseLayer.setAdapter(new ZoomDecorate(baseLayer, (1f / (190 + 170))));
                baseLayer.setAdapter(new WhiteMaskAdapter(baseLayer));

            } else if ("AniDayTransScaleBigOnly".equals(config.getTransiteFactorType())) {

                baseLayer.setAdapter(new ZoomDecorate(baseLayer, (1f / (190 + 170))));

            } else if ("AniDayTransRotateWithMask".equals(config.getTransiteFactorType())) {

                baseLayer.setAdapter(new FlashTextLayer(baseLayer, "Beautiful", layoutConfig));
                baseLayer.setAdapter(new HalfSlideDecorate(baseLayer));
                // This mask is attached with setUseLayer(false), unlike the mask that every layer
                // receives at the end.
                baseLayer.setAdapter(new MaskDecorate(layoutConfig, coverBitmap, baseLayer).setUseLayer(false));
                // This branch and the next add the appearing rotation; the outgoing rotation is
                // added further down when isNextRotate is set.
                baseLayer.setAdapter(new DayUpRotateAdapter(baseLayer, config, true));

            } else if ("AniDayTransRotateOnly".equals(config.getTransiteFactorType())) {

                baseLayer.setAdapter(new DayUpRotateAdapter(baseLayer, config, true));

            } else if ("AniDayTransCutFour".equals(config.getTransiteAniType())) {

                baseLayer.setAdapter(new SlideSplitDecorate(baseLayer, layoutConfig));
                baseLayer.setAdapter(new MaskDecorate(layoutConfig, coverBitmap, baseLayer).setUseLayer(false));

            } else if ("AniDayTransPushFromBottom".equals(config.getTransiteAniType())) {

                baseLayer.setAdapter(new StripeDecorate(baseLayer, layoutConfig));

            } else if ("AniDayTransCutTwoTopBottom".equals(config.getTransiteAniType())) {

                baseLayer.setAdapter(new VerticalSplitDecorate(baseLayer));

            } else if ("AniDayNoTrans".equals(config.getTransiteAniType())) {

                baseLayer.setAdapter(new ZoomDecorate(baseLayer, (1f / 600)));

            } else if ("AniDayReverse".equals(config.getTransiteAniType())) {

                baseLayer.setAdapter(new ReverseFlipDecorate(baseLayer, config, layoutConfig));

            }

            if ("AniDayReverse".equals(config.getTransiteAniType()) && !TextUtils.isEmpty(model.getShotImage(config.bmpIndex + 1).getPhotoDesc())) {
                baseLayer.setAdapter(new CaptionTextLayer(layoutConfig, baseLayer, model.getShotImage(config.bmpIndex + 1).getPhotoDesc(), model.getTextStyle(config.bmpIndex + 1)));
            }

            // -1 means no mask color
            if (config.maskColor != -1) {
                baseLayer.setAdapter(new ColorFillDecorate(baseLayer, config.maskColor));
            }

            if (config.isNextRotate) {
                // The outgoing rotation runs from config.nextBeginFrame for 35% of
                // config.nextAppearFrame.
                baseLayer.setAdapter(new DayUpRotateAdapter(baseLayer, config, false));
            }

        }

        // Every layer, the first one included, ends with a cover mask.
        baseLayer.setAdapter(new MaskDecorate(layoutConfig, coverBitmap, baseLayer));

        lightAnimationList.add(baseLayer);
    }

    @Override
    public void onBeforeDraw(Canvas canvas, Paint paint, int currentFrame) {
        super.onBeforeDraw(canvas, paint, currentFrame);
        // Decoding again after recycling matters because clearFrames recycles the cover and sets
        // it to null.
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            coverBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_cover);
        }
        if (phoneFrame == null) {
            Bitmap frameBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_phone_bg);
            // The phone frame is created only once and keeps the frame count that the scene has at
            // that moment.
            phoneFrame = new DayBackgroundDecorate(model.getScaleCurve(), layoutConfig, frameBitmap, 0, 24, getFrameCount(), 0);
        }
        // It is drawn before the scene's layers on every frame.
        phoneFrame.drawAdapter(canvas, paint, currentFrame);
    }

    @Override
    public void clearFrames() {
        super.clearFrames();
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public int getBackgroundColor() {
        // Black fills whatever the phone frame and layers leave uncovered.
        return Color.BLACK;
    }

    @Override
    public SceneTimeline getTimeline() {
        return model.getSceneList();
    }
}
