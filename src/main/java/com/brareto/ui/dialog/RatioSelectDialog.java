/*
 * A bottom-sheet fragment where the user picks an aspect ratio from radio buttons. newInstance
 * puts the initially checked ratio and the ratios to hide into the arguments, and keeps the
 * listener in a plain field. onViewCreated hides and pre-checks buttons from those arguments.
 * Confirm maps the checked button back to a ratio constant and reports it; cancel reports a
 * cancel. The listener is cleared after it is told anything, so it gets at most one callback per
 * dialog. A dismissal without a choice, such as an outside touch, reports a cancel through
 * onDismiss.
 */
package com.brareto.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brareto.ui.R;

public class RatioSelectDialog extends BaseDialogFragment2 {

    private RatioSelectListener ratioListener;

    /**
     * noShowRatioList may be empty or null; a null array is stored as null and later means that no
     * button is hidden.
     */
    public static RatioSelectDialog newInstance(RatioSelectListener ratioListener, int openRatio, @Nullable int... noShowRatioList) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedType", openRatio);
        bundle.putIntArray("notShowType", noShowRatioList);
        RatioSelectDialog ratio = new RatioSelectDialog();
        ratio.setArguments(bundle);
        // Kept only in a field, not in the arguments, so a fragment the system recreates has no
        // listener.
        ratio.ratioListener = ratioListener;
        return ratio;
    }

    public RatioSelectDialog() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ui_BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is set to full width, content height and the bottom edge, with a transparent
        // background. The decor padding is cleared so the sheet reaches both screen edges.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.BOTTOM;
                    params.windowAnimations = R.style.ui_DialogAnimation;
                    window.setAttributes(params);
                    window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
            }
        }
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        return inflater.inflate(R.layout.ui_dialog_select_ratio, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup ratioGroup = view.findViewById(R.id.radioGroup);
        // A fragment built with the bare constructor has no arguments and closes at once.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        int[] notShowTypes = getArguments().getIntArray("notShowType");
        if (notShowTypes != null) {
            // Values that match no constant are ignored, and duplicates only hide the same button
            // again.
            for (int notShow : notShowTypes) {
                switch (notShow) {
                    default:
                        break;
                    case RatioSelectListener.RATIO_TYPE_16_9:
                        view.findViewById(R.id.rb_ratio_169).setVisibility(View.GONE);
                        break;
                    case RatioSelectListener.RATIO_TYPE_9_16:
                        view.findViewById(R.id.rb_ratio_916).setVisibility(View.GONE);
                        break;
                    case RatioSelectListener.RATIO_TYPE_1_1:
                        view.findViewById(R.id.rb_ratio_11).setVisibility(View.GONE);
                        break;
                    case RatioSelectListener.RATIO_TYPE_3_4:
                        view.findViewById(R.id.rb_ratio_34).setVisibility(View.GONE);
                        break;
                    case RatioSelectListener.RATIO_TYPE_4_3:
                        view.findViewById(R.id.rb_ratio_43).setVisibility(View.GONE);
                        break;
                    case RatioSelectListener.RATIO_TYPE_6_7:
                        view.findViewById(R.id.rb_ratio_67).setVisibility(View.GONE);
                        break;
                }
            }
        }

        // The default 0 matches no constant, so in that case no button starts checked.
        int selectedType = getArguments().getInt("selectedType", 0);
        switch (selectedType) {
            default:
                break;
            case RatioSelectListener.RATIO_TYPE_16_9:
                ratioGroup.check(R.id.rb_ratio_169);
                break;
            case RatioSelectListener.RATIO_TYPE_9_16:
                ratioGroup.check(R.id.rb_ratio_916);
                break;
            case RatioSelectListener.RATIO_TYPE_1_1:
                ratioGroup.check(R.id.rb_ratio_11);
                break;
            case RatioSelectListener.RATIO_TYPE_3_4:
                ratioGroup.check(R.id.rb_ratio_34);
                break;
            case RatioSelectListener.RATIO_TYPE_4_3:
                ratioGroup.check(R.id.rb_ratio_43);
                break;
            case RatioSelectListener.RATIO_TYPE_6_7:
                ratioGroup.check(R.id.rb_ratio_67);
                break;
        }
        view.findViewById(R.id.rv_select_radio_select).setOnClickListener(v -> onConfirmClick(ratioGroup, v));
        view.findViewById(R.id.tv_select_radio_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(RadioGroup ratioGroup, View view) {
        int resourceId = ratioGroup.getCheckedRadioButtonId();
        // When nothing is checked, getCheckedRadioButtonId returns -1, no branch matches, and 16:9
        // is reported.
        int type = RatioSelectListener.RATIO_TYPE_16_9;
        if (resourceId == R.id.rb_ratio_169) {
            type = RatioSelectListener.RATIO_TYPE_16_9;
        } else if(resourceId == R.id.rb_ratio_916) {
            type = RatioSelectListener.RATIO_TYPE_9_16;
        } else if(resourceId == R.id.rb_ratio_11) {
            type = RatioSelectListener.RATIO_TYPE_1_1;
        } else if(resourceId == R.id.rb_ratio_34) {
            type = RatioSelectListener.RATIO_TYPE_3_4;
        } else if(resourceId == R.id.rb_ratio_43) {
            type = RatioSelectListener.RATIO_TYPE_4_3;
        } else if(resourceId == R.id.rb_ratio_67) {
            type = RatioSelectListener.RATIO_TYPE_6_7;
        }
        if (ratioListener != null) {
            ratioListener.selectRatio(type);
        }
        // Cleared before dismiss so that onDismiss does not also report a cancel.
        ratioListener = null;
        dismiss();
    }

    private void onCancelClick(View view) {
        if (ratioListener != null) {
            ratioListener.cancel();
        }
        ratioListener = null;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached with a listener only when neither button ran, for example after a back press or
        // an outside touch.
        if (ratioListener != null) {
            ratioListener.cancel();
        }
        ratioListener = null;
    }

    public interface RatioSelectListener {
        /**
         * Each code is both a value for newInstance arguments and the value passed to selectRatio,
         * and each maps to exactly one radio button id.
         */
        int RATIO_TYPE_16_9 = 1;
        int RATIO_TYPE_9_16 = 4;
        int RATIO_TYPE_1_1 = 2;
        int RATIO_TYPE_6_7 = 6;
        int RATIO_TYPE_4_3 = 8;
        int RATIO_TYPE_3_4 = 16;

        void selectRatio(int ratio);
        void cancel();
    }
}
