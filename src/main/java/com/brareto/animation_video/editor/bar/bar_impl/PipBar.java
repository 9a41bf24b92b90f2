/*
 * Draws one thumbnail taken from the item, scaled to fit a square the height of the bar minus
 * 2*PADDING and centred along its shorter side. It reports a fixed width. The bitmap is read once
 * in the constructor, and the fit is recomputed on each draw from the current height.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.ThumbnailItem;
import com.brareto.utils_standard.util.DensityUtil;

public class PipBar extends ElementBar<ThumbnailItem> {
    public static final int PADDING = DensityUtil.dp2px(2.0F);

    private final Bitmap bitmap;

    private final Paint borderPaint;

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    public PipBar(Context context, ThumbnailItem barItem) {
        super(context, barItem);
        bitmap = barItem.getThumbnail();

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.RED);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        int size = getHeight() - (PADDING * 2);
        // Both sides use the same divisor, so this is width > height. For example, a 100x200
        // thumbnail with size 40 gives r = 20 and dst (10,0)-(30,40) before the PADDING shift.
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

        // There is no save/restore here, so this shift is still on the canvas when the method
        // returns.
        canvas.translate(dstRect.width(), 0);
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }
}
