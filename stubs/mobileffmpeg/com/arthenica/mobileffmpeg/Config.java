// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg, not served): the log and statistics
// callbacks that FFmpeg.execute feeds, and systemExecute, which runs ffmpeg for at most a given time
// and keeps its output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    static final String TAG = "mobile-ffmpeg";

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile String systemCommandOutput = "";

    private Config() {
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static LogCallback logCallback() {
        return logCallback;
    }

    static StatisticsCallback statisticsCallback() {
        return statisticsCallback;
    }

    /**
     * Runs ffmpeg with arguments until it ends or timeoutMs pass (then it is stopped); the output so
     * far is then getSystemCommandOutput. Returns 0 when the output holds one of phrases, else
     * ffmpeg's exit code, or 1 when it could not run or ran out of time.
     */
    public static int systemExecute(String[] arguments, List<String> phrases, long timeoutMs) {
        StringBuilder output = new StringBuilder();
        Process process = null;
        try {
            process = FFmpegProgram.start(Arrays.asList(arguments));
            long end = System.currentTimeMillis() + timeoutMs;
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            char[] buffer = new char[4096];
            while (System.currentTimeMillis() < end) {
                if (reader.ready()) {
                    int read = reader.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    output.append(buffer, 0, read);
                } else if (!process.isAlive()) {
                    int read;
                    while ((read = reader.read(buffer)) > 0) {
                        output.append(buffer, 0, read);
                    }
                    return containsAny(output, phrases) ? 0 : process.exitValue();
                } else {
                    Thread.sleep(20);
                }
            }
            return containsAny(output, phrases) ? 0 : 1;
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, e.getMessage());
            output.append(e.getMessage());
            return 1;
        } finally {
            systemCommandOutput = output.toString();
            if (process != null && process.isAlive()) {
                process.destroy();
                try {
                    process.waitFor(1, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private static boolean containsAny(CharSequence output, List<String> phrases) {
        String text = output.toString();
        for (String phrase : phrases) {
            if (text.contains(phrase)) {
                return true;
            }
        }
        return false;
    }

    /** What the last systemExecute read from ffmpeg. */
    public static String getSystemCommandOutput() {
        return systemCommandOutput;
    }
}
