/*
 * Bottom dialog offering transition, combine, separate and relate actions, plus help and cancel.
 * The caller opens it with showWithListener, which supplies the callback and a mode flag.
 * onViewCreated uses the flag to hide either the relate or the separate option. onViewClicked
 * forwards each action to the listener and closes the dialog, while help opens a separate dialog
 * and leaves this one open.
 */
package com.syriRa.VCore.activity.edit.video_scribe.CombineDlg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class CombineBottomDlg extends BaseDialogFragment {
    @BindView(R.id.tvHelp)
    TextView   tvHelp;
    @BindView(R.id.tvRelate)
    TextView  tvRelate;
    @BindView(R.id.tvSeparate)
    TextView   tvSeparate;
    @BindView(R.id.tvCombine)
    TextView    tvCombine;
    @BindView(R.id.tvCancel)
    TextView    tvCancel;
    private CombineActionListener listener;
    /**
     * Defaults to false, which hides the separate option unless showWithListener passes true.
     */
    private boolean relateMode =false;
    @Override
    public int getLayoutId() {
        return R.layout.dlg_combine_bottom;
    }

    @OnClick({R.id.tvCancel, R.id.tvCombine, R.id.tvSeparate, R.id.tvRelate, R.id.tvHelp,R.id.tv_transitions})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                // dismissAllowingStateLoss avoids the IllegalStateException that plain dismiss
                // throws once the host's state has been saved.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_transitions:
                // The listener is only set by showWithListener, so it stays null when the dialog
                // is opened with plain show; every action checks for that before calling it.
                if (listener != null) {
                    listener.trans();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tvCombine:
                if (listener != null) {
                    listener.combine();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tvSeparate:
                if (listener != null) {
                    listener.separate();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tvRelate:
                if (listener != null) {
                    listener.relate();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tvHelp:
                // A new help dialog is created on each tap, and this dialog remains open behind
                // it.
                new CombineHelpDialog(getContext()).show();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In relate mode only separate stays visible, otherwise only relate does, so the two
        // options never show together.
        if (relateMode){
            tvRelate.setVisibility(View.GONE);
        }else {
            tvSeparate.setVisibility(View.GONE);
        }
    }

    public void showWithListener(FragmentManager manager, String tag, boolean isRelateModel, @NonNull CombineActionListener listener) {
        // show commits the fragment transaction asynchronously, so these assignments take effect
        // before onViewCreated reads relateMode.
        super.show(manager, tag);
        this.listener = listener;
        this.relateMode = isRelateModel;
    }

    public interface CombineActionListener {
        void trans();
        void combine();


        void separate();

        void relate();
    }
}
