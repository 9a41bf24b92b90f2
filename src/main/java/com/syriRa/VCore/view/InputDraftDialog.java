/*
 * A dialog where the user enters a draft-box link and confirms it. The confirm button trims the
 * text and passes a non-empty link to the registered listener, while the close icon clears the
 * field and dismisses the dialog. A guide text, hidden at start, forwards taps to the listener's
 * tips callback. An error card can be shown and is hidden again by a runnable posted on the
 * handler the caller supplies.
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.ToastUtils2;

/**
 * 导入草稿 弹窗
 */

public class InputDraftDialog extends Dialog implements View.OnClickListener {

    private TextView accountTitle;
    private TextView accountLoseTip;
    private ImageView accountClose;
    private EditTextWithDel accountLink;
    private Button accountSelect;
    private TextView importDraftGuide;
    private InputDraftClickListener mInputDraftClickListener;
    private CardView error;
    private final Handler mHandler;
    /**
     * Kept in one field so removeCallbacks in setTipsVisible matches the same runnable posted
     * earlier; a new lambda on each call would not be cancelled.
     */
    private final Runnable mHideError = this::hideError;


    /**
     * init runs here, so every view field is set before any other method can use it.
     */
    public InputDraftDialog(Context context, Handler mHandler) {
        super(context, R.style.commonDialog2);
        this.mHandler = mHandler;
        init();
    }

    private void hideError() {
        error.setVisibility(View.GONE);
    }


    private void init() {
        setContentView(R.layout.dialog_input_draft);
        accountTitle = findViewById(R.id.tv_dialog_input_draft_title);
        accountLoseTip = findViewById(R.id.tv_lose_tip);
        accountClose = findViewById(R.id.iv_dialog_account_close);
        accountLink = findViewById(R.id.et_dialog_input_draft_link);
        accountSelect = findViewById(R.id.bt_dialog_input_draft_ok);
        importDraftGuide = findViewById(R.id.tv_dialog_input_draft_guide);
        error = findViewById(R.id.cd_error);
        accountClose.setOnClickListener(this);
        accountSelect.setOnClickListener(this);
        importDraftGuide.setOnClickListener(this);
        // setTitle only changes the guide's text, so it stays hidden unless it is made visible
        // elsewhere.
        importDraftGuide.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_dialog_input_draft_ok) {
            // Input made only of whitespace trims to empty and shows the toast; with no listener
            // set, a valid link is dropped without feedback.
            String link = accountLink.getText().toString().trim();
            if (TextUtils.isEmpty(link)) {
                ToastUtils2.showShort("请先输入草稿箱链接");
                return;
            }
            if (mInputDraftClickListener != null) {
                mInputDraftClickListener.onImport(link);
            }
        } else if (id == R.id.iv_dialog_account_close) {
            EditText link = accountLink;
            if (link != null) {
                // Clearing before dismissing means a reused dialog reopens with an empty field.
                link.setText("");
            }
            dismiss();
        } else if (id == R.id.tv_dialog_input_draft_guide) {
            if (mInputDraftClickListener != null) {
                mInputDraftClickListener.onTips();
            }
        }
    }

    /**
     * The listener set here serves both the confirm and the guide branches of onClick.
     */
    public void setBindAccountClickListener(InputDraftClickListener mInputDraftClickListener) {
        this.mInputDraftClickListener = mInputDraftClickListener;
    }

    public void setTipsVisible(boolean isVisible) {
        // INVISIBLE keeps the tip's space in the layout, while the error card uses GONE and gives
        // its space up.
        accountLoseTip.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        error.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
        // Each call replaces any pending hide with one 3000 ms later, even when isVisible is false.
        // Without a handler, the error card stays until the next call.
        if (mHandler != null) {
            mHandler.removeCallbacks(mHideError);
            mHandler.postDelayed(mHideError, 3000);
        }
    }

    public void setTitle(String title, String guide) {
        accountTitle.setText(title);
        importDraftGuide.setText(guide);
    }

    public interface InputDraftClickListener {
        void onImport(String draftLink);

        void onTips();
    }

}
