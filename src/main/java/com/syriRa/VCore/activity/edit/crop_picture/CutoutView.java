/*
 * Keeps a starting mask taken from the cut-out's alpha, plus strokes recorded in a DrawHistory
 * with each stroke's mode and width in strokeInfo. rebuild replays every stroke on the undo stack
 * onto a fresh copy of the starting mask, then shows the original through that mask to form the
 * result. Touch points are mapped through the inverse of the fit-centre view matrix, so strokes
 * are stored in picture pixels and stay valid at any view size. Undo and redo only move records in
 * the history and then rebuild, so the mask always matches the undo stack. Touch editing needs
 * setBeforeListInterface first, because onTouchEvent writes to the history.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syriRa.VCore.tools.BitmapUtils;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Touch-up of a cut-out: shows the cut-out (and, faded under it, the original) and lets the user
 * paint parts of the original back in (mode 3) or erase parts of the cut-out (mode 2); mode 4
 * only shows. Strokes go to a DrawHistory, so they can be undone and redone.
 */
public class CutoutView extends View {
    public static final int MODE_ERASE = 2;
    public static final int MODE_ADD = 3;
    public static final int MODE_VIEW = 4;

    /**
     * Bitmap filtering smooths the picture when the view matrix scales it.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps picture pixels to view pixels. inverse maps touches back into picture pixels. Both are
     * refreshed in onDraw, so a touch uses the matrix from the last draw.
     */
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /** Mode and brush size of each recorded stroke. */
    private final Map<PathRecord, float[]> strokeInfo = new IdentityHashMap<>();
    private Bitmap original;
    /**
     * An alpha-only bitmap. rebuild always starts again from it, which lets undone erasures
     * reappear.
     */
    private Bitmap initialMask;
    /**
     * Reallocated on every rebuild.
     */
    private Bitmap mask;
    private Bitmap result;
    private DrawHistory history;
    private DrawHistory.HistoryListener historyListener;
    private Path currentPath;
    private int mode = MODE_VIEW;
    /**
     * Brush diameter in view pixels. It is divided by the view scale to get a width in picture
     * pixels.
     */
    private float painSize = 30;
    private boolean originalVisible = true;
    private boolean changingPainSize;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(0x80FF3A6F);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The listener hears when undo and redo become possible or impossible. */
    public void setBeforeListInterface(DrawHistory.HistoryListener listener) {
        this.historyListener = listener;
        // A new history starts empty, so strokes recorded before are no longer on its stacks.
        this.history = new DrawHistory(listener);
    }

    /** The cut-out (its alpha is the starting mask) and the original picture, of the same size. */
    public void setPhoto(String cutPath, String originalPath) {
        Bitmap cut = BitmapFactory.decodeFile(cutPath);
        original = BitmapFactory.decodeFile(originalPath);
        // If either file fails to decode, the method returns here without rebuilding.
        if (cut == null || original == null) {
            return;
        }
        // extractAlpha keeps only the alpha channel, so the decoded cut-out itself is not needed
        // and is recycled.
        initialMask = cut.extractAlpha();
        cut.recycle();
        strokeInfo.clear();
        // The history is replaced only when a listener has been set, so undo and redo start fresh
        // for the new picture.
        if (historyListener != null) {
            history = new DrawHistory(historyListener);
        }
        rebuild();
        // The new picture can have a different size, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOriginalPhotoVisible(boolean visible) {
        this.originalVisible = visible;
        invalidate();
    }

    public void setChangePainSize(boolean changing) {
        this.changingPainSize = changing;
        invalidate();
    }

    public void setPainSize(int size) {
        this.painSize = Math.max(1, size);
        invalidate();
    }

    public void undo() {
        if (history != null && history.getUndoCount() > 0) {
            // Passes the index of the newest entry on the undo stack.
            history.undo(history.getUndoCount() - 1);
            // rebuild replays whatever remains on the undo stack, so the mask loses the undone
            // stroke.
            rebuild();
            invalidate();
        }
    }

    public void redo() {
        if (history != null && history.getRedoCount() > 0) {
            history.redo();
            rebuild();
            invalidate();
        }
    }

    /** The original showing only where the mask is kept, transparent elsewhere. */
    public Bitmap getResultBitmap() {
        return result;
    }

    /** Writes the result as a PNG in the cache and returns its path; null without a picture. */
    public String saveResultToFile() {
        return result == null ? null : BitmapUtils.saveBitmapToCache(result);
    }

