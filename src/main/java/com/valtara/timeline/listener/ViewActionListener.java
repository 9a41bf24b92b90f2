/*
 * Callbacks for a touch or a drag that moves between positions.
 */
package com.valtara.timeline.listener;

import android.view.View;

public interface ViewActionListener {
    void onItemTouch(View view, int position);

    void onItemDrag(View view, int fromPosition, int toPosition);
}
