/*
 * Binds SelectAudio2TextDlg's views and click handlers by resource id. The constructor fills the
 * dialog's three layout fields and its continue-last text view, then routes clicks from eight
 * views to onViewClicked through debouncing listeners. unbind reverses all of this, and it can run
 * only once per instance.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectAudio2TextDlg_ViewBinding implements Unbinder {
    private SelectAudio2TextDlg target;

    /**
     * These views are kept only so that unbind can remove their listeners; none of them is written
     * to the dialog except the continue-last view.
     */
    private View continueLastView;
    private View closeView;
    private View textFromOtherView;
    private View closeTextView;
    private View videoSubtitleView;
    private View musicSubtitleView;
    private View recorderSubtitleView;
    private View customSubtitleView;

    @UiThread
    public SelectAudio2TextDlg_ViewBinding(SelectAudio2TextDlg target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or the view has another type; the quoted
        // description goes into that error message.
        target.llSelSubtitle = Utils.findRequiredViewAsType(source, R.id.ll_sel_subtitle, "field 'llSelSubtitle'", LinearLayout.class);
        target.llSelWay = Utils.findRequiredViewAsType(source, R.id.ll_sel_way, "field 'llSelWay'", LinearLayout.class);
        target.clSelOtherWay = Utils.findRequiredViewAsType(source, R.id.cl_sel_other_way, "field 'clSelOtherWay'", ConstraintLayout.class);
        View view;
        // One lookup serves both the tvContinueLast field and its click handler, so the same view
        // is stored twice.
        view = Utils.findRequiredView(source, R.id.tv_continue_last, "field 'tvContinueLast' and method 'onViewClicked'");
        target.tvContinueLast = Utils.castView(view, R.id.tv_continue_last, "field 'tvContinueLast'", TextView.class);

        continueLastView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before its reset is posted
        // to the main thread, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // Close has no field, only a click handler, which the dialog treats the same as tv_close.
        closeView = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");

        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        textFromOtherView = Utils.findRequiredView(source, R.id.tv_text_from_other, "method 'onViewClicked'");

        textFromOtherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        closeTextView = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");

        closeTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        videoSubtitleView = Utils.findRequiredView(source, R.id.tv_subtitle_from_video, "method 'onViewClicked'");

        videoSubtitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        musicSubtitleView = Utils.findRequiredView(source, R.id.tv_subtitle_from_music, "method 'onViewClicked'");

        musicSubtitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        recorderSubtitleView = Utils.findRequiredView(source, R.id.tv_subtitle_from_recorder, "method 'onViewClicked'");

        recorderSubtitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        customSubtitleView = Utils.findRequiredView(source, R.id.tv_subtitle_from_custom, "method 'onViewClicked'");

        customSubtitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectAudio2TextDlg target = this.target;
        // The target is checked and cleared first, so a second unbind throws instead of clearing
        // things twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the dialog keeps no references to views that have been
        // destroyed.
        target.llSelSubtitle = null;
        target.llSelWay = null;
        target.clSelOtherWay = null;
        target.tvContinueLast = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // point back at the dialog.
        continueLastView.setOnClickListener(null);
        continueLastView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        textFromOtherView.setOnClickListener(null);
        textFromOtherView = null;

        closeTextView.setOnClickListener(null);
        closeTextView = null;

        videoSubtitleView.setOnClickListener(null);
        videoSubtitleView = null;

        musicSubtitleView.setOnClickListener(null);
        musicSubtitleView = null;

        recorderSubtitleView.setOnClickListener(null);
        recorderSubtitleView = null;

        customSubtitleView.setOnClickListener(null);
        customSubtitleView = null;
    }
}
