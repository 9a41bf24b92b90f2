/*
 * Shows one switch for the animated background and reports each change of it over EventBus as
 * NotifyEvent 311 with "isOpenAni". The starting state comes from setAnimationOpen and is applied
 * in initSwitch once the view exists, so it must be set before the view is created. The fields
 * annotated with @BindView are filled by SelectBgAniDlg_ViewBinding.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectBgAniDlg extends BaseDialogFragment {
    @BindView(R.id.switchAnimationPic)
    Switch switchAnimationPic;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    private boolean animationOpen;


    /**
     * setChecked runs before the listener is attached, so showing the starting state does not post
     * event 311; only later user toggles do.
     */
    private void initSwitch() {
        switchAnimationPic.setChecked(animationOpen);
        switchAnimationPic.setText(this.animationOpen?"闪动背景（已开启）":"闪动背景（已关闭）");
        switchAnimationPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle posts event 311 with the new state. The dialog keeps the current
                // state and updates the label to match.
                animationOpen = isChecked;
                switchAnimationPic.setText(animationOpen?"闪动背景（已开启）":"闪动背景（已关闭）");
                EventBus.getDefault().post(new NotifyEvent(311).put("isOpenAni", isChecked));

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bg;
    }

    /**
     * Only has an effect if called before onViewCreated, because initSwitch reads the value just
     * once.
     */
    public void setAnimationOpen(boolean animationOpen) {
        this.animationOpen = animationOpen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwitch();
    }

    public SelectBgAniDlg() {
    }

    public void setBackgroundPath(String path){

    }

    public void setCropRect(Rect rect){

    }

    public void setCanvasSize(int canvasWidth,int canvasHeight){

    }
}
