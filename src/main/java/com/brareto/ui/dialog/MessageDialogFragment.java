/*
 * Shows one of two dialogs, chosen by the "type" argument. "typeMessage" builds a CommonDialog2
 * from the title and message arguments, with listeners kept in fields, and widens it to 80% of the
 * screen. Any other type shows a plain list of the "list" string array; a tap forwards the item
 * click and closes the dialog. newMessage sets up the message variant, and setTitle writes into
 * the arguments, so both must happen before onCreateDialog runs.
 */
package com.brareto.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

public class MessageDialogFragment extends BaseDialogFragment2 {

    private AdapterView.OnItemClickListener itemClickListener;
    private CommonDialog2.OkListener confirmListener;
    private CommonDialog2.CancelListener cancelListener;

    public static MessageDialogFragment newMessage(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("type", "typeMessage");
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void showMessage(FragmentManager fragmentManager, CommonDialog2.OkListener clickListener) {
        this.confirmListener = clickListener;
        show(fragmentManager, "dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read without a null check. A missing type becomes "message", which does
        // not equal "typeMessage", so it takes the list branch.
        String type = getArguments().getString("type");
        type = TextUtils.isEmpty(type) ? "message" : type;
        if (type.equals("typeMessage")) {
            CommonDialog2.Builder dialog = new CommonDialog2.Builder(getContext());
            dialog.setTitle(getArguments().getString("title"));
            dialog.setMessage(getArguments().getString("message"));
            // With no listener the label is "确定". With a listener its okText() is used, and the
            // default null keeps the builder's own "确认".
            dialog.setOkButton(confirmListener != null ? confirmListener.okText() : "确定", confirmListener);
            if (cancelListener != null) {
                // The default cancelText() returns null, which keeps the builder's "取消".
                dialog.setCancelButton(cancelListener.cancelText(), cancelListener);
            } else {
                dialog.setCancelButton("取消", null);
            }
            dialog.setCancelable5(true);
            // Only the Dialog is kept. The CommonDialog2 show() is not called, so its 60% width is
            // not applied, and the 80% width below sets the size.
            Dialog mDialog = dialog.create().getDialog();
            Window window = mDialog.getWindow();
            final DisplayMetrics dm = mDialog.getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: 1080 pixels wide gives 864.
            lp.width = (int) (0.8f * dm.widthPixels);
            window.setAttributes(lp);
            return mDialog;
        } else {
            ListView listView = new ListView(getContext());
            // Needs a "list" string array argument, which newMessage does not set.
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, getArguments().getStringArray("list")));
            Dialog dialog = new AlertDialog.Builder(getContext()).setView(listView).create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                    // Closes after the callback, whether or not a listener is set.
                    dialog.dismiss();

                }
            });
            return dialog;
        }
    }

    public MessageDialogFragment setCancelListener(CommonDialog2.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Does nothing without arguments. Takes effect only if called before onCreateDialog reads
     * "title".
     */
    public MessageDialogFragment setTitle(String title) {
        if (getArguments() != null) {
            getArguments().putString("title", title);
        }
        return this;
    }
}
