/*
 * Builds a confirm dialog with a title, an optional message, positive and negative buttons and a
 * close icon. The setters return this so calls can be chained. By default, cancel and close
 * dismiss the dialog, and the positive button calls OnPositiveClickListener and then dismisses.
 * setContent and setNegativeClick replace those default click handlers.
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class CommonDialog extends Dialog {
    private Button cancelBt;
    private Button sureBt;
    private TextView titleTv;
    private TextView messageTv;
    private ImageView ivClose;
    private OnPositiveClickListener posListener;

    public interface OnPositiveClickListener {
        void onPositive(View view);
    }

    public CommonDialog(Context context) {
        super(context, R.style.commonDialog2);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_view);

        titleTv = findViewById(R.id.titleTv);
        messageTv = findViewById(R.id.messageTv);
        // The message stays hidden until setContent gets non-empty text or setMessage is called.
        messageTv.setVisibility(View.GONE);
        sureBt = findViewById(R.id.sureBt);
        cancelBt = findViewById(R.id.cancelBt);
        ivClose = findViewById(R.id.ivClose);

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // posListener is read at click time, so setPositiveClick can be called after construction
        // and still takes effect.
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posListener != null) {
                    posListener.onPositive(v);
                }
                dismiss();
            }
        });
        // Lets the back key cancel the dialog unless setCancelable2(false) is called later.
        setCancelable(true);
    }

    /**
     * Dialog.setCancelable returns void, so this wrapper exists to keep chaining possible.
     */
    public CommonDialog setCancelable2(boolean bool) {
        super.setCancelable(bool);
        return this;
    }

    public CommonDialog setContent(String title,String msg,String okBtnText,String calcelText,View.OnClickListener okClickListener){
        titleTv.setText(title);
        messageTv.setText(msg);

        // TextUtils.isEmpty treats both null and "" as empty, and either one hides the message
        // view.
        if(!TextUtils.isEmpty(msg)){
            messageTv.setVisibility(View.VISIBLE);
        }else{
            messageTv.setVisibility(View.GONE);
        }
        sureBt.setText(okBtnText);
        cancelBt.setText(calcelText);

        // Replaces the default positive handler, so posListener is no longer called and the dialog
        // no longer dismisses on this button.
        sureBt.setOnClickListener(okClickListener);
        return this;
    }
    /**
     * Takes a String, so String calls resolve here and set the layout's title view rather than the
     * window title.
     */
    public CommonDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    /**
     * Always makes the message visible, even for an empty string.
     */
    public CommonDialog setMessage(String msg) {
        messageTv.setText(msg);
        messageTv.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setPositiveText(String sureBtText) {
        sureBt.setText(sureBtText);
        return this;
    }

    public CommonDialog setPositiveClick(OnPositiveClickListener onPositiveClick) {
        posListener = onPositiveClick;
        return this;
    }

    public CommonDialog setnegativeText(String cancelBtText) {
        cancelBt.setText(cancelBtText);
        return this;
    }

    /**
     * Replaces the default handler, so cancel no longer dismisses unless the new listener does it.
     */
    public CommonDialog setNegativeClick(View.OnClickListener cancelClick) {
        cancelBt.setOnClickListener(cancelClick);
        return this;
    }

}
