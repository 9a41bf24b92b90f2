/*
 * Binds the activity's annotated fields to views found in the given root view and routes clicks on
 * five views to onViewClicked. Views bound to a method are also kept in this class so unbind can
 * detach their listeners. unbind nulls every bound field and works only once.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchScribePicActivity_ViewBinding implements Unbinder {
    private SearchScribePicActivity target;

    /**
     * Views carrying click listeners, held only so unbind can remove those listeners.
     */
    private View viewIvClear;
    private View viewTvEdit;
    private View viewTvDeleteAll;
    private View viewTvDeleteSelect;
    private View viewTitlebarIvLeft;

    /**
     * Each lookup fails with an exception naming the field or method when the layout lacks the
     * view, so a missing id shows up at bind time.
     */
    public SearchScribePicActivity_ViewBinding(final SearchScribePicActivity target, View source) {
        this.target = target;

        View view;
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        // iv_clear is both a field and a click target, so the view is found once, cast for the
        // field and then given a listener.
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        viewIvClear = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, which
        // forwards to onViewClicked with the clicked view so its id selects the branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewTvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", FrameLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.ivLogo1 = Utils.findRequiredViewAsType(source, R.id.iv_logo1, "field 'ivLogo1'", ImageView.class);
        target.ivLogo2 = Utils.findRequiredViewAsType(source, R.id.iv_logo2, "field 'ivLogo2'", ImageView.class);
        target.ivLogo3 = Utils.findRequiredViewAsType(source, R.id.iv_logo3, "field 'ivLogo3'", ImageView.class);
        target.rbWeb = Utils.findRequiredViewAsType(source, R.id.rb_web, "field 'rbWeb'", RadioButton.class);
        target.rbGiphy = Utils.findRequiredViewAsType(source, R.id.rb_giphy, "field 'rbGiphy'", RadioButton.class);
        target.rgSearchType = Utils.findRequiredViewAsType(source, R.id.rg_search_type, "field 'rgSearchType'", RadioGroup.class);
        // tv_delete_all, tv_delete_select and titlebar_iv_left have no fields, only click
        // handling, so they are looked up without a cast.
        view = Utils.findRequiredView(source, R.id.tv_delete_all, "method 'onViewClicked'");
        viewTvDeleteAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_select, "method 'onViewClicked'");
        viewTvDeleteSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'onViewClicked'");
        viewTitlebarIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchScribePicActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.ivClear = null;
        target.tvEdit = null;
        target.rvContent = null;
        target.layoutEdit = null;
        target.swipeRefreshLayout = null;
        target.ivLogo1 = null;
        target.ivLogo2 = null;
        target.ivLogo3 = null;
        target.rbWeb = null;
        target.rbGiphy = null;
        target.rgSearchType = null;

        // Listeners are cleared before the references are dropped so the views no longer call back
        // into the activity.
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
