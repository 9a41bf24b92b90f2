/*
 * Shows a small two-button popup above an anchor view, horizontally centred on a given screen x.
 * Each button runs its listener only when one was given and always dismisses the popup afterwards.
 */
package com.brareto.animation_video.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.brareto.animation_video.R;
import com.brareto.utils_standard.util.DensityUtil;

public class ExpendBarPopup {
    public static void show(View anchor, int x, View.OnClickListener leftCallback,
                            View.OnClickListener rightCallback) {
        int width = DensityUtil.dp2px(150.0F), height = DensityUtil.dp2px(100.0F);
        // The anchor's context must be an Activity, because the layout inflater is taken from it.
        View view = ((Activity) anchor.getContext()).getLayoutInflater()
                .inflate(R.layout.anim_video_dialog_expend_bar, null, false);
        PopupWindow popupWindow = new PopupWindow(view, width, height);
        view.findViewById(R.id.expendLeft).setOnClickListener(v -> {
            if (leftCallback != null) {
                leftCallback.onClick(v);
            }
            popupWindow.dismiss();
        });
        view.findViewById(R.id.expendRight).setOnClickListener(v -> {
            if (rightCallback != null) {
                rightCallback.onClick(v);
            }
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The x offset is x minus the anchor's screen left minus half the popup width, which
        // centres the popup on x; e.g. width 300 px, anchor at 100 and x 400 gives 150. The y
        // offset lifts it by its own height plus the anchor's, placing it above the anchor.
        popupWindow.showAsDropDown(anchor, x - location[0] - width / 2, -height - anchor.getHeight());
    }
}
