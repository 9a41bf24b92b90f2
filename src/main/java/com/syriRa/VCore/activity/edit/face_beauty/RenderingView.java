/*
 * Draws a bitmap stretched to the view's size and shows only a left-hand fraction of it, so the
 * image appears to be revealed from left to right. An ObjectAnimator changes that fraction through
 * setProgress, going 0.1 to 0.9 and back to 0.1 every 6 seconds, and repeats forever. The
 * bitmap-to-view mapping is built only once the first layout has given the view its bounds;
 * setImageBitmap can come before or after that, and both orders end in setInformation. The
 * animation stops when the view is detached and resumes on reattach if it was running.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 图片加载动画
 */

public class RenderingView extends View {
    private Paint paint;
    private RectF viewBounds;
    private Rect srcRect;
    private RectF srcRectF;
    private Bitmap bitmap;
    private Rect dstRect;
    private RectF dstRectF;
    /**
     * False until the first updateBounds call; while false, drawing and setInformation are put
     * off.
     */
    private boolean ready;

    private ObjectAnimator animator;
    /**
     * Records whether the animation was running at detach, so onAttachedToWindow resumes only an
     * animation that had been started.
     */
    private boolean restartOnAttach;
    /**
     * Fraction of the width drawn: 0 draws nothing and 1 draws the whole image.
     */
    private float progress;

    public RenderingView(Context context) {
        this(context, null);
    }

    public RenderingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs on the first call, or when the bounds change, including a move inside the window.
     * setInformation runs only if a bitmap is already set.
     */
    private void updateBounds(RectF viewBounds) {
        if (!ready || !this.viewBounds.equals(viewBounds)) {
            this.viewBounds.set(viewBounds);
            if (bitmap != null) {
                setInformation();
            }
            ready = true;
        }
    }

    /**
     * The rectangle is in window coordinates: its left and top come from getLocationInWindow, and
     * its size is the view's width and height.
     */
    public static RectF getViewRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        RectF boundsInWindow = new RectF(left, top, right, bottom);
        return boundsInWindow;
    }

    private void init() {
        ready = false;
        // Filtering smooths the bitmap while it is scaled to the view's size.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        viewBounds = new RectF();
        srcRect = new Rect();
        srcRectF = new RectF();
        dstRect = new Rect();
        dstRectF = new RectF();
        progress = 0;
        // ObjectAnimator finds setProgress by the property name "progress", so renaming that
        // setter stops the animation.
        animator = ObjectAnimator.ofFloat(this, "progress", 0.1f, 0.9f, 0.1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * Cancels any running animation first, so start always begins again from the first keyframe;
     * the 6000 ms duration stays set for later restarts.
     */
    public void startAnimation(){
        setProgress(0.0f);
        animator.cancel();
        animator.setDuration(6000).start();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before cancel, because cancel clears the started state.
        restartOnAttach = animator.isStarted();
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready && bitmap != null) {
            // The source width is rounded, the destination width is not. Example: a 400x300 bitmap
            // in a 200x150 view at progress 0.5 takes source right (int)(0.5*400+0.5)=200 and
            // draws it into destination right 100, the left half of the view.
            dstRect.set(srcRect.left, srcRect.top, (int) (progress * srcRect.right + 0.5f),
                    srcRect.bottom);
            dstRectF.set(srcRectF.left, srcRectF.top, progress * srcRectF.right, srcRectF.bottom);
            canvas.drawBitmap(bitmap, dstRect, dstRectF, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are refreshed only when the layout changed, so repeated identical layouts do not
        // rebuild the mapping.
        if (changed) {
            // 记录自身位置，该矩形为窗口坐标系
            RectF viewBoundsInWindow = getViewRectInWindow(this);
            updateBounds(viewBoundsInWindow);
        }
    }

    /**
     * The bitmap is stored even before the first layout; updateBounds applies it once the bounds
     * are known. A null bitmap stops drawing.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null || !ready) {
            return;
        }
        setInformation();
    }

    /**
     * Requires a non-null bitmap; both callers here check for one. The source is the whole bitmap
     * and the destination is the view's size, so the image is stretched without keeping its aspect
     * ratio.
     */
    public void setInformation() {
        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();
        float width = viewBounds.width();
        float height = viewBounds.height();

        // Unscaled, so the whole bitmap is used as the source.
        float rw = originWidth;
        float rh = originHeight;

        srcRect.set(0, 0, (int)rw, (int)rh);
        srcRectF.set(0, 0, width, height);
    }

    /**
     * The animator calls this on each frame; invalidate triggers onDraw with the new fraction.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
