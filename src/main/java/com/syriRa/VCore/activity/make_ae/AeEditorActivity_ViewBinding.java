/*
 * Wires AeEditorActivity to its layout. The content frame, RecyclerView, music cover
 * CircleImageView, import icon and cut-out text are stored into the activity's fields, and six
 * views get debounced click listeners. Import, cut-out, close and select-music each call their own
 * no-argument handler. The preview text and next button share clickPreviewOrCombine(View), which
 * receives the clicked view. Every clicked view is kept here so unbind(), allowed once, can detach
 * its listener after the activity fields are nulled.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class AeEditorActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind() checks it first and nulls it.
     */
    private AeEditorActivity target;
    private View viewIvImport;
    private View viewBtnNext;
    private View viewTvCutout;
    private View viewTvPreview;
    private View viewIvClose;
    private View viewLlSelectMusic;

    public AeEditorActivity_ViewBinding(AeEditorActivity target, View source) {
        this.target = target;
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", CircleImageView.class);
        // findRequiredView throws, naming the field and method in its message, if the id is
        // missing from the layout, so a renamed id fails at binding time rather than at first
        // click.
        View view = Utils.findRequiredView(source, R.id.iv_import, "field 'ivImport' and method 'clickImport'");
        target.ivImport = Utils.castView(view, R.id.iv_import, "field 'ivImport'", ImageView.class);
        this.viewIvImport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickImport();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cutout, "field 'tvCutOut' and method 'clickCutOut'");
        target.tvCutOut = Utils.castView(view, R.id.tv_cutout, "field 'tvCutOut'", TextView.class);
        this.viewTvCutout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCutOut();
            }
        });
        // Preview and next both pass the clicked view to clickPreviewOrCombine, so that handler
        // must branch on the view's id to tell the two apart.
        view = Utils.findRequiredView(source, R.id.tv_preview, "method 'clickPreviewOrCombine'");
        this.viewTvPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPreviewOrCombine(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'clickPreviewOrCombine'");
        this.viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPreviewOrCombine(v);
            }
        });
        // Close and select-music are click-only bindings with no activity field.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
        this.viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'clickSelectMusic'");
        this.viewLlSelectMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSelectMusic();
            }
        });
    }

    @Override
    public void unbind() {
        AeEditorActivity aeEditorActivity = this.target;
        if (aeEditorActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The activity's five view fields are nulled first; then each of the six listeners is
            // removed and its view reference dropped.
            this.target = null;
            aeEditorActivity.layoutContent = null;
            aeEditorActivity.rvContent = null;
            aeEditorActivity.musicCover = null;
            aeEditorActivity.ivImport = null;
            aeEditorActivity.tvCutOut = null;
            this.viewIvImport.setOnClickListener(null);
            this.viewIvImport = null;
            this.viewTvCutout.setOnClickListener(null);
            this.viewTvCutout = null;
            this.viewTvPreview.setOnClickListener(null);
            this.viewTvPreview = null;
            this.viewBtnNext.setOnClickListener(null);
            this.viewBtnNext = null;
            this.viewIvClose.setOnClickListener(null);
            this.viewIvClose = null;
            this.viewLlSelectMusic.setOnClickListener(null);
            this.viewLlSelectMusic = null;
        }
    }
}
