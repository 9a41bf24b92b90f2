/*
 * Connects SelectBookThemeDlg to its layout: the constructor assigns the progress bar, theme list
 * and tab strip fields and routes clicks on the close and online views to close() and
 * onViewClicked() through debounced listeners. unbind reverses this once, nulling the fields and
 * detaching both listeners.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectBookThemeDlg_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    private SelectBookThemeDlg target;

    private View closeView;
    private View onlineView;

    public SelectBookThemeDlg_ViewBinding(SelectBookThemeDlg target, View source) {
        this.target = target;

        target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
        target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
        closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        onlineView = Utils.findRequiredView(source, R.id.iv_book_theme_online, "method 'onViewClicked'");
        onlineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectBookThemeDlg target = this.target;
        // A second unbind throws IllegalStateException instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these lets the dialog's late network callbacks detect that its view is gone.
        target.progress_bar = null;
        target.themeRecyclerView = null;
        target.xTabLayout = null;

        closeView.setOnClickListener(null);
        closeView = null;
        onlineView.setOnClickListener(null);
        onlineView = null;
    }
}
