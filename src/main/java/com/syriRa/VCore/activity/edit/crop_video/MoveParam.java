/*
 * Holds a switch for the movement effect and its start and end rectangles; EditTrackFragment fills
 * them on confirm and clears them on clear.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * <p>
 * 图片移动画中参数
 * </p>
 */
public class MoveParam implements Serializable{
    private boolean isOpenMoveAni=false;
    private RectF moveStartRectF; //开始位置
    private RectF moveEndRectF; //移动到的位置

    /**
     * True only when the switch is on and both rects are set; after EditTrackFragment's clear the
     * switch is off and both rects are null, so this returns false.
     */
    public boolean checkSupportMove() {
        return isOpenMoveAni && moveEndRectF != null && moveStartRectF != null;
    }

    public RectF getMoveEndRectF() {
        return moveEndRectF;
    }

    public RectF getMoveStartRectF() {
        return moveStartRectF;
    }

    public boolean isOpenMoveAni() {
        return isOpenMoveAni;
    }

    public void setMoveEndRectF(RectF moveEndRectF) {
        this.moveEndRectF = moveEndRectF;
    }

    public void setMoveStartRectF(RectF moveStartRectF) {
        this.moveStartRectF = moveStartRectF;
    }

    public void setOpenMoveAni(boolean openMoveAni) {
        isOpenMoveAni = openMoveAni;
    }
}