    /** Mask = starting mask with every stroke still on the undo stack replayed, then the result. */
    private void rebuild() {
        if (original == null || initialMask == null) {
            return;
        }
        mask = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        // The starting mask is drawn with no paint onto a clear bitmap, so the mask's alpha equals
        // the cut-out's alpha before any strokes.
        maskCanvas.drawBitmap(initialMask, 0, 0, null);
        List<PathRecord> strokes = history == null ? null : history.getUndoStack();
        if (strokes != null) {
            for (PathRecord record : strokes) {
                float[] info = strokeInfo.get(record);
                // A record with no stored mode and width is skipped.
                if (info != null) {
                    // info[0] holds the mode stored as a float and is cast back here. info[1] is
                    // the width in picture pixels.
                    drawStroke(maskCanvas, record.getPath(), (int) info[0], info[1]);
                }
            }
        }
        result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawBitmap(original, 0, 0, null);
        Paint dstIn = new Paint();
        // DST_IN keeps the original's pixels scaled by the mask's alpha, so the result is
        // transparent wherever the mask is 0.
        dstIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        resultCanvas.drawBitmap(mask, 0, 0, dstIn);
    }

    private void drawStroke(Canvas maskCanvas, Path path, int strokeMode, float width) {
        maskPaint.setStrokeWidth(width);
        if (strokeMode == MODE_ERASE) {
            // CLEAR makes the pixels under the stroke transparent whatever the colour. Any other
            // mode paints opaque white, which sets alpha back to full.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // maskPaint is shared by all strokes, so the CLEAR mode left by an erase stroke must
            // be removed before an add stroke.
            maskPaint.setXfermode(null);
            maskPaint.setColor(0xFFFFFFFF);
        }
        maskCanvas.drawPath(path, maskPaint);
    }

    private void updateMatrix() {
        viewMatrix.reset();
        if (original == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio. For example, a 1000x500 picture in a 500x500 view gets
        // scale 0.5 and fills rows 125 to 375.
        viewMatrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        viewMatrix.invert(inverse);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in view mode lets the touch go to the parents.
        if (original == null || (mode != MODE_ERASE && mode != MODE_ADD)) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        // Converts the touch into picture pixels, the space the mask is drawn in.
        inverse.mapPoints(pt);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(pt[0], pt[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(pt[0], pt[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.lineTo(pt[0], pt[1]);
                    // Converts the on-screen brush into picture pixels. For example, painSize 30
                    // at scale 0.5 gives 60 px in the picture, which looks 30 px wide on screen.
                    float width = painSize / Math.max(0.0001f, scale());
                    // The matrix is copied, so later changes to viewMatrix do not alter the stored
                    // record.
                    history.addPath(currentPath, new Matrix(viewMatrix), getWidth(), getHeight());
                    List<PathRecord> undo = history.getUndoStack();
                    // Reads back the record that addPath just added at the end of the undo stack
                    // and files this stroke's mode and width under it.
                    strokeInfo.put(undo.get(undo.size() - 1), new float[]{mode, width});
                    currentPath = null;
                    // Every stroke is replayed on each finished stroke, so the cost grows with the
                    // length of the history.
                    rebuild();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private float scale() {
        float[] values = new float[9];
        viewMatrix.getValues(values);
        // The scale on the X axis stands for both axes, because the CENTER fit scales them
        // equally.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recalculated on every draw so that size changes apply, and so touches map through the
        // latest inverse.
        updateMatrix();
        if (original == null) {
            return;
        }
        if (originalVisible) {
            // A faded backdrop, so the parts cut away still show faintly behind the result.
            bitmapPaint.setAlpha(90);
            canvas.drawBitmap(original, viewMatrix, bitmapPaint);
        }
        bitmapPaint.setAlpha(255);
        if (result != null) {
            canvas.drawBitmap(result, viewMatrix, bitmapPaint);
        }
        // The stroke in progress is shown only as a preview. It reaches the mask when the finger
        // lifts. The preview is drawn in picture space, with its width converted so it matches the
        // brush on screen.
        if (currentPath != null) {
            canvas.save();
            canvas.concat(viewMatrix);
            strokePaint.setStrokeWidth(painSize / Math.max(0.0001f, scale()));
            canvas.drawPath(currentPath, strokePaint);
            canvas.restore();
        }
        if (changingPainSize) {
            // Brush-size preview in view pixels at the view's centre, with a diameter equal to
            // painSize.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, painSize / 2f, strokePaint);
        }
    }
}
