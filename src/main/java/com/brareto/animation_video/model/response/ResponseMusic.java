/*
 * Pairs a display name with a file path, both held as public strings.
 */
package com.brareto.animation_video.model.response;

public class ResponseMusic {
    public String name;
    public String filePath;
}
