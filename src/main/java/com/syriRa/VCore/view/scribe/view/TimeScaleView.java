/*
 * Draws a horizontal time ruler in which each second of a duration takes 300 pixels, with one
 * label per whole second. setDurationS rounds the duration up, resizes the layout params to match
 * and requests a redraw. onMeasure forces the same 300-per-second width, and onDraw spreads the
 * labels across it.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.syriRa.VCore.view.scribe.utils.TimeUtils;

public class TimeScaleView extends View {
    private static final String TAG = "TimeScaleView";
    private Paint paint;
    private int durationS = 60;

    /**
     * Unlike the centred label helper, x is used as given with the paint's default left alignment,
     * so each label starts at cx and is centred only vertically.
     */
    private void drawTextCenterInVertical(Canvas canvas, int cx, int cy, String text, Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // 计算绘制时文字所需的垂直偏移量
        float offset = (fm.bottom - fm.top) / 2 - fm.bottom;
        // 在指定位置绘制文字
        canvas.drawText(text, cx, cy + offset, p);
    }


    public TimeScaleView(Context context) {
        this(context, null);
    }


    public TimeScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TimeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e(TAG, "onDraw: ");
        if (durationS > 0) {
            // Labels run from second 0 to durationS - 1 at x = i * 300. With durationS 3 they sit
            // at 0, 300 and 600, and none is drawn at the 900 end.
            for (int i = 0; i < durationS; i++) {
                String s = TimeUtils.secondToTime(i);
                drawTextCenterInVertical(canvas, i * 300, getHeight() / 2, s, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.e(TAG, "onMeasure: ");
        // Keeps the height measured by the superclass but replaces the width, so the incoming
        // width spec has no effect.
        int width = 300 * durationS;
        setMeasuredDimension(width, getMeasuredHeight());
    }

    public void setDurationS(float durationS) {
        // Rounds up so a partial second still gets a full slot: 2.3 becomes 3, giving a width of
        // 900. Layout params must already be set, because they are read and changed here.
        // postInvalidate lets this be called off the UI thread.
        this.durationS = (int) Math.ceil(durationS);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        layoutParams.width = this.durationS * 300;
        layoutParams.height = getMeasuredHeight();
        setLayoutParams(layoutParams);
        postInvalidate();

    }

}
