package com.syrira.common.view;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** The library's dialog fragment; show(FragmentManager) uses the class name as tag. */
public class BaseDialogFragment extends DialogFragment {
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
