/*
 * Handles the OK button of the stop dialog. ok() calls confirmStop on the held streaming activity,
 * and okText gets its label from OkTextHelper.
 */
package com.cymetix;

import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

public final class LivePushStopListener implements CommonDialog2.OkListener {
   public final LivePushIngActivity activity;


   public LivePushStopListener(LivePushIngActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void ok() {
      activity.confirmStop();
   }

   @Override
   public String okText() {
      return OkTextHelper.getOkText(this);
   }
}
