/*
 * Builds ffmpeg-style argument arrays and runs them through the inherited execute call to turn
 * audio into new files: a stereo 44100 Hz WAV, a time-reversed raw PCM, or a stereo 44100 Hz raw
 * PCM. Each method asks FileUtils for a fresh output path, puts it last after -y, and returns that
 * path only when execute returns 0. Any other result, or a missing input where it is checked,
 * yields null. convertToWav and reverseAudio hold one shared static lock for the whole
 * build-and-run step, so those two never run at once; convertToPcm takes no lock.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.loader.AnimationLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 ffmpeg 风格的命令行参数转换音频格式。
 */
public final class AudioConverter extends AnimationLoader {
    /**
     * Class-wide monitor, so a long conversion in one thread blocks both locked methods in every
     * other thread.
     */
    private static Object lock = new Object();

    /**
     * The input is read as headerless signed 16-bit little-endian PCM, so the caller must give its
     * real channel count and rate; the second -ac/-ar pair always resamples the output to 2
     * channels at 44100 Hz. For example channels=1, sampleRate=16000 builds -f s16le -ac 1 -ar
     * 16000 -i in -ac 2 -ar 44100 -acodec pcm_s16le -y out. The input file's existence is not
     * checked here.
     */
    public static String convertToWav(String audioPath, int channels, int sampleRate) {
        String path = null;
        synchronized (lock) {
            path = FileUtils.newPathWithSuffix(".wav");
            List cmd = new ArrayList();

            cmd.add("-f");
            cmd.add("s16le");
            cmd.add("-ac");
            cmd.add(String.valueOf(channels));
            cmd.add("-ar");
            cmd.add(String.valueOf(sampleRate));
            cmd.add("-i");
            cmd.add(audioPath);
            cmd.add("-ac");
            cmd.add("2");
            cmd.add("-ar");
            cmd.add("44100");
            cmd.add("-acodec");
            cmd.add("pcm_s16le");
            // -y lets the tool overwrite a file already at the output path instead of stopping to
            // ask.
            cmd.add("-y");
            cmd.add(path);
            // execute takes a String array, so the raw List is copied into one element by element.
            String[] cmdArr = new String[cmd.size()];
            for (int i = 0; i < cmd.size(); i++) {
                cmdArr[i] = ((String) cmd.get(i));
            }
            int ret = execute(cmdArr);
            if (ret == 0) {
                return path;
            }
            // Any non-zero result is a failure: it is logged and null is returned, never a partial
            // path.
            TLAPILog.e("executeConvertToWav 失败, 请查看打印信息");
            path = null;
            return path;
        }
    }

    /**
     * Reads raw s16le PCM with the given layout, reverses the whole stream with the areverse
     * filter, and writes raw PCM in the same layout to a new .pcm path. A missing input and a
     * non-zero execute result each log a different message and return null.
     */
    public static String reverseAudio(String audioPath, int channels, int samplesRate) {
        synchronized (lock) {
            String pcmFile = null;
            if (FileUtils.fileExists(audioPath)) {
                List cmd = new ArrayList();
                pcmFile = FileUtils.newPathWithExtension("pcm");

                cmd.add("-f");
                cmd.add("s16le");
                cmd.add("-ac");
                cmd.add(String.valueOf(channels));
                cmd.add("-ar");
                cmd.add(String.valueOf(samplesRate));
                cmd.add("-i");
                cmd.add(audioPath);
                cmd.add("-af");
                cmd.add("areverse");
                // This second -f/-ac/-ar group applies to the output, keeping it headerless PCM in
                // the input's own layout so it can be read back with the same parameters.
                cmd.add("-f");
                cmd.add("s16le");
                cmd.add("-ac");
                cmd.add(String.valueOf(channels));
                cmd.add("-ar");
                cmd.add(String.valueOf(samplesRate));
                cmd.add("-acodec");
                cmd.add("pcm_s16le");
                cmd.add("-y");
                cmd.add(pcmFile);
                String[] cmdArr = new String[cmd.size()];
                for (int i = 0; i < cmd.size(); i++) {
                    cmdArr[i] = ((String) cmd.get(i));
                }
                int ret = execute(cmdArr);
                if (ret != 0) {
                    TLAPILog.e("Audio Reverse error. error code:210");
                    pcmFile = null;
                }
            } else {
                TLAPILog.e("Audio Reverse error. error code:202");
            }
            return pcmFile;
        }
    }

    /**
     * Decodes any input the tool can read, drops video with -vn, and writes headerless stereo
     * 44100 Hz s16le PCM. It runs outside the lock, so it can overlap with the two methods above.
     */
    public static String convertToPcm(String audioPath) {
        String pcmPath = null;
        if (FileUtils.fileExists(audioPath)) {
            pcmPath = FileUtils.newPathWithExtension("pcm");
            List cmd = new ArrayList();

            cmd.add("-i");
            cmd.add(audioPath);
            cmd.add("-vn");

            cmd.add("-f");
            cmd.add("s16le");
            cmd.add("-acodec");
            cmd.add("pcm_s16le");
            cmd.add("-ac");
            cmd.add("2");
            cmd.add("-ar");
            cmd.add("44100");
            cmd.add("-y");
            cmd.add(pcmPath);
            String[] cmdArr = new String[cmd.size()];
            for (int i = 0; i < cmd.size(); i++) {
                cmdArr[i] = ((String) cmd.get(i));
            }
            int ret = execute(cmdArr);
            if (ret != 0) {
                TLAPILog.e("Audio Reverse error. error code:205  " + audioPath);
                pcmPath = null;
            }
        } else {
            TLAPILog.e("Audio Reverse error. error code:206  " + audioPath);
            pcmPath = null;
        }
        return pcmPath;
    }
}
