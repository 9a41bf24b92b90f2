// Part of the mobile-ffmpeg stand-in (com.arthenica.mobileffmpeg, not served): one run of the ffmpeg
// program (FFmpegProgram) that writes a file, which another thread may cancel. The LanSong and Meishe
// stand-ins write their exported videos with it.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** Stops ffmpeg; write then makes no file. */
    public void cancel() {
        canceled = true;
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }
}
