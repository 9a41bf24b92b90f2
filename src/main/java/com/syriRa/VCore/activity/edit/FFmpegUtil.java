/*
 * Wraps mobile-ffmpeg, with LanSong MediaInfo and Android MediaPlayer for probing, to turn editing
 * requests into FFmpeg argument arrays and run them. Short jobs such as frame grabs, WAV
 * extraction and stream inspection go through runFfmpegSync, which blocks and returns the captured
 * console output. Longer jobs are built as a String[][] of steps, where each step usually reads
 * the file the step before it wrote. executeFfmpegSteps runs these steps one at a time by chaining
 * executeFfmpegAsync calls, and it turns each step's Statistics time into overall progress using
 * per-step weights. Every call shares the global Config statistics and log callbacks, and reuses
 * fixed file names such as srcTs.ts, combine_video.ts and onlyVideo.nut in the per-user videoEdit
 * directory.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.VideoAnimationDrawable;
import com.android.anima.api.VideoEditor;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.syriRa.VCore.activity.edit.model.KeyValuePosition;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.BaseVideoEdit;
import com.syriRa.VCore.activity.edit.videoedit.ClipCommand;
import com.syriRa.VCore.activity.edit.videoedit.CountdownVideoCommand;
import com.syriRa.VCore.activity.edit.videoedit.DrawTextFilterBuilder;
import com.syriRa.VCore.activity.edit.videoedit.MirrorCommand;
import com.syriRa.VCore.activity.edit.videoedit.MultiPicVideoEdit;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfoWithDuration;
import com.syriRa.VCore.activity.edit.videoedit.VideoEditCommandBuilder;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于 mobile-ffmpeg 的视频编辑工具类
 */
public class FFmpegUtil {

    // ========== 帧提取 ==========

    /** 提取视频首帧为 PNG */
    public static String extractFirstFrame(String videoPath) {
        // The path comes from DirectoryManager.getFileCachePathFor(".png"). It is returned without
        // checking whether FFmpeg wrote anything to it.
        String outputPath = DirectoryManager.getFileCachePathFor(".png");
        // Putting -ss before -i makes FFmpeg seek the input before decoding. -frames 1 writes a
        // single image, and -y overwrites an existing file at the path.
        runFfmpegSync(new String[]{"-ss", "0", "-i", videoPath, "-frames", "1", "-f", "image2", "-y", outputPath});
        return outputPath;
    }

    /** 在指定时间提取帧为 PNG */
    public static String extractFrameAt(String videoPath, float timeS) {
        String outputPath = DirectoryManager.getFileCachePathFor(".png");
        // The seek time is the float's decimal text, so 2.5f becomes "2.5" seconds from the start.
        runFfmpegSync(new String[]{"-ss", String.valueOf(timeS), "-i", videoPath, "-frames", "1", "-f", "image2", "-y", outputPath});
        return outputPath;
    }

    /** 在指定时间提取缩放后的帧 */
    public static String extractScaledFrameAt(String videoPath, float timeS, int width, int height) {
        String outputPath = DirectoryManager.getFileCachePathFor(".png");
        // -s scales the one output frame to the given size, so width 320 and height 180 give
        // "320x180" regardless of the source aspect.
        runFfmpegSync(new String[]{"-ss", String.valueOf(timeS), "-i", videoPath, "-frames", "1",
                "-s", width + "x" + height, "-f", "image2", "-y", outputPath});
        return outputPath;
    }

    // ========== 视频信息查询 ==========

    /** 查询视频信息（优先 MediaInfo，失败时使用 MediaPlayer） */
    public static FfmpegVideoInfo probeVideoInfo(Context context, String videoPath) {
        // Only width, height, duration, fps and the audio flag are ever filled. hasVideo,
        // startTime, rotation and isH264 keep their field defaults.
        FfmpegVideoInfo info = new FfmpegVideoInfo();
        MediaInfo mediaInfo = new MediaInfo(videoPath);
        // When MediaInfo cannot prepare the file, the MediaPlayer branch below is used instead.
        if (mediaInfo.prepare()) {
            int height = mediaInfo.vHeight;
            int width = mediaInfo.vWidth;
            float duration = mediaInfo.vDuration;
            boolean hasAudio = mediaInfo.isHaveAudio();
            // The frame rate is truncated by the int cast, so 29.97 becomes 29.
            info.setFps((int) mediaInfo.vFrameRate);
            info.setSize(width, height);
            info.setDuration(duration);
            if (hasAudio) info.setHaveAudio();
        } else {
            // If setDataSource or prepare throws IOException, the exception is only printed and
            // the getters below still run on that player. This fallback leaves fps at 0 and
            // hasAudio false.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int width = mediaPlayer.getVideoWidth();
            int height = mediaPlayer.getVideoHeight();
            int duration = mediaPlayer.getDuration(); // ms
            mediaPlayer.release();
            info.setSize(width, height);
            // MediaPlayer reports milliseconds, and this converts them to seconds, e.g. 12345 ms
            // becomes 12.345f.
            info.setDuration(duration / 1000.0f);
        }
        return info;
    }

    /** FFmpeg 视频信息 */
    public static class FfmpegVideoInfo {
        private boolean hasVideo = false;
        private int width = 0;
        private int height = 0;
        private boolean hasAudio = false;
        private float duration = 0f; // 秒
        private float startTime = 0f;
        private boolean isH264 = false;
        private int fps = 0;
        private int rotation = 0;

        @Override
        public String toString() {
            return "FfmpegVideoInfo{" +
                    "hasVideo=" + hasVideo +
                    ", width=" + width +
                    ", height=" + height +
                    ", hasAudio=" + hasAudio +
                    ", durationS=" + duration +
                    ", startS=" + startTime +
                    ", isH264=" + isH264 +
                    ", fps=" + fps +
                    ", rotation=" + rotation +
                    '}';
        }

        public float getDuration() { return duration; }
        public int getFps() { return fps; }
        public int getHeight() { return height; }
        public int getRotation() { return rotation; }
        public int getWidth() { return width; }
        public boolean hasAudio() { return hasAudio; }
        public boolean isH264() { return isH264; }


        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        /**
         * Only sets the flag to true. Nothing here resets it, so a fresh instance starts false.
         */
        public void setHaveAudio() {
            this.hasAudio = true;
        }
    }



    /** 视频元信息 */
    public static class VideoMetadataInfo {
        private final int videoWidth;
        private final int videoHeight;
        private final int durationMs;
        private final int rotation;
        private final boolean hasAudio;

