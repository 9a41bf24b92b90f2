/*
 * Draws a circular progress ring with an optional white percentage in the middle. A grey
 * full-circle track comes first, then a gradient arc whose sweep is progress divided by
 * maxProgress, starting at twelve o'clock. The constructor reads ring thickness and text
 * visibility from the CircleProgress styleable and converts text stroke and padding to pixels.
 * Callers set maxProgress first, then push values through setProgress, which triggers a redraw.
 * onDraw recomputes all geometry from the measured size on every pass.
 */
package com.brareto.magic_common.VCore.net.download;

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

import com.brareto.magic_common.R;
import com.brareto.magic_common.common.utils.util.DensityUtil;

/**
 * @Description:立体圆形进度条
 */

public class CircleProgressView extends View {
    /**
     * maxProgress stays 0 until setMaxProgress is called, so it must be set before the first draw
     * for the percentage and the sweep to mean anything.
     */
    private float progress, maxProgress;//进度和最大进度
    private float viewWidth, viewHeight;//view宽和高

    private int[] gradientColors = new int[]{0xffbd10e0, 0xfff50d86}; // 进度圆弧的渐变颜色数组

    private final RectF arcRect;//圆弧外形,如用来画圆弧或圆角
    private final Paint arcPaint, textPaint;//arcPaint:画圆弧,textPaint:画文字

    /**
     * These starting values are all replaced in the constructor: stroke from the attribute, text
     * stroke 10 dp and padding 20 dp.
     */
    private int strokeWidth = 16;//设置圆圈宽度
    private int textStrokeWidth = 10;//设置文字宽度
    private int padding = 100;//四边的内边距
    private boolean showText = true;//是否显示文字

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array;
        array = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        // The width in pixels, defaulting to 6 dp, gives the ring thickness.
        float progressWidth = array.getDimension(R.styleable.CircleProgress_progress_line_width, DensityUtil.dp2px(6));
        // Any nonzero progress_text_visibility value hides the percentage; 0 or an absent
        // attribute keeps it.
        if (array.getInt(R.styleable.CircleProgress_progress_text_visibility, 0) != 0)
            showText = false;
        array.recycle();
        arcRect = new RectF();
        arcPaint = new Paint();
        textPaint = new Paint();
        // The pixel width is truncated, so a dimension of 16.8 px gives a 16 px ring.
        strokeWidth = (int) progressWidth;
        textStrokeWidth = DensityUtil.dp2px(10);
        padding = DensityUtil.dp2px(20);

    }

    /**
     * 得到最大进度的值
     *
     * @return
     */
    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * 得到当前进度的值
     *
     * @return
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 为进度设置颜色，会形成渐变;设置字体颜色，可以单独修改控件
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getMeasuredWidth();//得到view的宽度
        viewHeight = getMeasuredHeight();//得到view的高度

        // The BlurMaskFilter used on the progress arc takes effect only on a software layer.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The stroke is centred on the rectangle edge, so insetting by half the stroke plus
        // padding keeps the whole ring inside the view. For a 300 px width, 16 px stroke and 60 px
        // padding, left is 68 and right is 232.
        arcRect.left = strokeWidth / 2 + padding;// 左上角x :偏移padding就是常说的内边距了
        arcRect.top = strokeWidth / 2 + padding;// 左上角y
        arcRect.right = viewWidth - strokeWidth / 2 - padding;// 右下角x
        arcRect.bottom = viewHeight - strokeWidth / 2 - padding;// 右下角y

        if (showText) {//有进度的情况需要画字
            textPaint.setAntiAlias(true);// 消除锯齿
            textPaint.setStrokeWidth(textStrokeWidth); //字体描边粗细


            Typeface font = Typeface.DEFAULT;
            textPaint.setTypeface(font);
            // 字体内容
            // Shown as a share of maxProgress, so 250 of 300 (three files) gives "83%".
            String text = (int) (progress * 100 / maxProgress) + "%";

            // The text is one sixth of the view height. Adding a third of that to the centre line
            // puts the baseline low enough that the digits sit roughly in the middle.
            float realTextSize = viewHeight / 6.0f;
            textPaint.setTextSize(realTextSize);
            int textWidth = (int) textPaint.measureText(text, 0, text.length());


            textPaint.setStyle(Paint.Style.FILL); //绘制完背景后，为字体填充颜色
            textPaint.setColor(Color.WHITE); //设置文本前景色
            //坐标位置 text, viewWidth / 2.0f - textWidth / 2(字体的x坐标), viewHeight / 2.0f + realTextSize / 3(字体的y坐标), textPaint
            canvas.drawText(text, viewWidth / 2.0f - textWidth / 2, viewHeight / 2.0f + realTextSize / 3, textPaint);
        }
        arcPaint.setAntiAlias(true);// 设置画笔的锯齿效果 true是去除
        arcPaint.setColor(Color.parseColor("#979797"));//画笔颜色
        arcPaint.setStrokeWidth(strokeWidth);//画笔大小 就是环形的厚度
        arcPaint.setStyle(Paint.Style.STROKE);//设置画笔为空心
        // 设置画笔风格
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // The same paint carried the gradient and blur from the previous draw, so both are cleared
        // before the grey track is drawn.
        arcPaint.setMaskFilter(null);
        arcPaint.setShader(null);
        canvas.drawArc(arcRect, -90, 360, false, arcPaint); // arcRect是RectF对象,-90 是从哪开始画(3点钟方向为0度)，360 是画多少度

        // For 50 of 100, sweep is 0.5 and the arc covers 180 degrees; any value above maxProgress
        // gives more than a full turn.
        float sweep = progress / maxProgress;

        // 设置画笔风格
        arcPaint.setColor(Color.RED);
        // 设置渐变
        LinearGradient gradientShader = new LinearGradient(viewWidth / 2f, 0, viewWidth / 2f, viewHeight,
                gradientColors, null, Shader.TileMode.MIRROR);//绘制渐变
        // With a shader set, the red color set earlier contributes only its opaque alpha; the
        // gradient runs top to bottom down the centre line.
        arcPaint.setShader(gradientShader);
        // SOLID blur keeps the stroke sharp and adds an 8 px glow around it.
        arcPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        canvas.drawArc(arcRect, -90, sweep * 360, false, arcPaint); // arcRect是RectF对象
    }


    /**
     * 设置最大进度的值
     *
     * @param maxProgress
     */
    public void setMaxProgress(float maxProgress) {
        // This does not call invalidate, so the new maximum shows only on the next draw, for
        // example after setProgress.
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度的值
     *
     * @param progress
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
