/*
 * Dialog for styling English subtitles, with a spacing bar, a size bar, an enable switch and close
 * and edit actions, all reported to the SubtitleListener given to showWithStyle. onViewCreated
 * clamps the incoming spacing and size before putting them on the bars. Every bar change goes out
 * as onValueChanged, with type 0 for spacing or 1 for size. The window is transparent and
 * undimmed, and the dialog measures its own natural height once for getHeight.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

public class EditEnglishSubtitleDlg extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_english_subtitle;
    }

    private float spacing;
    private float size;
    private SubtitleListener listener;

    /**
     * Used as the dialog's show listener; it calls the listener without a null check, so
     * onViewCreated only installs it when a listener is set.
     */
    private void notifyStartView(DialogInterface dialogInterface) {
        listener.onStartView();
    }

    /**
     * Stores the style values and listener before showing, so onViewCreated finds them ready.
     */
    public void showWithStyle(FragmentManager manager, String tag, float spacing, float size, SubtitleListener listener) {
        this.spacing = spacing;
        this.size = size;
        this.listener = listener;
        super.showAllowingStateLoss(manager, tag);
    }

    @OnClick(R.id.tv_dialog_editenglish_close)
    public void close() {
        dismiss();
    }

    /**
     * The listener hears onEditClicked first, then onDismiss once dismiss runs.
     */
    @OnClick(R.id.tv_dialog_editenglish_edit)
    public void edit() {
        if (listener != null) {
            listener.onEditClicked();
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("dialogFragment:onCreateView");
        // Clears the window background and dimming so content behind the dialog is neither covered
        // nor darkened.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 透明
        getDialog().getWindow().setDimAmount(0F);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.e("dialogFragment:onDismiss");
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Natural height of the dialog's view in pixels, measured once in onViewCreated; getHeight
     * returns 0 until then.
     */
    private int height;

    public int getHeight() {
        return height;
    }

    @BindView(R.id.sb_dialog_editenglish_space)
    IndicatorSeekBar sbDialogEditenglishSpace;
    @BindView(R.id.sb_dialog_editenglish_size)
    IndicatorSeekBar sbDialogEditenglishSize;

    /**
     * Only switching off does anything: it tells the listener and closes the dialog, while
     * switching on is ignored.
     */
    @OnCheckedChanged(R.id.switch_dialog_editenglish)
    public void onCheckedChanged(CompoundButton sbEnable, boolean isChecked) {
        if (!isChecked) {
            if (listener != null) {
                listener.onDisabled();
            }
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            getDialog().setOnShowListener(this::notifyStartView);
        }
        // Clamps spacing to the range -40 to 40: -55 becomes -40, and 12 stays 12.
        if (spacing < -40) {
            spacing = -40;
        }
        if (spacing > 40) {
            spacing = 40;
        }
        sbDialogEditenglishSpace.setProgress(spacing);
        sbDialogEditenglishSpace.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (listener != null) {
                    // There is no fromUser check, so any progress change, not just a drag, is
                    // forwarded as type 0.
                    listener.onValueChanged(seekParams.progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Clamps size to the range 20 to 60: 14 becomes 20, and 75 becomes 60.
        if (size < 20) {
            size = 20;
        }
        if (size > 60){
            size = 60;
        }
        sbDialogEditenglishSize.setProgress(size);

        sbDialogEditenglishSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
                LogUtils.e("进度:" + progress);
                if (listener != null) {
                    listener.onValueChanged(progress, 1);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        // Measured with unspecified width and height, so the result is the view's unconstrained
        // natural height, taken only the first time.
        if (height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Puts the clamped size back on its bar each time view state is restored; spacing isn't
        // re-applied here.
        sbDialogEditenglishSize.setProgress(size);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * In onValueChanged, type 0 carries spacing and type 1 carries size, both as integer progress.
     */
    public interface SubtitleListener {

        void onDisabled();

        void onValueChanged(int value, int type);

        void onEditClicked();

        void onStartView();

        void onDismiss();
    }
}
