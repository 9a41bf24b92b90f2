/*
 * Pairs a file path with an md5 string and has no logic of its own.
 */
package com.brareto.animation_video.model;

public class DraftMiddle {
    public String md5;
    public String filePath;
}
