/*
 * Fills the view with a horizontal linear gradient of the given colours and, when selected,
 * outlines it with a 2dp white border. The shader is built lazily in onDraw from the current width
 * and colours. setColor discards it so the next draw rebuilds it.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;

/**
 * 自定义颜色梯度控件
 */

public class ColorGradualView extends View {

    /**
     * Default two-stop gradient; LinearGradient needs at least two colours, so any array passed to
     * setColor needs two or more.
     */
    private int[] mColorArr = new int[]{0xFFF20C8A, 0xFF7A28FF};

    LinearGradient mSatShader;
    private Paint mPaintOut;
    private Paint mPaintFill;
    private boolean isSelected;

    public ColorGradualView(Context context) {
        super(context);
        init(context);
    }

    public ColorGradualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mPaintOut = new Paint();
        this.mPaintOut.setAntiAlias(true);
        this.mPaintOut.setStyle(Paint.Style.STROKE);
        this.mPaintOut.setStrokeWidth(DensityUtil.dp2px(2.0F));
        this.mPaintOut.setColor(Color.WHITE);


        this.mPaintFill = new Paint();
        this.mPaintFill.setAntiAlias(true);
        this.mPaintFill.setStyle(Paint.Style.FILL);


    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mSatShader == null) {
            mSatShader = new LinearGradient(0, 0, this.getWidth(), 0, mColorArr, null, Shader.TileMode.CLAMP);
            mPaintFill.setShader(mSatShader);
        }

        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), mPaintFill);
        if (isSelected) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), mPaintOut);
        }

    }

    public void setColor(int[] colors, boolean isSelected) {

        // The caller's array is kept rather than copied, so changing it later alters the next
        // shader rebuild.
        mColorArr = colors;
        mSatShader = null;
        this.isSelected = isSelected;
        invalidate();
    }


}
