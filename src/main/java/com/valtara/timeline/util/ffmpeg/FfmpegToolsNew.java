/*
 * Builds FFmpeg argument arrays for joining audio files and extracting audio from a video, runs
 * them one after another through mobile-ffmpeg on background tasks, and reports begin, progress,
 * failure and finish to a MovieGeneratorProgressCallbackNew; it also reads media size and duration
 * with MediaPlayer and image size with BitmapFactory. executeFFMPEGCmds pairs one
 * WeakExecuteBinaryResponseHandler, which holds the command list, the current index and the
 * accumulated progress, with a WeakAsyncTask per command. Each success starts the next task, so
 * commands never overlap. Context and callback are held only weakly, and callbacks stop once the
 * context is gone or its Activity is finishing. The statistics and log callbacks are process-wide
 * mobile-ffmpeg settings that each task installs before it runs.
 */
package com.valtara.timeline.util.ffmpeg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * FFmpeg操作工具类
 */
public class FfmpegToolsNew {

    private static final String TAG = "FfmpegToolsNew";

    /** 拼接多个音频文件 */
    public static void concatAudio(Context context, List<String> audioPaths, String targetPath, MovieGeneratorProgressCallbackNew callbackNew){
        // Every input gets its own "-i" pair, so input i is addressed as stream [i:a] in the
        // filter below.
        ArrayList<String> command = new ArrayList<>();
        float totalDuration = 0.0f;
        for (int i = 0; i < audioPaths.size(); i++) {
            command.add("-i");
            command.add(audioPaths.get(i));
            // The summed length in seconds is the denominator for progress; for clips of 4 s and 6
            // s it is 10 s, so a statistics time of 5000 ms reports 0.5.
            float duration = getAudioDurationS(audioPaths.get(i));
            totalDuration += duration;
        }
        command.add("-filter_complex");
        StringBuilder filter_command = new StringBuilder();
        for (int i = 0; i < audioPaths.size(); i++) {
            filter_command.append("[" + (i) + ":a]");
        }
        // For two inputs the filter reads "[0:a][1:a]concat=n=2:v=0:a=1", which joins the audio
        // streams end to end and writes no video stream.
        filter_command.append("concat=n=" + audioPaths.size() + ":v=0:a=1");
        command.add(filter_command.toString());
        command.add("-y");
        command.add(targetPath);
        String[] commands = new String[command.size()];
        command.toArray(commands);
        // A single command with ratio 1.0 lets its progress run from 0 to 1 on its own.
        executeFFMPEGCmds(context, totalDuration, new String[][]{commands}, new Float[]{1.0f}, callbackNew);
    }

    /** 执行多条命令 */
    public static void executeFFMPEGCmds(Context context, float totalDuration, final String[][] cmds,
                                          final Float[] progressRatios, final MovieGeneratorProgressCallbackNew callbackNew) {
        // The index of the first non-null slot goes to the handler, which calls onBegin only when
        // its current index equals it.
        int fistIndex = 0;
        for (int i = 0; i < cmds.length; i++) {
            if (cmds[i] != null){
                fistIndex = i;
                break;
            }
        }
        ExecuteBinaryResponseHandlerNew handler = new WeakExecuteBinaryResponseHandler(context, callbackNew, totalDuration, cmds, progressRatios, fistIndex);
        // When slot 0 is null no task runs; the handler's onSuccess adds ratio 0 to the progress
        // and moves on to slot 1 as if that command had finished.
        String[] firstCmds = cmds[0];
        if (firstCmds == null){
            handler.onSuccess("");
        } else {
            executeCmd(context, firstCmds, handler);
        }

    }

    /** 执行单条命令 */
    public static void executeCmd(Context context, final String[] cmd, ExecuteBinaryResponseHandlerNew handler) {
        // The command is passed both to the constructor, for logging, and as the execute
        // parameter, which doInBackground joins and runs.
        new WeakAsyncTask(context, cmd, handler).execute(new String[][]{cmd});
    }

