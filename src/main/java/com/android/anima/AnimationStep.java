/*
 * Base class for a frame-counted animation step: it holds delay, appear, keep and disappear frame
 * counts and an optional FrameRange, and forwards each draw call to a DrawAdapter. The adapter is
 * the step itself by default, so a subclass's draw(Canvas, Paint, int) receives the frame number
 * minus the delay frames. frameBegin and frameEnd pace a loop at about 30 frames per second. Call
 * frameBegin before drawing and frameEnd after it, because frameEnd sleeps only for what is left
 * of the slot measured from startMills.
 */
package com.android.anima;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.scene.FrameRange;

public abstract class AnimationStep implements DrawAdapter {

    protected long startMills;// 每一帧开始时间戳
    protected int mFrameIndex;// 当前帧号(每次draw之后+1)
    /**
     * 延迟帧数
     */
    protected int mDelayFrameCount;

    /**
     * 进入帧数
     */
    protected int mAppearFrameCount;

    /**
     * 保持帧数
     */
    protected int mKeepFrameCount;

    /**
     * 消失帧数
     */
    protected int mDisappearFrameCount;

    /**
     * Only stored and returned here; no drawing in this class reads it.
     */
    private int mAlpha;

    /**
     * Receives every frame draw; while it is null, draw and drawAdapter do nothing and the frame
     * counter does not advance.
     */
    private DrawAdapter mAdapter;

    /**
     * Set only by the FrameRange constructor; the count-based constructors leave it null, and
     * getFrameCount reads its length.
     */
    protected FrameRange mFrameIndexRange;

    public AnimationStep() {
        this(0, 0, 0, 0);
    }

    public AnimationStep(int delayFrameCount, int appearFrameCount, int keepFrameCount, int disappearFrameCount) {
        setFrameCountPerStep(delayFrameCount, appearFrameCount, keepFrameCount, disappearFrameCount);
        // The step is its own adapter, so the abstract DrawAdapter.draw implemented by the
        // subclass is what gets called.
        setAdapter(this);
    }

    public AnimationStep(FrameRange frameIndexRange) {
        mFrameIndexRange = frameIndexRange;
        setAdapter(this);
    }

    /**
     * Advances the current frame index by one.
     */
    private void nextFrame() {
        mFrameIndex++;
    }

    protected void delay(int payload) {
        delay(payload, 0);
    }

    /**
     * The body is empty, so both delay overloads do nothing unless a subclass overrides this one.
     */
    protected void delay(int payload, long payloadDuration) {
    }

    /**
     * Draws the current step to the canvas. This method keeps track of the
     * number of frames it has been called and passes the frame index, minus
     * the delay frames, to the draw adapter.
     * 
     * @param canvas The canvas to draw the current frame of the step
     */
    public void draw(Canvas canvas, Paint paint) {
        if (mAdapter != null) {
            // The value is taken before the counter moves, so the first call uses frame 0. With a
            // delay of 3, calls one to three compute -3, -2 and -1 and return early, and the
            // fourth call draws frame 0. Skipped calls still advance mFrameIndex.
            int value = mFrameIndex - mDelayFrameCount;
            nextFrame();
            if (value < 0) {
                return;
            }
            mAdapter.draw(canvas, paint, value);
        }
    }

    public void drawAdapter(Canvas canvas, Paint paint, int value) {
        if (mAdapter != null) {
            // The caller's frame number replaces the internal counter, so after this call
            // mFrameIndex is value + 1, taken before the delay is subtracted, and a later draw
            // continues from there.
            mFrameIndex = value;
            value = value - mDelayFrameCount;
            nextFrame();
            if (value < 0) {
                return;
            }
            mAdapter.draw(canvas, paint, value);
        }
    }

    public void frameBegin() {
        startMills = System.currentTimeMillis();
    }

    public void frameEnd() {
        frameEnd(1);
    }

    public void frameEnd(int payload) {
        // One payload unit is a 33.33 ms slot at 30 fps. For payload 2 and 20 ms already spent,
        // the result is 66.67 - 20 = 46.67, which the cast truncates to 46 ms.
        long sleepTime = (long) (payload * 33.333332f
                - (System.currentTimeMillis() - startMills));
        // The frame already used up its slot, so it ends at once with no catch-up.
        if (sleepTime <= 0) {
            return;
        }
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            // An interrupt is printed and swallowed, so the frame simply ends early.
            e.printStackTrace();
        }
    }

    public int getAlpha() {
        return mAlpha;
    }

    /**
     * 进入帧数
     */
    public int getAppearFrameCount() {
        return mAppearFrameCount;
    }

    /**
     * 延迟帧数
     */
    public int getDelayFrameCount() {
        return mDelayFrameCount;
    }

    /**
     * 消失帧数
     */
    public int getDisappearFrameCount() {
        return mDisappearFrameCount;
    }

    public DrawAdapter getDrawAdapter() {
        return mAdapter;
    }

    /**
     * Length of the FrameRange, unlike getTotalFrame, which adds up the four phase counts.
     */
    public int getFrameCount() {
        return mFrameIndexRange.getLength();
    }

    /**
     * 帧号范围
     */
    public FrameRange getFrameIndexRange() {
        return mFrameIndexRange;
    }

    /**
     * 保持帧数
     */
    public int getKeepFrameCount() {
        return mKeepFrameCount;
    }

    public int getTotalFrame() {
        // For example, 2 delay + 5 appear + 10 keep + 3 disappear gives 20 frames.
        return mDelayFrameCount + mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount;
    }

    public void onDestroy() {
        if (mAdapter != null) {
            // Only AniDecorateAdapter adapters get a destroy call; any other adapter, including
            // the step itself, is left alone.
            if (mAdapter instanceof AniDecorateAdapter) {
                ((AniDecorateAdapter) mAdapter).onDestroy();
            }
        }
    }

    /**
     * Resets the step to its first frame. Calling this method can help re-use
     * previously created steps.
     */
    public void reset() {
        // Only the counter rewinds; the phase counts, range and adapter stay as they are.
        mFrameIndex = 0;
    }

    public void setAdapter(DrawAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    /**
     * 进入帧数
     */
    public void setAppearFrameCount(int frameCount) {
        mAppearFrameCount = frameCount;
    }

    /**
     * 延迟帧数
     */
    public void setDelayFrameCount(int frameCount) {
        mDelayFrameCount = frameCount;
    }

    /**
     * 消失帧数
     */
    public void setDisappearFrameCount(int frameCount) {
        mDisappearFrameCount = frameCount;
    }

    /**
     * Values are stored as given, with no check for negative counts.
     */
    public void setFrameCountPerStep(int delayFrameCount, int appearFrameCount, int keepFrameCount,
            int disappearFrameCount) {
        mDelayFrameCount = delayFrameCount;
        mAppearFrameCount = appearFrameCount;
        mKeepFrameCount = keepFrameCount;
        mDisappearFrameCount = disappearFrameCount;
    }

    /**
     * 保持帧数
     */
    public void setKeepFrameCount(int frameCount) {
        mKeepFrameCount = frameCount;
    }
}
