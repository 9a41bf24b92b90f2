/*
 * Binds a SelectPitchDlg's seek bar field and wires its normal-value text view to onViewClicked,
 * then undoes both on unbind. The clicked view is kept in viewNormal so that unbind can remove its
 * listener. unbind may be called only once.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectPitchDlg_ViewBinding implements Unbinder {
    private SelectPitchDlg target;

    private View viewNormal;

    public SelectPitchDlg_ViewBinding(final SelectPitchDlg target, View source) {
        this.target = target;

        View view;
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.tv_normal, "method 'onViewClicked'");
        viewNormal = view;
        // ButterKnife's debouncing listener drops a click that follows too closely on an earlier
        // one, so rapid taps reset the pitch only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectPitchDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbProgress = null;

        // Removing the listener drops the reference to the dialog that the anonymous listener
        // captured.
        viewNormal.setOnClickListener(null);
        viewNormal = null;
    }
}
