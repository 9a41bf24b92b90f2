/*
 * Holds a time progress bar's placement and its ProgressBarItem assets. The constructor copies
 * from a ProgressBarItem, and genProgressBarItem builds a new one back from the stored duration,
 * images and id.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.syriRa.VCore.entity.ProgressBarItem;

import java.io.Serializable;

/**
 * 时间进度条数据结构
 */
public class TimeProgress implements Serializable {

    public double width;
    public double height;
    public double pointX;
    public double pointY;
    public double rotating;//旋转角度
    public double scale;//放大

    public String mId;
    public String tag;
    public String title;
    public String tagName;

    public double pointDuration;//时长

    public String bgImage;//背景图片
    public String maskImage;//遮罩图片
    public String canvasImage;//画布图片
    public String pointImage;//点图片

    /**
     * tag, title and tagName are not set here and stay null.
     */
    public TimeProgress(double rotating, double width, double height, double pointX,
                        double pointY,double scale, ProgressBarItem progressBarItem) {
        this.rotating = rotating;
        this.width = width;
        this.height = height;
        this.pointX = pointX;
        this.pointY = pointY;
        this.scale = scale;
        // The duration is kept as a double and written back as text through Double.toString, so a
        // duration of 3 returns as "3.0".
        this.pointDuration = progressBarItem.getDuration();
        this.bgImage = progressBarItem.getBg_img();
        this.maskImage = progressBarItem.getMask_img();
        this.canvasImage = progressBarItem.getCanvas_img();
        this.pointImage = progressBarItem.getPoint();
        this.mId = progressBarItem.getId();
    }

    public ProgressBarItem genProgressBarItem() {
        // Only the duration, images and id go back; geometry, rotation and scale stay on this
        // object.
        ProgressBarItem progressBarItem = new ProgressBarItem();
        progressBarItem.setDuration(Double.toString(pointDuration));
        progressBarItem.setBg_img(bgImage);
        progressBarItem.setMask_img(maskImage);
        progressBarItem.setCanvas_img(canvasImage);
        progressBarItem.setPoint(pointImage);
        progressBarItem.setId(mId);
        return progressBarItem;
    }

}
