/*
 * Holds a music template's background effect settings and translates between an external animation
 * code and compact internal constants. The constructor maps codes 3, 4, 7, 8, 9, 10 and 11 to the
 * ANIM_MOVE constants 1 to 7 and turns the opacity percentage into a fraction. getAnimType maps
 * the stored constant back to its external code.
 */
package com.syriRa.VCore.entity.draft.music_template;

public class MusicEffectBackground {
    public static final int ANIM_MOVE_NONE = 0; // 无移动
    public static final int ANIM_MOVE_LEFT_RIGHT = 1; //左到右
    public static final int ANIM_MOVE_RIGHT_LEFT = 2; //右到左
    public static final int ANIM_MOVE_TOP_BOTTOM = 3; //上到下
    public static final int ANIM_MOVE_BOTTOM_TOP = 4; //下到上
    public static final int ANIM_MOVE_ZOOM_IN = 5; //变大
    public static final int ANIM_MOVE_ZOOM_OUT = 6; //变小
    public static final int ANIM_MOVE_SHAKING = 7;  // 抖动

    public boolean isFlashOpen; //闪光是否可用
    public boolean isDazzleOpen; //动感是否可用
    public boolean isVideoBack; //背景是视频还是图片 true视频 false图片
    public int zoomType; //动画播放，缩放动画类型 0~7
    public int zoomMode; //动画播放次数
    public double opacityValue; //透明度的值
    public String backgroundPath; //背景路径
    public boolean isVideoOrImage;  // true:视频 false:图片

    /**
     * isVideoBack and isVideoOrImage are not set here, so they stay false until assigned.
     */
    public MusicEffectBackground(boolean isFlashOpen, boolean isDazzleOpen, int zoomType, int zoomMode,
                                 double opacityValue, String backgroundPath) {
        this.isFlashOpen = isFlashOpen;
        this.isDazzleOpen = isDazzleOpen;
        // Any other code, such as 5, becomes ANIM_MOVE_NONE, and getAnimType then returns 0 for
        // it, so such codes do not survive a round trip.
        switch (zoomType) {
            case 3:
                this.zoomType = ANIM_MOVE_LEFT_RIGHT;
                break;
            case 4:
                this.zoomType = ANIM_MOVE_RIGHT_LEFT;
                break;
            case 7:
                this.zoomType = ANIM_MOVE_TOP_BOTTOM;
                break;
            case 8:
                this.zoomType = ANIM_MOVE_BOTTOM_TOP;
                break;
            case 9:
                this.zoomType = ANIM_MOVE_ZOOM_IN;
                break;
            case 10:
                this.zoomType = ANIM_MOVE_ZOOM_OUT;
                break;
            case 11:
                this.zoomType = ANIM_MOVE_SHAKING;
                break;
            default:
                this.zoomType = ANIM_MOVE_NONE;
                break;
        }
        this.zoomMode = zoomMode;
        // Double division keeps the fraction, so an input of 80 is stored as 0.8 and 35 as 0.35.
        this.opacityValue = opacityValue / 100;
        this.backgroundPath = backgroundPath;
    }

    /**
     * Inverse of the constructor's mapping. For example, code 9 is stored as ANIM_MOVE_ZOOM_IN (5)
     * and comes back as 9. A zoomType outside 0 to 7 written directly to the field matches no case
     * and returns the initial 0.
     */
    public int getAnimType() {
        int type = 0;
        switch (zoomType) {
            case ANIM_MOVE_NONE: {
                type = 0;
            }
            break;
            case ANIM_MOVE_LEFT_RIGHT: {
                type = 3;
            }
            break;
            case ANIM_MOVE_RIGHT_LEFT: {
                type = 4;
            }
            break;
            case ANIM_MOVE_TOP_BOTTOM: {
                type = 7;
            }
            break;
            case ANIM_MOVE_BOTTOM_TOP: {
                type = 8;
            }
            break;
            case ANIM_MOVE_ZOOM_IN: {
                type = 9;
            }
            break;
            case ANIM_MOVE_ZOOM_OUT: {
                type = 10;
            }
            break;
            case ANIM_MOVE_SHAKING: {
                type = 11;
            }
            break;
        }
        return type;
    }
}
