/*
 * Draws the opening frame: a stretched background and border image, then a logo that pops in over
 * the first logoAnimFrames frames and afterwards rests in logoRect, then two fish near the bottom.
 * From logoStartFrame onward it also drives a border effect and draws a thin yellow rectangle. The
 * first draw call runs layout once to size everything from that canvas. borderEffect is used as a
 * pair on each frame: beforeDraw runs ahead of the bitmaps, and replacePath plus afterDraw run
 * after them. The two gated blocks must therefore keep the same condition and order.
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
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.PathEraser;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.CubicBezierInterpolator;

public class StartScene extends AnimationStep {

    /**
     * Design width of the frame border. EndingScene and FireworksScene also read it, so changing
     * it moves their strips too.
     */
    public static int borderWidth = 44;
    public float strokeWidthDp = 2;
    private int sceneWidth;
    private int sceneHeight;
    private float borderInset;
    private float strokeWidth;

    private Bitmap backgroundBitmap;
    private Bitmap borderBitmap;
    private Bitmap logoBitmap;
    private Bitmap leftFishBitmap;
    private Bitmap rightFishBitmap;

    private RectF logoRect;
    private RectF leftFishRect;
    private RectF rightFishRect;

    private PathEraser borderEffect;

    private Paint strokePaint;

    private Interpolator logoInterpolator;

    /**
     * First frame of the border effect and stroke; it does not change when the logo animates.
     */
    private int logoStartFrame = 200;
    private float logoAnimFrames = 20f;

    private boolean initialized = false;

    public StartScene() {
        // Replaces the 20 above, so the logo pops in over frames 0 to 23.
        logoAnimFrames = 24;
        backgroundBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_start_bg);
        borderBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_border);
        logoBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_happy_logo);
        leftFishBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_fish_left);
        rightFishBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_fish_right);

        borderEffect = new PathEraser(null);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#fff000"));

        logoInterpolator = new CubicBezierInterpolator(.17f, .67f, .25f, 1.64f);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (!initialized) {
            initialized = true;
            layout(canvas);
        }

        // Opens the border effect ahead of every bitmap below; the matching afterDraw comes after
        // the fish.
        if (frameIndex >= logoStartFrame) {
            borderEffect.beforeDraw(canvas, paint, frameIndex);
        }

        canvas.drawBitmap(backgroundBitmap,
                new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                new RectF(0, 0, sceneWidth, sceneHeight),
                paint);

        canvas.drawBitmap(borderBitmap,
                new Rect(0, 0, borderBitmap.getWidth(), borderBitmap.getHeight()),
                new RectF(0, 0, sceneWidth, sceneHeight),
                paint);

        if (frameIndex < logoAnimFrames) {
            // The logo is drawn at native size, centered on logoRect and scaled about that center.
            // At progress 1 the scale is logoRect.width() / bitmap width, so the pop-in ends at
            // the size the resting branch draws.
            float scale = logoInterpolator.getInterpolation((frameIndex + 1) / logoAnimFrames) * logoRect.width() / logoBitmap.getWidth();
            canvas.save();
            canvas.scale(scale, scale, logoRect.centerX(), logoRect.centerY());
            canvas.drawBitmap(logoBitmap,
                    logoRect.centerX() - logoBitmap.getWidth() / 2,
                    logoRect.centerY() - logoBitmap.getHeight() / 2,
                    paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(logoBitmap,
                    new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()),
                    logoRect,
                    paint);
        }

        canvas.drawBitmap(leftFishBitmap,
                new Rect(0, 0, leftFishBitmap.getWidth(), leftFishBitmap.getHeight()),
                leftFishRect,
                paint);
        canvas.drawBitmap(rightFishBitmap,
                new Rect(0, 0, rightFishBitmap.getWidth(), rightFishBitmap.getHeight()),
                rightFishRect,
                paint);

        if (frameIndex >= logoStartFrame) {
            // A closed rectangle inset by borderInset on every side, rebuilt each frame and passed
            // to borderEffect before its afterDraw.
            Path borderPath = new Path();
            borderPath.moveTo(borderInset, borderInset);
            borderPath.lineTo(sceneWidth - borderInset, borderInset);
            borderPath.lineTo(sceneWidth - borderInset, sceneHeight - borderInset);
            borderPath.lineTo(borderInset, sceneHeight - borderInset);
            borderPath.close();
            borderEffect.replacePath(borderPath);
            borderEffect.afterDraw(canvas, paint, frameIndex);

            // The stroke rectangle sits 2/3 of the stroke width inside the border path. A stroke
            // is centered on its path, so its outer edge lies one sixth of the width inside: width
            // 3 gives a 2-pixel inset and an outer edge 0.5 pixel inside.
            float borderStrokeWidth = strokeWidth * 2 / 3f;
            Path strokePath = new Path();
            strokePath.moveTo(borderInset + borderStrokeWidth, borderInset + borderStrokeWidth);
            strokePath.lineTo(sceneWidth - borderInset - borderStrokeWidth, borderInset + borderStrokeWidth);
            strokePath.lineTo(sceneWidth - borderInset - borderStrokeWidth, sceneHeight - borderInset - borderStrokeWidth);
            strokePath.lineTo(borderInset + borderStrokeWidth, sceneHeight - borderInset - borderStrokeWidth);
            strokePath.close();
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null and recycled checks let a repeated destroy skip bitmaps already released.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
            borderBitmap = null;
        }

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }

        if (leftFishBitmap != null && !leftFishBitmap.isRecycled()) {
            leftFishBitmap.recycle();
            leftFishBitmap = null;
        }

        if (rightFishBitmap != null && !rightFishBitmap.isRecycled()) {
            rightFishBitmap.recycle();
            rightFishBitmap = null;
        }
    }

    private void layout(Canvas canvas) {
        sceneWidth = canvas.getWidth();
        sceneHeight = canvas.getHeight();
        AnimationMath.scaleHeight(8, sceneHeight);

        borderInset = AnimationMath.scaleWidth(borderWidth, sceneWidth);
        strokeWidth = AnimationMath.scaleWidth(strokeWidthDp, sceneWidth);
        // Set here rather than in the constructor because the width depends on the canvas.
        strokePaint.setStrokeWidth(strokeWidth);

        float logoWidth = AnimationMath.scaleWidth(180f, sceneWidth);
        float logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
        // The logo top sits 110 design units down, and the logo height follows the bitmap's aspect
        // ratio.
        float logoTop = AnimationMath.scaleHeight(110, sceneHeight);

        logoRect = new RectF(sceneWidth / 2 - logoWidth / 2f,
                logoTop,
                sceneWidth / 2 + logoWidth / 2f,
                logoTop + logoHeight);


        float fishWidth = AnimationMath.scaleWidth(55f, sceneWidth);
        // Both fish take their height from the left fish bitmap's aspect ratio.
        float fishHeight = fishWidth * leftFishBitmap.getHeight() / leftFishBitmap.getWidth();
        float fishBottomOffset = AnimationMath.scaleHeight(46, sceneHeight);
        float sideOffset = AnimationMath.scaleWidth(120, sceneWidth);
        // Each fish rect starts fishBottomOffset above the bottom edge and extends fishHeight
        // downward. It sits sideOffset in from its side, and the right one mirrors the left.
        leftFishRect = new RectF(sideOffset,
                sceneHeight - fishBottomOffset,
                sideOffset + fishWidth,
                sceneHeight - fishBottomOffset + fishHeight);
        rightFishRect = new RectF(sceneWidth - sideOffset - fishWidth,
                sceneHeight - fishBottomOffset,
                sceneWidth - sideOffset,
                sceneHeight - fishBottomOffset + fishHeight);
    }

    /**
     * Changes only the frame at which the border effect and stroke begin.
     */
    public void setLogoStartFrame(int logoStartFrame) {
        this.logoStartFrame = logoStartFrame;
    }
}
