package com.android.anima.scene.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

/**
 * Caption band with top and bottom edge lines.
 * <ol>
 *   <li>Reveal: the translucent band is wiped in through a {@link PathEraser} clip.</li>
 *   <li>Fill: the band turns opaque from the left.</li>
 *   <li>Text: the caption is revealed from left to right.</li>
 * </ol>
 * All timings are scaled by the photo's time ratio (capped at 1).
 */
public class SlideLineDecorate extends AniTextDecorate {
    private float timeRatio; //timing scale from the photo's time ratio, at most 1
    private int slideInFrames; //frames the band takes to wipe in
    private int holdFrames; //frames the band takes to fill in
    private int fadeFrames; //frames of the text reveal
    public int fillAlpha = 178;
    public int strokeAlpha = 220;
    public float strokeWidth = 3f;
    private Paint fillPaint;
    private Paint strokePaint;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelerateInterpolator; //ease-in/ease-out of the band wipe
    private PathEraser sweepHelper; //sweep transitor path

    /** Builds band fill/stroke paints, sets the delay, margins and paddings. */
    public SlideLineDecorate(AnimationStep _ap, ShotImage _st, ShotImageTextStyle _style) {
        super(_ap,_st.getPhotoDesc(), _style);
        // Ratios above 1 are capped, so no phase runs longer than its base length. At ratio 1,
        // slideInFrames is (int) 13.5 = 13 and fadeFrames is 7; at 0.5 they are 6 and 3.
        if (_st.getTimeRadio()<1) {
            timeRatio = _st.getTimeRadio();
        } else {
            timeRatio = 1f;
        }
        slideInFrames = (int) (45 * 0.3f * timeRatio);
        // drawText measures its sweep from slideInFrames but stops at holdFrames + fadeFrames, so
        // these two must stay equal.
        holdFrames = slideInFrames;
        fadeFrames = (int) (7.2f * timeRatio);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(BitmapEffects.withAlpha(Color.BLACK, fillAlpha));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(BitmapEffects.withAlpha(Color.WHITE, strokeAlpha));
        // The delay is the wrapped step's appear frame count plus 7.2 scaled frames, truncated.
        setDelayFrames((int) (_ap.getAppearFrameCount() + timeRatio * 7.2f));
        setBottomMargin(30);
        setHorizontalExtra(20);
        setVerticalExtra(20);
        // Captions under 12 characters get the wider padding; the description must be non-null
        // here.
        if (_st.getPhotoDesc().length() < 12)
            setHorizontalPadding(120);
        else
            setHorizontalPadding(30);
        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        sweepHelper = new PathEraser(null);
    }

    /** Fills the band rect in canvas coordinates. */
    private void drawFillRect(Canvas canvas) {
        Path path = new Path();
        path.moveTo(leftX, topY);
        path.lineTo(rightX, topY);
        path.lineTo(rightX, bottomY);
        path.lineTo(leftX, bottomY);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    /** Strokes the top and bottom band edges. */
    private void drawStrokeLines(Canvas canvas) {
        Path path = new Path();
        path.moveTo(leftX, bottomY);
        path.lineTo(rightX, bottomY);
        canvas.drawPath(path, strokePaint);

        Path path1 = new Path();
        path1.moveTo(leftX, topY);
        path1.lineTo(rightX, topY);
        canvas.drawPath(path1, strokePaint);
    }

    /** Wipes the band in with ease-in/ease-out, then fills it in linearly from the left. */
    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int mframe) {
        super.onDrawOverlay(canvas, paint, mframe);
        // Frames 0 to slideInFrames - 1 wipe, the next holdFrames fill, and later frames show a
        // steady band. A zero-length phase (ratio below about 0.074) is skipped, so there is no
        // division by zero.
        if (mframe<slideInFrames) {
            sweepHelper.beforeDraw(canvas, paint, mframe);
            // step reaches exactly 1 on the last wipe frame.
            float step = (float) (mframe+1)/ slideInFrames;//introduce movement.
            float to = boxWidth * accelerateInterpolator.getInterpolation(step);
            Path path  = new Path();
            path.moveTo(leftX+to, 0);
            path.lineTo(rightX, 0);
            path.lineTo(rightX, canvasHeight);
            path.lineTo(leftX+to, canvasHeight);
            path.close();
            sweepHelper.replacePath(path);
            // fillPaint keeps its alpha across frames, so every branch sets it; here the band is
            // at half alpha, 178 / 2 = 89.
            fillPaint.setAlpha(fillAlpha/2);
            drawFillRect(canvas);
            drawStrokeLines(canvas);
            sweepHelper.afterDraw(canvas, paint, mframe);
        } else if (mframe < slideInFrames +holdFrames){ //band fills in from the left
            float step = (float) (mframe-slideInFrames+1)/ holdFrames;
            float to = boxWidth * linearInterpolator.getInterpolation(step);
            fillPaint.setAlpha(fillAlpha);
            // The opaque part grows from leftX; the rest of the band stays at half alpha.
            canvas.drawRect(leftX, topY, leftX+to, bottomY, fillPaint);
            fillPaint.setAlpha(fillAlpha/2);
            canvas.drawRect(leftX+to, topY, rightX, bottomY, fillPaint);
            drawStrokeLines(canvas);
        } else {
            fillPaint.setAlpha(fillAlpha);
            drawFillRect(canvas);
            drawStrokeLines(canvas);
        }
    }


    /** Hidden until the band arrives, then reveals the text through a path sweeping across the box. */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int mframe) {
        if (mframe<slideInFrames) {
            //text stays hidden while the band wipes in
            return;
        }
        // The sweep runs for fadeFrames frames starting at slideInFrames, overlapping the band
        // fill; with fadeFrames 0 this branch never runs.
        if (mframe < holdFrames + fadeFrames) {
            sweepHelper.beforeDraw(canvas, paint, mframe); //text sweep in

            // Only the first line's width is used, and the sweep starts at the left edge of that
            // line centred in the box. For example, leftX 100, rightX 500, width 200 and step 0.5
            // give to = 300.
            float textWidth = getLayout().getLineWidth(0);
            float firstTextLeft = (leftX+rightX)/2-textWidth/2;
            float step = (float) (mframe-slideInFrames+1)/ fadeFrames;
            float to = firstTextLeft + textWidth * linearInterpolator.getInterpolation(step);
            Path path  = new Path();
            path.moveTo(to, topY);
            path.lineTo(rightX, topY);
            path.lineTo(rightX, bottomY);
            path.lineTo(to, bottomY);
            path.close();
            sweepHelper.replacePath(path);

            super.drawText(canvas, paint, mframe);
            sweepHelper.afterDraw(canvas, paint, mframe);
        } else {
            super.drawText(canvas, paint, mframe);
        }
    }

    /** Scales stroke width to canvas size and applies it to the band stroke paint. */
    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        // Recomputed on each layout so the 3-unit stroke follows the canvas width.
        strokePaint.setStrokeWidth(AnimationMath.scaleHeight(strokeWidth, canvasWidth));
    }

    /** One-time setup that adjusts the bottom margin. */
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        adjustBottomMargin(false);
    }
}
