/*
 * Holds four separate listener lists and broadcasts touch move, scale and rotate events and
 * element location changes to them. Each add skips a listener already in its list, as judged by
 * equals, and each notify calls listeners in the order they were added. clear empties all four
 * lists at once. The lists are ArrayLists walked with for-each, so a listener that adds or removes
 * a listener of the same kind from inside its own callback makes the loop throw
 * ConcurrentModificationException.
 */
package com.valtara.time3d.util;

import java.util.ArrayList;
import java.util.List;

public class GlobalListenerManager {
    public interface ITouchMoveCallback {
        /**
         * 偏移 GL的
         */
        void onTouchMove(float moveXOffset, float moveYOffset, float moveZOffset);
    }

    public interface ITouchScaleCallback {
        void onTouchScale();
    }

    public interface ITouchRotateCallback {
        void onTouchRotate(float x, float y, float z);
    }

    /**
     * Filled by addTouchMoveCallBack and read by notifyOnTouchMove.
     */
    private List<ITouchMoveCallback> mTouchPreviewCallBackList = new ArrayList<>();
    private List<ITouchScaleCallback> mTouchScaleCallBackList = new ArrayList<>();
    private List<ITouchRotateCallback> mTouchRotateCallBackList = new ArrayList<>();

    public interface IDlgElePropertyChange {
        void onLocateChange(boolean isM2Change);
    }

    /**
     * Filled by the IDlgElePropertyChange overload of addCallBack and read by
     * notifyEleLocateChange.
     */
    private List<IDlgElePropertyChange> mElePorpertyChangeList = new ArrayList<>();

    public void addCallBack(IDlgElePropertyChange callBack) {
        if (!mElePorpertyChangeList.contains(callBack)) {
            mElePorpertyChangeList.add(callBack);
        }

    }

    public void addTouchMoveCallBack(ITouchMoveCallback callBack) {
        if (!mTouchPreviewCallBackList.contains(callBack)) {
            mTouchPreviewCallBackList.add(callBack);
        }

    }

    public void addTouchScaleCallBack(ITouchScaleCallback callBack) {
        if (!mTouchScaleCallBackList.contains(callBack)) {
            mTouchScaleCallBackList.add(callBack);
        }

    }

    /**
     * Empties all four lists, including the rotate listeners that have no dedicated remove-all.
     */
    public void clear() {
        mTouchPreviewCallBackList.clear();
        mTouchScaleCallBackList.clear();
        mElePorpertyChangeList.clear();
        mTouchRotateCallBackList.clear();
    }

    public void notifyEleLocateChange(boolean isM2Mode) {
        for (IDlgElePropertyChange callBack : mElePorpertyChangeList) {
            callBack.onLocateChange(isM2Mode);
        }
    }

    public void notifyOnTouchMove(float moveXOffset, float moveYOffset, float moveZOffset) {
        for (ITouchMoveCallback callBack : mTouchPreviewCallBackList) {
            callBack.onTouchMove(moveXOffset, moveYOffset, moveZOffset);
        }
    }

    public void notifyOnTouchRotate(float x, float y, float z) {
        for (ITouchRotateCallback callBack : mTouchRotateCallBackList) {
            callBack.onTouchRotate(x, y, z);
        }
    }

    public void notifyOnTouchScale() {
        for (ITouchScaleCallback callBack : mTouchScaleCallBackList) {
            callBack.onTouchScale();
        }
    }

    /**
     * Removes only the first equal entry; the duplicate check in addCallBack keeps at most one
     * entry per listener.
     */
    public void removeCallBack(IDlgElePropertyChange callBack) {
        mElePorpertyChangeList.remove(callBack);

    }

    public void removeTouchMoveCallBack(ITouchMoveCallback callBack) {
        mTouchPreviewCallBackList.remove(callBack);
    }

    public void removeTouchScaleCallBack(ITouchScaleCallback callBack) {
        mTouchScaleCallBackList.remove(callBack);
    }

    /**
     * Rotate listeners register through this addCallBack overload, which Java chooses by the
     * argument's type; a listener that implements both interfaces makes the call ambiguous unless
     * it is cast.
     */
    public void addCallBack(ITouchRotateCallback onTouchRotateUpListener) {
        if (!mTouchRotateCallBackList.contains(onTouchRotateUpListener)) {
            mTouchRotateCallBackList.add(onTouchRotateUpListener);
        }
    }

    public void removeCallBack(ITouchRotateCallback onTouchRotateUpListener) {
        mTouchRotateCallBackList.remove(onTouchRotateUpListener);
    }
}
