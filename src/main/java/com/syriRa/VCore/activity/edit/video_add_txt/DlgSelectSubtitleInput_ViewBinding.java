/*
 * Binds a DlgSelectSubtitleInput to its inflated view tree. The constructor looks up each required
 * view by id, stores it in the target's fields, and gives every button a debouncing listener that
 * forwards to the target's single onViewClicked handler. The button views are also kept in private
 * fields so unbind can later detach those listeners and drop the references.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class DlgSelectSubtitleInput_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields are filled and whose handler receives every click.
     */
    private DlgSelectSubtitleInput target;

    /**
     * Kept only so unbind can clear its listener; the cancel button has no matching field in the
     * target.
     */
    private View viewSelectSubtitleCancel;
    private View viewContinueSubtitle;
    private View viewMusicSubtitle;
    private View viewVideoSubtitle;

    public DlgSelectSubtitleInput_ViewBinding(DlgSelectSubtitleInput target, View source) {
        this.target = target;
        // Reused for each button: it is found as a plain View first so the same object can be cast
        // for the field, kept for unbind, and given a listener.
        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or has the wrong
        // type, naming the field in the message.
        target.layout_select_parent = Utils.findRequiredViewAsType(source, R.id.layout_select_parent, "field 'layout_select_parent'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_continue_subtitle, "field 'btnContinueSubtitle' and method 'onViewClicked'");
        target.btnContinueSubtitle = Utils.castView(view, R.id.btn_continue_subtitle, "field 'btnContinueSubtitle'", Button.class);
        viewContinueSubtitle = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Goes through the outer instance's target field, so the click reaches whatever
                // that field holds at click time.
                DlgSelectSubtitleInput_ViewBinding.this.target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_music_subtitle, "field 'btnMusicSubtitle' and method 'onViewClicked'");
        target.btnMusicSubtitle = Utils.castView(view, R.id.btn_music_subtitle, "field 'btnMusicSubtitle'", Button.class);
        viewMusicSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                DlgSelectSubtitleInput_ViewBinding.this.target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_video_subtitle, "field 'btnVideoSubtitle' and method 'onViewClicked'");
        target.btnVideoSubtitle = Utils.castView(view, R.id.btn_video_subtitle, "field 'btnVideoSubtitle'", Button.class);
        viewVideoSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                DlgSelectSubtitleInput_ViewBinding.this.target.onViewClicked(v);
            }
        });
        // The cancel button is looked up only for its listener; no field receives it.
        view = Utils.findRequiredView(source, R.id.btn_select_subtitle_cancel, "method 'onViewClicked'");
        viewSelectSubtitleCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                DlgSelectSubtitleInput_ViewBinding.this.target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DlgSelectSubtitleInput target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layout_select_parent = null;
        target.btnContinueSubtitle = null;
        target.btnMusicSubtitle = null;
        target.btnVideoSubtitle = null;

        // Each stored button loses its listener before its reference is dropped, so later clicks
        // no longer reach the dialog.
        viewContinueSubtitle.setOnClickListener(null);
        viewContinueSubtitle = null;
        viewMusicSubtitle.setOnClickListener(null);
        viewMusicSubtitle = null;
        viewVideoSubtitle.setOnClickListener(null);
        viewVideoSubtitle = null;
        viewSelectSubtitleCancel.setOnClickListener(null);
        viewSelectSubtitleCancel = null;
    }
}
