package com.lansosdk.videoeditor;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: whether a video is ready for frame-exact editing. This stand-in needs no
 * special encoding for that, so every video Android can read is ready.
 */
public class EditModeVideo {
    public static boolean checkEditModeVideo(String path) {
        MediaInfo info = new MediaInfo(path);
        return info.prepare() && info.isHaveVideo();
    }
}
