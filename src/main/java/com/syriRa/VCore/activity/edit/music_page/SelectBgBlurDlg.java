/*
 * Dialog for choosing a background and its blur. A checkbox and its label toggle blur, a
 * bidirectional seek bar sets transparency, and three rows open an online background list, a
 * single-photo picker or a single-video picker. Every choice is reported by posting a NotifyEvent
 * on EventBus rather than by returning a value. showDialog must be used instead of plain show so
 * that progress, limit and blurChecked are set before onViewCreated applies them.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.various_book.BookBgOnlineActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.BidirectionalSeekBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 模糊处理
 */
public class SelectBgBlurDlg extends BaseDialogFragment {
    /**
     * Initial seek bar position, applied in onViewCreated.
     */
    int progress;
    /**
     * Passed through unchanged to the video picker.
     */
    int limit;
    boolean blurChecked;
    @BindView(R.id.sb_progress)
    BidirectionalSeekBar seekBar;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.cb_dlg_bg_blur)
    CheckBox cbDlgBgBlur;
    @BindView(R.id.tv_dlg_bg_blur)
    TextView tvDlgBgBlur;

    @OnClick(R.id.close)
    public void close() {
        dismissAllowingStateLoss();
    }

    @OnClick({R.id.cb_dlg_bg_blur, R.id.tv_dlg_bg_blur, R.id.ll_book_bg_online, R.id.ll_book_local_photo, R.id.ll_book_local_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_dlg_bg_blur:
            case R.id.tv_dlg_bg_blur:
                // A click on the checkbox has already toggled it, but the label must toggle it by
                // hand, so both paths post the new state.
                if (view.getId() == R.id.tv_dlg_bg_blur) {
                    cbDlgBgBlur.setChecked(!cbDlgBgBlur.isChecked());
                }
                // Posts code 373 with the current checked state under blurValue.
                EventBus.getDefault().post(new NotifyEvent(373).put("blurValue", cbDlgBgBlur.isChecked()));
                break;
            case R.id.ll_book_bg_online:
                // The online list opens without dismissing this dialog, unlike the two local
                // pickers.
                BookBgOnlineActivity.start(getActivity());
                break;
            case R.id.ll_book_local_photo:
                SelectMatissePhotoActivity.startPhotoPick(getActivity(), 1, "请选择书籍视频的背景", new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> selectedPaths) {
                        // Only the first path is used, matching the pick count of 1; code 360
                        // carries a photo path, and 310 below carries a video path.
                        EventBus.getDefault().post(new NotifyEvent(360).put("path", selectedPaths.get(0)));
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        dismissAllowingStateLoss();
                    }
                });
                break;
            case R.id.ll_book_local_video:

                SelectMatisseVideoActivity.startVideoPick(getActivity(), 1, limit, "请选择书籍视频的背景", new SelectMatisseVideoActivity.VideoPickCallback() {
                    @Override
                    public void onVideosSelected(List<String> selectedPaths) {
                        EventBus.getDefault().post(new NotifyEvent(310).put("path", selectedPaths.get(0)));
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        dismissAllowingStateLoss();
                    }
                });
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cbDlgBgBlur.setChecked(blurChecked);
        seekBar.setProgress(progress);


        seekBar.setOnProgressCallBackListener(new BidirectionalSeekBar.CallBackListener() {
            @Override
            public void currentProgress(int i) {
                // Posts code 308 on every progress callback, so listeners see each intermediate
                // value.
                EventBus.getDefault().post(new NotifyEvent(308).put("bgTransparencyProgress", i));
            }
        });
    }

    public void showDialog(FragmentManager manager, String tag, int progress, int limit, boolean blurChecked) {
        // FragmentTransaction commits asynchronously, so the fields assigned after show are in
        // place by the time onViewCreated reads them.
        super.show(manager, tag);
        this.progress = progress;
        this.limit = limit;
        this.blurChecked = blurChecked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_bg_blur;
    }
}
