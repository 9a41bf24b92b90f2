/*
 * Cuts a time range out of a video with NvsStreamingContext. prepare builds a timeline sized to
 * fit maxSize, at 30 fps with 44.1 kHz stereo audio, holding one clip trimmed to the cut range,
 * and computes a bitrate from the pixel count. cut installs two compile callbacks and compiles the
 * whole timeline to outputPath. A failure reports onFail and an uncanceled completion reports
 * onFinish, and both also release. release clears the callbacks, removes the timeline and nulls
 * the context field, so a cutter serves one cut and any later prepare returns false.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import android.opengl.GLES20;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.Hashtable;

public class NvsVideoCutter implements VideoCutter {
    /**
     * Encoder bitrate set by prepare; it stays -1 until then, and compileTimeline only passes it
     * on when it is positive.
     */
    int bitrate = -1;
    float maxSize = 1920;

    String outputPath;
    VideoTrimmerView.VideoCutInfo cutInfo;

    NvsStreamingContext streamingContext;
    NvsTimeline timeline;
    NvsVideoTrack videoTrack;

    public NvsVideoCutter() {
        streamingContext = NvsStreamingContext.getInstance();
    }

    public NvsVideoCutter(float maxSize) {
        this.maxSize = maxSize;
        streamingContext = NvsStreamingContext.getInstance();
    }

    @Override
    public void cut(final MovieGeneratorProgressCallback progressCallback) {
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // Only clears the compile configuration; reporting and release are left to
                // CompileCallback2. The null check matters because release may already have nulled
                // streamingContext.
                if (streamingContext != null)
                    streamingContext.setCompileConfigurations(null);
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // Reports failure first, then stops the engine and removes the timeline.
                if (progressCallback != null)
                    progressCallback.onFail(-1);
                release();
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                if (progressCallback != null)
                    progressCallback.onProgress(i / 100f);
            }
        });
        streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean canceled) {
                // A canceled compile releases without any callback; otherwise the file at
                // outputPath is reported with progress 1, after release.
                if (!canceled) {
                    streamingContext.setCompileConfigurations(null);
                    release();
                    if (progressCallback != null)
                        progressCallback.onFinish(new File(outputPath), 1f);
                } else {
                    release();
                }
            }
        });

        // Compiles from 0 to the timeline's full duration; the cut itself comes from the clip trim
        // points set in prepare.
        compileTimeline(streamingContext, timeline, outputPath, 0, timeline.getDuration(), bitrate);
    }

    @Override
    public boolean prepare(VideoTrimmerView.VideoCutInfo cutInfo, String outputPath) {
        if (streamingContext == null)
            return false;

        this.cutInfo = cutInfo;
        this.outputPath = outputPath;
        NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(cutInfo.getInputFile());
        // Null file info makes prepare fail before any timeline is created.
        if (fileInfo == null)
            return false;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Stream 0 is taken as the video stream, and rotation codes 1 and 3 swap width and height
        // below.
        NvsSize nvsSize = fileInfo.getVideoStreamDimension(0);
        int rotation = fileInfo.getVideoStreamRotation(0);
        // Example: width 2160 and height 3840 with maxSize 1920 give scale max(2, 1.125) = 2, so
        // 1080 wide and 1920 high; rotation code 1 or 3 makes it 1920 wide and 1080 high.
        if (nvsSize.height > maxSize || nvsSize.width > maxSize) {
            float scale = Math.max(nvsSize.height / maxSize, nvsSize.width / maxSize);
            videoEditRes.imageHeight = (int) (nvsSize.height / scale);
            videoEditRes.imageWidth = (int) (nvsSize.width / scale);
            if (rotation == 1 || rotation == 3) {
                videoEditRes.imageHeight = (int) (nvsSize.width / scale);
                videoEditRes.imageWidth = (int) (nvsSize.height / scale);
            }
        } else {
            videoEditRes.imageHeight = nvsSize.height;
            videoEditRes.imageWidth = nvsSize.width;
            if (rotation == 1 || rotation == 3) {
                videoEditRes.imageHeight = nvsSize.width;
                videoEditRes.imageWidth = nvsSize.height;
            }
        }

        // Each side is rounded up to a multiple of four, e.g. 1078 becomes 1080.
        if (videoEditRes.imageWidth % 4 != 0)
            videoEditRes.imageWidth = videoEditRes.imageWidth / 4 * 4 + 4;
        if (videoEditRes.imageHeight % 4 != 0)
            videoEditRes.imageHeight = videoEditRes.imageHeight / 4 * 4 + 4;

        // Square pixels, a fixed 30 fps and 44.1 kHz stereo audio, whatever the source uses.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // A null timeline or video track makes prepare return false.
        if (timeline == null)
            return false;

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null)
            return false;

        // The configured multiplier times the output pixel count, e.g. 4 × 1080 × 1920 =
        // 8,294,400.
        bitrate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * (videoEditRes.imageWidth * videoEditRes.imageHeight);
        NvsClip clip = videoTrack.appendClip(cutInfo.getInputFile());
        // Trim points are in microseconds, hence the ×1000 on the millisecond cut bounds.
        clip.changeTrimInPoint(cutInfo.getStartMs() * 1000L, true);
        clip.changeTrimOutPoint(cutInfo.getEndMs() * 1000L, true);
        return true;
    }

    public void compileTimeline(NvsStreamingContext nvsStreamingContext, NvsTimeline nvsTimeline, String outputPath, long startTime, long endTime, int bitrate) {
        // Returns without compiling when the context or timeline is missing or the path is empty,
        // so no callback fires in that case.
        if (nvsStreamingContext == null || nvsTimeline == null || outputPath.isEmpty())
            return;
        // Stops any running engine work and clears leftover configuration before the bitrate is
        // installed.
        nvsStreamingContext.stop();
        nvsStreamingContext.setCompileConfigurations(null);
        if (bitrate > 0) {
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("bitrate", bitrate);
            nvsStreamingContext.setCompileConfigurations(hashtable);
        }
        // Output height is fixed to the timeline's rounded height.
        nvsStreamingContext.setCustomCompileVideoHeight(nvsTimeline.getVideoRes().imageHeight);
        nvsStreamingContext.compileTimeline(nvsTimeline, startTime, endTime, outputPath, 256, 2, 0);
    }

    /**
     * Stops the engine, detaches both callbacks, removes the timeline and nulls the context; a
     * second call only repeats the GL error query.
     */
    public void release() {
        // Clear any pending GL error before tearing down
        GLES20.glGetError();
        if (streamingContext != null) {
            streamingContext.stop();
            streamingContext.setCompileCallback(null);
            streamingContext.setCompileCallback2(null);
            if (timeline != null) {
                streamingContext.removeTimeline(timeline);
                timeline = null;
            }
            streamingContext = null;
        }
    }
}
