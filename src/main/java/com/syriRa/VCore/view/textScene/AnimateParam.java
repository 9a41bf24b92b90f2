/*
 * Holds the animation settings of one scribe item on top of the inherited title parameters. These
 * are integer codes for its entry, exit, emphasis, move and transition animations, move timing,
 * the hands shown on entry and exit, and uuid strings for related items. The constants define the
 * codes each setting takes. The groups reuse overlapping numbers, so a code means something only
 * next to the field it is stored in. State is plain fields with getters and setters, except
 * getUuid, which creates an id the first time one is requested.
 */
package com.syriRa.VCore.view.textScene;

import android.text.TextUtils;

import com.android.anima.model.TxtTitleParams;
import com.syriRa.VCore.entity.ScribeHand;

import java.util.ArrayList;
import java.util.UUID;

public class AnimateParam extends TxtTitleParams {

    // 手势类型

    // 向左
    public static final int SCRIBE_ENTER_ANI_HAND_LEFT = 0;
    // 向右
    public static final int SCRIBE_ENTER_ANI_HAND_RIGHT = 1;
    // 手绘
    public static final int SCRIBE_ENTER_ANI_HAND_DRAW = 2;
    // 手绘2
    public static final int SCRIBE_ENTER_ANI_HAND_DRAW2 = 3;
    // 无手的效果
    public static final int SCRIBE_ENTER_ANI_NONE = 4;
    // 展开
    public static final int SCRIBE_ENTER_ANI_EXPAND = 6;
    // 收进
    public static final int SCRIBE_ENTER_ANI_SHRINK = 5;
    // 淡入
    public static final int SCRIBE_ENTER_ANI_FADE_IN = 7;

    // 从左到右滑入
    public static final int SCRIBE_ENTER_ANI_LEFT_RIGHT = 8;
    // 从右到左滑入
    public static final int SCRIBE_ENTER_ANI_RIGHT_LEFT = 9;
    // 上到下
    public static final int SCRIBE_ENTER_ANI_TOP_BOTTOM = 10;
    // 从下到上滑入
    public static final int SCRIBE_ENTER_ANI_BOTTOM_TOP = 11;
    // 跳入
    public static final int SCRIBE_ENTER_ANI_BOUNCE_TOP = 12;
    /**
     * Bounce entries for the other three directions, numbered right after the top bounce at 12.
     */
    public static final int SCRIBE_ENTER_ANI_BOUNCE_BOTTOM = 13;
    public static final int SCRIBE_ENTER_ANI_BOUNCE_LEFT = 14;
    public static final int SCRIBE_ENTER_ANI_BOUNCE_RIGHT = 15;

    // 旋转展开
    public static final int SCRIBE_ENTER_ANI_ROTATE_EXPAND = 16;
    // 旋转收进
    public static final int SCRIBE_ENTER_ANI_ROTATE_SHRINK = 17;
    // 旋转淡入
    public static final int SCRIBE_ENTER_ANI_ROTATE_FADE_IN = 18;
    // 反向旋转淡入
    public static final int SCRIBE_ENTER_ANI_ROTATE_REVERSE_FADE_IN = 19;

    // 瞬移 ，左入
    public static final int SCRIBE_ENTER_ANI_MOVE_LEFT = 20;
    // 瞬移，右入
    public static final int SCRIBE_ENTER_ANI_MOVE_RIGHT = 21;
    // 瞬移，上入
    public static final int SCRIBE_ENTER_ANI_MOVE_TOP = 22;
    // 瞬移，下入
    public static final int SCRIBE_ENTER_ANI_MOVE_BOTTOM = 23;
    // 淡入
    public static final int SCRIBE_ENTER_ANI_TXT_FADE_IN = 24;
    // 展开
    public static final int SCRIBE_ENTER_ANI_TXT_EXPAND = 25;
    // ab移动
    public static final int SCRIBE_ENTER_ANI_AB_MOVE = 26;

    // 出场动画
    public static final int SCRIBE_OUT_ANI_NONE = -1;
    // 手出场
    public static final int SCRIBE_OUT_ANI_HAND_LEFT = 0;
    /**
     * Hand exits reuse the numbers 0 to 2 of the hand entries, in the same order.
     */
    public static final int SCRIBE_OUT_ANI_HAND_RIGHT = 1;
    public static final int SCRIBE_OUT_ANI_HAND_DRAW = 2;
    // 直接消失
    public static final int SCRIBE_OUT_ANI_DIRECT_DISAPPEAR = 3;
    // 展开
    public static final int SCRIBE_OUT_ANI_EXPAND = 5;
    // 收进
    public static final int SCRIBE_OUT_ANI_SHRINK = 4;
    // 淡出
    public static final int SCRIBE_OUT_ANI_FADE_OUT = 6;
    // 左右转场
    public static final int SCRIBE_OUT_ANI_LEFT_RIGHT = 7;
    // 右左转场
    public static final int SCRIBE_OUT_ANI_RIGHT_LEFT = 8;
    // 上到下
    public static final int SCRIBE_OUT_ANI_TOP_BOTTOM = 9;
    // 下到上
    public static final int SCRIBE_OUT_ANI_BOTTOM_TOP = 10;
    // 旋转展开
    public static final int SCRIBE_OUT_ANI_ROTATE_EXPAND = 11;
    // 旋转收进
    public static final int SCRIBE_OUT_ANI_ROTATE_SHRINK = 12;
    // 旋转淡出
    public static final int SCRIBE_OUT_ANI_ROTATE_FADE_OUT = 13;
    // 反向旋转淡出
    public static final int SCRIBE_OUT_ANI_ROTATE_REVERSE_FADE_OUT = 14;
    //瞬移 ，左出
    public static final int SCRIBE_OUT_ANI_MOVE_LEFT = 15;
    // 瞬移，右出
    public static final int SCRIBE_OUT_ANI_MOVE_RIGHT = 16;
    // 瞬移，上出
    public static final int SCRIBE_OUT_ANI_MOVE_TOP = 17;
    // 瞬移，下出
    public static final int SCRIBE_OUT_ANI_MOVE_BOTTOM = 18;

