/*
 * Binds a SelectDelayDlg's seek bar and two text views to views found under a layout root, and
 * releases them on unbind. The constructor fills the target's fields and unbind nulls them again.
 * findRequiredViewAsType throws if an id is absent or has the wrong type.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectDelayDlg_ViewBinding implements Unbinder {
    private SelectDelayDlg target;

    public SelectDelayDlg_ViewBinding(SelectDelayDlg target, View source) {
        this.target = target;

        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
        target.tvTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tvTimeDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectDelayDlg target = this.target;
        // target is nulled on the next line, so a second call to unbind throws here instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbProgress = null;
        target.tvTotalTime = null;
        target.tvTimeDesc = null;
    }
}
