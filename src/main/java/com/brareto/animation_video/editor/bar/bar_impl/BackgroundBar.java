/*
 * Draws a video clip bar with one square thumbnail at its content start. The thumbnail is fetched
 * once in the constructor through the shared ElementBar cache. Each draw crops the bitmap's
 * centred square and paints it into a square as tall as the bar minus the vertical padding.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.MediaItem;
import com.brareto.utils_standard.util.DensityUtil;

/**
 * 展示视频的视图
 */
@SuppressLint("ViewConstructor")
public class BackgroundBar extends ElementBar<MediaItem> {
    public static final int verticalPadding = DensityUtil.dp2px(3f);
    private final Bitmap bitmap;
    private final Rect srcRect;
    private final Rect dstRect;

    public BackgroundBar(Context context, MediaItem entity) {
        super(context, entity);
        // May yield null, in which case drawContent paints only the background.
        bitmap = loadBitmap(entity.clip.getFilePath());
        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (bitmap == null) {
            return;
        }
        int height = getHeight() - verticalPadding * 2;
        // 居中裁剪出正方形区域
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Landscape source: e.g. 160x90 gives left 35, right 125 and the full height.
            srcRect.left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
            srcRect.top = 0;
            srcRect.right = srcRect.left + bitmap.getHeight();
            srcRect.bottom = bitmap.getHeight();
        } else {
            srcRect.left = 0;
            srcRect.top = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = srcRect.top + bitmap.getWidth();
        }
        // Destination is height by height at the translated content origin, shifted down by the
        // padding.
        dstRect.set(0, verticalPadding, height, height + verticalPadding);
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }
}
