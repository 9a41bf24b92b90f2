/*
 * Dialog for adjusting the raster's alpha and size with two seek bars, passing each user drag to
 * the host through SecondaryMenuListener. The caller opens it with showWithSettings, which stores
 * the starting values. onViewCreated then puts those values on the bars and attaches the seek
 * listeners. onAttach takes the host context as the listener, so the host has to implement that
 * interface.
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
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

public class RasterDialog extends BaseDialogFragment {

    @BindView(R.id.sb_raster_alpha)
    IndicatorSeekBar sbRasterAlpha;
    @BindView(R.id.sb_raster_size)
    IndicatorSeekBar sbRasterSize;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_raster_bg;
    }

    /**
     * Taken from the host in onAttach; a host that doesn't implement SecondaryMenuListener makes
     * that cast throw ClassCastException.
     */
    private SecondaryMenuListener menuListener;

    /**
     * Current values: seeded by showWithSettings, read once by onViewCreated, then overwritten by
     * each user drag.
     */
    private int alpha;
    private int size;


    /**
     * Shows the dialog and records the starting alpha and size for onViewCreated to put on the
     * bars.
     */
    public void showWithSettings(FragmentManager manager, String tag, int alpha, int size) {
        super.show(manager, tag);
        this.alpha = alpha;
        this.size = size;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        menuListener = (SecondaryMenuListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.iv_raster_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_raster_close:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sbRasterAlpha.setProgress(alpha);
        // the size seek bar works in steps of ten
        sbRasterSize.setProgress(size * 10);
        sbRasterAlpha.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user drags are forwarded, so programmatic progress changes never reach the
                // host.
                if (menuListener != null && seekParams.fromUser) {
                    alpha = seekParams.progress;
                    menuListener.onAlphaChanged(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        sbRasterSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (menuListener != null && seekParams.fromUser) {
                    // Integer division drops the remainder: progress 37 gives size 3, and progress
                    // 0 to 9 all give 0.
                    size = seekParams.progress / 10;
                    menuListener.onSizeChanged(size);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }
}
