/*
 * Drives a layered video composition through a preview loop and an export loop, both on one render
 * thread started by setup. Public methods called from other threads mostly set atomic flags, fill
 * a pending asset list or a play range, or queue layer changes. The render thread picks these up
 * on its next pass. The render thread owns the EGL context and builds layers from queued assets in
 * loadPendingAssets. In runPreview it takes the time from PlaybackClock, draws the concat
 * (background) layers and then the overlay layers, and swaps the window surface. When startExport
 * sets the exporting flag, runPreview returns and runExport encodes fixed-step frames and mixes
 * audio through a WAV writer. setup must run first, then startPreview, before export or surface
 * switching are accepted.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.brarilio.segment.LayerShader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Inherits the background color fields, totalDurationUs and the send/notify/report callbacks used
 * below from LSOSegmentPlayerFeedback.
 */
public class TLAPISegmentPlayerRunnable extends LSOSegmentPlayerFeedback implements Runnable {
    /**
     * Static, so every instance shares it. It holds the thread started by cancel, so that
     * updateCompositionSize can wait for it.
     */
    static Thread playerThread;
    /**
     * Lock for two handshakes: awaitStart with notifyStart, and waitForWake with wakeWaiters.
     */
    private final Object monitor = new Object();
    /**
     * Set by wakeWaiters at the end of run so that waitForWake stops waiting early.
     */
    private volatile boolean wakeRequested = false;
    /**
     * While true, the preview loop follows the clock without calling renderAt, and the managers
     * have been told setPlaying(true).
     */
    private AtomicBoolean pauseRequested = new AtomicBoolean(false);
    private PlaybackClock playbackClock;
    private LayerManager concatLayers;
    private LayerManager overlayLayers;
    private AudioLayerManager audioLayers;
    private Context context;
    //state
    private AtomicInteger state = new AtomicInteger(601);
    /**
     * Ends every loop in run. run resets it to false after teardown so the player can be set up
     * again.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    //play timing
    private long durationUs;
    /**
     * In preview, a new frame is drawn only when the clock has moved more than this past the last
     * drawn time. With the last frame at 1,000,000 µs, a clock of 1,030,000 is skipped and
     * 1,050,000 is drawn.
     */
    private long catchUpToleranceUs = 40_000L;
    /**
     * Frame step for export. setFrameRate only accepts 20 to 60, and runExport treats 0 as 25.
     */
    private int frameRate = 25;
    /**
     * Zero means runExport derives the bit rate from the export pixel count.
     */
    private int exportBitRate = 0;
    private TLAPISegmentVideo segmentVideo;
    private FrameLayer segmentLayer;
    private TLAPIAudioLayer segmentAudioLayer;
    /**
     * When true, getTouchPointLayer falls back to the concat layers if no overlay layer is hit.
     */
    private boolean touchBackgroundEnabled;
    /**
     * When true, seekToTimeUs and resumeFromPause return without doing anything.
     */
    private boolean cacheFirstFrame;
    /**
     * Base size that startExport fits to the chosen resolution preset.
     */
    private int inputWidth;
    private int inputHeight;
    //surface
    private SurfaceTexture surfaceTexture;
    //adjust size
    private int compWidth;
    private int compHeight;
    /**
     * Pixel size of the window surface, used for the viewport in preview.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    //switch
    private SurfaceTexture pendingSurfaceTexture;
    /**
     * Staged by switchCompSurface and copied into the comp and surface sizes by the render thread.
     */
    private int switchWidth;
    private int switchHeight;
    private int switchSurfaceWidth;
    private int switchSurfaceHeight;
    /**
     * Set by switchCompSurface and cleared by the render thread once the switch is applied. While
     * it is set, further switch calls are refused.
     */
    private AtomicBoolean switchPending = new AtomicBoolean(false);
    /**
     * While true, preview skips applyEffects, so layers are not composed onto the surface until
     * the staged switch is applied.
     */
    private AtomicBoolean adjustSurface = new AtomicBoolean(false);
    /**
     * True from queuing assets until loadPendingAssets finishes. Async add calls are rejected and
     * playTimeRange returns while it is set.
     */
    private AtomicBoolean loadingAssets = new AtomicBoolean(false);
    //pending add list
    private List<TLAPIAsset> pendingAssets = null;
    private Object assetLock = new Object();
    /**
     * Composition start time given to MV and overlay video layers built by the next load.
     */
    private long effectStartUs = 0;
    /**
     * When set, the next load that yields an MV layer plays that layer's time range.
     */
    private boolean playRangeOnAdd = false;

    //play range
    private SegmentTiming pendingRange = null;
    private Object rangeLock = new Object();
    //eglcore
    private EglCore eglCore;
    private SurfaceInputSource surfaceInput;
    private boolean pauseAfterFirst = false;
    //seek
    private AtomicInteger seekState = new AtomicInteger(0);
    /**
     * Target used when seekState is 1 at clock end, or once stopAtUs is passed.
     */
    private AtomicLong seekTargetUs = new AtomicLong(-1);
    /**
     * -1 disables it. Otherwise, a frame past this time triggers a seek to seekTargetUs.
     */
    private AtomicLong stopAtUs = new AtomicLong(-1);
    /**
     * Marks queued assets as background. Video then goes to the concat manager with the other
     * decode mode.
     */
    private AtomicBoolean backgroundPending = new AtomicBoolean(false);
    //export
    private long currentTimeUs = 0;
    private AtomicBoolean exporting = new AtomicBoolean(false);
    private int exportWidth = 0;
    private int exportHeight = 0;
    private PcmToWavWriter wavWriter;
    private String exportPath;
    /**
     * Stops repeated time notifications while the same time is drawn again, for example when
     * paused.
     */
    private long lastRenderedUs = -1;
    /**
     * While set, the preview loop still syncs layers and loads assets but idles 5 ms per pass
     * instead of drawing.
     */
    private AtomicBoolean activityPaused = new AtomicBoolean(false);

    //seek pause
    private long pendingSeekUs = -1;
    private AtomicBoolean seekPending = new AtomicBoolean(false);

