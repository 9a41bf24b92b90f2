/*
 * Loads an animation file and applies it to a GL texture for each frame, either as a mask sequence
 * blended by MaskBlendRenderer or as per-frame offset, rotation and scale drawn by SceneRenderer.
 * The constructor picks the path: a file with any line containing "Mask" goes through the shared
 * MaskAnimationCache, and any other file goes through AnimationLoader, which keeps only the first
 * AnimationData. renderFrame takes a presentation time and returns a new texture inside the active
 * window, or the input texture outside it. requestReset only raises a flag, and the next
 * renderFrame call frees the renderers.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.AnimationFrameInfo;
import com.brarilio.segment.anim.AnimationHolder;
import com.brarilio.segment.anim.layer.AnimationData;
import com.brarilio.segment.anim.loader.AnimationLoader;
import com.brarilio.segment.anim.model.frame.MaskFrameInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JsonAnimation
        extends TLAPIObject {
    private AnimationData frameData;
    private long duration;
    private long frameTotal;
    private long holdTime;
    private long endTime;
    private SceneRenderer geometryFilter;
    private MaskBlendRenderer maskRenderer;
    private long playTime;
    private AtomicBoolean resetPending;

    /**
     * Throws when the path does not exist. startTime is stored as holdTime and duration as
     * endTime, and setPlayTime later uses their sum as its upper bound.
     */
    public JsonAnimation(String jsonPath, long startTime, long duration) throws Exception {
        this.maskRenderer = null;
        this.geometryFilter = null;
        this.playTime = 0L;
        this.resetPending = new AtomicBoolean(false);

        boolean fileExists = TextUtils2.fileExists(jsonPath);
        if (!(fileExists)) {
            throw new Exception("json path is not exist. jsonPath : " + jsonPath);
        }

        this.holdTime = startTime;
        this.endTime = duration;
        // fileExists is reused as a flag: here it holds whether the file mentions "Mask", and
        // further down the result of maskAnim.flushPendingLogs().
        fileExists = containsMask(jsonPath);

        if (fileExists) {
            MaskAnimation maskAnim = null;
            // A mask already in the cache is shared and retained instead of being loaded again.
            if (MaskAnimationCache.getInstance().isActive(jsonPath)) {
                maskAnim = MaskAnimationCache.getInstance().find(jsonPath);
                maskAnim.retain();
            } else {
                maskAnim = new MaskAnimation(jsonPath);
                fileExists = maskAnim.flushPendingLogs();
                if (fileExists) {
                    int pixels = maskAnim.getWidth();
                    pixels *= maskAnim.getHeight();
                    // 522240 is 544*960. Larger masks are still registered and used; only a
                    // warning is logged.
                    if (pixels > 522240) {
                        TLAPILog.e("遮罩请不要使用大于544x960分辨率. 以免内存过大;");
                    }
                    MaskAnimationCache.getInstance().register(jsonPath, maskAnim);
                } else {
                    // After a failed load maskRenderer stays null and frameTotal stays 0, so
                    // renderFrame passes every input texture through unchanged.
                    maskAnim = null;
                }
            }

            if (maskAnim != null) {
                this.maskRenderer = new MaskBlendRenderer();
                this.maskRenderer.setMaskAnimation(maskAnim);
                this.duration = maskAnim.getDurationMs();
                this.frameTotal = this.duration;
            }
            // Mask files return here, so frameData stays null and AnimationLoader never runs for
            // them.
            return;
        }

        this.holdTime = startTime;
        this.endTime = duration;

        AnimationFrameInfo frameInfo = AnimationLoader.load(jsonPath);
        this.duration = frameInfo.getDuration();
        this.frameTotal = this.duration;
        AnimationHolder frames = frameInfo.holder;
        if (null != frames) {
            ArrayList<AnimationData> animationDataList = frames.getFrames();
            if ((null != animationDataList)
                    && (animationDataList.size() > 0)) {
                this.frameData = animationDataList.get(0);
            }
        }
        frameInfo.release();
    }

    /** Returns whether any line of the file at the path contains "Mask". */
    private static boolean containsMask(String path) {
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            String line = "";
            while ((line = br.readLine()) != null) {
                if (line.contains("Mask")) {
                    br.close();
                    return true;
                }
            }

            br.close();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns inputTex unchanged when a reset is pending, when frameTotal is not positive, or when
     * framePTS lies outside [playTime, playTime + duration). Otherwise progress is
     * elapsed/frameTotal; with playTime 1,000, duration 2,000 and framePTS 2,000, progress is 0.5.
     */
    protected final int renderFrame(int width, int height, int inputTex, long framePTS) {
        if (this.resetPending.get()) {
            releaseResources();
            this.resetPending.set(false);
            return inputTex;
        }
        if (this.frameTotal <= 0L) {
            return inputTex;
        }
        if ((framePTS < this.playTime) || (framePTS >= this.playTime + this.duration)) {
            return inputTex;
        }
        // loop the elapsed time within one animation cycle
        long elapsed = framePTS - this.playTime;
        while (elapsed > this.frameTotal) {
            elapsed -= this.frameTotal;
        }
        float progress = (float) elapsed / (float) this.frameTotal;
        if (this.maskRenderer != null) {
            int frameCount = this.maskRenderer.getFrameCount();
            // Because elapsed is below duration and frameTotal equals duration, progress stays
            // below 1. With 40 mask frames and progress 0.5 the index is 20, which is always below
            // frameCount.
            int texIndex = (int) (progress * frameCount);
            return this.maskRenderer.drawMask(inputTex, width, height, texIndex);
        }
        if (null != this.frameData) {
            AnimationData frames = this.frameData;
            int frameLength = frames.frameCount;
            int frameMarker = (int) (progress * frameLength);

            MaskFrameInfo frameInfo = frames.getFrame(frameMarker);

            // Offsets are fractions of the output size; an offsetX of 0.25 at width 720 moves the
            // image by 180.
            float offsetX = frameInfo.offsetX * width;
            float offsetY = frameInfo.offsetY * height;

            // The SceneRenderer is rebuilt only when it is missing or the output size changes, so
            // one renderer serves every frame while the size stays the same.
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
        return inputTex;
    }

    /**
     * Returns playTime, the start of the window that renderFrame tests framePTS against.
     */
    public final long flushPendingLogs() {
        return this.playTime;
    }

    /**
     * A start at or past holdTime + endTime is replaced by holdTime; for example, with holdTime 0
     * and endTime 5,000, setPlayTime(6,000) leaves playTime at 0.
     */
    public final void setPlayTime(long playTime) {
        this.playTime = playTime;
        if (playTime >= this.endTime + this.holdTime) {
            this.playTime = this.holdTime;
        }

    }

    /**
     * Sets playTime directly, without the bound check used by setPlayTime, and stores the second
     * argument in holdTime.
     */
    public final void setTimeRange(long startTime, long duration) {
        this.holdTime = duration;
        this.playTime = startTime;
    }

    public final long getDuration() {
        return this.duration;
    }

    protected final boolean isResetPending() {
        return this.resetPending.get();
    }

    /**
     * Only raises the flag; the renderers are freed by the thread that next calls renderFrame.
     */
    protected final void requestReset() {
        this.resetPending.set(true);
    }

    /**
     * Each renderer is nulled after release, so a second call does nothing. frameData is kept, so
     * a non-mask animation rebuilds its SceneRenderer on the next frame, while a mask animation
     * passes textures through from then on.
     */
    protected final void releaseResources() {
        if (this.maskRenderer != null) {
            this.maskRenderer.destroy();
            this.maskRenderer = null;
        }
        if (this.geometryFilter != null) {
            this.geometryFilter.release();
            this.geometryFilter = null;
        }
    }
}
