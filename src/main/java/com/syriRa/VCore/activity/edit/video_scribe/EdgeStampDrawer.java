/*
 * Draws one edge-detected image layer as a scribble animation on a canvas. Each drawFrame call
 * first creates the paints on its first use. Once time reaches the animation start and the source
 * bitmap has a positive size, it builds a ScribeRenderer2 from this drawer's paints, offsets and
 * stamp settings and passes it callbacks. The full-frame callback paints the whole source bitmap.
 * The slide-out callback draws a growing prefix of the edge point array and places the stamp
 * bitmap at the next point. The slide-in callback draws nothing. Offset and anchor offset are read
 * on every frame, so the setters take effect on the next drawFrame.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

public class EdgeStampDrawer {
    private final float baseSize;
    private Paint strokePaint;
    /**
     * Holds the source bitmap and a flat x,y point array; both are read on every frame.
     */
    private final EdgePTS edgePoints;
    protected Paint bitmapPaint;
    // 边缘检测显隐动画的起始和结束时间;
    protected float animStartTime;
    protected float animEndTime;

    protected TextControllerInfo textInfo;

    private final float imageOffsetX;
    private final float imageOffsetY;
    private final float stampWidth;
    private final float stampHeight;

    /**
     * Passed to the renderer as its offset on every frame; stays 0 unless setOffset is called.
     */
    private float offset;

    private final Bitmap stampBitmap;

    private final Bitmap maskBitmap;

    protected boolean initialized;


    private float scaleFactor = 1.0f;

    private String strokeColor = "#000000";

    private final float lineWidth;
    private float anchorOffset = 0.0f;

    public EdgeStampDrawer(TextControllerInfo info,  EdgePTS pts, float baseSize, float imageOffsetX,
                           float imageOffsetY, Bitmap stampBitmap, float stampWidth, float stampHeight, Bitmap maskBitmap, String strokeColor, float lineWidth) {
        this.textInfo = info;
        this.baseSize = baseSize;
        this.edgePoints = pts;
        this.animStartTime = info.getAnimateParam().getTxtAniStartTime();
        this.animEndTime = info.getAnimateParam().getTxtAniEndTime();
        this.imageOffsetX = imageOffsetX;
        this.imageOffsetY = imageOffsetY;
        this.stampBitmap = stampBitmap;
        this.stampWidth = stampWidth;
        this.stampHeight = stampHeight;
        this.maskBitmap = maskBitmap;
        this.strokeColor = strokeColor;
        this.lineWidth = lineWidth;
        // Example: baseSize 2 and a layer scale of 0.5 give a stamp scale of 1.
        this.scaleFactor = this.baseSize * this.textInfo.getScale();
    }

    public void drawFrame(final Canvas canvas, final float time) {
        // Paints are created only once, on the first frame. Every later branch passes them to the
        // renderer, so they must exist before any drawing happens.
        if (!initialized) {
            initialized = true;
            initPaints(canvas);
        }

        // Nothing is drawn before the start time, nor when the source bitmap is missing or has no
        // size.
        if (time < animStartTime) {
        } else if (edgePoints.getSrcBitmap() == null) {

        } else if (edgePoints.getSrcBitmap().getWidth() <= 0 || edgePoints.getSrcBitmap().getHeight() <= 0) {
        } else {
            new ScribeRenderer2(canvas, time, edgePoints,
                    stampBitmap, maskBitmap, this.textInfo, bitmapPaint, strokePaint,
                    animStartTime, animEndTime, offset, lineWidth, scaleFactor, baseSize,
                    anchorOffset, imageOffsetX, imageOffsetY, stampWidth, stampHeight,
                    null, new ScribeRenderer2.ScribeAnimListener() {
                @Override
                public void onFrame() {
                    // The bitmap is checked again here, including whether it has been recycled,
                    // because this runs inside the renderer after the outer checks.
                    if (edgePoints.getSrcBitmap() == null) {

                    } else if (edgePoints.getSrcBitmap().isRecycled()) {

                    } else if (edgePoints.getSrcBitmap().getWidth() <= 0 || edgePoints.getSrcBitmap().getHeight() <= 0) {
                    } else {
                        canvas.drawBitmap(edgePoints.getSrcBitmap(), 0, 0, bitmapPaint);
                    }
                }

                @Override
                public void onSlideIn(float spanTime, float timeRatio) {
                }

                @Override
                public void onSlideOut(float spanTime, float timeRatio) {
                    // At full progress, or when there are no edge points, the finished image is
                    // drawn instead of a partial trace.
                    if (spanTime >= 1) {
                        this.onFrame();
                    } else if (edgePoints.getPts() == null) {
                        this.onFrame();
                    } else {
                        // The points are flat x,y pairs, so the count is rounded down to an even
                        // number to keep whole points. Example: 100 floats at spanTime 0.37 give
                        // 37, then 36, which draws 18 points and puts the stamp at indices 36 and
                        // 37.
                        int drawNum = (int) (edgePoints.getPts().length * spanTime);
                        drawNum = (drawNum / 2) * 2;
                        // A count of zero draws nothing yet. A count that reaches the full array
                        // length also draws nothing here, because there is no next point to place
                        // the stamp on.
                        if (drawNum <= 0) {

                        } else if (drawNum >= edgePoints.getPts().length) {

                        } else {
                            canvas.drawPoints(edgePoints.getPts(), 0, drawNum, strokePaint);
                            if (stampBitmap != null) {
                                // The stamp follows the pen tip: the first point after the drawn
                                // prefix, rotated by the layer's rotation angle.
                                ScribeRenderer2.drawBitmapRotated(canvas, edgePoints.getPts()[drawNum], edgePoints.getPts()[drawNum + 1],
                                        stampBitmap, scaleFactor, imageOffsetX, imageOffsetY, textInfo.getRotateAngle());
                            }
                        }

                    }

                }
            });
        }

    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setAnchorOffset(float anchorOffset) {
        this.anchorOffset = anchorOffset;
    }

    /**
     * The canvas argument is not read. The stroke width is fixed at 2 here, and the separate
     * lineWidth value goes only to the renderer.
     */
    protected void initPaints(Canvas canvas) {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor(this.strokeColor));
        strokePaint.setStrokeWidth(2);
    }
}
