/*
 * Links SubtitleStyleExFragment's recycler view and progress bar to the views with matching ids in
 * the given root, and clears both fields on unbind.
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

public class SubtitleStyleExFragment_ViewBinding implements Unbinder {
    private SubtitleStyleExFragment target;

    @UiThread
    public SubtitleStyleExFragment_ViewBinding(SubtitleStyleExFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or its view has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubtitleStyleExFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mProgressBar = null;
    }
}
