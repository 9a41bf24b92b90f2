/*
 * A popup that shows the inflated tag layout at its wrapped size with a scale animation. It takes
 * no focus and ignores outside touches, so the window beneath keeps input, and its transparent
 * background lets only the layout's own drawing show.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syriRa.VCore.R;

public class TagPopupWindow extends PopupWindow {

    private final View contentView;

    public TagPopupWindow(Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.txt_tag_popup_view, null);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.PopScaleAnimation);
        setFocusable(false);

        setOutsideTouchable(false);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

    }


}
