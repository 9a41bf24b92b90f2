/*
 * Base class for paint overlays drawn over a CustPaintView. It converts between view pixels and
 * normalized GL coordinates of a GL area of glWidth by glHeight centered in the view. setGlSize
 * must run before any conversion, since every conversion divides by glWidth or glHeight.
 * Subclasses implement draw and may override onTouchEvent, using touchSlop and invalidate.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.Time3DConfig;

public abstract class IPaintAdapter{
    protected CustPaintView mMainView;

    public IPaintAdapter(CustPaintView mView) {
        mMainView = mView;
        // The system's scaled touch slop in pixels, stored for subclasses to tell taps from drags.
        touchSlop = ViewConfiguration.get(AppContext.getApp()).getScaledTouchSlop();
    }

    public final float convertTo_GL_ScaleH(float scaleH){
        return scaleH/2f;
    }

    public final float convertTo_GL_ScaleW(float scaleW){
        return scaleW/2f;
    }

    public abstract void draw(Canvas canvas);


    /**
     * 将事件y转为gl画布中的y
     *
     * @param eventY 当前view的y
     * @return gl空间的y
     */
    public final float toGLY(float eventY) {
        // Example: view height 1000 and glHeight 800 give deltaH 100, so eventY 100 maps to 1 and
        // 900 to -1; GL y points up.
        float deltaH = (this.getHeight() - glHeight) / 2.f;
        return 1f - (eventY - deltaH) * 2f / glHeight;
    }


    /**
     * 将事件x转为gl画布中的x
     *
     * @param eventX 当前view的x
     * @return gl空间的x
     */
    public final float toGLX(float eventX) {
        // eventX at deltaW maps to -1 and at deltaW + glWidth to 1.
        float deltaW = (this.getWidth() - glWidth) / 2.f;
        return (eventX - deltaW) * 2.f / glWidth - 1.f;
    }


    /**
     * 将GL_Y坐标，转到屏幕View坐标中
     */
    public final float toViewY(float y) {
        float deltaH = (this.getHeight() - glHeight) / 2.f;
        return deltaH + glHeight * (1 - y) / 2.f;
    }


    /**
     * 将GL_X坐标，转到屏幕View坐标中
     */
    public final float toViewX(float x) {
        float deltaW = (this.getWidth() - glWidth) / 2.f;
        return deltaW + glWidth * (1 + x) / 2.f;
    }

    public RectF toViewRectF(RectF rectF) {
        // Because y is flipped, a GL rect whose top is above its bottom becomes a view rect with
        // top smaller than bottom.
        return new RectF(toViewX(rectF.left), toViewY(rectF.top), toViewX(rectF.right), toViewY(rectF.bottom));
    }

    /**
     * 将X距离转到OpenGL中去
     */
    public final float convertDistanceX_To_GL_X(float deltaX) {
        // A pixel distance is scaled by GL_RATIO × 15 / glWidth; with glWidth 1500, 100 pixels
        // become GL_RATIO. Both Y variants also divide by glWidth, not glHeight.
        return Time3DConfig.GL_RATIO * deltaX * 15f / glWidth;
    }

    /**
     * 将Y距离转到OpenGL中去
     */
    public final float convertDistanceY_To_GL_Z(float deltaY) {
        return deltaY * Time3DConfig.GL_RATIO * 15f / glWidth;
    }

    public final float convertDistanceY_To_GL_Y(float deltaY) {
        return deltaY * Time3DConfig.GL_RATIO * 15f / glWidth;
    }

    protected float glWidth, glHeight;

    public void setGlSize(float glWidth, float glHeight) {
        this.glHeight = glHeight;
        this.glWidth = glWidth;
    }

    public final float getHeight() {
        return mMainView.getHeight();
    }

    public final float getWidth() {
        return mMainView.getWidth();
    }

    public void invalidate() {
        mMainView.invalidate();
    }

    protected float touchSlop;

    /**
     * The default handles no touches and returns false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
