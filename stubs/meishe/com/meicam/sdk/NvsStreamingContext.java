package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Hashtable;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing. The streaming context
 * makes timelines and runs their playback and compiling by the clock on the main thread: positions,
 * progress, ends and stops reach the callbacks as the real engine would send them, but no picture
 * is drawn. A compile writes its file with the served ffmpeg program (TimelineVideo: the first
 * video track's clips end to end, without effects, captions, transitions or sound).
 */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    /** How often playback reports its position and compiling its progress, in milliseconds. */
    private static final long TICK_MS = 40;
    /** Compiling takes this many ticks (or as long as its file takes) from 0 to 100 percent. */
    private static final int COMPILE_TICKS = 25;
    /** The compile grade whose picture height setCustomCompileVideoHeight gives. */
    private static final int CUSTOM_GRADE = 256;

    private static NvsStreamingContext instance;

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback engineCallback;
    private SeekingCallback seekingCallback;
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    /** The timeline being played or compiled, and the task that moves it on. */
    private NvsTimeline running;
    private Runnable tick;
    /** The file being written by the compile that runs. */
    private TimelineVideo compiling;
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;

    private NvsStreamingContext() {
    }

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) {
            instance = new NvsStreamingContext();
        }
        return instance;
    }

    public static NvsAVFileInfo getAVInfoFromFile(String path, int flags) {
        return NvsAVFileInfo.read(path);
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return NvsAVFileInfo.read(path);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        if (videoRes == null || videoRes.imageWidth <= 0 || videoRes.imageHeight <= 0) {
            return null;
        }
        return new NvsTimeline(videoRes, fps, audioRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline != null && timeline == running) {
            stop();
        }
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.timeline = timeline;
        return true;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return new NvsVideoFrameRetriever(path);
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setSeekingCallback(SeekingCallback callback) {
        seekingCallback = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        engineCallback = callback;
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    public void setCustomCompileVideoHeight(int height) {
        customCompileVideoHeight = height;
    }

    public int getStreamingEngineState() {
        return state;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? -1 : timeline.position;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (engineCallback != null) {
                engineCallback.onStreamingEngineStateChanged(newState);
            }
        }
    }

    /** Plays from startTime to endTime (-1: to the end), reporting the position every tick. */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        stop();
        final long end = endTime < 0 ? timeline.getDuration() : endTime;
        final long start = Math.max(0, Math.min(startTime, end));
        final long t0 = SystemClock.uptimeMillis();
        timeline.position = start;
        running = timeline;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        if (preload && playbackCallback != null) {
            playbackCallback.onPlaybackPreloadingCompletion(timeline);
        }
        tick = new Runnable() {
            @Override
            public void run() {
                timeline.position = Math.min(end, start + (SystemClock.uptimeMillis() - t0) * 1000);
                if (playbackCallback2 != null) {
                    playbackCallback2.onPlaybackTimelinePosition(timeline, timeline.position);
                }
                if (timeline.position >= end) {
                    finish();
                    if (playbackCallback != null) {
                        playbackCallback.onPlaybackEOF(timeline);
                    }
                } else {
                    handler.postDelayed(this, TICK_MS);
                }
            }
        };
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long position, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        stop();
        timeline.position = Math.max(0, Math.min(position, timeline.getDuration()));
        final SeekingCallback callback = seekingCallback;
        if (callback != null) {
            // Like the engine's other callbacks, the seek is reported on the main thread.
            final long at = timeline.position;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onSeekingTimelinePosition(timeline, at);
            } else {
                handler.post(() -> callback.onSeekingTimelinePosition(timeline, at));
            }
        }
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long position, NvsRational proxyScale, int flags) {
        return seekTimeline(timeline, position, 0, flags);
    }

    /** A picture of the timeline at a time: none, as nothing is rendered here. */
    /** A frame of the timeline's size (scaled by proxyScale); nothing is drawn on it. */
    public android.graphics.Bitmap grabImageFromTimeline(NvsTimeline timeline, long time, NvsRational proxyScale) {
        if (timeline == null) {
            return null;
        }
        NvsVideoResolution res = timeline.getVideoRes();
        float scale = proxyScale == null || proxyScale.den == 0 ? 1f : proxyScale.num / (float) proxyScale.den;
        return android.graphics.Bitmap.createBitmap(Math.max(1, Math.round(res.imageWidth * scale)),
                Math.max(1, Math.round(res.imageHeight * scale)), android.graphics.Bitmap.Config.ARGB_8888);
    }

    /** The transitions this engine has built in (it draws none of them). */
    public java.util.List<String> getAllBuiltinVideoTransitionNames() {
        return java.util.Arrays.asList("Fade", "Turning", "Swap", "Stretch In", "Page Curl", "Lens Flare", "Star",
                "Dip To Black", "Dip To White", "Push To Right", "Push To Top", "Upper Left Into");
    }

    /**
     * Compiles startTime..endTime to outputFilePath (see TimelineVideo) on a thread of its own, while
     * progress ticks on the main thread; when the file is written the callbacks hear that it finished,
     * and when it can't be, that it failed (as for a stop).
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null) {
            return false;
        }
        stop();
        running = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        final TimelineVideo video = new TimelineVideo(timeline, startTime, endTime, outputFilePath,
                videoResolutionGrade == CUSTOM_GRADE ? customCompileVideoHeight : 0);
        final Thread writer = new Thread(video::write, "NvsCompile");
        compiling = video;
        writer.start();
        tick = new Runnable() {
            int step;

            @Override
            public void run() {
                if (step < COMPILE_TICKS - 1) {
                    step++;
                    if (compileCallback != null) {
                        compileCallback.onCompileProgress(timeline, step * 100 / COMPILE_TICKS);
                    }
                }
                if (step < COMPILE_TICKS - 1 || writer.isAlive()) {
                    handler.postDelayed(this, TICK_MS);
                    return;
                }
                compiling = null;
                if (!video.written) {
                    stop(); // fails as a stop does
                    return;
                }
                finish();
                if (compileCallback != null) {
                    compileCallback.onCompileProgress(timeline, 100);
                    compileCallback.onCompileFinished(timeline);
                }
                if (compileCallback2 != null) {
                    compileCallback2.onCompileCompleted(timeline, false);
                }
            }
        };
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    private void finish() {
        handler.removeCallbacks(tick);
        tick = null;
        running = null;
        setState(STREAMING_ENGINE_STATE_STOPPED);
    }

    /** Stops playback (the playback callback hears it) or compiling (it fails as canceled; its file is not made). */
    public void stop() {
        if (running == null) {
            return;
        }
        NvsTimeline timeline = running;
        int was = state;
        if (compiling != null) {
            compiling.cancel();
            compiling = null;
        }
        finish();
        if (was == STREAMING_ENGINE_STATE_COMPILE) {
            if (compileCallback != null) {
                compileCallback.onCompileFailed(timeline);
            }
            if (compileCallback2 != null) {
                compileCallback2.onCompileCompleted(timeline, true);
            }
        } else if (playbackCallback != null) {
            playbackCallback.onPlaybackStopped(timeline);
        }
    }

    /** Stops playback where it is; compiling goes on. */
    public void pausePlayback() {
        if (state == STREAMING_ENGINE_STATE_PLAYBACK) {
            stop();
        }
    }

    public void clearCachedResources(boolean asynchronous) {
    }

    public void removeAllCaptureVideoFx() {
    }

    public boolean removeCurrentCaptureScene() {
        return true;
    }
}
