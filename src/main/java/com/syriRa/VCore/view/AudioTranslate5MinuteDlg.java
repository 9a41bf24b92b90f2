/*
 * Wraps a full-screen, non-cancelable progress dialog with two progress steps, a status line, a
 * retry button and a cancel icon. showProgressDialog creates the views on its first call, and
 * setProgress and showRetryBtn use those views, so they must come after it. Retry and cancel
 * clicks go back to the caller through DlgCallBack. The dialog object is kept after dismissal and
 * reused by later shows.
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class AudioTranslate5MinuteDlg {
    private final Context context;
    private Dialog progressDialog;

    TextView tv_state;
    ImageView iv_cancel;
    TextView tv_retry;
    AudioTranslateProgressItem progressItem1;
    AudioTranslateProgressItem progressItem2;

    public interface DlgCallBack{
        void clickStop();
        void clickContinue();
    }

    private final DlgCallBack callBack;

    public AudioTranslate5MinuteDlg(Context context, DlgCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Creates the dialog and wires both click handlers. It starts with retry hidden and both check
     * marks hidden.
     */
    private View initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_audio_translate_progress, null);
        progressDialog = new Dialog(context, R.style.Dialog_Fullscreen2);
        progressDialog.setContentView(dialogView);
        tv_state = dialogView.findViewById(R.id.tv_state);
        progressItem1 = dialogView.findViewById(R.id.translateProgressBar1);
        progressItem2 = dialogView.findViewById(R.id.translateProgressBar2);
        tv_retry = dialogView.findViewById(R.id.tv_retry);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides itself after notifying the caller, so it must be shown again through
                // showRetryBtn.
                callBack.clickContinue();
                tv_retry.setVisibility(View.GONE);
            }
        });
        iv_cancel = dialogView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is told to stop before the dialog closes.
                callBack.clickStop();
                dismissProgressDialog();
            }
        });
        tv_retry.setVisibility(View.GONE);
        progressItem1.ivChecked.setVisibility(View.GONE);
        progressItem2.ivChecked.setVisibility(View.GONE);

        return dialogView;
    }

    /**
     * 进度框消失 | 关闭
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Step 0 drives the first bar. Step 1 swaps the first item's label for its check mark and
     * drives the second bar. Any other step value does nothing.
     */
    public void setProgress(int step, int progress) {

        switch (step){
            case 0:
                progressItem1.progressBar.setProgress(progress);
                break;
            case 1:
                progressItem1.tvId.setVisibility(View.GONE);
                progressItem1.ivChecked.setVisibility(View.VISIBLE);
                progressItem2.progressBar.setProgress(progress);
                break;
        }

    }

    public void showProgressDialog(String msg) {
        // The views are created lazily on the first show.
        if (progressDialog == null) {
            initView();
        }
        if (progressDialog != null) {
            // The dialog is non-cancelable, so the back key does not close it and only the cancel
            // icon dismisses it.
            progressDialog.setCancelable(false);
            if(tv_state!=null)
                tv_state.setText(TextUtils.isEmpty(msg)?"正在处理中...":msg);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Shows retry and replaces the status text, without touching the progress bars.
     */
    public void showRetryBtn(String tipInfo){
        tv_retry.setVisibility(View.VISIBLE);
        tv_state.setText(tipInfo);
    }
}
