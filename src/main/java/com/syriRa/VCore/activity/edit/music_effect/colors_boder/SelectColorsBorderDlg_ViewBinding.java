/*
 * Binds the dialog's list and close button to their layout views by id, throwing if either is
 * missing or of the wrong type. unbind nulls both fields and throws IllegalStateException if it is
 * called a second time.
 */
package com.syriRa.VCore.activity.edit.music_effect.colors_boder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectColorsBorderDlg_ViewBinding implements Unbinder {
    private SelectColorsBorderDlg target;

    public SelectColorsBorderDlg_ViewBinding(SelectColorsBorderDlg target, View source) {
        this.target = target;

        target.rvColorsBorder = Utils.findRequiredViewAsType(source, R.id.rv_colors_border, "field 'rvColorsBorder'", RecyclerView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        SelectColorsBorderDlg target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvColorsBorder = null;
        target.ivClose = null;
    }
}
