/*
 * Attaches the background dialog's four buttons to its click handlers and removes those listeners
 * again in unbind. The three source buttons all call onViewClicked, which tells them apart by id,
 * and the close button calls close. None of these views is stored in the dialog's fields.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectCropPicBgDlg_ViewBinding implements Unbinder {
    private SelectCropPicBgDlg target;

    /**
     * These views are kept only so that unbind can clear their listeners.
     */
    private View viewBgLocal;
    private View viewBgPicOnline;
    private View viewBgVideoOnline;
    private View viewClose;

    public SelectCropPicBgDlg_ViewBinding(final SelectCropPicBgDlg target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException quoting the method name if the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.tv_bg_local, "method 'onViewClicked'");
        viewBgLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bg_pic_online, "method 'onViewClicked'");
        viewBgPicOnline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bg_video_online, "method 'onViewClicked'");
        viewBgVideoOnline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops their references to the dialog.
        viewBgLocal.setOnClickListener(null);
        viewBgLocal = null;
        viewBgPicOnline.setOnClickListener(null);
        viewBgPicOnline = null;
        viewBgVideoOnline.setOnClickListener(null);
        viewBgVideoOnline = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
