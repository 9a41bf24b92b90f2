/*
 * Adjusts a mosaic level with a seek bar, writing each progress value straight to MosaicSupport
 * and posting a preview refresh event. Closing restores the level read when the view was bound and
 * refreshes again. Confirming just dismisses, because the level is already applied. The
 * MosaicSupport reference is dropped in onDestroy.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

import org.greenrobot.eventbus.EventBus;

public class MosaicLevelDialog extends AbsFunctionDialog {

    private MosaicSupport mosaicSupport;

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_mosaic_level;
    }

    @Override
    protected void bindView() {
        super.bindView();

        if (mosaicSupport == null) {
            dismiss();
            return;
        }

        // Captured once per bindView and read later by the close listener.
        int oldLevel = mosaicSupport.getLevel();

        SeekBar seekBar = findViewById(R.id.seekBar);
        // The level is used directly as progress, so it must fit the seek bar's range. setProgress
        // runs before the listener is attached, so it does not call setLevel.
        seekBar.setProgress(mosaicSupport.getLevel());
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mosaicSupport.setLevel(progress);

                EventBus.getDefault().post(new EventTimelinePreviewRefresh());
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicSupport.setLevel(oldLevel);

                EventBus.getDefault().post(new EventTimelinePreviewRefresh());

                dismiss();
            }
        });

        // Neither commit nor a history save happens on confirm.
        findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static MosaicLevelDialog getDialog(int height, MosaicSupport mosaicSupport) {
        Bundle args = new Bundle();
        args.putInt("height", height);

        MosaicLevelDialog mosaicLevelDialog = new MosaicLevelDialog();
        mosaicLevelDialog.setArguments(args);
        mosaicLevelDialog.mosaicSupport = mosaicSupport;

        return mosaicLevelDialog;
    }

    /**
     * Clears the MosaicSupport reference set by getDialog once the dialog is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mosaicSupport = null;
    }
}
