/*
 * Callback that receives a tapped view and its list position.
 */
package com.valtara.timeline.fragment.label;

import android.view.View;

public interface OnColorClickListener {

    void onItemClick(View view, int position);
}
