/*
 * Supplies one shared cancel handler for common dialogs whose cancel action does nothing. Its
 * button label comes from DialogTexts.
 */
package com.valtara.time3d.dialog.set_3d;

import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.common.view.DialogTexts;

public final class DefaultCancelListener implements CommonDialog2.CancelListener {
   public static final DefaultCancelListener INSTANCE = new DefaultCancelListener();

   private DefaultCancelListener() {
   }

   @Override
   public final void cancel() {
   }

   @Override
   public String cancelText() {
      return DialogTexts.getCancelText(this);
   }
}
