/*
 * Shows a dialog where the user enters a link and taps a confirm button. A trimmed, non-empty link
 * goes to the registered BindAccountClickListener's onBind, and the guide text forwards to onTips.
 * The close icon dismisses the dialog. setTipsVisible shows or hides a tip and an error card, then
 * uses the caller-supplied Handler to hide the card after a delay. Without a listener, taps only
 * validate or dismiss.
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.ToastUtils2;

public class BindAccountDialog extends Dialog implements View.OnClickListener {

    private TextView accountTitle;
    private TextView accountLoseTip;
    private ImageView accountClose;
    private EditTextWithDel accountLink;
    private Button accountSelect;
    private TextView accountTips;
    private BindAccountClickListener mBindAccountClickListener;
    /**
     * Supplied by the caller and may be null, in which case setTipsVisible never schedules the
     * automatic hide.
     */
    private final Handler mHandler;
    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel a hide that is still
     * pending.
     */
    private final Runnable mHideError = () -> hideError();
    private CardView error;

    public BindAccountDialog(Context context, Handler handler) {
        super(context, R.style.commonDialog2);
        mHandler = handler;
        init();
    }

    private void hideError() {
        error.setVisibility(View.GONE);
    }

    private void init() {
        setContentView(R.layout.dialog_bind_account);

        accountTitle = findViewById(R.id.tv_dialog_input_draft_title);
        accountLoseTip = findViewById(R.id.tv_lose_tip);
        accountClose = findViewById(R.id.iv_dialog_account_close);
        accountLink = findViewById(R.id.et_dialog_input_draft_link);
        accountSelect = findViewById(R.id.bt_dialog_input_draft_ok);
        accountTips = findViewById(R.id.tv_dialog_input_draft_guide);
        error = findViewById(R.id.cd_error);
        accountClose.setOnClickListener(this);
        accountSelect.setOnClickListener(this);
        accountTips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dialog_input_draft_ok:
                // Trimming makes a field holding only spaces count as empty, which triggers the
                // toast and stops the bind.
                String link = accountLink.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    ToastUtils2.showShort("请先输入主页链接");
                    return;
                }
                if(mBindAccountClickListener != null){
                    mBindAccountClickListener.onBind(link);
                }
                break;
            case R.id.iv_dialog_account_close:
                dismiss();
                break;
            case R.id.tv_dialog_input_draft_guide:
                if(mBindAccountClickListener != null){
                    mBindAccountClickListener.onTips();
                }
                break;
        }
    }

    public void setBindAccountClickListener(BindAccountClickListener listener){
        mBindAccountClickListener = listener;
    }


    public void setTipsVisible(boolean visible) {
        // The tip uses INVISIBLE, so it keeps its layout space. The error card uses GONE, so its
        // space collapses.
        accountLoseTip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        error.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A hide is posted 3000 ms after every call, whether visible is true or false. It
        // replaces any earlier pending hide.
        if(mHandler != null){
            mHandler.removeCallbacks(mHideError);
            mHandler.postDelayed(mHideError, 3000);
        }
    }

    public interface BindAccountClickListener{
        void onBind(String accountLink);
        void onTips();
    }

    /**
     * Takes two Strings, so it overloads rather than overrides Dialog.setTitle. It sets the header
     * text and the guide text, not the window title.
     */
    public void setTitle(String title,String tips){
        accountTitle.setText(title);
        accountTips.setText(tips);
    }
}
