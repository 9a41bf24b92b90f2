/*
 * A one-button dialog whose title, message, button text and click action are all filled in by
 * bind.
 */
package com.syrira.dynamicpic.ai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrira.dynamicpic.R;

public class MessageDialog extends Dialog {
  private TextView titleView;
  private TextView messageView;
  private Button sureButton;

  public MessageDialog(Context context) {
    super(context);
    // Views are looked up in the constructor, so bind can be called before show.
    initViews();
  }

  private void initViews(){
    setContentView(R.layout.dynamic_pic_dialog_single_view);
    titleView = findViewById(R.id.titleTv);
    messageView = findViewById(R.id.messageTv);
    sureButton = findViewById(R.id.sureBt);
    setCancelable(true);
  }

  public void bind(String title, String message, String buttonText, View.OnClickListener listener) {
    titleView.setText(title);
    messageView.setText(message);
    sureButton.setText(buttonText);
    // Nothing here dismisses the dialog on click; that is left to the given listener. The back key
    // can cancel it.
    sureButton.setOnClickListener(listener);
  }
}
