/*
 * Callback that passes a list of totals and an extra object.
 */
package com.valtara.timeline.listener;

import java.util.List;

public interface TotalNumListener {
    void onTotalNumChangeForActivity(List totals, Object extra);
}
