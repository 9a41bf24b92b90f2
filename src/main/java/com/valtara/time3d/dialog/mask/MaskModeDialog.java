/*
 * Lets the user switch the selected group element's mask between mode 1 (add) and mode 2
 * (subtract), with one button for each. bindView dismisses the dialog unless the current element
 * is a group element whose maskType is not 0, then highlights the button for the stored mode. Each
 * click goes through selMaskType, which keeps both buttons in step. Only when the mode actually
 * changes does it write the new mode and queue a mask refresh command on Time3dManager.
 */
package com.valtara.time3d.dialog.mask;

import android.os.Bundle;
import android.view.View;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.noober.background.view.BLButton;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.dialog.BaseAutoDismissDialog;

/**
 * 模型蒙版模式 无蒙版 加法 减法
 */
public class MaskModeDialog extends BaseAutoDismissDialog implements android.view.View.OnClickListener {
    GroupElement optBean;
    BLButton btn_add, btn_dec;

    public static MaskModeDialog getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        MaskModeDialog dialog = new MaskModeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_mask_mode;
    }

    @Override
    protected void bindView() {
        super.bindView();
        BaseElement curElement = Time3dManager.getInstance().getCurElement();
        // 105: group element
        if (curElement == null || curElement.elementType != 105) {
            dismiss();
            return;
        }
        btn_add = (BLButton) findViewById(R.id.btn_add);
        btn_dec = (BLButton) findViewById(R.id.btn_dec);
        optBean = (GroupElement) curElement;
        //蒙版为空卡片的无蒙版模式下不显示
        if (optBean.maskType == 0) {
            dismiss();
            return;
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_dec.setOnClickListener(this);
        // Passing the stored mode only sets the button highlight, because the change check inside
        // selMaskType fails for it.
        selMaskType(optBean.maskType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_dec) {
            selMaskType(2);
        } else if (v.getId() == R.id.btn_add) {
            selMaskType(1);
        }
    }

    // 1: add, 2: subtract
    private void selMaskType(int maskMode) {
        btn_add.setSelected(maskMode == 1);
        btn_dec.setSelected(maskMode == 2);
        // Re-selecting the current mode queues no command. For example, with maskType 1, tapping
        // add only reapplies the highlight.
        if (optBean != null && optBean.maskType != maskMode) {
            optBean.maskType = maskMode;
            //刷新模型信息
            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_REFRESH_ELE_MASK, optBean));
        }
    }


    @Override
    public void onNewEleSelected(BaseElement ele) {
        // Only a non-null group element replaces optBean; anything else leaves the previous target
        // in place.
        if (ele != null && ele.elementType == 105) {
            optBean = (GroupElement) ele;
        }
    }
}
