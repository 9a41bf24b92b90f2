/*
 * Record holding an int id plus a font id, a package URL and a cover URL as strings.
 */
package com.brareto.animation_video.model.response;

public class ResponseRichWord {
    public int id;
    public String fontId;
    public String packageUrl;
    public String coverUrl;
}
