/*
 * Shows a two-action popup above an anchor view, with one button running a delete listener and the
 * other a copy listener. Each button runs its listener only when one was given and always
 * dismisses the popup afterwards.
 */
package com.brareto.animation_video.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brareto.animation_video.R;
import com.brareto.utils_standard.util.DensityUtil;

/**
 * 场景菜单浮窗
 * */
public class SceneMenuPopup {
    public static void showMenu(View anchor, LayoutInflater layoutInflater, View.OnClickListener delCallback,
                                final View.OnClickListener copyCallback) {
        // Fixed 150 × 100 dp size; the height is reused below to lift the popup above the anchor.
        int width = DensityUtil.dp2px(150.0F), height = DensityUtil.dp2px(100.0F);
        View view = layoutInflater.inflate(R.layout.anim_video_dialog_scene_menu, null, false);
        //创建悬浮弹窗
        PopupWindow popupWindow = new PopupWindow(view, width, height);
        view.findViewById(R.id.delete).setOnClickListener(v -> {
            if (delCallback != null) {
                delCallback.onClick(v);
            }
            popupWindow.dismiss();
        });
        view.findViewById(R.id.copy).setOnClickListener(v -> {
            if (copyCallback != null) {
                copyCallback.onClick(v);
            }
            popupWindow.dismiss();
        });
        // The placement below shifts the popup left by half the anchor's width and up by its own
        // height plus the anchor's, e.g. a 200 px anchor gives an x offset of −100.
        popupWindow.setOutsideTouchable(true);
        //显示位置（按钮上面）
        popupWindow.showAsDropDown(anchor, -anchor.getWidth()/2, -(height + anchor.getHeight()));
    }
}
