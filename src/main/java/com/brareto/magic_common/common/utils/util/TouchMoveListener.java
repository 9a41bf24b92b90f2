package com.brareto.magic_common.common.utils.util;

import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.TouchUtils;

/**
 * A touch listener that reports a drag as down, move and stop (through utilcode's TouchUtils).
 * Each callback does nothing and answers true until it is overridden.
 */
public abstract class TouchMoveListener extends TouchUtils.OnTouchUtilsListener {
    @Override
    public boolean onDown(View view, int x, int y, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onMove(View view, int direction, int x, int y, int dx, int dy, int totalX, int totalY, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onStop(View view, int direction, int x, int y, int totalX, int totalY, int vx, int vy, MotionEvent event) {
        return true;
    }
}
