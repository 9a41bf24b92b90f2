/*
 * Secondary menu dialog offering save draft, course, preview, raster editing and a raster on/off
 * switch, each reported to the host through SecondaryMenuListener. showWithRasterState records the
 * current raster state. onViewCreated applies that state to the switch before attaching its toggle
 * listener. The host, taken in onAttach, must implement SecondaryMenuListener, and action taps
 * dismiss the dialog after notifying it.
 */
package com.syriRa.VCore.activity.edit.video_scribe.secondary_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syrira.common.view.SwitchView;

public class SecondaryMenuDialog extends BaseDialogFragment {

    @BindView(R.id.switch_raster)
    SwitchView switchRaster;

    private SecondaryMenuListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_secondary_menu_bg;
    }

    /**
     * Raster state passed in by showWithRasterState and shown on the switch when the view is
     * created; later toggles don't update this field.
     */
    private boolean opened;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (SecondaryMenuListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler for all five tapped views, chosen by view id. Action branches run only when a
     * listener is set, so without one those taps neither notify nor dismiss; close always
     * dismisses.
     */
    @OnClick({R.id.fl_menu_save_draft, R.id.fl_menu_course, R.id.tv_edit_raster, R.id.bt_secondary_menu_preview, R.id.iv_secondary_menu_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_menu_save_draft:
                if (listener != null) {
                    listener.onSaveDraft();
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.fl_menu_course:
                if (listener != null) {
                    listener.onCourse();
                    dismissAllowingStateLoss();
                }
                break;
            // Editing the raster first turns it on, both on the switch and in the host, and only
            // then opens the editor.
            case R.id.tv_edit_raster:
                if (listener != null) {
                    switchRaster.setOpened(true);
                    listener.setRasterEnabled(true);
                    listener.onEditRaster();
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.bt_secondary_menu_preview:
                if (listener != null) {
                    listener.onPreview();
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.iv_secondary_menu_close:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchRaster.setOpened(opened);
        // Each toggle sets the switch state explicitly and tells the host, keeping the switch and
        // the host's raster state in step.
        switchRaster.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                if (listener != null) {
                    switchRaster.setOpened(true);
                    listener.setRasterEnabled(true);
                }
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                if (listener != null) {
                    switchRaster.setOpened(false);
                    listener.setRasterEnabled(false);
                }
            }
        });
    }

    public void showWithRasterState(FragmentManager manager, String tag, boolean rasterOpened) {
        super.show(manager, tag);
        opened = rasterOpened;
    }
}
