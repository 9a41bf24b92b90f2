/*
 * Wires NewTextFontWithTagFragment to its inflated layout: the constructor looks up each annotated
 * view by id, writes it into the fragment's fields, and makes five views forward their clicks to
 * clickView. unbind undoes this by clearing those fields and removing the click listeners, after
 * which the fragment's null checks on its views take effect.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class NewTextFontWithTagFragment_ViewBinding implements Unbinder {
    private NewTextFontWithTagFragment target;

    /**
     * The clickable views are kept here so that unbind can remove their listeners after the
     * target's fields have been cleared.
     */
    private View viewGuideLocalFont;
    private View viewLocalFont;
    private View viewDel;
    private View viewCancel;
    private View viewTryAgain;

    public NewTextFontWithTagFragment_ViewBinding(NewTextFontWithTagFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted text names the field in that error.
        target.rv_local_font = Utils.findRequiredViewAsType(source, R.id.rv_local_font, "field 'rv_local_font'", RecyclerView.class);
        target.ll_local_fonts = Utils.findRequiredViewAsType(source, R.id.ll_local_fonts, "field 'll_local_fonts'", LinearLayout.class);
        target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
        target.xtlFontTagSelector = Utils.findRequiredViewAsType(source, R.id.xtl_font_tag_selector, "field 'xtlFontTagSelector'", XTabLayout.class);
        target.vpFontList = Utils.findRequiredViewAsType(source, R.id.vp_font_list, "field 'vpFontList'", ViewPager.class);
        // This view is both a field and a click source, so it is found once and then cast with
        // castView.
        view = Utils.findRequiredView(source, R.id.rl_guide_local_font, "field 'rlGuideLocalFont' and method 'clickView'");
        target.rlGuideLocalFont = Utils.castView(view, R.id.rl_guide_local_font, "field 'rlGuideLocalFont'", RelativeLayout.class);
        viewGuideLocalFont = view;
        // DebouncingOnClickListener ignores clicks that arrive straight after an earlier one, so a
        // double tap does not run clickView twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_local_font, "method 'clickView'");
        viewLocalFont = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_del, "method 'clickView'");
        viewDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'clickView'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'clickView'");
        viewTryAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    @Override
    public void unbind() {
        NewTextFontWithTagFragment t = target;
        // A second call finds target already null and throws, so unbind can only run once per
        // binding.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.rv_local_font = null;
        t.ll_local_fonts = null;
        t.view_empty = null;
        t.xtlFontTagSelector = null;
        t.vpFontList = null;
        t.rlGuideLocalFont = null;

        // Removing the listeners stops the views from reaching the released fragment through
        // clickView.
        viewGuideLocalFont.setOnClickListener(null);
        viewGuideLocalFont = null;
        viewLocalFont.setOnClickListener(null);
        viewLocalFont = null;
        viewDel.setOnClickListener(null);
        viewDel = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewTryAgain.setOnClickListener(null);
        viewTryAgain = null;
    }
}
