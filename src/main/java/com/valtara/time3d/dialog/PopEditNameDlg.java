/*
 * Builds a focusable popup from the rename layout, fills its field with the current name and, when
 * confirm is tapped, passes the trimmed text to the listener before closing.
 */
package com.valtara.time3d.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valtara.time3d.R;

/**
 * Popup over an anchor for renaming an element: confirming hands the (non-empty) text to the
 * listener.
 */
public class PopEditNameDlg extends PopupWindow {

    public interface IInputListener {
        void onEditTxt(String content);
    }

    public PopEditNameDlg(Context context, String name, IInputListener listener) {
        // The last argument makes the popup focusable, so the EditText can take input from the
        // soft keyboard.
        super(LayoutInflater.from(context).inflate(R.layout.time3d_pop_edit_name, null),
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        EditText etName = root.findViewById(R.id.et_name);
        etName.setText(name);
        // The cursor goes to the end of the existing name, so typing adds to it instead of
        // replacing it.
        etName.setSelection(etName.getText().length());
        root.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            String content = etName.getText().toString().trim();
            // Blank or whitespace-only input, or a null listener, skips the callback, but the
            // popup still closes.
            if (!TextUtils.isEmpty(content) && listener != null) {
                listener.onEditTxt(content);
            }
            dismiss();
        });
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // The anchor only supplies the window; the popup sits at that window's bottom edge, full
        // width.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
