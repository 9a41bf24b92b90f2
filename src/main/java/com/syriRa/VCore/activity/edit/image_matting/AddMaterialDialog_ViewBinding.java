/*
 * Connects four views of AddMaterialDialog's layout (close, text, photo and video) to its
 * onViewClicked method through Butter Knife. Each view gets a DebouncingOnClickListener, which
 * drops rapid repeat clicks. Every view is looked up as required, so the constructor throws if an
 * id is missing from source. unbind can run only once and removes each listener.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AddMaterialDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and used to detect a second unbind.
     */
    private AddMaterialDialog target;

    private View viewClose;
    private View viewSelectText;
    private View viewSelectPhoto;
    private View viewSelectVideo;

    public AddMaterialDialog_ViewBinding(AddMaterialDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        viewClose = view;
        // The listener captures the constructor's target parameter rather than the field, so only
        // removing the listener drops that reference.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_material_text, "method 'onViewClicked'");
        viewSelectText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_material_photo, "method 'onViewClicked'");
        viewSelectPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_material_video, "method 'onViewClicked'");
        viewSelectVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Removing the listeners is what releases the dialog, because nulling the field does not
        // reach the references captured in them.
        viewClose.setOnClickListener(null);
        viewClose = null;

        viewSelectText.setOnClickListener(null);
        viewSelectText = null;

        viewSelectPhoto.setOnClickListener(null);
        viewSelectPhoto = null;

        viewSelectVideo.setOnClickListener(null);
        viewSelectVideo = null;

    }
}
