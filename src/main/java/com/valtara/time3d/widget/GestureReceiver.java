/*
 * Callback contract for long drags as raw MotionEvents, and for long clicks and clicks as offsets.
 */
package com.valtara.time3d.widget;

import android.view.MotionEvent;

public interface GestureReceiver {


    boolean longDragReceive(MotionEvent touchEvent);

    void longClickReceive(float dx, float dy);

    void clickReceive(float dx, float dy, float realDx, float realDy);
}
