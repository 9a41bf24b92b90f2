/*
 * Success dialog with two actions, back and check, each routed to the ActionListener passed to the
 * constructor. It cannot be cancelled, so one of the two buttons must be pressed. The window
 * background is made transparent so only the layout's own background shows.
 */
package com.brareto.aiqueue.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brareto.aiqueue.R;

public class SuccessDialog extends Dialog {
    private TextView backView;
    private TextView checkView;

    private ActionListener listener;

    public SuccessDialog(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.ai_queue_dialog_success);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 这里 android.R.color.transparent 是资源ID

        backView = findViewById(R.id.tv_back);
        checkView = findViewById(R.id.tv_check);

        setCancelable(false); // 设置弹窗不可取消

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the buttons do nothing and, since the dialog cannot be
                // cancelled, it stays open.
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheck();
                }
            }
        });
    }


    /**
     * Package-private, so only classes in this package can implement it. The dialog never
     * dismisses itself; each implementation must call dismiss.
     */
    interface ActionListener {
        void onBack();
        void onCheck();
    }
}
