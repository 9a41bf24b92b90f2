package com.valtara.time3d.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.valtara.time3d.render.paint.CustPaintView;
import com.valtara.time3d.render.paint.IDrawInteractListener;
import com.valtara.time3d.util.SizeType;

/**
 * The editor's canvas: the GL SurfaceView the renderer draws into, with the touch/overlay layer
 * (CustPaintView) above it. Both are sized to the largest area of the canvas ratio (SizeType)
 * that fits the view, centred; the renderer's reports about elements go to the overlay.
 */
public class DrawPreviewView extends FrameLayout implements INativeCallJavaListener {
    final SurfaceView glRenderView;
    final CustPaintView paintView;
    int sizeType = SizeType.SIZE_9_16;
    int glWidth;
    int glHeight;

    public DrawPreviewView(Context context) {
        this(context, null);
    }

    public DrawPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        glRenderView = new SurfaceView(context);
        paintView = new CustPaintView(context);
        addView(glRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(paintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SurfaceView getGlRenderView() {
        return glRenderView;
    }

    public IDrawInteractListener getDrawInteractListener() {
        return paintView;
    }

    /** Fits the canvas of this ratio into the view (once it has a size) and resizes both layers. */
    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
        int[] wh = SizeType.getSizeWH(sizeType);
        int maxW = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (maxW <= 0 || maxH <= 0) {
            return;
        }
        int[] fit = SizeType.getMaxWH(wh[0], wh[1], maxW, maxH);
        glWidth = fit[0];
        glHeight = fit[1];
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.width = glWidth;
            lp.height = glHeight;
            lp.gravity = Gravity.CENTER;
            getChildAt(i).setLayoutParams(lp);
        }
        paintView.setGlSize(glWidth, glHeight);
    }

    public int getSizeType() {
        return sizeType;
    }

    public int getGlWidth() {
        return glWidth;
    }

    public int getGlHeight() {
        return glHeight;
    }

    @Override
    public void onReceiveCenterPosi(int id, float x, float y, float z) {
        paintView.onReceiveCenterPosi(id, x, y, z);
    }

    @Override
    public void onBoundCallBack(int id, float x, float y, float z, float x1, float y1, float z1, float scale, float externOffSet) {
        paintView.onBoundCallBack(id, x, y, z, x1, y1, z1, scale, externOffSet);
    }
}
