/*
 * Base timeline bar for an item: it paints the item's colour as a rounded background, then shifts
 * and clips the canvas so subclasses draw their content from x = 0 inside a contentInset margin.
 * onDraw calls drawContent only while the bar is not checked, and setChecked redraws only on a
 * change. Subclasses load thumbnails through loadBitmap, whose cache is static and shared by every
 * bar until isHighlighted clears it.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.brareto.animation_video.editor.bar.data.BaseItem;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.utils.MediaFileChecker;
import com.brareto.animation_video.widget.TimelineItem;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.ImageUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ElementBar<T extends BaseItem<TimedItem>> extends View implements TimelineItem {
    public static final int barHeight = DensityUtil.dp2px(28f);
    public static final int cornerRadius = DensityUtil.dp2px(2f);
    public static final int contentInset = DensityUtil.dp2px(8f);
    public static final int rightInset = DensityUtil.dp2px(1f);

    /**
     * Keyed by file path; a stored null reads back like a miss, so failed loads are retried on the
     * next call.
     */
    protected static Map<String, Bitmap> bitmapCache = new HashMap<>();
    private final Paint backgroundPaint;
    protected final T data;
    private final Rect boundRect;
    protected boolean selected;

    public ElementBar(Context context, T entity) {
        super(context);

        this.data = entity;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(entity.getColor());
        boundRect = new Rect();
    }

    /**
     * Empties the shared thumbnail cache, so later loads fetch again.
     */
    public static void isHighlighted() {
        bitmapCache.clear();
    }

    protected static Bitmap loadBitmap(String path) {
        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null) {
            // Videos give a frame at 500000 when the duration exceeds it, otherwise at 0,
            // requested with frame height 60; other files go through ImageUtils2 with 60 by 60.
            if (MediaFileChecker.isVideoFile(path)) {
                NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
                // When file info is null the bitmap stays null and null is cached.
                if (fileInfo != null) {
                    NvsVideoFrameRetriever frameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(path);
                    if (fileInfo.getDuration() > 500000) {
                        bitmap = frameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(500000, 60);
                    } else {
                        bitmap = frameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(0, 60);
                    }
                    frameRetriever.release();
                }
            } else {
                bitmap = ImageUtils2.getBitmap(path, 60, 60);
            }
            bitmapCache.put(path, bitmap);
        }
        return bitmap;
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.drawRoundRect(0, 0, getWidth() - rightInset, getHeight(), cornerRadius, cornerRadius, backgroundPaint);
        // After the translate, x = -contentInset is the view's left edge, and the clip's right
        // edge matches the background's. E.g. a 100-pixel view with contentInset 8 and rightInset
        // 1 clips at 91, view x 99. Subclasses call this first to get these coordinates.
        canvas.translate(contentInset, 0);
        canvas.clipRect(-contentInset, 0, getWidth() - contentInset - rightInset, getHeight());
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    @Override
    public Rect getBound() {
        // Horizontal extent comes from this view, vertical from its parent, which must be a View.
        boundRect.set(getLeft(), ((View) getParent()).getTop(), getRight(), ((View) getParent()).getBottom());
        return boundRect;
    }

    public T getData() {
        return data;
    }

    @Override
    public List<Integer> getKeyFrame() {
        return data.getKeyframes();
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    @Override
    public boolean isBarHandleChoose() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isChecked()) drawContent(canvas);
    }

    @Override
    public void setChecked(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!selected);
    }
}
