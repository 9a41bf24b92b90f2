/*
 * Shows an AlertDialog with one text field whose input type comes from the arguments. The OK
 * button passes the typed text to the InputListener, and the cancel button calls its onCancel. The
 * listener is held in a field and cleared when the view is destroyed.
 */
package com.brareto.visualchart.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brareto.visualchart.R;

public class InputDialog extends DialogFragment {



    private InputListener listener;

    /**
     * The input type goes into the arguments bundle, while the listener is set only in this field.
     */
    public static InputDialog create(int inputType, InputListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("inputType", inputType);
        InputDialog inputDialog = new InputDialog();
        inputDialog.setArguments(bundle);
        inputDialog.listener = listener;
        return inputDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.visual_chart_dialog_input_data,
                null, false);
        final EditText editText = view.findViewById(R.id.input);
        // Reads the value that create stored under inputType.
        editText.setInputType(getArguments().getInt("inputType"));
        editText.requestFocus();

        AlertDialog.Builder builder1 = builder.setView(view);
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onInput(editText.getText().toString());
            }
        });
        // The builder's setters return the same builder, so the dialog created here has the view
        // and both buttons. AlertDialog buttons also close the dialog after their click handler
        // runs.
        return builder.create();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }




}
