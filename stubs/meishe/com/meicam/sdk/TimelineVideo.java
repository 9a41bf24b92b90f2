package com.meicam.sdk;

import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the Meishe stand-in (com.meicam.sdk), which renders nothing: writes a span of a timeline
 * as an H.264 MP4 with the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob). The
 * clips of the timeline's first video track go end to end in their order, each cut to its trim and
 * speed, a picture held for its length, every one fitted into the picture size; where no clip is
 * (or a picture is the app's asset) the video is black. No effect, caption, sticker, transition,
 * other track or sound is put in.
 */
final class TimelineVideo {
    private final List<String> arguments = new ArrayList<>();
    private final StringBuilder filters = new StringBuilder();
    private final String size;
    private final String rate;
    private final String outputPath;
    private int inputs;
    private final FFmpegJob job = new FFmpegJob();
    /** Whether write made the file. */
    volatile boolean written;

    /** height: the picture's height (the width follows the timeline's shape), or 0 for the timeline's size. */
    TimelineVideo(NvsTimeline timeline, long startTime, long endTime, String outputPath, int height) {
        this.outputPath = outputPath;
        NvsVideoResolution res = timeline.getVideoRes();
        int h = height > 0 ? height : res.imageHeight;
        int w = (int) ((long) res.imageWidth * h / res.imageHeight);
        size = (w + 1 & ~1) + ":" + (h + 1 & ~1);
        NvsRational fps = timeline.getVideoFps();
        rate = fps == null || fps.num <= 0 || fps.den <= 0 ? "25/1" : fps.num + "/" + fps.den;
        long t = startTime;
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        for (int i = 0; track != null && i < track.getClipCount() && t < endTime; i++) {
            NvsVideoClip clip = track.getClipByIndex(i);
            if (clip.outPoint <= t) {
                continue;
            }
            if (clip.inPoint >= endTime) {
                break;
            }
            if (clip.inPoint > t) {
                black(clip.inPoint - t);
                t = clip.inPoint;
            }
            long to = Math.min(endTime, clip.outPoint);
            if (!new File(clip.filePath).isFile()) {
                black(to - t);
            } else if (clip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE) {
                String held = seconds(to - t); // its last (or only) picture is held
                input("tpad=stop_mode=clone:stop_duration=" + held + ",trim=duration=" + held + ",setpts=PTS-STARTPTS",
                        "-i", clip.filePath);
            } else {
                input(String.format(Locale.ROOT, "setpts=(PTS-STARTPTS)/%f", clip.speed),
                        "-ss", seconds(clip.trimIn + Math.round((t - clip.inPoint) * clip.speed)),
                        "-t", seconds(Math.round((to - t) * clip.speed)), "-i", clip.filePath);
            }
            t = to;
        }
        if (t < endTime) {
            black(endTime - t);
        }
        for (int i = 0; i < inputs; i++) {
            filters.append("[v").append(i).append(']');
        }
        filters.append("concat=n=").append(inputs).append(":v=1:a=0[v]");
        Collections.addAll(arguments, "-filter_complex", filters.toString(), "-map", "[v]", "-an", "-c:v", "libx264",
                "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-y", outputPath);
    }

    private void black(long duration) {
        input("setpts=PTS-STARTPTS", "-f", "lavfi", "-t", seconds(duration), "-i",
                "color=c=black:s=" + size.replace(':', 'x') + ":r=" + rate);
    }

    /** One more input (its options), through timing (its first filters) and fitted into the picture. */
    private void input(String timing, String... options) {
        Collections.addAll(arguments, options);
        filters.append('[').append(inputs).append(":v]").append(timing)
                .append(",scale=").append(size).append(":force_original_aspect_ratio=decrease,pad=").append(size)
                .append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=").append(rate).append(",format=yuv420p[v").append(inputs).append("];");
        inputs++;
    }

    private static String seconds(long us) {
        return String.format(Locale.ROOT, "%.6f", us / 1e6);
    }

    /** Runs ffmpeg on this thread; a file that is not made whole is deleted. */
    void write() {
        String error = inputs > 0 ? job.write(arguments, outputPath) : "nothing to write";
        written = error == null;
        if (!written) {
            Log.w("NvsStreamingContext", "compile failed: " + error);
            new File(outputPath).delete();
        }
    }

    /** Stops ffmpeg; write then makes no file. */
    void cancel() {
        job.cancel();
    }
}
