/*
 * Holds the settings for one animated text title: timings and animation type codes for the enter,
 * repeat and exit phases, a manual move path with optional scale and rotation, mask images and
 * dynamic background stickers. Every move coordinate, scale and rotation field starts at the
 * sentinel -Integer.MAX_VALUE, which means not set, and the check methods compare against that
 * sentinel to decide whether a move effect applies. Move editing has two steps: start values are
 * recorded while isCurInMoveStart is true, then setCurInMoveStart(false) also marks the end as
 * set. Each check method returns false unless isSupportMove and isHasSetMoveEnd are both true, and
 * clearMove puts the basic move state back to its starting point.
 */
package com.android.anima.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TxtTitleParams implements Serializable {

    /**
     * Repeat-phase codes run from 1 to 21 and share values with the enter codes below; for
     * example, both REPEAT_JUMP_UP and ENTER_ALPHA are 1, so a bare int does not tell which list
     * it came from.
     */
    public static final int REPEAT_JUMP_UP=1;
    public static final int REPEAT_SWING=2;//摇摆
    public static final int REPEAT_FREQUENCY_MOVE=3;//频繁移动
    public static final int REPEAT_ROTATE_FORWARD=4;//正转
    public static final int REPEAT_ROTATE_REVERSE=5;//反转
    public static final int REPEAT_ROTATE_Y=6;//y轴旋转
    public static final int REPEAT_ROTATE_X=7;//x轴旋转
    public static final int REPEAT_HEART=8;//心跳
    public static final int REPEAT_ZHONG_BAI=9;//钟摆
    public static final int REPEAT_SHOOK=10;//摇晃
    public static final int REPEAT_SHEN_SUO=11;//伸缩
    public static final int REPEAT_CIRCLE=12;//画圆
    public static final int REPEAT_ROLL_LEFT=13;//向左滚
    public static final int REPEAT_WAV=14;//波浪
    public static final int REPEAT_WAV_VER=15;//波浪-纵向
    public static final int REPEAT_XI_PAI=16;//洗牌
    public static final int REPEAT_CHUAN_DI=17;//传递
    public static final int REPEAT_STAND_UP=18;//立起来
    public static final int REPEAT_BIG_MIRROR=19;
    public static final int REPEAT_REVERSE=20;//反转推进
    public static final int REPEAT_SHAKE=21;//摇晃

    //动画无效栏
    public static int getAniNone(){
        return 0;
    }
    //入场动画
    public static int getEnterAlpha(){
        return 1;
    }

    /**
     * Enter-phase codes cover 0x00 to 0x1f with no gaps, but 0x13, 0x14 and 0x15 are declared in
     * reverse order (ENTER_TURN_CARD, ENTER_BRAKE, ENTER_THROW), so look a code up by its value,
     * not by its place in this list.
     */
    public static final int ANI_NONE = 0x00;//无动画
    public static final int ENTER_ALPHA = 0x01;//淡入淡出
    public static final int ENTER_CENTER_BIG = 0x02;//中心放大
    public static final int ENTER_CENTER_SMALL = 0x03;//中心缩小
    public static final int ENTER_LEFT_MOVE_IN = 0x04;//左方移入
    public static final int ENTER_RIGHT_MOVE_IN = 0x05;//右方移入
    public static final int ENTER_TOP_MOVE_IN = 0x06;//上方移入
    public static final int ENTER_BOTTOM_MOVE_IN = 0x07;//下方移入
    public static final int ENTER_LEFT_CUT_IN = 0x08;//左方切入
    public static final int ENTER_RIGHT_CUT_IN = 0x09;//右方切入
    public static final int ENTER_TOP_CUT_IN = 0x0a;//上方切入
    public static final int ENTER_BOTTOM_CUT_IN = 0x0b;//下方切入
    public static final int ENTER_AUTO_IN_ALPHA = 0x0c;//自动进入-淡入淡出
    public static final int ENTER_AUTO_OUT_ALPHA = 0x0d;//自动退出-淡入淡出
    public static final int ENTER_ROTATE_FLY = 0x0e;//蜻蜓点水
    public static final int ENTER_ROTATE_UP = 0x0f;//旋转飞入
    public static final int ENTER_SWING_TAIL_1 = 0x10;//甩尾
    public static final int ENTER_SWING_TAIL_2 = 0x11;//甩尾2
    public static final int ENTER_SWING_TAIL_3 = 0x12;//甩尾3
    public static final int ENTER_THROW = 0x15;//投掷
    public static final int ENTER_BRAKE = 0x14;//极速刹车
    public static final int ENTER_TURN_CARD = 0x13;//翻卡
    public static final int ENTER_FIRE = 0x16;//浴火重生
    public static final int ENTER_BIG_FLEX = 0x17;//超级变大
    public static final int ENTER_ROTATE_FLEX = 0x18;//旋转柔化
    public static final int ENTER_FALL = 0x19;//降临
    public static final int ENTER_FLASH = 0x1a;//电光
    public static final int ENTER_WRITER_1 = 0x1b;//水墨云飞
    public static final int ENTER_WRITER_2 = 0x1c;//逐字闪现
    public static final int ENTER_WRITER_3 = 0x1d;//撒落
    public static final int ENTER_COLLAPSE_1 = 0x1e;//印刷消散
    public static final int ENTER_COLLAPSE_2 = 0x1f;//像素化迷散

    private int palyOrder;

    /**
     * Start and end times of the txtAniType effect; both stay 0 until they are set.
     */
    private float txtAniStartTime;
    private float txtAniEndTime;
    private int txtAniType;

    /**
     * Master switch read by every check method; while it is false they all return false, whatever
     * values are stored.
     */
    private boolean isSupportMove;//是否支持移动

    /**
     * The sentinel -Integer.MAX_VALUE marks a value as not set. Stored in a float it rounds to
     * -2^31, and the checks compare against the same int expression, which Java promotes to float,
     * so the equality still matches.
     */
    private float moveStartX = -Integer.MAX_VALUE;
    private float moveStartY = -Integer.MAX_VALUE;
    private float moveEndX = -Integer.MAX_VALUE;
    private float moveEndY = -Integer.MAX_VALUE;

    /**
     * The percent form of the move path uses the same sentinel, but clearMove does not reset it
     * and no check method reads it.
     */
    private float moveStartXPercent = -Integer.MAX_VALUE;
    private float moveStartYPercent = -Integer.MAX_VALUE;
    private float moveEndXPercent = -Integer.MAX_VALUE;
    private float moveEndYPercent = -Integer.MAX_VALUE;

    private float moveStartScale = -Integer.MAX_VALUE;
    private float moveEndScale = -Integer.MAX_VALUE;

    private float moveStartRotate = -Integer.MAX_VALUE;
    private float moveEndRotate = -Integer.MAX_VALUE;

    /**
     * The emphasize path, scale and rotation are tested by the checkMoveEmphasize methods, which
     * need the same isSupportMove and isHasSetMoveEnd flags as the basic move; clearMove leaves
     * these fields unchanged.
     */
    private float moveEmphasizeStartX = -Integer.MAX_VALUE;
    private float moveEmphasizeStartY = -Integer.MAX_VALUE;
    private float moveEmphasizeEndX = -Integer.MAX_VALUE;
    private float moveEmphasizeEndY = -Integer.MAX_VALUE;

    private float moveEmphasizeStartRotate = -Integer.MAX_VALUE;
    private float moveEmphasizeEndRotate = -Integer.MAX_VALUE;
    private float moveEmphasizeStartScale = -Integer.MAX_VALUE;
    private float moveEmphasizeEndScale = -Integer.MAX_VALUE;

    /**
     * Becomes true when setCurInMoveStart(false) is called and stays true after later
     * setCurInMoveStart(true) calls; only clearMove or setHasSetMoveEnd(false) clears it.
     */
    private boolean isHasSetMoveEnd;
    /**
     * Starts true, and clearMove sets it back to true.
     */
    private boolean isCurInMoveStart = true;

    /**
     * The phase durations default to 0.6, 1.5 and 0.35 and are read back through their getters
     * unchanged.
     */
    private float timeEnter = 0.6f;
    private float timeRepeate = 1.5f;
    private float timeExit = 0.35f;
    /**
     * The enter, repeat and exit types all default to 0, the same value as ANI_NONE.
     */
    private int aniTypeEnter = 0;
    //无动画
    private int aniTypeRepeate = 0;
    private int aniTypeExit = 0;

    private int aniType = 0;
    private int isSelect = 0;
    private int titleOrder = 1;
    private float titleDuring = 5.0f;

    /**
     * The shader mode is set together with the three local image paths through setMaskTxtParams,
     * while the three mask URLs are set separately through setTxtMaskImgUrl.
     */
    private int txtMaskShaderMode = 0;
    private String txtMaskColorsId;
    private String txtMaskImgUrl_1;
    private String txtMaskImgUrl_2;
    private String txtMaskImgUrl_3;

    private String txtMaskImgPath_1;
    private String txtMaskImgPath_2;
    private String txtMaskImgPath_3;

    /**
     * Only a getter is provided, so the code here never changes this value from 1.5.
     */
    private float bgAniWordRatio = 1.5f;//背景动画缩放比例
    private int txtDynamicBgIndex = 0;
    private String txtDynamicBgUrl;//动态字体背景贴纸--单个url
    /**
     * Stays null until setTxtDynamicBgPathList is called. The getter returns the stored list
     * reference itself, so changes a caller makes to it show through here.
     */
    private List<String> txtDynamicBgPathList;//动态字体背景贴纸--路径列表

    public void setMoveStartScale(float moveStartScale) {
        this.moveStartScale = moveStartScale;
    }

    public void setMoveEndScale(float moveEndScale) {
        this.moveEndScale = moveEndScale;
    }

    public float getMoveStartRotate() {
        return moveStartRotate;
    }

    public void setMoveStartRotate(float moveStartRotate) {
        this.moveStartRotate = moveStartRotate;
    }

    public float getMoveEndRotate() {
        return moveEndRotate;
    }

    public void setMoveEndRotate(float moveEndRotate) {
        this.moveEndRotate = moveEndRotate;
    }

    public float getMoveEmphasizeStartX() {
        return moveEmphasizeStartX;
    }

    public void setMoveEmphasizeStartX(float moveEmphasizeStartX) {
        this.moveEmphasizeStartX = moveEmphasizeStartX;
    }

    public float getMoveEmphasizeStartY() {
        return moveEmphasizeStartY;
    }

    public void setMoveEmphasizeStartY(float moveEmphasizeStartY) {
        this.moveEmphasizeStartY = moveEmphasizeStartY;
    }

    public float getMoveEmphasizeStartScale() {
        return moveEmphasizeStartScale;
    }

    public void setMoveEmphasizeStartScale(float moveEmphasizeStartScale) {
        this.moveEmphasizeStartScale = moveEmphasizeStartScale;
    }

    public float getMoveEmphasizeEndScale() {
        return moveEmphasizeEndScale;
    }

    /**
     * Returns true only when both emphasize scales are set and differ. For example, start 1.0 with
     * end 1.5 passes, while start 1.0 with end 1.0, or an end left at the sentinel, fails.
     */
    public boolean checkMoveEmphasizeScaleValid() {
        if (isSupportMove && isHasSetMoveEnd) {
            if (moveEmphasizeEndScale != moveEmphasizeStartScale && moveEmphasizeEndScale != -Integer.MAX_VALUE && moveEmphasizeStartScale != -Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    public void setMoveEmphasizeEndScale(float moveEmphasizeEndScale) {
        this.moveEmphasizeEndScale = moveEmphasizeEndScale;
    }

    public float getMoveEmphasizeEndRotate() {
        return moveEmphasizeEndRotate;
    }

    public float getMoveEmphasizeStartRotate() {
        return moveEmphasizeStartRotate;
    }

    public void setMoveEmphasizeStartRotate(float moveEmphasizeStartRotate) {
        this.moveEmphasizeStartRotate = moveEmphasizeStartRotate;
    }

    public void setMoveEmphasizeEndRotate(float moveEmphasizeEndRotate) {
        this.moveEmphasizeEndRotate = moveEmphasizeEndRotate;
    }

    /**
     * Applies the same rule as checkMoveEmphasizeScaleValid to the emphasize start and end
     * rotation.
     */
    public boolean checkMoveEmphasizeRotateValid() {
        if (isSupportMove && isHasSetMoveEnd) {
            if (moveEmphasizeEndRotate != moveEmphasizeStartRotate && moveEmphasizeEndRotate != -Integer.MAX_VALUE && moveEmphasizeStartRotate != -Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when moving is enabled, the end is marked set, and both scales are set and differ, as
     * in 1.0 to 2.0. Equal scales mean no scale change, so the result is false.
     */
    public boolean checkMoveScaleValid() {
        if (isSupportMove && isHasSetMoveEnd) {
            if (moveEndScale != moveStartScale && moveEndScale != -Integer.MAX_VALUE && moveStartScale != -Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rotation counterpart of checkMoveScaleValid: start 0 with end 90 passes, while start 90 with
     * end 90 does not.
     */
    public boolean checkMoveRotateValid() {
        if (isSupportMove && isHasSetMoveEnd) {
            if (moveStartRotate != moveEndRotate && moveEndRotate != -Integer.MAX_VALUE && moveStartRotate != -Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    public float getMoveStartScale() {
        return moveStartScale;
    }

    public float getMoveEndScale() {
        return moveEndScale;
    }

    /**
     * Sets the shader mode and the three local mask paths in one call; the mask URLs and the
     * colors id keep their values.
     */
    public void setMaskTxtParams(int txtMaskShaderMode, String txtMaskImgPath_1, String txtMaskImgPath_2, String txtMaskImgPath_3) {
        this.txtMaskShaderMode = txtMaskShaderMode;
        this.txtMaskImgPath_1 = txtMaskImgPath_1;
        this.txtMaskImgPath_2 = txtMaskImgPath_2;
        this.txtMaskImgPath_3 = txtMaskImgPath_3;
    }

    public boolean isCurInMoveStart() {
        return isCurInMoveStart;
    }

    /**
     * Passing false also sets isHasSetMoveEnd, so the end counts as set even if no end coordinate
     * was stored; passing true does not clear that flag.
     */
    public void setCurInMoveStart(boolean curInMoveStart) {
        if (!curInMoveStart) {
            isHasSetMoveEnd = true;
        }
        isCurInMoveStart = curInMoveStart;
    }

    public boolean isSupportMove() {
        return isSupportMove;
    }

    public boolean isHasSetMoveEnd() {
        return isHasSetMoveEnd;
    }

    /**
     * Resets the start and end position, scale and rotation to the sentinel and returns the flags
     * to start mode with no end set. isSupportMove, the percent fields and all emphasize fields
     * keep their values.
     */
    public void clearMove() {
        moveStartX = -Integer.MAX_VALUE;
        moveStartY = -Integer.MAX_VALUE;

        moveEndY = -Integer.MAX_VALUE;
        moveEndX = -Integer.MAX_VALUE;
        moveStartScale = -Integer.MAX_VALUE;
        moveEndScale = -Integer.MAX_VALUE;
        moveStartRotate = -Integer.MAX_VALUE;
        moveEndRotate = -Integer.MAX_VALUE;
        isHasSetMoveEnd = false;
        isCurInMoveStart = true;
    }

    /**
     * Sets the end flag directly, without going through setCurInMoveStart.
     */
    public void setHasSetMoveEnd(boolean hasSetMoveEnd) {
        isHasSetMoveEnd = hasSetMoveEnd;
    }

    /**
     * Rejects only when both end coordinates are still unset, so one set end axis is enough. For
     * example, start (10, 20) with end (10, sentinel) passes because the Y values differ, while
     * start (10, 20) with end (10, 20) fails as a zero-length move.
     */
    public boolean checkMoveXYValid() {
        if (isSupportMove && isHasSetMoveEnd) {
            if (moveEndX == -Integer.MAX_VALUE && moveEndY == -Integer.MAX_VALUE) {
                return false;
            }
            if (moveStartX == moveEndX && moveStartY == moveEndY) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same logic as checkMoveXYValid, applied to the emphasize coordinates.
     */
    public boolean checkMoveEmphasizeXYValid() {
        if (isSupportMove && isHasSetMoveEnd) {
            if (moveEmphasizeEndX == -Integer.MAX_VALUE && moveEmphasizeEndY == -Integer.MAX_VALUE) {
                return false;
            }
            if (moveEmphasizeStartX == moveEmphasizeEndX && moveEmphasizeStartY == moveEmphasizeEndY) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setSupportMove(boolean supportMove) {
        isSupportMove = supportMove;
    }

    public float getMoveStartX() {
        return moveStartX;
    }

    public void setMoveStartX(float moveStartX) {
        this.moveStartX = moveStartX;
    }

    public float getMoveStartY() {
        return moveStartY;
    }

    public void setMoveStartY(float moveStartY) {
        this.moveStartY = moveStartY;
    }

    public float getMoveEndX() {
        return moveEndX;
    }

    public void setMoveEndX(float moveEndX) {
        this.moveEndX = moveEndX;
    }

    public float getMoveEndY() {
        return moveEndY;
    }

    public void setMoveEndY(float moveEndY) {
        this.moveEndY = moveEndY;
    }

    public float getMoveEmphasizeEndX() {
        return moveEmphasizeEndX;
    }

    public void setMoveEmphasizeEndX(float moveEmphasizeEndX) {
        this.moveEmphasizeEndX = moveEmphasizeEndX;
    }

    public float getMoveEmphasizeEndY() {
        return moveEmphasizeEndY;
    }

    public void setMoveEmphasizeEndY(float moveEmphasizeEndY) {
        this.moveEmphasizeEndY = moveEmphasizeEndY;
    }

    public float getMoveStartXPercent() {
        return moveStartXPercent;
    }

    public void setMoveStartXPercent(float moveStartXPercent) {
        this.moveStartXPercent = moveStartXPercent;
    }

    public float getMoveStartYPercent() {
        return moveStartYPercent;
    }

    public void setMoveStartYPercent(float moveStartYPercent) {
        this.moveStartYPercent = moveStartYPercent;
    }

    public float getMoveEndXPercent() {
        return moveEndXPercent;
    }

    public void setMoveEndXPercent(float moveEndXPercent) {
        this.moveEndXPercent = moveEndXPercent;
    }

    public float getMoveEndYPercent() {
        return moveEndYPercent;
    }

    public void setMoveEndYPercent(float moveEndYPercent) {
        this.moveEndYPercent = moveEndYPercent;
    }

    public int getAniType() {
        return aniType;
    }

    public void setAniType(int aniType) {
        this.aniType = aniType;
    }

    public int getTitleOrder() {
        return titleOrder;
    }

    public void setTitleOrder(int titleOrder) {
        this.titleOrder = titleOrder;
    }

    public float getTitleDuring() {
        return titleDuring;
    }

    public void setTitleDuring(float titleDuring) {
        this.titleDuring = titleDuring;
    }

    public int getPalyOrder() {
        return palyOrder;
    }

    public void setPalyOrder(int palyOrder) {
        this.palyOrder = palyOrder;
    }

    public int getTxtAniType() {
        return txtAniType;
    }

    public void setTxtAniType(int algoType) {
        this.txtAniType = algoType;
    }

    public float getTxtAniStartTime() {
        return txtAniStartTime;
    }

    public void setTxtAniStartTime(float txtAniStartTime) {
        this.txtAniStartTime = txtAniStartTime;
    }

    public float getTxtAniEndTime() {
        return txtAniEndTime;
    }

    public void setTxtAniEndTime(float txtAniEndTime) {
        this.txtAniEndTime = txtAniEndTime;
    }

    public float getTimeEnter() {
        return timeEnter;
    }

    public void setTimeEnter(float timeEnter) {
        this.timeEnter = timeEnter;
    }

    public float getTimeRepeate() {
        return timeRepeate;
    }

    public void setTimeRepeate(float timeRepeate) {
        this.timeRepeate = timeRepeate;
    }

    public float getTimeExit() {
        return timeExit;
    }

    public void setTimeExit(float timeExit) {
        this.timeExit = timeExit;
    }

    public int getAniTypeEnter() {
        return aniTypeEnter;
    }

    public void setAniTypeEnter(int aniTypeEnter) {
        this.aniTypeEnter = aniTypeEnter;
    }

    public int getAniTypeRepeate() {
        return aniTypeRepeate;
    }

    public void setAniTypeRepeate(int aniTypeRepeate) {
        this.aniTypeRepeate = aniTypeRepeate;
    }

    public int getAniTypeExit() {
        return aniTypeExit;
    }

    public void setAniTypeExit(int aniTypeExit) {
        this.aniTypeExit = aniTypeExit;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int select) {
        isSelect = select;
    }

    public int getTxtMaskShaderMode() {
        return txtMaskShaderMode;
    }

    public String getTxtMaskColorsId() {
        return txtMaskColorsId;
    }

    public void setTxtMaskColorsId(String txtMaskColorsId) {
        this.txtMaskColorsId = txtMaskColorsId;
    }

    public String getTxtMaskImgPath_1() {
        return txtMaskImgPath_1;
    }

    public void setTxtMaskImgPath_1(String txtMaskImgPath_1) {
        this.txtMaskImgPath_1 = txtMaskImgPath_1;
    }

    public String getTxtMaskImgPath_2() {
        return txtMaskImgPath_2;
    }

    public void setTxtMaskImgPath_2(String txtMaskImgPath_2) {
        this.txtMaskImgPath_2 = txtMaskImgPath_2;
    }

    public String getTxtMaskImgPath_3() {
        return txtMaskImgPath_3;
    }

    public void setTxtMaskImgPath_3(String txtMaskImgPath_3) {
        this.txtMaskImgPath_3 = txtMaskImgPath_3;
    }

    /**
     * Builds a new list on each call holding the non-null mask URLs in the order 1, 2, 3. With
     * only URLs 2 and 3 set the result has two items, and with none set it is empty rather than
     * null.
     */
    public List<String> getTxtMaskImgUrl() {
        List<String> imgUrlList = new ArrayList<>();
        if (this.txtMaskImgUrl_1 != null) {
            imgUrlList.add(this.txtMaskImgUrl_1);
        }
        if (this.txtMaskImgUrl_2 != null) {
            imgUrlList.add(this.txtMaskImgUrl_2);
        }
        if (this.txtMaskImgUrl_3 != null) {
            imgUrlList.add(this.txtMaskImgUrl_3);
        }
        return imgUrlList;
    }

    /**
     * Replaces all three URLs at once; passing null for one leaves it out of the list that
     * getTxtMaskImgUrl returns.
     */
    public void setTxtMaskImgUrl(String txtMaskImgUrl_1, String txtMaskImgUrl_2, String txtMaskImgUrl_3) {
        this.txtMaskImgUrl_1 = txtMaskImgUrl_1;
        this.txtMaskImgUrl_2 = txtMaskImgUrl_2;
        this.txtMaskImgUrl_3 = txtMaskImgUrl_3;
    }

    public float getBgAniWordRatio() {
        return bgAniWordRatio;
    }

    public int getTxtDynamicBgIndex() {
        return txtDynamicBgIndex;
    }

    public void setTxtDynamicBgIndex(int txtDynamicBgIndex) {
        this.txtDynamicBgIndex = txtDynamicBgIndex;
    }

    public String getTxtDynamicBgUrl() {
        return txtDynamicBgUrl;
    }

    public void setTxtDynamicBgUrl(String txtDynamicBgUrl) {
        this.txtDynamicBgUrl = txtDynamicBgUrl;
    }

    /**
     * Returns null if no list was ever set.
     */
    public List<String> getTxtDynamicBgPathList() {
        return txtDynamicBgPathList;
    }

    public void setTxtDynamicBgPathList(List<String> txtDynamicBgPathList) {
        this.txtDynamicBgPathList = txtDynamicBgPathList;
    }
}
