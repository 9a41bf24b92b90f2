/*
 * Callback that reports which view and position were clicked.
 */
package com.valtara.timeline.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
