/*
 * Looks up SubtitleStyleFragment's recycler view and progress bar by id in the given root and
 * assigns them to its fields; unbind sets both back to null.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SubtitleStyleFragment_ViewBinding implements Unbinder {
    private SubtitleStyleFragment target;

    @UiThread
    public SubtitleStyleFragment_ViewBinding(SubtitleStyleFragment target, View source) {
        this.target = target;

        // Throws when either id is absent or its view is of another type.
        target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubtitleStyleFragment target = this.target;
        // A null target marks the binding as already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.themeRecyclerView = null;
        target.progressBar = null;
    }
}
