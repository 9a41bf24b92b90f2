/*
 * Binds AESearchActivity's views from a source view tree. The constructor puts the content
 * EditText, clear ImageView, RecyclerView and SmartRefreshLayout into the activity's fields. It
 * routes clicks on the clear icon, title-bar left icon and search view to the activity's single
 * onViewClicked(View), which must tell them apart by id. unbind() reverses this once, nulling the
 * activity fields and detaching the three listeners kept here.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds the target and the three clicked views only so unbind() can detach their listeners; a null
 * target marks the binding as cleared.
 */
public class AESearchActivity_ViewBinding implements Unbinder {
    private AESearchActivity target;
    private View viewIvClear;
    private View viewTitlebarIvLeft;
    private View viewSearch;

    public AESearchActivity_ViewBinding(AESearchActivity target, View source) {
        this.target = target;
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        // The clear icon is both a field and a click target, so one lookup feeds both the typed
        // cast and the listener.
        View view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        this.viewIvClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        // The title-bar icon and search view are click-only: no activity field is set, and the
        // view reference is kept here alone.
        view = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'onViewClicked'");
        this.viewTitlebarIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
        this.viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AESearchActivity aESearchActivity = this.target;
        // A second unbind() throws instead of passing silently, because the first call nulls
        // target.
        if (aESearchActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            aESearchActivity.etContent = null;
            aESearchActivity.ivClear = null;
            aESearchActivity.rvContent = null;
            aESearchActivity.swipeRefreshLayout = null;
            this.viewIvClear.setOnClickListener(null);
            this.viewIvClear = null;
            this.viewTitlebarIvLeft.setOnClickListener(null);
            this.viewTitlebarIvLeft = null;
            this.viewSearch.setOnClickListener(null);
            this.viewSearch = null;
        }
    }
}
