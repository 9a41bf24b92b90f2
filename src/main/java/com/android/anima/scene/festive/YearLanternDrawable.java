/*
 * Draws the photo description as yellow text on a gradient-filled box with a yellow border, and
 * places a lantern image over the box's left edge. During the appear phase, a PathEraser region
 * covers everything from a moving line to the right edge of the canvas. That line sweeps from the
 * lantern's left edge to the box's right edge. The delay and appear lengths come from the shot's
 * time ratio. onLayout places the lantern; onDrawOverlay starts the erase and draws the box and
 * lantern; onDrawContent sets the erase region for the frame and calls endErase.
 */
package com.android.anima.scene.festive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 描述灯笼
 */

class YearLanternDrawable extends AniTextDecorate {

    /**
     * Gradient stops are 0, 0.4 and 1. The first 40% of the box width is solid startColor, which
     * then blends into endColor at the right edge.
     */
    private String startColor = "#ff0000";
    private String endColor = "#F08080";

    /**
     * Lantern width in design units, scaled against the canvas width in onLayout. The lantern's
     * height follows the bitmap's aspect ratio.
     */
    private int lanternWidthRatio = 70;

    private Paint fillPaint;
    private Paint borderPaint;

    private Bitmap lanternBitmap;

    private RectF bounds;

    private Interpolator interpolator;
    private PathEraser clipper;

    /**
     * Created on the first overlay draw, once leftX, topY and rightX are known from layout. It is
     * not rebuilt afterward, so it keeps the coordinates of that first draw.
     */
    LinearGradient gradient;

    public YearLanternDrawable(AnimationStep scene, ShotImage data, ShotImageTextStyle styleInfo) {
        super(scene, data.getPhotoDesc(), styleInfo);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#fff000"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        setAlignment(1);
        setBottomMargin(74);

        setHorizontalPadding(94);
        setVerticalExtra(12);

        // Adds more room on the left than on the right, where the lantern overlaps the box.
        setLeftExtra(44);
        setRightExtra(20);

        // A ratio below 1 shortens the delay and appear phases in proportion. For example, ratio
        // 0.5 gives a delay of 24 frames and an appear of (int) 9.6 = 9 frames. Otherwise the
        // delay is 48 frames and the appear is (int) 19.2 = 19 frames.
        if (data.getTimeRadio() < 1) {
            setDelayFrames((int) ((float) 48 * data.getTimeRadio()));
            setAppearFrames((int) (19.199999f * data.getTimeRadio()));
        } else {
            setDelayFrames(48);
            setAppearFrames((int) (24 * 0.8f));
        }

        lanternBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.year_txt_lantern);

        clipper = new PathEraser();
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int relativeFrame) {
        super.onDrawContent(canvas, paint, relativeFrame);
        int currentFrame = relativeFrame;
        if (currentFrame < aniDrawable.getAppearFrameCount()) {
            // Distance from the lantern's left edge to the box's right edge. On the last appear
            // frame, (f+1)/count is 1, so the erase region begins exactly at rightX.
            float offsetTarget = rightX - bounds.left;
            float offset = offsetTarget * interpolator.getInterpolation((float) (currentFrame + 1) / aniDrawable.getAppearFrameCount());

            Path path = new Path();
            path.moveTo(canvasWidth, 0);
            path.lineTo(canvasWidth, canvasHeight);
            path.lineTo(bounds.left + offset, canvasHeight);
            path.lineTo(bounds.left + offset, 0);
            path.close();
            // Replacing the path, instead of adding to it, means only the current frame's region
            // is used.
            clipper.replacePath(path);
            clipper.endErase(canvas);
        }

    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int relativeFrame) {
        super.onDrawOverlay(canvas, paint, relativeFrame);
        //瞬时初始化用
        if (gradient == null) {
            gradient = new LinearGradient(leftX, topY, rightX, topY,
                    new int[]{Color.parseColor(startColor), Color.parseColor(startColor),
                            Color.parseColor(endColor)}, new float[]{0, 0.4f, 1}, Shader.TileMode.CLAMP);
            fillPaint.setShader(gradient);
        }

        int currentFrame = relativeFrame;
        if (currentFrame < aniDrawable.getAppearFrameCount()) {
            // Used only while appearing; after that the box and lantern are drawn without erasing.
            clipper.beginErase(canvas);
        }

        RectF content = new RectF(leftX, topY, rightX, bottomY);
        canvas.drawRect(content, fillPaint);
        canvas.drawRect(content, borderPaint);
        canvas.drawBitmap(lanternBitmap, new Rect(0, 0, lanternBitmap.getWidth(), lanternBitmap.getHeight()),
                bounds, paint);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        // Reuses the pillar caption's stroke width so both outlines match.
        borderPaint.setStrokeWidth(AnimationMath.scaleHeight(YearColumnDrawable.strokeWidth, canvasWidth));
        float targetWidth = AnimationMath.scaleHeight(lanternWidthRatio, canvasWidth);
        float targetHeight = targetWidth * lanternBitmap.getHeight() / lanternBitmap.getWidth();

        // One third of the lantern sits left of the box and two thirds over it, with its top
        // aligned to the box. A targetWidth of 90 spans from leftX-30 to leftX+60.
        bounds = new RectF(leftX - targetWidth / 3, topY, leftX + targetWidth * 2 / 3, topY + targetHeight);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // A 19dp size is converted to pixels, then scaled to the canvas width.
        textPaint.setTextSize(AnimationMath.scaleFontSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 19), canvasWidth));
        textPaint.setColor(Color.parseColor("#fff000"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lanternBitmap != null && !lanternBitmap.isRecycled()) {
            lanternBitmap.recycle();
            lanternBitmap = null;
        }
    }

}
