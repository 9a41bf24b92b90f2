/*
 * Re-encodes a source asset through OpenGL into a temporary file and captures a bitmap about once
 * per second of source along the way. compress() builds a TranscodeLayer for the source and a
 * MediaInserter for the temp file. It then draws each newer source frame, writes it and reports
 * progress through ProgressTask. The inherited running flag is set only when the pass ends without
 * the callback cancelling it. After that, checkSample() decodes frames back from the temp file on
 * demand and getBitmaps() exposes the captures. release() deletes the temp file and the capturer.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.anim.loader.AnimationLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 压缩转码
 */
public final class HwCompressor extends ProgressTask {
    private TranscodeLayer layer;
    private BoxAssetInfo source;
    private String tmpPath;
    private int outWidth;
    private int outHeight;
    private int scaledWidth;
    private int scaledHeight;
    private long unused = 0L;
    /**
     * Starts at 0, so the first drawn frame is always captured.
     */
    private long nextCheckpointUs;
    /**
     * Controls only the encode loop; the inherited running flag instead marks a finished, usable
     * temp file.
     */
    private AtomicBoolean running2 = new AtomicBoolean(false);
    private long lastPtsUs;
    private long currentPtsUs = -1L;
    private long durationUs = 0L;
    /**
     * Replaced by the source's interval when its frame rate is known; it is the tolerance base in
     * checkSample().
     */
    private long frameIntervalUs = 40000L;
    /**
     * Holds the highest pts drawn so far; a frame whose pts does not exceed it is skipped, so each
     * pts is encoded at most once and in increasing order.
     */
    private Marker ptsTracker = new Marker(" ");
    private BitmapCapturer encoder;
    /**
     * Reader on tmpPath, opened lazily by checkSample() and reused by later calls.
     */
    private long decodeHandle = 0L;
    private long checkpointStepUs = 1000000L;
    private volatile boolean cancelled = false;
    private final Object lock = new Object();
    private boolean failed = false;

    /**
     * @param source 转码源文件
     */
    public HwCompressor(BoxAssetInfo source) {
        this.source = source;
        // 可安排标准匹配帧率
        if (source.vFrameRate > 0F) frameIntervalUs = source.getFrameIntervalUs();
        Vector2 vec2;
        if (!ThreadUtils2.isStandardAspectRatio(source.getWidth(), source.getHeight())) {
            vec2 = ThreadUtils2.computeTargetSize(source.getWidth(), source.getHeight());
        } else {
            vec2 = new Vector2(source.getWidth(), source.getHeight());
        }
        scaledWidth = (int) vec2.x;
        scaledHeight = (int) vec2.y;
        durationUs =  source.getDurationUs();
        // Progress percentages are computed against the source duration.
        this.setTotalUs(source.getDurationUs());
    }

    public final int flushPendingLogs() {
        return this.scaledWidth;
    }

