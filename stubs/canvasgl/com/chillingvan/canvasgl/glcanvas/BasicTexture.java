package com.chillingvan.canvasgl.glcanvas;

/**
 * Stand-in for CanvasGL's BasicTexture (com.chillingvan.canvasgl, not served): a GL texture's
 * name, target and size, and whether it is drawn upside down (as a SurfaceTexture's image is).
 */
public abstract class BasicTexture {
    protected int mId;
    protected int mWidth;
    protected int mHeight;
    private boolean mIsFlippedVertically;

    public int getId() {
        return mId;
    }

    public abstract int getTarget();

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setIsFlippedVertically(boolean isFlippedVertically) {
        mIsFlippedVertically = isFlippedVertically;
    }

    public boolean isFlippedVertically() {
        return mIsFlippedVertically;
    }
}
