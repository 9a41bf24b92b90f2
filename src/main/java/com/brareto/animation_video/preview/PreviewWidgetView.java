/*
 * Draws the selection overlay for the preview: the outline of the element supplied by the
 * registered provider, red guides when its midpoint sits exactly on the view centre lines, and up
 * to four handle bitmaps at its corners. It also holds the handle bitmaps, whose sizes the
 * controller reads to lay out handle hit areas. Nothing is drawn until both the Viewer and the
 * provider are set.
 */
package com.brareto.animation_video.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.animation_video.R;
import com.brareto.animation_video.task.Viewer;

import java.util.List;

public class PreviewWidgetView extends View {
    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * Decoded once in the constructor; the getters below return these same objects.
     */
    private final Bitmap deleteBitmap;
    private final Bitmap editBitmap;
    private final Bitmap rotateBitmap;
    private final Bitmap flipBitmap;
    private final Path outline;
    private SelectedWidgetProvider widgetProvider;
    private Viewer enginePreview;

    public PreviewWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //点的画笔
        fillPaint = new Paint();
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(8);
        //边框画笔
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#4A90E2"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(8);
        strokePaint.setStyle(Paint.Style.STROKE);
        //操作按钮图片
        deleteBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.anim_video_del);
        editBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.anim_video_edit);
        rotateBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.anim_video_scale);
        flipBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.anim_video_flip);
        outline = new Path();
    }

    /**
     * Joins corners 0-1-2-3 and closes back to 0; the reused path is reset first.
     */
    private void drawOutline(Canvas canvas, List<PointF> bound) {
        outline.reset();
        outline.moveTo(bound.get(0).x, bound.get(0).y);
        outline.lineTo(bound.get(1).x, bound.get(1).y);
        outline.lineTo(bound.get(2).x, bound.get(2).y);
        outline.lineTo(bound.get(3).x, bound.get(3).y);
        outline.close();
        canvas.drawPath(outline, strokePaint);
    }

    private void drawCenterGuides(Canvas canvas, List<PointF> bound) {
        // width and height here are the x and y of the midpoint of corners 0 and 2.
        float width = (bound.get(0).x + bound.get(2).x) / 2f;
        float height = (bound.get(0).y + bound.get(2).y) / 2f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // A guide is drawn only when the midpoint of corners 0 and 2 equals exactly the view
        // centre, compared as floats.
        if (width == centerX) {
            canvas.drawLine(centerX, 0, centerX, getHeight(), fillPaint);
        }
        if (height == centerY) {
            canvas.drawLine(0, centerY, getWidth(), centerY, fillPaint);
        }
    }

    /**
     * Each enabled bitmap is centred on its corner by subtracting half its size; locked, hidden,
     * flipped and selected pick edit, flip, rotate and delete at corners 0 to 3.
     */
    private void drawHandles(Canvas canvas, ElementFlags element, List<PointF> bound) {
        if (element.locked) {
            PointF handlePoint = bound.get(0);
            float handleX = handlePoint.x - (float) editBitmap.getWidth() / 2;
            float handleY = handlePoint.y - (float) editBitmap.getHeight() / 2;
            canvas.drawBitmap(editBitmap, handleX, handleY, null);
        }
        if (element.hidden) {
            PointF handlePoint = bound.get(1);
            float handleX = handlePoint.x - (float) flipBitmap.getWidth() / 2;
            float handleY = handlePoint.y - (float) flipBitmap.getHeight() / 2;
            canvas.drawBitmap(flipBitmap, handleX, handleY, null);
        }
        if (element.flipped) {
            PointF handlePoint = bound.get(2);
            float handleX = handlePoint.x - (float) rotateBitmap.getWidth() / 2;
            float handleY = handlePoint.y - (float) rotateBitmap.getHeight() / 2;
            canvas.drawBitmap(rotateBitmap, handleX, handleY, null);
        }
        if (element.selected) {
            PointF handlePoint = bound.get(3);
            float handleX = handlePoint.x - (float) deleteBitmap.getWidth() / 2;
            float handleY = handlePoint.y - (float) deleteBitmap.getHeight() / 2;
            canvas.drawBitmap(deleteBitmap, handleX, handleY, null);
        }
    }

    public Bitmap getDelete() {
        return deleteBitmap;
    }

    public Bitmap getEdit() {
        return editBitmap;
    }

    public Bitmap getFlip() {
        return flipBitmap;
    }

    public Bitmap getRotate() {
        return rotateBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //viewer error
        if (enginePreview == null) {
            return;
        }
        if (widgetProvider == null) {
            return;
        }
        PreviewElement stub = widgetProvider.getElement();
        if (stub == null) {
            return;
        }
        // Corners are mapped from canonical to view coordinates in place, so all three helpers
        // work in view pixels.
        List<PointF> bound = stub.getBound();
        for (int i = 0; i < bound.size(); i++) {
            bound.set(i, enginePreview.getTimeline().mapCanonicalToView(bound.get(i)));
        }
        //边框描边
        drawOutline(canvas, bound);
        //画辅助线
        drawCenterGuides(canvas, bound);
        //绘制四个点
        drawHandles(canvas, stub.getFlags(), bound);
    }

    public void setEnginePreview(Viewer enginePreview) {
        this.enginePreview = enginePreview;
    }

    /**
     * The controller registers its getSelectedElement here, so each draw outlines the current
     * selection.
     */
    public void setSelectedPreviewWidgetProvider(SelectedWidgetProvider provider) {
        this.widgetProvider = provider;
    }

    public interface SelectedWidgetProvider {
        PreviewElement getElement();
    }
}
