/*
 * Shows a dialog where the user picks a background for a book video from one of three sources:
 * online, one local photo or one local video. The dialog also holds a seek bar that sets
 * background transparency. Each choice is posted as a NotifyEvent on the default EventBus: code
 * 360 carries a photo path, 310 a video path and 308 a transparency progress. The dialog dismisses
 * itself after a photo or video pick or a cancelled pick. Callers open it with showWithProgress or
 * showWithProgressVisibility, which store the values onViewCreated later reads.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.BidirectionalSeekBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择书静背景
 */

public class SelectBookBgDlg extends BaseDialogFragment {
    @BindView(R.id.sb_progress)
    BidirectionalSeekBar seekBar;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    /**
     * Defaults to true, so the progress row is hidden only when showWithProgressVisibility passes
     * false.
     */
    boolean showProgressBar = true;

    /**
     * Initial seek bar position; maxDuration is passed to the video picker as its duration limit.
     */
    int progress;
    int maxDuration;

    @OnClick(R.id.close)
    public void close() {
        // dismissAllowingStateLoss does not throw when the host state is already saved, for
        // example after the app went to the background.
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_book_bg;
    }

    @OnClick({R.id.ll_book_bg_online, R.id.ll_book_local_photo, R.id.ll_book_local_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_book_bg_online:
                //start online
                BookBgOnlineActivity.start(getActivity());
                break;
            case R.id.ll_book_local_photo:
                //matisse

                SelectMatissePhotoActivity.startPhotoPick(getActivity(), 1, "请选择书籍视频的背景", new SelectMatissePhotoActivity.PhotoPickCallback() {

                    @Override
                    public void onPhotosSelected(List<String> paths) {
                        // The picker is asked for exactly one item, so only the first path is
                        // posted before the dialog closes.
                        EventBus.getDefault().post(new NotifyEvent(360).put("path", paths.get(0)));
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        dismissAllowingStateLoss();
                    }
                });
                break;
            case R.id.ll_book_local_video:
                //matisse
                SelectMatisseVideoActivity.startVideoPick(getActivity(), 1, maxDuration, "请选择书籍视频的背景", new SelectMatisseVideoActivity.VideoPickCallback() {

                    @Override
                    public void onVideosSelected(List<String> paths) {
                        EventBus.getDefault().post(new NotifyEvent(310).put("path", paths.get(0)));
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
        // When the flag is false the whole progress row is removed from the layout.
        if (!showProgressBar) {
            llProgress.setVisibility(View.GONE);
        }

        seekBar.setProgress(progress);
        // The listener posts on every change, so listeners get the transparency live while the
        // user drags, not only on release.
        seekBar.setOnProgressCallBackListener(new BidirectionalSeekBar.CallBackListener() {
            @Override
            public void currentProgress(int progress) {
                //实时透明度
                EventBus.getDefault().post(new NotifyEvent(308).put("bgTransparencyProgress", progress));
            }
        });
    }

    public void showWithProgress(FragmentManager fm, String tag, int progress, int maxDur) {
        // The fields are assigned after show(). This still works because show() commits the
        // transaction asynchronously, so onViewCreated runs after the assignments.
        super.show(fm, tag);
        this.progress = progress;
        maxDuration = maxDur;
    }

    public void showWithProgressVisibility(FragmentManager fm, String tag, int progress, int maxDur, boolean showProgressBar) {
        super.show(fm, tag);
        this.progress = progress;
        maxDuration = maxDur;
        this.showProgressBar = showProgressBar;
    }
}
