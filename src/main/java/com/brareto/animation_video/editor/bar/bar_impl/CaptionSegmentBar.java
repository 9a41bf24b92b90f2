/*
 * Draws a caption layer bar: its name, plus a line-and-circle marker along the bottom for each
 * typed marker. Period markers span the whole content width. In markers run from the content start
 * to getStartPixel. Out markers run from getEndPixel before the content end to that end. Other
 * types draw nothing. With any marker present the text shrinks and rises to leave room for the
 * line.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.h.m.track.TypedTimedItem;
import com.brareto.animation_video.editor.bar.data.LayerItem;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.List;

@SuppressLint("ViewConstructor")
public class CaptionSegmentBar extends ElementBar<LayerItem> {
    public static final int linePadding = DensityUtil.dp2px(2f);
    private final int strokeWidth = DensityUtil.dp2px(1f);
    private final int circleRadius = DensityUtil.dp2px(1.5f);
    private final int inset = DensityUtil.dp2px(0.5f);
    private final Paint textPaint = new Paint();
    private final Paint linePaint;
    private final Paint circlePaint;
    private final String text;

    public CaptionSegmentBar(Context context, LayerItem entity) {
        super(context, entity);
        textPaint.setColor(Color.WHITE);
        // Smaller text when markers exist, matching the raised baseline in drawContent.
        textPaint.setTextSize(DensityUtil.sp2px(entity.getMarkers().size() > 0 ? 10f : 12f));
        text = entity.getName();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(Color.WHITE);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(Color.WHITE);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // Each marker is drawn independently, so several markers stack on the same line.
        List<TypedTimedItem> markers = data.getMarkers();
        for (TypedTimedItem timedItem : markers) {
            if (timedItem.getType().equals("period")) {
                float startX = 0 + inset;
                // In the translated canvas the content ends at getWidth() - 2 * contentInset, one
                // contentInset short of the view's right edge; line ends are pulled in by inset.
                float stopX = getWidth() - 2 * contentInset - inset;
                canvas.drawLine(startX, getHeight() - linePadding, stopX, getHeight() - linePadding, linePaint);

                // Circles sit at both content ends, radius circleRadius - inset, on the same y as
                // the line.
                canvas.drawCircle(0, getHeight() - linePadding, circleRadius - inset, circlePaint);
                canvas.drawCircle(getWidth() - 2 * contentInset, getHeight() - linePadding, circleRadius - inset, circlePaint);
            } else if (timedItem.getType().equals("in")) {
                float startX = 0;
                float stopX = data.getStartPixel() - inset;
                canvas.drawLine(startX, getHeight() - linePadding, stopX, getHeight() - linePadding, linePaint);

                canvas.drawCircle(data.getStartPixel(), getHeight() - linePadding, circleRadius - inset, circlePaint);
            } else if (timedItem.getType().equals("out")) {
                // The out line starts getEndPixel to the left of the content end; e.g. content end
                // 200 and end pixel 30 start it at 170 + inset.
                float startX = getWidth() - 2 * contentInset - data.getEndPixel() + inset;
                float stopX = getWidth() - 2 * contentInset;
                canvas.drawLine(startX, getHeight() - linePadding, stopX, getHeight() - linePadding, linePaint);

                canvas.drawCircle(getWidth() - 2 * contentInset - data.getEndPixel(), getHeight() - linePadding, circleRadius - inset, circlePaint);
            }
        }

        if (text != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float offset = (fm.bottom - fm.top) / 2 - fm.bottom;
            // With markers the baseline moves up by 3 * linePadding from the centred position.
            canvas.drawText(text, 0, markers.size()>0? getHeight() / 2f + offset - 3 * linePadding:getHeight() / 2f + offset, textPaint);

            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            canvas.translate(rect.width(), 0);
        }
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }
}
