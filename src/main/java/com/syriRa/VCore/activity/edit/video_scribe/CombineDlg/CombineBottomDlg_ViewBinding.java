/*
 * Wires CombineBottomDlg to its inflated layout. The constructor looks up each required view,
 * stores five of them in the dialog's fields, and routes clicks on all six through onViewClicked.
 * unbind reverses this by clearing the fields and the listeners, and it can run only once per
 * binding.
 */
package com.syriRa.VCore.activity.edit.video_scribe.CombineDlg;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class CombineBottomDlg_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that is how a second unbind call is detected.
     */
    private CombineBottomDlg target;

    /**
     * These references are kept so unbind can detach the click listeners after the dialog's own
     * fields are cleared.
     */
    private View helpView;
    private View relateView;
    private View separateView;
    private View combineView;
    private View cancelView;
    private View transitionsView;
    @UiThread
    public CombineBottomDlg_ViewBinding(CombineBottomDlg target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // becomes part of that error message.
        view = Utils.findRequiredView(source, R.id.tvHelp, "field 'tvHelp' and method 'onViewClicked'");
        target.tvHelp = Utils.castView(view, R.id.tvHelp, "field 'tvHelp'", TextView.class);
        helpView = view;
        // DebouncingOnClickListener ignores further clicks for a short time after one is handled,
        // so a quick double tap does not run an action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRelate, "field 'tvRelate' and method 'onViewClicked'");
        target.tvRelate = Utils.castView(view, R.id.tvRelate, "field 'tvRelate'", TextView.class);
        relateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSeparate, "field 'tvSeparate' and method 'onViewClicked'");
        target.tvSeparate = Utils.castView(view, R.id.tvSeparate, "field 'tvSeparate'", TextView.class);
        separateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCombine, "field 'tvCombine' and method 'onViewClicked'");
        target.tvCombine = Utils.castView(view, R.id.tvCombine, "field 'tvCombine'", TextView.class);
        combineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The transitions view has no field on the dialog, so this binding is the only holder of
        // it, and unbind needs it to remove the listener.
        transitionsView=Utils.findRequiredView(source,R.id.tv_transitions,"method 'onViewClicked'");
        transitionsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CombineBottomDlg target = this.target;
        // A second unbind fails at once instead of working on references that have already been
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvHelp = null;
        target.tvRelate = null;
        target.tvSeparate = null;
        target.tvCombine = null;
        target.tvCancel = null;

        // Removing the listeners stops the views from keeping references to the dialog through the
        // click callbacks.
        helpView.setOnClickListener(null);
        helpView = null;
        relateView.setOnClickListener(null);
        relateView = null;
        separateView.setOnClickListener(null);
        separateView = null;
        combineView.setOnClickListener(null);
        combineView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        transitionsView.setOnClickListener(null);
        transitionsView=null;
    }
}
