// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg, not served; its Android build is
// not on Maven Central). execute hands the command to the ffmpeg program of the served
// org.bytedeco:ffmpeg platform jars (see FFmpegProgram), passing each logged line to Config's log
// callback and the progress to its statistics callback, and returns ffmpeg's exit code (0 on success).
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    public static final int RETURN_CODE_FAILED = 1;

    /** ffmpeg's "[level] " mark (-loglevel level+...), after any "[context @ address] " marks. */
    private static final Pattern LEVEL_MARK = Pattern.compile("\\[(panic|fatal|error|warning|info|verbose|debug|trace)\\] ?");
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d{2}):(\\d{2})\\.(\\d+)");

    private FFmpeg() {
    }

    /** Runs ffmpeg with the arguments that delimiter separates in command. */
    public static int execute(String command, String delimiter) {
        List<String> arguments = new ArrayList<>();
        arguments.add("-loglevel");
        arguments.add("level+info");
        for (String argument : command.split(Pattern.quote(delimiter))) {
            if (!argument.isEmpty()) {
                arguments.add(argument);
            }
        }
        try {
            Process process = FFmpegProgram.start(arguments);
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    onLine(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            onLine(line.toString());
            return process.waitFor();
        } catch (IOException e) {
            log(Level.AV_LOG_ERROR, e.getMessage());
            return RETURN_CODE_FAILED;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return RETURN_CODE_FAILED;
        }
    }

    private static void onLine(String text) {
        if (text.isEmpty()) {
            return;
        }
        Level level = Level.AV_LOG_INFO;
        Matcher mark = LEVEL_MARK.matcher(text);
        if (mark.find()) {
            level = Level.ofPrefix(mark.group(1));
            text = text.substring(0, mark.start()) + text.substring(mark.end());
        }
        Matcher time = TIME.matcher(text);
        StatisticsCallback statistics = Config.statisticsCallback();
        if (time.find() && statistics != null) {
            long ms = (Long.parseLong(time.group(2)) * 3600 + Long.parseLong(time.group(3)) * 60
                    + Long.parseLong(time.group(4))) * 1000 + fractionMs(time.group(5));
            statistics.apply(new Statistics((int) (time.group(1).isEmpty() ? ms : -ms)));
        }
        log(level, text);
    }

    private static long fractionMs(String digits) {
        String three = (digits + "000").substring(0, 3);
        return Long.parseLong(three);
    }

    private static void log(Level level, String text) {
        LogCallback callback = Config.logCallback();
        if (callback != null) {
            callback.apply(new LogMessage(level, text));
        } else if (level == Level.AV_LOG_ERROR || level == Level.AV_LOG_FATAL) {
            Log.e(Config.TAG, text);
        }
    }
}
