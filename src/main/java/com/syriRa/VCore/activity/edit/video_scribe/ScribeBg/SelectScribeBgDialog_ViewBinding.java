/*
 * Connects SelectScribeBgDialog to its layout. The constructor looks up each required view by id,
 * stores it in the dialog's field, and gives six of the views a debouncing click listener that
 * forwards to onViewClicked. References to those six views are kept so that unbind can detach
 * their listeners. Unbinding nulls the dialog's fields and listeners, and it may run only once.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeBg;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectScribeBgDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as cleared.
     */
    private SelectScribeBgDialog target;

    /**
     * Held only so unbind can remove the click listeners; ivClose and ivLocalBg get listeners
     * without a field in the dialog.
     */
    private View titleView;
    private View subsectionTitleView;
    private View allInView;
    private View rlTipsView;
    private View closeView;
    private View localBgView;

    public SelectScribeBgDialog_ViewBinding(SelectScribeBgDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the quoted text names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        titleView = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // dispatched, so one tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_subsection_title, "field 'tvSubsectionTitle' and method 'onViewClicked'");
        target.tvSubsectionTitle = Utils.castView(view, R.id.tv_subsection_title, "field 'tvSubsectionTitle'", TextView.class);
        subsectionTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_all_in, "field 'tvAllIn' and method 'onViewClicked'");
        target.tvAllIn = Utils.castView(view, R.id.tv_all_in, "field 'tvAllIn'", TextView.class);
        allInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The two lists and the tip texts are only assigned to fields, with no click handling.
        target.rvBg = Utils.findRequiredViewAsType(source, R.id.rvBg, "field 'rvBg'", RecyclerView.class);
        target.rvColor = Utils.findRequiredViewAsType(source, R.id.rvColor, "field 'rvColor'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_tips, "field 'rlTips' and method 'onViewClicked'");
        target.rlTips = Utils.castView(view, R.id.rl_tips, "field 'rlTips'", RelativeLayout.class);
        rlTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivTipIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_icon, "field 'ivTipIcon'", ImageView.class);
        target.tvTipName = Utils.findRequiredViewAsType(source, R.id.tv_tip_name, "field 'tvTipName'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        // Only a listener is bound here, because the dialog declares no field for this view.
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivLocalBg, "method 'onViewClicked'");
        localBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SelectScribeBgDialog target = this.target;
        // Clearing target first makes any second unbind call throw instead of touching views that
        // are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSubsectionTitle = null;
        target.tvAllIn = null;
        target.rvBg = null;
        target.rvColor = null;
        target.rlTips = null;
        target.ivTipIcon = null;
        target.tvTipName = null;
        target.tvTip = null;

        // Each listener is removed before its reference is dropped, so the views stop calling into
        // the dialog after unbind.
        titleView.setOnClickListener(null);
        titleView = null;
        subsectionTitleView.setOnClickListener(null);
        subsectionTitleView = null;
        allInView.setOnClickListener(null);
        allInView = null;
        rlTipsView.setOnClickListener(null);
        rlTipsView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        localBgView.setOnClickListener(null);
        localBgView = null;
    }
}
