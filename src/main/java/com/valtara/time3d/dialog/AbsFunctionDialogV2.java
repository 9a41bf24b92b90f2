/*
 * Base for bottom-sheet panels that draw no background of their own and can be mounted straight
 * into the activity's content view. showV2 adds the fragment through a transaction instead of a
 * dialog window, and dismiss runs the base dismissal before telling an optional listener, so
 * subclasses that override dismiss keep that notification only by calling super.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brareto.magic_common.ui.base.BottomSheetFragment;

public abstract class AbsFunctionDialogV2 extends BottomSheetFragment {

    @Override
    public int getBgColor() {
        return 0;
    }

    @Override
    protected void bindView() {
        // Hides the base sheet's mBg view, so together with the zero background colour nothing
        // dims the content behind the panel.
        mBg.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /* Adds this dialog on top of the activity content instead of showing it as a dialog */
    public void showV2(FragmentManager manager) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        fragmentTransaction.add(android.R.id.content, this, BottomSheetFragment.NAME);
        fragmentTransaction.commitAllowingStateLoss();
    }


    OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is optional and fires only after the base dismissal has run.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
