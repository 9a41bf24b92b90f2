package com.brarilio.segment.box;

import java.util.Locale;

/**
 * A media file the player or the camera can show: a picture, a GIF, a video, or an MV (a colour
 * video with a mask video). The kind comes from the file name.
 */
public class TLAPIAsset {
    public final String path;
    BitmapAsset source;
    BitmapAsset bitmapSource;
    VideoAsset2 gifSource;
    MaskVideoAsset mvSource;
    VideoAsset videoInfo;

    public TLAPIAsset(String path) throws Exception {
        this.path = path;
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".gif")) {
            gifSource = new VideoAsset2(path);
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".bmp")) {
            source = new BitmapAsset(path);
            bitmapSource = source;
        } else {
            videoInfo = new VideoAsset(path);
        }
    }

    /** An MV asset: the colour video and the video of its mask. */
    public TLAPIAsset(String colorPath, String maskPath) throws Exception {
        this.path = colorPath;
        mvSource = new MaskVideoAsset(colorPath, maskPath);
    }

    public boolean isBitmap() {
        return source != null;
    }

    public boolean isGif() {
        return gifSource != null;
    }

    public boolean isMV() {
        return mvSource != null;
    }

    public boolean isVideo() {
        return videoInfo != null;
    }

    public int getWidth() {
        if (source != null) return source.getWidth();
        if (gifSource != null) return gifSource.getWidth();
        if (mvSource != null) return mvSource.width;
        return videoInfo.getWidth();
    }

    public int getHeight() {
        if (source != null) return source.getHeight();
        if (gifSource != null) return gifSource.getHeight();
        if (mvSource != null) return mvSource.height;
        return videoInfo.getHeight();
    }

    /** A picture counts as three seconds. */
    public long getDurationUs() {
        if (source != null) return 3000000L;
        if (gifSource != null) return gifSource.getDuration();
        if (mvSource != null) return mvSource.getDurationUs();
        return videoInfo.getDurationUs();
    }
}
