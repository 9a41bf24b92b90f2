/*
 * Receives timeline scroll updates: position, scroll offset and two time values.
 */
package com.valtara.time3d.base;

public interface ITimeLineScrollListener {

    void onThumbScoll(boolean updateAllPos, int newPos, int scrollerOffset, int allRequiredTime, int outPutTime);

}
