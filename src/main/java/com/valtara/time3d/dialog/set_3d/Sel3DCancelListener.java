/*
 * Adapts a Runnable into a common-dialog cancel handler. Cancelling runs the callback given at
 * construction, and the button label comes from DialogTexts.
 */
package com.valtara.time3d.dialog.set_3d;

import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.common.view.DialogTexts;

public final class Sel3DCancelListener implements CommonDialog2.CancelListener {
   public final Runnable callback;

   public Sel3DCancelListener(Runnable callback) {
      this.callback = callback;
   }

   @Override
   public final void cancel() {
      this.callback.run();
   }

   @Override
   public String cancelText() {
      return DialogTexts.getCancelText(this);
   }
}
