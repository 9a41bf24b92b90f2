package com.valtara.timeline.widget.popwindows;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup whose views report taps to an OnViewClickListener.
 */
public class CustomPopWindow extends PopupWindow {

    public interface OnViewClickListener {
        void onViewClick(CustomPopWindow window, View view);
    }
}
