/*
 * Shows a bottom dialog with a seek bar that sets the mask feather radius of the selected group
 * element. The radius is stored as a 0–1 value and shown to the user as a percentage. bindView
 * closes the dialog unless the manager's current element is a group element with a mask. It then
 * wires the KeyOptView so that edits go either into a key frame that view hands back or into the
 * element's own featherRadius. KeyOptView calls back through the IKeyOptListener methods to reset,
 * seed and redisplay that value, and onNewEleSelected retargets both the dialog and the view.
 */
package com.valtara.time3d.dialog.mask;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.key.KeyFeatherRadius;
import com.valtara.time3d.dialog.BaseAutoDismissDialog;
import com.valtara.time3d.widget.KeyOptView;

/**
 * 模型蒙版羽化模式
 */
public class MaskBlurDialog extends BaseAutoDismissDialog implements KeyOptView.IKeyOptListener {
    GroupElement optBean;
    KeyOptView left_opt_view;
    BLTextView tv_blur_value;
    BLTextView tv_blur;
    SeekBar sb_blur;

    /**
     * Builds the dialog with its height argument taken from the shared bottom-panel dimension, cut
     * to whole pixels by the int cast.
     */
    public static MaskBlurDialog getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        MaskBlurDialog dialog = new MaskBlurDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public FragmentManager getDlgFragmentManager() {
        return getFragmentManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_mask_blur;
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
        optBean = (GroupElement) curElement;
        //判断是否除了无蒙版下
        if (optBean.maskType == 0) {
            dismiss();
            return;
        }
        // Views are looked up only after both checks pass, so after an early dismiss every view
        // field is still null.
        tv_blur = (BLTextView) findViewById(R.id.tv_blur);
        tv_blur_value = (BLTextView) findViewById(R.id.tv_blur_value);
        sb_blur = (SeekBar) findViewById(R.id.sb_blur);
        left_opt_view = (KeyOptView) findViewById(R.id.left_opt_view);
        left_opt_view.setKeyOptLisnter(this);
        left_opt_view.setEnableKeyFrame(true);
        left_opt_view.setMotionParam(optBean, 6);
        //调节羽化值
        sb_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write values, because setProgress calls from refreshUi also
                // reach this listener and must not write back into the model.
                if (fromUser) {
                    // Progress maps to radius by dividing by 100, so progress 35 stores 0.35 and
                    // shows "35%". If the key-frame view hands back a param, that key frame takes
                    // the value; if it returns null, the element's base featherRadius is changed
                    // instead.
                    KeyFeatherRadius param = (KeyFeatherRadius) left_opt_view.getAutoCreateKeyFrame();
                    if (param != null) {
                        param.featherRadius = progress / 100.f;
                    } else {
                        optBean.featherRadius = progress / 100.f;
                    }
                    tv_blur_value.setText(String.valueOf(progress) + "%");
                    tv_blur_value.setSelected(true);
                    tv_blur.setSelected(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early dismiss in bindView, which returns before left_opt_view
        // is assigned.
        if (left_opt_view != null) {
            left_opt_view.onRealse();
        }
    }


    private void refreshUi(float value) {
        // The cast truncates to a whole percent, so 0.357 becomes progress 35. The label reads the
        // progress back from the bar, so it shows what the bar actually holds after its own range
        // limits.
        sb_blur.setProgress((int) (value * 100));
        tv_blur_value.setText(String.valueOf(sb_blur.getProgress()) + "%");
    }

    @Override
    public void resetKeyFrame(IKeyFrameParam paramBean) {
        // A null param means no key frame is involved, so the element's own value is zeroed
        // instead.
        if (paramBean != null) {
            ((KeyFeatherRadius) paramBean).featherRadius = 0;
        } else {
            optBean.featherRadius = 0;
        }
    }

    /**
     * Seeds the given key frame with the element's current base radius, so the new frame starts
     * from the value already in use.
     */
    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam paramBean) {
        ((KeyFeatherRadius) paramBean).featherRadius = (optBean.featherRadius);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refreshUiValue(IKeyFrameParam paramBean) {
        if (paramBean != null) {
            refreshUi(((KeyFeatherRadius) paramBean).featherRadius);
        } else {
            refreshUi(optBean.featherRadius);
        }
    }

    @Override
    public void onNewEleSelected(BaseElement ele) {
        // Elements of any other type are ignored, and the dialog stays bound to the previous group
        // element.
        if (ele.elementType == 105) {
            optBean = (GroupElement) ele;
            left_opt_view.setMotionParam(optBean, 6);
        }
    }


    @Override
    public void clickBack() {
        dismiss();
    }
}
