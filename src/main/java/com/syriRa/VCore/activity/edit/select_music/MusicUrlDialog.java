/*
 * Asks for a music link in a dialog and hands the trimmed text to an OnUrlImportListener; the
 * dialog stays open after import, so the caller decides when to dismiss it or show an error.
 * Errors are shown through showError and, when a Handler was passed in, hidden again 3000 ms later
 * by one reusable Runnable.
 */
package com.syriRa.VCore.activity.edit.select_music;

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
import com.syriRa.VCore.view.EditTextWithDel;
import com.syrira.common.utils.util.ToastUtils2;

public class MusicUrlDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvLoseTip;
    private ImageView ivClose;
    private EditTextWithDel etLink;
    private Button btOk;
    private TextView tvGuide;
    private CardView errorCard;

    /**
     * May be null, in which case an error card stays visible until showError(false) hides it.
     */
    private final Handler handler;
    /**
     * One instance is kept so removeCallbacks can cancel a hide that is already queued.
     */
    private final Runnable hideErrorTask = () -> hideError();
    private OnUrlImportListener listener;

    public MusicUrlDialog(Context context, Handler handler) {
        // Views are looked up right away, so every method below can use them once the constructor
        // returns.
        super(context, R.style.commonDialog2);
        this.handler = handler;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_download_music_by_url);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_input_music_title);
        tvLoseTip = (TextView) findViewById(R.id.tv_lose_tip);
        ivClose = (ImageView) findViewById(R.id.iv_dialog_account_close);
        etLink = (EditTextWithDel) findViewById(R.id.et_dialog_input_music_link);
        btOk = (Button) findViewById(R.id.bt_dialog_input_music_ok);
        tvGuide = (TextView) findViewById(R.id.tv_dialog_input_music_guide);
        errorCard = (CardView) findViewById(R.id.cd_error);
        ivClose.setOnClickListener(this);
        btOk.setOnClickListener(this);
        tvGuide.setOnClickListener(this);
    }

    private void hideError() {
        errorCard.setVisibility(View.GONE);
    }

    public void clearInput() {
        if (etLink != null) {
            etLink.setText("");
        }
    }

    public void setListener(OnUrlImportListener listener) {
        this.listener = listener;
    }

    /**
     * true shows the tip and the error card. false hides the card and makes the tip INVISIBLE, so
     * it keeps its layout space. Each call with a handler replaces any pending hide with one
     * 3000 ms later.
     */
    public void showError(boolean isLost) {
        tvLoseTip.setVisibility(isLost ? View.VISIBLE: View.INVISIBLE);
        errorCard.setVisibility(isLost ? View.VISIBLE : View.GONE);
        if (handler != null) {
            handler.removeCallbacks(hideErrorTask);
            handler.postDelayed(hideErrorTask, 3000L);
        }
    }

    public void setTexts(String title, String guide) {
        tvTitle.setText(title);
        tvGuide.setText(guide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_account_close:
                // Closing also empties the field, so a reopened dialog starts blank.
                clearInput();
                dismiss();
                break;
            case R.id.bt_dialog_input_music_ok:
                // Input is trimmed first, so a link of only spaces counts as empty and shows a
                // toast instead of calling onImport.
                String url = etLink.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils2.showShort("请先输入音乐链接");
                    return;
                }
                // There is no dismiss here; the listener decides what happens after import.
                if (listener != null) {
                    listener.onImport(url);
                }
                break;
            case R.id.tv_dialog_input_music_guide:
                if (listener != null) {
                    listener.onTips();
                }
                break;
        }
    }

    /**
     * onImport gets a non-empty trimmed link; onTips fires when the guide text is tapped.
     */
    public interface OnUrlImportListener {
        void onImport(String url);
        void onTips();
    }
}
