/*
 * Draws a single dashed line between the centres of two views. setStartEnd stores the end points
 * and redraws, and reset moves both ends back to the origin.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.syriRa.VCore.R;

public class DashLineView extends View {
    private Paint paint;
    private Path path;
    private float startX, startY, endX, endY;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        paint=new Paint();
        paint.setColor(getResources().getColor(R.color.color_f50d86));
        paint.setStyle(Paint.Style.STROKE);//去掉图形上的黑色
        // Dashes 12 px long with 8 px gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        path = new Path();
    }

    public void reset() {
        startX = 0;
        endX = 0;
        startY = 0;
        endY = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the stored points on every draw; after reset both ends are at
        // 0,0, so the line has zero length.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);
    }

    /**
     * getX and getY give positions within each view's parent, so the end points are the two
     * centres in those parent coordinates.
     */
    public void setStartEnd(View startSlider, View viewById) {
       startX = startSlider.getX()+startSlider.getWidth()*0.5f;
       startY = startSlider.getY()+startSlider.getHeight()*0.5f;
       endX = viewById.getX()+viewById.getWidth()*0.5f;
       endY = viewById.getY()+viewById.getHeight()*0.5f;
       invalidate();
    }

}
