/*
 * View binding for ShortVideoDraftActivity. The constructor looks up each required view in source,
 * assigns the typed fields on target, and wires clicks on tvClear, tv_del_draft and ivBack to
 * target.onViewClicked. It keeps the clicked views so unbind can remove their listeners and null
 * every field it set.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class ShortVideoDraftActivity_ViewBinding implements Unbinder {
    private ShortVideoDraftActivity activity;
    private View tvClearView;
    private View tvDelDraftView;
    private View ivBackView;

    /**
     * The findRequired calls throw when an id is absent from source, so the layout must contain
     * all five views.
     */
    public ShortVideoDraftActivity_ViewBinding(ShortVideoDraftActivity target, View source) {
        this.activity = target;

        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
        target.vpDraftFragments = Utils.findRequiredViewAsType(source, R.id.vp_draft_fragments, "field 'vpDraftFragments'", ViewPager.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tvClear, "field 'tvClear' and method 'onViewClicked'");
        target.tvClear = Utils.castView(view, R.id.tvClear, "field 'tvClear'", TextView.class);
        tvClearView = view;
        // DebouncingOnClickListener lets one click through and drops further clicks until it
        // re-enables itself, so a quick double tap runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_del_draft, "field 'tvDelDraft' and method 'onViewClicked'");
        target.tvDelDraft = Utils.castView(view, R.id.tv_del_draft, "field 'tvDelDraft'", TextView.class);
        tvDelDraftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ivBack binds only the click method, and no field on the activity receives the view.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * The activity reference is cleared first, so a second call throws IllegalStateException
     * instead of touching views that were already released.
     */
    @Override
    public void unbind() {
        ShortVideoDraftActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.xTabLayout = null;
            target.vpDraftFragments = null;
            target.tvClear = null;
            target.tvDelDraft = null;
            this.tvClearView.setOnClickListener(null);
            this.tvClearView = null;
            this.tvDelDraftView.setOnClickListener(null);
            this.tvDelDraftView = null;
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
        }
    }
}
