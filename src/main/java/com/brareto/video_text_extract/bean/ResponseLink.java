/*
 * Holds the single video URL returned by the share-link parse request.
 */
package com.brareto.video_text_extract.bean;

public class ResponseLink {
    public String url;
}
