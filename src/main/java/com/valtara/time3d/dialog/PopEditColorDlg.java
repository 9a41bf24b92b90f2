package com.valtara.time3d.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.fragment.TxtStyleFrament;
import com.valtara.time3d.widget.RoundColorView;

/**
 * Popup under an anchor with a row of preset colours (the text colours); the pre-selected one is
 * ringed, and a tap hands the colour to the listener and closes the popup.
 */
public class PopEditColorDlg extends PopupWindow {

    public PopEditColorDlg(Context context, IColorChangeListener listener) {
        super(new LinearLayout(context), android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout row = (LinearLayout) getContentView();
        row.setBackgroundColor(0xFF2B2D33);
        int size = DensityUtil.dp2px(32);
        int preColor = listener.getPreSelectColor();
        for (String value : TxtStyleFrament.TXT_COLORS) {
            int color = Color.parseColor(value);
            RoundColorView view = new RoundColorView(context);
            view.setColor(color, color == preColor);
            view.setOnClickListener(v -> {
                listener.selectColor(color);
                dismiss();
            });
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
