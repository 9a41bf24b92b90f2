/*
 * Shows a full-screen guide dialog with a transparent background, which closes on a tap outside it
 * or on its close image. Tapping close also stores edit_guide_tag as true through SpUtils.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.SpUtils;

public class TxtTimeLineGuideDlg extends DialogFragment {

    @BindView(R.id.iv_guide_close)
    ImageView tvSelect;

    Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style only if it is set before the dialog is created, which
        // is why it is set here in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);

    }

    /**
     * 设置dialog的基本样式参数
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is sized to match the parent, with zero decor padding and a transparent
        // background; the null checks skip this styling when there is no dialog or window.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.CENTER;
                    lp.windowAnimations = R.style.dialog_animation;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }

        // The layout is inflated with no parent, so the root view gets no layout params from a
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_txt_time_guide_dlg, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran, so the guard prevents a null dereference.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.iv_guide_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.iv_guide_close:
                // dismissAllowingStateLoss lets the close go through even after the state has been
                // saved.
                dismissAllowingStateLoss();

                SpUtils.getInstance().put("edit_guide_tag", true);
                break;
            default:
                break;

        }
    }
}
