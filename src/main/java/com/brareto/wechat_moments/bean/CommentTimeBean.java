/*
 * Holds one timed comment entry: when it starts showing, when it hides, an optional bitmap and an
 * int type, all mutable through setters.
 */
package com.brareto.wechat_moments.bean;

import android.graphics.Bitmap;

/**
 * 评论消息显示或隐藏的时间点
 */
public class CommentTimeBean {
    private long showTime;//消息从什么时候开始显示
    private long hideTime;//消息在什么时候消失
    private Bitmap bitmap;//消息的截图
    /**
     * Stays 0 when either constructor without a type argument is used.
     */
    private int type;

    public CommentTimeBean(long showTime, long hideTime, Bitmap bitmap) {
        this.showTime = showTime;
        this.hideTime = hideTime;
        this.bitmap = bitmap;
    }

    public CommentTimeBean(long showTime, long hideTime, Bitmap bitmap, int type) {
        this.showTime = showTime;
        this.hideTime = hideTime;
        this.bitmap = bitmap;
        this.type = type;
    }

    /**
     * Leaves bitmap null and type 0, so callers must set the bitmap or check it for null before
     * drawing.
     */
    public CommentTimeBean(long showTime, long hideTime) {
        this.showTime = showTime;
        this.hideTime = hideTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getHideTime() {
        return hideTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHideTime(long hideTime) {
        this.hideTime = hideTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
