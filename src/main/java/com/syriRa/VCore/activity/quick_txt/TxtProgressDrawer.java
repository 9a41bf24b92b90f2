/*
 * Paints a fixed marker at the time line's top margin. It draws a narrow strip that fades from
 * transparent at the top to the accent colour at the margin line, a short rounded accent bar
 * running right along that line, and a dot with a white ring where they meet. setLayout must be
 * called before draw, because setLayout builds the gradient and rectangles from the metrics and
 * draw reads the stored layout.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.syrira.common.utils.util.DensityUtils;

public class TxtProgressDrawer {
    Paint paint;
    RectF gradientRect;
    RectF knobRect;
    private float progress = 0.0F;
    int accentColor;
    LinearGradient gradient;
    int[] gradientColors;
    TxtTimeLineMetrics layout;
    float knobRadius;

    public TxtProgressDrawer() {
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.accentColor = Color.parseColor("#F63669");
        this.gradientColors = new int[]{Color.TRANSPARENT, this.accentColor};
        this.knobRadius = DensityUtils.dp2px(2.0f);
    }

    // 用于设置进度条的布局和样式，包括渐变起始点和结束点的位置
    public void setLayout(TxtTimeLineMetrics layout) {
        this.layout = layout;
        float startY = 0.0F;
        float endY = layout.getMargin();
        // Vertical gradient from y = 0 down to the margin; the strip built next spans the same
        // height, so it fades in over exactly its own length.
        this.gradient = new LinearGradient(0.0F, startY, 0.0F, endY, this.gradientColors, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
        this.gradientRect = new RectF(0.0F, 0.0F, layout.getPadding(), layout.getMargin());
        this.knobRect = new RectF(layout.getPadding() / 2f, layout.getMargin() - knobRadius / 2, layout.getPadding() / 2f + DensityUtils.dp2px(60.0F), layout.getMargin() + knobRadius / 2);

    }

    // 进度条
    public void draw(Canvas canvas, float scrollY) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setShader(this.gradient);
        canvas.drawRect(this.gradientRect, this.paint);
        // The shader must be cleared before the solid fills, because a paint with a shader ignores
        // its colour.
        this.paint.setShader((Shader) null);
        this.paint.setColor(this.accentColor);
        canvas.drawRoundRect(this.knobRect, this.knobRadius, this.knobRadius, this.paint);

        this.paint.setColor(Color.WHITE);
        // A white disc of radius padding / 2 with an accent disc of radius padding / 3 drawn over
        // it leaves a white ring padding / 6 wide; with padding 8 dp that is 4 dp outside and
        // about 2.7 dp inside.
        canvas.drawCircle(this.layout.getPadding() / 2f, this.layout.getMargin(), this.layout.getPadding() / 2f, paint);

        this.paint.setColor(this.accentColor);
        canvas.drawCircle(this.layout.getPadding() / 2f, this.layout.getMargin(), this.layout.getPadding() / 3f, paint);

    }

    // 设置进度值
    public void setProgress(float progress) {
        this.progress = progress;
        // Any value below 0 or above 1 is stored as 1 rather than clamped to the nearer end, so
        // -0.2 becomes 1.0, as does 1.5.
        if (progress < 0.0F || progress > 1.0F) {
            this.progress = 1.0F;
        }

    }
}
