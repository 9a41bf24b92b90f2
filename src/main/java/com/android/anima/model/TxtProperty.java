/*
 * Holds the settings for drawing and animating one piece of text: the string, its index, size,
 * frame timings, margins, scale, rotation, appearance-direction flags, style and border color.
 * Every method is a plain getter or setter with no checks or derived values, so a caller reads
 * back exactly what it stored, or the field's default if nothing was set. Two setters write the
 * bottom-to-top flag, and setScale and setPreScale both write preScale.
 */
package com.android.anima.model;

public class TxtProperty {
    private String drawTxt;
    private int txtIndex;
    /**
     * The default size is 25. isTxtSizeAutoAdpter and minTextSize are stored next to it, but
     * nothing here applies them to this value.
     */
    private float txtSize = 25;
    /**
     * Timings are counted in frames. With the defaults there is no delay, the text appears over 9
     * frames and the whole span is 21 frames. Nothing checks that the delay plus the appear frames
     * stays within the total.
     */
    private int timeDelayFrame = 0;
    /**
     * This public constant is also the initial timeAppearFrame, so a caller can pass it to
     * setTimeAppearFrame to restore the default.
     */
    public final static int DEF_APPEAR_FRAME = 9;
    private int timeAppearFrame = DEF_APPEAR_FRAME;
    private int timeTotalFrame = 21;
    private int marginLeft = 100;
    private int marginRight = 100;
    private float preScale = 1.0f;
    /**
     * Start and end both default to 1.0, so the two values differ only once a caller sets one of
     * them.
     */
    private float curScaleStart = 1.0f;
    private float curScaleEnd = 1.0f;
    private boolean curScaleOverShot = false;
    private ShotImageTextStyle textStyle;
    /**
     * curScaleType is an int defaulting to 0, while rotateType below is a float defaulting to 0.
     */
    private int curScaleType = 0;
    private float rotateType = 0;
    /**
     * The default is -1, not 0, so a caller can tell an unset value from an explicit 0.
     */
    private int rotate3DType = -1;
    private boolean hasAlphaAppear = false;
    /**
     * This flag starts true; every other direction flag in the class starts false.
     */
    private boolean isCurAppearBottomToTop = true;
    private boolean isMoveFromRightToLeft = false;
    private boolean isAppearFromLeftToRight = false;
    private boolean isRollIn = false;
    private boolean isTxtSizeAutoAdpter = true;
    private String borderColor;
    /**
     * The default is -1 and is returned unchanged until set; this class does not compare it with
     * txtSize.
     */
    private int minTextSize = -1;
    private boolean isTxtAppearOneByOne = false;

    public float getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(float txtSize) {
        this.txtSize = txtSize;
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

    public int getTimeTotalFrame() {
        return timeTotalFrame;
    }

    public void setTimeTotalFrame(int timeTotalFrame) {
        this.timeTotalFrame = timeTotalFrame;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public float getPreScale() {
        return preScale;
    }

    public void setPreScale(float preScale) {
        this.preScale = preScale;
    }

    public float getCurScaleStart() {
        return curScaleStart;
    }

    public void setCurScaleStart(float curScaleStart) {
        this.curScaleStart = curScaleStart;
    }

    public float getCurScaleEnd() {
        return curScaleEnd;
    }

    public void setCurScaleEnd(float curScaleEnd) {
        this.curScaleEnd = curScaleEnd;
    }

    public boolean isCurScaleOverShot() {
        return curScaleOverShot;
    }

    public int getCurScaleType() {
        return curScaleType;
    }

    public void setCurScaleType(int curScaleType) {
        this.curScaleType = curScaleType;
    }

    public float getRotateType() {
        return rotateType;
    }

    public void setRotateType(float rotateType) {
        this.rotateType = rotateType;
    }

    /**
     * This writes preScale, the same field as setPreScale. The int is widened, so setScale(2)
     * gives preScale 2.0, and a fractional scale such as 1.5 needs setPreScale.
     */
    public void setScale(int scale) {
        this.preScale = scale;
    }

    public boolean isHasAlphaAppear() {
        return hasAlphaAppear;
    }

    public void setHasAlphaAppear(boolean hasAlphaAppear) {
        this.hasAlphaAppear = hasAlphaAppear;
    }

    /**
     * Same effect as setCurAppearBottomToTop below: both write isCurAppearBottomToTop, and the
     * later call wins.
     */
    public void setIsCurAppearBottomToTop(boolean isCurAppearBottomToTop) {
        this.isCurAppearBottomToTop = isCurAppearBottomToTop;
    }

    public void setCurAppearBottomToTop(boolean curAppearBottomToTop) {
        isCurAppearBottomToTop = curAppearBottomToTop;
    }

    public boolean isCurAppearBottomToTop() {
        return isCurAppearBottomToTop;
    }

    public boolean isMoveFromRightToLeft() {
        return isMoveFromRightToLeft;
    }

    public void setMoveFromRightToLeft(boolean moveFromRightToLeft) {
        isMoveFromRightToLeft = moveFromRightToLeft;
    }

    public boolean isAppearFromLeftToRight() {
        return isAppearFromLeftToRight;
    }

    public void setAppearFromLeftToRight(boolean appearFromLeftToRight) {
        isAppearFromLeftToRight = appearFromLeftToRight;
    }

    public boolean isRollIn() {
        return isRollIn;
    }

    public void setRollIn(boolean rollIn) {
        isRollIn = rollIn;
    }

    public int getRotate3DType() {
        return rotate3DType;
    }

    public void setRotate3DType(int rotate3DType) {
        this.rotate3DType = rotate3DType;
    }


    public boolean isTxtSizeAutoAdpter() {
        return isTxtSizeAutoAdpter;
    }

    public void setTxtSizeAutoAdpter(boolean txtSizeAutoAdpter) {
        isTxtSizeAutoAdpter = txtSizeAutoAdpter;
    }

    public String getDrawTxt() {
        return drawTxt;
    }

    public void setDrawTxt(String drawTxt) {
        this.drawTxt = drawTxt;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getTxtIndex() {
        return txtIndex;
    }

    public void setTxtIndex(int txtIndex) {
        this.txtIndex = txtIndex;
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * This is the setter for the flag that isCurScaleOverShot reads; it defaults to false.
     */
    public void setCurScaleOverShot(boolean curScaleOverShot) {
        this.curScaleOverShot = curScaleOverShot;
    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * The reference is stored as given and is null until set, so readers of getTextStyle must
     * handle null.
     */
    public void setTextStyle(ShotImageTextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public boolean isTxtAppearOneByOne() {
        return isTxtAppearOneByOne;
    }

    public void setTxtAppearOneByOne(boolean txtAppearOneByOne) {
        isTxtAppearOneByOne = txtAppearOneByOne;
    }
}