    // 强调动画
    // 无
    public static final int SCRIBE_EMPHASIZE_ANI_NONE = -1;
    // A到B动画
    public static final int SCRIBE_EMPHASIZE_ANI_A_TO_B = 0;
    // 推拉展开
    public static final int SCRIBE_EMPHASIZE_ANI_EXTRUSION_EXPANSION = 1;
    // 摇摆
    public static final int SCRIBE_EMPHASIZE_ANI_SWING_LEFT_AND_RIGHT = 2;
    // 钟摆
    public static final int SCRIBE_EMPHASIZE_ANI_PENDULUM = 3;
    // 雨刷
    public static final int SCRIBE_EMPHASIZE_ANI_WIPER = 4;
    // 心跳
    public static final int SCRIBE_EMPHASIZE_ANI_HEARTBEAT = 5;
    // 缩小
    public static final int SCRIBE_EMPHASIZE_ANI_ZOOM = 6;
    // 延伸
    public static final int SCRIBE_EMPHASIZE_ANI_ENLARGE_SPRING = 7;
    // 收进
    public static final int SCRIBE_EMPHASIZE_ANI_NARROW_SPRING = 8;
    // 上下摆动
    public static final int SCRIBE_EMPHASIZE_ANI_UP_DOWN = 9;
    // 闪烁
    public static final int SCRIBE_EMPHASIZE_ANI_TWINKLE = 10;
    // 翻转
    public static final int SCRIBE_EMPHASIZE_ANI_FLIP_HORIZONTALLY = 11;
    // 竖向放大
    public static final int SCRIBE_EMPHASIZE_ANI_VERTICAL = 12;

    // 从左移动
    public static final int MOVE_LEFT_MOVE_IN = 1;
    // 从右移动
    public static final int MOVE_RIGHT_MOVE_IN = 2;
    /**
     * Combined horizontal moves, numbered right after the two single-side horizontal moves at 1
     * and 2.
     */
    public static final int MOVE_LEFT_RIGHT_MOVE_IN = 3;
    public static final int MOVE_RIGHT_LEFT_MOVE_IN = 4;
    // 从上到下
    public static final int MOVE_TOP_MOVE_IN = 5;
    // 从下到上
    public static final int MOVE_BOTTOM_MOVE_IN = 6;
    /**
     * Combined vertical moves, numbered after the single-side vertical moves at 5 and 6.
     */
    public static final int MOVE_TOP_BOTTOM_MOVE_IN = 7;
    public static final int MOVE_BOTTOM_TOP_MOVE_IN = 8;
    // 中间放大
    public static final int MOVE_CENTER_BIG = 9;
    // 中间缩小
    public static final int MOVE_CENTER_SMALL = 10;
    // 画面抖动
    public static final int MOVE_SHAKING = 11;

    // 移动速度
    public static final int MOVE_SPEED_QUICK = 20;
    /**
     * Quick has the smallest value and slow the largest; the default of timeRepeatForMove equals
     * MOVE_SPEED_NORMAL.
     */
    public static final int MOVE_SPEED_NORMAL = 30;
    public static final int MOVE_SPEED_SLOW = 40;

    // 镜头出场动画
    public static final int SCRIBE_LENS_OUT_ANI_NONE = 0;
    /**
     * In this lens exit group 0 means none and directions start at 1, whereas the other exit group
     * uses -1 for none.
     */
    public static final int SCRIBE_LENS_OUT_ANI_LEFT = 1;
    public static final int SCRIBE_LENS_OUT_ANI_RIGHT = 2;
    public static final int SCRIBE_LENS_OUT_ANI_TOP = 3;
    public static final int SCRIBE_LENS_OUT_ANI_BOTTOM = 4;
    /**
     * The last two lens exits pair a scale change with a fade out.
     */
    public static final int SCRIBE_LENS_OUT_ANI_EXPAND_FADE_OUT = 5;
    public static final int SCRIBE_LENS_OUT_ANI_SHRINK_FADE_OUT = 6;

