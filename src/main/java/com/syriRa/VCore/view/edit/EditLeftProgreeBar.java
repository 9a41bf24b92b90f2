/*
 * Paints the left progress strip: a bitmap stretched over the full content height, then a
 * gradient-filled rounded bar running from the top down to the progress fraction. init only stores
 * the params, so it must run before onDraw.
 */
package com.syriRa.VCore.view.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class EditLeftProgreeBar implements IDraw {
    private float progrss = 0;
    private EditParams mParams;
    private LinearGradient colorGradient;
    private final int[] colors;
    private final Paint mColorPaint;
    private RectF rectSideColor;
    private RectF rectUnBg;
    private final Paint paintBg;
    private final Bitmap bmpProgress;

    public EditLeftProgreeBar(Bitmap bmpProgress) {
        this.bmpProgress = bmpProgress;
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.FILL);
        paintBg = new Paint();
        // 默认渐变
        colors = new int[]{Color.parseColor("#4634A9"), Color.parseColor("#F63669")};
    }

    @Override
    public void init(EditParams params) {
        this.mParams = params;
    }

    @Override
    public void onDraw(Canvas canvas, float translateY) {
        canvas.save();
        canvas.translate(0, translateY);
        // 绘制背影
        rectUnBg = new RectF(0, 0, mParams.getLeftSideColorWidth(),
                mParams.getContentTotalHeight());
        canvas.drawBitmap(bmpProgress, new Rect(0, 0, bmpProgress.getWidth(), bmpProgress.getHeight()), rectUnBg
                ,
                paintBg);
        // 绘制侧边彩条
        colorGradient = new LinearGradient(0, 0, 0, mParams.getContentTotalHeight()
                * progrss, colors, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        // The gradient spans only the filled length, so the whole colour ramp fits the bar; at 0.5
        // of a 1000 px content it runs from 0 to 500 px.
        mColorPaint.setStrokeWidth(mParams.getLeftSideColorWidth());
        mColorPaint.setShader(colorGradient);
        rectSideColor = new RectF(0, 0,
                mParams.getLeftSideColorWidth(),
                mParams.getContentTotalHeight() * progrss);
        canvas.drawRoundRect(rectSideColor, mParams.getLeftSideColorWidth(),
                mParams.getLeftSideColorWidth(), mColorPaint);
        canvas.restore();
    }

    @Override
    public void release() {

    }

    /**
     * 设置进度
     */
    public void setProgress(float progrss) {
        // Values outside 0 to 1 become 1, not the nearest bound, so -0.2 and 1.5 both give a full
        // bar.
        this.progrss = progrss;
        if (progrss < 0 || progrss > 1) {
            this.progrss = 1;
        }
    }
}
