/*
 * Chooses, per source asset, how preview frames are produced and then routes every query to that
 * choice. The three choices are a FrameSampleWorker run on the shared WorkerQueue, a
 * FrameConverter started directly, or a HwCompressor set from outside. flushPendingLogs() makes
 * the choice and has to run before startWorker() does anything. Afterwards writeSample, size,
 * rotation, duration and readiness queries answer from whichever of the three is set. They fall
 * back to the source's own values, which is also what the sample path reports for size.
 */
package com.brarilio.segment.box;

/**
 * 根据源文件选择抽帧或硬件转码方式
 */
public final class MetaConverter extends TLAPIObject {

    private int outWidth;
    private int outHeight;
    private int sourceWidth;
    private int sourceHeight;
    private int rotation;
    private long durationUs;
    private BoxAssetInfo source;
    private FrameSampleWorker sampleWorker;
    private FrameConverter sliceWorker;
    private HwCompressor externalTask;

    /**
     * @param source 源文件
     */
    public MetaConverter(BoxAssetInfo source) {
        this.outWidth = source.vWidth;
        this.outHeight = source.vHeight;
        this.sourceWidth = source.getWidth();
        this.sourceHeight = source.getHeight();

        this.source = source;
        this.rotation = (int) source.vRotateAngle;
        this.durationUs = source.getDurationUs();
        this.externalTask = null;
        TLAPILog.d("convertMeta  size is :" + sourceWidth + " x " + sourceHeight);
    }

    /**
     * 设置画面回调（优先 sample，其次 slice）
     * @param listener  画面回调
     */
    public final void dispatchFrame(FrameListener3 listener) {
        // Only one target receives the listener; an external task receives none.
        if (this.sampleWorker != null) {
            this.sampleWorker.setCallback(listener);
        } else if (this.sliceWorker != null) {
            OffscreenRenderer mt = this.sliceWorker.surface;
            if (mt != null) {
                mt.setFrameListener(listener);
            }
        }
    }

    public final void setExternalTask(HwCompressor compressor) {
        this.externalTask = compressor;
    }

    /**
     * @return 初始化成功
     */
    public final boolean flushPendingLogs() {
        // 尺寸合适且内存足够时走抽帧方式，否则走硬件转码
        if (!(this.sourceHeight * this.sourceWidth == 944640 || this.sourceHeight * this.sourceWidth == 518400 || sourceHeight * sourceWidth == 522240
                || (sourceHeight % 16 == 0 && sourceWidth % 16 == 0)) || sourceHeight * sourceWidth >= 2073600
                || this.source.vPixelFmt == null
                || !ThreadUtils2.openNativeHandle(this.source.filePath)
                || !ThreadUtils2.hasEnoughMemory(
                (int) ((this.source.getWidth() * this.source.getHeight()) * this.source.vFrameRate * this.source.vDuration * 3.0F / 2.0F))
                || this.durationUs > 900000000L) {
            // Reached when the sample path is ruled out by any of these: the pixel count is
            // neither one of the three listed values nor a size with both sides multiples of 16,
            // or it is at least 2073600. Other causes are a missing pixel format, a failed native
            // open, a refused memory estimate of w*h*fps*vDuration*1.5, or a duration over
            // 900000000 us. A 640x480 source (307200 pixels) passes the size tests.
            if (ThreadUtils2.isBusy() || this.durationUs > 40000000L) {
                // No worker is created and the caller gets false.
                return false;
            } else {
                this.sliceWorker = new FrameConverter(this.source);
                TLAPILog.d("convertMeta frame to slice meta. use hw .");
                return true;
            }
        } else {
            // Every check passed, so frames come from decoding the source directly.
            this.sampleWorker = new FrameSampleWorker(this.source);
            TLAPILog.d("convertMeta frame to sample meta. use 28");
            return true;
        }
    }

