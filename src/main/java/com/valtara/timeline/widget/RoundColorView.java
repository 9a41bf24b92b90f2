/*
 * Draws one filled circle in a settable color, centered in the view and sized to its smaller side.
 * The color comes from the color XML attribute or from setColor, which redraws the view.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valtara.timeline.R;

public class RoundColorView extends View {

    // 圆形画笔
    private Paint mPaintIn;
    /**
     * A color value of 0 is fully transparent in ARGB, so nothing visible is drawn until the
     * attribute or setColor supplies a color.
     */
    private int COLOR_CIRCLE = 0;

    public RoundColorView(Context context) {
        super(context);
        init();
    }

    public RoundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundColorView);
            COLOR_CIRCLE = a.getColor(R.styleable.CustomRoundColorView_color, 0);
            a.recycle();
        }

        init();
    }

    // 初始化画笔
    private void init() {

        // 初始化画笔
        mPaintIn = new Paint();
        mPaintIn.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 小圆
        mPaintIn.setStyle(Paint.Style.FILL);
        mPaintIn.setColor(COLOR_CIRCLE);
        // This is integer division, so a 100×61 view gets a radius of 30, centered at (50, 30.5).
        int radius = Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, mPaintIn);

    }

    public void setColor(int color){
        COLOR_CIRCLE = color;
        // invalidate schedules onDraw, so the new color appears on the next frame.
        invalidate();
    }

}
