/*
 * Binds the SelectBgBlurDlg layout. The constructor fills the dialog's four view fields and gives
 * six views click listeners: five call onViewClicked and the close view calls close(). Each
 * clickable view is kept in its own field so that unbind can detach its listener later. After
 * unbind, the dialog's view fields are null and this binding cannot be reused.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.BidirectionalSeekBar;

public class SelectBgBlurDlg_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind; a null target marks the binding as spent.
     */
    private SelectBgBlurDlg target;

    private View cbDlgBgBlurView;

    private View tvDlgBgBlurView;

    private View bgOnlineView;

    private View localPhotoView;

    private View localVideoView;

    private View closeView;

    public SelectBgBlurDlg_ViewBinding(SelectBgBlurDlg target, View source) {
        this.target = target;

        View view;
        // Required lookups fail with the quoted description if the id is missing or the view has
        // the wrong type, so a layout change surfaces at bind time.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'seekBar'", BidirectionalSeekBar.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
        // The checkbox is both a field and a click source, so it is found once and then cast to
        // CheckBox.
        view = Utils.findRequiredView(source, R.id.cb_dlg_bg_blur, "field 'cbDlgBgBlur' and method 'onViewClicked'");
        target.cbDlgBgBlur = Utils.castView(view, R.id.cb_dlg_bg_blur, "field 'cbDlgBgBlur'", CheckBox.class);
        cbDlgBgBlurView = view;
        // Each onViewClicked listener passes the clicked view, and the dialog switches on its id;
        // debouncing drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dlg_bg_blur, "field 'tvDlgBgBlur' and method 'onViewClicked'");
        target.tvDlgBgBlur = Utils.castView(view, R.id.tv_dlg_bg_blur, "field 'tvDlgBgBlur'", TextView.class);
        tvDlgBgBlurView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three rows have no field in the dialog, only a listener, so they are held here for
        // unbind.
        view = Utils.findRequiredView(source, R.id.ll_book_bg_online, "method 'onViewClicked'");
        bgOnlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_book_local_photo, "method 'onViewClicked'");
        localPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_book_local_video, "method 'onViewClicked'");
        localVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        SelectBgBlurDlg target = this.target;
        // Calling unbind twice throws, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the annotated view fields are nulled; progress, limit and blurChecked keep their
        // values.
        target.seekBar = null;
        target.llProgress = null;
        target.cbDlgBgBlur = null;
        target.tvDlgBgBlur = null;

        // Every stored view loses its listener, which held a reference to the dialog.
        cbDlgBgBlurView.setOnClickListener(null);
        cbDlgBgBlurView = null;
        tvDlgBgBlurView.setOnClickListener(null);
        tvDlgBgBlurView = null;
        bgOnlineView.setOnClickListener(null);
        bgOnlineView = null;
        localPhotoView.setOnClickListener(null);
        localPhotoView = null;
        localVideoView.setOnClickListener(null);
        localVideoView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