    /**
     * Only stores inputs and creates the managers. No GL work happens until setup's thread runs.
     * The audio manager is sized to the segment duration up front.
     */
    public TLAPISegmentPlayerRunnable(Context context, TLAPISegmentVideo video) {
        this.context = context;
        // The context is stored in a static field of ThreadUtils2, so it is shared by all players.
        ThreadUtils2.context = context;
        this.segmentVideo = video;
        this.durationUs = segmentVideo.getDurationUs();
        // Copies the duration into the inherited total so the feedback side reports the same
        // length.
        this.totalDurationUs = durationUs;
        this.playbackClock = new PlaybackClock();
        this.concatLayers = new LayerManager(true);
        this.overlayLayers = new LayerManager(false);
        this.audioLayers = new AudioLayerManager();
        this.audioLayers.updateLayers(this.durationUs);
        this.cacheFirstFrame = this.segmentVideo.isCacheFirstFrame();
        // Starts the shared WorkerQueue singleton; release clears it.
        WorkerQueue.getInstance().start();
    }

    /**
     * Rewinds layers and clock to the range start and marks the range completed. The next drawn
     * pass that sees completed pauses and drops the range, so a range plays once and stops at its
     * start.
     */
    private void seekToPendingRange() {
        concatLayers.refreshLayers();
        overlayLayers.refreshLayers();
        playbackClock.seekTo(this.pendingRange.startTime);
        this.pendingSeekUs = this.pendingRange.startTime;
        this.seekPending.set(true);
        this.pendingRange.completed = true;
    }

    /**
     * Runs on the render thread each loop pass, so layers are created with the EGL context
     * current. It does nothing unless loadingAssets is set and the list has entries. Video assets
     * become background or overlay layers depending on backgroundPending. MV assets become overlay
     * FrameSourceLayers from effectStartUs to the end. Bitmap assets go to the concat manager.
     * Other assets without a bitmap are skipped. The list and both flags are then cleared and the
     * created layers are passed to setLayers.
     */
    private void loadPendingAssets() throws Exception {
        synchronized (assetLock) {
            List<TLAPILayer> list = new ArrayList<>();
            if (loadingAssets.get() && pendingAssets != null && pendingAssets.size() > 0) {
                boolean hasMV = false;
                FrameSourceLayer frameSourceLayer = null;
                int total = pendingAssets.size();
                for (int i = 0; i < total; i++) {
                    TLAPIAsset asset = pendingAssets.get(i);
                    TLAPILayer layer = null;
                    if (asset.isVideo()) {
                        VideoSource videoSource = asset.videoInfo.getSource();
                        videoSource.loadFrames();
                        // Background videos and overlay videos get different decode modes. The
                        // values are passed through unchanged.
                        int decodeMode = backgroundPending.get() ? 1 : 7;
                        final VideoLayer2 videoLayer = new VideoLayer2(videoSource, decodeMode);
                        layer = videoLayer;
                        layer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                        videoLayer.updateTransform();
                        videoLayer.onAttach();
                        if (backgroundPending.get()) {
                            // A background video goes to the concat manager with crop-fill
                            // scaling. releaseAll runs on that manager before each one is added.
                            concatLayers.releaseAll();
                            concatLayers.addLayerInternal(layer);
                            layer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
                        } else {
                            overlayLayers.addLayerInternal(layer);
                            // An overlay video starts at effectStartUs and runs to the end of the
                            // composition.
                            layer.shiftCompTime(effectStartUs);
                            layer.setEndTimeUs(durationUs);
                        }
                    } else if (asset.isMV()) {
                        hasMV = true;
                        final FrameSourceLayer frameSourceLayer1 = new FrameSourceLayer(asset.mvSource);
                        frameSourceLayer = frameSourceLayer1;
                        frameSourceLayer.setStartTimeOfComp(effectStartUs);
                        frameSourceLayer.setEndTimeUs(durationUs);
                        frameSourceLayer.onAttach();
                        // Progress is sent once for the MV asset, before its size and transform
                        // are set.
                        sendProgress(0, 1, 1);
                        frameSourceLayer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                        frameSourceLayer.updateTransform();
                        overlayLayers.addLayerInternal(frameSourceLayer);
                        list.add(frameSourceLayer);
                        // The MV layer is already in the list, so continue skips the shared add
                        // below and avoids adding it twice.
                        continue;
                    } else {
                        // Such assets still count toward total in the progress numbers but produce
                        // no layer.
                        if (asset.bitmapSource == null) continue;
                        final ImageLayer imageLayer = new ImageLayer(asset.bitmapSource, 2);
                        layer = imageLayer;
                        layer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                        imageLayer.updateTransform();
                        // Reports the item's position out of the total. For example, the second of
                        // three assets sends (100, 2, 3).
                        sendProgress(100, i + 1, total);
                        concatLayers.releaseAll();
                        concatLayers.addLayerInternal(layer);
                        layer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
                    }

                    list.add(layer);
                }
                pendingAssets.clear();
                pendingAssets = null;
                backgroundPending.set(false);
                loadingAssets.set(false);
                // setLayers receives the list even when it is empty because every asset was
                // skipped.
                setLayers(list);
                // Runs after loadingAssets is cleared above, because playTimeRange returns while
                // that flag is set. An MV layer starting at 2,000,000 µs and shown for 3,000,000
                // µs gives the range 2,000,000 to 5,000,000.
                if (playRangeOnAdd && frameSourceLayer != null && hasMV) {
                    playTimeRange(frameSourceLayer.getStartTimeOfComp(), frameSourceLayer.getStartTimeOfComp() + frameSourceLayer.displayDurationUs);
                }
            }
        }
    }


