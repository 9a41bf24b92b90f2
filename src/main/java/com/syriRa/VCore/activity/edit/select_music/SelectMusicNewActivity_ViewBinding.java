/*
 * Wires the music picker activity to its layout: it looks up views, stores nine of them on the
 * activity, and attaches a debounced click listener to five, each forwarding to the activity's
 * single onViewClicked. Views that only carry a listener are kept in fields here rather than on
 * the activity, so unbind can detach them. unbind clears the activity's fields and every listener,
 * and may run only once.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectMusicNewActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind nulls it first so a repeat call is detected.
     */
    private SelectMusicNewActivity target;

    private View viewImportWorkBanner;
    private View viewImportMusic;
    private View viewImportWorks;
    private View viewTitleBarRight;
    /**
     * The two title bar icons have no field on the activity; these references exist only for
     * removing their listeners.
     */
    private View viewTitleBarLeft;

    public SelectMusicNewActivity_ViewBinding(final SelectMusicNewActivity target, View source) {
        this.target = target;

        View view;
        target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitleBar'", RelativeLayout.class);
        target.rlSwitchTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_switch_title_bar, "field 'rlSwitchTitleBar'", RelativeLayout.class);
        // One lookup serves both the field and the listener, and the message names both, so a
        // missing id says which binding failed.
        view = Utils.findRequiredView(source, R.id.iv_import_work_banner, "field 'ivImportWorksBanner' and method 'onViewClicked'");
        target.ivImportWorksBanner = Utils.castView(view, R.id.iv_import_work_banner, "field 'ivImportWorksBanner'", ImageView.class);
        viewImportWorkBanner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Passing the view class makes the lookup throw if the id resolves to a view of another
        // type.
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", com.androidkun.xtablayout.XTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", androidx.viewpager.widget.ViewPager.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_3d_container, "field 'flContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_import_music, "field 'importMusic' and method 'onViewClicked'");
        target.importMusic = Utils.castView(view, R.id.tv_import_music, "field 'importMusic'", TextView.class);
        viewImportMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_import_works, "field 'importWorks' and method 'onViewClicked'");
        target.importWorks = Utils.castView(view, R.id.tv_import_works, "field 'importWorks'", TextView.class);
        viewImportWorks = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // titlebar_iv_right is a different id from iv_title_bar_right below; the first is only
        // stored, the second only receives clicks.
        target.titleBarRight = Utils.findRequiredViewAsType(source, R.id.titlebar_iv_right, "field 'titleBarRight'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_bar_left, "method 'onViewClicked'");
        viewTitleBarLeft = view;
        // Debouncing drops further clicks until the main thread has handled the first, so a fast
        // double tap on back finishes once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_title_bar_right, "method 'onViewClicked'");
        viewTitleBarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectMusicNewActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlTitleBar = null;
        target.rlSwitchTitleBar = null;
        target.ivImportWorksBanner = null;
        target.xTabLayout = null;
        target.vpContent = null;
        target.flContainer = null;
        target.importMusic = null;
        target.importWorks = null;
        target.titleBarRight = null;

        // Removing the listeners stops the views from holding the inner classes that reference the
        // activity.
        viewImportWorkBanner.setOnClickListener(null);
        viewImportWorkBanner = null;
        viewImportMusic.setOnClickListener(null);
        viewImportMusic = null;
        viewImportWorks.setOnClickListener(null);
        viewImportWorks = null;
        viewTitleBarLeft.setOnClickListener(null);
        viewTitleBarLeft = null;
        viewTitleBarRight.setOnClickListener(null);
        viewTitleBarRight = null;
    }
}
