/*
 * Dialog holding a beauty-level seek bar. The constructor supplies the window height, the starting
 * progress and the seek listener, and onCreateView applies all three to the dialog window and the
 * seek bar. Each time the dialog closes, it passes false for the navigation bar to StatusBarUtils.
 */
package com.syrira.green_video.panel;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.green_video.R;

/**
 * Height, progress and listener are passed only through the constructor, not through the arguments
 * bundle, so a panel recreated by the fragment manager closes itself.
 */
@SuppressLint("ValidFragment")
public class BeautyFragment extends BaseDialogFragment {
    /**
     * Window height in pixels, as WindowManager.LayoutParams expects.
     */
    private int height;
    private float progress;

    public IndicatorSeekBar seekBar;
    private OnSeekChangeListener seekListener;


    public BeautyFragment(int height, float progress, OnSeekChangeListener seekListener) {
        this.height = height;
        this.progress = progress;
        this.seekListener = seekListener;
    }

    /**
     * Used by the fragment manager when it recreates the panel (rotation, process restore); the
     * constructor's state is gone then, so onCreate closes the panel.
     */
    public BeautyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is null only when the no-argument constructor built the panel.
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws after state has
        // been saved.
        if (seekListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.green_video_popupwindow_shoot_beauty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            ViewGroup.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Overwrites the dialog window's height with the constructor value.
                params.height = height; // 高度
                window.setAttributes((WindowManager.LayoutParams) params);
            }
        }
        ImageView beautyPopupClose = view.findViewById(R.id.beauty_popup_close);
        seekBar = view.findViewById(R.id.beauty_popup_seek_bar);
        // The starting progress is set before the listener is attached, so it does not reach the
        // listener.
        seekBar.setProgress(progress);
        seekBar.setOnSeekChangeListener(seekListener);
        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        StatusBarUtils.setNavBarVisibility(getActivity(), false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
