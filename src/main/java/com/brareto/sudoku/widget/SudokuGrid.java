/*
 * Keeps a crop frame over a view area, split into a grid of equal cells, and lets touch drags
 * resize or move it. initBitmap must run first: it sets the frame and the bounds size, and creates
 * the mask bitmap that applyRatio, computeBounds and draw read. handleTouch picks a drag mode on
 * ACTION_DOWN from the touch point. Each ACTION_MOVE then routes the finger delta to one corner
 * handler or to moveCropRect, which edit cropRect in place and keep it inside the centered bounds.
 * draw paints a dimmed mask with the frame cut out, plus the frame, corner handles and grid lines
 * when touch is enabled; getCellRects reports each cell as fractions of the bounds.
 */
package com.brareto.sudoku.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brareto.sudoku.model.PercentLocation;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SudokuGrid {
    public static final int overlayColor = Color.parseColor("#99000000");
    private final Paint borderPaint;
    private final Paint handlePaint;
    private final Paint overlayPaint;
    private final Paint clearPaint;
    private final Paint textPaint;
    /**
     * The frame in view pixels; every drag handler edits this one instance in place, and
     * getCropRect hands it out directly.
     */
    private final RectF cropRect;
    /**
     * Holds one entry per grid cell once a line count is set; starts with two default entries.
     */
    private final List<PercentLocation> locations;

    public static final int handleRadius = DensityUtil.dp(8.0F);
    /**
     * Corner hit area is the handle radius plus 12dp of slack, so a press just outside the drawn
     * dot still grabs the corner.
     */
    public static final int touchRadius = handleRadius + DensityUtil.dp(12.0F);
    /**
     * Mask layer sized to the view; null until initBitmap, and draw does nothing while it is null.
     */
    private Bitmap bitmap;
    private Canvas maskCanvas;
    /**
     * Size of the bounds the frame must stay inside, taken from the area rect in initBitmap.
     */
    private int cropWidth, cropHeight;
    /**
     * Scratch rect reused by computeBounds, so each call overwrites what the previous caller got
     * back.
     */
    private final RectF tempRect;
    /**
     * 0 none, 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left, 5 move whole frame; set on
     * ACTION_DOWN and kept until the next one.
     */
    private int dragMode = 0;
    private float lastTouchX, lastTouchY;
    /**
     * Frame width:height for the current mode, refilled by computeRatio before each corner drag.
     */
    private final PointF aspectRatio = new PointF();
    // 1 = 1:1, 2 = 3:4, 3 = 9:16, 4 = free
    private int aspectMode = 1;

    /**
     * horizontalLineCount + 1 is the number of columns and verticalLineCount + 1 the number of
     * rows, matching how draw places the lines.
     */
    private int horizontalLineCount = 1;
    private int verticalLineCount = 0;

    public SudokuGrid() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dp(3.0F));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);

        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setAntiAlias(true);

        overlayPaint = new Paint();
        overlayPaint.setColor(overlayColor);

        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp(18.0F));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        cropRect = new RectF();
        tempRect = new RectF();
        locations = new ArrayList<>();
        locations.add(new PercentLocation(0.5f, 0.9f));
        locations.add(new PercentLocation(0.5f, 0.9f));
    }

    /**
     * Fits the largest frame whose every cell has ratioW:ratioH into the bounds, centered on the
     * bitmap. Example: 3 columns, 1 row, 1:1 in 900x1200 bounds gives w=3, h=1; 3/900 is not below
     * 1/1200, so the frame spans the full 900 width, is 300 tall, and is centered vertically.
     */
    private void applyRatio(int ratioW, int ratioH) {
        int w = (horizontalLineCount + 1) * ratioW;
        int h = (verticalLineCount + 1) * ratioH;
        RectF areaRect = computeBounds();
        // Comparing units per pixel picks the tighter side: if the width needs fewer per pixel,
        // height is the limit, so the frame takes the full height and derives its width from it.
        if (1f * w / areaRect.width() < 1f * h / areaRect.height()) {
            cropRect.top = areaRect.top;
            cropRect.bottom = areaRect.bottom;
            // cropRect.height() already reflects the top and bottom set just above.
            cropRect.left = bitmap.getWidth() / 2f - cropRect.height() / 2f * w / h;
            cropRect.right = bitmap.getWidth() / 2f + cropRect.height() / 2f * w / h;
        } else {
            cropRect.left = areaRect.left;
            cropRect.right = areaRect.right;
            cropRect.top = bitmap.getHeight() / 2f - cropRect.width() / 2f * h / w;
            cropRect.bottom = bitmap.getHeight() / 2f + cropRect.width() / 2f * h / w;
        }
        // Final clamp keeps the frame inside the bounds even if the centered result overflows
        // them.
        if (cropRect.left < areaRect.left) {
            cropRect.left = areaRect.left;
        }
        if (cropRect.right > areaRect.right) {
            cropRect.right = areaRect.right;
        }
        if (cropRect.top < areaRect.top) {
            cropRect.top = areaRect.top;
        }
        if (cropRect.bottom > areaRect.bottom) {
            cropRect.bottom = areaRect.bottom;
        }
    }

    /**
     * Corners are tested in a fixed order and the first within touchRadius wins, so on a small
     * frame whose corner zones overlap, top-left takes priority; a press inside the frame but away
     * from the corners moves the whole frame.
     */
    private void detectDragMode(float x, float y) {
        double distanceTopLeft = Math.hypot(cropRect.left - x, cropRect.top - y);
        double distanceTopRight = Math.hypot(cropRect.right - x, cropRect.top - y);
        double distanceBottomLeft = Math.hypot(cropRect.left - x, cropRect.bottom - y);
        double distanceBottomRight = Math.hypot(cropRect.right - x, cropRect.bottom - y);
        if (distanceTopLeft <= touchRadius) {
            dragMode = 1;
        } else if (distanceTopRight <= touchRadius) {
            dragMode = 2;
        } else if (distanceBottomLeft <= touchRadius) {
            dragMode = 4;
        } else if (distanceBottomRight <= touchRadius) {
            dragMode = 3;
        } else if (cropRect.contains((int) x, (int) y)) {
            dragMode = 5;
        } else {
            dragMode = 0;
        }
    }

    /**
     * Returns a cropWidth x cropHeight rect centered in the bitmap; e.g. a 1080x1920 bitmap with
     * 1000x1000 bounds gives left 40, top 460. The returned object is the shared tempRect.
     */
    private RectF computeBounds() {
        float left = (bitmap.getWidth() - cropWidth) / 2f;
        float top = (bitmap.getHeight() - cropHeight) / 2f;
        tempRect.left = left;
        tempRect.right = left + cropWidth;
        tempRect.top = top;
        tempRect.bottom = top + cropHeight;
        return tempRect;
    }

    /**
     * Builds the frame ratio as columns times the mode's cell width over rows times its cell
     * height; e.g. 3 columns and 2 rows in mode 2 give 9:8. Free mode leaves pointF unchanged, and
     * callers only read it outside free mode.
     */
    private void computeRatio(int aspectMode, PointF pointF) {
        switch (aspectMode) {
            case 1:
                pointF.x = horizontalLineCount + 1;
                pointF.y = verticalLineCount + 1;
                break;
            case 2:
                pointF.x = (horizontalLineCount + 1) * 3;
                pointF.y = (verticalLineCount + 1) * 4;
                break;
            case 3:
                pointF.x = (horizontalLineCount + 1) * 9;
                pointF.y = (verticalLineCount + 1) * 16;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the list with one default entry per cell; horizontalLineCount 1 and
     * verticalLineCount 2 give 2 x 3 = 6 entries.
     */
    private void resetLocations() {
        locations.clear();
        int count = (horizontalLineCount + 1) * (verticalLineCount + 1);
        for (int i = 0; i < count; i++) {
            locations.add(new PercentLocation(0.5f, 0.9f));
        }
    }

    /**
     * dx is last minus current, so a finger moving left gives a positive dx and pushes the left
     * edge out. Width is kept between half the bounds and the bounds' left edge. In a fixed mode
     * the bottom follows the width, and if the bottom hits the bounds, the left edge is pulled
     * back so the ratio still holds. Example: 1:1 in bounds 0..1000 with frame 200..800; moving
     * left 300 clamps left to 0, bottom becomes 200+800=1000, and left stays max(800-800, 0)=0.
     */
    private void dragBottomLeft(float dx, float dy) {
        cropRect.left -= dx;
        RectF areaRect = computeBounds();
        if (cropRect.left < areaRect.left) {
            cropRect.left = areaRect.left;
        } else if (cropRect.width() < areaRect.width() / 2f) {
            cropRect.left = cropRect.right - areaRect.width() / 2f;
        }

        computeRatio(aspectMode, aspectRatio);

        if (aspectMode == 4) {
            cropRect.bottom -= dy;
        } else {
            // Top stays fixed; the bottom is derived from the new width via the ratio.
            cropRect.bottom = cropRect.top + cropRect.width() * aspectRatio.y / aspectRatio.x;
        }
        if (cropRect.bottom > areaRect.bottom) {
            cropRect.bottom = areaRect.bottom;
        }

        // Free mode enforces the same half-size minimum on height as on width.
        if (aspectMode == 4 && cropRect.height() < areaRect.height() / 2f) {
            cropRect.bottom = cropRect.top + areaRect.height() / 2f;
        }

        // Re-derives the width from the possibly clamped height, so the ratio survives the bottom
        // clamp.
        if (aspectMode != 4) {
            cropRect.left = Math.max(cropRect.right - cropRect.height() * aspectRatio.x / aspectRatio.y, areaRect.left);
        }
    }

    /**
     * Same steps as dragBottomLeft, but with the bottom edge anchored and the top edge moving.
     */
    private void dragTopLeft(float dx, float dy) {
        cropRect.left -= dx;
        RectF areaRect = computeBounds();
        if (cropRect.left < areaRect.left) {
            cropRect.left = areaRect.left;
        } else if (cropRect.width() < areaRect.width() / 2f) {
            cropRect.left = cropRect.right - areaRect.width() / 2f;
        }

        computeRatio(aspectMode, aspectRatio);

        if (aspectMode == 4) {
            cropRect.top -= dy;
        } else {
            cropRect.top = cropRect.bottom - cropRect.width() * aspectRatio.y / aspectRatio.x;
        }
        if (cropRect.top < areaRect.top) {
            cropRect.top = areaRect.top;
        }

        if (aspectMode == 4 && cropRect.height() < areaRect.height() / 2f) {
            cropRect.top = cropRect.bottom - areaRect.height() / 2f;
        }

        if (aspectMode != 4) {
            cropRect.left = Math.max(cropRect.right - cropRect.height() * aspectRatio.x / aspectRatio.y, areaRect.left);
        }
    }

    /**
     * Deltas are measured from the last event, not from ACTION_DOWN, so each move applies only its
     * increment; the last position is updated after dispatch.
     */
    private void onDragMove(float x, float y) {
        float dx = lastTouchX - x;
        float dy = lastTouchY - y;
        switch (dragMode) {
            case 1:
                dragTopLeft(dx, dy);
                break;
            case 2:
                dragTopRight(dx, dy);
                break;
            case 3:
                dragBottomRight(dx, dy);
                break;
            case 4:
                dragBottomLeft(dx, dy);
                break;
            case 5:
                moveCropRect(dx, dy);
                break;
            default:
                break;
        }
        lastTouchX = x;
        lastTouchY = y;
    }

    /**
     * Mirrors dragBottomLeft with the left edge anchored; the right edge is capped at the bounds
     * and kept at least half the bounds wide.
     */
    private void dragBottomRight(float dx, float dy) {
        cropRect.right -= dx;
        RectF areaRect = computeBounds();
        if (cropRect.right > areaRect.right) {
            cropRect.right = areaRect.right;
        } else if (cropRect.width() < areaRect.width() / 2f) {
            cropRect.right = cropRect.left + areaRect.width() / 2f;
        }

        computeRatio(aspectMode, aspectRatio);

        if (aspectMode == 4) {
            cropRect.bottom -= dy;
        } else {
            cropRect.bottom = cropRect.top + cropRect.width() * aspectRatio.y / aspectRatio.x;
        }
        if (cropRect.bottom > areaRect.bottom) {
            cropRect.bottom = areaRect.bottom;
        }

        if (aspectMode == 4 && cropRect.height() < areaRect.height() / 2f) {
            cropRect.bottom = cropRect.top + areaRect.height() / 2f;
        }

        if (aspectMode == 4 && cropRect.height() < areaRect.height() / 2f) {
            cropRect.bottom = cropRect.top + areaRect.height() / 2f;
        }

        // Math.min keeps the re-derived right edge inside the bounds.
        if (aspectMode != 4) {
            cropRect.right = Math.min(cropRect.left + cropRect.height() * aspectRatio.x / aspectRatio.y, areaRect.right);
        }
    }

    /**
     * Anchors left and bottom; the right edge follows the finger, and the top follows the ratio
     * or, in free mode, the vertical delta.
     */
    private void dragTopRight(float dx, float dy) {
        cropRect.right -= dx;
        RectF areaRect = computeBounds();
        if (cropRect.right > areaRect.right) {
            cropRect.right = areaRect.right;
        } else if (cropRect.width() < areaRect.width() / 2f) {
            cropRect.right = cropRect.left + areaRect.width() / 2f;
        }

        computeRatio(aspectMode, aspectRatio);

        if (aspectMode == 4) {
            cropRect.top -= dy;
        } else {
            cropRect.top = cropRect.bottom - cropRect.width() * aspectRatio.y / aspectRatio.x;
        }
        if (cropRect.top < areaRect.top) {
            cropRect.top = areaRect.top;
        }

        if (aspectMode == 4 && cropRect.height() < areaRect.height() / 2f) {
            cropRect.top = cropRect.bottom - areaRect.height() / 2f;
        }

        if (aspectMode != 4) {
            cropRect.right = Math.min(cropRect.left + cropRect.height() * aspectRatio.x / aspectRatio.y, areaRect.right);
        }
    }

    /**
     * Moves the frame without resizing it. If the shift would cross a bounds edge, the frame is
     * instead snapped flush to that edge, keeping its size, and that axis's delta is dropped.
     * Example: left 10, bounds left 0, finger moves left 30 so dx=30; since 10-30<0, right shifts
     * by -10, left becomes 0 and dx becomes 0.
     */
    private void moveCropRect(float dx, float dy) {
        RectF areaRect = computeBounds();
        float finalDx = dx;
        float finalDy = dy;

        if (cropRect.left - finalDx < areaRect.left) {
            cropRect.right += areaRect.left - cropRect.left;
            cropRect.left = areaRect.left;
            finalDx = 0;
        }
        // The right check uses the possibly zeroed dx, so a frame already snapped left is not
        // shifted again here.
        if (cropRect.right - finalDx > areaRect.right) {
            cropRect.left += areaRect.right - cropRect.right;
            cropRect.right = areaRect.right;
            finalDx = 0;
        }
        if (cropRect.top - finalDy < areaRect.top) {
            cropRect.bottom += areaRect.top - cropRect.top;
            cropRect.top = areaRect.top;
            finalDy = 0;
        }
        if (cropRect.bottom - finalDy > areaRect.bottom) {
            cropRect.top += areaRect.bottom - cropRect.bottom;
            cropRect.bottom = areaRect.bottom;
            finalDy = 0;
        }
        // Negated because the deltas are last minus current.
        cropRect.offset(-finalDx, -finalDy);
    }

    /**
     * Lists cells row by row, each as fractions of the bounds rather than of the frame or the
     * view. Example: a frame equal to 900-wide bounds with horizontalLineCount 2 gives a cell
     * width of 300, so the second cell in a row spans 0.333 to 0.667 horizontally.
     */
    public List<RectF> getCellRects() {
        List<RectF> list = new ArrayList<>();
        float w = 1f * cropRect.width() / (horizontalLineCount + 1);
        float h = 1f * cropRect.height() / (verticalLineCount + 1);
        RectF bounds = computeBounds();
        for (int i = 0; i < verticalLineCount + 1; i++) {
            for (int j = 0; j < horizontalLineCount + 1; j++) {
                // Subtracting bounds.left and bounds.top converts view pixels to bounds-relative
                // pixels before dividing by the bounds size.
                float left = j * w + cropRect.left - bounds.left;
                float top = i * h + cropRect.top - bounds.top;
                list.add(new RectF(left / cropWidth, top / cropHeight, (left + w) / cropWidth, (top + h) / cropHeight));
            }
        }
        return list;
    }

    /**
     * Returns the live frame, so changes made by a caller move the frame itself.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    public int getVerticalLineCount() {
        return verticalLineCount;
    }

    public int getAspectMode() {
        return aspectMode;
    }

    public int getHorizontalLineCount() {
        return horizontalLineCount;
    }

    /**
     * areaRect is the region dimmed by the mask. The frame, handles and grid lines appear only
     * when touchEnabled is true; with it false, only the dimmed mask is shown.
     */
    public void draw(Canvas canvas, Rect areaRect, boolean touchEnabled) {
        if (bitmap != null && maskCanvas != null) {
            // 清除整个 mask
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // 绘制整个背景
            maskCanvas.drawRect(areaRect, overlayPaint);

            // 清除裁剪框
            maskCanvas.drawRect(cropRect, clearPaint);

            // 画暗背景
            canvas.drawBitmap(bitmap, 0, 0, overlayPaint);

            // Cell size, used only for the grid lines below.
            float w = 1f * cropRect.width() / (horizontalLineCount + 1);
            float h = 1f * cropRect.height() / (verticalLineCount + 1);

            if (touchEnabled) {
                // 画裁剪框
                canvas.drawRect(cropRect, borderPaint);

                // 画四角（实心圆）
                canvas.drawCircle(cropRect.left, cropRect.top, handleRadius, handlePaint);
                canvas.drawCircle(cropRect.right, cropRect.top, handleRadius, handlePaint);
                canvas.drawCircle(cropRect.right, cropRect.bottom, handleRadius, handlePaint);
                canvas.drawCircle(cropRect.left, cropRect.bottom, handleRadius, handlePaint);

                // 画分割线
                if (horizontalLineCount > 0) {
                    for (int i = 0; i < horizontalLineCount; i++) {
                        // Line i sits after i+1 columns; e.g. horizontalLineCount 2 on a 900-wide
                        // frame puts lines at left+300 and left+600.
                        float x = (i + 1) * w + cropRect.left;
                        canvas.drawLine(x, cropRect.top, x, cropRect.bottom, borderPaint);
                    }
                }
                if (verticalLineCount > 0) {
                    for (int i = 0; i < verticalLineCount; i++) {
                        float y = (i + 1) * h + cropRect.top;
                        canvas.drawLine(cropRect.left, y, cropRect.right, y, borderPaint);
                    }
                }
            }
        }
    }

    /**
     * Only down and move are handled; other actions leave state as it is, so the drag mode stays
     * set until the next ACTION_DOWN replaces it.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Seeding the last position here keeps the first move's delta from jumping.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                detectDragMode(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(event.getX(), event.getY());
                break;
        }
    }

    /**
     * Does nothing when areaRect is null. Otherwise it sets the frame to the area, allocates the
     * mask bitmap at width x height and records the area size as the bounds. It must precede
     * setAspectMode and touch handling, which read the bitmap without a null check.
     */
    public void initBitmap(int width, int height, Rect areaRect) {
        if (areaRect != null) {
            cropRect.set(areaRect);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(bitmap);
            cropWidth = areaRect.width();
            cropHeight = areaRect.height();
        }
    }

    /**
     * Changes the row count and resets the per-cell list; the frame is not resized here, and the
     * new ratio only takes effect on the next corner drag or setAspectMode call.
     */
    public void setVerticalLineCount(int verticalLineCount) {
        this.verticalLineCount = verticalLineCount;
        resetLocations();
    }

    /**
     * Stores the mode and resizes the frame for it; free mode fills the whole bounds, and an
     * unknown value is stored but leaves the frame unchanged.
     */
    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
        switch (aspectMode) {
            // 1:1
            case 1:
                applyRatio(1, 1);
                break;
            // 3:4
            case 2:
                applyRatio(3, 4);
                break;
            // 9:16
            case 3:
                applyRatio(9, 16);
                break;
            // free
            case 4:
                RectF areaRect = computeBounds();
                cropRect.left = areaRect.left;
                cropRect.top = areaRect.top;
                cropRect.right = cropRect.left + cropWidth;
                cropRect.bottom = cropRect.top + cropHeight;
                break;
            default:
                break;
        }
    }

    /**
     * Changes the column count; like setVerticalLineCount, it resets the per-cell list without
     * touching the frame.
     */
    public void setHorizontalLineCount(int horizontalLineCount) {
        this.horizontalLineCount = horizontalLineCount;
        resetLocations();
    }
}
