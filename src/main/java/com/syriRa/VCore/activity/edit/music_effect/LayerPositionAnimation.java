/*
 * Moves and scales a layer over time to give a picture a looping motion chosen by animationType.
 * The types are horizontal pans (3, 4), vertical pans (7, 8), a zoom in or out (9, 10), and a
 * small curved wobble around a centred spot (11). The constructor fixes all geometry once: the fit
 * scales and the start and end centre positions, taken from targetRect or, when that is null, from
 * srcRect. Each run call turns the elapsed time into a fraction of the cycle and writes position
 * and size to the layer. Any other type leaves the layer untouched.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

class LayerPositionAnimation extends Animation {
    private final int animationType;
    private final float startX;
    private final float endX;
    private final float startY;
    private final float endY;
    private final float periodMs;
    private final int fps;
    private final float heightScale;
    private final float widthScale;
    private final int layerWidth;
    private final int layerHeight;
    private final int viewHeight;
    private final int viewWidth;
    /**
     * The region to frame. When targetRect is non-null it is used instead of srcRect for centring,
     * so srcRect must be non-null whenever targetRect is null.
     */
    private final Rect srcRect;
    private final Rect targetRect;

    /**
     * Built only for type 11 and read only by that case in run.
     */
    private PathMeasure pathMeasure;
    private final float[] positionTan = new float[2];

    public LayerPositionAnimation(int animationType
            , int fps, float periodMs
            , int viewWidth, int viewHeight,
                                  int layerWidth,
                                  int layerHeight,
                                  Rect srcRect,
                                  Rect targetRect) {
        this.animationType = animationType;
        this.fps = fps;
        //wave图的移动周期
        this.periodMs = periodMs;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        this.layerWidth = layerWidth;
        this.layerHeight = layerHeight;

        this.srcRect = srcRect;
        this.targetRect = targetRect;

        float startX;
        float endX;
        float widthScale;
        float startY;
        float endY;
        float heightScale;
        // Scaling by viewHeight/height fills the view vertically, so the scaled width overflows
        // it; startX and endX are the layer-centre positions at the two ends of the horizontal
        // pan. Expanded, startX is viewWidth/2 + (layerWidth/2 - centerX) * heightScale + (width *
        // heightScale - viewWidth) / 2. That is the position putting the target's centre on the
        // view centre, shifted by half the overflow; endX subtracts that half. The Y pair does the
        // same with widthScale.
        if (targetRect != null) {
            heightScale = 1.0f * viewHeight / targetRect.height();
            this.heightScale = heightScale;
            startX = viewWidth / 2f + (layerWidth / 2f - targetRect.centerX() + (targetRect.width() * heightScale - viewWidth) / heightScale / 2) * heightScale;
            endX = viewWidth / 2f + (layerWidth / 2f - targetRect.centerX() - (targetRect.width() * heightScale - viewWidth) / heightScale / 2) * heightScale;


            widthScale = 1.0f * viewWidth / targetRect.width();
            this.widthScale = widthScale;
            startY = viewHeight / 2f + (layerHeight / 2f - targetRect.centerY() + (targetRect.height() * widthScale - viewHeight) / widthScale / 2) * widthScale;
            endY = viewHeight / 2f + (layerHeight / 2f - targetRect.centerY() - (targetRect.height() * widthScale - viewHeight) / widthScale / 2) * widthScale;
        } else {
            // Example: view 1080x1920 and srcRect 1000x1000 give heightScale 1.92, scaled width
            // 1920 and overflow 840. So startX = 540 - 420 = 120 (layer spans -840..1080, right
            // edges aligned) and endX = 960 (layer spans 0..1920, left edges aligned).
            heightScale = 1.0f * viewHeight / srcRect.height();
            this.heightScale = heightScale;
            //图片宽度拉伸到屏幕大小时的起始位置
            startX = viewWidth / 2f - (srcRect.width() * heightScale - viewWidth) / 2;
            //图片宽度拉伸到屏幕大小时的结束位置
            endX = viewWidth / 2f + (srcRect.width() * heightScale - viewWidth) / 2;

            widthScale = 1.0f * viewWidth / srcRect.width();
            this.widthScale = widthScale;
            startY = viewHeight / 2f - (srcRect.height() * widthScale - viewHeight) / 2;
            endY = viewHeight / 2f + (srcRect.height() * widthScale - viewHeight) / 2;
        }
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;

        //泡泡跑量：沿上下往返的曲线移动
        if (animationType == 11) {
            // Four cubic segments from the path origin: down from y 0 to 10 and 10 to 20 bowing
            // toward x -8, then back up bowing toward x +8. One traversal ends where it began, so
            // run can loop over the measured length, adding these offsets to the centred layer
            // position.
            Path path = new Path();
            path.cubicTo(0, 0, -8, 5, 0, 10);
            path.cubicTo(0, 10, -8, 15, 0, 20);
            path.cubicTo(0, 20, 8, 15, 0, 10);
            path.cubicTo(0, 10, 8, 5, 0, 0);
            pathMeasure = new PathMeasure(path, false);
        }
    }

    @Override
    public void run(Layer layer, long l) {
        float layerX = 0;
        float layerY = 0;
        float layerScale = 0;
        float percent;

        // period is fps * 1,000,000 in the units of l, and time is l wrapped into one period; fps
        // 25 gives period 25,000,000 and halfPeriod 12,500,000. When periodMs exceeds halfPeriod,
        // percent is the wrapped fraction in [0,1). Otherwise percent is l / periodMs / 2 from the
        // unwrapped time, so it keeps growing with l. The cases split their two halves on time <
        // halfPeriod.
        float period = fps * 1000000;
        float timeF = l;
        long time = (long) (timeF % period);
        float halfPeriod = period / 2f;
        if (periodMs > halfPeriod) {
            percent = time / period;
        } else {
            percent = timeF / periodMs / 2f;
        }

        switch (animationType) {
            case 11:
                //泡泡跑量
                layerX = viewWidth / 2f + (layerWidth / 2f - (targetRect != null ? targetRect.centerX() : srcRect.centerX()))*widthScale;
                layerY = viewHeight / 2f + (layerHeight / 2f - (targetRect != null ? targetRect.centerY() : srcRect.centerY()))*widthScale;

                // The loop lasts 1000 * time1 in units of l/1000; fps 20, 30, 40 give 1, 2, 3 and
                // any other fps keeps 2. With fps 30 and l = 1,500,000: 1500 % 2000 = 1500, and
                // 1500 / 1000 / 2 = 0.75, so the offset is read three quarters along the path.
                float time1 = 2;
                switch (fps) {
                    case 20:
                        time1 = 1;
                        break;
                    case 30:
                        time1 = 2;
                        break;
                    case 40:
                        time1 = 3;
                        break;
                }
                float l1 = ((l/1000f) % (1000*time1))/1000/time1 * pathMeasure.getLength();

                // Writes the x,y point at distance l1 into positionTan; no tangent is requested.
                pathMeasure.getPosTan(l1, positionTan, null);
                layerX += positionTan[0];
                layerY += positionTan[1];

                layerScale = widthScale;
                layer.setPosition(layerX, layerY);
                layer.setScaledValue(layerWidth * layerScale, layerHeight * layerScale);
                return;
            case 3:
                //往左扭 再往右。。
                if (time < halfPeriod) {
                    layerX = endX - (endX - startX) * percent * 2;
                } else {
                    layerX = startX + (endX - startX) * (percent - 0.5f) * 2;
                }
                // Keeps the target's vertical centre on the view centre, or simply centres the
                // layer when only srcRect is given.
                layerY = targetRect != null ? viewHeight / 2f + (layerHeight / 2f - targetRect.centerY()) * heightScale : viewHeight / 2f;
                layerScale = heightScale;
                break;
            // Mirror of case 3: startX to endX, then back.
            case 4:
                //往右扭 再往左。。
                if (time < halfPeriod) {
                    layerX = startX + (endX - startX) * percent * 2;
                } else {
                    layerX = endX - (endX - startX) * (percent - 0.5f) * 2;
                }
                layerY = targetRect != null ? viewHeight / 2f + (layerHeight / 2f - targetRect.centerY()) * heightScale : viewHeight / 2f;
                layerScale = heightScale;
                break;
            case 8:
                // Vertical pan from startY to endY and back; case 7 runs the opposite way. The
                // layer is sized by widthScale so it fills the view's width.
                if (time < halfPeriod) {
                    layerY = startY + (endY - startY) * percent * 2;
                } else {
                    layerY = endY - (endY - startY) * (percent - 0.5f) * 2;
                }
                layerX = targetRect != null ? viewWidth / 2f + (layerWidth / 2f - targetRect.centerX()) * widthScale : viewWidth / 2f;
                layerScale = widthScale;
                break;
            case 7:
                if (time < halfPeriod) {
                    layerY = endY - (endY - startY) * percent * 2;
                } else {
                    layerY = startY + (endY - startY) * (percent - 0.5f) * 2;
                }
                layerX = targetRect != null ? viewWidth / 2f + (layerWidth / 2f - targetRect.centerX()) * widthScale : viewWidth / 2f;
                layerScale = widthScale;
                break;
            case 9://放大
                float scale1;
                float scale2;
                float scale3;
                layerX = viewWidth / 2f + (layerWidth / 2f - (targetRect != null ? targetRect.centerX() : srcRect.centerX())) * widthScale;
                layerY = viewHeight / 2f + (layerHeight / 2f - (targetRect != null ? targetRect.centerY() : srcRect.centerY())) * widthScale;
                //1~1.5
                scale1 = 1.0f;
                scale2 = 0.5f;
                // Factor rises linearly from 1.0 to 1.5 over the first half and falls back to 1.0,
                // applied on top of the width-fit size; percent 0.25 gives 1 + 0.5 * 0.5 = 1.25.
                if (time < halfPeriod) {
                    scale3 = scale1 + scale2 * percent * 2;
                } else {
                    scale3 = scale1 + scale2 - scale2 * (percent - 0.5f) * 2;
                }
                layer.setPosition(layerX, layerY);
                layer.setScaledValue(layerWidth * widthScale * scale3, layerHeight * widthScale * scale3);
                return;
            case 10://缩小
                layerX = viewWidth / 2f + (layerWidth / 2f - (targetRect != null ? targetRect.centerX() : srcRect.centerX())) * widthScale;
                layerY = viewHeight / 2f + (layerHeight / 2f - (targetRect != null ? targetRect.centerY() : srcRect.centerY())) * widthScale;
                //1.5~1
                scale1 = 1.5f;
                scale2 = 0.5f;
                // Inverse of case 9: 1.5 down to 1.0 and back; percent 0.75 gives 1.5 - 0.5 + 0.5
                // * 0.25 * 2 = 1.25.
                if (time < halfPeriod) {
                    scale3 = scale1 - (scale2 * percent) * 2;
                } else {
                    scale3 = scale1 - scale2 + (scale2 * (percent - 0.5f)) * 2;
                }
                layer.setPosition(layerX, layerY);
                layer.setScaledValue(layerWidth * widthScale * scale3, layerHeight * widthScale * scale3);
                return;
            default:
                // Unknown types leave the layer as it is.
                return;
        }
        // Shared exit for the pan cases, each sized by the fit scale its branch chose.
        layer.setPosition(layerX, layerY);
        layer.setScaledValue(layerWidth * layerScale, layerHeight * layerScale);
    }
}
