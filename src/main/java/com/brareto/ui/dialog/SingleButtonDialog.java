/*
 * A Dialog with one title, one message and one button, using the ui_commonDialog style. The
 * constructor inflates the layout and looks up the three views once. setContent fills them in and
 * sets the button's click handler. The dialog can be cancelled with back by default.
 */
package com.brareto.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareto.ui.R;

public class SingleButtonDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button sureButton;

    public SingleButtonDialog(Context context) {
        super(context, R.style.ui_commonDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.ui_dialog_single_view);
        titleView = (TextView) this.findViewById(R.id.titleTv);
        messageView = (TextView) this.findViewById(R.id.messageTv);
        sureButton = (Button) this.findViewById(R.id.sureBt);

        setCancelable(true);
    }

    /**
     * The button does not close the dialog by itself; the given handler must call dismiss if
     * closing is wanted.
     */
    public void setContent(String title, String message, String ok, View.OnClickListener onClickListener) {

        titleView.setText(title);
        messageView.setText(message);
        sureButton.setText(ok);
        sureButton.setOnClickListener(onClickListener);
    }
}
