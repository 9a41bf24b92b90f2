/*
 * Callback whose single no-argument method reports a change in the selected time.
 */
package com.valtara.time3d.widget.wheel_time;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
