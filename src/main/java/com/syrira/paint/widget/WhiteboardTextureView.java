package com.syrira.paint.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.paint.ShaderNative;
import com.syrira.paint.pen.page.BrushInfoConfig;

/**
 * Shows the drawing board (ShaderNative) and draws on it what the touch layer reports: a stroke
 * with the pen and eraser tools, a fill where the fill tool taps. Undo and redo step through the
 * strokes; the status listener hears after each change whether paint and eraser strokes remain.
 */
public class WhiteboardTextureView extends View implements TouchView.OnBoardTouchListener {
    private TouchView.TouchType touchType = TouchView.TouchType.PEN;
    private IWhiteboardStatus status;
    private BrushInfoConfig config;

    public interface IWhiteboardStatus {
        void hasPen(boolean hasPen, boolean hasEraser);
    }

    public WhiteboardTextureView(Context context) {
        super(context);
    }

    public WhiteboardTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** config is the active tool's style, kept by reference. */
    public void init(TouchView touchView, IWhiteboardStatus status, BrushInfoConfig config) {
        this.status = status;
        this.config = config;
        touchView.setOnBoardTouchListener(this);
    }

    public void setTouchType(TouchView.TouchType touchType) {
        this.touchType = touchType;
    }

    public void undo() {
        if (ShaderNative.glUndo()) {
            changed();
        }
    }

    public void redo() {
        if (ShaderNative.glRedo()) {
            changed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ShaderNative.glInit(w, h);
    }

    @Override
    public void onBoardTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (touchType == TouchView.TouchType.FILL) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                ShaderNative.glFill(x, y);
                changed();
            }
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ShaderNative.glTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                ShaderNative.glTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                ShaderNative.glTouchUp(x, y);
                changed();
                break;
            default:
                break;
        }
        invalidate();
    }

    private void changed() {
        invalidate();
        if (status != null) {
            status.hasPen(ShaderNative.glHasOutType(0) || ShaderNative.glHasOutType(2), ShaderNative.glHasOutType(1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap board = ShaderNative.glBitmap();
        if (board != null) {
            canvas.drawBitmap(board, 0, 0, null);
        }
    }
}
