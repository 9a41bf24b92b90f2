/*
 * Holds one text overlay's settings: content, timing in seconds, alignment codes, pixel offsets,
 * colors, border, font size and path, and shadow values. DrawTextFilterBuilder reads it to build
 * FFmpeg drawtext options, and TextRenderer reads it to draw on a Canvas, so each value must suit
 * both. Colors, for instance, must be "0x" or "#" hex strings for TextRenderer to apply them.
 */
package com.syriRa.VCore.activity.edit.videoedit;

public class TextLayerInfo {
    private String text;
    private float startTime; // *: 开始时间 单位秒
    /**
     * DrawTextFilterBuilder treats -1 as no end time, keeping the text on until the clip ends.
     */
    private float duration; // *: 显示的时长 单位秒
    /**
     * alignX uses the same codes as alignY, read as 0 for the left edge, 1 for centred and 2 for
     * the right edge.
     */
    protected int alignX = 0;
    protected int alignY = 0; // 1: 居中 0：方向默认顶部 2：底部
    private int offsetX; // 偏移左上角位置 单位像素
    private int offsetY; // 偏移左上角位置 单位像素
    /**
     * The default "black" is not a hex string, so TextRenderer leaves its fill paint at the
     * Paint's default color, while the FFmpeg filter receives the name as it is.
     */
    protected String fontColor = "black"; // colour/color string font color * 0xFF000000 前面2位表示 Alpha透明值
    protected String borderColor = "0x00000000"; // colour/color string font stroke  * 0xFF000000 前面2位表示 Alpha透明值
    protected float borderWidth = 0; // 字体边框宽度 * 单位像素 描边
    protected float fontSize = 30; // 字体大小 * 单位像素
    protected String fontPath = ""; // 绝对路径需要实际路径+字体文件名称 cd/fsfsef/ssdfs.ttf

    /**
     * These shadow fields have no setters, so in this class they keep their initial values;
     * TextRenderer still applies them because "#000000" passes its color check.
     */
    private String shadowColor = "#000000"; // 阴影颜色
    private float shadowRadius = 0.0F; // 阴影程度 0 表示没阴影
    private int shadowDx = 0; // 阴影 x 坐标 单位像素
    private int shadowDy = 0; // 阴影 y 坐标 单位像素

    public TextLayerInfo() {
    }

    public int getAlignX() {
        return alignX;
    }

    public int getAlignY() {
        return alignY;
    }

    public float getStartTime() {
        return startTime;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getText() {
        return text;
    }

    public float getDuration() {
        return duration;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontPath() {
        return fontPath;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setAlignX(int alignX) {
        this.alignX = alignX;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Sets only text, timing and offsets; alignment, colors, border, size and font keep their
     * field defaults.
     */
    public TextLayerInfo(String text, float startTime, float duration, int offsetX, int offsetY) {
        this.text = text;
        this.startTime = startTime;
        this.duration = duration;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Border width and both alignments stay at 0 with this constructor.
     */
    public TextLayerInfo(String text, float startTime, float duration, int offsetX, int offsetY,
                         String fontColor, String borderColor, float fontSize, String fontPath) {
        this(text, startTime, duration, offsetX, offsetY);
        this.fontColor = fontColor;
        this.borderColor = borderColor;
        this.fontSize = fontSize;
        this.fontPath = fontPath;
    }
}
