package com.valtara.avee.engine.com.aveeopen.comp.AlbumArt;

/** The picture the visualizer shows, its theme template and the audio being played. */
public class ImageClass {
    public static String imagePath;
    public static String templateId;
    public static String playPath;
}
