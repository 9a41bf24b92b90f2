/*
 * Holds a video's path, duration, size and rotation; only the path is set on construction.
 */
package com.valtara.time3d.bean;

public class VideoInfo {
    public float durationS;
    public String sourcePath;
    public int width;
    public int height;
    public int rotation;

    public VideoInfo(String path) {
        sourcePath = path;
    }
}
