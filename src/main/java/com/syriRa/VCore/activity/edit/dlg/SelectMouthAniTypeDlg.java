/*
 * Shows a horizontal list of mouth animation styles in a dialog, with the style currently set on
 * the editor's subtitle style preselected. The close button or a NotifyEvent with code 307 from
 * EventBus dismisses it. Registration happens in onViewCreated and unregistration in onDestroy.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.MouthAniAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMouthAniTypeDlg extends BaseDialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rv_ani_type)
    RecyclerView rvAniType;
    private MouthAniAdapter aniAdapter;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_mouth_ani;
    }

    @Override
    public void onDestroy() {
        // This pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids a duplicate registration when the view is recreated, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_title.setText("吐字样式");
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        aniAdapter = new MouthAniAdapter();
        // This reads a field of the style, so getSubtitleStyle must return a non-null value here.
        // The adapter marks the current txtAniStyle as selected.
        aniAdapter.selectStyleCode(subtitleStyle.txtAniStyle);
        rvAniType.setAdapter(aniAdapter);
        // Scrolls horizontally and is not reversed.
        rvAniType.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ivClose.setOnClickListener(
                v -> SelectMouthAniTypeDlg.this.dismissAllowingStateLoss());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Codes other than 307 are ignored.
        switch (event.getCode()) {
            case 307:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

}
