/*
 * Edits the opacity of an AlphaSupport target through a seek bar and previews each change live.
 * bindView records the starting alpha and shows it on the bar. Every progress change is written
 * back to the target and followed by a preview-refresh event. Confirming commits the target, saves
 * a history entry and closes. Closing restores the recorded alpha, refreshes the preview again and
 * closes.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

import org.greenrobot.eventbus.EventBus;

public class ChangeAlphaDialog extends AbsFunctionDialog {

    private AlphaSupport alphaSupport;
    /**
     * Alpha read when the view was bound; cancelChanges writes it back to undo every live preview
     * step.
     */
    private float oldAlpha;

    private void confirmChanges(View view) {
        alphaSupport.commit();
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }

    private void cancelChanges(View view) {
        alphaSupport.setAlpha(oldAlpha);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        dismiss();
    }

    public static ChangeAlphaDialog getInstance(int height, AlphaSupport support) {
        Bundle args = new Bundle();
        args.putInt("height", height);

        ChangeAlphaDialog dialog = new ChangeAlphaDialog();
        dialog.setArguments(args);
        // The support object is kept in a field rather than in the arguments Bundle, which carries
        // only the height.
        dialog.alphaSupport = support;
        return dialog;
    }

    @Override
    protected void bindView() {
        super.bindView();
        oldAlpha = alphaSupport.getAlpha();
        SeekBar seekBar = findViewById(R.id.seekBar);
        // Alpha in 0..1 is scaled to percent and truncated, so 0.756 becomes progress 75.
        seekBar.setProgress((int) (oldAlpha * 100));
        // The listener is attached after the initial setProgress, so that call does not push a
        // value back to the target.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps back by dividing by 100, so progress 75 sets alpha 0.75.
                alphaSupport.setAlpha(progress / 100f);
                EventBus.getDefault().post(new EventTimelinePreviewRefresh());
            }
        });
        findViewById(R.id.success).setOnClickListener(this::confirmChanges);
        findViewById(R.id.close).setOnClickListener(this::cancelChanges);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_alpha;
    }
}
