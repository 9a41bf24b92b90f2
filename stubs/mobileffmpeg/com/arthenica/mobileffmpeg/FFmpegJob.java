// Part of the mobile-ffmpeg stand-in (com.arthenica.mobileffmpeg, not served): one run of the ffmpeg
// program (FFmpegProgram) that writes a file, which another thread may cancel. The LanSong, Meishe
// and SXVideoEngine stand-ins write their exported videos with it (writeHeld: one picture held;
// savePng: a picture as an input).
package com.arthenica.mobileffmpeg;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FFmpegJob {
    private volatile Process process;
    private volatile boolean canceled;

    /**
     * Runs ffmpeg (errors only logged) with arguments on this thread. Returns null when outputPath
     * is written, else why not; a file that is not made whole (or is canceled) is deleted.
     */
    public String write(List<String> arguments, String outputPath) {
        StringBuilder log = new StringBuilder();
        try {
            List<String> command = new ArrayList<>();
            Collections.addAll(command, "-nostdin", "-loglevel", "error");
            command.addAll(arguments);
            process = FFmpegProgram.start(command);
            if (canceled) {
                process.destroy();
            }
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    log.append(new String(buffer, 0, n));
                }
            }
            if (process.waitFor() == 0 && !canceled && new File(outputPath).length() > 0) {
                return null;
            }
        } catch (IOException e) {
            log.append(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        new File(outputPath).delete();
        return canceled ? "canceled" : log.toString();
    }

    /**
     * Writes picture (of even width and height), held for durationUs at frameRate, as an H.264 MP4
     * without sound, through a PNG beside outputPath that is deleted after; returns as write does.
     */
    public String writeHeld(Bitmap picture, long durationUs, int frameRate, String outputPath) {
        File png = new File(outputPath + ".png");
        try {
            savePng(picture, png);
            return write(Arrays.asList("-loop", "1", "-framerate", String.valueOf(frameRate), "-t",
                    String.format(Locale.ROOT, "%.6f", durationUs / 1e6), "-i", png.getPath(), "-c:v", "libx264",
                    "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-y", outputPath), outputPath);
        } catch (IOException e) {
            return String.valueOf(e);
        } finally {
            png.delete();
        }
    }

    /** Saves picture as a PNG file, an input for ffmpeg. */
    public static void savePng(Bitmap picture, File png) throws IOException {
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Stops ffmpeg; write then makes no file. */
    public void cancel() {
        canceled = true;
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }
}
