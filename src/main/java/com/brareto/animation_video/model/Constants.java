package com.brareto.animation_video.model;

/**
 * Values shared by the text style pages.
 */
public class Constants {
    /** The colours offered for text, stroke, background and shadow, as #RRGGBB. */
    public static final String[] CaptionColors = {
            "#FFFFFF", "#000000", "#9B9B9B", "#FF3B30", "#FF9500", "#FFCC00", "#FFE66D", "#4CD964",
            "#5AC8FA", "#007AFF", "#5856D6", "#AF52DE", "#FF2D55", "#A2845E", "#F8E71C", "#0A9A8B"
    };
}
