/*
 * Looks up the border dialog's down button by id into its field, failing if it is absent or not a
 * Button. unbind clears the field once, and a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectBorderSizeDlg_ViewBinding implements Unbinder {
    private SelectBorderSizeDlg target;


    public SelectBorderSizeDlg_ViewBinding(SelectBorderSizeDlg target, View source) {
        this.target = target;

        target.buttonDown = Utils.findRequiredViewAsType(source, R.id.iv_downward_border,
                "field 'buttonDown'", Button.class);
    }

    @Override
    public void unbind() {
        SelectBorderSizeDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonDown = null;
    }
}
