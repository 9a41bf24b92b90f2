/*
 * A view that fills the largest circle that fits its size with one colour. The colour comes from a
 * custom XML attribute or from setColor, and is transparent by default.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.animation_video.R;

public class RoundColorView extends View {
    private Paint paint;
    /**
     * Transparent by default, so nothing is visible until a colour is set.
     */
    private int color = Color.TRANSPARENT; // 默认颜色


    public RoundColorView(Context context) {
        super(context);
        initPaint();
    }


    public RoundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the custom colour attribute, falling back to transparent when it is absent.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.anim_video_CustomRoundColorView);
            color = ta.getColor(R.styleable.anim_video_CustomRoundColorView_anim_video_color, Color.TRANSPARENT);
            ta.recycle();
        }

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置画笔颜色为自定义颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // 绘制圆形
        int radius = Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    /**
     * 设置颜色并重绘视图
     *
     * @param color 颜色值
     */
    public void setColor(int color) {
        this.color = color;
        // Invalidating redraws the circle in the new colour.
        invalidate(); // 重绘视图以适应新的颜色
    }
}
