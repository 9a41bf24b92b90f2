package com.lansosdk.videoeditor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.util.Arrays;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's ffmpeg commands, run by the served ffmpeg program
 * (the mobile-ffmpeg stand-in's FFmpegJob; a command's output is its last argument), and a gif made by it in the SDK's box.
 * Thumbnails come from Android's MediaMetadataRetriever.
 */
public class VideoEditor {
    /** 0 on success, else the failure code -1. */
    public int executeVideoEditor(String[] command) {
        return new FFmpegJob().write(Arrays.asList(command), command[command.length - 1]) == null ? 0 : -1;
    }

    /** The gif's path, or null on failure. */
    public String executeConvertVideoToGif(String videoPath, int frameRate, int width, int height, float speed) {
        String gifPath = LanSongFileUtil.createFile(LanSongFileUtil.getPath(), ".gif");
        return new FFmpegJob().write(Arrays.asList("-i", videoPath, "-an", "-vf", "setpts=PTS/" + speed + ",fps=" + frameRate
                + ",scale=" + width + ":" + height, "-y", gifPath), gifPath) == null ? gifPath : null;
    }

    /** The first frame, scaled to width x height; null when Android cannot read the video. */
    public static Bitmap createVideoThumbnail(String path, int width, int height) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            Bitmap frame = r.getFrameAtTime(0);
            if (frame != null && width > 0 && height > 0) {
                return Bitmap.createScaledBitmap(frame, width, height, true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
