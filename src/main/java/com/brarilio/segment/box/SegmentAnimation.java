/*
 * Applies an animation file to a GL texture during a time window, either as a mask sequence
 * through MaskBlendRenderer or as per-frame offset, rotation and scale through SceneRenderer; mask
 * animations are shared through MaskAnimationCache. setPlayTime, setTimeRange, seek and the main
 * body of renderFrame run under the instance lock, so they see consistent window fields. A missing
 * file leaves the object with zero duration, while an unusable mask file makes the constructor
 * throw. requestReset defers freeing the renderers to the next renderFrame call.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.AnimationFrameInfo;
import com.brarilio.segment.anim.AnimationHolder;
import com.brarilio.segment.anim.layer.AnimationData;
import com.brarilio.segment.anim.loader.AnimationLoader;
import com.brarilio.segment.anim.model.frame.MaskFrameInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SegmentAnimation
        extends TLAPIObject {
    private long startDelay;
    private long holdTime;
    private long frameTotal;
    private long duration;
    private SceneRenderer geometryFilter;
    private MaskBlendRenderer maskRenderer;
    private AnimationData currentFrame;
    private int mode;
    private long playTime;
    private AtomicBoolean resetPending;

    /**
     * holdTime comes before startDelay in this signature. mode stays 3 when the file is missing;
     * otherwise the given mode is stored, and modes 1 and 2 make setPlayTime refuse.
     */
    protected SegmentAnimation(String path, long holdTime, long startDelay, int mode) throws Exception {
        synchronized (this) {
            this.geometryFilter = null;
            this.maskRenderer = null;
            this.mode = 3;
            this.playTime = 0L;
            this.resetPending = new AtomicBoolean(false);
            boolean exists = TextUtils2.fileExists(path);
            if (!(exists)) {
                // Returning here keeps frameTotal at 0, so every renderFrame call returns the
                // input texture.
                return;
            }
            this.mode = mode;

            boolean isMaskAnim = ThreadUtils2.fileHasMaskMarker(path);
            if (isMaskAnim) {
                this.startDelay = startDelay;
                this.holdTime = holdTime;
                // isMaskAnim is reused: first it holds whether the cache has the path, then
                // whether a freshly built MaskAnimation loaded.
                isMaskAnim = MaskAnimationCache.getInstance().isActive(path);

                MaskAnimation maskAnim = null;
                if (isMaskAnim) {
                    maskAnim = MaskAnimationCache.getInstance().find(path);
                    maskAnim.retain();
                } else {
                    maskAnim = new MaskAnimation(path);
                    isMaskAnim = maskAnim.flushPendingLogs();
                    if (isMaskAnim) {
                        int pixels = maskAnim.getWidth();
                        pixels *= maskAnim.getHeight();
                        // 522240 is 544*960; oversized masks are still registered, and only a
                        // warning is logged.
                        if (pixels > 522240) {
                            TLAPILog.e("遮罩请不要使用大于544x960分辨率. 以免内存过大;");
                        }
                        MaskAnimationCache.getInstance().register(path, maskAnim);
                    }
                }

                // A cache hit leaves this true, so only a failed fresh load reaches the throw
                // below. Unlike JsonAnimation, an unloadable mask here fails construction instead
                // of producing an inert object.
                if (!isMaskAnim) {
                    maskAnim = null;
                }

                if (maskAnim == null) {
                    throw new Exception("LSOAnimation new error. mask not support.");
                }
                this.maskRenderer = new MaskBlendRenderer();

                this.maskRenderer.setMaskAnimation(maskAnim);
                this.duration = maskAnim.getDurationMs();
                this.frameTotal = this.duration;
                currentFrame = null;
            } else {
                this.startDelay = startDelay;
                this.holdTime = holdTime;
                // Only the first AnimationData is used, and the loader result is released once
                // that has been read.
                AnimationFrameInfo frameInfo = AnimationLoader.load(path);
                this.duration = frameInfo.getDuration();
                this.frameTotal = this.duration;
                AnimationHolder frames = frameInfo.holder;
                if (null != frames) {
                    ArrayList<AnimationData> animationDataList = frames.getFrames();
                    if ((null != animationDataList)
                            && (animationDataList.size() > 0)) {
                        this.currentFrame = animationDataList.get(0);
                    }
                }

                frameInfo.release();
            }
            return;
        }
    }

    /**
     * The reset and zero-length checks run before the lock is taken. Progress is elapsed/duration;
     * with playTime 0, duration 4,000 and framePTS 1,000 it is 0.25, so 60 frames map to index 15.
     * currentFrame is checked before the mask renderer, and it is null on the mask path.
     */
    protected final int renderFrame(int width, int height, int inputTex, long framePTS) {
        if (this.resetPending.get()) {
            releaseResources();
            this.resetPending.set(false);
            return inputTex;
        }

        if (this.frameTotal <= 0) {
            return inputTex;
        }
        synchronized (this) {
            if ((framePTS >= this.playTime) && (framePTS < this.playTime + this.duration) && (this.duration > 0)) {
                long elapsed = framePTS - this.playTime;
                float progress = (float) elapsed / (float) this.duration;

                if (null != this.currentFrame) {
                    AnimationData frames = this.currentFrame;
                    int frameLength = frames.frameCount;
                    int frameMarker = (int) (progress * frameLength);

                    MaskFrameInfo frameInfo = frames.getFrame(frameMarker);

                    float offsetX = frameInfo.offsetX * width;
                    float offsetY = frameInfo.offsetY * height;

                    // Rebuilds the SceneRenderer only when it is missing or the output size
                    // changes.
                    if ((this.geometryFilter == null) || (width != this.geometryFilter.getWidth()) || (height != this.geometryFilter.getHeight())) {
                        if (this.geometryFilter != null) {
                            this.geometryFilter.release();
                            this.geometryFilter = null;
                        }
                        this.geometryFilter = new SceneRenderer(width, height);
                    }

                    this.geometryFilter.setOffset(offsetX, offsetY);
                    this.geometryFilter.setRotation(frameInfo.rotation);
                    this.geometryFilter.setScale(frameInfo.scaleX);
                    this.geometryFilter.setScale(frameInfo.scaleY);
                    return this.geometryFilter.renderFrame(inputTex);
                }
                if (maskRenderer != null) {
                    int frameCount = this.maskRenderer.getFrameCount();
                    int texIndex = (int) (progress * frameCount);

                    return this.maskRenderer.drawMask(inputTex, width, height, texIndex);
                }
            }
            return inputTex;
        }
    }

    public final long flushPendingLogs() {
        return this.playTime;
    }

    /**
     * Starts at or beyond startDelay + holdTime fall back to holdTime; with startDelay 500 and
     * holdTime 3,000, a request for 4,000 sets playTime to 3,000.
     */
    public final void setPlayTime(long playTime) {
        synchronized (this) {
            if ((this.mode == 1) || (this.mode == 2)) {
                TLAPILog.e("出场动画和入场动画, 不支持设置开始时间(Start animation and end animation, do not support setting start time)");
                return;
            }
            this.playTime = playTime;
            if (playTime >= this.startDelay + this.holdTime) {
                this.playTime = this.holdTime;
            }
            return;
        }
    }

    /**
     * Stores startTime directly, without the bound or mode checks, and puts the second argument in
     * holdTime.
     */
    public final void setTimeRange(long startTime, long duration) {
        synchronized (this) {
            this.holdTime = duration;
            this.playTime = startTime;
            return;
        }
    }

    public final long getDuration() {
        return this.duration;
    }

    /**
     * Applies the same bound as setPlayTime but skips the mode check, so it also moves animations
     * in modes 1 and 2.
     */
    protected final void seek(long timeUs) {
        synchronized (this) {
            this.playTime = timeUs;
            if (timeUs >= this.startDelay + this.holdTime) {
                this.playTime = this.holdTime;
            }
            return;
        }
    }

    protected final boolean isResetPending() {
        return this.resetPending.get();
    }

    protected final void requestReset() {
        this.resetPending.set(true);
    }

    /**
     * Afterward both renderers and currentFrame are null, so every later renderFrame call returns
     * the input texture.
     */
    protected final void releaseResources() {
        if (this.geometryFilter != null) {
            this.geometryFilter.release();
            this.geometryFilter = null;
        }
        if (this.maskRenderer != null) {
            this.maskRenderer.destroy();
            this.maskRenderer = null;
        }
        this.currentFrame = null;
    }
}
