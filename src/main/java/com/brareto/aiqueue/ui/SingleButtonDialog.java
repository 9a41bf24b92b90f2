/*
 * Plain dialog with a title, a message and one button, inflated in the constructor. Callers set
 * the texts and the button action through configure, and the button does nothing until configure
 * gives it a listener.
 */
package com.brareto.aiqueue.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareto.aiqueue.R;

public class SingleButtonDialog  extends Dialog {
    private TextView initViews;
    private TextView messageView;
    private Button sureButton;

    public SingleButtonDialog(Context context){
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.ai_queue_dialog_single_view);
        initViews = findViewById(R.id.titleTv);
        messageView = findViewById(R.id.messageTv);
        sureButton = findViewById(R.id.sureBt);
        // Default only; AiCommonWaitActivity turns this off after construction so that only the
        // button closes its fail dialog.
        setCancelable(true);
    }

    public void configure(String title, String message, String buttonText, android.view.View.OnClickListener listener) {
        initViews.setText(title);
        messageView.setText(message);
        sureButton.setText(buttonText);
        sureButton.setOnClickListener(listener);
    }
}
