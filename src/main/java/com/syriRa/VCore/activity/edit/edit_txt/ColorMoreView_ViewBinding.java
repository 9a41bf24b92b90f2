/*
 * Connects ColorMoreView's views to its field and click handler. The constructor looks up the grid
 * and the cancel icon in source, failing if either is absent, and routes cancel clicks to
 * clickCancel through a debouncing listener. unbind detaches that listener and clears the
 * references, and it can run only once.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ColorMoreView_ViewBinding implements Unbinder {
    private ColorMoreView target;

    private View cancelView;

    @UiThread
    public ColorMoreView_ViewBinding(final ColorMoreView target, View source) {
        this.target = target;

        View view;
        target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'clickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ColorMoreView target = this.target;
        // A second unbind throws here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvColors = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
