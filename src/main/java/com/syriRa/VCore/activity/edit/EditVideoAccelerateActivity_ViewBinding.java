/*
 * Wires an EditVideoAccelerateActivity to its layout. The video view and seek bar are stored on
 * the target. The Next and close views get debouncing listeners that forward taps to
 * onViewClicked, which switches on the view id. unbind reverses this once, clearing the fields and
 * listeners; a second call throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;

public class EditVideoAccelerateActivity_ViewBinding implements Unbinder {
    private EditVideoAccelerateActivity target;
    private View viewNext;
    private View viewClose;

    public EditVideoAccelerateActivity_ViewBinding(final EditVideoAccelerateActivity target, View source) {
        this.target = target;
        // This is the ExoMedia VideoView that the activity drives with setVideoPath and
        // setPlaybackSpeed.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        // The view is held here rather than on the target, only so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        this.viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        this.viewClose = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditVideoAccelerateActivity editVideoAccelerateActivity = this.target;
        if (editVideoAccelerateActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Once the view fields are cleared, the activity must not touch videoView or seekBar after
        // unbind.
        this.target = null;
        editVideoAccelerateActivity.videoView = null;
        editVideoAccelerateActivity.seekBar = null;
        this.viewNext.setOnClickListener(null);
        this.viewNext = null;
        this.viewClose.setOnClickListener(null);
        this.viewClose = null;
    }
}
