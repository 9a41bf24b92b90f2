/*
 * Pairs a font name with its URL. Both are fixed at construction and have no setters.
 */
package com.valtara.timeline.refactor.bean;

public class LabelFontUrl {

    private String fontName;
    private String url;

    public String getFontName() {
        return fontName;
    }

    public LabelFontUrl(String fontName, String url) {
        this.fontName = fontName;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
