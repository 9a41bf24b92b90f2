/*
 * A DialogFragment base that runs the dialog setup in onActivityCreated itself rather than leaving
 * it to the superclass. It turns showsDialog off around the super call so that call skips the
 * setup, then sets the owner activity, routes the dialog's cancel and dismiss messages through a
 * handler that holds the fragment only weakly, and restores any saved dialog state. On dismiss the
 * handler's pending messages are dropped and the handler is released. The next onActivityCreated
 * builds a new handler if the old one is gone.
 */
package com.brareto.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class BaseDialogFragment2 extends DialogFragment {
    /**
     * Built in the constructor, set to null in onDismiss, and rebuilt in onActivityCreated when
     * null, so it must be checked before use.
     */
    private Handler handler;
    public BaseDialogFragment2() {
        handler = new WeakHandler(BaseDialogFragment2.this);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Let the super call skip its dialog setup; it is done below instead.
        if (getShowsDialog()) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);

        setShowsDialog(true);

        // The view is already the dialog's content: DialogFragment sets it as soon as the view is
        // created (and refuses one that has a parent).

        FragmentActivity activity = getActivity();
        if(activity != null)
            getDialog().setOwnerActivity(activity);
        if (handler == null) {
            handler = new WeakHandler(BaseDialogFragment2.this);
        }
        // Codes 68 and 67 match the cases in WeakHandler.handleMessage. The Dialog sends these
        // messages when it is cancelled or dismissed, and they end in the fragment's onCancel and
        // onDismiss.
        getDialog().setCancelMessage(handler.obtainMessage(68));
        getDialog().setDismissMessage(handler.obtainMessage(67));
        if(savedInstanceState != null) {
            // This is the key DialogFragment uses to save the dialog's own state. It is read back
            // here because this class does the setup the superclass skipped.
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if(dialogState != null)
                getDialog().onRestoreInstanceState(dialogState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler!=null) {
            // Passing null removes every pending callback and message of this handler. A cancel or
            // dismiss message that is still queued is then never delivered.
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }
    /***
     * Forwards the dialog's cancel and dismiss messages while holding the fragment weakly.
     */
    private static final class WeakHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the fragment reachable. When the
         * fragment is gone, get() returns null and the message is dropped.
         */
        private final WeakReference<DialogFragment> dialogRef;

        public WeakHandler(DialogFragment dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 67:
                    DialogFragment dialogFragment = dialogRef.get();
                    if (dialogFragment != null) {
                        // If the message carries a listener object, that listener is called first,
                        // and then the fragment's own callback runs.
                        if (msg.obj instanceof DialogInterface.OnDismissListener) {
                            ((DialogInterface.OnDismissListener) msg.obj).onDismiss(dialogFragment.getDialog());
                        }
                        dialogFragment.onDismiss(dialogFragment.getDialog());
                    }
                    // Detaches the message from this handler once it has been handled.
                    msg.setTarget(null);
                    break;
                case 68:
                    dialogFragment = dialogRef.get();
                    if (dialogFragment != null) {
                        if (msg.obj instanceof DialogInterface.OnCancelListener) {
                            ((DialogInterface.OnCancelListener) msg.obj).onCancel(dialogRef.get().getDialog());
                        }
                        dialogFragment.onCancel(dialogFragment.getDialog());
                    }
                    msg.setTarget(null) ;
                    break;
                default:
                    break;
            }
        }
    }
}
