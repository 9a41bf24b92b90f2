/*
 * Draws a bitmap as a vertical run of shadowNum overlapping square copies, each lower one more
 * opaque, or a single square copy when the shadow is off. onMeasure makes the view twice as tall
 * as it is wide, which leaves room for the copies to run downward.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ShadowEffectVerticalView extends View {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Measured width becomes the height from the spec, and measured height is twice that.
        int finalWidth = height * 2;
        Log.e(TAG, "onMeasure: " + "\nwidth=" + width + "\nheight=" + height + "\nfinalWidth=" + finalWidth);
        setMeasuredDimension(height, finalWidth);
    }

    private static final String TAG = "ShadowEffectView";

    Paint paint;
    /**
     * Number of stacked copies; it also sets the step between them in position and alpha.
     */
    int shadowNum = 5;

    public ShadowEffectVerticalView(Context context) {
        this(context, null);
    }

    public ShadowEffectVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
    }

    private boolean isNeedShadow = true;

    public int getShadowNum() {
        return shadowNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (srcBitmap != null) {
            if (isNeedShadow) {
                for (int i = 0; i < shadowNum; i++) {
                    // The division comes first: with 5 copies the step is 51, so alpha goes 0, 51,
                    // 102, 153, 204 and the top copy is invisible.
                    paint.setAlpha(255 / shadowNum * i);
                    Rect dstFromRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
                    // Each copy is width × width and moves down by width / shadowNum: at width 500
                    // the tops are 0, 100, …, 400, and the last copy ends at 900 in a 1000-high
                    // view.
                    Rect dstRect = new Rect(0, getWidth() / shadowNum * i, getWidth(), getWidth() / shadowNum * i + getWidth());
                    canvas.drawBitmap(srcBitmap, dstFromRect, dstRect, paint);
                    Log.e(TAG, "onDraw: dstRect=" + dstRect);
                }
            } else {
                // Without the shadow, one opaque square copy is drawn at the top and the rest of
                // the view stays empty.
                canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, getWidth(), getWidth()), null);
            }
        }
    }

    private Bitmap srcBitmap;

    public void setImageBitmap(Bitmap bitmap) {
        this.srcBitmap = bitmap;
        postInvalidate();
    }

    public void setNeedShadow(boolean isNeedShadow) {
        this.isNeedShadow = isNeedShadow;
        postInvalidate();
    }


    /**
     * Does not redraw; the new count shows at the next draw.
     */
    public void setShadowNum(int shadowNum) {
        this.shadowNum = shadowNum;
    }
}
