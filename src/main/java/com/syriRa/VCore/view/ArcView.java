/*
 * Draws one fixed-color arc outline whose geometry comes from the view's measured width and
 * height, which onMeasure stores and onDraw reads.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.common.utils.util.LogUtils;

public class ArcView extends View {
    private final String Tag = "ArcView";
    private Context mContext;
    private Paint mPaint;

    /**
     * Set in onMeasure and used by onDraw, so no arc is sized before the first measure pass.
     */
    float width;
    float height;

    public ArcView(Context context) {
        super(context);
        init(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#3D2249"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制弧形
        Path path = new Path();
        // The oval has a center of (0, -width) and a radius of width+height on both axes, so it is
        // a circle. It is stroked from 30° through 90°, and since y points down this is its lower
        // edge. With width 100 and height 50, the arc runs from about (130, -25) to (0, 50),
        // ending at the bottom-left corner.
        path.arcTo(new RectF(-(width+height),-((width+height)+width),width+height,height),30,60);
        canvas.drawPath(path,mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        LogUtils.d(Tag,"width = " + width + " height=" + height);
    }
}
