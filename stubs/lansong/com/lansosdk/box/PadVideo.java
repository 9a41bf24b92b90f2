package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the LanSong stand-in (com.lansosdk), which renders nothing: writes a drawing pad's export
 * as an H.264 MP4 with the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob): the
 * pad's video layers, bottom first, each cut and cropped as its option says (an empty crop
 * rect crops nothing), at the size and place the layer has at the export's first frame, over
 * their span of a black pad, for the export's length; among them, in their layer order, its drawn
 * (canvas) and picture (bitmap) layers, drawn frame by frame ({@link #frame}): each canvas layer as
 * its runnables draw it for the frame's time, each picture within its layer's time span at the
 * layer's place and size at that frame. Drawn layers next to each other share one clear pad-sized
 * picture a frame; a picture that differs from the frame before is kept as a PNG beside the output
 * (deleted after), and ffmpeg shows each from its frame on. GIFs, animations of video layers,
 * filters, masks and sound are left out.
 */
public final class PadVideo {
    private final DrawPad pad;
    private final long durationUs;
    private final int frameRate;
    private final String outputPath;
    private final FFmpegJob job = new FFmpegJob();
    /** The layers in their order as at the first frame: a video layer with its place then, or the drawn layers between. */
    private List<Object> plan;
    private final List<File> drawn = new ArrayList<>();
    private volatile boolean canceled;

    public PadVideo(DrawPad pad, long durationUs, int frameRate, String outputPath) {
        this.pad = pad;
        this.durationUs = durationUs;
        this.frameRate = frameRate;
        this.outputPath = outputPath;
    }

    /** A video layer and its place (x, y of its left top, width, height) at the first frame. */
    private static final class Placed {
        final VideoFrameLayer layer;
        final int x, y, w, h;

        Placed(VideoFrameLayer layer) {
            this.layer = layer;
            w = Math.max(2, Math.round(layer.getScaleWidth()));
            h = Math.max(2, Math.round(layer.getScaleHeight()));
            x = Math.round(layer.getPositionX() - w / 2f);
            y = Math.round(layer.getPositionY() - h / 2f);
        }
    }

    /** Drawn layers next to each other, drawn together frame by frame; the pictures that changed, each from its frame's time. */
    private final class Track {
        final List<Layer> layers = new ArrayList<>();
        final List<File> pictures = new ArrayList<>();
        final List<Long> fromUs = new ArrayList<>();
        Bitmap picture = Bitmap.createBitmap(pad.getPadWidth(), pad.getPadHeight(), Bitmap.Config.ARGB_8888);
        Bitmap kept = Bitmap.createBitmap(pad.getPadWidth(), pad.getPadHeight(), Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        void draw(long timeUs) throws IOException {
            picture.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(picture);
            for (Layer layer : layers) {
                if (!layer.isDrawEnabled()) {
                    continue;
                }
                if (layer instanceof BitmapLayer) {
                    BitmapLayer picked = (BitmapLayer) layer;
                    if (picked.bitmap != null && timeUs >= picked.startUs && timeUs <= picked.endUs) {
                        float w = layer.getScaleWidth(), h = layer.getScaleHeight();
                        float x = layer.getPositionX() - w / 2, y = layer.getPositionY() - h / 2;
                        canvas.save();
                        canvas.rotate(layer.getRotation(), layer.getPositionX(), layer.getPositionY());
                        canvas.drawBitmap(picked.bitmap, null, new RectF(x, y, x + w, y + h), paint);
                        canvas.restore();
                    }
                } else {
                    for (CanvasRunnable runnable : new ArrayList<>(((CanvasLayer) layer).runnables)) {
                        int saved = canvas.save();
                        runnable.onDrawCanvas((CanvasLayer) layer, canvas, timeUs);
                        canvas.restoreToCount(saved);
                    }
                }
            }
            if (pictures.isEmpty() || !picture.sameAs(kept)) {
                File png = new File(outputPath + "." + (drawn.size() + 1) + ".png");
                drawn.add(png);
                FFmpegJob.savePng(picture, png);
                pictures.add(png);
                fromUs.add(timeUs);
                Bitmap swap = kept;
                kept = picture;
                picture = swap;
            }
        }

        /** An ffconcat list of the kept pictures, each shown from its frame until the next. */
        File list() throws IOException {
            File list = new File(outputPath + "." + (drawn.size() + 1) + ".txt");
            drawn.add(list);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(list), StandardCharsets.UTF_8)) {
                out.write("ffconcat version 1.0\n");
                for (int i = 0; i < pictures.size(); i++) {
                    long until = i + 1 < pictures.size() ? fromUs.get(i + 1) : durationUs;
                    out.write("file '" + pictures.get(i).getPath().replace("'", "'\\''") + "'\n");
                    out.write("duration " + seconds(Math.max(1, until - fromUs.get(i))) + "\n");
                }
                // the last picture once more, so that its duration counts
                out.write("file '" + pictures.get(pictures.size() - 1).getPath().replace("'", "'\\''") + "'\n");
            }
            picture.recycle();
            kept.recycle();
            return list;
        }
    }

    /** The pad's drawn layers drawn for the frame at timeUs (after the layers' animations ran for it); the first frame fixes the layers and the video layers' places. */
    public void frame(long timeUs) {
        if (plan == null) {
            plan = new ArrayList<>();
            for (Layer layer : new ArrayList<>(pad.layers)) {
                if (layer instanceof CanvasLayer || layer instanceof BitmapLayer) {
                    if (plan.isEmpty() || !(plan.get(plan.size() - 1) instanceof Track)) {
                        plan.add(new Track());
                    }
                    ((Track) plan.get(plan.size() - 1)).layers.add(layer);
                } else if (layer instanceof VideoFrameLayer) {
                    plan.add(new Placed((VideoFrameLayer) layer));
                }
            }
        }
        try {
            for (Object step : plan) {
                if (step instanceof Track) {
                    ((Track) step).draw(timeUs);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("the export's frame at " + timeUs + " us is not drawn", e);
        }
    }

    /** The ffmpeg arguments for the layers and the pictures drawn; the lists of pictures are added to drawn. */
    private List<String> command() throws IOException {
        List<String> command = new ArrayList<>();
        String length = seconds(durationUs);
        Collections.addAll(command, "-f", "lavfi", "-t", length, "-i",
                "color=c=black:s=" + (pad.getPadWidth() + 1 & ~1) + "x" + (pad.getPadHeight() + 1 & ~1) + ":r=" + frameRate);
        StringBuilder filters = new StringBuilder();
        int inputs = 1;
        for (Object step : plan == null ? Collections.emptyList() : plan) {
            String below = inputs == 1 ? "[0:v]" : "[b" + (inputs - 1) + "]";
            if (step instanceof Track) {
                Collections.addAll(command, "-f", "concat", "-safe", "0", "-i", ((Track) step).list().getPath());
                filters.append(below).append('[').append(inputs).append(":v]overlay[b").append(inputs).append("];");
                inputs++;
                continue;
            }
            Placed placed = (Placed) step;
            VideoFrameLayer video = placed.layer;
            LSOVideoOption option = video.option;
            if (option.looping) {
                Collections.addAll(command, "-stream_loop", "-1");
            }
            Collections.addAll(command, "-ss", seconds(option.cutStartUs), "-t", seconds(option.looping ? durationUs : option.getCutDurationUs()),
                    "-i", option.path);
            int[] crop = option.cropRect;
            filters.append('[').append(inputs).append(":v]")
                    .append(crop == null || crop[2] <= 0 || crop[3] <= 0 ? "" : "crop=w='min(" + crop[2] + ",iw)':h='min(" + crop[3] + ",ih)':x=" + crop[0] + ":y=" + crop[1] + ",")
                    .append("scale=").append(placed.w).append(':').append(placed.h).append(",setsar=1,setpts=PTS-STARTPTS+")
                    .append(seconds(Math.max(0, video.startUs))).append("/TB[l").append(inputs).append("];")
                    .append(below).append("[l").append(inputs).append("]overlay=x=")
                    .append(placed.x).append(":y=").append(placed.y)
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

    /** Runs ffmpeg on this thread for the frames drawn; throws when the file is not made (but after cancel). */
    public void write() {
        String error = null;
        try {
            if (!canceled) {
                error = job.write(command(), outputPath);
            }
        } catch (IOException e) {
            error = String.valueOf(e);
        } finally {
            for (File file : drawn) {
                file.delete();
            }
        }
        if (error != null && !canceled) {
            throw new IllegalStateException("the export's video is not written: " + error);
        }
    }

    /** Stops ffmpeg; write then makes no file. */
    public void cancel() {
        canceled = true;
        job.cancel();
    }
}
