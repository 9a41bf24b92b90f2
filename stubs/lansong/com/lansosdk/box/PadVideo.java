package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the LanSong stand-in (com.lansosdk), which renders nothing: writes a drawing pad's export
 * as an H.264 MP4 with the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob): the
 * pad's video layers, bottom first, each cut and cropped as its option says (an empty crop
 * rect crops nothing), at the size and place
 * the layer has when the export starts, over their span of a black pad, for the export's length;
 * among them, in their layer order, its drawn (canvas) layers, each as its runnables draw it once
 * at the export's start, and its picture (bitmap) layers, each picture at the layer's place and
 * size then, on a clear pad-sized picture (a PNG beside the output, deleted after).
 * GIFs, animations, filters, masks and sound are left out.
 */
public final class PadVideo {
    private final DrawPad pad;
    private final long durationUs;
    private final int frameRate;
    private final String outputPath;
    private final FFmpegJob job = new FFmpegJob();

    public PadVideo(DrawPad pad, long durationUs, int frameRate, String outputPath) {
        this.pad = pad;
        this.durationUs = durationUs;
        this.frameRate = frameRate;
        this.outputPath = outputPath;
    }

    /** The ffmpeg arguments for the pad as it stands; the drawn and picture layers' PNG files are added to drawn. */
    private List<String> command(List<File> drawn) throws IOException {
        List<String> command = new ArrayList<>();
        String length = seconds(durationUs);
        Collections.addAll(command, "-f", "lavfi", "-t", length, "-i",
                "color=c=black:s=" + (pad.getPadWidth() + 1 & ~1) + "x" + (pad.getPadHeight() + 1 & ~1) + ":r=" + frameRate);
        StringBuilder filters = new StringBuilder();
        int inputs = 1;
        for (Layer layer : new ArrayList<>(pad.layers)) {
            String below = inputs == 1 ? "[0:v]" : "[b" + (inputs - 1) + "]";
            if (layer instanceof CanvasLayer || layer instanceof BitmapLayer) {
                Bitmap picture = Bitmap.createBitmap(pad.getPadWidth(), pad.getPadHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(picture);
                if (layer instanceof BitmapLayer) {
                    Bitmap bitmap = ((BitmapLayer) layer).bitmap;
                    float x = layer.getPositionX() - layer.getScaleWidth() / 2, y = layer.getPositionY() - layer.getScaleHeight() / 2;
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + layer.getScaleWidth(), y + layer.getScaleHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
                    }
                } else {
                    for (CanvasRunnable runnable : ((CanvasLayer) layer).runnables) {
                        runnable.onDrawCanvas((CanvasLayer) layer, canvas, 0);
                    }
                }
                File png = new File(outputPath + "." + inputs + ".png");
                drawn.add(png);
                FFmpegJob.savePng(picture, png);
                Collections.addAll(command, "-i", png.getPath());
                filters.append(below).append('[').append(inputs).append(":v]overlay[b").append(inputs).append("];");
                inputs++;
                continue;
            }
            if (!(layer instanceof VideoFrameLayer)) {
                continue;
            }
            int w = Math.max(2, Math.round(layer.getScaleWidth()));
            int h = Math.max(2, Math.round(layer.getScaleHeight()));
            VideoFrameLayer video = (VideoFrameLayer) layer;
            LSOVideoOption option = video.option;
            if (option.looping) {
                Collections.addAll(command, "-stream_loop", "-1");
            }
            Collections.addAll(command, "-ss", seconds(option.cutStartUs), "-t", seconds(option.looping ? durationUs : option.getCutDurationUs()),
                    "-i", option.path);
            int[] crop = option.cropRect;
            filters.append('[').append(inputs).append(":v]")
                    .append(crop == null || crop[2] <= 0 || crop[3] <= 0 ? "" : "crop=w='min(" + crop[2] + ",iw)':h='min(" + crop[3] + ",ih)':x=" + crop[0] + ":y=" + crop[1] + ",")
                    .append("scale=").append(w).append(':').append(h).append(",setsar=1,setpts=PTS-STARTPTS+")
                    .append(seconds(Math.max(0, video.startUs))).append("/TB[l").append(inputs).append("];")
                    .append(below).append("[l").append(inputs).append("]overlay=x=")
                    .append(Math.round(layer.getPositionX() - w / 2f)).append(":y=").append(Math.round(layer.getPositionY() - h / 2f))
                    .append(":enable='between(t,").append(seconds(Math.max(0, video.startUs))).append(',')
                    .append(seconds(Math.min(video.endUs, durationUs))).append(")'[b").append(inputs).append("];");
            inputs++;
        }
        if (inputs > 1) {
            filters.setLength(filters.length() - 1);
            Collections.addAll(command, "-filter_complex", filters.toString(), "-map", "[b" + (inputs - 1) + "]");
        }
        Collections.addAll(command, "-t", length, "-an", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-y", outputPath);
        return command;
    }

    private static String seconds(long us) {
        return String.format(Locale.ROOT, "%.6f", us / 1e6);
    }

    /** Runs ffmpeg on this thread for the pad as it stands; throws when the file is not made (after cancel too). */
    public void write() {
        List<File> drawn = new ArrayList<>();
        String error;
        try {
            error = job.write(command(drawn), outputPath);
        } catch (IOException e) {
            error = String.valueOf(e);
        } finally {
            for (File png : drawn) {
                png.delete();
            }
        }
        if (error != null) {
            throw new IllegalStateException("the export's video is not written: " + error);
        }
    }

    /** Stops ffmpeg; write then makes no file. */
    public void cancel() {
        job.cancel();
    }
}
