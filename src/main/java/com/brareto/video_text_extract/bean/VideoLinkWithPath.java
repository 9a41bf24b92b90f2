/*
 * Pairs a remote video link with its local file path, which stays null until a download assigns
 * one.
 */
package com.brareto.video_text_extract.bean;

public class VideoLinkWithPath {
    public String link;
    public String path;

    public VideoLinkWithPath(String link, String path) {
        this.link = link;
        this.path = path;
    }
}