        public VideoMetadataInfo(int videoWidth, int videoHeight, int durationMs, int rotation, boolean hasAudio) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.durationMs = durationMs;
            this.rotation = rotation;
            this.hasAudio = hasAudio;
        }

        public int getDurationMs() { return durationMs; }
        public int getRotation() { return rotation; }
        public int getVideoHeight() { return videoHeight; }
        public int getVideoWidth() { return videoWidth; }
        public boolean hasAudio() { return hasAudio; }

        @Override
        public String toString() {
            return "VideoMetadataInfo{" +
                    "videoWidth=" + videoWidth +
                    ", videoHeight=" + videoHeight +
                    ", durationMs=" + durationMs +
                    ", rotation=" + rotation +
                    ", hasAudio=" + hasAudio +
                    '}';
        }
    }

    /** 从视频文件读取元信息 */
    public static VideoMetadataInfo probeMetadata(String videoPath) {
        // 优先使用 LanSongVideoEditor MediaInfo
        MediaInfo mediaInfo = new MediaInfo(videoPath);
        // MediaInfo gives duration in seconds, and it is converted to whole milliseconds by
        // truncation, e.g. 3.2567 s becomes 3256 ms.
        if (mediaInfo.prepare()) {
            int height = mediaInfo.vHeight;
            int width = mediaInfo.vWidth;
            int rotation = (int) mediaInfo.vRotateAngle;
            int duration = (int) (mediaInfo.vDuration * 1000); // ms
            boolean hasAudio = mediaInfo.isHaveAudio();
            return new VideoMetadataInfo(width, height, duration, rotation, hasAudio);
        } else {
            // In this fallback, rotation is always reported as 0 and hasAudio as true, because
            // MediaPlayer is only asked for size and duration. A failed prepare is printed and the
            // getters still run.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int width = mediaPlayer.getVideoWidth();
            int height = mediaPlayer.getVideoHeight();
            int duration = mediaPlayer.getDuration(); // ms
            mediaPlayer.release();
            return new VideoMetadataInfo(width, height, duration, 0, true);
        }
    }

    /**
     * Makes two synchronous FFmpeg runs. The first copies the video stream alone into
     * onlyVideo.nut. The second runs with only an input, so FFmpeg prints the stream description,
     * and parseRotation scans it for a "rotate" line.
     */
    private static int getRotationAngle(String videoPath) {
        String videoOnlyPath = extractVideoOnly(videoPath);
        String output = runFfmpegSync(new String[]{"-i", videoOnlyPath});
        return parseRotation(output);
    }

    // ========== 视频裁剪与循环 ==========

    /**
     * 视频裁剪并循环到指定时长（构建 FFmpeg 命令）
     *
     * @param videoPath 原始视频路径
     * @param durationS 目标时长（秒）
     * @param outPutPath 输出路径
     * @return FFmpeg 命令数组
     */
    public static String[][] buildTrimAndLoopCommands(String videoPath, float durationS, String outPutPath) {
        // The angle is negated before it is written as metadata, so a stream tagged 90 gets
        // "rotate=-90" in the ts step and in the final step.
        int rotation = -getRotationAngle(videoPath);
        FfmpegVideoInfo videoInfo = probeVideoInfo(BaseApplication.getAppContext(), videoPath);
        float videoDurationS = videoInfo.getDuration();
        boolean isH264 = videoInfo.isH264();

        // The exact float equality takes the shortcut only when the requested length matches the
        // probed length, and it returns one stream-copy step.
        if (durationS == videoDurationS) {
            return new String[][]{{"-i", videoPath, "-c", "copy", "-y", outPutPath}};
        }

        // The intermediate file has a fixed name in the videoEdit directory, so each call
        // overwrites the one before.
        String tsPath = getVideoEditDir() + "/srcTs.ts";
        // h264_mp4toannexb rewrites H.264 into Annex B form, which MPEG-TS needs. Having the
        // pieces in TS is what lets the concat: protocol later join copies by plain byte
        // concatenation.
        String[] commands0 = new String[]{"-i", videoPath, "-c", "copy", "-bsf:v", "h264_mp4toannexb",
                "-f", "mpegts", "-metadata:s:v", "rotate=" + rotation, "-y", tsPath};
        // When isH264() is false, the video is re-encoded with libx264 ultrafast and the audio is
        // copied, so the TS always holds H.264.
        if (!isH264) {
            commands0 = new String[]{"-i", videoPath, "-vcodec", "libx264", "-preset", "ultrafast",
                    "-acodec", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts",
                    "-metadata:s:v", "rotate=" + rotation, "-y", tsPath};
        }

        // The number of copies needed to cover the target, e.g. a 25 s target from a 10 s clip
        // gives ceil(2.5) = 3. A target of 0 or below gives 0 or less, and null is returned.
        int loopCount = (int) Math.ceil(durationS / videoDurationS);
        if (loopCount < 1) return null;

        String[] commands1 = null;
        String sourcePath = tsPath;
        // For one loop, commands1 stays null and the final step trims the TS directly.
        // executeFfmpegSteps skips null slots.
        if (loopCount == 1) {
            // 不需要 concat，直接用 tsPath
        } else if (loopCount > 1) {
            String combinePath = getVideoEditDir() + "/combine_video.ts";
            List<String> concatList = new ArrayList<>();
            concatList.add("-i");
            // The same TS path is repeated once per loop, so three loops give "concat:X|X|X" for
            // that path X.
            StringBuilder concatFiles = new StringBuilder("concat:");
            for (int i = 0; i < loopCount; i++) {
                concatFiles.append(i > 0 ? "|" : "").append(tsPath);
            }
            concatList.add(concatFiles.toString());
            concatList.add("-c");
            concatList.add("copy");
            concatList.add("-y");
            concatList.add(combinePath);
            commands1 = new String[concatList.size()];
            concatList.toArray(commands1);
            sourcePath = combinePath;
        }

        // The final step copies only the first durationS seconds, e.g. 25 s out of the 30 s
        // combined file, and writes the rotate metadata again.
        String[] commands2 = new String[]{"-i", sourcePath, "-t", durationS + "", "-c", "copy",
                "-metadata:s:v", "rotate=" + rotation, "-y", outPutPath};

        // The array always has three slots, and the middle one is null when no concatenation is
        // needed.
        return new String[][]{commands0, commands1, commands2};
    }

    /**
     * 视频旋转处理 + 裁剪循环
     */
    public static String[][] buildRotateAndLoopCommands(String videoPath, float durationS, String outPutPath) {
        // Unlike the trim-and-loop builder, the angle is not negated here. It only decides whether
        // a frame-rebuilding step is added.
        int rotation = getRotationAngle(videoPath);
        FfmpegVideoInfo videoInfo = probeVideoInfo(BaseApplication.getAppContext(), videoPath);
        String finalVideoPath = videoPath;
        String[] commands_rotate = null;
        float videoDurationS = videoInfo.getDuration();
        boolean isH264 = videoInfo.isH264();

        if (rotation != 0) {
            // The suffix includes the dot, e.g. ".mp4". A path with no dot makes lastIndexOf
            // return -1, and substring(-1) throws.
            String suffix = videoPath.substring(videoPath.lastIndexOf("."));
            finalVideoPath = getVideoEditDir() + "/rotate" + suffix;
            String videoSize = videoInfo.getWidth() + "x" + videoInfo.getHeight();
            // Width and height swap when the remainder is 90, so 1920x1080 at 90 or 270 gives
            // 1080x1920. Java's remainder keeps the sign, so -90 % 180 is -90 and does not swap.
            String rotateSize = (rotation % 180 == 90) ? (videoInfo.getHeight() + "x" + videoInfo.getWidth()) : videoSize;
            // Draws the input frames at 0:0 on a blank nullsrc canvas of the target size, after
            // resetting timestamps to start at zero. The result is re-encoded with libx264 and
            // capped at the probed duration with -t.
            commands_rotate = new String[]{"-i", videoPath, "-vf",
                    "nullsrc=size=" + rotateSize + " [base];[0:v]setpts=PTS-STARTPTS [pts];[base][pts] overlay=0:0",
                    "-vcodec", "libx264", "-acodec", "copy", "-preset", "veryfast",
                    "-t", videoDurationS + "", "-y", finalVideoPath};
            // The rotate step always outputs libx264, so the TS step that follows can stream-copy.
            isH264 = true;
        }

        // Returns one copy step that reads finalVideoPath when the requested length equals the
        // probed length.
        if (durationS == videoDurationS) {
            return new String[][]{{"-i", finalVideoPath, "-c", "copy", "-y", outPutPath}};
        }

        // Same Annex B and MPEG-TS conversion as in the trim builder, but without rotate metadata,
        // and it reads the rotated file when one was produced.
        String tsPath = getVideoEditDir() + "/srcTs.ts";
        String[] commands_ts = new String[]{"-i", finalVideoPath, "-c", "copy", "-bsf:v",
                "h264_mp4toannexb", "-f", "mpegts", "-y", tsPath};
        if (!isH264) {
            commands_ts = new String[]{"-i", finalVideoPath, "-vcodec", "libx264", "-preset",
                    "veryfast", "-acodec", "copy", "-bsf:v", "h264_mp4toannexb",
                    "-f", "mpegts", "-y", tsPath};
        }

        // Same loop count as the trim builder, e.g. a 7 s target from a 3 s clip gives 3. A target
        // of 0 or below gives null.
        int loopCount = (int) Math.ceil(durationS / videoDurationS);
        if (loopCount < 1) return null;

        String[] commands_concat = null;
        String sourcePath = tsPath;
        if (loopCount == 1) {
            // 不需要 concat
        } else if (loopCount > 1) {
            String combinePath = getVideoEditDir() + "/combine_video.ts";
            List<String> concatList = new ArrayList<>();
            concatList.add("-i");
            StringBuilder concatFiles = new StringBuilder("concat:");
            for (int i = 0; i < loopCount; i++) {
                concatFiles.append(i > 0 ? "|" : "").append(tsPath);
            }
            concatList.add(concatFiles.toString());
            concatList.add("-c");
            concatList.add("copy");
            concatList.add("-y");
            concatList.add(combinePath);
            commands_concat = new String[concatList.size()];
            concatList.toArray(commands_concat);
            sourcePath = combinePath;
        }

        String[] commands_out = new String[]{"-i", sourcePath, "-t", durationS + "", "-c", "copy", "-y", outPutPath};
        // Four slots: rotate, ts, concat and output. The rotate and concat slots may be null, and
        // executeFfmpegSteps treats a null slot as an instantly finished step.
        return new String[][]{commands_rotate, commands_ts, commands_concat, commands_out};
    }

    // ========== 视频合成 ==========
    /** 视频合成（多视频布局） */
    public static void composeVideoLayout(Context context, VideoLayoutInfo lInfo, VideoLayoutInfo rInfo,
                                            int gravity, ArrayList<AudioClipInfo> audios, String outPutPath,
                                            MovieGeneratorProgressCallback callback) {
        // MirrorCommand builds the single command and supplies the duration that
        // executeFfmpegSteps divides the Statistics time by.
        MirrorCommand command = new MirrorCommand(lInfo, rInfo, gravity, audios);
        String[][] commands = new String[][]{command.buildCommand(outPutPath)};
        Float[] progressArr = new Float[]{1.0f};
        executeFfmpegSteps(context, command.getDurationS(), commands, progressArr, callback);
    }

    /** 打印 FFmpeg 命令到日志 */
    private static void logFfmpegCommand(String[] commands) {
        if (commands != null) {
            StringBuffer filePathStr = new StringBuffer();
            ArrayList<String> filePaths = new ArrayList<>();
            String lastCommand = null;
            for (String command : commands) {
                filePathStr.append(" ").append(command);
                if (!TextUtils.isEmpty(command)) {
                    // The backslash escapes the separator, because String.split takes a regular
                    // expression.
                    String[] split = command.split("\\" + File.separator);
                    if (split.length >= 2 && !ImageUtils.isImage(command) && !"-y".equals(lastCommand)) {
                        filePaths.add(command);
                    }
                }
                lastCommand = command;
            }
            LogUtils.e("Ffmpeg合成命令：" + filePathStr.append("\n").toString());
            if(filePaths.size() > 0){
                StringBuffer fileInfoStr = new StringBuffer();
                for (String filePath : filePaths) {
                    fileInfoStr.append(MediaInfo.checkFile(filePath)).append("\n");
                }
                LogUtils.e("Ffmpeg输入文件信息：\n" + fileInfoStr.toString());
            }
        }
    }

    /** 打印失败的 FFmpeg 命令到日志 */
    private static void logFailedFfmpegCommand(String[] commands) {
        if (commands != null) {
            String lastCommand = null;
            StringBuffer filePathStr = new StringBuffer();
            ArrayList<String> filePaths = new ArrayList<>();
            for (String command : commands) {
                filePathStr.append(" ").append(command);
                if (!TextUtils.isEmpty(command)) {
                    String[] split = command.split("\\" + File.separator);
                    if (split.length >= 2 && !ImageUtils.isImage(command) && !"-y".equals(lastCommand)) {
                        filePaths.add(command);
                    }
                }
                lastCommand = command;
            }
            LogUtils.e("Ffmpeg失败命令：" + filePathStr.append("\n").toString());
            if(filePaths.size() > 0){
                StringBuffer fileInfoStr = new StringBuffer();
                for (String filePath : filePaths) {
                    fileInfoStr.append(MediaInfo.checkFile(filePath)).append("\n");
                }
                LogUtils.e("Ffmpeg输入文件信息：\n" + fileInfoStr.toString());
            }
        }
    }

    /** 两视频叠加 */
    public static void overlayTwoVideos(Context context, String video1, String video2, String outPutPath, MovieGeneratorProgressCallback callback) {
        String smallWidth = 720 + "";
        String smallHeight = 720 + "";
        // Scales both inputs to 720x720 and overlays the second onto the first at overlay's
        // default position of 0:0.
        String filterDesc = "[0:v]scale=" + smallWidth + ":" + smallHeight + "[vScale0];"
                + "[1:v]scale=" + smallWidth + ":" + smallHeight + "[vScale1];"
                + "[vScale0][vScale1]overlay";
        // keyint=1 makes every frame a keyframe, and -r 30 sets the output frame rate.
        String[][] commands = new String[][]{{"-i", video1, "-i", video2,
                "-filter_complex", filterDesc,
                "-c:v", "libx264", "-x264opts", "keyint=1", "-r", "30", "-y", outPutPath}};
        Float[] progressArr = new Float[]{1.0f};
        // Progress is measured against the first video's duration only.
        executeFfmpegSteps(context, getDurationSeconds(video1), commands, progressArr, callback);
    }

    // ========== 视频特效处理 ==========

    /**
     * 为视频添加动画效果，再按码率重新编码并混入音频
     */
    public static void processAnimatedVideo(final Context context, final String inputVideo, final String outputVideo,
                                             final VideoAnimationDrawable animationDrawable,
                                             ArrayList<AudioClipInfo> audioClips,
                                             int videoWidth, int videoHeight,
                                             com.daasuu.mp4compose.FillMode fillMode,
                                             MovieGeneratorProgressCallback callback) {
        // Runs on a new thread because probing, bitrate lookup and file copying all block. FFmpeg
        // work only starts once VideoEditor calls back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(outputVideo);
                // Any earlier output is removed first, because both the animation pass and the
                // final FFmpeg pass write to this same path.
                if (file.exists()) file.delete();

                // The probed length supplies both the -t cap and the progress total for the second
                // pass.
                VideoMetadataInfo info = probeMetadata(inputVideo);

                // Audio mixing depends on whether clips were passed in, not on whether the input
                // video has audio.
                final boolean hasAudio = audioClips != null && !audioClips.isEmpty();
                MovieGeneratorProgressCallback animationCallback = new MovieGeneratorProgressCallback() {
                    @Override public void onFail(int errorCode) { callback.onFail(errorCode); }
                    @Override public void onFinish(File file, float progress) { callback.onFinish(file, progress); }
                    // Maps the second-pass progress into 0.5–1.0, e.g. 0.4 becomes 0.7.
                    @Override public void onProgress(float progress) { callback.onProgress(0.5f + progress * 0.5f); }
                    @Override public void onBegin() {}
                };

                // Receives the events of the VideoEditor animation pass. Its progress fills 0–0.5,
                // and its onFinish starts the FFmpeg re-encode and mix.
                MovieGeneratorProgressCallback audioCallback = new MovieGeneratorProgressCallback() {
                    @Override
                    public void onFail(int errorCode) { callback.onFail(errorCode); }

                    @Override
                    public void onFinish(File file, float progress) {
                        UpdateVersionResult updateVersionResult = UpdateManager.getUpdateInfo();
                        float videoBitRate_2 = 2;
                        String videoBitRateStr = updateVersionResult != null ? updateVersionResult.getCompBitRate() : null;
                        // The bitrate factor comes from CompBitRate in the update info and falls
                        // back to 2 when that is missing, empty or not above 0. A non-numeric
                        // string makes parseFloat throw.
                        float videoBitRate = TextUtils.isEmpty(videoBitRateStr) ? videoBitRate_2 : Float.parseFloat(videoBitRateStr);
                        if(videoBitRate <= 0){
                            videoBitRate = videoBitRate_2;
                        }
                        FfmpegVideoInfo compressVideoInfo = probeVideoInfo(BaseApplication.getAppContext(), file.getAbsolutePath());
                        // The bitrate is pixels times the factor, e.g. 720×1280×2 = 1,843,200 bits
                        // per second for -b:v.
                        int bitRate = (int) (compressVideoInfo.getWidth() * compressVideoInfo.getHeight() * videoBitRate);

                        String userId = UserSession.getUserInfo().getId();
                        File mFile = FileUtils2.createOrExistsDirAndReturnFile(
                                DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");

                        String suffix = inputVideo.substring(inputVideo.lastIndexOf("."));
                        String inputPath = mFile.getAbsolutePath() + "/" + generateFileName() + suffix;
                        // The animation result is moved to a uniquely named copy. That copy
                        // becomes the FFmpeg input, which frees outputVideo to be the FFmpeg
                        // output.
                        overwriteFile(outputVideo, inputPath);

                        // 拼接命令
                        String ffmpegCommand = "";
                        float maxDurationS = 0f;
                        ArrayList<String> outputNames = new ArrayList<>();
                        if (hasAudio) {
                            // Input 0 is the video, so audio clip i is input i+1. For example,
                            // volume 80, start 2 and duration 5 give "[1:a]volume=volume=0.8
                            // [avolume0];[avolume0]atrim=2.0:7.0,asetpts=PTS-STARTPTS [a0]".
                            for (int i = 0; i < audioClips.size(); i++) {
                                String index = "[" + (i + 1) + ":a]";
                                int volume = audioClips.get(i).getVolume();
                                float start = audioClips.get(i).getStartS();
                                float end = start + audioClips.get(i).getDurationS();
                                String indexOut = "[avolume" + i + "]";
                                ffmpegCommand += (i > 0 ? ";" : "") + index + "volume=volume="
                                        + volume * 1f / 100 + " " + indexOut + ";";
                                String indexOut2 = "[a" + i + "]";
                                ffmpegCommand += indexOut + "atrim=" + start + ":" + end
                                        + ",asetpts=PTS-STARTPTS " + indexOut2;
                                // A clip longer than every clip before it moves its label to the
                                // front, and any other clip is appended. Durations 3, 5 and 4 give
                                // the order [a1][a0][a2].
                                if (audioClips.get(i).getDurationS() > maxDurationS) {
                                    maxDurationS = audioClips.get(i).getDurationS();
                                    outputNames.add(0, indexOut2);
                                } else {
                                    outputNames.add(indexOut2);
                                }
                            }
                            if (outputNames.size() > 0) {
                                ffmpegCommand += ";";
                                for (int i = 0; i < outputNames.size(); i++) {
                                    ffmpegCommand += outputNames.get(i);
                                }
                                // amix lowers each input's level while mixing, and the trailing
                                // volume multiplies by the input count to compensate, e.g.
                                // volume=3 for three clips. duration=longest keeps the mix as long
                                // as the longest clip.
                                ffmpegCommand += "amix=inputs=" + outputNames.size()
                                        + ":duration=longest:dropout_transition=0,volume="
                                        + outputNames.size() + " [aout]";
                            }
                        }

                        ArrayList<String> commands = new ArrayList<>();
                        commands.add("-i");
                        commands.add(inputPath);
                        // 无音频时只做重新编码，不做映射和时长截取
                        if (hasAudio) {
                            for (int i = 0; i < audioClips.size(); i++) {
                                commands.add("-i");
                                commands.add(audioClips.get(i).getPath());
                            }
                            if (!TextUtils.isEmpty(ffmpegCommand)) {
                                commands.add("-filter_complex");
                                commands.add(ffmpegCommand);
                            }
                            commands.add("-map");
                            commands.add("0:v");
                            if (!TextUtils.isEmpty(ffmpegCommand)) {
                                commands.add("-map");
                                commands.add("[aout]");
                            }
                            commands.add("-t");
                            commands.add(info.getDurationMs() / 1000f + "");
                        }
                        // Every path re-encodes with libx264 veryfast at the computed bitrate.
                        // Without clips, FFmpeg's default stream selection decides what is kept.
                        commands.add("-vcodec");
                        commands.add("libx264");
                        commands.add("-preset");
                        commands.add("veryfast");
                        commands.add("-b:v");
                        commands.add(bitRate + "");
                        commands.add("-y");
                        commands.add(outputVideo);

                        String[] mixCommand = new String[commands.size()];
                        commands.toArray(mixCommand);
                        String[][] commandsAll = new String[][]{mixCommand};
                        Float[] progressArr = new Float[]{1.0f};
                        // Runs the mix as a single weighted step. Its progress and finish go to
                        // animationCallback.
                        executeFfmpegSteps(context, info.getDurationMs() / 1000f, commandsAll, progressArr, animationCallback);
                    }

                    @Override
                    public void onProgress(float progress) { callback.onProgress(0.5f * progress); }

                    @Override public void onBegin() { callback.onBegin(); }
                };

                // 码率系数取自更新配置，默认 2
                UpdateVersionResult updateVersionResult = UpdateManager.getUpdateInfo();
                // The factor for the animation pass comes from VideoBitRate2. The literal "2" is
                // used only when there is no update info at all, and an empty value also becomes
                // 2f.
                String videoBitRateStr = updateVersionResult != null ? updateVersionResult.getVideoBitRate2() : "2";
                float videoBitRate = TextUtils.isEmpty(videoBitRateStr) ? 2f : Float.parseFloat(videoBitRateStr);

                VideoEditor videoEditor = new VideoEditor();
                // Only the PRESERVE_ASPECT_CROP fill mode is passed on, as a true crop flag, and
                // every other mode becomes false.
                videoEditor.addAnimationForVideo(inputVideo, outputVideo, videoWidth, videoHeight,
                        fillMode == com.daasuu.mp4compose.FillMode.PRESERVE_ASPECT_CROP,
                        animationDrawable, videoBitRate, audioCallback);
            }
        }).start();
    }

    /** 先处理旋转/循环，再添加动画 */
    public static void processVideoWithAnimation(final Context context, final String inputVideoPath, String outPutPath,
                                                  float timeS, VideoAnimationDrawable animationDrawable,
                                                  ArrayList<AudioClipInfo> audioClips,
                                                  int previewWidth, int previewHeight,
                                                  com.daasuu.mp4compose.FillMode fillMode,
                                                  MovieGeneratorProgressCallback callback) {
        // The intermediate file keeps the input's extension, so the input path must contain a dot.
        String suffix = inputVideoPath.substring(inputVideoPath.lastIndexOf("."));
        final String path = getVideoEditDir() + "/edit_video" + suffix;
        // This returns null only when the loop count is below 1, which is reported as onFail(-1).
        String[][] commands = buildRotateAndLoopCommands(inputVideoPath, timeS, path);
        if (commands == null) {
            if (callback != null) callback.onFail(-1);
        } else {
            // Every slot, null ones included, gets an equal share, e.g. four slots get 0.25 each
            // and the single-copy shortcut gets 1.0.
            Float[] progressArr = new Float[commands.length];
            for (int i = 0; i < commands.length; i++) {
                progressArr[i] = 1f / commands.length;
            }
            executeFfmpegSteps(context, timeS, commands, progressArr, new MovieGeneratorProgressCallback() {
                @Override public void onBegin() { callback.onBegin(); }
                @Override public void onFail(int errorCode) { callback.onFail(errorCode); }

                @Override
                public void onFinish(File file, float progress) {
                    // Chains the animation onto the rotated and looped file. Because
                    // processAnimatedVideo already maps its two passes into 0–1, this callback
                    // squeezes them into 0.5–1.0. A 0.5 animation progress becomes 0.25 there and
                    // then 0.625 here.
                    processAnimatedVideo(context, path, outPutPath, animationDrawable, audioClips,
                            previewWidth, previewHeight, fillMode, new MovieGeneratorProgressCallback() {
                                @Override public void onFail(int errorCode) { callback.onFail(errorCode); }
                                @Override public void onFinish(File file1, float progress2) { callback.onFinish(file1, progress2); }
                                @Override public void onProgress(float progress2) {
                                    // Updates of 0 are dropped so the overall bar never falls back
                                    // to 0.5. onBegin is ignored because the first stage already
                                    // reported it.
                                    if (progress2 > 0) callback.onProgress(0.5f + progress2 * 0.5f);
                                }
                                @Override public void onBegin() {}
                            });
                }

                @Override public void onProgress(float progress) { callback.onProgress(0.5f * progress); }
            });
        }
    }

    /**
     * 裁剪视频画面
     *
     * @param videoPath 原视频路径
     * @param startTimeS 裁剪开始时间（秒）
     * @param duraionS 裁剪结束时间（秒）
     * @param outPutPath 输出路径
     * @param previewFmt 裁剪区域
     * @param callback 回调
     * @return null
     */
    public static String cropVideo(Context context, String videoPath, float startTimeS, float duraionS,
                                    String outPutPath, Rect previewFmt,
                                    MovieGeneratorProgressCallback callback) {
        // Rect becomes FFmpeg's crop=w:h:x:y, e.g. Rect(100, 50, 740, 530) gives "640:480:100:50".
        String scaleStr = previewFmt.width() + ":" + previewFmt.height()
                + ":" + previewFmt.left + ":" + previewFmt.top;
        // -ss and -to sit before -i, so both are input positions. -an drops audio, keyint=10
        // places a keyframe every 10 frames, and -r 30 fixes the frame rate.
        String[][] commands = new String[][]{{"-ss", String.valueOf(startTimeS), "-to", String.valueOf(duraionS),
                "-i", videoPath, "-vf", "crop=" + scaleStr,
                "-c:v", "libx264", "-preset", "superfast", "-r", "30",
                "-x264opts", "keyint=10", "-an", "-y", outPutPath}};

        Float[] progressArr = new Float[]{1.0f};
        // The progress total is the whole file's duration rather than the cut length, and the
        // method always returns null.
        float durationS = getDurationSeconds(videoPath);
        executeFfmpegSteps(context, durationS, commands, progressArr, callback);
        return null;
    }

    // ========== 图片布局 ==========

    /** 多图布局合成 */
    public static void composePicLayout(Context context, String mWatermarkPath,
                                          ArrayList<PicLayoutInfo> layoutInfoList, String outPutPath,
                                          float duration,
                                          MovieGeneratorProgressCallback callback) {
        MultiPicVideoEdit multiPicEdit = new MultiPicVideoEdit(mWatermarkPath, layoutInfoList);
        // MultiPicVideoEdit produces one collage command, and its own duration is used for
        // progress.
        String[][] commands = new String[][]{multiPicEdit.buildCollageArgs(outPutPath, duration)};
        Float[] progressArr = new Float[]{1.0f};
        executeFfmpegSteps(context, multiPicEdit.getDurationS(), commands, progressArr, callback);
    }

    /** 图片+视频布局 */
    public static void composeLayoutVideo(Context context, String bottomLayerPic,
                                            String bottomLayerVideo, String outPutPath,
                                            MovieGeneratorProgressCallback callback) {
        BaseVideoEdit layoutEdit = BaseVideoEdit.createImageOverlayEdit(bottomLayerPic, bottomLayerVideo);
        String[][] commands = new String[][]{layoutEdit.buildCommand(outPutPath)};
        Float[] progressArr = new Float[]{1.0f};
        // The progress total is the bottom video's MediaPlayer duration, converted from ms to
        // seconds.
        int durationMs = getDurationMillis(bottomLayerVideo);
        executeFfmpegSteps(context, durationMs / 1000f, commands, progressArr, callback);
    }

    /** 三段式视频合成 */
    public static void composeThreePartVideo(Context context, PicLayoutInfoWithDuration topLayer,
                                              VideoLayoutInfo bottomLayer, PicLayoutInfoWithDuration bottomLayer2,
                                              String outPutPath,
                                              MovieGeneratorProgressCallback callback) {
        VideoEditCommandBuilder commandBuilder =
                BaseVideoEdit.createPicVideoMergeEdit(topLayer, bottomLayer, bottomLayer2);
        // The fixed weights 0.1, 0.1 and 0.8 cover three steps. executeFfmpegSteps indexes them by
        // step, so the builder must not return more than three.
        String[][] commands = commandBuilder.buildCommand2(outPutPath);
        Float[] progressArr = new Float[]{0.1f, 0.1f, 0.8f};
        executeFfmpegSteps(context, commandBuilder.getDurationS(), commands, progressArr, callback);
    }

    // ========== 音频处理 ==========

    /** 多音频文件合成 */
    public static void concatAudioFiles(Context context, List<String> audioList, String audioOutPath,
                                          MovieGeneratorProgressCallback callback) {
        List<String> commends = new ArrayList<>();
        float durationS = 0f;
        for (int i = 0; i < audioList.size(); i++) {
            commends.add("-i");
            commends.add(audioList.get(i));
            // The progress total is the sum of the input durations, e.g. 3.2 s + 4.8 s = 8 s.
            durationS += FFmpegUtil.getDurationSeconds(audioList.get(i));
        }
        commends.add("-filter_complex");
        String inputMin = "";
        for (int i = 0; i < audioList.size(); i++) {
            inputMin += "[" + i + ":a]";
        }
        // One label per input feeds concat with audio only, e.g.
        // "[0:a][1:a][2:a]concat=n=3:v=0:a=1". An empty list yields no inputs and n=0.
        commends.add(inputMin + "concat=n=" + audioList.size() + ":v=0:a=1");
        commends.add("-y");
        commends.add(audioOutPath);

        String[] mixCommand = new String[commends.size()];
        commends.toArray(mixCommand);
        String[][] commandsAll = new String[][]{mixCommand};
        Float[] progressArr = new Float[]{1.0f};
        executeFfmpegSteps(context, durationS, commandsAll, progressArr, callback);
    }

    /** 两段音频合并 */
    public static void concatTwoAudio(Context context, String audio1, String audio2, String outputPath,
                                       MovieGeneratorProgressCallback callback) {
        String[] mixCommand = new String[]{"-i", audio1, "-i", audio2,
                "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1", "-y", outputPath};
        // Progress is measured against the sum of both audio durations.
        float durationS = getDurationSeconds(audio1) + getDurationSeconds(audio2);
        Float[] progressArr = new Float[]{1.0f};
        executeFfmpegSteps(context, durationS, new String[][]{mixCommand}, progressArr, callback);
    }

    /** 拷贝 assets 文件到目录 */
    public static String copyAssetToDir(Context context, String assetName, String targetPath) {
        // The target directory is created if needed. An existing file is kept as it is, and its
        // path is still returned.
        String filePath = targetPath + "/" + assetName;
        File file = new File(targetPath);
        if (!file.exists()) file.mkdirs();

        try {
            file = new File(filePath);
            if (!file.exists()) {
                InputStream is = context.getResources().getAssets().open(assetName);
                FileOutputStream fos = new FileOutputStream(filePath);
                // Copies in 7168-byte chunks until read returns 0 or -1. Any exception returns
                // null.
                byte[] buffer = new byte[7168];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } else {
                Log.i("copyFile", "CopyFileFromAssets.copyAssets() is work. file existe!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return filePath;
    }

    /** 复制文件 */
    private static void copyFile(String sourcePath, String targetPath) {
        // Copies only when the target is absent, so an existing target is left untouched. Failures
        // are printed and swallowed.
        try {
            File file = new File(targetPath);
            if (!file.exists()) {
                InputStream is = new FileInputStream(sourcePath);
                FileOutputStream fos = new FileOutputStream(targetPath);
                byte[] buffer = new byte[7168];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } else {
                Log.i("copyFile", "CopyFileFromAssets.copyFile() is not work. file existe!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 覆盖文件 */
    public static void overwriteFile(String sourcePath, String targetPath) {
        try {
            File file = new File(targetPath);
            // Deleting first makes copyFile's existence check pass, so the target always ends up
            // as a fresh copy of the source.
            if (file.exists()) {
                new File(targetPath).delete();
            }
            copyFile(sourcePath, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== 多素材视频合成 ==========

    /**
     * 图片、音频、视频片段与文字滤镜混合合成视频
     */
    public static void composeBlendedVideo(Context context, PicLayoutInfo videoInfo, int bgColor,
                                             String inputVoiceS, AudioClipInfo voiceInfo,
                                             ArrayList<ClipCommand> filterVideos,
                                             DrawTextFilterBuilder dialogInfos,
                                             ArrayList<ClipCommand> mixVideos,
                                             String savePath, float duration,
                                             MovieGeneratorProgressCallback callback) {
        // CountdownVideoCommand builds the steps, and progress uses the caller's duration with a
        // single weight.
        CountdownVideoCommand commandBuilder = new CountdownVideoCommand(videoInfo, bgColor, inputVoiceS, voiceInfo,
                filterVideos, dialogInfos, mixVideos, savePath, duration);
        String[][] steps = commandBuilder.buildCommands();
        Float[] progressArr = new Float[]{1.0f};
        executeFfmpegSteps(context, duration, steps, progressArr, callback);
    }

    // ========== 语音提取 ==========

    /** 截取音频片段，cutWay 为 false 时转为 16kHz 单声道 PCM */
    public static void extractAudioSegment(KeyValuePosition inputSeconds, boolean cutWay,
                                             MovieGeneratorProgressCallback callback) {
        String[] commands;
        // KeyValuePosition holds the input path as key, the output path as value, and the start
        // and end seconds as X and Y. When cutWay is true, the output format follows the output
        // file's extension.
        if (cutWay) {
            commands = new String[]{"-ss", String.valueOf(inputSeconds.getX()),
                    "-to", String.valueOf(inputSeconds.getY()), "-i", inputSeconds.getKey(),
                    "-y", inputSeconds.getValue()};
        } else {
            // When cutWay is false, the audio is converted to 16-bit little-endian PCM at 16 kHz
            // in mono.
            commands = new String[]{"-ss", String.valueOf(inputSeconds.getX()),
                    "-to", String.valueOf(inputSeconds.getY()), "-i", inputSeconds.getKey(),
                    "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-y", inputSeconds.getValue()};
        }
        // The progress total is the segment length, e.g. X 1.5 and Y 4 give 2.5 s.
        float effectiveDurationS = inputSeconds.getY() - inputSeconds.getX();
        executeFfmpegSteps(BaseApplication.getAppContext(), effectiveDurationS,
                new String[][]{commands}, new Float[]{1.0f}, callback);
    }

    /**
     * mobile-ffmpeg 异步执行，通过 Statistics 回调更新进度
     */
    public static void executeFfmpegAsync(String[] commands, FfmpegProgressListener listener) {
        // Runs one FFmpeg command on an AsyncTask. Start, progress and result reach the listener
        // through onPreExecute, onProgressUpdate and onPostExecute.
        new AsyncTask<String[], String, Integer>() {
            // The first Statistics callback of each run is dropped and not turned into progress.
            private boolean skipFirstStatistics = true;
            // Set once FFmpeg.execute returns, so progress updates still queued after that point
            // are not delivered.
            boolean finish = false;

            @Override
            protected Integer doInBackground(String[]... params) {
                String[] mixCommand = params[0];
                String commandStr = "";
                // Joins the arguments with "&&&", and FFmpeg.execute splits on that same
                // delimiter. This lets arguments with spaces, such as filter graphs, reach FFmpeg
                // whole, e.g. ["-i","a b.mp4"] becomes "-i&&&a b.mp4".
                for (int i = 0; i < mixCommand.length; i++) {
                    commandStr += mixCommand[i];
                    if (i < mixCommand.length - 1) {
                        commandStr += "&&&";
                    }
                }
                int result = FFmpeg.execute(commandStr, "&&&");
                finish = true;
                return result;
            }

            @Override
            protected void onPreExecute() {
                logFfmpegCommand(commands);
                // The statistics callback is global in Config, so each run replaces the previous
                // one. getTime is in milliseconds and is sent as seconds text, e.g. 4200 becomes
                // "4.2".
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {
                        if (skipFirstStatistics) {
                            skipFirstStatistics = false;
                        } else {
                            publishProgress(newStatistics.getTime() / 1000f + "");
                        }
                    }
                });
                // Error-level lines dump the failing command once per run and are then logged.
                // Every other level goes to Logcat only.
                Config.enableLogCallback(new LogCallback() {
                    boolean has = false;

                    @Override
                    public void apply(LogMessage newLog) {
                        if (newLog.getLevel() == Level.AV_LOG_ERROR) {
                            if (!TextUtils.isEmpty(newLog.getText())) {
                                if (!has) {
                                    has = true;
                                    logFailedFfmpegCommand(commands);
                                }
                                LogUtils.e("Ffmpeg操作失败信息：" + newLog.getText());
                                Log.e("合成信息，Ffmpeg操作失败信息", newLog.getText());
                            }
                        } else {
                            Log.e("合成信息", newLog.getText());
                        }
                    }
                });
                listener.onStart();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // 0 means success. mobile-ffmpeg returns 255 for a cancelled run, and that case
                // reaches no listener method, so the step chain just stops.
                if (integer == 0) {
                    listener.onFinish("");
                } else if (integer != 255 && integer != 0) {
                    listener.onFail("");
                }
                // Only the statistics callback is cleared. The log callback stays installed until
                // the next run replaces it or runFfmpegSync clears it.
                Config.enableStatisticsCallback(null);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                if (!finish) {
                    listener.onProgress(values[0]);
                }
            }
        }.execute(new String[][]{commands});
    }

    /** 同步执行 FFmpeg（用于提取帧、查询信息等短操作） */
    private static String runFfmpegSync(String[] commands) {
        // Clears both global callbacks first, so this short run's statistics and logs are not
        // routed to an earlier async listener.
        Config.enableStatisticsCallback(null);
        Config.enableLogCallback(null);
        Config.systemExecute(commands,
                Arrays.asList("Press [q] to stop, [?] for help",
                               "No such file or directory",
                               "Input/output error",
                               "Conversion failed"),
                10000);
        // The captured console text is what getRotationAngle passes to parseRotation.
        return Config.getSystemCommandOutput();
    }

    /**
     * 多步骤 FFmpeg 命令执行，自动通知进度
     *
     * @param totalDurationS 总时长（秒）
     * @param steps FFmpeg 命令步骤数组
     * @param progressWeights 每步进度占比
     * @param callback 进度回调
     */
    public static void executeFfmpegSteps(final Context context, final float totalDurationS,
                                           final String[][] steps, final Float[] progressWeights,
                                           final MovieGeneratorProgressCallback callback) {
        // Finds the first non-null step. It is used only so onBegin fires when that step actually
        // starts, e.g. index 1 when the rotate slot is null. If every step is null, it stays 0.
        int startStep = 0;
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] != null) {
                startStep = i;
                break;
            }
        }
        final int startStep_ = startStep;

        // Holds the chain state. currentStep indexes both steps and progressWeights, and percent
        // is the summed weight of finished steps.
        FfmpegProgressListener progressListener = new FfmpegProgressListener() {
            private int currentStep = 0;
            private float percent = 0;

            @Override
            public void onFail(String errorMsg) {
                // Any failed step reports -1 and ends the chain, because the next step is only
                // started from onFinish.
                if (callback != null) callback.onFail(-1);
            }

            @Override
            public void onFinish(String logInfo) {
                // Adds the finished step's weight, reports it, and moves on, treating null or
                // empty steps as already done. With weights of 0.25 and steps {null, ts, null,
                // out}, the chain runs ts from 0.25, skips to 0.75, then runs out.
                if (currentStep < steps.length - 1) {
                    percent += progressWeights[currentStep];
                    if (callback != null) callback.onProgress(percent);
                    currentStep++;
                    if (steps[currentStep] == null || steps[currentStep].length == 0) {
                        onFinish("");
                    } else {
                        executeFfmpegAsync(steps[currentStep], this);
                    }
                    return;
                }
                // The last step ends the chain with a null file and progress 0. progressWeights
                // must have an entry for every step index reached.
                if (callback != null) callback.onFinish(null, 0);
            }

            @Override
            public void onProgress(String progressStamp) {
                if (callback != null) {
                    // Fraction of the step is Statistics seconds divided by totalDurationS. For
                    // example, 5 s into a 20 s total, with weight 0.25 and percent 0.5, reports
                    // 0.5625.
                    float thisPercent = Float.parseFloat(progressStamp) / totalDurationS;
                    callback.onProgress(percent + thisPercent * progressWeights[currentStep]);
                }
            }

            @Override
            public void onStart() {
                if (currentStep == startStep_) {
                    if (callback != null) callback.onBegin();
                }
            }
        };

        // Starts with slot 0. A null first slot goes straight through the same advance path as a
        // finished step.
        String[] commands = steps[0];
        if (commands == null) {
            progressListener.onFinish("");
        } else {
            executeFfmpegAsync(commands, progressListener);
        }
    }

    // ========== 音频提取 ==========

    /** 从视频提取音频 */
    public static void extractAudio(Context context, String videoPath, String audioPath,
                                     MovieGeneratorProgressCallback callback) {
        // -vn drops video, and the audio codec and container follow the output extension.
        String[] commands = new String[]{"-i", videoPath, "-vn", "-y", audioPath};
        float durationS = getDurationSeconds(videoPath);
        executeFfmpegSteps(context, durationS, new String[][]{commands}, new Float[]{1.0f}, callback);
    }

    /** 同步提取 WAV 音频 */
    public static String extractWavAudio(String videoPath) {
        // A synchronous variant that writes to a fresh cache path ending in .wav, so FFmpeg
        // chooses a WAV encoder from the extension.
        String audioPath = DirectoryManager.getFileCachePathFor(".wav");
        runFfmpegSync(new String[]{"-i", videoPath, "-vn", "-y", audioPath});
        return audioPath;
    }

    /** 提取仅视频流 */
    private static String extractVideoOnly(String videoPath) {
        // Stream-copies only the video into a NUT container at a fixed path that every call
        // overwrites.
        String finalVideoPath = getVideoEditDir() + "/onlyVideo.nut";
        runFfmpegSync(new String[]{"-i", videoPath, "-an", "-vcodec", "copy", "-y", finalVideoPath});
        return finalVideoPath;
    }

    // ========== 时长获取 ==========

    /** 获取时长（秒） */
    public static float getDurationSeconds(String filePath) {
        return getDurationMillis(filePath) / 1000f;
    }

    /** 获取时长（毫秒） */
    public static int getDurationMillis(String filePath) {
        // An empty or null path returns 0. A failed prepare is only printed, and getDuration is
        // still read from the player.
        if (TextUtils.isEmpty(filePath)) return 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /** 从 FFmpeg 输出解析旋转角度 */
    private static int parseRotation(String info) {
        // Scans trimmed lines that start with "rotate" and splits them on ":". For example,
        // "rotate          : 90" gives 90. The last matching line wins, no match returns 0, and a
        // non-integer value makes parseInt throw.
        int rotation = 0;
        String[] lines = info.split("\n");
        for (String line : lines) {
            String trimmedLine = line.trim();
            if (trimmedLine.startsWith("rotate")) {
                String[] parts = trimmedLine.split(":");
                if (parts.length == 2) {
                    String angleStr = parts[1].trim();
                    rotation = Integer.parseInt(angleStr);
                }
            }
        }
        return rotation;
    }

    // ========== 文件工具 ==========

    /** 生成唯一文件名 */
    public static String generateFileName() {
        // Builds names like "file_<millis>_<0–999>". Uniqueness rests on the millisecond clock
        // plus a random suffix below 1000.
        long timestamp = System.currentTimeMillis();
        int random = (int) (Math.random() * 1000);
        return "file_" + timestamp + "_" + random;
    }

    /** 获取视频编辑临时目录 */
    public static String getVideoEditDir() {
        // Creates the per-user videoEdit directory if it is missing. The fixed intermediate names
        // used by the builders above live here.
        String userId = UserSession.getAccountId();
        File mFile = FileUtils2.createOrExistsDirAndReturnFile(
                DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        return mFile.getAbsolutePath();
    }
}
