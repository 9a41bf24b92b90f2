/*
 * A View that draws a round progress ring. It draws a grey full circle, then a gradient arc
 * starting at twelve o'clock that sweeps progress/maxProgress of 360 degrees, with an optional
 * white percent label in the middle. Line width and label visibility come from XML attributes. The
 * setters only store values and do not invalidate, so a new value shows on the next redraw.
 */
package com.brareto.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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

import com.brareto.ui.R;

/**
 * detail：自定义圆弧进度条
 */
public class CircleProgressView extends View {
    private boolean showText = true;

    private float progress;
    private float maxProgress;
    private float viewWidth;
    private float viewHeight;
    /**
     * Runs top to bottom down the view through LinearGradient with mirror tiling.
     */
    private int[] gradientColors = {0xFFBD10E0, 0xFFF50D86};
    private int strokeWidth = 16;
    private int textStrokeWidth = 10;
    /**
     * The gap between the view edge and the ring. The constructor replaces it with 20dp.
     */
    private int inset = 100;
    private final RectF arcBounds;
    private final Paint arcPaint;
    private final Paint textPaint;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        float lineWidth = typedArray.getDimension(R.styleable.CircleProgressView_ui_progress_line_width, dpToPx(6));
        // A value of 0, also the default, shows the label; any other value hides it.
        int textVisibility = typedArray.getInt(R.styleable.CircleProgressView_ui_progress_text_visibility, 0);
        showText = textVisibility == 0;
        typedArray.recycle();

        arcBounds = new RectF();
        arcPaint = new Paint();
        textPaint = new Paint();

        // Rounds to the nearest pixel. Example: 6dp at density 2.0 is 12.0, stored as 12.
        strokeWidth = (int) (lineWidth + 0.5f);
        textStrokeWidth = dpToPx(10);
        inset = dpToPx(20);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    //将dp值转换为px值，保证尺寸大小不变
    private static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 6dp at density 2.75
        // gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // BlurMaskFilter, used for the progress arc, only renders on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Pulls the ring in by the inset plus half the stroke, using integer division, so the
        // stroke stays inside the view. Example: width 400, stroke 16 and inset 40 give left 48
        // and right 352.
        arcBounds.left = strokeWidth / 2 + inset;
        arcBounds.top = strokeWidth / 2 + inset;
        arcBounds.right = viewWidth - strokeWidth / 2 - inset;
        arcBounds.bottom = viewHeight - strokeWidth / 2 - inset;

        if (showText) {
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(textStrokeWidth);
            textPaint.setTypeface(Typeface.DEFAULT);

            // Shows the raw progress truncated to an int, not its share of maxProgress. For
            // example 45.7 shows "45%" whatever the maximum is.
            String percentText = (int) progress + "%";
            // The size is a sixth of the height. The x value subtracts half the measured width to
            // centre the text, and the baseline moves down a third of the size to look vertically
            // centred.
            float textSize = viewHeight / 6;
            textPaint.setTextSize(textSize);
            int textLength = (int) textPaint.measureText(percentText, 0, percentText.length());
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(percentText, viewWidth / 2 - textLength / 2, viewHeight / 2 + textSize / 3, textPaint);
        }

        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.parseColor("#979797"));
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Clears the shader and blur left on this reused paint by the previous frame's progress
        // arc.
        arcPaint.setMaskFilter(null);
        arcPaint.setShader(null);
        canvas.drawArc(arcBounds, -90, 360, false, arcPaint);

        // Example: progress 30 with max 120 gives 0.25, a 90 degree sweep. When maxProgress is 0,
        // float division gives infinity or NaN instead of throwing.
        float sweepAngle = progress / maxProgress;

        arcPaint.setColor(Color.RED);
        Shader backgroundShader = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight, gradientColors, null, Shader.TileMode.MIRROR);
        arcPaint.setShader(backgroundShader);
        // SOLID blur keeps the stroke opaque and adds an 8px glow outside it.
        arcPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        canvas.drawArc(arcBounds, -90, 360 * sweepAngle, false, arcPaint);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
