/*
 * Fills its whole area with a single colour. The corners are square, using drawColor, when
 * cornerRadius is zero or less, and rounded, using drawRoundRect, otherwise. The selection outline
 * is drawn only in the square case.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;

/**
 *  圆角矩形 View
 */
public class RectColorView extends View {
    private int mColor = 0xff00ff00;//填充颜色
    private Paint mPaintOut;//画外圈的paint
    /**
     * A value of zero or less selects the square drawing path.
     */
    private float cornerRadius = 0f;//圆角px
    private boolean isSelected = false;

    public RectColorView(Context context) {
        super(context);
        init(context);
    }

    public RectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mPaintOut = new Paint();
        mPaintOut.setAntiAlias(true);
        mPaintOut.setStyle(Paint.Style.STROKE);
        mPaintOut.setStrokeWidth(DensityUtil.dp2px(2));
        mPaintOut.setColor(0xfff50d87);
    }
    /**
     * The fill paint for the rounded path, created on first use.
     */
    Paint paint;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(cornerRadius <= 0.f) {
            canvas.drawColor(mColor);
            if(isSelected){
                // The stroke is centred on the bounds, so about half of its 2dp width falls
                // outside the view and is clipped.
                canvas.drawRect(0,0, getWidth(), getHeight(),mPaintOut);
            }
        }else{
            if(paint == null ){
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
            }
            // The colour is applied on every draw because setColor may have changed mColor since
            // the last one.
            paint.setColor(mColor);
            canvas.drawRoundRect(0,0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);
        }
    }
    public  void  setColor(int color,boolean isSelected){
        mColor = color;
        this.isSelected = isSelected;
        invalidate();
    }

    /**
     * Does not call invalidate; the new radius shows on the next redraw.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Also does not redraw by itself.
     */
    public  void  setSelectStrokeColor(int color){
        mPaintOut.setColor(color);
    }
}
