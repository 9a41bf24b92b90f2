/*
 * Binds the fragment's rvModels field to the rv_content view under source, failing if that view is
 * absent or not a RecyclerView. unbind clears the field once and throws on a second call.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class CropPictureModelFragment_ViewBinding implements Unbinder {
    private CropPictureModelFragment target;

    public CropPictureModelFragment_ViewBinding(CropPictureModelFragment target, View source) {
        this.target = target;

        target.rvModels = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvModels'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CropPictureModelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first marks this binding as spent for the next unbind check.
        this.target = null;

        target.rvModels = null;
    }
}
