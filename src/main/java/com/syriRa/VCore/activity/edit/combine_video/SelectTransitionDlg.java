/*
 * Shows one switch and reports each change through a TransitionCallback. showDialog stores the
 * starting state and the callback, onViewCreated applies that state or the one restored after
 * recreation, and onSaveInstanceState writes the current switch value under KEY_CHECKED.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectTransitionDlg extends BaseDialogFragment {
    @BindView(R.id.switchTransition)
    Switch switchTransition;

    private static final String KEY_CHECKED = "checked";

    private boolean initialChecked;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_transition_dlg;
    }

    private TransitionCallback callback;

    /**
     * Open it through this method, not plain show: otherwise callback stays null and changes of the
     * switch are not reported.
     */
    public void showDialog(final FragmentManager fm, final String tag, boolean checked, TransitionCallback callback) {
        // show only commits a fragment transaction, so the fields set just after it are in place
        // when onViewCreated runs.
        super.show(fm, tag);
        initialChecked = checked;
        this.callback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            initialChecked = savedInstanceState.getBoolean(KEY_CHECKED, initialChecked);
        }

        // The state is set before the listener is attached, so applying the initial value does not
        // fire the callback.
        switchTransition.setChecked(initialChecked);
        switchTransition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null) {
                    callback.onChecked(isChecked);
                }
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Falls back to initialChecked when the switch is no longer bound.
        outState.putBoolean(KEY_CHECKED, switchTransition != null ? switchTransition.isChecked() : initialChecked);
    }

    public interface TransitionCallback {
        void onChecked(boolean checked);
    }

}
