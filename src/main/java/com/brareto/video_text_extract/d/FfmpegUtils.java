/*
 * Runs FFmpeg commands off the main thread and chains several commands into one weighted progress
 * stream. runFfmpegTask wraps one argument array in an AsyncTask, registers statistics and log
 * callbacks on the static mobile-ffmpeg Config before the run, and reports to a TaskListener.
 * runSegments supplies a listener that starts the next segment on each success and scales each
 * segment's progress by its weight into an ExtractCallback. extractAudio is a one-segment use of
 * this, and getDurationMs supplies the length that turns elapsed time into a fraction.
 */
package com.brareto.video_text_extract.d;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.IOException;

public class FfmpegUtils {

    /**
     * Must be started from the main thread, as AsyncTask requires; onPreExecute, onProgressUpdate
     * and onPostExecute run there, so every TaskListener call made here arrives on the main
     * thread.
     */
    public static void runFfmpegTask(String[] task, TaskListener taskListener) {
        AsyncTask<String[], String, Integer> myTask = new AsyncTask<String[], String, Integer>() {
            // Cleared by the first statistics report, which is dropped rather than published.
            private boolean skipFirst = true;
            // Set once FFmpeg returns, so progress that is delivered late is discarded.
            boolean finished = false;

            @Override
            protected Integer doInBackground(String[]... voids) {
                String[] commands = voids[0];
                String command = "";
                // Joins the arguments with the delimiter that execute splits on, so a path
                // containing spaces stays one argument: {"-i", "a b.mp4"} becomes "-i&&&a b.mp4".
                for (int i = 0; i < commands.length; i++) {
                    command += commands[i];
                    if (i < commands.length - 1) {
                        command += "&&&";
                    }
                }
                int returnCode = FFmpeg.execute(command, "&&&");
                finished = true;
                return returnCode;
            }

            @Override
            protected void onPostExecute(Integer returnCode) {
                if (returnCode == 0) {
                    taskListener.onSuccess("");
                } else if (returnCode != 255 && returnCode != 0) {
                    // return code 255 is not reported as a failure
                    taskListener.onFailure("");
                }
                // Clearing the static callback after the run keeps this task's statistics from
                // reaching a later caller.
                Config.enableStatisticsCallback(null);
            }

            @Override
            protected void onProgressUpdate(String... stat) {
                if (!finished) {
                    taskListener.onProgress(stat[0]);
                }
            }

            @Override
            protected void onPreExecute() {
                // The callbacks are set on the static Config, so a task started later replaces
                // these.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {
                        if (skipFirst) {
                            skipFirst = false;
                            return;
                        }
                        // Statistics time is in milliseconds, so 5000 is published as the string
                        // "5.0" seconds.
                        publishProgress(newStatistics.getTime() / 1000.0f + "");
                    }
                });
                Config.enableLogCallback(new LogCallback() {
                    boolean hasError = false;

                    @Override
                    public void apply(LogMessage message) {
                        if (message.getLevel() == Level.AV_LOG_ERROR) {
                            if (!TextUtils.isEmpty(message.getText())) {
                                if (!hasError) {
                                    hasError = true;
                                }
                                Log.e("合成信息，Ffmpeg操作失败信息", message.getText());
                            }
                        } else {
                            Log.e("合成信息", message.getText());

                        }
                    }
                });
                // onComplete fires here, before FFmpeg starts, not after it ends.
                taskListener.onComplete();
            }
        };
        myTask.execute(task);
    }

    public static void runSegments(float videoLength, String[][] videoSegments, Float[] videoSegmentsLength, ExtractCallback extractCallback) {
        // Finds the first non-null segment, so onComplete is forwarded only when that segment's
        // task starts and the ExtractCallback sees it once; the index stays 0 if every segment is
        // null.
        int firstIndex = 0;
        for (int i = 0; i < videoSegments.length; i++) {
            if (videoSegments[i] != null) {
                firstIndex = i;
                break;
            }
        }
        final int firstTaskNotNullIndex = firstIndex;
        TaskListener taskListener = new TaskListener() {

            private int index = 0;
            private float extraLength = 0;

            @Override
            public void onFailure(String message) {
                if (extractCallback != null) {
                    extractCallback.onError(-1);
                }
            }

            @Override
            public void onSuccess(String statistics) {
                // Adds the finished segment's weight (weights {0.3, 0.7} give 0.3 after the first)
                // and steps to the next segment, skipping null or empty ones by calling onSuccess
                // again. The last segment's weight is never added; its success ends the chain with
                // onSuccess(null, 0).
                if (index < videoSegments.length - 1) {
                    extraLength += videoSegmentsLength[index];

                    if (extractCallback != null) {
                        extractCallback.onProgress(extraLength);
                    }

                    index += 1;
                    if (videoSegments[index] != null && videoSegments[index].length != 0) {
                        runFfmpegTask(videoSegments[index], this);
                    } else {
                        onSuccess("");
                    }
                } else {
                    if (extractCallback != null) {
                        extractCallback.onSuccess(null, 0);
                    }
                }
            }

            @Override
            public void onProgress(String progress) {
                if (extractCallback != null) {
                    // progress is elapsed seconds and videoLength is total seconds: at 5 of 20 s
                    // in the second segment above, this reports 0.3 + 0.25 * 0.7 = 0.475.
                    float videoProgress = Float.parseFloat(progress) / videoLength;
                    extractCallback.onProgress(extraLength + videoProgress * videoSegmentsLength[index]);
                }
            }

            @Override
            public void onComplete() {
                if (index == firstTaskNotNullIndex) {
                    if (extractCallback != null) {
                        extractCallback.onComplete();
                    }
                }
            }
        };
        // videoSegments needs at least one element; a null first segment is treated as already
        // finished, so the chain moves on.
        if (videoSegments[0] == null) {
            taskListener.onSuccess("");
            return;
        }
        runFfmpegTask(videoSegments[0], taskListener);
    }

    public static void extractAudio(String videoPath, String audioPath, ExtractCallback extractCallback) {
        // -vn drops the video stream and -y overwrites any existing output file.
        String[] segment = {"-i", videoPath, "-vn", "-y", audioPath};

        float videoLength = getDurationMs(videoPath) / 1000f;
        // One segment of weight 1.0, so the reported progress runs from 0 toward 1.
        runSegments(videoLength, new String[][]{segment}, new Float[]{1.0f}, extractCallback);
    }

    /**
     * Returns the duration in millis of the media at the given path, or 0
     * if the path is empty or the media cannot be prepared.
     */
    public static int getDurationMs(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        // prepare is synchronous here, and the player is released on both the failure path and the
        // success path.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return 0;
        }
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }
}
