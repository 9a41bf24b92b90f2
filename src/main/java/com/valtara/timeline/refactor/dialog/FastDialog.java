/*
 * Shows a message with an ok button and an optional cancel listener as the app's common dialog,
 * hosted in a DialogFragment. The static factory and setters only store values in plain fields.
 * show records the ok listener, then shows the fragment. When the framework calls onCreateDialog,
 * it feeds those fields to a CommonDialog2 builder and hands back the builder's inner dialog.
 * onStart then resizes that dialog's window.
 */
package com.valtara.timeline.refactor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syrira.common.view.CommonDialog2;

/**
 * A question with ok and cancel, shown as the app's common dialog:
 * showMessageDialog(message).setTitle(..).setCancelListener(..).show(manager, okListener).
 */
public class FastDialog extends DialogFragment {
    private String message;
    private String title;
    private CommonDialog2.CancelListener cancelListener;
    private CommonDialog2.OkListener okListener;

    /**
     * The message is kept in a field; it is not read until onCreateDialog builds the dialog.
     */
    public static FastDialog showMessageDialog(String message) {
        FastDialog dialog = new FastDialog();
        dialog.message = message;
        return dialog;
    }

    public FastDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FastDialog setCancelListener(CommonDialog2.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * The ok listener must be stored before showing, because onCreateDialog reads it. The fragment
     * tag is this class's simple name.
     */
    public void show(FragmentManager manager, CommonDialog2.OkListener okListener) {
        this.okListener = okListener;
        show(manager, FastDialog.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ok button's text comes from the listener itself.
        CommonDialog2.Builder builder = new CommonDialog2.Builder(requireActivity())
                .setMessage(message)
                .setTitle(title)
                .setOkButton(okListener == null ? null : okListener.okText(), okListener);
        // The builder's cancel listener is set only when one was given.
        if (cancelListener != null) {
            builder.setCancelListener(cancelListener);
        }
        return builder.create().getDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can still be null here, so both are checked before resizing.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // Only the width changes; the height keeps the value the window's attributes already hold.
        if (window != null) {
            // Six tenths of the screen's width, as the common dialog shows itself.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.6), window.getAttributes().height);
        }
    }
}
