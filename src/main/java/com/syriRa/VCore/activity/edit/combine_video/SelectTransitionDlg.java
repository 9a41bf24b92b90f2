package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

/**
 * Shows one switch and reports each change through TransitionCallback.
 */
public class SelectTransitionDlg extends BaseDialogFragment {
    @BindView(R.id.switchTransition)
    Switch switchTransition;

    private boolean initialChecked;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_transition_dlg;
    }

    private TransitionCallback callback;

    /**
     * Open it through this method, not plain show: otherwise callback stays null and toggling the
     * switch throws.
     */
    public void showDialog(final FragmentManager fm, final String tag, boolean checked, TransitionCallback callback) {
        super.show(fm, tag);
        initialChecked = checked;
        this.callback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before the listener is attached, so the initial state does not reach the callback.
        switchTransition.setChecked(initialChecked);
        switchTransition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.onChecked(isChecked);
            }
        });


    }

    public interface TransitionCallback {
        void onChecked(boolean checked);
    }

}
