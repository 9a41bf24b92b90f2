/*
 * Turns two-finger touch events into a rotation step in degrees. On each move it compares the line
 * between the two pointers' previous positions with the line between their current positions,
 * stores the signed difference in angle and notifies the listener, which reads it through
 * getRotation. The value is the change since the previous move, not since the gesture began. The
 * first move after either down event reports 0 and only records positions.
 */
package com.syriRa.VCore.activity.sxve.geometry;

import android.view.MotionEvent;

public class RotationGestureDetector {
    public interface OnRotateListener {
        boolean onRotate(RotationGestureDetector rotationDetector);
    }
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    private float angle;
    private final OnRotateListener listener;
    private boolean justStarted;

    private int pointerIndex1;
    private int pointerIndex2;

    public RotationGestureDetector(OnRotateListener listener) {
        this.listener = listener;
        pointerIndex1 = -1;
        pointerIndex2 = -1;
    }


    //utility method, get the angle in degrees between the lines through two pairs of points:
    private float angleBetween(float f1x, float f1y, float f2x, float f2y, float s1x, float s1y, float s2x, float s2y) {
        float x1 = f1x - f2x;
        float x2 = s1x - s2x;

        float y1 = f1y - f2y;
        float y2 = s1y - s2y;

        float angle1 = (float) Math.atan2(y1, x1);
        float angle2 = (float) Math.atan2(y2, x2);

        // The line angles are in degrees, so the result is too. onTouchEvent ignores this return
        // value and relies on normalizedDelta setting angle.
        return normalizedDelta((float) Math.toDegrees(angle1), (float) Math.toDegrees(angle2));
    }

    private float normalizedDelta(float firstAngle, float secondAngle) {
        // Java's % keeps the sign, so the raw difference can lie outside -180..180; e.g. going
        // from 170 to -170 gives -340, which becomes 20.
        angle = (secondAngle % 360.0f) - (firstAngle % 360.0f);
        if (angle < -180.0f) {
            angle += 360.0f;
        } else if (angle > 180.0f) {
            angle -= 360.0f;
        }
        return angle;
    }

    //getter for the angle
    public float getRotation() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                secondX = event.getX();
                secondY = event.getY();
                pointerIndex1 = event.findPointerIndex(event.getPointerId(0));
                angle = 0.0f;
                justStarted = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                firstX = event.getX();
                firstY = event.getY();
                pointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                angle = 0.0f;
                justStarted = true;
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves are ignored until both pointers are tracked and the second index is still
                // inside this event.
                if (pointerIndex1 == -1 || pointerIndex2 == -1 || event.getPointerCount() <= pointerIndex2) {
                    break;
                }

                float newFirstX = event.getX(pointerIndex1);
                float newFirstY = event.getY(pointerIndex1);
                float newSecondX = event.getX(pointerIndex2);
                float newSecondY = event.getY(pointerIndex2);

                if (justStarted) {
                    angle = 0.0f;
                    justStarted = false;
                } else {
                    // Stored first holds the second pointer's old position and stored second holds
                    // the first pointer's, so both lines point from pointer one to pointer two.
                    angleBetween(firstX, firstY, secondX, secondY, newSecondX, newSecondY, newFirstX, newFirstY);
                }

                if (listener != null) {
                    listener.onRotate(this);
                }

                //store previous values
                firstX = newSecondX;
                firstY = newSecondY;
                secondX = newFirstX;
                secondY = newFirstY;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex2 = -1;
                break;
            case MotionEvent.ACTION_UP:
                pointerIndex1 = -1;
                break;
        }

        // Every event is reported as consumed.
        return true;
    }

    public static class NoOpRotateListener implements OnRotateListener {

        @Override
        public boolean onRotate(RotationGestureDetector rotationDetector) {
            return false;
        }
    }
}