    /** 获取视频的宽度 */
    public static int getWidth(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return 0;
        }
        // prepare reads the file synchronously on the calling thread, so these helpers block until
        // the media is opened; the player is released right after the value is read.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(srcPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int width = mediaPlayer.getVideoWidth();
        mediaPlayer.release();
        return width;
    }

    /** 获取视频的高度 */
    public static int getHeight(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(srcPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int height = mediaPlayer.getVideoHeight();
        mediaPlayer.release();
        return height;
    }

    /** 获取多媒体时长  ms */
    public static long getDuration(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(srcPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // MediaPlayer reports milliseconds, so a 2.5 s clip returns 2500.
        long duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /** 获取音频长度 */
    public static float getAudioDurationS(String srcPath){
        // Converts milliseconds to seconds: 2500 ms becomes 2.5.
        float durationS = getDurationMs(srcPath) / 1000.0f;
        return durationS;
    }

    /** 获取多媒体时长 ms*/
    public static int getDurationMs(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(srcPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /** 提取视频中的音频片段 */
    public static void extractAudioFromVideo(Context context, String srcVideoPath, String destAudioPath, MovieGeneratorProgressCallbackNew callbackNew) {
        // The video's full length is the progress denominator for extraction.
        float totalDuration = getAudioDurationS(srcVideoPath);
        String destPath = destAudioPath;
        // "-vn" drops the video stream and "-y" overwrites an existing output file.
        String[] command = new String[]{"-i", srcVideoPath, "-vn", "-y", destPath};
        executeFFMPEGCmds(context, totalDuration, new String[][]{command}, new Float[]{1.0f}, callbackNew);
    }

    /** 获取图片宽度 */
    public static int getPicWidth(String srcPath) {
        // Decodes the whole bitmap just to read its size; an undecodable path returns 0.
        Bitmap pic = BitmapFactory.decodeFile(srcPath);
        if (pic != null){
            return pic.getWidth();
        }
        return 0;
    }

    /** 获取图片高度 */
    public static int getPicHeight(String srcPath) {
        Bitmap pic = BitmapFactory.decodeFile(srcPath);
        if (pic != null){
            return pic.getHeight();
        }
        return 0;
    }

    /**
     * Runs one FFmpeg command off the main thread and forwards start, progress and exit status to
     * the handler on the main thread.
     */
    private static class WeakAsyncTask extends AsyncTask<String[], String, Integer> {

        private WeakReference<Context> weakReference;
        private String[] command;
        private ExecuteBinaryResponseHandlerNew responseHandler;
        /**
         * Per-task flag that lets the statistics callback ignore its first report.
         */
        private boolean isFirst = true;
        /**
         * Set on the worker thread once FFmpeg returns, so progress updates still queued after the
         * end are dropped.
         */
        boolean isExecuteEnd = false;

        public WeakAsyncTask(Context context, String[] command, ExecuteBinaryResponseHandlerNew responseHandler) {
            this.weakReference = new WeakReference<>(context);
            this.command = command;
            this.responseHandler = responseHandler;
        }

        /**
         * A finishing or destroyed Activity counts as gone, as does a context already collected;
         * any other live context counts as alive.
         */
        private boolean isAlive(){
            Context ctx = weakReference.get();
            if(ctx instanceof Activity){
                Activity activity = (Activity) ctx;
                return !activity.isFinishing()&& !activity.isDestroyed();
            }
            return ctx != null;
        }

        @Override
        protected void onPreExecute() {
            if (isAlive()) {
                printCmd(command);
                // The statistics callback is global in mobile-ffmpeg, so this replaces whatever an
                // earlier task set and is cleared again in onPostExecute.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {
                        if (isFirst) {//跳过第一次统计回调
                            isFirst = false;
                            return;
                        }
                        // Statistics time is in milliseconds; it is sent on as seconds in a
                        // string, which the handler parses and divides by the total duration.
                        publishProgress(newStatistics.getTime() / 1000.0f + "");
                    }
                });

                // Error-level lines first log the whole command and input files once per task,
                // then each message; other levels go only to Logcat.
                Config.enableLogCallback(new LogCallback() {
                    boolean isCollectInfo = false;
                    @Override
                    public void apply(LogMessage message) {
                        if (isAlive()) {
                            if (message.getLevel() == Level.AV_LOG_ERROR) {
                                if (!TextUtils.isEmpty(message.getText())){
                                    if (!isCollectInfo){
                                        isCollectInfo = true;
                                        printError(command);
                                    }
                                    LogUtils.e("Ffmpeg操作失败信息：" + message.getText());
                                    Log.e("合成信息，Ffmpeg操作失败信息", message.getText());
                                }
                            } else {
                                Log.e("合成信息", message.getText());
                            }
                        } else {
                            // Once the context is gone the log callback removes itself so later
                            // FFmpeg output is not logged through this task.
                            Config.enableLogCallback(null);
                        }

                    }
                });
                // onStart runs only while the context is alive, so a dead context skips the begin
                // notice as well as the run.
                responseHandler.onStart();
            }
        }

        @Override
        protected Integer doInBackground(String[]... params) {
            if (isAlive()) {
                StringBuilder newCommand = new StringBuilder();
                // Arguments are joined with "&&&" and split on that same delimiter by
                // FFmpeg.execute, which keeps spaces inside paths intact; an argument that itself
                // contains "&&&" would be split.
                String[] command = params[0];
                for (int i = 0; i < command.length; i++) {
                    newCommand.append(command[i]);
                    if (i < command.length - 1) {
                        newCommand.append("&&&");
                    }
                }
                // Blocks this worker thread until FFmpeg exits and returns its exit code, 0
                // meaning success.
                int status = FFmpeg.execute(newCommand.toString(), "&&&");
                isExecuteEnd = true;
                return status;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer status) {
            if (isAlive()) {
                // Null means doInBackground skipped the run because the context was gone, so
                // nothing is reported.
                if (status == null) {
                    return;
                }
                if (status == 0) {
                    responseHandler.onSuccess("");
                } else if (status == 255) {

                } else if (status != 0) {
                    responseHandler.onFailure("");
                }
                // Cleared only while the context is alive; otherwise the global statistics
                // callback stays set until the next task replaces it.
                Config.enableStatisticsCallback(null);
            }
        }

        @Override
        protected void onProgressUpdate(String... message) {
            if (isAlive()) {
                // Drops updates that arrive on the main thread after FFmpeg has already returned.
                if (!isExecuteEnd) {
                    responseHandler.onProgress(message[0]);
                }
            }
        }
    }

    /**
     * Walks the command array: it adds up progress weights, starts the next command after each
     * success, and turns results into calls on the weakly held progress callback.
     */
    private static class WeakExecuteBinaryResponseHandler extends ExecuteBinaryResponseHandlerNew {
        private WeakReference<Context> contextWeakReference;
        private WeakReference<MovieGeneratorProgressCallbackNew> callbackWeakReference;
        /**
         * Index of the command now running; it advances only in onSuccess.
         */
        private int currentIndex = 0;
        /**
         * Sum of the ratios of every finished or skipped command, the base for in-command
         * progress.
         */
        private float totalProgress = 0.0f;
        private float durationS;
        private String[][] cmds;
        private Float[] progressRatios;
        private int firstValidCmdIndex;

        public WeakExecuteBinaryResponseHandler(Context context, MovieGeneratorProgressCallbackNew callbackNew, float durationS, String[][] cmds, Float[] progressRatios, int firstValidIndex) {
            this.contextWeakReference = new WeakReference<>(context);
            this.callbackWeakReference = new WeakReference<>(callbackNew);
            this.durationS = durationS;
            this.cmds = cmds;
            this.progressRatios = progressRatios;
            this.firstValidCmdIndex = firstValidIndex;
        }

        /**
         * Same liveness rule as the task: a finishing or destroyed Activity, or a collected
         * context, stops all reporting.
         */
        private boolean isAlive(){
            Context ctx = contextWeakReference.get();
            if(ctx instanceof Activity){
                Activity activity = (Activity) ctx;
                return !activity.isFinishing()&& !activity.isDestroyed();
            }
            return ctx != null;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(String message) {
            if (isAlive()) {
                MovieGeneratorProgressCallbackNew progressCallback = callbackWeakReference.get();
                if (progressCallback != null) {
                    // A failed command ends the chain; later commands are not started and -1 is
                    // the only detail passed on.
                    progressCallback.onFail(-1);
                }
            }
        }

        @Override
        public void onProgress(String message) {
            if (isAlive()) {
                MovieGeneratorProgressCallbackNew progressCallback = callbackWeakReference.get();
                if (progressCallback != null) {
                    // With ratios {0.3, 0.7} and 10 s of total duration, a report of "5.0" during
                    // the second command gives 0.3 + 0.5 × 0.7 = 0.65.
                    float curProgress = Float.parseFloat(message) / durationS;
                    progressCallback.onProgress(totalProgress + curProgress * progressRatios[currentIndex]);
                }
            }
        }

        @Override
        public void onStart() {
            // Each command's task calls onStart, but onBegin fires only for the first valid
            // command.
            if (currentIndex == firstValidCmdIndex) {
                if (isAlive()) {
                    MovieGeneratorProgressCallbackNew progressCallback = callbackWeakReference.get();
                    if (progressCallback != null) {
                        progressCallback.onBegin();
                    }
                }
            }
        }

        @Override
        public void onSuccess(String message) {
            if (isAlive()) {
                Context context = contextWeakReference.get();
                MovieGeneratorProgressCallbackNew progressCallback = callbackWeakReference.get();
                // Each success adds that command's ratio to the total and reports it before the
                // next command starts.
                if (currentIndex < cmds.length - 1) {
                    totalProgress += progressRatios[currentIndex];
                    if (progressCallback != null) {
                        progressCallback.onProgress(totalProgress);
                    }
                    currentIndex++;
                    // Null or empty slots are skipped by recursing, which also adds their ratio,
                    // so the ratios should sum to 1.0 across all slots.
                    if (cmds[currentIndex] == null || cmds[currentIndex].length == 0) {
                        onSuccess("");
                        return;
                    }
                    // Passing this same handler keeps currentIndex and totalProgress across the
                    // whole chain.
                    executeCmd(context, cmds[currentIndex], this);
                } else {
                    if (progressCallback != null) {
                        // Reached after the last slot succeeds; the finish callback gets no result
                        // and 0.
                        progressCallback.onFinish(null, 0);
                    }
                }
            }
        }
    }

    /** 打印命令 */
    private static void printCmd(String[] cmd){
        // Logs the command line and, for each argument that looks like a file path, the details
        // MediaInfoNew.checkFile returns.
        if (cmd != null){
            StringBuffer cmdStr = new StringBuffer();
            ArrayList<String> videoAudioList = new ArrayList<>();
            String lastPart = null;
            for (String s : cmd) {
                cmdStr.append(" ");
                cmdStr.append(s);
                //在此简单过滤下，只通过最后一个\的次数大于一次来判定音视频
                if (!TextUtils.isEmpty(s) && s.split("\\" + File.separator ).length >= 2 && !ImageUtils.isImage(s) && !"-y".equals(lastPart)){
                    videoAudioList.add(s);
                }
                lastPart = s;
            }
            LogUtils.e("Ffmpeg合成命令：" + cmdStr.append("\n").toString());
            if (videoAudioList.size() > 0){
                StringBuffer videoAudioFiles = new StringBuffer();
                for (String videoAudio : videoAudioList) {
                    videoAudioFiles.append(MediaInfoNew.checkFile(videoAudio));
                    videoAudioFiles.append("\n");
                }
                LogUtils.e("Ffmpeg输入文件信息：\n" + videoAudioFiles.toString());
            }
        }
    }

    /** 打印失败命令 */
    private static void printError(String[] cmd){
        // Same path filter as printCmd; it runs from the log callback on the first error-level
        // line of a task.
        if (cmd != null){
            StringBuffer cmdStr = new StringBuffer();
            ArrayList<String> videoAudioList = new ArrayList<>();
            String lastPart = null;
            for (String s : cmd) {
                cmdStr.append(" ");
                cmdStr.append(s);
                //在此简单过滤下，只通过最后一个\的次数大于一次来判定音视频
                if (!TextUtils.isEmpty(s) && s.split("\\" + File.separator ).length >= 2 && !ImageUtils.isImage(s) && !"-y".equals(lastPart)){
                    videoAudioList.add(s);
                }
                lastPart = s;
            }
            LogUtils.e("Ffmpeg失败命令：" + cmdStr.append("\n").toString());
            if (videoAudioList.size() > 0){
                StringBuffer videoAudioFiles = new StringBuffer();
                for (String videoAudio : videoAudioList) {
                    videoAudioFiles.append(MediaInfoNew.checkFile(videoAudio));
                    videoAudioFiles.append("\n");
                }
                LogUtils.e("Ffmpeg输入文件信息：\n" + videoAudioFiles.toString());
            }
        }
    }
}
