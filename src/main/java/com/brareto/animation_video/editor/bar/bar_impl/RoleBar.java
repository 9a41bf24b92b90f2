/*
 * Draws the bitmaps loaded from the item's texts side by side, each fitted into a square of the
 * bar's height minus 2*PADDING, with no separators. Bitmaps are loaded once in the constructor,
 * and null entries are skipped while drawing, so they take no room. The per-image canvas shifts
 * are wrapped in save/restore, so the canvas ends up as it was before the loop.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.LabelItem2;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RoleBar extends ElementBar<LabelItem2> {
    public static final int PADDING = DensityUtil.dp2px(3.0F);

    private final Paint strokePaint = new Paint();
    private final List<Bitmap> bitmaps;
    private final Rect srcRect;
    private final Rect dstRect;

    public RoleBar(Context context, LabelItem2 barItem) {
        super(context, barItem);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.RED);

        bitmaps = new ArrayList<>();
        for (String path : barItem.texts) {
            bitmaps.add(ElementBar.loadBitmap(path));
        }

        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        // Computed once before the loop because it depends only on the height; for example, height
        // 46 with PADDING 3 gives 40.
        int size = getHeight() - (PADDING * 2);

        // Saved so that restore undoes the per-image translations below.
        canvas.save();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            // The shared divisor cancels out, so wide images fill the side horizontally and tall
            // or square ones fill it vertically.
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

            // The next image starts after this one's drawn width. With a 200x100 image followed by
            // a 100x200 image at size 40, the second origin is at x = 40.
            canvas.translate(dstRect.width(), 0);
        }
        canvas.restore();
    }
}
