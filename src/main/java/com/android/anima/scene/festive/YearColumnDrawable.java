/*
 * Draws a caption box with a pillar image on each side. The box is a red rectangle with a yellow
 * outline whose corners step inward, and the text is shown in yellow. During the appear phase the
 * two pillars slide outward from the box's centre line toward its edges. Two shrinking strips,
 * which start at the edges and move toward the centre, are handed to a PathEraser. onLayout turns
 * the design sizes into canvas sizes. onDrawOverlay calls clipper.beforeDraw and draws the box;
 * onDrawContent adds the strips, calls clipper.afterDraw and draws the pillars.
 */
package com.android.anima.scene.festive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;

/**
 * 柱子 + 文字框.
 */
class YearColumnDrawable extends AniTextDecorate {

    /**
     * Design-unit width, scaled against the canvas width in onLayout. It is static and
     * YearLanternDrawable reads it for its border, so changing it changes both outlines.
     */
    public static float strokeWidth = 2;
    /**
     * The inset of the outline from the filled box, and the side of each stepped corner notch.
     * Both are design units that onLayout scales into scaledMargin and scaledCorner.
     */
    public float margin = 5;
    public float cornerSize = 20;

    private Paint fillPaint;
    private Paint strokePaint;
    private float scaledCorner;
    private float scaledMargin;

    /**
     * Makes the pillars taller than the text. With textHeight 100, scaledHeight is 120, and the
     * pillars reach 10 above topY and 10 below bottomY.
     */
    public float scaleFactor = 1.2f;
    private float scaledHeight;
    private float bitmapOffsetY;
    private float bitmapWidth;

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Interpolator interpolator;
    private PathEraser clipper;
    /**
     * The constructor overwrites this with 18. The pillars are not drawn before this frame, and
     * until then the erase strips keep their full half-box width.
     */
    private float appearStartFrame = 15;//柱子开始移动的帧

