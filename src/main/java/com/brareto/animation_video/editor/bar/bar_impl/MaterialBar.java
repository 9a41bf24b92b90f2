/*
 * Draws a voice item bar: a thumbnail fitted into a square at the content start, and a
 * line-and-circle marker along the bottom for each typed marker. The thumbnail comes from the
 * shared cache in the constructor. When it is null, markers are still drawn but the image is
 * skipped. The square's side shrinks when markers exist to leave room for their line.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.VoiceItem;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.List;

/**
 * 展示贴图的视图
 */
@SuppressLint("ViewConstructor")
public class MaterialBar extends ElementBar<VoiceItem> {
    public static final int padding = DensityUtil.dp2px(2f);
    private final int strokeWidth = DensityUtil.dp2px(1f);
    private final int circleRadius = DensityUtil.dp2px(1.5f);
    private final int inset = DensityUtil.dp2px(0.5f);
    private final Bitmap bitmap;
    private final Rect srcRect;
    private final Rect dstRect;
    private final Paint linePaint;
    private final Paint circlePaint;
    private final Paint highlightPaint;

    public MaterialBar(Context context, VoiceItem entity) {
        super(context, entity);

        // Cached by source path; may be null.
        bitmap = loadBitmap(entity.getSource());
        srcRect = new Rect();
        dstRect = new Rect();

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(2);
        highlightPaint.setColor(Color.RED);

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
        int height;
        List<TypedTrimmableItem> markers = data.getMarkers();
        // Without markers the square is getHeight() - 2 * padding. With markers it is getHeight()
        // - 5 * padding, and the line then sits at 2 * padding + height, i.e. 3 * padding above
        // the bottom. E.g. height 60 and padding 4 give a 40 square and a line at y 48.
        if (markers.size() == 0) {
            height = getHeight() - 2 * padding;
        } else {
            height = getHeight() - 5 * padding;
        }

        for (TypedTrimmableItem trimmableItem : markers) {
            if (trimmableItem.getType().equals("period")) {
                float startX = 0 + inset;
                // Content end in translated coordinates is getWidth() - 2 * contentInset; line
                // ends are pulled in by inset from the circle centres.
                float stopX = getWidth() - 2 * contentInset - inset;
                canvas.drawLine(startX, 2 * padding + height, stopX, 2 * padding + height, linePaint);

                canvas.drawCircle(0, 2 * padding + height, circleRadius - inset, circlePaint);
                canvas.drawCircle(getWidth() - 2 * contentInset, 2 * padding + height, circleRadius - inset, circlePaint);
            } else if (trimmableItem.getType().equals("in")) {
                float startX = 0;
                float stopX = data.getStartPixel() - inset;
                canvas.drawLine(startX, 2 * padding + height, stopX, 2 * padding + height, linePaint);

                canvas.drawCircle(data.getStartPixel(), 2 * padding + height, circleRadius - inset, circlePaint);
            } else if (trimmableItem.getType().equals("out")) {
                // Out line runs from getEndPixel before the content end to that end.
                float startX = getWidth() - 2 * contentInset - data.getEndPixel() + inset;
                float stopX = getWidth() - 2 * contentInset;
                canvas.drawLine(startX, 2 * padding + height, stopX, 2 * padding + height, linePaint);

                canvas.drawCircle(getWidth() - 2 * contentInset - data.getEndPixel(), 2 * padding + height, circleRadius - inset, circlePaint);
            }
        }

        if (bitmap == null) {
            return;
        }
        // Both ratios share a divisor, so this is just width > height. A landscape 120x60 bitmap
        // in a 40 square scales to 40x20 with top 20 - 10 = 10, then moves to 14 after the padding
        // offset; height / 2 is integer division.
        if (bitmap.getWidth() * 1.0f / height > bitmap.getHeight() * 1.0f / height) { //横向拉伸
            float scaleFactor = bitmap.getHeight() * 1.0f / bitmap.getWidth();
            float scaleWidth = scaleFactor * height;
            dstRect.left = 0;
            dstRect.top = (int) (height / 2 - scaleWidth / 2);
            dstRect.right = height;
            dstRect.bottom = (int) (dstRect.top + scaleWidth);
        } else { //纵向拉伸
            // Portrait or square sources fill the height and centre a narrower width horizontally.
            float scaleFactor = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            float scaleWidth = scaleFactor * height;
            dstRect.left = (int) (height / 2 - scaleWidth / 2);
            dstRect.top = 0;
            dstRect.right = (int) (dstRect.left + scaleWidth);
            dstRect.bottom = height;
        }
        dstRect.offset(0, MaterialBar.padding);

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);


        canvas.translate(dstRect.width(), 0);
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }
}
