/*
 * Fills the theme dialog's two lists, progress bar and tab layout from the inflated view and
 * attaches the close button's listener, then clears them all in unbind. The dialog's view fields
 * can be used only between construction and unbind.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectMattingThemeDlg_ViewBinding implements Unbinder {
    private SelectMattingThemeDlg target;

    private View viewClose;

    public SelectMattingThemeDlg_ViewBinding(final SelectMattingThemeDlg target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing or the
        // view has a different type.
        target.rv_theme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'rv_theme'", RecyclerView.class);
        target.rv_ani = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rv_ani'", RecyclerView.class);
        target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after the binding is
        // marked unbound. A second call throws.
        SelectMattingThemeDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_theme = null;
        target.rv_ani = null;
        target.progress_bar = null;
        target.xTabLayout = null;

        // Removing the listener drops its reference to the dialog.
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
