/*
 * Shows a bottom-sheet dialog fragment for picking an aspect ratio from a radio group, and reports
 * the choice as an integer code. The factory methods set the listener, the preselected code and
 * whether the 6:7 option shows. onCreateView pins the window full-width to the bottom, and
 * onViewCreated checks the matching button and wires confirm and cancel. Confirm calls selectRatio
 * and the cancel button calls cancel(); both clear the listener before dismissing. A dismissal by
 * back key or outside touch reaches onDismiss with the listener still set and calls cancel(), so
 * the listener gets one callback per dismissal.
 */
package com.syrira.common.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrira.common.R;

// 比例取值：1=16:9, 4=9:16, 2=1:1, 16=3:4, 8=4:3, 6=6:7, -1=未选
public class RatioSelectDialog extends BaseDialogFragment {
   
  private RatioListener listener;
  /**
   * When true, the 6:7 button is made visible; when false, its visibility is left as the layout
   * sets it.
   */
  private boolean showRatio67 = false;//是否显示6:7比例 默认不显示
  private int selectedRatio = -1;

  public static RatioSelectDialog newInstance(boolean showRatio67, RatioListener listener) {
    // Preselects code 4, which is 9:16.
    return RatioSelectDialog.newInstanceWithRatio(showRatio67, listener, 4);
  }

  public static RatioSelectDialog newInstanceWithRatio(boolean showRatio67, RatioListener listener, int selectedRatio) {
    RatioSelectDialog fragment = new RatioSelectDialog();
    fragment.showRatio67 = showRatio67;
    fragment.listener = listener;
    fragment.selectedRatio = selectedRatio;
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE,R.style.BottomDialog);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The window is adjusted only when a dialog exists for this fragment.
    if (getDialog() != null) {
      getDialog().setCancelable(true);
      getDialog().setCanceledOnTouchOutside(true);
      Window window = getDialog().getWindow();
      if (window != null) {
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
          // The window is full width, as tall as its content, anchored to the bottom, and uses the
          // DialogAnimation style for its animations.
          attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
          attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
          attributes.gravity = Gravity.BOTTOM;
          attributes.windowAnimations = R.style.DialogAnimation;
          window.setAttributes(attributes);
          window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

      }
    }
    View menuView =  inflater.inflate(R.layout.common_dialog_select_ratio, null);
    return menuView;
  }


  /**
   * Runs for every dismissal. Both buttons clear the listener first, so here cancel() fires only
   * when the back key or an outside touch closed the dialog.
   */
  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (listener != null) {
      listener.cancel();
    }
    listener = null;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RadioGroup radioGroup = view.findViewById(R.id.radioGroup);

    if (showRatio67) {
      view.findViewById(R.id.rb_ratio_67).setVisibility(View.VISIBLE);
    }

    // Codes not listed here fall to the last branch and check 9:16, the same as code 4.
    if (selectedRatio == -1) {
      radioGroup.check(0);
    } else if (selectedRatio == 4) {
      radioGroup.check(R.id.rb_ratio_916);
    } else if (selectedRatio == 1) {
      radioGroup.check(R.id.rb_ratio_169);
    } else if (selectedRatio == 2) {
      radioGroup.check(R.id.rb_ratio_11);
    } else if (selectedRatio == 8) {
      radioGroup.check(R.id.rb_ratio_43);
    } else if (selectedRatio == 16) {
      radioGroup.check(R.id.rb_ratio_34);
    } else if (selectedRatio == 6) {
      radioGroup.check(R.id.rb_ratio_67);
    } else {
      radioGroup.check(R.id.rb_ratio_916);
    }

    view.findViewById(R.id.rv_select_radio_select).setOnClickListener(v -> onRatioConfirm(radioGroup, v));

    view.findViewById(R.id.tv_select_radio_cancel).setOnClickListener(v -> onCancelClick(v));
  }

  private void onCancelClick(View v) {
    if (listener != null) {
      listener.cancel();
    }
    listener = null;
    dismiss();
  }

  private void onRatioConfirm(RadioGroup radioGroup, View v) {
    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the last
    // branch.
    int id = radioGroup.getCheckedRadioButtonId();
    int ratio;

    if (id == R.id.rb_ratio_169) {
      ratio = 1;
    } else if (id == R.id.rb_ratio_916) {
      ratio = 4;
    } else if (id == R.id.rb_ratio_11) {
      ratio = 2;
    } else if (id == R.id.rb_ratio_34) {
      ratio = 16;
    } else if (id == R.id.rb_ratio_43) {
      ratio = 8;
    } else if (id == R.id.rb_ratio_67) {
      ratio = 6;
    } else {
      // When no button is checked or the id is unknown, the code reported is 1 (16:9).
      ratio = 1;
    }
    if (listener != null) {
      listener.selectRatio(ratio);
    }
    // The listener is cleared before dismiss so that onDismiss does not also call cancel().
    listener = null;
    dismiss();
  }

  /**
   * Per dialog, these paths call either selectRatio or cancel(), never both.
   */
  public interface RatioListener {
    void selectRatio(int ratio);

    void cancel();
  }
}