    // 转场类型
    public static final int SCRIBE_TRANS_ANI_1 = 1;
    /**
     * Transition codes run from 1 to 7 with no named zero, while transAniType starts at the int
     * default of 0.
     */
    public static final int SCRIBE_TRANS_ANI_2 =2;
    public static final int SCRIBE_TRANS_ANI_3 = 3;

    public static final int SCRIBE_TRANS_ANI_4 = 4;

    public static final int SCRIBE_TRANS_ANI_5 = 5;

    public static final int SCRIBE_TRANS_ANI_6 = 6;

    public static final int SCRIBE_TRANS_ANI_7 = 7;

    /**
     * Starts at 0, which lies below the MOVE_ codes because they begin at 1.
     */
    private int aniTypeMove = 0;
    /**
     * Defaults to 2, the SCRIBE_ENTER_ANI_HAND_DRAW code, so a new item enters with the
     * hand-drawing effect unless changed.
     */
    private int scribeAniType = 2;
    /**
     * -1 is SCRIBE_EMPHASIZE_ANI_NONE, so a new item has no emphasis animation.
     */
    private int scribeEmphasizeAniType = -1;
    // 拾光镜头转场
    private int transAniType;
    /**
     * 30 equals MOVE_SPEED_NORMAL.
     */
    private int timeRepeatForMove=30;
    private float leftTempTime;
    private float rightTempTime;
    /**
     * -1 is SCRIBE_OUT_ANI_NONE, not the hand exit at 0.
     */
    private int outAniType=-1;
    /**
     * Starts as an empty list rather than null. The getter returns this same list, so a caller
     * that adds to it changes this object.
     */
    private ArrayList<String> preRelateAniUuidList = new ArrayList<>();
    /**
     * Both hand fields stay null until set.
     */
    private ScribeHand scribeEnterHand;
    private ScribeHand scribeOutHand;
    /**
     * Defaults to 0.5.
     */
    private float emphasizeRatio=0.5f;
    private String nextRelateAniUuid;
    private String uuid;

    public int getAniTypeMove() {
        return aniTypeMove;
    }

    public float getEmphasizeRatio() {
        return emphasizeRatio;
    }

    public float getLeftTempTime() {
        return leftTempTime;
    }

    public String getNextRelateAniUuid() {
        return nextRelateAniUuid;
    }

    public int getOutAniType() {
        return outAniType;
    }

    public ArrayList<String> getPreRelateAniUuidList() {
        return preRelateAniUuidList;
    }

    public float getRightTempTime() {
        return rightTempTime;
    }

    public int getScribeAniType() {
        return scribeAniType;
    }

    public int getScribeEmphasizeAniType() {
        return scribeEmphasizeAniType;
    }

    public ScribeHand getScribeEnterHand() {
        return scribeEnterHand;
    }

    public ScribeHand getScribeOutHand() {
        return scribeOutHand;
    }

    public int getTimeRepeatForMove() {
        return timeRepeatForMove;
    }

    public int getTransAniType() {
        return transAniType;
    }

    /**
     * Assigns a random UUID when the field is null or empty and keeps it, so repeated calls return
     * the same id. After setUuid with null or an empty string, the next call generates a new one.
     */
    public String getUuid() {
        if(TextUtils.isEmpty(uuid)){
            uuid=UUID.randomUUID().toString();
        }
        return uuid;
    }

    public void setAniTypeMove(int aniTypeMove) {
        this.aniTypeMove = aniTypeMove;
    }

    public void setEmphasizeRatio(float emphasizeRatio) {
        this.emphasizeRatio = emphasizeRatio;
    }

    public void setLeftTempTime(float leftTempTime) {
        this.leftTempTime = leftTempTime;
    }

    public void setNextRelateAniUuid(String nextRelateAniUuid) {
        this.nextRelateAniUuid = nextRelateAniUuid;
    }

    public void setOutAniType(int outAniType) {
        this.outAniType = outAniType;
    }

    /**
     * Replaces the list reference itself, so a null passed here is later returned unchanged by the
     * getter.
     */
    public void setPreRelateAniUuidList(ArrayList<String> preRelateAniUuidList) {
        this.preRelateAniUuidList = preRelateAniUuidList;
    }

    public void setRightTempTime(float rightTempTime) {
        this.rightTempTime = rightTempTime;
    }

    public void setScribeAniType(int scribeAniType) {
        this.scribeAniType = scribeAniType;
    }

    public void setScribeEmphasizeAniType(int scribeEmphasizeAniType) {
        this.scribeEmphasizeAniType = scribeEmphasizeAniType;
    }

    public void setScribeEnterHand(ScribeHand scribeEnterHand) {
        this.scribeEnterHand = scribeEnterHand;
    }

    public void setScribeOutHand(ScribeHand scribeOutHand) {
        this.scribeOutHand = scribeOutHand;
    }

    public void setTimeRepeatForMove(int timeRepeatForMove) {
        this.timeRepeatForMove = timeRepeatForMove;
    }

    public void setTransAniType(int transAniType) {
        this.transAniType = transAniType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
