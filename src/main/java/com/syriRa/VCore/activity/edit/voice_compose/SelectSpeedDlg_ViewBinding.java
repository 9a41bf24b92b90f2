/*
 * Connects a SelectSpeedDlg's seek bar and two text views to the views under a layout root, and
 * routes taps on the normal-value view to onViewClicked. unbind clears the three fields and the
 * listener. It may run only once, because it nulls target first.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectSpeedDlg_ViewBinding implements Unbinder {
    private SelectSpeedDlg target;

    private View viewNormal;

    public SelectSpeedDlg_ViewBinding(final SelectSpeedDlg target, View source) {
        this.target = target;

        View view;
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
        target.tvTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tvTimeDesc'", TextView.class);
        // The description string names the method that needs this view, so a missing id reports
        // which binding failed.
        view = Utils.findRequiredView(source, R.id.tv_normal, "method 'onViewClicked'");
        viewNormal = view;
        // The debouncing listener ignores a tap that arrives too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectSpeedDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbProgress = null;
        target.tvTotalTime = null;
        target.tvTimeDesc = null;

        // viewNormal is kept only so that its listener, which captures the dialog, can be detached
        // here.
        viewNormal.setOnClickListener(null);
        viewNormal = null;
    }
}
