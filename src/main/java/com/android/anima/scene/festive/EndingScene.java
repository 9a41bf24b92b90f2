/*
 * Draws the closing sequence after the base frame. For the first fadeFrames frames, two background
 * halves slide in from the sides to meet at the center, inside borderEffect's beginErase/endErase
 * pair. After that the halves stay at rest while the logo pops in for logoFrames frames, and then
 * it sits in logoRect. initOnce derives every rect from the canvas size and must run before
 * afterDraw, which reads them on each frame.
 */
package com.android.anima.scene.festive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.CubicBezierInterpolator;

public class EndingScene extends AniDecorateAdapter {
    /**
     * Length of the slide-in phase; it is public static because FireworksScene waits this many
     * frames before drawing sparks.
     */
    public static int fadeFrames = 24;

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap logoBitmap;

    private Interpolator fadeOutInterpolator;
    private Interpolator logoInterpolator;

    private RectF leftRect;
    private RectF rightRect;
    private RectF logoRect;
    /**
     * The constructor overrides this with 24, so the logo pop-in runs on frames 24 to 47.
     */
    private float logoFrames = 20f;
    private int logoWidth = 280;

    private float borderWidth;

    private PathEraser borderEffect;

    public EndingScene(AnimationStep animationStep) {
        super(animationStep);
        logoFrames = 24;
        leftBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_end_bg_left);

        rightBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_end_bg_right);

        logoBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_end_logo);

        borderEffect = new PathEraser();
        fadeOutInterpolator = new AccelerateDecelerateInterpolator();
        logoInterpolator = new CubicBezierInterpolator(.17f, .67f, .25f, 1.64f);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // This is the same scaleWidth call StartScene.layout makes, so both scenes get the same
        // inset for an equal canvas width.
        borderWidth = AnimationMath.scaleWidth(StartScene.borderWidth, canvasWidth);

        leftRect = new RectF(borderWidth, borderWidth, canvasWidth / 2f, canvasHeight - borderWidth);
        rightRect = new RectF(canvasWidth / 2f, borderWidth, canvasWidth - borderWidth, canvasHeight - borderWidth);

        float logoWidth = AnimationMath.scaleWidth(this.logoWidth, canvasWidth);
        float logoHeight = logoWidth * this.logoBitmap.getHeight() / this.logoBitmap.getWidth();
        // (600 - 280) / 2 is integer arithmetic, giving 160 design units before scaling to the
        // canvas height.
        float logoTop = AnimationMath.scaleHeight((600 - this.logoWidth) / 2, canvasHeight);
        logoRect = new RectF(canvasWidth / 2f - logoWidth / 2f,
                logoTop,
                canvasWidth / 2f + logoWidth / 2f,
                logoTop + logoHeight);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            rightBitmap.recycle();
            rightBitmap = null;
        }

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
    }

    /**
     * An XOffset of 0 places both halves exactly in leftRect and rightRect; larger offsets push
     * them apart and open a gap at the center.
     */
    private void drawSides(Canvas canvas, Paint paint, float XOffset) {

        canvas.drawBitmap(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()),
                new RectF(leftRect.left - XOffset, leftRect.top, leftRect.right - XOffset, leftRect.bottom), paint);

        canvas.drawBitmap(rightBitmap, new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight()),
                new RectF(rightRect.left + XOffset, rightRect.top, rightRect.right + XOffset, rightRect.bottom), paint);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < fadeFrames) {
            // The matching endErase is reached through drawBorders, so the two halves are drawn
            // between the pair.
            borderEffect.beginErase(canvas);
            // Offset = half width × (1 − eased progress). Progress (frameIndex + 1) / 24 reaches 1
            // on frame 23, giving offset 0, so the halves meet before the rest phase starts. On
            // frame 0 the offset is nearly the full half width.
            float XOffset = leftRect.width() - leftRect.width() * fadeOutInterpolator.getInterpolation((frameIndex + 1) / (float) fadeFrames);
            drawSides(canvas, paint, XOffset);
            drawBorders(canvas);
        } else {
            drawSides(canvas, paint, 0f);
            if (frameIndex < fadeFrames + logoFrames) {
                int startFrame = frameIndex - fadeFrames;
                // Example: frame 30 gives startFrame 6 and raw progress 7/24 before easing.
                float progress = logoInterpolator.getInterpolation((startFrame + 1) / logoFrames);
                int alpha = (int) (progress * 255);
                paint.setAlpha(alpha > 255 ? 255 : alpha);
                // At progress 1 this scale draws the bitmap at logoRect's width. The drawing is
                // centered on the canvas center and scaled about that point.
                float logoScale = logoRect.width() * progress / logoBitmap.getWidth();

                canvas.save();
                canvas.scale(logoScale, logoScale, canvasWidth / 2f, canvasHeight / 2f);
                canvas.drawBitmap(logoBitmap, canvasWidth / 2f - logoBitmap.getWidth() / 2, canvasHeight / 2f - logoBitmap.getHeight() / 2, paint);
                canvas.restore();
                // Restores full opacity because the same paint is used for later drawing.
                paint.setAlpha(255);
            } else {
                canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()), logoRect, paint);
            }
        }
    }

    /**
     * Builds full-height strips of borderWidth along the left and right canvas edges and passes
     * them to borderEffect before closing the pair. The paths are rebuilt on every call.
     */
    private void drawBorders(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, canvasHeight);
        path.lineTo(borderWidth, canvasHeight);
        path.lineTo(borderWidth, 0);
        path.close();
        Path path1 = new Path();
        path1.moveTo(canvasWidth, 0);
        path1.lineTo(canvasWidth, canvasHeight);
        path1.lineTo(canvasWidth - borderWidth, canvasHeight);
        path1.lineTo(canvasWidth - borderWidth, 0);
        path1.close();
        borderEffect.addErasePath(path);
        borderEffect.addErasePath(path1);
        borderEffect.endErase(canvas);
    }
}
