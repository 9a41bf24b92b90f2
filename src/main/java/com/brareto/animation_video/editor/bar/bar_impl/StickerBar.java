/*
 * Draws one bitmap loaded from the item's source path, fitted into a square at the left of the
 * bar. Under the bitmap, white lines with small circle handles mark the item's sub frames. When
 * sub frames exist, the square shrinks to make room below for the lines. The line ends use the
 * item's start and end pixels and the width minus twice contentInset. The bar reports a fixed
 * width.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.FilterItem2;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.List;

@SuppressLint("ViewConstructor")
public class StickerBar extends ElementBar<FilterItem2> {
    public static final int PADDING = DensityUtil.dp2px(2.0F);

    private final Bitmap bitmap;

    private final Paint borderPaint;
    private final Paint linePaint;
    private final Paint handlePaint;
    /**
     * Stroke width of the segment lines and handle circles, in px.
     */
    private final int lineWidth = DensityUtil.dp2px(1.0F);
    /**
     * Handles are drawn with radius handleRadius - handleInset, so 1.5dp - 0.5dp.
     */
    private final int handleRadius = DensityUtil.dp2px(1.5F);
    /**
     * Line ends stop this far short of a handle centre, and the same amount is taken off the
     * handle radius.
     */
    private final int handleInset = DensityUtil.dp2px(0.5F);

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    public StickerBar(Context context, FilterItem2 barItem) {
        super(context, barItem);
        bitmap = ElementBar.loadBitmap(barItem.getSourcePath());

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.RED);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.WHITE);

        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(lineWidth);
        handlePaint.setColor(Color.WHITE);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        List<TypedTrimmableItem> subs = data.getSubFrames();

        // leave room below the thumbnail for the segment lines when there are sub frames
        int size;
        if(subs.size()==0){
            size = getHeight() - PADDING * 2;
        }else{
            // With sub frames the image side loses three more PADDING. For example, height 40 with
            // PADDING 4 gives size 20, and the lines sit at size + 2*PADDING = 28, below the
            // image, which ends at 24.
            size = getHeight() - PADDING * 5;
        }
        for (TypedTrimmableItem sub : subs) {
            // "period" spans the full content width, with a handle at each end. Any type other
            // than "period", "in" or "out" draws nothing. Several sub frames all draw on the same
            // y.
            if (sub.getType().equals("period")) {
                canvas.drawLine(0 + handleInset, size + PADDING * 2, getWidth() - (contentInset * 2) - handleInset, size + PADDING * 2, linePaint);

                canvas.drawCircle(0, size + PADDING * 2, handleRadius - handleInset, handlePaint);
                canvas.drawCircle(getWidth() - (contentInset * 2), size + PADDING * 2, handleRadius - handleInset, handlePaint);
            } else if (sub.getType().equals("in")) {
                // The "in" line runs from the left edge to the item's start pixel, where its
                // handle sits.
                canvas.drawLine(0, size + PADDING * 2, data.getStartPixel() - handleInset, size + PADDING * 2, linePaint);

                canvas.drawCircle(data.getStartPixel(), size + PADDING * 2, handleRadius - handleInset, handlePaint);
            } else if (sub.getType().equals("out")) {
                // The "out" segment is measured back from the right content edge by the end pixel;
                // for example, width 200, contentInset 10 and end pixel 30 put the handle at x
                // 150.
                canvas.drawLine(getWidth() - (contentInset * 2) - data.getEndPixel() + handleInset, size + PADDING * 2, getWidth() - (contentInset * 2), size + PADDING * 2, linePaint);

                canvas.drawCircle(getWidth() - (contentInset * 2) - data.getEndPixel(), size + PADDING * 2, handleRadius - handleInset, handlePaint);
            }
        }

        // A missing bitmap still leaves the sub-frame lines drawn, but skips the image and the
        // translate.
        if (bitmap == null) {
            return;
        }
        // Reduces to width > height; wide images fill the side horizontally and are centred
        // vertically.
        if (bitmap.getWidth() * 1.0f / size > bitmap.getHeight() * 1.0f / size) {
            float r = (bitmap.getHeight() * 1.0f / bitmap.getWidth()) * size;
            dstRect.left = 0;
            dstRect.top = (int) (size / 2 - r / 2);
            dstRect.right = size;
            dstRect.bottom = (int) (dstRect.top + r);
        } else {
            float r = (bitmap.getWidth() * 1.0f / bitmap.getHeight()) * size;
            dstRect.left = (int) (size / 2 - r / 2);
            dstRect.top = 0;
            dstRect.right = (int) (dstRect.left + r);
            dstRect.bottom = size;
        }
        dstRect.offset(0, PADDING);
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        // There is no save/restore, so the translation remains on the canvas after return.
        canvas.translate(dstRect.width(), 0);
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }
}
