/*
 * Holds a default image path and a crop path, with smartCrop choosing between them. The no-arg
 * constructor leaves false and null paths.
 */
package com.valtara.timeline.refactor.bean;

public class SmartCropInfo {
    /**
     * 是否使用人为裁剪
     */
    public boolean smartCrop;
    /**
     * 默认展示图像信息
     */
    public String defaultPath;
    /**
     * 人为裁剪图像信息
     */
    public String cropPath;

    public SmartCropInfo(){

    }

    public SmartCropInfo(boolean smartCrop, String defaultPath, String cropPath) {
        this.smartCrop = smartCrop;
        this.defaultPath = defaultPath;
        this.cropPath = cropPath;
    }
}
