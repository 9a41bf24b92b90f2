/*
 * Base for dialog panels that lets a caller hear when the panel is dismissed.
 */
package com.syrira.green_video.panel;

import android.os.Bundle;
import android.view.View;

import com.syriRa.VCore.dialog.KeyboardDialogFragment;

public abstract class BasePanel extends KeyboardDialogFragment {

    DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // The listener runs after the base dismissal, and only if one was set.
        super.dismiss();
        DismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getBgColor() {
        return 0;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
