/*
 * Binds the background dialog's down button by id and releases it. The constructor fails through
 * Utils.findRequiredViewAsType if the view is missing or not a Button. unbind nulls the field and
 * throws IllegalStateException on a second call.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectBackgroundDlg_ViewBinding implements Unbinder {
    private SelectBackgroundDlg target;


    public SelectBackgroundDlg_ViewBinding(SelectBackgroundDlg target, View source) {
        this.target = target;

        target.buttonDown = Utils.findRequiredViewAsType(source, R.id.iv_downward_background,
                "field 'buttonDown'", Button.class);
    }

    @Override
    public void unbind() {
        SelectBackgroundDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonDown = null;
    }
}
