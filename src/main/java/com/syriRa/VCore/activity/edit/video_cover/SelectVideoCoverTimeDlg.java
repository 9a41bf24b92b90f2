/*
 * A dialog that lets the user pick a duration for the cover's opening or ending part on a seek
 * bar. It reports the chosen value when a drag ends. showTimeDialog stores the starting value, the
 * part type and the listener. onCreateView then reads them to set the title and the bar position,
 * and attaches the seek listener. The listener is dropped on dismiss, so nothing is reported after
 * the dialog closes.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

public class SelectVideoCoverTimeDlg extends BaseDialogFragment {
    @BindView(R.id.sb_video_cover_time_size)
    IndicatorSeekBar sbVideoCoverTimeSize;
    /**
     * Receives the bar value at the end of each drag; null before showTimeDialog and after
     * dismiss.
     */
    private TimeChangeListener timeCallback;
    /**
     * Seek bar position applied when the view is created; 1 unless showTimeDialog supplies another
     * value.
     */
    private float initialTime = 1f;
    @BindView(R.id.tv_video_cover_time_title)
    TextView tvVideoCoverTimeTitle;

    @OnClick(R.id.close)
    public void close(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The listener is cleared first, so a drag that ends during teardown reports nothing.
        if (timeCallback != null) {
            timeCallback = null;
        }
        super.dismiss();
    }


    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_video_cover_time;
    }

    /**
     * 0 selects the opening-duration title; any other value selects the ending-duration title.
     */
    private int coverPart = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvVideoCoverTimeTitle.setText(coverPart == 0 ? "片头时长" : "片尾时长");
        sbVideoCoverTimeSize.setProgress(initialTime);
        sbVideoCoverTimeSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (timeCallback != null) {
                    timeCallback.onTimeChanged(seekBar.getProgressFloat());
                }
            }

            @Override
            public void onSeeking(SeekParams seekParams) {

            }
        });
        return view;
    }

    public void showTimeDialog(FragmentManager manager, String tag,
                               float initialTime, int typeCover, TimeChangeListener listener) {
        // The fields are set after show but are still seen by onCreateView, because show only
        // commits a fragment transaction that runs later.
        super.show(manager, tag);
        this.initialTime = initialTime;
        this.timeCallback = listener;
        this.coverPart = typeCover;
    }

    public static abstract class TimeChangeListener {
        public abstract void onTimeChanged(float time);
    }
}
