/*
 * Holds preview width and height, origin width and height, and a left and top offset as plain ints
 * with getters and setters. All start at 0, and nothing here ties the preview size to the origin
 * size, so callers fill every field before use.
 */
package com.brareto.wechat_moments.bean;

public class VideoInfo {
    int previewWidth;
    int previewHeight;
    int origin_width;
    int origin_height;
    int left;
    int top;



    public int getLeft() {
        return left;
    }

    public int getOrigin_height() {
        return origin_height;
    }

    public int getOrigin_width() {
        return origin_width;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getTop() {
        return top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setOrigin_height(int origin_height) {
        this.origin_height = origin_height;
    }

    public void setOrigin_width(int origin_width) {
        this.origin_width = origin_width;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
