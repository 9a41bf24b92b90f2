/*
 * Wires the dialog's close view to close() through a debounced click listener, and unbind()
 * detaches it again.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMusic3DDlg_ViewBinding implements Unbinder {

    private SelectMusic3DDlg target;

    private View closeView;

    public SelectMusic3DDlg_ViewBinding(SelectMusic3DDlg target, View view) {
        this.target = target;
        // The view is looked up as required, with "method 'close'" as the description argument.
        closeView = Utils.findRequiredView(view, R.id.tv_dialog_close, "method 'close'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one cleared target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
