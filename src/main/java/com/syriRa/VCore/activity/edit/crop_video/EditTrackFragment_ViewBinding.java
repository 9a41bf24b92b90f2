/*
 * Connects EditTrackFragment's annotated fields to views found in the inflated root and routes
 * clicks from the two track buttons and the cancel, confirm and clear views to onViewClicked. Each
 * click goes through a DebouncingOnClickListener, so rapid repeat taps are collapsed into one.
 * unbind reverses the work: it nulls the fragment's view fields, detaches the five click listeners
 * and drops its own references, and a second call throws. ButterKnife.bind in the fragment's
 * onCreateView creates this, and onDestroyView calls unbind.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.DashLineView;

public class EditTrackFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as cleared.
     */
    private EditTrackFragment target;

    /**
     * Kept so unbind can detach the click listeners; cancel, confirm and clear have no fragment
     * field, so these are their only references.
     */
    private View viewBtnStart;
    private View viewBtnEnd;
    private View viewConfirm;
    private View viewClear;
    private View viewCancel;

    public EditTrackFragment_ViewBinding(final EditTrackFragment target, View source) {
        this.target = target;

        View view;
        // A missing id fails the lookup with an error that names the field given in the
        // description string.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_track_bg, "field 'ivBg'", ImageView.class);
        target.ivEnd = Utils.findRequiredViewAsType(source, R.id.iv_track_end, "field 'ivEnd'", DragScaleImageView.class);
        target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_track_start, "field 'ivStart'", DragScaleImageView.class);
        // One lookup serves both the btnStart field and its click listener.
        view = Utils.findRequiredView(source, R.id.btn_track_start, "field 'btnStart' and method 'onViewClicked'");
        target.btnStart = Utils.castView(view, R.id.btn_track_start, "field 'btnStart'", Button.class);
        viewBtnStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_track_end, "field 'btnEnd' and method 'onViewClicked'");
        target.btnEnd = Utils.castView(view, R.id.btn_track_end, "field 'btnEnd'", Button.class);
        viewBtnEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_track_preview, "field 'flPreview'", FrameLayout.class);
        target.dashLineView = Utils.findRequiredViewAsType(source, R.id.dashLineView, "field 'dashLineView'", DashLineView.class);
        // Views bound only for clicks use the method name alone in their description.
        view = Utils.findRequiredView(source, R.id.tv_track_cancel, "method 'onViewClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_track_confirm, "method 'onViewClicked'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_track_clear, "method 'onViewClicked'");
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditTrackFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBg = null;
        target.ivEnd = null;
        target.ivStart = null;
        target.btnStart = null;
        target.btnEnd = null;
        target.flPreview = null;
        target.dashLineView = null;

        // Removing the listeners stops the views from keeping a reference to the fragment.
        viewBtnStart.setOnClickListener(null);
        viewBtnStart = null;
        viewBtnEnd.setOnClickListener(null);
        viewBtnEnd = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
    }
}
