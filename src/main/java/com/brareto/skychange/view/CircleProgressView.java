/*
 * Draws a circular progress ring: a grey full circle as the track, then a gradient arc clockwise
 * from the top covering progress / maxProgress of the circle, with an optional centred percentage
 * label. Line width and label visibility come from the SkyCircleProgress XML attributes.
 * setProgress and setMaxProgress only store values, so callers must invalidate the view for a
 * change to show; every onDraw recomputes the layout from the measured size.
 */
package com.brareto.skychange.view;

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

import com.brareto.skychange.R;
import com.brareto.skychange.util.DisplayUtil;

public class CircleProgressView extends View {

    private float viewHeight;
    private float viewWidth;
    // 圆弧画笔
    private final Paint arcPaint;
    // 设置圆弧的范围
    private final RectF arcRect;
    /**
     * Top and bottom colours of the vertical gradient on the progress arc.
     */
    private int[] gradientColors = new int[]{0xffbd10e0, 0xfff50d86};

    private float maxProgress; //最大刻度。0到此刻度相当于整个圆的1圈。如果为40，则代表0-40为一圈
    private float progress;//进度
    /**
     * These field defaults are replaced in the constructor by the attribute or dp-based values.
     */
    private int strokeWidth = 16;
    private int textStrokeWidth = 10;


    private int padding = 100;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SkyCircleProgress);
        // Defaults to 6 dp when the attribute is absent; getDimension already returns pixels.
        float strokeWidth = typedArray.getDimension(R.styleable.SkyCircleProgress_progress_line_width_sky, DisplayUtil.dpToPx(6));
        int textVisibility = typedArray.getInt(R.styleable.SkyCircleProgress_progress_text_visibility_sky, 0);
        // Any non-zero value hides the label; 0 or an absent attribute keeps it.
        if (textVisibility != 0) showText = false;
        //回收typedArray
        typedArray.recycle();//typedArray使用后应该及时recycle，防止内存泄露。
        arcRect = new RectF();
        arcPaint = new Paint();
        textPaint = new Paint();

        // Truncated to whole pixels, e.g. 16.5 becomes 16.
        this.strokeWidth = (int) strokeWidth;
        this.textStrokeWidth = DisplayUtil.dpToPx(10);
        // 20 dp of space between each view edge and the ring.
        this.padding = DisplayUtil.dpToPx(20);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // BlurMaskFilter, used for the progress arc, is not supported under hardware acceleration,
        // hence the software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        //设定好圆圈的大小范围
        arcRect.left = strokeWidth / 2 + padding; // 左上角x
        arcRect.top = strokeWidth / 2 + padding; // 左上角y
        arcRect.right = viewWidth - strokeWidth / 2 - padding; // 右下角x
        arcRect.bottom = viewHeight - strokeWidth / 2 - padding; // 右下角y

        //绘制文字
        if (showText) {
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(textStrokeWidth);
            textPaint.setTypeface(Typeface.DEFAULT); // 文字字体
            // Shows progress truncated plus a percent sign, e.g. 42.9 shows "42%", whatever
            // maxProgress is.
            String centerText = (int) progress + "%";
            // Text size is a sixth of the height; the baseline sits a third of that below centre,
            // e.g. height 300 gives size 50 and baseline about 166.7.
            float dimensionV = viewHeight / 6;
            textPaint.setTextSize(dimensionV);// 文字大小
            int x = (int) textPaint.measureText(centerText, 0, centerText.length());
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            // Starts the text half its measured width left of centre so it is centred
            // horizontally.
            canvas.drawText(centerText, (viewWidth / 2 - (x / 2)), (viewHeight / 2 + dimensionV / 3), textPaint);
        }

        // 画灰色底条
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.parseColor("#979797")); // 设置圆环的颜色
        arcPaint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        arcPaint.setStyle(Paint.Style.STROKE); // 设置空心
        arcPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆环的末端为圆形
        // The paint still carries the previous frame's filter and gradient, so both are cleared
        // before drawing the grey track.
        arcPaint.setMaskFilter(null); //清除滤镜
        arcPaint.setShader(null); //清除渐变
        // Angle -90 is twelve o'clock; a 360 sweep draws the full track.
        canvas.drawArc(arcRect, -90, 360, false, arcPaint);

        //画进度
        float percent = (progress / maxProgress);
        arcPaint.setColor(Color.RED);
        // The gradient runs top to bottom along the vertical centre line, spanning the full view
        // height.
        LinearGradient shader = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight, gradientColors, null, Shader.TileMode.MIRROR);
        arcPaint.setShader(shader); //设置渐变
        // A SOLID blur of radius 8 adds a glow outside the stroke while keeping the stroke itself
        // sharp.
        arcPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));//添加滤镜
        // Sweep is 360 times the fraction, clockwise from the top: progress 30 of 40 sweeps 270
        // degrees, and progress above maxProgress sweeps past a full circle.
        canvas.drawArc(arcRect, -90, 360 * percent, false, arcPaint); // 根据进度画圆弧
    }


    /**
     * Shown by default; only the XML attribute in the constructor can turn it off.
     */
    private boolean showText = true;
    /**
     * 画笔对象
     */
    private final Paint textPaint;
}
