/*
 * Connects OutAniDlg to its layout. It stores the RecyclerView and the apply-all view in the
 * dialog's fields and sends clicks on apply-all and the close button to onViewClicked. unbind
 * clears those fields and listeners and throws if it is called again.
 */
package com.syriRa.VCore.activity.edit.video_scribe.CombineDlg;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class OutAniDlg_ViewBinding implements Unbinder {
    private OutAniDlg target;

    private View applyAllView;
    private View closeView;

    @UiThread
    public OutAniDlg_ViewBinding(OutAniDlg target, View source) {
        this.target = target;

        View view;
        // Throws if rv_out_ani is missing from the layout or is not a RecyclerView.
        target.rvOutAni = Utils.findRequiredViewAsType(source, R.id.rv_out_ani, "field 'rvOutAni'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_apply_all, "field 'tvApplyAll' and method 'onViewClicked'");
        target.tvApplyAll = Utils.castView(view, R.id.tv_apply_all, "field 'tvApplyAll'", TextView.class);
        applyAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The close button has no field on the dialog, so only this binding keeps it, and unbind
        // uses it to remove the listener.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OutAniDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any repeated unbind hit the exception above.
        this.target = null;

        target.rvOutAni = null;
        target.tvApplyAll = null;

        applyAllView.setOnClickListener(null);
        applyAllView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
