package com.android.anima.model;

/**
 * A text style with its own place on the frame and its own timing: the margins and the maximum
 * height are fractions of the frame (0.05 of a 600 design frame is 30), a negative margin means
 * "not set" and lets the drawer use its default; the times are frame counts.
 */
public class ShotImageCustStyle extends ShotImageTextStyle {
    private float marginLeft = -1;
    private float marginTop = -1;
    private float marginRight = -1;
    private float marginBottom = -1;
    private float maxHeight;
    private int maxVerticalLinesInScreen;
    private float txtHorizontalSpace;
    private int timeDelayFrame;
    private int timeAppearFrame;
    private int timeShowFrame;

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxVerticalLinesInScreen() {
        return maxVerticalLinesInScreen;
    }

    public void setMaxVerticalLinesInScreen(int maxVerticalLinesInScreen) {
        this.maxVerticalLinesInScreen = maxVerticalLinesInScreen;
    }

    public void setTxtHorizontalSpace(float txtHorizontalSpace) {
        this.txtHorizontalSpace = txtHorizontalSpace;
    }

    public int getTimeDelayFrame() {
        return timeDelayFrame;
    }

    public void setTimeDelayFrame(int timeDelayFrame) {
        this.timeDelayFrame = timeDelayFrame;
    }

    public int getTimeAppearFrame() {
        return timeAppearFrame;
    }

    public void setTimeAppearFrame(int timeAppearFrame) {
        this.timeAppearFrame = timeAppearFrame;
    }

    public int getTimeShowFrame() {
        return timeShowFrame;
    }

    public void setTimeShowFrame(int timeShowFrame) {
        this.timeShowFrame = timeShowFrame;
    }

    /**
     * Copies only the placement of other (margins, maximum height, vertical lines and their
     * spacing); the text look and the timing stay this style's own.
     */
    public void cloneOnlyCustVale(ShotImageCustStyle other) {
        this.marginLeft = other.marginLeft;
        this.marginTop = other.marginTop;
        this.marginRight = other.marginRight;
        this.marginBottom = other.marginBottom;
        this.maxHeight = other.maxHeight;
        this.maxVerticalLinesInScreen = other.maxVerticalLinesInScreen;
        this.txtHorizontalSpace = other.txtHorizontalSpace;
    }
}
