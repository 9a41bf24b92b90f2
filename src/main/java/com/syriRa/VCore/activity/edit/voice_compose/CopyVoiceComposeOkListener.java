/*
 * Supplies the OK action for a dialog tied to CopyVoiceComposeEnterActvity. Confirming clears that
 * activity's input, and the button label comes from OkTextHelper.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import com.syrira.common.view.OkTextHelper;
import com.syrira.common.view.OnItemClickListener2;

public final class CopyVoiceComposeOkListener implements OnItemClickListener2.OkListener {
  public final CopyVoiceComposeEnterActvity activity;

  public CopyVoiceComposeOkListener(CopyVoiceComposeEnterActvity activity) {
    this.activity = activity;
  }

  @Override
  public final void ok() {
    activity.clearInput();
  }

  @Override
  public String okText() {
    return OkTextHelper.getOkText(this);
  }
}
