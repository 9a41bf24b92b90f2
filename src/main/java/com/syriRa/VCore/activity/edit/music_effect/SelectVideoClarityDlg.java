/*
 * A bottom dialog for choosing one of three output sizes. Tapping an option stores its size in
 * selectedSize and highlights only that option, using the activated state and the accent text
 * colour. Tapping the confirm view posts a NotifyEvent that carries the size under the key "size",
 * then closes the dialog. Every dismissal logs an analytics event tagged with the source string
 * that showDialog stored. showDialog must set that source before the dialog is shown, so the event
 * carries the right tag.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SelectVideoClarityDlg extends BaseDialogFragment {


    @BindView(R.id.tv_standard)
    TextView tvStandard;
    @BindView(R.id.tv_high)
    TextView tvHigh;
    @BindView(R.id.tv_ultra)
    TextView tvUltra;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    /**
     * Analytics label sent on dismiss. It stays empty unless the dialog is opened through
     * showDialog.
     */
    private String eventSource = "";

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Logs on every dismissal, whether the user confirmed or not, and only while a Context is
        // still available.
        if (getContext() != null)
            MobclickAgent.onEvent(getContext(), "Click_Resolution_Determine", eventSource);
        // Skips the base dismissal handling when the fragment is no longer attached to a fragment
        // manager.
        if (getFragmentManager() != null)
            super.onDismiss(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_video_clarity_dlg;
    }

    /**
     * All four views share this handler, which the generated binding calls. The three option
     * branches each write selectedSize and set exactly one view activated and accented, with the
     * other two inactive and white.
     */
    @OnClick({R.id.tv_high, R.id.tv_select, R.id.tv_ultra, R.id.tv_standard})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_high:
                selectedSize = 720;
                tvStandard.setActivated(false);
                tvHigh.setActivated(true);
                tvUltra.setActivated(false);

                tvStandard.setTextColor(getResources().getColor(R.color.white));
                tvHigh.setTextColor(getResources().getColor(R.color.colorAccent));
                tvUltra.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_select:
                // Sends whatever selectedSize holds at the moment of the tap. For example, tapping
                // the ultra option and then this view posts size 1080, while confirming straight
                // away posts the default 720.
                EventBus.getDefault().post(new NotifyEvent(309).put("size", selectedSize));
                // Allowing state loss lets the dismissal go through even after the host has saved
                // its state, instead of failing.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_ultra:
                selectedSize = 1080;
                tvStandard.setActivated(false);
                tvHigh.setActivated(false);
                tvUltra.setActivated(true);

                tvStandard.setTextColor(getResources().getColor(R.color.white));
                tvHigh.setTextColor(getResources().getColor(R.color.white));
                tvUltra.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.tv_standard:
                selectedSize = 576;
                tvStandard.setActivated(true);
                tvHigh.setActivated(false);
                tvUltra.setActivated(false);

                tvStandard.setTextColor(getResources().getColor(R.color.colorAccent));
                tvHigh.setTextColor(getResources().getColor(R.color.white));
                tvUltra.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The starting highlight is the high option, to match the default selectedSize of 720.
        // Change both together, or the screen will show one size and post another.
        tvStandard.setActivated(false);
        tvHigh.setActivated(true);
        tvUltra.setActivated(false);

        tvStandard.setTextColor(getResources().getColor(R.color.white));
        tvHigh.setTextColor(getResources().getColor(R.color.colorAccent));
        tvUltra.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Selected video size: 576 standard, 720 high, 1080 ultra
     */
    int selectedSize = 720;

    /**
     * Stores the source before calling showAllowingStateLoss, so the later onDismiss logs it.
     */
    public void showDialog(FragmentManager manager, String tag, String source) {
        this.eventSource = source;
        super.showAllowingStateLoss(manager, tag);
    }
}
