package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for Qiniu Pili streaming's ScreenSetting (com.qiniu.pili.droid.streaming): the size and
 * density of the captured screen.
 */
public class ScreenSetting {

    private int width;
    private int height;
    private int dpi;

    public ScreenSetting setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ScreenSetting setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }
}