    /**
     * @param frameData 帧数据
     * @param presentationTimeUs 时间戳
     * @return 成功
     */
    public final synchronized boolean writeSample(byte[] frameData, long presentationTimeUs) {
        // Times past the end wrap by whole durations: duration 10000000 and time 23000000 give
        // 3000000. A time equal to the duration, or any time when the duration is 0, passes
        // unchanged.
        long sampleTimeUs = presentationTimeUs;
        if (sampleTimeUs > this.durationUs) {
            while (sampleTimeUs > this.durationUs && this.durationUs > 0L) {
                sampleTimeUs -= this.durationUs;
            }
        }

        if (this.sampleWorker != null) {
            return this.sampleWorker.writeSample(frameData, sampleTimeUs);
        } else if (this.sliceWorker != null) {
            return this.sliceWorker.checkFrameAt(frameData, sampleTimeUs);
        } else if (this.externalTask != null) {
            return this.externalTask.checkSample(frameData, sampleTimeUs);
        }

        return false;
    }

    /**
     * @return 处理后的宽
     */
    public final int getOutWidth() {
        if (this.sliceWorker != null) {
            return this.sliceWorker.getWidth();
        } else if (this.externalTask != null) {
            // HwCompressor.flushPendingLogs() returns its scaled width.
            return this.externalTask.flushPendingLogs();
        }

        return this.outWidth;

    }

    /**
     * @return 处理后的高
     */
    public final int getOutHeight() {
        if (this.sliceWorker != null) {
            return this.sliceWorker.getHeight();
        } else if (this.externalTask != null) {
            return this.externalTask.getOutHeight();
        }

        return this.outHeight;
    }

    /**
     * @return 旋转度数
     */
    public final int getRotation() {
        // Only the sample path reports the source rotation; the other two report 0.
        if (this.sliceWorker != null || this.externalTask != null) {
            return 0;
        }

        return this.rotation;
    }

    /**
     * @return 时间长度
     */
    public final long getDurationUs() {
        // A worker's measured length is used only once it reports done or ready; until then the
        // next branch applies, ending at the source duration.
        if (this.sampleWorker != null && this.sampleWorker.isDone()) {
            return this.sampleWorker.getLastPtsUs();
        } else if (this.sliceWorker != null && this.sliceWorker.isReady()) {
            return this.sliceWorker.getLastTimestamp();
        } else if (this.externalTask != null) {
            return this.externalTask.getDurationUs();
        }

        return this.durationUs;
    }

    /**
     * 停止
     */
    public final void stop() {
        // The external task is not stopped here; release() handles it.
        if (this.sampleWorker != null) {
            this.sampleWorker.stop();
        } else if (this.sliceWorker != null) {
            this.sliceWorker.cancel();
        }
    }

    /**
     * @return 源宽
     */
    public final int getSourceWidth() {
        if (this.sliceWorker != null) {
            return this.sliceWorker.getWidth();
        } else if (this.externalTask != null) {
            return this.externalTask.flushPendingLogs();
        }

        return this.sourceWidth;

    }

    /**
     * @return 原高
     */
    public final int getSourceHeight() {
        if (this.sliceWorker != null) {
            return this.sliceWorker.getHeight();
        } else if (this.externalTask != null) {
            return this.externalTask.getOutHeight();
        }

        return this.sourceHeight;
    }

    /**
     * @return 是否完成
     */
    public final boolean isReady() {
        if (this.sampleWorker != null) {
            return this.sampleWorker.isDone();
        } else if (this.sliceWorker != null) {
            return this.sliceWorker.isReady();
        } else {
            // An external task counts as ready as soon as it is set.
            return this.externalTask != null;
        }

    }

    /**
     * 启动转码
     */
    public final void startWorker() {
        // An external task is not started here.
        if (this.sampleWorker != null) {
            WorkerQueue.getInstance().enqueue(this.sampleWorker);
        } else if (this.sliceWorker != null) {
            this.sliceWorker.start();
        }
    }

    /**
     * Unlike stop(), this also releases the external task and drops all three references.
     */
    @Override public final void release() {
        if (this.sampleWorker != null) {
            this.sampleWorker.stop();
            this.sampleWorker = null;
        }

        if (this.sliceWorker != null) {
            this.sliceWorker.stopAndRelease();
            this.sliceWorker = null;
        }

        if (this.externalTask != null) {
            this.externalTask.release();
            this.externalTask = null;
        }

    }
}
