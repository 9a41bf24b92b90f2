/*
 * Base for bottom-sheet dialogs whose subclasses supply only a layout id. The dialog is built with
 * a transparent sheet style, and the layout is inflated and bound with ButterKnife when the view
 * is created. The bindings are released when the view is destroyed, so onCreateView must run
 * before onDestroyView, because the unbinder is set only there.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syriRa.VCore.R;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    Unbinder unbinder;
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a context the themed dialog cannot be built, so the default dialog is returned
        // instead.
        if (getContext() == null) return super.onCreateDialog(savedInstanceState);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(),R.style.TransparentBottomSheetStyle);
        return bottomSheetDialog;
    }

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not measured
        // against a container.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
