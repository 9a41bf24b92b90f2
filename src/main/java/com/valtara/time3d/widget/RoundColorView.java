/*
 * Draws a filled disc centred in the view, whose radius is 4dp less than half the shorter side.
 * When the fill colour is exactly 0, a prerendered "none" image stretched over the view is shown
 * instead. When the view is selected, a 1dp ring is drawn just inside the bounds. The image is
 * rasterised once at construction, and setColor updates the fill paint and the selection flag,
 * then redraws.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.R;

/**
 *  圆形多color View
 */
public class RoundColorView extends View {
    /**
     * A fill of 0 is fully transparent, so the "none" image shows until setColor is called.
     */
    private int COLOR_CIRCLE = 0;
    private int COLOR_OUT = 0xffff0000;
    private Paint mPaintOut,mPaintIn;
    private int outWidth;
    private Bitmap mNoneBitmap;//无色时显示的图
    private boolean isSelected = false;

    public RoundColorView(Context context) {
        super(context);
        init(context);
    }

    public RoundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        outWidth = DensityUtil.dp2px(1);

        mPaintOut = new Paint();
        mPaintOut.setAntiAlias(true);
        mPaintOut.setStyle(Paint.Style.STROKE);
        mPaintOut.setStrokeWidth(outWidth);
        mPaintOut.setColor(0xfff50d87);

        mPaintIn = new Paint();
        mPaintIn.setAntiAlias(true);
        mPaintIn.setStyle(Paint.Style.FILL);
        mPaintIn.setColor(COLOR_CIRCLE);

        // The drawable is drawn once into a bitmap of its intrinsic size and reused for every
        // draw.
        Drawable colorNone = context.getResources().getDrawable(R.drawable.time3d_ic_color_none);
        int w = colorNone.getIntrinsicWidth();
        int h = colorNone.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mNoneBitmap = bitmap;
        Canvas canvas = new Canvas(bitmap);
        colorNone.setBounds(0, 0, w, h);
        colorNone.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = Math.min(getWidth(),getHeight());//考虑到长方形
        int outCircleW = w/2;//外圈半径
        // Example: a 48 px view gives an outer radius of 24 and, at 3 px per dp, an inner radius
        // of 24 - 12 = 12.
        int inCircleW = outCircleW - DensityUtil.dp2px(4);
        // Only the exact value 0 selects the image; another transparent colour such as 0x00ffffff
        // draws an invisible circle.
        if(mPaintIn.getColor() == 0x00000000 && mNoneBitmap != null){
            // The bitmap is stretched to the full view bounds rather than the centred square.
            canvas.drawBitmap(mNoneBitmap, null, new Rect(0, 0, getWidth(), getHeight()), mPaintOut);
        }else {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, inCircleW, mPaintIn);
        }
        if(isSelected){
            // Subtracting outWidth keeps the ring's stroke inside the shorter side.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, outCircleW - outWidth, mPaintOut);
        }
    }
    public  void  setColor(int color,boolean isSelected){
        mPaintIn.setColor(color);
        this.isSelected = isSelected;
        invalidate();
    }
}
