/*
 * Non-cancelable dialog fragment that shows one line of text: newInstance stores the text in the
 * argument bundle under "text", and onViewCreated reads it back into the layout's text view.
 */
package com.brareto.sudoku.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brareto.sudoku.R;

/**
 * 加载状态用
 */
public class LoadingDialog extends DialogFragment {

  public static LoadingDialog newInstance(String text) {

    Bundle args = new Bundle();
    args.putString("text", text);

    LoadingDialog fragment = new LoadingDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Back presses and outside taps cannot close it, so callers must dismiss it themselves.
    setCancelable(false);
    return inflater.inflate(R.layout.sudoku_dialog_loading, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    String text = null;
    // Without arguments the text view is given null.
    if (arguments != null) {
      text = arguments.getString("text");
    }
    ((TextView) view.findViewById(R.id.text)).setText(text);
  }
}
