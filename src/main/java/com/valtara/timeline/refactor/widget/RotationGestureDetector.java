package com.valtara.timeline.refactor.widget;

import android.view.MotionEvent;

/**
 * Reports two-finger rotation: getAngle is the turn in degrees of the line between the first two
 * pointers since the previous move event (positive clockwise on screen).
 */
public class RotationGestureDetector {

    public static class SimpleOnRotationGestureListener {
        /**
         * Returns whether the turn was used; an unused turn keeps adding up until it is.
         */
        public boolean onRotation(RotationGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotationGestureListener listener;
    private float lastLineAngle;
    private float angle;
    private boolean inProgress;

    public RotationGestureDetector(SimpleOnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    private static float lineAngle(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastLineAngle = lineAngle(event);
                    angle = 0;
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float current = lineAngle(event);
                    angle = current - lastLineAngle;
                    // Crossing the ±180° seam is a small turn, not a full one.
                    if (angle > 180) {
                        angle -= 360;
                    } else if (angle < -180) {
                        angle += 360;
                    }
                    if (listener.onRotation(this)) {
                        lastLineAngle = current;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
            default:
                break;
        }
        return true;
    }
}
