/*
 * Shows a year title between photos. A top image and a bottom image slide in from the top and
 * bottom edges until they meet at the vertical centre, hold while the text fades in and out, then
 * slide back apart. The phases run in order: appear, keep, then disappear. Each lasts
 * transitionPadding, 32 and transitionPadding frames as set here, and nothing is drawn after them.
 * While the images are moving, a PathEraser is given the strips of height barHeight along the top
 * and bottom edges. onLayout sizes those strips and each half-screen area from
 * StartScene.borderWidth.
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
import com.android.anima.utils.DensityUtils;

/**
 * 黑条 + 文字对应的动画
 */

class YearTransitionDrawable extends AniTextDecorate {

    private float barHeight;
    /**
     * Static so YearScene can delay each photo by the same length as this appear phase.
     */
    public static int transitionPadding = 16;

    //图片和对应矩阵
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;

    private RectF topBounds;
    private RectF bottomBounds;

    private Interpolator interpolator;
    private PathEraser clipper;

    public YearTransitionDrawable(AnimationStep scene, String text, ShotImageTextStyle style) {
        super(scene, text, style);
        topBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.year_trans_top);
        bottomBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.year_trans_bottom);

        setVerticalCenter(true);
        setAppearFrames(transitionPadding);
        setKeepFrames(32);
        setDisappearFrames(transitionPadding);
        interpolator = new AccelerateDecelerateInterpolator();
        clipper = new PathEraser();
    }

    /**
     * The strips are the full canvas width and barHeight tall, one at each vertical edge. They are
     * the only paths handed to the clipper, and endErase is called once both are added.
     */
    private void drawBars(Canvas canvas) {
        Path top = new Path();
        top.moveTo(0, 0);
        top.lineTo(canvasWidth, 0);
        top.lineTo(canvasWidth, barHeight);
        top.lineTo(0, barHeight);
        top.close();
        Path bottom = new Path();
        bottom.moveTo(0, canvasHeight);
        bottom.lineTo(canvasWidth, canvasHeight);
        bottom.lineTo(canvasWidth, canvasHeight - barHeight);
        bottom.lineTo(0, canvasHeight - barHeight);
        bottom.close();
        clipper.addErasePath(top);
        clipper.addErasePath(bottom);
        clipper.endErase(canvas);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int relativeFrame) {
        super.onDrawContent(canvas, paint, relativeFrame);

    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int relativeFrame) {
        super.onDrawOverlay(canvas, paint, relativeFrame);

        int currentFrame = relativeFrame;
        if (currentFrame < aniDrawable.getAppearFrameCount()) {
            clipper.beginErase(canvas);
            // The offset starts near the full half-height, which puts each image almost out past
            // its edge, and eases to 0 on the last appear frame.
            float radio = interpolator.getInterpolation((float) (currentFrame + 1) / aniDrawable.getAppearFrameCount());
            // With a half-height of 500 and an eased ratio of 0.25, the offset is 375, so the top
            // image is drawn 375 above its resting place.
            float offset = topBounds.height() - topBounds.height() * radio;
            drawBitmapsAt(canvas, paint, offset);
            drawBars(canvas);
        } else if (currentFrame < aniDrawable.getKeepFrameCount() + aniDrawable.getAppearFrameCount()) {
            drawBitmapsAt(canvas, paint, 0);
        } else if (currentFrame < aniDrawable.getKeepFrameCount() + aniDrawable.getAppearFrameCount() + aniDrawable.getDisappearFrameCount()) {
            clipper.beginErase(canvas);
            // The mirror of the appear phase. The frame count restarts at disappear's first frame,
            // and on its last frame the ratio is 1 and the images move a full half-height off.
            float radio = interpolator.getInterpolation((float) (currentFrame + 1 - aniDrawable.getKeepFrameCount() -
                    aniDrawable.getAppearFrameCount()) / aniDrawable.getDisappearFrameCount());
            float offset = topBounds.height() * radio;
            drawBitmapsAt(canvas, paint, offset);
            drawBars(canvas);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int relativeFrame) {
        int currentFrame = relativeFrame;
        // Text is drawn only during the keep phase, not while the images are moving.
        if (currentFrame < aniDrawable.getAppearFrameCount() || currentFrame >= aniDrawable.getKeepFrameCount() + aniDrawable.getAppearFrameCount()) {
            return;
        }
        int alpha = 255;
        // Fades over 4 frames at each end of the keep phase, using integer arithmetic. With 16
        // appear and 32 keep frames: frame 16 gives alpha 63 and frame 19 gives 255. At the end,
        // frame 44 gives 191 and frame 47 gives 0.
        if (currentFrame - aniDrawable.getAppearFrameCount() < 4) {
            alpha = 255 * (currentFrame + 1 - aniDrawable.getAppearFrameCount()) / 4;
        } else if (aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount() - currentFrame - 1 < 4) {
            alpha = 255 * (aniDrawable.getAppearFrameCount() + aniDrawable.getKeepFrameCount() - currentFrame - 1) / 4;
        }
        textPaint.setAlpha(alpha);
        super.drawText(canvas, paint, relativeFrame);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        // Bar height comes from StartScene's border width and is scaled by canvas width.
        barHeight = AnimationMath.scaleHeight(StartScene.borderWidth, canvasWidth);

        // Each image area is inset by barHeight on its outer sides and meets the other exactly at
        // canvasHeight/2.
        topBounds = new RectF(barHeight, barHeight, canvasWidth - barHeight, canvasHeight / 2f);
        bottomBounds = new RectF(barHeight, canvasHeight / 2f, canvasWidth - barHeight,
                canvasHeight - barHeight);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // A 60dp size is converted to pixels, then scaled to the canvas width.
        textPaint.setTextSize(AnimationMath.scaleFontSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 60), canvasWidth));
        textPaint.setColor(Color.parseColor("#fff000"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
            topBitmap = null;
        }

        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
    }

    /**
     * Moves the top image up and the bottom image down by the same offset, so the two open and
     * close symmetrically about the centre line.
     */
    private void drawBitmapsAt(Canvas canvas, Paint paint, float offset) {
        canvas.drawBitmap(topBitmap, new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight()),
                new RectF(topBounds.left, topBounds.top - offset, topBounds.right, topBounds.bottom - offset), paint);

        canvas.drawBitmap(bottomBitmap, new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight()),
                new RectF(bottomBounds.left, bottomBounds.top + offset, bottomBounds.right, bottomBounds.bottom + offset), paint);
    }
}