    /**
     * Preview loop on the render thread. It returns true once stop or export is requested, so run
     * can decide whether to export. Each pass applies queued layer changes and loads pending
     * assets. It then handles surface creation or a staged switch, and finally either handles the
     * clock's end or decides whether to draw a frame.
     */
    private boolean runPreview() throws Exception {
        boolean shouldDraw = true;
        boolean completed = false;
        boolean initial = true;
        // Resizes layers for preview (false) at comp size. runExport resizes them with true at
        // export size.
        overlayLayers.resizeLayers(false, compWidth, compHeight);
        concatLayers.resizeLayers(false, compWidth, compHeight);
        audioLayers.setMuted(false);
        // The clock restarts from zero each time preview starts, including after an export.
        playbackClock.reset();
        playbackClock.setDurationLimit(durationUs);
        TLAPILog.d(getClass().getName() + " run preview model...");
        // If no surface exists yet, the loop builds it as soon as a texture has been set.
        if (surfaceInput != null) surfaceInput.makeCurrent();
        LayerShader.gxo2(surfaceWidth, surfaceHeight);
        GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlCompat.clearBuffers(16384);

        while (!stopRequested.get() && !exporting.get()) {
            // Syncing at the start of each pass means adds and removes queued from other threads
            // are applied here, with the EGL context on this thread.
            concatLayers.syncLayers(eglCore);
            overlayLayers.syncLayers(eglCore);
            audioLayers.applyChanges();
            loadPendingAssets();
            if (activityPaused.get()) {
                ThreadUtils2.sleepQuietly(5);
                continue;
            }

            if (surfaceInput == null && surfaceTexture != null) {
                surfaceInput = new SurfaceInputSource(eglCore, new Surface(surfaceTexture));
                // On an invalid surface, EGL is released and an exception is thrown. run's catch
                // then clears the layers and sends an error.
                if (!surfaceInput.isValid()) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }
                    TLAPILog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }

            // A switch is applied only with a staged texture and a positive staged surface size.
            if (switchPending.get() && pendingSurfaceTexture != null && switchSurfaceWidth > 0 && switchSurfaceHeight > 0) {
                // If the texture is the same one, only the sizes change and the existing surface
                // is kept.
                if (pendingSurfaceTexture != surfaceTexture) {
                    if (surfaceInput != null) {
                        surfaceInput.release();
                        surfaceInput = null;
                    }
                    surfaceTexture = pendingSurfaceTexture;
                    surfaceInput = new SurfaceInputSource(eglCore, new Surface(pendingSurfaceTexture));
                    if (!surfaceInput.isValid()) {
                        if (eglCore != null) {
                            eglCore.release();
                            eglCore = null;
                        }
                        TLAPILog.e(getClass().getName() + " build window surface error.");
                        throw new Exception(getClass().getName() + " build window surface error.");
                    }
                }

                compWidth = switchWidth;
                compHeight = switchHeight;
                surfaceWidth = switchSurfaceWidth;
                surfaceHeight = switchSurfaceHeight;
                // The new surface is made current, then the viewport is reset to the new size
                // before the layers are resized.
                surfaceInput.makeCurrent();
                LayerShader.gxo2(surfaceWidth, surfaceHeight);
                GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlCompat.clearBuffers(16384);

                // Each layer gets the new comp and surface size while its manager is locked.
                synchronized (concatLayers) {
                    for (TLAPILayer layer : concatLayers.getLayers()) {
                        layer.setViewSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                    }
                }
                synchronized (overlayLayers) {
                    for (TLAPILayer layer : overlayLayers.getLayers()) {
                        layer.setViewSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                    }
                }
                // Cleared last, so switchCompSurface cannot stage the next switch until this one
                // is fully applied. Clearing adjustSurface lets applyEffects run again.
                switchPending.set(false);
                adjustSurface.set(false);
            }

            boolean ended = playbackClock != null && playbackClock.ended.get();
            if (ended) {
                // A seek requested for clock end: seek to the target and mark it so the next drawn
                // frame is rendered.
                if (seekState.get() == 1) {
                    pause();
                    seekToTimeUs(seekTargetUs.get());
                    seekState.set(2);
                } else if (pendingRange != null) {
                    seekToPendingRange();
                } else if (!completed) {
                    stopAtUs.set(-1);
                    renderAt(getDurationUs());
                    notifyTime(getDurationUs());
                    sendCompleted();
                    pause();
                    TLAPILog.d("play completed...");
                    completed = true;
                } else {
                    ThreadUtils2.sleepQuietly(6);
                }
            } else {
                // The first drawn pass uses currentTimeUs as it is, without asking the clock.
                if (!initial) {
                    if (playbackClock != null) {
                        long clockUs = playbackClock.getTimeUs();
                        // While paused, the time follows the clock, but renderAt is skipped below.
                        if (pauseRequested.get()) {
                            this.currentTimeUs = clockUs;
                        } else if (seekPending.get() && pendingSeekUs >= 0) {
                            this.currentTimeUs = pendingSeekUs;
                            pendingSeekUs = -1;
                            seekPending.set(false);
                            shouldDraw = true;
                        } else if (clockUs != 0 && clockUs <= this.currentTimeUs + catchUpToleranceUs) {
                            // clock has not advanced enough for a new frame yet
                            shouldDraw = false;
                        } else {
                            this.currentTimeUs = playbackClock.getTimeUs();
                            shouldDraw = true;
                        }
                    } else {
                        shouldDraw = false;
                    }
                }

                // Sleeps 2 ms while waiting for the clock. completed is cleared because the clock
                // is running again.
                if (!shouldDraw) {
                    ThreadUtils2.sleepQuietly(2);
                    completed = false;
                } else {
                    long time = this.currentTimeUs;
                    if (!seekPending.get() && !pauseRequested.get()) {// ignore seek pause 's render
                        renderAt(time);
                    }
                    // seekToTimeUs pauses playback, so this forces one render at the new time and
                    // then clears the state.
                    if (seekState.get() == 2) {
                        renderAt(time);
                        seekState.set(0);
                    }
                    // Notifies only when the time changed since the last pass.
                    if (lastRenderedUs != time) {
                        sendBeforeRenderFrame(time);
                        notifyTime(time);
                    }
                    lastRenderedUs = time;
                    // If the shader health check fails, error 1204 is reported and the loop is
                    // stopped.
                    if (!LayerShader.layersOk(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)) {
                        sendError(1204);
                        stopRequested.set(true);
                    } else {
                        // Layers are updated to this time and drawn. The window surface is then
                        // made current and cleared again before applyEffects composes them onto
                        // it.
                        concatLayers.updateTime(time);
                        overlayLayers.updateTime(time);
                        audioLayers.seekLayers(time);
                        concatLayers.drawLayers();
                        overlayLayers.drawLayers();

                        surfaceInput.makeCurrent();
                        LayerShader.gxo2(surfaceWidth, surfaceHeight);
                        GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                        GlCompat.clearBuffers(16384);

                        if (!adjustSurface.get()) {
                            concatLayers.applyEffects();
                            overlayLayers.applyEffects();
                        }

                        LayerShader.clear();

                        // Presentation time in nanoseconds, derived from µs. 40,000 µs becomes
                        // 40,000,000.
                        surfaceInput.setPresentationTime(time * 1000);
                        surfaceInput.swapBuffers();

                        // Range cycle for a range from 1 s to 3 s. A valid range rewinds to 1 s
                        // and resumes. When a drawn frame reaches 3,000,000 µs, seekToPendingRange
                        // rewinds and marks it completed. The next pass pauses and drops the
                        // range.
                        synchronized (rangeLock) {
                            if (pendingRange != null) {
                                if (pendingRange.completed) {
                                    pause();
                                    pendingRange = null;
                                } else if (pendingRange.valid) {
                                    concatLayers.refreshLayers();
                                    overlayLayers.refreshLayers();
                                    pendingRange.valid = false;
                                    playbackClock.seekTo(pendingRange.startTime);
                                    pendingSeekUs = pendingRange.startTime;
                                    seekPending.set(true);
                                    // This resume has no effect when cacheFirstFrame is set, so
                                    // the range stays paused at its start.
                                    resumeFromPause();
                                } else if (time >= pendingRange.endTime) {
                                    seekToPendingRange();
                                }
                            }
                        }
                    }
                    // Pauses right after the first drawn frame. run sets this flag after each
                    // preview/export cycle, so preview returns paused.
                    if (initial && pauseAfterFirst) {
                        pause();
                    }
                    // Once the time passes stopAtUs, the player seeks back to seekTargetUs and
                    // stopping is disabled again.
                    if (stopAtUs.get() >= 0 && this.currentTimeUs > stopAtUs.get()) {
                        seekToTimeUs(seekTargetUs.get());
                        seekState.set(2);
                        stopAtUs.set(-1);
                    }
                    completed = false;
                    initial = false;
                }
            }


            // Lowers the pass rate while paused or seeking.
            if (seekPending.get() || pauseRequested.get()) {
                ThreadUtils2.sleepQuietly(6);
            }

            // Reset each pass so the next pass decides afresh whether to draw.
            shouldDraw = true;
        }
        TLAPILog.d(getClass().getName() + " exit preview mode...");
        return true;

    }

    /**
     * Export loop. It renders each frame step from 0 to durationUs at export size into
     * ExportEncoder, builds audio through PcmToWavWriter, and then merges the two. If export is
     * cancelled or stop is requested, it stops early and deletes the temporary video.
     */
    private boolean runExport() throws Exception {
        TLAPILog.d(getClass().getName() + " run export mode ....");
        // If no export size was chosen, the comp size is used.
        if (exportWidth == 0 || exportHeight == 0) {
            exportWidth = compWidth;
            exportHeight = compHeight;
        }

        EntryCache.getInstance().releaseAll();
        // Both dimensions pass through ThreadUtils2.fixLegacyWidth before layers are resized.
        exportHeight = ThreadUtils2.fixLegacyWidth(exportHeight);
        exportWidth = ThreadUtils2.fixLegacyWidth(exportWidth);

        overlayLayers.deselectAll();
        concatLayers.deselectAll();
        overlayLayers.resizeLayers(true, exportWidth, exportHeight);
        concatLayers.resizeLayers(true, exportWidth, exportHeight);

        // Preview audio is muted. Export audio goes to the WAV writer instead.
        audioLayers.setMuted(true);
        wavWriter = new PcmToWavWriter();
        wavWriter.initHead(durationUs);
        // Audio sources are registered before the encoder starts.
        attachAudioToExport();
        wavWriter.flushPendingLogs();

        ExportEncoder exportEncoder = new ExportEncoder();
        exportEncoder.init();
        exportPath = FileUtils2.createTempVideoPath();
        // Falls back to 25 fps when the rate is zero.
        int frameRate = this.frameRate == 0 ? 25 : this.frameRate;
        if (exportBitRate == 0) {
            // The bit rate is derived from the pixel count. 1280x720 passes 921,600.
            exportBitRate = ThreadUtils2.bitrateForPixels(exportWidth * exportHeight);
        }
        exportEncoder.setup(eglCore, exportWidth, exportHeight, exportBitRate, frameRate, exportPath);

        exportEncoder.makeCurrent();

        // Viewport and clear at export size before the GL layer resources are prepared.
        LayerShader.gxo2(exportWidth, exportHeight);
        GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlCompat.clearBuffers(16384);
        LayerShader.prepareLayers();

        this.currentTimeUs = 0;
        exportEncoder.start();
        long duration = durationUs;
        boolean isFirst = true;
        int index = 0;
        while (true) {
            if (!exporting.get() || stopRequested.get()) {
                break;
            }
            // Time equal to the duration is still encoded. A 1,000,000 µs export at 25 fps encodes
            // 26 frames, 0 to 1,000,000 in steps of 40,000.
            if (this.currentTimeUs > duration) {
                break;
            }
            // If the shader health check fails, error 1204 is reported and the export is ended.
            if (!LayerShader.layersOk(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)) {
                sendError(1204);
                exporting.set(false);
                break;
            }

            syncTime(this.currentTimeUs);
            sendBeforeRenderFrame(this.currentTimeUs);
            concatLayers.updateTime(this.currentTimeUs);
            overlayLayers.updateTime(this.currentTimeUs);

            // Only layers inside their display range update their transform. The loop breaks early
            // on cancel.
            for (TLAPILayer layer : concatLayers.getLayers()) {
                if (stopRequested.get() || !exporting.get()) {
                    break;
                }
                if (layer.checkDisplayRange()) {
                    layer.updateTransform();
                }
            }

            for (TLAPILayer layer : overlayLayers.getLayers()) {
                if (stopRequested.get() || !exporting.get()) {
                    break;
                }
                if (layer.checkDisplayRange()) {
                    layer.updateTransform();
                }
            }

            // Each frame starts from a cleared export-sized buffer before concat and then overlay
            // layers are composed.
            LayerShader.gxo2(exportWidth, exportHeight);
            GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlCompat.clearBuffers(16384);
            concatLayers.applyEffects();
            overlayLayers.applyEffects();

            LayerShader.clear();
            if (this.currentTimeUs > duration) {
                this.currentTimeUs = duration;
            }
            exportEncoder.encodeFrame(this.currentTimeUs);

            // Draining is skipped for the first frame. A -2 result reports error 1200, but
            // encoding continues.
            if (!isFirst && exportEncoder.drainEncoder() == -2L) {
                sendError(1200);
            }
            index++;
            long frameRate2 = this.frameRate == 0 ? 25 : this.frameRate;
            // The time is computed from the frame index rather than accumulated, so rounding does
            // not build up. At 30 fps, index 1 gives 33,333 and index 3 gives 100,000.
            this.currentTimeUs = (1_000_000L * index) / frameRate2;
            isFirst = false;
        }
        // The encoder is finished only on normal completion. Release happens in every case.
        if (!stopRequested.get() && exporting.get()) {
            exportEncoder.finish();
        }
        LayerShader.release();
        exportEncoder.release();
        if (!stopRequested.get() && exporting.get()) {
            // Audio is merged only if the WAV file exists and the merge succeeds. Otherwise the
            // video-only temporary path is sent as output.
            String audioPath = wavWriter.awaitWavPath();
            String outVideoPath = FileUtils2.createOutputVideoPath();
            if (FileUtils2.fileExists(audioPath) && FileMover.mergeAudioVideo(exportPath, audioPath, outVideoPath)) {
                FileUtils2.deleteFile(exportPath);
                sendOutput(outVideoPath);
            } else {
                sendOutput(exportPath);
            }
        } else {
            // On cancel or stop, the temporary video is deleted and no output is sent.
            FileUtils2.deleteFile(exportPath);
        }
        // Clearing the flag lets run's loop go back to preview.
        exporting.set(false);
        TLAPILog.d(getClass().getName() + " exit export mode ....");
        return true;
    }

    /**
     * Each layer manager attaches its own tracks first. Each independent audio layer is then added
     * at its comp start, limited to its display duration, with looping off. A null source from
     * addSegment is skipped.
     */
    private void attachAudioToExport() {
        overlayLayers.attachAudioTracks(wavWriter);
        concatLayers.attachAudioTracks(wavWriter);

        for (TLAPIAudioLayer layer : audioLayers.activeLayers) {
            PcmAudioSource audioSource = wavWriter.addSegment(
                    layer.getSource(),
                    layer.getOriginalDurationUs(),
                    layer.getStartTimeOfComp()
            );
            if (audioSource != null) {
                audioSource.setRange(0, layer.getDisplayDurationUs());
                audioSource.setVolume(layer.getAudioVolume());
                audioSource.setLooping(false);
            }
        }
    }

    /**
     * Undoes pause: each manager gets setPlaying(false), where pause passed true. A pending seek
     * time is copied into currentTimeUs so the first resumed frame starts there.
     */
    private void resumeFromPause() {
        // Does nothing when cacheFirstFrame is set or when not paused.
        if (this.cacheFirstFrame) return;
        if (playbackClock == null || !pauseRequested.get()) {
            return;
        }
        if (seekPending.get()) {
            if (pendingSeekUs >= 0) {
                currentTimeUs = pendingSeekUs;
                pendingSeekUs = -1;
            }
        }
        seekPending.set(false);
        pauseRequested.set(false);
        playbackClock.setPaused(false);
        concatLayers.setPlaying(false);
        overlayLayers.setPlaying(false);
        audioLayers.setPlaying(false);
        overlayLayers.deselectAll();
        concatLayers.deselectAll();
    }

    /**
     * Waits in 200 ms slices while the state is 602. The timeout re-checks the state, so setup
     * also returns when run's catch sets 601 without notifying.
     */
    private void awaitStart() {
        synchronized (monitor) {
            while (state.get() == 602) {
                try {
                    monitor.wait(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Called by run after state 603 is set and the segment layers exist, so setup's check sees
     * 603.
     */
    private void notifyStart() {
        synchronized (monitor) {
            monitor.notify();
        }
    }

    /**
     * Waits up to five 20 ms slices, about 100 ms, for wakeWaiters, returning early if woken.
     * Interrupted waits are not counted as attempts.
     */
    final void waitForWake() {
        wakeRequested = false;
        synchronized (monitor) {
            int attempts = 0;
            while (!wakeRequested && attempts < 5) {
                try {
                    monitor.wait(20);
                    attempts++;
                } catch (InterruptedException ignored) {
                }
            }
        }
        wakeRequested = false;
    }

    /**
     * Sets the flag under the lock so a waiter in waitForWake sees it after waking.
     */
    private void wakeWaiters() {
        synchronized (monitor) {
            wakeRequested = true;
            monitor.notify();
        }
    }

    /**
     * Synchronized on this player. It pauses, prepares the layer on the caller's thread, limits it
     * to the composition duration and hands it to the audio manager, which applies it on the
     * render thread.
     */
    public synchronized TLAPIAudioLayer addAudioLayer(String audioPath, long startTimeUs) {
        pause();
        final TLAPIAudioLayer layer = new TLAPIAudioLayer(audioPath);
        layer.setStartTimeOfComp(startTimeUs);
        layer.prepare();
        layer.setLooping(false);
        layer.setCompDurationUs(durationUs);
        audioLayers.addLayer(layer);
        return layer;
    }

    /**
     * Returns null for a null or non-bitmap asset. Unlike addGifLayer it does not pause. The layer
     * spans startTimeUs to the end and is queued for the next syncLayers.
     */
    public TLAPILayer addBitmapLayer(TLAPIAsset asset, long startTimeUs) {
        if (asset == null || !asset.isBitmap()) {
            TLAPILog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
        ImageLayer bitmapLayer = new ImageLayer(asset.bitmapSource, 3);
        bitmapLayer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
        bitmapLayer.shiftCompTime(startTimeUs);
        overlayLayers.queueAdd(bitmapLayer);
        bitmapLayer.setEndTimeUs(durationUs);
        bitmapLayer.onAttach();
        return bitmapLayer;
    }

    /**
     * Rejected while another load is running, reporting onAddAssetCompleted(null, false).
     * Otherwise playback pauses and the whole list is queued as background assets for
     * loadPendingAssets.
     */
    public void addConcatLayerListAsync(List<TLAPIAsset> assets, OnAddAssetProgressListener listener) {
        if (loadingAssets.get()) {
            if (listener != null) {
                listener.onAddAssetCompleted(null, false);
            }
            TLAPILog.e("addConcatLayerListAsync error. loading busy...");
            return;
        }
        pause();
        this.setOnAddVideoProgressListener(listener);
        synchronized (assetLock) {
            pendingAssets = new ArrayList<>();
            pendingAssets.addAll(assets);
            backgroundPending.set(true);
            loadingAssets.set(true);
        }
    }

    /**
     * Pauses, builds an overlay GIF layer from startTimeUs to the end and queues it. Returns null
     * for a non-GIF asset.
     */
    public TLAPILayer addGifLayer(TLAPIAsset asset, long startTimeUs) {
        if (asset != null && asset.isGif()) {
            pause();
            GifLayer2 gifLayer = new GifLayer2(asset.gifSource);
            gifLayer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
            gifLayer.shiftCompTime(startTimeUs);
            overlayLayers.queueAdd(gifLayer);
            gifLayer.setEndTimeUs(durationUs);
            gifLayer.onAttach();
            return gifLayer;
        } else {
            return null;
        }
    }

    /**
     * Accepts only MV assets, and only with a non-null listener. Assets over the duration or pixel
     * limits are refused through the listener. Non-MV assets and a null listener produce no
     * callback.
     */
    public void addVideoEffectAsync(TLAPIAsset asset, long timeUs, boolean playAfterAdd, OnAddAssetProgressListener listener) {
        if (loadingAssets.get()) {
            if (listener != null)
                listener.onAddAssetCompleted(null, false);
            TLAPILog.e("正在加载其他视频文件, 请再增加完毕后在操作.");
        } else if (asset != null && asset.isMV()) {
            if (listener != null) {
                if (asset.getDurationUs() <= TLMaxValue.maxVideoEffectDuration() &&
                        asset.getWidth() * asset.getHeight() <= TLMaxValue.maxVideoEffect720P()) {
                    pause();
                    this.effectStartUs = timeUs;
                    this.playRangeOnAdd = playAfterAdd;
                    this.setOnAddVideoProgressListener(listener);
                    synchronized (assetLock) {
                        pendingAssets = new ArrayList<>();
                        pendingAssets.add(asset);
                        loadingAssets.set(true);
                    }
                } else {
                    TLAPILog.e("addMVLayerAsync error.  mv layer duration mast <5 seconds size < 720x1280");
                    listener.onAddAssetCompleted(null, false);
                }
            }
        }
    }

    /**
     * Only acts once setup has run (state 602 or above). It sets the stop flag and runs CancelTask
     * on a new thread kept in playerThread.
     */
    public void cancel() {
        if (state.get() >= 602) {
            stopRequested.set(true);
            playerThread = new Thread(new CancelTask(this));
            playerThread.start();
        }
    }

    /**
     * runExport sees the cleared flag, stops and deletes its temporary file.
     */
    public void cancelExport() {
        if (this.exporting.get()) {
            this.exporting.set(false);
        }
    }

    /**
     * Asks the concat manager for a forced clear.
     */
    public void clearBackGround() {
        if (concatLayers != null) {
            concatLayers.requestClearForced();
        }
    }

    /**
     * Refused unless previewing and not exporting. It pauses and adds another frame layer of the
     * segment video over the whole composition as an overlay.
     */
    public TLAPILayer copySegmentLayer() {
        if (!isRunning() || isExporting()) {
            TLAPILog.e("copySegmentLayer error. is Exporting is " + isExporting());
            return null;
        }
        pause();
        FrameLayer segmentLayer = new FrameLayer(segmentVideo);
        segmentLayer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
        segmentLayer.shiftCompTime(0L);
        segmentLayer.setEndTimeUs(durationUs);
        overlayLayers.queueAdd(segmentLayer);
        segmentLayer.onAttach();
        return segmentLayer;
    }

    public List<TLAPIAudioLayer> getAllAudioLayers() {
        if (this.audioLayers != null) {
            return audioLayers.snapshot();
        }
        return null;
    }

    public List<TLAPILayer> getAllConcatLayers() {
        if (this.concatLayers != null) {
            return concatLayers.copyLayers();
        }
        return null;
    }

    public List<TLAPILayer> getAllOverLayLayers() {
        if (this.overlayLayers != null) {
            return overlayLayers.copyLayers();
        }
        return null;
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public TLAPIAudioLayer getSegmentAudioLayer() {
        return this.segmentAudioLayer;
    }

    public TLAPILayer getSegmentLayer() {
        return this.segmentLayer;
    }

    /**
     * Overlay layers are hit-tested first. Concat layers are tried only when background touch is
     * enabled.
     */
    public TLAPILayer getTouchPointLayer(float xPos, float yPos) {
        if (!touchBackgroundEnabled) {
            return overlayLayers.findLayerAt(xPos, yPos);
        }
        TLAPILayer layer = overlayLayers.findLayerAt(xPos, yPos);
        if (layer != null) {
            return layer;
        }
        return concatLayers.findLayerAt(xPos, yPos);

    }

    public boolean isExporting() {
        return this.exporting.get();
    }

    /**
     * Playing means preview has started (above 603) and no pause is requested.
     */
    public boolean isPlaying() {
        return state.get() > 603 && !pauseRequested.get();
    }

    public boolean isRunning() {
        return state.get() > 603;
    }

    /**
     * Blocks the caller up to about 100 ms via waitForWake after setting the flag.
     */
    public void onActivityPaused(boolean activityPaused) {
        this.activityPaused.set(activityPaused);
        waitForWake();
    }

    /**
     * Only sets flags and tells the clock and managers. The render loop reacts on its next pass.
     */
    public void pause() {
        pauseRequested.set(true);
        playbackClock.setPaused(true);
        concatLayers.setPlaying(true);
        overlayLayers.setPlaying(true);
        audioLayers.setPlaying(true);
    }

    /**
     * Ignored while assets load. An existing range is reused and marked valid and not completed,
     * so the render loop restarts it from startUs.
     */
    public void playTimeRange(long startUs, long endUs) {
        if (this.loadingAssets.get())
            return;
        if (!pauseRequested.get()) {
            pause();
        }
        synchronized (rangeLock) {
            if (pendingRange == null) {
                pendingRange = new SegmentTiming(this, startUs, endUs);
            } else {
                pendingRange.startTime = startUs;
                pendingRange.endTime = endUs;
                pendingRange.valid = true;
                pendingRange.completed = false;
            }
        }
    }

    /**
     * Stops the render thread through cancel and clears the shared WorkerQueue.
     */
    @Override
    public void release() {
        cancel();
        WorkerQueue.getInstance().clear();
    }

    /**
     * Queued on the audio manager and applied in applyChanges.
     */
    public void removeALLAudioLayer() {
        if (audioLayers != null) {
            audioLayers.requestClear();
        }
    }

    public void removeAllOverlayLayersAsync() {
        if (overlayLayers != null) {
            overlayLayers.requestClear();
        }
    }

    public void removeAudioLayerAsync(TLAPIAudioLayer layer) {
        if (layer != null) {
            audioLayers.removeLayer(layer);
        }
    }

    /**
     * Queues the removal in both managers. Each applies it on its next syncLayers.
     */
    public synchronized void removeLayerAsync(final TLAPILayer layer) {
        if (overlayLayers != null) {
            overlayLayers.queueRemove(layer);
        }
        if (concatLayers != null) {
            concatLayers.queueRemove(layer);
        }
    }

    /********************************************************************
     * Worker runnable
     *******************************************************************/
    @Override
    public void run() {
        // Render thread. It builds the EGL context and, if a texture is already set, the surface
        // (otherwise runPreview builds it once the texture arrives), creates the segment's frame
        // and audio layers, and idles until startPreview. It then alternates preview and export
        // until stopped, releases GL and layer resources, and returns to 601.
        try {
            // stopAtUs is cleared so a previous run's stop point does not carry over.
            stopAtUs.set(-1);
            ThreadUtils2.logRunning(getClass().getName());

            eglCore = new EglCore(1);
            if (surfaceTexture != null) {
                surfaceInput = new SurfaceInputSource(eglCore, new Surface(this.surfaceTexture));
                if (!surfaceInput.isValid()) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }
                    TLAPILog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }
            // Viewport and clear use whatever surface size was set, even before a surface exists.
            if (surfaceInput != null) surfaceInput.makeCurrent();
            LayerShader.gxo2(surfaceWidth, surfaceHeight);
            GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlCompat.clearBuffers(16384);
            LayerShader.prepareLayers();
            // Set before notifyStart so that setup reads 603 and returns true.
            state.set(603);

            if (segmentVideo != null) {
                segmentLayer = new FrameLayer(segmentVideo);
                segmentLayer.setDisplaySize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                segmentLayer.shiftCompTime(0L);
                segmentLayer.setEndTimeUs(durationUs);
                segmentLayer.updateTransform();
                overlayLayers.addLayerInternal(segmentLayer);
                // An audio layer for the segment is created only when its media has audio.
                if (segmentVideo.mediaInfo.hasAudio()) {
                    segmentAudioLayer = new TLAPIAudioLayer(segmentVideo.mediaInfo.filePath);
                    segmentAudioLayer.setStartTimeOfComp(0);
                    segmentAudioLayer.prepare();
                    segmentAudioLayer.setLooping(false);
                    segmentAudioLayer.setCompDurationUs(durationUs);
                    audioLayers.addLayer(segmentAudioLayer);
                }
            }
            notifyStart();
            // Idles until startPreview sets 604, applying queued changes and assets and clearing
            // the surface every 10 ms.
            while (state.get() == 603 && !stopRequested.get()) {
                concatLayers.syncLayers(eglCore);
                overlayLayers.syncLayers(eglCore);
                audioLayers.applyChanges();
                loadPendingAssets();
                if (surfaceInput != null) surfaceInput.makeCurrent();
                LayerShader.gxo2(surfaceWidth, surfaceHeight);
                GlCompat.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlCompat.clearBuffers(16384);
                ThreadUtils2.sleepQuietly(10);
            }
            ThreadUtils2.sleepQuietly(5);
            // One last sync before preview, unless a stop came in.
            if (!stopRequested.get()) {
                concatLayers.syncLayers(eglCore);
                overlayLayers.syncLayers(eglCore);
                audioLayers.applyChanges();
            }
            // Preview, then export if requested, then pause with pauseAfterFirst set, so each
            // return to preview shows a paused first frame.
            while (!stopRequested.get()) {
                runPreview();
                if (exporting.get()) {
                    runExport();
                }
                pause();
                pauseAfterFirst = true;
            }
            // Teardown order: surface, layers, EGL context, then the shared mask cache.
            if (surfaceInput != null) {
                surfaceInput.release();
                surfaceInput = null;
            }
            overlayLayers.clearAll();
            concatLayers.clearAll();
            audioLayers.releaseAll();
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            MaskAnimationCache2.getInstance().releaseAll();
            // Resets state and flags so setup can start a new thread later.
            this.state.set(601);
            this.stopRequested.set(false);
            this.pauseRequested.set(false);
            this.seekPending.set(false);
            this.state.set(601);
            ThreadUtils2.logAlreadyCompleted(getClass().getName());
            // Releases any caller blocked in waitForWake.
            wakeWaiters();
        } catch (Exception e) {
            // On failure, GL and layer resources are released, error 1200 is sent and the state
            // returns to 601, so awaitStart ends and setup returns false.
            TLAPILog.e(getClass().getName() + " run is error!!!", e);
            LayerShader.release();
            overlayLayers.clearAll();
            concatLayers.clearAll();
            audioLayers.releaseAll();
            if (surfaceInput != null) {
                surfaceInput.release();
                surfaceInput = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            sendError(1200);
            state.set(601);
            ThreadUtils2.sleepQuietly(10);
        }
    }


    /**
     * pendingSeekUs is clamped to 0..durationUs, but the clock receives timeUs unchanged. With a
     * duration of 10,000,000 µs, a seek to -5 stores 0 and a seek to 12,000,000 stores 10,000,000.
     */
    public void seekToTimeUs(long timeUs) {
        if (cacheFirstFrame)
            return;
        if (playbackClock != null) {
            if (!pauseRequested.get()) {
                pause();
            }
            pendingSeekUs = timeUs;
            if (pendingSeekUs <= 0) {
                pendingSeekUs = 0;
            }
            if (pendingSeekUs > durationUs) {
                pendingSeekUs = durationUs;
            }
            concatLayers.refreshLayers();
            overlayLayers.refreshLayers();
            playbackClock.seekTo(timeUs);
            seekPending.set(true);
        }
    }

    /**
     * Only takes effect during preview (state 604).
     */
    public void setAdjustSurface(boolean adjustSurface) {
        if (this.state.get() == 604) {
            this.adjustSurface.set(adjustSurface);
        }
    }

    /**
     * Rejected while a load is running. Otherwise it pauses, clears the background now and queues
     * the single asset as background.
     */
    public void setBackGroundPath(TLAPIAsset asset, OnAddAssetProgressListener listener) {
        if (loadingAssets.get()) {
            if (listener != null) {
                listener.onAddAssetCompleted(null, false);
            }
            TLAPILog.e("addConcatLayerListAsync error. loading busy...");
            return;
        }
        pause();
        clearBackGround();
        this.setOnAddVideoProgressListener(listener);
        synchronized (assetLock) {
            pendingAssets = new ArrayList<>();
            pendingAssets.add(asset);
            backgroundPending.set(true);
            loadingAssets.set(true);
        }
    }

    public void setBackGroundTouchEnable(boolean enabled) {
        this.touchBackgroundEnabled = enabled;
    }

    /**
     * Accepted only above 307,200 (300*1024). Other values are logged and the previous rate is
     * kept.
     */
    public void setExportBitRate(int bitRate) {
        if (bitRate > 300 * 1024) {
            this.exportBitRate = bitRate;
            return;
        }
        TLAPILog.e("setExportBitRate error. value must >300*1024 :" + bitRate);
    }

    /**
     * Values outside 20 to 60 are logged and ignored.
     */
    public void setFrameRate(int frameRate) {
        if (frameRate >= 20 && frameRate <= 60) {
            this.frameRate = frameRate;
            return;
        }
        TLAPILog.e("setFrameRate error. value must >=20 and <=60; input is :" + frameRate);
    }

    public void setInputSize(int inputSizeW, int inputSizeH) {
        this.inputWidth = inputSizeW;
        this.inputHeight = inputSizeH;
    }

    public void setLooping(boolean looping) {
        if (playbackClock != null) playbackClock.setLoop(looping);
    }

    /**
     * A texture set before setup gets its surface built in run. After that, preview builds one
     * only while none exists, so replacing a live surface goes through switchCompSurface.
     */
    public void setSurface(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * From idle, starts the render thread and blocks until it leaves 602. It returns true only if
     * GL setup reached 603. If already started, it returns true at once.
     */
    public boolean setup() {
        if (state.get() == 601) {
            state.set(602);
            new Thread(this).start();
            awaitStart();
            return state.get() == 603;
        } else if (state.get() > 601) {
            return true;
        }
        return false;
    }

    /**
     * Only during preview and when not already exporting. Presets fit the input size, and a
     * non-positive result falls back to the comp size. Setting the flag makes runPreview return so
     * run calls runExport.
     */
    public void startExport(LSOExportType type) {
        if (this.exporting.get()) {
            return;
        }
        if (this.state.get() == 604) {
            Vector2 vector2 = new Vector2(this.inputWidth, this.inputHeight);
            if (type == LSOExportType.TYPE_480P) {
                vector2 = ThreadUtils2.fitTo480x848(vector2);
            } else if (type == LSOExportType.TYPE_540P) {
                vector2 = ThreadUtils2.fitTo544x960(vector2);
            } else if (type == LSOExportType.TYPE_720P) {
                vector2 = ThreadUtils2.fitTo720p(vector2);
            } else if (type == LSOExportType.TYPE_1080P) {
                vector2 = ThreadUtils2.fitTo1088(vector2);
            } else if (type == LSOExportType.TYPE_4K) {
                vector2 = ThreadUtils2.fitTo2160(vector2);
            }

            if (vector2.x > 0.0f && vector2.y > 0.0f) {
                this.exportWidth = (int) vector2.x;
                this.exportHeight = (int) vector2.y;
            } else {
                this.exportWidth = this.compWidth;
                this.exportHeight = this.compHeight;
            }
            this.exporting.set(true);
            return;
        }
        TLAPILog.e("play error.  code is 20014");
    }

    /**
     * Requires a surface texture and reports 1206 otherwise. The first call moves 603 to 604,
     * releasing run's idle loop. Later calls resume if paused. pauseAfterFirst is stored even when
     * refused for exporting.
     */
    public void startPreview(boolean pauseAtFirstFrame) {
        if (this.surfaceTexture == null) {
            reportError(1206);
            return;
        }
        this.pauseAfterFirst = pauseAtFirstFrame;
        if (this.exporting.get()) {
            TLAPILog.e("startPreview error.  exporting.  code is 20013");
            return;
        }
        if (this.state.get() == 603) {
            this.state.set(604);
        } else if (!isPlaying()) {
            this.resumeFromPause();
        } else {
            TLAPILog.w("call start preview . nothing to do . is playing is true");
        }
    }

    /**
     * Stages a switch only during preview, when no switch is pending, with positive comp and
     * surface sizes, and when something differs from the current values. The render thread applies
     * it.
     */
    public void switchCompSurface(int compW, int compH, SurfaceTexture newSurface, int width, int height) {
        if (!this.switchPending.get() && newSurface != null && this.state.get() == 604) {
            if (compW > 0 && compH > 0) {
                if (width > 0 && height > 0) {
                    if (compW != this.compWidth || compH != this.compHeight || width != this.surfaceWidth || height != this.surfaceHeight || newSurface != this.surfaceTexture) {
                        this.pendingSurfaceTexture = newSurface;
                        this.switchWidth = compW;
                        this.switchHeight = compH;
                        this.switchSurfaceWidth = width;
                        this.switchSurfaceHeight = height;
                        this.adjustSurface.set(true);
                        this.switchPending.set(true);
                        TLAPILog.d("switchCompSurface work . newSurface == this.surface is: " + (newSurface == this.surfaceTexture));
                    } else {
                        TLAPILog.d("all value is same  switchCompSurface method not work ");
                    }
                } else {
                    if (this.state.get() == 604) {
                        TLAPILog.e(" XXX switchCompSurface error. comp size :" + compW + " x " + compH + " surface:" + width + " x " + height);
                    }

                }
            } else {
                if (this.state.get() == 604) {
                    TLAPILog.e(" XXX switchCompSurface error. comp size :" + compW + " x " + compH + " surface:" + width + " x " + height);
                }

            }
        } else {
            if (this.state.get() == 604) {
                TLAPILog.e(" XXX switchCompSurface error. comp size :" + compW + " x " + compH + " surface:" + width + " x " + height);
            }

        }
    }

    /**
     * Waits up to one second for the cancel thread, then stores the comp size. Existing layers are
     * not resized here.
     */
    public void updateCompositionSize(int width, int height) {
        if (playerThread != null) {
            try {
                playerThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playerThread = null;
        }
        this.compWidth = width;
        this.compHeight = height;
    }
}
