/*
 * An abstract marker view drawn as a rounded-rectangle body with a triangular tail pointing down
 * to the centre of its bottom edge. Both shapes are filled with the colour from setBgColor.
 * Subclasses draw inside the body through drawContent, which receives the body size: the full
 * width and the height minus TAIL_HEIGHT.
 */
package com.brareto.animation_video.widget.thumbline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public abstract class ThumbLineFlag extends View {
    public static final int TAIL_HEIGHT = DensityUtil.dp2px(5.f);
    public static final int TAIL_RADIUS = DensityUtil.dp2px(3.5f);
    private final Paint fillPaint = new Paint();
    private final Path path;

    public ThumbLineFlag(Context context) {
        super(context);
        fillPaint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);
        // The body spans the full width and stops TAIL_HEIGHT above the bottom.
        path.addRoundRect(0f, 0f, getWidth(), getHeight() - TAIL_HEIGHT, TAIL_RADIUS, TAIL_RADIUS, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        path.reset();
        // The triangle starts half a corner radius above the body's bottom so it overlaps the
        // rounded corners and leaves no gap. Its tip is at the bottom centre.
        path.moveTo(0f, getHeight() - TAIL_HEIGHT - TAIL_RADIUS / 2f);
        path.lineTo(getWidth() / 2f, getHeight());
        path.lineTo(getWidth(), getHeight() - TAIL_HEIGHT - TAIL_RADIUS / 2f);
        path.close();
        canvas.drawPath(path, fillPaint);
        drawContent(canvas, getWidth(), getHeight() - TAIL_HEIGHT);
    }

    protected abstract void drawContent(Canvas canvas, int width, int height);

    /**
     * Does not call invalidate, so the new colour appears on the next draw.
     */
    public void setBgColor(int bgColor) {
        fillPaint.setColor(bgColor);
    }
}
