/*
 * Dialog for choosing a background for the cut-out, from local media, an online picture list or an
 * online video list. The local and online-video choices are reported by posting a NotifyEvent
 * carrying the path on the default EventBus, after which the dialog closes. The online-picture
 * choice only opens BookBgOnlineActivity. The dialog must be opened with showWithOptions so that
 * the tip and duration limit exist before a button is tapped.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.BookBgOnlineActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择扣图背景
 */
public class SelectCropPicBgDlg extends BaseDialogFragment {

    /**
     * Set only by showWithOptions and not saved, so it is null if the dialog is shown with plain
     * show or recreated by the system, and in that case taps do nothing.
     */
    private Builder options;

    @OnClick(R.id.close)
    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1005) {
                String videoPath = data.getStringExtra("video_material");
                // Posts code 310 with the chosen path, which is the same code the local branch
                // posts for video files.
                EventBus.getDefault().post(new NotifyEvent(310).put("path", videoPath));
                dismissAllowingStateLoss();
            }
        }
    }

    @OnClick({R.id.tv_bg_local, R.id.tv_bg_pic_online, R.id.tv_bg_video_online})
    public void onViewClicked(View view) {
        // Without options there is no tip or duration to pass on, so a tap only closes any
        // progress dialog.
        if (options == null) {
            dismissProgressDialog();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_bg_local:
                SelectMediaActivity.start(getContext(),
                        SelectMediaActivity.SelectMediaParams.builder()
                                .setTip(options.tip),
                        new SelectMediaActivity.MediaSelectCallback() {
                            @Override
                            public void getDataList(Activity activity, List<String> path) {
                                // Only the first selected path is used. Images post code 360 and
                                // videos post code 310, while a path that is neither leaves the
                                // dialog open and posts nothing.
                                if (path.size() > 0) {
                                    String path1 = path.get(0);
                                    if (SelectMediaActivity.isImageFile(path1)) {
                                        EventBus.getDefault().post(
                                                new NotifyEvent(360)
                                                        .put("path", path1));
                                        dismissAllowingStateLoss();
                                    } else if (SelectMediaActivity.isVideoFile(path1)) {
                                        EventBus.getDefault().post(
                                                new NotifyEvent(310)
                                                        .put("path", path1));
                                        dismissAllowingStateLoss();
                                    }
                                }
                            }

                            @Override
                            public void selectNothingAndFinishActivity() {
                            }
                        });
                break;

            case R.id.tv_bg_pic_online:
                BookBgOnlineActivity.start(getActivity());
                break;

            case R.id.tv_bg_video_online:
                Intent intent = new Intent(getActivity(), VideoBgActivity.class);
                // Seconds are converted to milliseconds for the maximum, so the default of 60
                // gives 60000. The minimum is passed as -1.
                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, (long) (options.duration * 1000));
                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, -1L);
                startActivityForResult(intent, 1005);
                break;
        }
    }

    public void showWithOptions(FragmentManager manager, String tag, Builder options) {
        // The options are stored before showing so that onViewClicked can read them.
        this.options = options;
        super.show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_crop_pic_bg;
    }

    /**
     * Holds a tip shown in the local picker and a maximum video length in seconds. create starts
     * from the defaults, and the setters return the builder so calls can be chained.
     */
    public static class Builder {
        public String tip = "请选择背景";
        public int duration = 60;// 时长, 单位s

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setTip2(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setDuration(int timeMaxSecond) {
            this.duration = timeMaxSecond;
            return this;
        }
    }
}
