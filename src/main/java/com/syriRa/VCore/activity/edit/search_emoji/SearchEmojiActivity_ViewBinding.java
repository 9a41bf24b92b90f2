/*
 * Connects the search screen's layout to its fields and click handler. The constructor looks up
 * each required view, casts it into the matching activity field, and sends clicks on five views to
 * onViewClicked through debouncing listeners. unbind undoes this by nulling the fields and
 * detaching the listeners. It may run only once.
 */
package com.syriRa.VCore.activity.edit.search_emoji;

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

public class SearchEmojiActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private SearchEmojiActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners.
     */
    private View ivClearView;
    private View tvEditView;
    private View deleteAllView;
    private View deleteSelectView;
    private View titleLeftView;

    public SearchEmojiActivity_ViewBinding(SearchEmojiActivity target, View source) {
        this.target = target;

        // A view that is missing from the layout or has the wrong type fails with an exception
        // naming the quoted field.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        ivClearView = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(ivClearView, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        // DebouncingOnClickListener ignores a click that comes in before an earlier one has been
        // handled, so a quick double tap runs onViewClicked only once.
        ivClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        tvEditView = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(tvEditView, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        tvEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", FrameLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);

        // These three views have no field, only a click binding, so they are looked up without a
        // cast.
        deleteAllView = Utils.findRequiredView(source, R.id.tv_delete_all, "method 'onViewClicked'");
        deleteAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        deleteSelectView = Utils.findRequiredView(source, R.id.tv_delete_select, "method 'onViewClicked'");
        deleteSelectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        titleLeftView = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'onViewClicked'");
        titleLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field first makes any later unbind throw instead of
        // clearing twice.
        SearchEmojiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.ivClear = null;
        target.tvEdit = null;
        target.rvContent = null;
        target.layoutEdit = null;
        target.swipeRefreshLayout = null;

        // The listener objects hold the activity, so removing them means the views no longer keep
        // it reachable.
        ivClearView.setOnClickListener(null);
        ivClearView = null;
        tvEditView.setOnClickListener(null);
        tvEditView = null;
        deleteAllView.setOnClickListener(null);
        deleteAllView = null;
        deleteSelectView.setOnClickListener(null);
        deleteSelectView = null;
        titleLeftView.setOnClickListener(null);
        titleLeftView = null;
    }
}
