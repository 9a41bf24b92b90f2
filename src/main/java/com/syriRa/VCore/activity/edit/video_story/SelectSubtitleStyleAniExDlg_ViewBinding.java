/*
 * Connects the dialog's annotated fields to views found by id in the inflated layout. It also
 * routes clicks on the style and animation tab buttons to onViewClicked through debouncing click
 * listeners. unbind reverses this: it nulls every field and removes both click listeners. Each
 * lookup is required, so a layout without one of these ids fails at bind time.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.ScrollControlViewPager;
import com.syriRa.VCore.view.StopScrollViewPager;

public class SelectSubtitleStyleAniExDlg_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, and a null value marks the binding as already released.
     */
    private SelectSubtitleStyleAniExDlg target;

    /**
     * The two clickable views are kept so that unbind can detach their click listeners.
     */
    private View subtitleStyleView;
    private View subtitleAnimaView;

    public SelectSubtitleStyleAniExDlg_ViewBinding(final SelectSubtitleStyleAniExDlg target, View source) {
        this.target = target;

        View view;
        // Looks up the view once and uses it both for the field and for the click handler.
        view = Utils.findRequiredView(source, R.id.rb_subtitle_style, "field 'rbSubtitleStyle' and method 'onViewClicked'");
        target.rbSubtitleStyle = Utils.castView(view, R.id.rb_subtitle_style, "field 'rbSubtitleStyle'", RadioButton.class);
        subtitleStyleView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession before
        // forwarding them to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_subtitle_anima, "field 'rbSubtitleAnima' and method 'onViewClicked'");
        target.rbSubtitleAnima = Utils.castView(view, R.id.rb_subtitle_anima, "field 'rbSubtitleAnima'", RadioButton.class);
        subtitleAnimaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views only fill fields and have no click handlers.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.flSubtitleStyle = Utils.findRequiredViewAsType(source, R.id.fl_subtitle_style, "field 'flSubtitleStyle'", FrameLayout.class);
        target.progress_bar = Utils.findRequiredViewAsType(source, R.id.pb_subtitle_style, "field 'progress_bar'", ProgressBar.class);
        target.xtlSubtitleStyle = Utils.findRequiredViewAsType(source, R.id.xtl_subtitle_style, "field 'xtlSubtitleStyle'", XTabLayout.class);
        target.vpSubTitleStyle = Utils.findRequiredViewAsType(source, R.id.vp_subtitle_style, "field 'vpSubTitleStyle'", StopScrollViewPager.class);
        target.flSubtitleAni = Utils.findRequiredViewAsType(source, R.id.fl_subtitle_ani, "field 'flSubtitleAni'", FrameLayout.class);
        target.rgMenu = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'rgMenu'", RadioGroup.class);
        target.rbKadian = Utils.findRequiredViewAsType(source, R.id.rb_kadian, "field 'rbKadian'", RadioButton.class);
        target.rbNote = Utils.findRequiredViewAsType(source, R.id.rb_note, "field 'rbNote'", RadioButton.class);
        target.rbAni = Utils.findRequiredViewAsType(source, R.id.rb_ani, "field 'rbAni'", RadioButton.class);
        target.rbParticle = Utils.findRequiredViewAsType(source, R.id.rb_particle, "field 'rbParticle'", RadioButton.class);
        target.rbKtv = Utils.findRequiredViewAsType(source, R.id.rb_ktv, "field 'rbKtv'", RadioButton.class);
        target.rbRepeatAni = Utils.findRequiredViewAsType(source, R.id.rb_repeat_ani, "field 'rbRepeatAni'", RadioButton.class);
        target.rbColorsTxt = Utils.findRequiredViewAsType(source, R.id.rb_colors_txt, "field 'rbColorsTxt'", RadioButton.class);
        target.rbWait = Utils.findRequiredViewAsType(source, R.id.rb_wait, "field 'rbWait'", RadioButton.class);
        target.vpSubtitleAni = Utils.findRequiredViewAsType(source, R.id.vp_subtitle_ani, "field 'vpSubtitleAni'", ScrollControlViewPager.class);
    }

    @Override
    public void unbind() {
        SelectSubtitleStyleAniExDlg target = this.target;
        // A second unbind call throws instead of failing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this point the dialog's view fields are null, which is why updateMenuActivation
        // checks each button for null.
        target.rbSubtitleStyle = null;
        target.rbSubtitleAnima = null;
        target.ivClose = null;
        target.flSubtitleStyle = null;
        target.progress_bar = null;
        target.xtlSubtitleStyle = null;
        target.vpSubTitleStyle = null;
        target.flSubtitleAni = null;
        target.rgMenu = null;
        target.rbKadian = null;
        target.rbNote = null;
        target.rbAni = null;
        target.rbParticle = null;
        target.rbKtv = null;
        target.rbRepeatAni = null;
        target.rbColorsTxt = null;
        target.rbWait = null;
        target.vpSubtitleAni = null;

        // Detaching the listeners stops the released views from calling back into the dialog.
        subtitleStyleView.setOnClickListener(null);
        subtitleStyleView = null;
        subtitleAnimaView.setOnClickListener(null);
        subtitleAnimaView = null;
    }
}