    /**
     * 执行转码，输出到临时文件
     * @param core EGL 环境
     */
    public final void compress(EglCore core) throws Exception {
        // A pass that already succeeded is not repeated and its temp file stays in use.
        if (this.running.get()) {
            return;
        }

        // 创建位图采集器
        this.encoder = new BitmapCapturer();
        this.encoder.prepare();
        // 获取采集器输出尺寸
        Vector2 outputSize = ThreadUtils2.fitSizeExact(this.scaledWidth, this.scaledHeight, encoder.getWidth(), encoder.getHeight());
        outWidth = (int) outputSize.x;
        outHeight = (int) outputSize.y;

        MediaInserter inserter = new MediaInserter();
        layer = null;
        try {
            inserter.init();
            tmpPath = FileUtils2.newTempPath();

            inserter.open(core, scaledWidth, scaledHeight, tmpPath);
            inserter.prepare();
            inserter.start();

            // 添加画面,丢给turn图层编码
            layer = new TranscodeLayer(source);
            layer.setDisplaySize(scaledWidth, scaledHeight, scaledWidth, scaledHeight);
            // 画上去
            layer.drawLayer();
            layer.setScaledValue(scaledWidth, scaledHeight);

            running2.set(true);
            LayerShader.gxo2(scaledWidth, scaledHeight);
            LayerShader.gxo1();
            GlCompat.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GlCompat.clearBuffers(16384);
            LayerShader.prepareLayers();
            failed = false;
            // Passed to seek as true only on the first iteration and cleared at the end of each
            // one.
            boolean flag = true;

            // 开始转码画面
            while (!layer.hasNextFrame() && running2.get() && !failed) {
                layer.hasNextFrame();
                // A state of -2 from the inserter ends the loop after this iteration.
                if (inserter.checkState() == -2L) {
                    running2.set(false);
                }

                currentPtsUs = this.layer.getCurrentPts();
                boolean seek = layer != null ? layer.seek(flag) : false;
                // No frame ready yet: wait 5 ms and poll again without touching the pts tracker.
                if (!seek) {
                    // 休息缓冲区
                    ThreadUtils2.sleepQuietly(5);
                    continue;
                }
                long frameTime = currentPtsUs;
                boolean st = false;
                if (frameTime > ptsTracker.timeUs) {
                    ptsTracker.timeUs = frameTime;
                    st = true;
                }
                if (st) {
                    lastPtsUs = -1L;
                    // 每帧图层
                    layer.updateTimeUs(frameTime);
                    // If this check fails the loop stops and the frame is not written.
                    if (!LayerShader.layersOk(0.0F, 0.0F, 0.0F, 0.0F, 2)) {
                        running2.set(false);
                    } else {
                        layer.setScaledValue(scaledWidth, scaledHeight);
                        layer.updateTransform();
                        LayerShader.gxo2(scaledWidth, scaledHeight);
                        LayerShader.gxo1();
                        // 背景透明
                        GlCompat.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
                        GlCompat.clearBuffers(16384);
                        layer.rebuildRenderer();
                        LayerShader.clear();
                        inserter.writeFrame(frameTime);

                        // 每隔 checkpointStepUs 采集一次位图
                        if (frameTime >= nextCheckpointUs) {
                            this.encoder.beginCapture();
                            layer.setupRenderer(outWidth, outHeight);
                            this.encoder.endCapture();
                            nextCheckpointUs += checkpointStepUs;
                        }

                        if (currentPtsUs > lastPtsUs && currentPtsUs >= 0L) {
                            // A callback returning true marks the pass failed, so the loop exits,
                            // no final frame is drawn and the temp file is deleted afterwards.
                            this.failed = this.reportProgress(currentPtsUs);
                            lastPtsUs = currentPtsUs;
                        }
                    }
                }
                flag = false;
            } // ------------编码完

            // --------------补最后一帧画面
            if (layer.hasNextFrame() && !failed) {
                currentPtsUs = this.layer.getCurrentPts();
                LayerShader.gxo2(scaledWidth, scaledHeight);
                LayerShader.gxo1();
                // 背景透明
                GlCompat.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
                GlCompat.clearBuffers(16384);
                layer.updateTimeUs(currentPtsUs);
                layer.updateTransform();

                encoder.beginCapture();
                layer.beginRender();
                layer.rebuildRenderer();
                encoder.endCapture();
                nextCheckpointUs += checkpointStepUs;
                layer.endRender();
            }

        } catch (Exception e) {
            // Everything built so far is released and the temp file deleted before the exception
            // reaches the caller.
            LayerShader.release();
            if (layer != null) layer.releaseResources();
            inserter.release();
            if (this.encoder != null) this.encoder.finish();
            FileUtils2.delete(this.tmpPath);
            running2.set(false);
            throw e;
        }

        LayerShader.release();
        long result = inserter.stop();
        // Duration prefers the inserter's result, then the last drawn pts, then the source's own
        // duration.
        durationUs = result <= 0L ? this.currentPtsUs : result;
        if (durationUs <= 0L) {
            durationUs = this.source.getDurationUs();
        }

        layer.releaseResources();
        inserter.release();
        if (this.encoder != null) this.encoder.finish();

        if (!failed) {
            this.running.set(true);
        } else {
            FileUtils2.delete(this.tmpPath);
        }

        running2.set(false);
        TLAPILog.d("compress slice hw lastDecodePtsUs:" + this.durationUs);

    }

    /**
     * @param data  输出帧数据
     * @param time  时间戳
     * @return 取到的帧与目标时间足够接近
     */
    public final boolean checkSample(byte[] data, long time) {
        float offsetUs;
        float toleranceUs;
        found:
        {
            synchronized (this) {
                // Target is min(time, durationUs) clamped at 0; with durationUs 5000000, a time of
                // 7000000 reads at 5000000.
                long targetUs = this.durationUs;
                if (time < targetUs) {
                    targetUs = time;
                }

                if (targetUs < 0L) {
                    targetUs = 0L;
                }

                if (this.running.get()) {
                    String path = this.tmpPath;
                    if (path != null) {
                        if (this.decodeHandle == 0L) {
                            this.decodeHandle = LayerShader.fox1(path);
                        }

                        long handle = this.decodeHandle;
                        // One seek to the target, then up to 15 sequential reads until a frame
                        // lands within 40000 us or the reader reports an end.
                        long framePtsUs = AnimationLoader.readFrame(handle, targetUs, data);
                        for (int i = 0; !LayerShader.fox4(handle) && i < 15; i++) {
                            framePtsUs = AnimationLoader.readFrame(handle, -1L, data);
                            if (framePtsUs >= 0L && ThreadUtils2.abs(framePtsUs - targetUs) < 40000L) {
                                break;
                            }
                        }

                        offsetUs = ThreadUtils2.abs(framePtsUs - targetUs);
                        // Accepted when the last frame read lies within 2.3 intervals; at 40000 us
                        // that means under 92000 us.
                        toleranceUs = this.frameIntervalUs * 2.3F;
                        break found;
                    }
                }

                return false;
            }
        }

        return offsetUs < toleranceUs;
    }

    public final int getOutHeight() {
        return this.scaledHeight;
    }

    /**
     * @return 时长
     */
    public final long getDurationUs() {
        return this.durationUs;
    }

    /**
     * @return 转码帧位图
     */
    public final List<Bitmap> getBitmaps() {
        // Bitmaps are exposed only after a successful compress().
        return this.encoder != null && this.running.get() ? this.encoder.getBitmaps() : null;
    }

    @Override public final void release() {
        this.running2.set(false);
        // The temp file is deleted whether or not compress() succeeded.
        FileUtils2.delete(this.tmpPath);
        if (this.encoder != null) {
            this.encoder.release();
            this.encoder = null;
        }
    }
}
