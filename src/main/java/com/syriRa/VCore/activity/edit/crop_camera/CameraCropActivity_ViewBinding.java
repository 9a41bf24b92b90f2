/*
 * Connects CameraCropActivity's recording screen to its layout. The constructor looks up each
 * required view in source and stores typed references in the activity's fields. It routes clicks
 * on nine views to the activity's single onViewClicked(View) handler, which has to tell them apart
 * by view id. Every clicked view is also kept in a private field here, so unbind can detach its
 * listener even when the activity has no field for it. unbind must run once, after the
 * constructor, to clear the activity fields and the listeners.
 */
package com.syriRa.VCore.activity.edit.crop_camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class CameraCropActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private CameraCropActivity target;
    /**
     * Views with click listeners, kept so unbind can remove each listener, including for views the
     * activity does not store.
     */
    private View startRecordView;
    private View pauseRecordView;
    private View resumeRecordView;
    private View micView;
    private View confirmView;
    private View deleteView;
    private View closeView;
    private View musicSelectView;
    private View rotateView;

    public CameraCropActivity_ViewBinding(final CameraCropActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the quoted field, if the id is absent from source, so every
        // id here must exist in the inflated layout; the AsType variant also checks the view's
        // class.
        target.rvBgTheme = Utils.findRequiredViewAsType(source, R.id.rv_bg_move_ani, "field 'rvBgTheme'", AutoLocateHorizontalView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", CameraProgressBar.class);
        // The description names both the field and the handler so a failed lookup tells which
        // binding needed the view; the view is cast separately because it is also kept untyped for
        // unbind.
        view = Utils.findRequiredView(source, R.id.tv_start_record, "field 'tv_start_record' and method 'onViewClicked'");
        target.tv_start_record = Utils.castView(view, R.id.tv_start_record, "field 'tv_start_record'", TextView.class);
        startRecordView = view;
        // The debouncing listener ignores clicks that arrive too close after an accepted one, so
        // one tap does not reach the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_resume_record, "field 'iv_resume_record' and method 'onViewClicked'");
        target.iv_resume_record = Utils.castView(view, R.id.iv_resume_record, "field 'iv_resume_record'", CircleImageView.class);
        resumeRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_center_tip = Utils.findRequiredViewAsType(source, R.id.tv_center_tip, "field 'tv_center_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_pause_record, "field 'iv_pause_record' and method 'onViewClicked'");
        target.iv_pause_record = Utils.castView(view, R.id.iv_pause_record, "field 'iv_pause_record'", ImageView.class);
        pauseRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mic, "field 'iv_mic' and method 'onViewClicked'");
        target.iv_mic = Utils.castView(view, R.id.iv_mic, "field 'iv_mic'", ImageView.class);
        micView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_confirm, "field 'iv_confirm' and method 'onViewClicked'");
        target.iv_confirm = Utils.castView(view, R.id.iv_confirm, "field 'iv_confirm'", ImageView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onViewClicked'");
        target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_time_count = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'tv_time_count'", TextView.class);
        // Close, rotate and music select are bound only for clicks, so the activity has no field
        // for them and only the private references keep hold of them.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rotate, "method 'onViewClicked'");
        rotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_music_select, "method 'onViewClicked'");
        musicSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CameraCropActivity target = this.target;
        // A second unbind fails here; target is nulled before the clearing below, so the check
        // holds even if a later step throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's view references lets the views be released along with the
        // layout.
        target.rvBgTheme = null;
        target.mProgressBar = null;
        target.tv_start_record = null;
        target.iv_resume_record = null;
        target.tv_center_tip = null;
        target.iv_pause_record = null;
        target.iv_mic = null;
        target.iv_confirm = null;
        target.iv_delete = null;
        target.tv_time_count = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // captures target and would otherwise keep the activity reachable from its view.
        startRecordView.setOnClickListener(null);
        startRecordView = null;
        resumeRecordView.setOnClickListener(null);
        resumeRecordView = null;
        pauseRecordView.setOnClickListener(null);
        pauseRecordView = null;
        micView.setOnClickListener(null);
        micView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        rotateView.setOnClickListener(null);
        rotateView = null;
        musicSelectView.setOnClickListener(null);
        musicSelectView = null;
    }
}
