/*
 * Creates a focusable, wrap-content popup from the help layout. getPopupWindow returns null until
 * build has run, and each build replaces the previous popup.
 */
package com.syriRa.VCore.activity.screen_record.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syriRa.VCore.R;

/**
 * Builds the popup that explains screen recording.
 */
public class HelpPopupBuilder {
    private final Context context;
    private PopupWindow popupWindow;

    public HelpPopupBuilder(Context context) {
        this.context = context;
    }

    public HelpPopupBuilder build() {
        popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.screen_record_popup_help, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, here transparent, together with setOutsideTouchable lets outside
        // touches and back dismiss the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