    public YearColumnDrawable(AnimationStep scene, String text, ShotImageTextStyle textStyle) {
        super(scene, text, textStyle);
        appearStartFrame = 18;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ff0000"));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#fff000"));

        // Layout spacing handed to the base class; onLayout reads the box bounds it produces.
        setHorizontalPadding(80);
        setVerticalExtra(40);
        setHorizontalExtra(30);
        setBottomMargin(70);
        setAppearFrames(60);

        // Both pillar bitmaps are decoded once per instance and released in onDestroy.
        leftBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.year_column_left);
        rightBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.year_column_right);

        interpolator = new AccelerateDecelerateInterpolator();
        clipper = new PathEraser(null);
    }


    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int relativeFrame) {
        super.onDrawContent(canvas, paint, relativeFrame);
        int currentFrame = relativeFrame;
        if (currentFrame < aniDrawable.getAppearFrameCount()) {
            float offsetTarget = boxWidth;//带移出画布外
            float offset = 0;
            if (currentFrame >= appearStartFrame) {
                // appearStartFrame is a float, so this division is not truncated. With 60 appear
                // frames and a start of 18, frame 18 gives 1/42 and frame 59 gives 42/42 = 1, so
                // offset reaches boxWidth/2 on the last appear frame.
                float radio = interpolator.getInterpolation((1 + currentFrame - appearStartFrame)
                        / (aniDrawable.getAppearFrameCount() - appearStartFrame));
                offset = offsetTarget * radio / 2;
            }
            // Left erase strip, from leftX to boxWidth/2 - offset to its right. It narrows to zero
            // width as offset grows.
            Path leftPath = new Path();
            leftPath.moveTo(leftX , topY);
            leftPath.lineTo(leftX + boxWidth / 2f - offset , topY);
            leftPath.lineTo(leftX + boxWidth / 2f - offset , bottomY);
            leftPath.lineTo(leftX , bottomY);
            leftPath.close();
            // Mirror of the left strip, measured leftward from rightX.
            Path rightPath = new Path();
            rightPath.moveTo(rightX , topY);
            rightPath.lineTo(rightX - boxWidth / 2f + offset , topY);
            rightPath.lineTo(rightX - boxWidth / 2f + offset , bottomY);
            rightPath.lineTo(rightX , bottomY);
            rightPath.close();
            clipper.addErasePath(leftPath);
            clipper.addErasePath(rightPath);
            clipper.afterDraw(canvas, paint, currentFrame);
            // The pillar shift is boxWidth/2 - offset. It starts at the centre line and falls to
            // 0, which matches the resting position drawn after the appear phase.
            if (currentFrame > appearStartFrame - 1) {
                drawColumns(canvas, paint, (boxWidth / 2f) - offset);
            }
        } else {
            drawColumns(canvas, paint, 0);
        }

    }

    /**
     * Fills the box bounds, then strokes a closed twelve-point outline inset by scaledMargin. At
     * each corner the outline steps scaledCorner inward, so the corners appear notched instead of
     * square.
     */
    private void drawHighlightFrame(Canvas canvas) {
        RectF inner = new RectF(leftX, topY, rightX, bottomY);
        canvas.drawRect(inner, fillPaint);
        Path stroke = new Path();
        stroke.moveTo(leftX + scaledMargin + scaledCorner, topY + scaledMargin);
        stroke.lineTo(rightX - scaledMargin - scaledCorner, topY + scaledMargin);
        stroke.lineTo(rightX - scaledMargin - scaledCorner, topY + scaledMargin + scaledCorner);
        stroke.lineTo(rightX - scaledMargin, topY + scaledMargin + scaledCorner);
        stroke.lineTo(rightX - scaledMargin, bottomY - scaledMargin - scaledCorner);
        stroke.lineTo(rightX - scaledMargin - scaledCorner, bottomY - scaledMargin - scaledCorner);
        stroke.lineTo(rightX - scaledMargin - scaledCorner, bottomY - scaledMargin);
        stroke.lineTo(leftX + scaledMargin + scaledCorner, bottomY - scaledMargin);
        stroke.lineTo(leftX + scaledMargin + scaledCorner, bottomY - scaledMargin - scaledCorner);
        stroke.lineTo(leftX + scaledMargin, bottomY - scaledMargin - scaledCorner);
        stroke.lineTo(leftX + scaledMargin, topY + scaledMargin + scaledCorner);
        stroke.lineTo(leftX + scaledMargin + scaledCorner, topY + scaledMargin + scaledCorner);
        stroke.close();
        canvas.drawPath(stroke, strokePaint);
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int relativeFrame) {
        super.drawText(canvas, paint, relativeFrame);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int relativeFrame) {
        super.onDrawOverlay(canvas, paint, relativeFrame);

        int currentFrame = relativeFrame;
        if (currentFrame < aniDrawable.getAppearFrameCount()) {
            // Runs only during the appear phase, the same frames in which onDrawContent adds the
            // erase strips and calls afterDraw.
            clipper.beforeDraw(canvas, paint, currentFrame);
            drawHighlightFrame(canvas);
        } else {
            drawHighlightFrame(canvas);
        }
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        // Every size is scaled by canvas width, so the stroke, notch and margin stay in proportion
        // across output resolutions.
        strokePaint.setStrokeWidth(AnimationMath.scaleHeight(strokeWidth, canvasWidth));
        scaledCorner = AnimationMath.scaleHeight(cornerSize, canvasWidth);
        scaledMargin = AnimationMath.scaleHeight(margin, canvasWidth);

        scaledHeight = textHeight * scaleFactor;
        // Half of the extra pillar height, added above and below the box. With a scaleFactor of
        // 1.2 this is 0.1 × textHeight.
        bitmapOffsetY = textHeight * (scaleFactor - 1) / 2;
        // Keeps the bitmap's aspect ratio at the new height. A 40×200 bitmap with scaledHeight 120
        // gives a width of 24. The right pillar uses this same width.
        bitmapWidth = leftBitmap.getWidth() * scaledHeight / leftBitmap.getHeight();
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Set after super.initOnce so the yellow text colour is the one that takes effect.
        textPaint.setColor(Color.parseColor("#fff000"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after recycle makes a second onDestroy call skip the recycle.
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            leftBitmap.recycle();
            leftBitmap = null;
        }

        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
    }

    /**
     * xScrollOffset moves each pillar toward the centre. The left pillar's right edge sits at
     * leftX + xScrollOffset, and the right pillar's left edge sits at rightX - xScrollOffset.
     */
    private void drawColumns(Canvas canvas, Paint paint, float xScrollOffset) {
        RectF leftBounds = new RectF(leftX - bitmapWidth + xScrollOffset,
                topY - bitmapOffsetY, leftX + xScrollOffset, bottomY + bitmapOffsetY);
        canvas.drawBitmap(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()),
                leftBounds, paint);

        RectF rightBounds = new RectF(rightX - xScrollOffset,
                topY - bitmapOffsetY, rightX + bitmapWidth - xScrollOffset, bottomY + bitmapOffsetY);
        canvas.drawBitmap(rightBitmap, new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()),
                rightBounds, paint);
    }
}
