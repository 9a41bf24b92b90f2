/*
 * Callback that receives a changed data list and an extra object.
 */
package com.valtara.timeline.listener;

import java.util.List;

public interface DataChangeListener {
    void onDataChanged(List data, Object extra);
}
