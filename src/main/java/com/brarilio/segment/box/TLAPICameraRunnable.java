/*
 * Runs a camera preview and recording pipeline on its own thread, which owns the EGL context and
 * the window surface built from a SurfaceTexture. Each frame draws the background layers, then the
 * camera layer, then the foreground layers, and can draw the same frame again for an active
 * recorder or for a picture capture. Other threads never draw: they set flags, pending surfaces or
 * pending layers, which the render loop applies between frames. Recorded segments collect in
 * recordFiles with their summed duration in recordDurationUs, and audio tracks in audioRecords,
 * for later merging and mixing. The expected order is setDisplaySurface, then start, then the
 * recording and layer calls while the loop runs.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.ViewGroup;

import com.brarilio.segment.AssetInfo;
import com.brarilio.segment.ILayerInterface;
import com.brarilio.segment.LayerShader;
import com.brarilio.segment.TLFilter.TLAPIFilter;
import com.brarilio.segment.media.merge.VideoMerger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;

public class TLAPICameraRunnable extends  TLAPICameraRunnableCallback  implements Runnable {


    /**
     * Monitor used by start() to block until the render thread has either set up or failed, paired
     * with the notified flag.
     */
    private final Object waitLock = new Object();
    private Context context;
    private boolean frontCamera = false;
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Static, so it is shared by every instance: a start() on any instance waits for whichever
     * render thread is still running to reach the end of run().
     */
    private static AtomicBoolean released = new AtomicBoolean(true);
    private boolean initialized = false;

    private int compWidth;
    private int compHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Volatile because it is set on the render thread and read under waitLock by waitForFrame; it
     * stops a notify sent before the wait from being missed.
     */
    private volatile boolean notified = false;
    private List<TLAPICamLayer> cameraLayers;
    private EglContextHolder eglContext;
    private SurfaceHolderSource windowSurface;
    private SurfaceTexture displaySurface;
    /**
     * Written by setSurface on a caller thread and read by applySurfaceChange on the render
     * thread; the five pending fields are only meaningful while surfaceSwitchPending is true.
     */
    private SurfaceTexture pendingSurface;
    private int pendingCompWidth;
    private int pendingCompHeight;
    private int pendingSurfaceWidth;
    private int pendingSurfaceHeight;

    private CameraPreviewLayer cameraLayer;
    private CamLayerManager foregroundLayers;
    private CamLayerManager backgroundLayers;

    List<MediaTrack> audioRecords = new ArrayList<>();
    private MediaTrack audioRecord;

    List<TLAPIRecordFile> recordFiles = new ArrayList<>();
    Object recordLock = new Object();
    long recordDurationUs = 0;
    /**
     * Cap on the summed recording length; Long.MAX_VALUE means no cap until setRecordDurationUs
     * gives a positive value.
     */
    private long maxRecordDurationUs = Long.MAX_VALUE;
    private AtomicBoolean surfaceSwitchPending = new AtomicBoolean(false);
    private AtomicBoolean layersNeedReset = new AtomicBoolean(false);
    private AtomicBoolean activityPaused = new AtomicBoolean(false);
    private AtomicBoolean recordingActive = new AtomicBoolean(false);
    /**
     * The recorder the render loop feeds frames to; it stays set after recording is paused until
     * the loop hands it to recordingTask and a RecordFileAddTask thread.
     */
    private CameraRecorder activeRecorder = null;
    CameraRecorder recordingTask;
    boolean stopRequested = false;
    Thread stopThread = null;
    Thread recordWriteThread = null;
    private AtomicBoolean cameraReady = new AtomicBoolean(false);
    /**
     * Passed to each new CameraRecorder in startRecord, so a change only affects recordings
     * started afterwards.
     */
    private boolean micMuted = false;

    //合成资源层
    private RecordRenderer compositeRenderer;

    //前景层，只允许一个资源.
    private VideoFileLayer foregroundVideoLayer = null;
    private LoopingTextureLayer foregroundBitmapLayer = null;
    //背景层，只允许一个资源.
    private TLAPICamLayer activeBackgroundLayer = null;
    private VideoPlayerLayer2 backgroundVideoLayer;
    /**
     * Volume applied to the background video once its layer becomes active; setBackGroundVideoPath
     * keeps the previous value when given a negative one.
     */
    private float backgroundVolume = 1.0f;


    long segmentDurationUs = 0;
    private long baseTimeUs = -1; //起始的时间戳.

    private PictureRenderTarget pictureRender = null;
    private PictureReader pictureCapture = null;
    private AtomicBoolean takePictureRequested = new AtomicBoolean(false);

    /**
     * Only stores sizes and creates the layer lists; surfaceWidth and surfaceHeight stay 0 until
     * setDisplaySurface, and no GL or camera work happens until run().
     */
    public TLAPICameraRunnable(Context context, int width, int height) {
        this.context = context;

        this.compWidth = width;
        this.compHeight = height;


        this.cameraLayers = new ArrayList<TLAPICamLayer>();
        this.foregroundLayers = new CamLayerManager();
        this.backgroundLayers = new CamLayerManager();

        // These are static assignments, so the context of the most recently constructed instance
        // is the one CameraUtils and ThreadUtils2 hold.
        CameraUtils.context = context;
        ThreadUtils2.context = context;
    }

    // 合并录制片段，返回输出文件路径
    String mergeRecordFiles(boolean keepSingleFile) {
        String outputPath = TextUtils2.createOutputPath();
        if (recordFiles.size() == 1) {
            TLAPIRecordFile recordFile = recordFiles.get(0);
            if (keepSingleFile) {
                outputPath = recordFile.path;
            } else {
                ThreadUtils2.copyFile(recordFile.path, outputPath);
            }
        } else {
            new VideoMerger();
            List<String> paths = new ArrayList<>();
            for (TLAPIRecordFile recordFile : recordFiles) {
                String path = recordFile.path;
                // 跳过不大于 10KB 的片段
                if ((!TextUtils2.fileExists(path) ? 0L : new File(path).length()) > 10240L) {
                    paths.add(recordFile.path);
                }
            }
            VideoMerger.merge(paths, outputPath);
        }
        return outputPath;
    }

    /**
     * Runs on the render thread at the start of each drawn frame. A pending switch with a null
     * surface or a non-positive surface size returns early and leaves the flag set, so it is tried
     * again on the next frame.
     */
    private void applySurfaceChange() throws Exception {
        if (surfaceSwitchPending.get()) {

            if (pendingSurface == null || pendingSurfaceHeight <= 0 || pendingSurfaceWidth <= 0) {
                return;
            }

            // The window surface is rebuilt only when the SurfaceTexture object changed; a
            // size-only change keeps the current one.
            if (pendingSurface != displaySurface) {
                if (windowSurface != null) {
                    windowSurface.release();
                    windowSurface = null;
                }

                windowSurface = new SurfaceHolderSource(eglContext, new Surface(pendingSurface));
                // On failure the EGL context is released too, and the exception leaves run()
                // through its catch block, which ends the render loop.
                if (!windowSurface.isValid()) {

                    if (eglContext != null) {
                        eglContext.release();
                        eglContext = null;
                    }

                    TLAPILog.e(getClass().getName() + " build window surface error.");
                    throw new Exception("TLAPICameraRender build window surface error.");
                }
                displaySurface = pendingSurface;
            }

            // New sizes are copied only after the surface is known to be valid, so a failed switch
            // leaves the old sizes in place.
            compWidth = pendingCompWidth;
            compHeight = pendingCompHeight;
            surfaceWidth = pendingSurfaceWidth;
            surfaceHeight = pendingSurfaceHeight;

            windowSurface.makeCurrent();
            LayerShader.gxo2(surfaceWidth, surfaceHeight);
            GlCompat.clearColor(0f, 0f, 0f, 0f);
            GlCompat.clearBuffers(GL_COLOR_BUFFER_BIT);

            // The layer managers are locked while iterated because their layer lists are also
            // changed from other threads through the remove and add calls.
            synchronized (foregroundLayers) {
                for (TLAPICamLayer layer : foregroundLayers.getLayers()) {
                    layer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                }
            }
            synchronized (backgroundLayers) {
                for (TLAPICamLayer layer : backgroundLayers.getLayers()) {
                    layer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                }
            }
            for (TLAPICamLayer layer : cameraLayers) {
                layer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
            }

            // Cleared last, so until every layer has its new size a later setSurface is still
            // refused.
            surfaceSwitchPending.set(false);
            layersNeedReset.set(false);

        }
    }

    /**
     * The first call fixes the base and returns 0; later calls return microseconds since then. For
     * example, a first call at 5000 ms stores 5,000,000 and a call at 5033 ms returns 33,000.
     * Nothing in the shown code sets the base back to -1, so the clock keeps running across
     * recording segments.
     */
    private long getElapsedUs() {
        long base = baseTimeUs;
        long nowUs = ThreadUtils2.nowMillis() * 1000;
        if (base == -1) {
            baseTimeUs = nowUs;
            return 0L;
        }
        return nowUs - base;
    }

    // 根据音轨生成混音器，没有音轨时返回 null
    PcmToWavWriter createAudioMixer() {
        List<MediaTrack> tracks = audioRecords;
        if (tracks != null && tracks.size() > 0) {
            PcmToWavWriter mixer = new PcmToWavWriter();
            mixer.initHead(recordDurationUs);
            for (MediaTrack track : audioRecords) {
                track.setEnded(true);
                PcmAudioSource mixTrack = mixer.addSegment(track.getPath(), track.getPosition(), track.getStartTime());
                if (mixTrack != null) {
                    mixTrack.setRange(0L, track.getMaxDuration());
                    mixTrack.setMuted(track.isMuted());
                    mixTrack.setVolume(track.getVolume());
                }
            }
            mixer.flushPendingLogs();
            return mixer;
        }
        return null;
    }

    /*
     * 渲染一帧到显示面：依次绘制背景层、相机层、前景层。
     * 需要拍照时再离屏绘制一次并读出像素。
     * */
    private void renderFrame() {
        // getElapsedUs is called separately at each step, so the layers and the presentation time
        // may each see a slightly later value within one frame.
        long presentationTimeUs;
        if (windowSurface == null) {
            return;
        }
        windowSurface.makeCurrent();
        for (TLAPICamLayer layer : cameraLayers) {
            layer.setCurrentTimeUs(getElapsedUs());
        }
        // First pass: layers update their content for the current time; the composition pass below
        // draws it to the window.
        backgroundLayers.drawAll(getElapsedUs());
        backgroundLayers.initLayers();
        for (TLAPICamLayer layer : cameraLayers) {
            layer.updateRender();
        }

        if (compositeRenderer != null) {
            compositeRenderer.prepareFrame();
        }
        foregroundLayers.drawAll(getElapsedUs());
        foregroundLayers.initLayers();

        LayerShader.gxo2(surfaceWidth, surfaceHeight);
        LayerShader.gxo1();
        GlCompat.clearColor(0f, 0f, 0f, 0f);
        // A failed layer check reports status 1204 and stops the loop; this frame is not swapped.
        if (!LayerShader.layersOk(0f, 0f, 0f, 0f, 1)) {
            sendCameraStatus(1204);
            cancel();
            running.set(false);
            return;
        }
        backgroundLayers.refreshAll();
        for (TLAPICamLayer layer : cameraLayers) {
            layer.updateFrameBuffer();
        }
        foregroundLayers.refreshAll();
        // The relative layout is drawn only after setRelativeLayout bound it with add set to true.
        if (compositeRenderer != null && layoutBound.get()) {
            compositeRenderer.drawLayout();
        }

        LayerShader.clear();
        presentationTimeUs = getElapsedUs();
        windowSurface.setPresentationTime(presentationTimeUs);
        windowSurface.swapBuffers();


        // Picture capture redraws the camera and foreground layers into an offscreen target after
        // the on-screen swap; the request stays set and the target is kept until a read returns
        // pixels.
        if (takePictureRequested.get()) {

            int pw = ThreadUtils2.alignTo16(compWidth);
            int ph = ThreadUtils2.alignTo16(compHeight);
            // Small outputs are replaced by a fixed 1088 x 1920 size. For example, an aligned 720
            // x 1280 gives 921,600 pixels, below 1920 x 1088 = 2,088,960, so the picture is 1088 x
            // 1920; 1088 x 1920 itself is not below the limit and is kept.
            if (pw * ph < 1920 * 1088) {
                pw = 1088;
                ph = 1920;
            }
            if (pictureRender == null) {
                pictureRender = new PictureRenderTarget(pw, ph, compWidth, compHeight);
            }
            pictureRender.begin();
            LayerShader.layersOk(0f, 0f, 0f, 0f, 7);
            for (TLAPICamLayer layer : cameraLayers) {
                layer.bindFrameBuffer();
                layer.updateFrameBuffer();
                layer.unbindFrameBuffer();
            }
            foregroundLayers.finishAll();
            LayerShader.clear();

            if (pictureCapture == null) {
                pictureCapture = new PictureReader(pw, ph);
                TLAPILog.d("take picture out  size is :" + pw + " x " + ph);
            }
            // The first read is discarded; only the second result is delivered through sendFrame.
            pictureCapture.read(); //glReadPixels may return the frame of last frame.
            ByteBuffer bf = pictureCapture.read();
            if (bf != null) {
                sendFrame(pw, ph, bf);
                pictureCapture = null;
                takePictureRequested.set(false);
            }
            pictureRender.end();


            // When the read succeeded the flag is now false and the offscreen target is released,
            // so the next request builds a new one.
            if (!takePictureRequested.get()) {
                pictureRender.release();
                pictureRender = null;
            }
        }
    }

    /**
     * Waits at most 3 s, and not at all when notifyFrame already ran after notified was cleared;
     * an interrupt is only logged.
     */
    final void waitForFrame() {
        synchronized (waitLock) {
            try {
                if (!notified) {
                    waitLock.wait(3000);
                }
            } catch (InterruptedException e) {
                TLAPILog.e("Camera Runnable wait out.", e);
            }
        }
    }

    final void notifyFrame() {
        synchronized (waitLock) {
            notified = true;
            waitLock.notify();
        }
    }


    /**
     * Uses the legacy android.hardware.Camera API; any exception while querying the cameras is
     * printed and counted as no front camera.
     */
    public static boolean isSupportFrontCamera() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            //查找前置摄像头
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /*--------------------------------------audio--------------------------------------------------*/
    public MediaTrack addAudio(String _videoFilePath, boolean muted) {
        audioRecord = new MediaTrack(_videoFilePath);
        audioRecord.setStartTime(recordDurationUs);
        audioRecord.pause();
        audioRecord.setEnded(false);
        audioRecord.flushPendingLogs();
        audioRecords.add(audioRecord);
        audioRecord.setMuted(muted);
        return audioRecord;
    }


    /**
     * Only clears the loop flag; the render thread releases its resources itself when it leaves
     * the loop.
     */
    public void cancel() {
        running.set(false);
    }


    public void cancelGreenMatting() {
        if (cameraLayer != null) {
            cameraLayer.cancelGreenMatting();
        }
    }

    /**
     * Ignored while recording or when the camera is not available. Clearing cameraReady makes the
     * render loop skip drawing while the camera switches, and the other layers are paused for the
     * same span.
     */
    public void changeCamera() {


        if (cameraLayer != null && !isRecording()) {

            if (!CameraUtils.isAvailable()) {
                return;
            }

            cameraReady.set(false);
            backgroundLayers.setPausedAll(true);
            foregroundLayers.setPausedAll(true);

            cameraLayer.switchCamera();
            cameraReady.set(true);

            foregroundLayers.setPausedAll(false);
            backgroundLayers.setPausedAll(false);


        }
    }

    public void changeFlash() {
        if (cameraLayer != null) {
            cameraLayer.toggleFlash()    ;
        }
    }

    /**
     * Refused while a recorder is active or not yet handed off. The total is recomputed from the
     * remaining segments: for example, segments of 3, 4 and 5 seconds drop to 7 seconds after
     * deleting the last one.
     */
    public boolean deleteLastRecord() {

        if (recordingActive.get() || activeRecorder != null) {
            TLAPILog.e("deleteLastRecord error. is recording...");
            return false;
        }

        boolean ok = false;
        if (recordFiles.size() > 0) {
            TextUtils2.deleteFile(recordFiles.get(recordFiles.size() - 1).path);
            recordFiles.remove(recordFiles.size() - 1);
            recordDurationUs = 0;
            if (recordFiles.size() > 0) {
                for (TLAPIRecordFile recordFile : recordFiles) {
                    recordDurationUs += recordFile.duration;
                }
            }
            segmentDurationUs = 0;
            TLAPILog.d("delete last record .segment size" + recordFiles.size() + " duration is : " + recordDurationUs);
            ok = true;
        }
        return ok;
    }

    public void doFocus(int x, int y) {
        if (cameraLayer != null)
            cameraLayer.focusAt(x, y);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        running.set(false);
    }

    /**
     * Prefers the active background layer and falls back to a video layer that is still waiting to
     * become active.
     */
    public TLAPICamLayer getBackGroundLayer() {
        return activeBackgroundLayer == null ? backgroundVideoLayer : activeBackgroundLayer;
    }

    public TLAPICamLayer getCameraLayer() {
        return cameraLayer;
    }

    /**
     * Only a VideoPlayerLayer2 has a player; a bitmap background returns null.
     */
    public MediaPlayer getMediaPlayer() {
        if (activeBackgroundLayer != null) {
            if (activeBackgroundLayer instanceof VideoPlayerLayer2) {
                return ((VideoPlayerLayer2) activeBackgroundLayer).getMediaPlayer();
            }
        } else if (backgroundVideoLayer != null) {
            return backgroundVideoLayer.getMediaPlayer();
        }
        return null;
    }


    public long getRecordDurationUs() {
        return recordDurationUs;
    }

    /**
     * Returns null while recording; otherwise a new list holding the same record file objects.
     */
    public List<TLAPIRecordFile> getRecordFiles() {

        if (recordingActive.get() || activeRecorder != null) {
            TLAPILog.e("getRecordFiles error. is recording...");
            return null;
        }

        List<TLAPIRecordFile> files = new ArrayList<>();
        files.addAll(recordFiles);
        return files;
    }

    /**
     * Only the camera layer can be hit; the test includes the rectangle's edges and also requires
     * the layer to be in its display time and touch-enabled.
     */
    public ILayerInterface getTouchPointLayer(float x, float y) {

        ILayerInterface toucheLayer = null;

        if (cameraLayer != null) {

            TLAPIRect srcRect = cameraLayer.getCurrentRectInView();

            if (x >= srcRect.x && x <= srcRect.x + srcRect.width && y >= srcRect.y && y <= srcRect.y + srcRect.height) {
                if ((cameraLayer.checkDisplayTime() && cameraLayer.getTouchEnable())) {
                    toucheLayer = cameraLayer;
                }
            }

        }
        return toucheLayer;
    }


    /**
     * Returns 1 when the camera layer does not exist yet.
     */
    public int getZoom() {
        return cameraLayer == null ? 1 : cameraLayer.getZoomLevel();
    }


    public boolean isGreenMatting() {
        return cameraLayer != null && cameraLayer.isGreenMatting();
    }

    /**
     * Both conditions are needed: after pause or reaching the cap, recordingActive is false while
     * the recorder may still be waiting for hand-off, and this returns false then.
     */
    public boolean isRecording() {
        return recordingActive.get() && activeRecorder != null;
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * While paused, the render loop pauses the camera and sleeps 10 ms per pass instead of
     * drawing.
     */
    public void onActivityPaused(boolean paused) {
        activityPaused.set(paused);
        backgroundLayers.setPausedAll(paused);
        foregroundLayers.setPausedAll(paused);
    }


    /**
     * Does nothing once a stop thread exists. Clearing recordingActive makes the render loop hand
     * the recorder off on its next drawn frame.
     */
    public void pauseRecord() {
        if (stopThread != null) return;

        recordingActive.set(false);
        for (MediaTrack audioRecord : audioRecords) {
            audioRecord.pause();
        }
    }

    @Override
    public void release() {
        cancel();
    }

    /**
     * Refused while recording; removes only the track from the latest addAudio call.
     */
    public void removeAudio() {
        if (!isRecording()) {
            if (audioRecord != null && audioRecords.contains(audioRecord)) {
                audioRecord.release();
                audioRecords.remove(audioRecord);
                audioRecord = null;
            }
        }
    }

    public void removeBackGroundLayer() {
        if (backgroundLayers != null) {

            backgroundLayers.requestClear();
        }
    }

    public void removeForeGroundLayer() {
        if (foregroundLayers != null) {
            foregroundLayers.requestClear();
        }
    }

    /**
     * Body of the render thread started by start(). displaySurface must have been set by
     * setDisplaySurface before this runs.
     */
    @Override
    public void run() {

        released.set(false);
        try {

            this.eglContext = new EglContextHolder(1);

            windowSurface = new SurfaceHolderSource(eglContext, new Surface(displaySurface));

            // initialized records the surface check, so start() returns false when the window
            // surface could not be built.
            if (!(initialized = windowSurface.isValid())) {
                if (eglContext != null) {
                    eglContext.release();
                    eglContext = null;
                }
                notifyFrame();
            } else {


                windowSurface.makeCurrent();
                LayerShader.gxo2(surfaceWidth, surfaceHeight);
                LayerShader.gxo1();
                GlCompat.clearColor(0f, 0f, 0f, 0f);

                cameraLayer = new CameraPreviewLayer(context, frontCamera, compWidth, compHeight);
                cameraLayer.isInit();
                cameraLayer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                cameraLayer.initLayer();
                cameraLayer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);

                // A camera that fails to open throws, which leads to status 1200 in the catch
                // block and full teardown in finally.
                if (!cameraLayer.openCamera()) {
                    throw new Exception("camera open error.");
                }

                cameraLayers.add(cameraLayer);
                this.initialized = true;
                this.running.set(true);
                this.compositeRenderer = new RecordRenderer(surfaceWidth, surfaceHeight);

                compositeRenderer.initialize();

                // Wakes start() only after running is true, so calls that check running succeed
                // once start() has returned true.
                notifyFrame();
                LayerShader.prepareLayers();

                // Target frame time: the loop sleeps only when more than 10 ms of a 30 ms frame
                // remain. For example, a 12 ms frame sleeps 30 - 12 - 5 = 13 ms, while a 22 ms
                // frame does not sleep.
                final int frameIntervalMs = 30;
                long frameStartTimeMs = 0, frameElapsedTimeMs = 0;

                TLAPILog.d(getClass().getName() + " gles context setup. then start init Layer... comp size : " + compWidth + " x " + compHeight);

                backgroundLayers.updateTimeAll(maxRecordDurationUs);
                foregroundLayers.updateTimeAll(maxRecordDurationUs);

                cameraReady.set(true);

                ThreadUtils2.nowMillis();
                while (running.get()) {
                    frameStartTimeMs = ThreadUtils2.nowMillis();
                    if (activityPaused.get()) {
                        if (cameraLayer != null) {
                            cameraLayer.pauseCamera();
                        }
                        ThreadUtils2.sleepQuietly(10);
                        continue;
                    }

                    // A lost camera is resumed here at the top of the next pass; failure is only
                    // logged and the loop keeps going.
                    if (cameraLayer != null && cameraLayer.isCameraLost()) {
                        if (!cameraLayer.resumeCamera()) {
                            flushPendingLogs();
                            TLAPILog.e("camera resume error. ");
                        } else {
                            TLAPILog.d("camera has been resumed...");
                        }
                    }

                    // Frames are drawn only when the camera layer reports ready and no camera
                    // switch is in progress.
                    if (cameraLayer != null && cameraLayer.isCameraReady() && cameraReady.get()) {
                        applySurfaceChange();
                        renderFrame();

                        if (recordingActive.get()) {
                            CameraRecorder recordTask = activeRecorder;
                            if (recordTask != null) {

                                // When the recorder accepts the frame, the layers are drawn a
                                // second time into the recorder's current target.
                                if (recordTask.drawFrame(eglContext)) {

                                    backgroundLayers.refreshAll();
                                    for (TLAPICamLayer layer : cameraLayers) {
                                        layer.updateFrameBuffer();
                                    }

                                    foregroundLayers.refreshAll();

                                    if (compositeRenderer != null && layoutBound.get()) {
                                        compositeRenderer.drawLayout();
                                    }

                                    segmentDurationUs = recordTask.pollElapsed();
                                    //要保证录制的总时长不超过传入的值.
                                    if (recordDurationUs + segmentDurationUs >= maxRecordDurationUs) {
                                        recordingActive.set(false);
                                    }
                                    sendRecordProgress(segmentDurationUs, recordDurationUs + segmentDurationUs);
                                }
                            }

                        } else if (activeRecorder != null) {
                            if (recordWriteThread == null) {
                                recordingTask = activeRecorder;
                                recordWriteThread = new Thread(new RecordFileAddTask(this));
                                recordWriteThread.start();
                            }
                            activeRecorder = null;
                        }
                    }


                    // A pending background video becomes active only once its audio is ready; it
                    // then replaces every background layer and the pending reference is cleared.
                    // The lock matches setBackGroundVideoPath, which writes the same field.
                    if (backgroundVideoLayer != null) {


                        if (!backgroundVideoLayer.isInit()) {
                            backgroundVideoLayer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                            backgroundVideoLayer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
                            backgroundVideoLayer.setEndTimeUs(maxRecordDurationUs);
                            backgroundVideoLayer.initLayer();
                        }
                        synchronized (this) {
                            if (backgroundVideoLayer.isAudioReady()) {
                                backgroundLayers.clearLayers();
                                backgroundLayers.addLayer(backgroundVideoLayer);
                                if (backgroundVideoLayer.getMediaPlayer() != null) {
                                    backgroundVideoLayer.setAudioVolume(backgroundVolume);
                                }
                                activeBackgroundLayer = backgroundVideoLayer;
                                backgroundVideoLayer = null;
                            }
                        }
                    } else {
                        // Pending background changes from the other setters are applied here only
                        // when no background video is waiting.
                        backgroundLayers.applyChanges();
                    }

                    foregroundLayers.applyChanges();

                    frameElapsedTimeMs = ThreadUtils2.nowMillis() - frameStartTimeMs;
                    if (frameIntervalMs - frameElapsedTimeMs > 10) {
                        ThreadUtils2.sleepQuietly((int) (frameIntervalMs - frameElapsedTimeMs) - 5);
                    }

                }
                // Segment and audio cleanup run on the thread pool, so the render thread does not
                // wait for them.
                if (recordFiles != null) {
                    ThreadPoolManager
                            .getInstance()
                            .execute(new RecordFileClearTask(this));
                }
                if (audioRecords != null) {
                    ThreadPoolManager
                            .getInstance()
                            .execute(new FilterReleaseTask(this));
                }
                LayerShader.release();
                running.set(false);
                backgroundLayers.clearPending();
                foregroundLayers.clearPending();
                cameraLayer.release();
            }

        } catch (Exception e) {
            // A failure during setup or in the loop still wakes start(), which then returns false.
            initialized = false;
            notifyFrame();
            if (cameraLayer != null) {
                cameraLayer.release();
            }
            LayerShader.release();
            e.printStackTrace();
            sendCameraStatus(1200);
            TLAPILog.e("camera runnable is error!!!", e);
        } finally {

            // Runs on both normal exit and failure; clearing displaySurface means a later start()
            // needs a new setDisplaySurface.
            if (compositeRenderer != null) {
                compositeRenderer.release();
                compositeRenderer = null;
            }

            if (pictureRender != null) {
                pictureRender.release();
                pictureRender = null;
            }

            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }
            if (eglContext != null) {
                eglContext.release();
                eglContext = null;
            }

            displaySurface = null;
            cameraLayer = null;
            notifyFrame();
        }

        TLAPILog.d(getClass().getName() + " released... ");
        // Set last, after all GL resources are released, so a waiting start() on any instance can
        // launch a new render thread.
        released.set(true);
    }

    /**
     * Ignored unless running. The current background is removed at once; a non-bitmap asset leaves
     * no background, and a failure while building the layer is only printed.
     */
    public void setBackGroundBitmapPath(String _bitmapPath) {
        if (!running.get()) {
            return;
        }

        if (activeBackgroundLayer != null) {
            backgroundLayers.removeLayer(activeBackgroundLayer);
            activeBackgroundLayer = null;
        }

        try {
            TLAPIAsset asset = new TLAPIAsset(_bitmapPath);
            if (asset.isBitmap()) {
                activeBackgroundLayer = new LoopingTextureLayer(asset.source);
                activeBackgroundLayer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                activeBackgroundLayer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
                activeBackgroundLayer.setEndTimeUs(maxRecordDurationUs);
                backgroundLayers.addPendingLayer(activeBackgroundLayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepted only while running, for an asset that prepares, has a video track and ends in mp4
     * or mov in any letter case. The layer is only stored as pending; the render loop initializes
     * and activates it.
     */
    public void setBackGroundVideoPath(String _videoPath, float volume) {

        if (!running.get()) {
            return;
        }

        AssetInfo backgroundAssetInfo = new BoxAssetInfo(_videoPath);
        String ext = ThreadUtils2.getFileExtension(_videoPath);

        if (backgroundAssetInfo.prepare() && backgroundAssetInfo.hasVideo() && ("mp4".equalsIgnoreCase(ext) || "mov".equalsIgnoreCase(ext))) {
            VideoPlayerLayer2 videoLayer = new VideoPlayerLayer2(backgroundAssetInfo);
            synchronized (this) {
                backgroundVideoLayer = videoLayer;
            }
            if (volume >= 0) {
                backgroundVolume = volume;
            }
        }
    }

    public void setBeautyLevel(float level) {
        if (cameraLayer != null) {
            cameraLayer.setBeautyLevel(level);
        }
    }

    /**
     * Meant for use before start(); it also drops any pending surface switch.
     */
    public void setDisplaySurface(SurfaceTexture st, int width, int height) {
        displaySurface = st;
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceSwitchPending.set(false);
    }

    public void setFilter(TLAPIFilter _filter) {
        if (this.cameraLayer != null) {
            cameraLayer.setFilter(_filter);
        }
    }

    /**
     * Only one foreground resource is kept: both the bitmap and video layers are removed first, so
     * a null or non-bitmap asset just clears the foreground.
     */
    public void setForeGroundBitmap(TLAPIAsset asset) {

        if (!running.get()) {
            return;
        }

        if (foregroundBitmapLayer != null) {
            foregroundLayers.removeLayer(foregroundBitmapLayer);
            foregroundBitmapLayer = null;
        }
        if (foregroundVideoLayer != null) {
            foregroundLayers.removeLayer(foregroundVideoLayer);
            foregroundVideoLayer = null;
        }

        if (asset != null && asset.isBitmap()) {
            try {

                foregroundBitmapLayer = new LoopingTextureLayer(asset.source);
                foregroundBitmapLayer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                foregroundBitmapLayer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
                foregroundBitmapLayer.setEndTimeUs(maxRecordDurationUs);
                foregroundLayers.addPendingLayer(foregroundBitmapLayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The asset is built before the running check, so a bad path throws and is logged even when
     * not running. Giving the same color path as the current video leaves everything unchanged.
     */
    public void setForeGroundVideoPath(String colorPath, String alphaPath) {


        try {
            MaskVideoAsset2 asset = new MaskVideoAsset2(colorPath, alphaPath);
            if (!running.get()) {
                TLAPILog.e("setForeGroundVideoPath error!" + asset.colorPath + " size:" + asset.width + " x " + asset.height);
                return;
            }

            if (foregroundVideoLayer != null) {
                if (foregroundVideoLayer.name.equals(colorPath)) {
                    TLAPILog.d("setForeGroundVideoPath error. same path.");
                    return;
                }
                foregroundLayers.removeLayer(foregroundVideoLayer);
                foregroundVideoLayer = null;
            }

            if (foregroundBitmapLayer != null) {
                foregroundLayers.removeLayer(foregroundBitmapLayer);
                foregroundBitmapLayer = null;
            }

            foregroundVideoLayer = new VideoFileLayer(asset);
            foregroundVideoLayer.setLayerSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
            foregroundVideoLayer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
            foregroundVideoLayer.setEndTimeUs(maxRecordDurationUs);
            foregroundLayers.addPendingLayer(foregroundVideoLayer);

        } catch (Exception e) {
            e.printStackTrace();
            TLAPILog.e("setForeGroundVideoPath error!", e);
        }

    }

    public void setFrontCamera(boolean _frontCamera) {
        this.frontCamera = _frontCamera;
    }

    public void setGreenMatting() {
        if (cameraLayer != null) {
            cameraLayer.setGreenMatting();
        } else {
            TLAPILog.e("setGreenMatting error. camera  layer is null");
        }
    }

    public void setMicMute(boolean b) {
        micMuted = b;
    }

    /**
     * Non-positive values are ignored. Layers created later take the cap as their end time; the
     * render thread passes it to the existing layer managers once, before its loop.
     */
    public void setRecordDurationUs(long _recordDurationUs) {
        if (_recordDurationUs > 0) {
            this.maxRecordDurationUs = _recordDurationUs;
        }
    }

    private AtomicBoolean layoutBound = new AtomicBoolean(false);



    /**
     * Adding binds the layout to the renderer created in run(), which is null before the render
     * thread set it up. Either way the layout is resized to the surface size when it differs.
     */
    public void setRelativeLayout(TLAPICamRelativeLayout layout, boolean add) {
        if (layout != null) {

            RecordRenderer target = null;
            if (add) {
                layoutBound.set(true);
                target = compositeRenderer;
            } else {
                layoutBound.set(false);
                target = null;
            }
            layout.setRenderer(target);
            layout.invalidate();

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params.height != surfaceHeight || params.width != surfaceWidth) {
                params.height = surfaceHeight;
                params.width = surfaceWidth;
                layout.setLayoutParams(params);
            }
        }
    }

    // 切换面屏
    public void setSurface(int _compWidth, int _compHeight, SurfaceTexture surface, int width, int height) {

        // Refused while an earlier switch is still pending or when the loop is not running.
        if (surfaceSwitchPending.get() || !running.get()) {
            TLAPILog.d(" switchCompSurface method not work  is Running is:" + running.get());
            return;
        }

        if (surface == null || _compWidth <= 0 || _compHeight <= 0 || width <= 0 || height <= 0) {
            TLAPILog.d(" switchCompSurface method not work  is Running is:" + running.get());
            return;
        }

        if (_compWidth == compWidth && _compHeight == compHeight && width == surfaceWidth && height == surfaceHeight && surface == displaySurface) {
            TLAPILog.d("all value is same  switchCompSurface method not work ");
            return;
        }

        // The pending values are written before the atomic flag is set, so the render thread that
        // sees the flag true also sees these values.
        pendingSurface = surface;
        pendingCompWidth = _compWidth;
        pendingCompHeight = _compHeight;
        pendingSurfaceWidth = width;
        pendingSurfaceHeight = height;
        layersNeedReset.set(true);
        surfaceSwitchPending.set(true);

        TLAPILog.d("switchCompSurface work . newSurface != this.surface is: " + (pendingSurface != displaySurface));
    }

    //放大
    public void setZoom(int zoom) {
        if (cameraLayer != null) {
            cameraLayer.setZoom(zoom);
        }
    }

    /**
     * Waits briefly, about 30 ms plus up to 100 short sleeps, for any earlier render thread to
     * finish. A new thread is started only when released is true and this instance is not running,
     * then this call blocks until that thread signals or 3 s pass.
     */
    public boolean start() {


        if (!released.get()) {
            TLAPILog.e(getClass().getName() + "start. but  is not released.");
            ThreadUtils2.sleepQuietly(30);
        }


        if (!released.get()) {
            TLAPILog.e(getClass().getName() + " is not released.");
        }

        int retry = 0;
        while (!released.get() && retry < 100) {
            retry++;
            ThreadUtils2.sleepQuietly(1);
        }

        if (released.get() && !running.get()) {
            notified = false;
            new Thread(this).start();
            waitForFrame();
        }

        // If no thread was started, this returns the value left by the previous run.
        return initialized;
    }


    /**
     * Refused while recording or once the saved total has reached the cap. A previous stop thread
     * gets up to 2 s to finish first, and so does the hand-off of a paused recorder; if that
     * recorder is still not handed off, the call is refused too.
     */
    public void startRecord() {
        if (recordingActive.get() || recordDurationUs >= maxRecordDurationUs) {
            TLAPILog.d("startRecord error. recording is :" + recordingActive.get() + " bigger then max:" + (recordDurationUs >= maxRecordDurationUs));
            return;
        }

        if (stopThread != null) {
            try {
                stopThread.join(2000);
                stopThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The render loop hands a paused recorder off within a frame; it gets up to 2 s too.
        for (int i = 0; activeRecorder != null && i < 200; i++) {
            ThreadUtils2.sleepQuietly(10);
        }
        if (activeRecorder != null) {
            TLAPILog.d("startRecord error. previous recorder is not handed off.");
            return;
        }

        // Durations restart from zero only when no segments are saved; otherwise the new segment
        // continues after them.
        if (recordFiles.isEmpty()) {
            recordDurationUs = 0;
            segmentDurationUs = 0;
        }

        // Each audio track is resumed and moved to the point where the new segment starts.
        for (MediaTrack audioRecord : audioRecords) {
            audioRecord.setEnded(false);
            audioRecord.resume();
            audioRecord.update(recordDurationUs + segmentDurationUs);
        }

        // The recorder is assigned before the flag is set, so the render loop never sees
        // recordingActive true with a missing recorder from this call.
        activeRecorder = new CameraRecorder(compWidth, compHeight, micMuted);
        recordingActive.set(true);
    }

    /**
     * Does nothing while a stop thread exists. Pausing an active recording makes the render loop
     * hand the recorder off before the stop task proceeds.
     */
    public void stopRecordAsync() {

        if (stopThread != null) return;

        // The stop task waits for the hand-off's notifyFrame; an earlier one must not count.
        notified = false;
        if (recordingActive.get() || activeRecorder != null) {
            stopRequested = true;
            pauseRecord();
        }

        if (stopThread == null) {
            stopThread = new Thread(new RecordStopTask(this));
            stopThread.start();
        }
    }

    /**
     * A request made while another is pending is ignored, along with its listener; the listener is
     * set before the flag so the render thread uses the new one.
     */
    public void takePictureAsync(OnTakePictureListener listener) {
        if (!takePictureRequested.get()) {
            setOnTakePictureListener(listener);
            takePictureRequested.set(true);
        }
    }
}
