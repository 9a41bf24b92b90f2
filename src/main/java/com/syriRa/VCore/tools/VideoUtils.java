package com.syriRa.VCore.tools;

/**
 * The cover picture of a video: its first frame.
 */
public class VideoUtils {

    public static String getCoverPath(String videoPath) {
        return BitmapUtils.getEditBitmapPath(videoPath);
    }
}
