package com.syriRa.VCore.activity.phantom3d.k;

import android.view.MotionEvent;

/**
 * Gesture detector for rotation events.
 *
 *
 * Provide the {@link RotateGestureDetector.OnRotateListener}.
 *
 * @see MotionEvent
 */
public class RotateGestureDetector {

    /**
     * The listener for receiving notifications when rotation events happen.
     * To implement this interface override {@link #onRotate} which will be
     * called when the rotation is occurring.
     */
    public interface OnRotateListener {
        /**
         * Called when the rotation is in progress. The appropriate action to
         * take is up to the listener.
         *
         * @param detector
         *            The detector reporting the event - use this to retrieve
         *            extended info about event state.
         * @return Whether or not the event was handled; the detector ignores
         *         this value.
         */
        boolean onRotate(RotateGestureDetector detector);

    }

    /**
     * A convenience class to extend when you only want to listen for a subset
     * of rotation events. This implements all methods in the
     * {@link RotateGestureDetector.OnRotateListener} but does nothing.
     */
    public static class NoOpRotateListener implements
            OnRotateListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    /**
     * May be null, in which case moves are tracked but nothing is reported.
     */
    private final OnRotateListener listener;
    private int firstPointerIndex;
    private int secondPointerIndex;
    private float pointerOneX;
    private float pointerOneY;
    private float pointerTwoX;
    private float pointerTwoY;
    private boolean firstMove;
    private float rotationDelta;

    /**
     * Creates a RotateGestureDetector with the specified listener.
     *
     * @param listener
     *            the listener invoked for all the callbacks, may be null.
     */
    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
        // -1 means "no pointer". ACTION_MOVE does nothing until both indices are set.
        firstPointerIndex = -1;
        secondPointerIndex = -1;
    }

    /**
     * Computes the change of angle between the line through the first pair of
     * points and the line through the second pair of points.
     */
    private float computeAngle(float x1, float y1, float prevX1, float prevY1,
                               float x2, float y2, float prevX2, float prevY2) {
        // Angle in degrees of the line between the two pointers at the previous move and at this
        // move. Each atan2 result lies in [-180, 180].
        final float prev = (float) Math.toDegrees((float) Math.atan2(y1 - prevY1,
                x1 - prevX1));
        final float current = (float) Math.toDegrees((float) Math.atan2(y2 - prevY2,
                x2 - prevX2));
        return computeDelta(prev, current);
    }

    private float computeDelta(float prev, float current) {
        // Ensure angle change is between -180 and 180
        rotationDelta = (current % 360) - (prev % 360);
        if (rotationDelta < -180f)
            rotationDelta += 360;
        else if (rotationDelta > 180f)
            rotationDelta -= 360;
        // Also stored so the listener can read it through getRotationDelta during onRotate.
        return rotationDelta;
    }

    /**
     * Degrees turned since the previous move. It is 0 on the first move after any pointer goes
     * down.
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    /**
     * @return Whether or not the detector consumed the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerTwoX = event.getX();
                pointerTwoY = event.getY();
                firstPointerIndex = event.findPointerIndex(event.getPointerId(0));
                rotationDelta = 0f;
                firstMove = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // These coordinates are overwritten on the first ACTION_MOVE, which computes no
                // angle, so they never reach the delta.
                pointerOneX = event.getX();
                pointerOneY = event.getY();
                secondPointerIndex = event.findPointerIndex(event.getPointerId(
                        event.getActionIndex()));
                rotationDelta = 0f;
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Consume but do not report if either pointer is missing or the second index is
                // beyond this event's pointer count.
                if (firstPointerIndex == -1 || secondPointerIndex == -1
                        || event.getPointerCount() <= secondPointerIndex)
                    return true;
                // The pointer at firstPointerIndex is kept as "second" and the one at
                // secondPointerIndex as "first". computeAngle gets both pairs in the same order,
                // so the angle stays consistent.
                final float secondPointerX = event.getX(firstPointerIndex);
                final float secondPointerY = event.getY(firstPointerIndex);
                final float firstPointerX = event.getX(secondPointerIndex);
                final float firstPointerY = event.getY(secondPointerIndex);
                // The first move after a pointer goes down only records positions. This stops a
                // jump from stale coordinates being read as rotation.
                if (firstMove) {
                    firstMove = false;
                    rotationDelta = 0f;
                } else {
                    computeAngle(pointerOneX, pointerOneY,
                            pointerTwoX, pointerTwoY, firstPointerX,
                            firstPointerY, secondPointerX, secondPointerY
                    );
                }
                // Called on every valid move, including the first one, which reports 0.
                if (listener != null) {
                    listener.onRotate(this);
                }
                // These become the "previous" positions for the next move.
                pointerOneX = firstPointerX;
                pointerOneY = firstPointerY;
                pointerTwoX = secondPointerX;
                pointerTwoY = secondPointerY;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerIndex = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clears the second index whichever pointer lifted, so rotation stops until a
                // pointer goes down again.
                secondPointerIndex = -1;
                break;

        }
        return true;
    }
}
