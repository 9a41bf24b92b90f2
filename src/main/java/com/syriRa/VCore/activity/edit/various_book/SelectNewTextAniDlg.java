/*
 * Lets the user pick one of three text animation types for a single AnimateParam and writes the
 * choice back into that same object when the dialog closes. showDialog stores the param and the
 * clip duration before showing. onViewCreated wires the close button and the three choice buttons.
 * A click only updates animType and the highlight; nothing reaches the param until onDismiss calls
 * saveParams, which also fills the start, end and temp times from the duration.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.view.textScene.AnimateParam;

public class SelectNewTextAniDlg extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {

    @BindView(R.id.iv_close)
    ImageView closeButton;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_non_ani)
    TextView tvNonAni;
    @BindView(R.id.tv_verbatim_ani)
    TextView tvVerbatimAni;
    @BindView(R.id.tv_line_ani)
    TextView tvLineAni;


    /**
     * Saved as the param's play order; nothing in this class assigns it, so 0 is what gets
     * written.
     */
    private int playOrder = 0;
    /**
     * Set to 0, 1 or 2 by the three choice buttons; if the user picks nothing, type 0 is saved.
     */
    private int animType = 0;
    private long duration;
    private AnimateParam animateParam;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_text_ani_new;
    }

    private void initData() {
    }

    private void initView() {
        closeButton.setOnClickListener(this);
        tvNonAni.setOnClickListener(this);
        tvVerbatimAni.setOnClickListener(this);
        tvLineAni.setOnClickListener(this);
    }

    /**
     * The param and duration stored here are what saveParams edits. The caller's object is changed
     * through its setters, so the caller sees the result after the dialog is dismissed.
     */
    public void showDialog(FragmentManager fm, AnimateParam animateParam, long duration) {
        this.animateParam = animateParam;
        this.duration = duration;
        super.showAllowingStateLoss(fm, SelectNewTextAniDlg.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Each choice sets animType and gives the select background to its own button and the
        // unselect background to the other two, so exactly one button appears chosen.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_non_ani:
                animType = 0;
                tvNonAni.setBackgroundResource(R.drawable.btn_red_normal_select_text_ani);
                tvVerbatimAni.setBackgroundResource(R.drawable.btn_red_normal_unselect_text_ani);
                tvLineAni.setBackgroundResource(R.drawable.btn_red_normal_unselect_text_ani);
                break;
            case R.id.tv_verbatim_ani:
                animType = 1;
                tvNonAni.setBackgroundResource(R.drawable.btn_red_normal_unselect_text_ani);
                tvVerbatimAni.setBackgroundResource(R.drawable.btn_red_normal_select_text_ani);
                tvLineAni.setBackgroundResource(R.drawable.btn_red_normal_unselect_text_ani);
                break;
            case R.id.tv_line_ani:
                animType = 2;
                tvNonAni.setBackgroundResource(R.drawable.btn_red_normal_unselect_text_ani);
                tvVerbatimAni.setBackgroundResource(R.drawable.btn_red_normal_unselect_text_ani);
                tvLineAni.setBackgroundResource(R.drawable.btn_red_normal_select_text_ani);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, from the close button or otherwise, writes the current choice before the
        // base class handles the dismiss.
        saveParams();
        super.onDismiss(dialog);
    }

    /**
     * The division is done in float: 4500 ms gives 3.5; durations of one second or less give 0.
     * Both the actual range and the temp range run from 0 to that value.
     */
    private void saveParams() {
        // Null after the system recreates the dialog, since only showDialog sets it.
        if (animateParam == null) return;
        // seconds of the duration minus one second, never below zero
        float endTime = Math.max(0f, (duration - 1000) / 1000f);
        animateParam.setTxtAniType(animType);
        animateParam.setTxtAniStartTime(0f);
        animateParam.setTxtAniEndTime(endTime);
        animateParam.setLeftTempTime(0f);
        animateParam.setRightTempTime(endTime);
        animateParam.setPalyOrder(playOrder);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView dereferences the bound views, so the fields must already be bound when this
        // runs.
        initData();
        initView();
    }
}
