/*
 * Connects TextFontFragment to its inflated layout. The constructor looks up five required views
 * into the fragment's fields and wires five clickable views to clickView; unbind clears both. The
 * fragment's fields are usable only between construction and unbind, and unbind runs once: a
 * second call finds target cleared and throws.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TextFontFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which treats null as the sign that the bindings were already released.
     */
    private TextFontFragment target;

    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View viewTvLocalFont;

    private View viewTvDel;

    private View viewIvCancel;

    private View viewRlGuideLocalFont;

    private View viewTryAgainBt;

    @UiThread
    public TextFontFragment_ViewBinding(final TextFontFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, naming the field in the message.
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        target.rv_local_font = Utils.findRequiredViewAsType(source, R.id.rv_local_font, "field 'rv_local_font'", RecyclerView.class);
        target.ll_local_fonts = Utils.findRequiredViewAsType(source, R.id.ll_local_fonts, "field 'll_local_fonts'", LinearLayout.class);
        target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
        target.tvLatestFontTip = Utils.findRequiredViewAsType(source, R.id.tv_latest_font_tip, "field 'tvLatestFontTip'", TextView.class);
        // One local variable is reused for each click target; each view is stored in its own field
        // before the variable is reassigned.
        view = Utils.findRequiredView(source, R.id.tv_local_font, "method 'clickView'");
        viewTvLocalFont = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a fast
        // double tap does not call clickView twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_del, "method 'clickView'");
        viewTvDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'clickView'");
        viewIvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_guide_local_font, "method 'clickView'");
        viewRlGuideLocalFont = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'clickView'");
        viewTryAgainBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field before clearing views makes a second
        // unbind fail fast with IllegalStateException.
        TextFontFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fragment's view fields is why getFonts checks view_empty for null before
        // using it in late callbacks.
        target.rv_content = null;
        target.rv_local_font = null;
        target.ll_local_fonts = null;
        target.view_empty = null;
        target.tvLatestFontTip = null;

        // Removing the listeners drops the references from these views back to this binding and
        // its target.
        viewTvLocalFont.setOnClickListener(null);
        viewTvLocalFont = null;
        viewTvDel.setOnClickListener(null);
        viewTvDel = null;
        viewIvCancel.setOnClickListener(null);
        viewIvCancel = null;
        viewRlGuideLocalFont.setOnClickListener(null);
        viewRlGuideLocalFont = null;
        viewTryAgainBt.setOnClickListener(null);
        viewTryAgainBt = null;
    }
}
