/*
 * Resizes a trim bar from either end while a finger drags it: the caller sets the orientation and
 * the starting lastX, then calls move on each touch update. Each call turns the drag since lastX
 * into a pixel offset, snaps it to a nearby point from snaps, clamps it, and writes the new width
 * and X into the target's margin layout params.
 */
package com.valtara.timeline.refactor.widget;

import android.view.View;
import android.view.ViewGroup;

import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

/**
 * 双端裁剪辅助类，提供双端移动和裁剪的吸附
 */
public class DoubleEndMoverHelper {

    private int moveOrientation;
    public static final int ORIENTATION_LEFT_MOVE = 1;   //拖动左边
    public static final int ORIENTATION_RIGHT_MOVE = 2;  //拖动右边
    public static final int ORIENTATION_NONE = 0;        //未定义
    private float lastX;
    private int totalMaxLength;
    public static final int ONE_END_WIDTH = 63;

    public int getMoveOrientation() {
        return moveOrientation;
    }

    public void move(View target, float touchX, int mTargetOffsetX, List<Integer> snaps) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        int offsetX = (int) (touchX - lastX);
        boolean snap = false;//是否发生吸附
        //禁止左右两端相互移动或者重叠
        if (moveOrientation == ORIENTATION_LEFT_MOVE) {
            int realX = (int) (target.getX() + offsetX);
            for (int record : snaps) {
                if (Math.abs(realX - record) < 18) {
                    // Puts the left edge exactly on the snap point: with X at 200, a drag of -20
                    // gives 180, a point at 175 lies within 18, so the offset becomes -25.
                    offsetX = -(int) (target.getX() - record);
                    snap = true;
                    break;
                }
            }
            if (target.getX() + offsetX < 0) {
                offsetX = -(int) target.getX();
            }

            // 126 is twice ONE_END_WIDTH; a shrink past it is cut so the width lands on 126.
            if (params.width - offsetX < 126) {
                offsetX = params.width - 126;
            }
            if (params.width - FlagProgress.SINGLE_END_LENGTH * 2 >= totalMaxLength && offsetX < 0) {
                ToastUtils2.showShort("已经拖到底了");
            } else {
                // Width and X change by opposite amounts, so the right edge stays in place.
                params.width = params.width - offsetX;
                target.setX(target.getX() + offsetX);
            }
        } else if (moveOrientation == ORIENTATION_RIGHT_MOVE) {
            int realX = (int) (target.getX() + mTargetOffsetX + offsetX);
            for (int record : snaps) {
                if (Math.abs(realX - record) < 18) {
                    // Snaps only if the end was already within 18 of the point before this drag;
                    // the offset then carries the end onto it, and otherwise the first close point
                    // stops the search without snapping.
                    if (Math.abs(realX - record - offsetX) < 18) {
                        offsetX = -(realX - record - offsetX);
                        snap = true;
                        break;
                    } else {
                        break;
                    }
                }
            }
            if (params.width - FlagProgress.SINGLE_END_LENGTH * 2 >= totalMaxLength && offsetX > 0) {
                ToastUtils2.showShort("已经拖到底了");
            } else {
                params.width = params.width + offsetX;
                if (params.width < 126) {
                    params.width = 126;
                }
            }
        }

        target.setLayoutParams(params);
        //吸附时保留上次的触摸位置
        if (!snap) {
            // While snapped, the drag keeps accumulating from the pre-snap touch, so the end
            // leaves the point only once the finger moves beyond the snap range.
            lastX = touchX;
        }
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public void setOrientation(int moveOrientation) {
        this.moveOrientation = moveOrientation;
    }

    public void setTotalMaxLength(int totalMaxLength) {
        this.totalMaxLength = totalMaxLength;
    }
}
