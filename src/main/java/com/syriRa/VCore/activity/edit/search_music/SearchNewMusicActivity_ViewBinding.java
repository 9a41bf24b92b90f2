/*
 * Binds SearchNewMusicActivity's annotated view fields and click handler to views in the inflated
 * layout, and undoes this in unbind. The constructor looks up each view by id and casts it to the
 * field's type, failing with a message that names the field when a view is missing. Five views get
 * a debouncing click listener that forwards to onViewClicked. The views that carry a listener are
 * also kept in private fields so unbind can detach them. unbind may run only once; a second call
 * throws because target is already null.
 */
package com.syriRa.VCore.activity.edit.search_music;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchNewMusicActivity_ViewBinding implements Unbinder {
    private SearchNewMusicActivity target;

    private View viewIvClear;
    private View viewTvDeleteSelect;
    private View viewTvDeleteAll;
    private View viewTvEdit;
    private View viewTitlebarIvLeft;

    public SearchNewMusicActivity_ViewBinding(final SearchNewMusicActivity target, View source) {
        this.target = target;

        View view;
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        // iv_clear backs both a field and the click handler, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        viewIvClear = view;
        // The debouncing listener drops clicks that follow each other too quickly, then passes the
        // view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tv_edit is also both a field and a click target.
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewTvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three views have no click handler, so they are only looked up, cast and assigned.
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", FrameLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        // tv_delete_all has no field in the activity, so it is only found and given the click
        // handler.
        view = Utils.findRequiredView(source, R.id.tv_delete_all, "method 'onViewClicked'");
        viewTvDeleteAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tv_delete_select is handled in the same way, through a click handler only.
        view = Utils.findRequiredView(source, R.id.tv_delete_select, "method 'onViewClicked'");
        viewTvDeleteSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title bar's back icon is also bound only for its click, which finishes the activity.
        view = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'onViewClicked'");
        viewTitlebarIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchNewMusicActivity target = this.target;
        // A second unbind fails loudly instead of clearing fields on an activity that is no longer
        // bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views.
        target.etContent = null;
        target.ivClear = null;
        target.tvEdit = null;
        target.rvContent = null;
        target.layoutEdit = null;
        target.swipeRefreshLayout = null;

        // Listeners are removed so the views stop holding callbacks that point back to the
        // activity.
        viewIvClear.setOnClickListener(null);
        viewIvClear = null;
        viewTvEdit.setOnClickListener(null);
        viewTvEdit = null;
        viewTvDeleteAll.setOnClickListener(null);
        viewTvDeleteAll = null;
        viewTvDeleteSelect.setOnClickListener(null);
        viewTvDeleteSelect = null;
        viewTitlebarIvLeft.setOnClickListener(null);
        viewTitlebarIvLeft = null;
    }
}
