/*
 * Dialog for choosing the gap between messages. setMessageAndInterval supplies the listener and
 * starting interval, onViewCreated places the seek bar and "Ns" label to match, and each seek bar
 * move sends a whole number of seconds (at least 1) to the listener through onPromptRemoved. The
 * total line is refreshed from the listener's currentPromptText on creation, on resume and after
 * every move.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.callback.PromptPlaybackListener;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syrira.common.utils.util.ObjectUtils;

/**
 * 设置消息间隔
 */
public class MessageIntervalDlg extends BaseDialogFragment {

    @BindView(R.id.tv_slg_interval)
    TextView mTvSlgInterval;
    @BindView(R.id.sb_message_interval)
    SeekBar mSbMessageInterval;
    @BindView(R.id.tv_dlg_total_s)
    TextView mTvDlgTotalS;

    /**
     * The seek bar holds a tenth of this value and the label a thousandth; for example 3000 gives
     * progress 30 and the label "3s".
     */
    private long interval;

    /**
     * Must be set before the view is created: updateTotalText dereferences it without a null
     * check.
     */
    private PromptPlaybackListener message;


    @Override
    public int getLayoutId() {
        return R.layout.dlg_message_interval;
    }

    @OnClick(R.id.ic_dlg_close_click)
    public void onClick() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTotalText();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSbMessageInterval.setProgress((int) (interval / 100));
        mTvSlgInterval.setText(interval / 1000 + "s");
        updateTotalText();


        mSbMessageInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to seconds by integer division by 10, e.g. 47 gives 4. Anything
                // below 10 counts as 1 second, and a user drag there snaps the bar to 1, which
                // calls this method again with fromUser false so the snap happens only once.
                int intervalSeconds = 1;
                if (progress < 10) {
                    if (fromUser) {
                        mSbMessageInterval.setProgress(1);
                    }
                } else {
                    intervalSeconds = progress / 10;
                }

                if (!ObjectUtils.isEmpty(message)) {
                    message.onPromptRemoved(intervalSeconds);
                }
                mTvSlgInterval.setText(intervalSeconds + "s");
                updateTotalText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Must run before the dialog is shown, since onViewCreated and onResume read both values.
     */
    public void setMessageAndInterval(PromptPlaybackListener message, long interval) {
        this.message = message;
        this.interval = interval;

    }

    /**
     * The listener's text must be a decimal whole number, or Long.parseLong throws; it is shown
     * divided by 1000 with the remainder dropped, so "12500" becomes "12". Empty text leaves the
     * previous value on screen.
     */
    public void updateTotalText() {
        if (ObjectUtils.isNotEmpty(message.currentPromptText())) {
            mTvDlgTotalS.setText(String.valueOf(Long.parseLong(message.currentPromptText()) / 1000));
        }
    }

}
