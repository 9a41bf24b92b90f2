/*
 * Draws a circular progress ring: a grey full track, a gradient arc with a glow over it starting
 * at twelve o'clock, and optionally the percentage in white at the centre. Callers set maxProgress
 * and progress, and each draw recomputes the ring bounds from the measured size.
 */
package com.syriRa.VCore.net.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.syriRa.VCore.baselib.R;
import com.syrira.common.utils.util.DensityUtils;

public class CircleProgressView extends View {

    private float viewWidth;
    private int[] gradientColors = {0xffbd10e0, 0xfff50d86};
    private float viewHeight;
    private float maxProgress, progress;
    /**
     * These starting values are replaced in the constructor.
     */
    private int strokeWidth = 16, textStrokeWidth = 10, padding = 100;
    private boolean showText = true;
    private final RectF arcRect;
    private final Paint ringPaint;
    private final Paint textPaint;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        // The width falls back to 6dp when the attribute is absent, and any nonzero
        // progress_text_visibility hides the percentage.
        float progress_line_width = typedArray.getDimension(R.styleable.CircleProgress_progress_line_width, DensityUtils.dp2px(6));
        int progress_text_visibility = typedArray.getInt(R.styleable.CircleProgress_progress_text_visibility, 0);
        if (progress_text_visibility != 0) {
            showText = false;
        }
        typedArray.recycle();
        arcRect = new RectF();
        ringPaint = new Paint();
        textPaint = new Paint();
        // The cast truncates to whole pixels, so a 6.5px width becomes 6.
        strokeWidth = (int) progress_line_width;
        textStrokeWidth = DensityUtils.dp2px(10);
        padding = DensityUtils.dp2px(20);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        // Hardware acceleration does not render BlurMaskFilter, so the view switches to a software
        // layer before the glow is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Insetting by half the stroke keeps the thick line inside the padded area. Because
        // strokeWidth / 2 is integer division, a 15px stroke insets by 7 plus padding.
        arcRect.left = strokeWidth / 2 + padding;
        arcRect.top = strokeWidth / 2 + padding;
        arcRect.right = viewWidth - strokeWidth / 2 - padding;
        arcRect.bottom = viewHeight - strokeWidth / 2 - padding;

        if (showText) {
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(textStrokeWidth);
            textPaint.setTypeface(Typeface.DEFAULT);
            // Shown as a share of maxProgress, so 250 of 300 (three files) gives "83%"; the cast
            // truncates, so 99.9 of 100 shows as "99%".
            String finalString = (int) (progress * 100 / maxProgress) + "%";
            // The text height is a sixth of the view height, and the baseline sits a third of that
            // below the centre. A 600px-tall view therefore gets 100px text with its baseline at y
            // 333, which roughly centres the digits.
            float size = viewHeight / 6;
            textPaint.setTextSize(size);
            int finalWidth = (int) textPaint.measureText(finalString, 0, finalString.length());
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(finalString, viewWidth / 2 - finalWidth / 2, viewHeight / 2 + size / 3, textPaint);
        }


        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.parseColor("#979797"));
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // ringPaint is reused for the progress arc, so the gradient and blur left by the previous
        // draw must be cleared before the grey track is drawn.
        ringPaint.setMaskFilter(null);
        ringPaint.setShader(null);
        canvas.drawArc(arcRect, 270, 360, false, ringPaint);


        //arc
        float sweepAngle = progress / maxProgress;
        // sweepAngle is a fraction, not degrees. For example, 30 of 120 gives 0.25, which is drawn
        // as a 90 degree arc from the top to three o'clock.
        ringPaint.setColor(0xffff0000);
        // The gradient runs vertically across the whole view, so the arc shades from the first
        // colour at the top to the second at the bottom.
        Shader lg = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight,
                gradientColors, null, Shader.TileMode.MIRROR);
        ringPaint.setShader(lg);
        ringPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        canvas.drawArc(arcRect, 270, sweepAngle * 360, false, ringPaint);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // This only stores the value, and the ring shows it the next time the view is drawn.
        this.progress = progress;
    }

}
