/*
 * Passes the media picker's results to a NewSelectBackgroundDlg: a picked list goes to the
 * dialog's onMediaSelected, and an empty pick hands this callback to
 * MediaSelectUtils.onMediaSelected.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;

import java.util.List;

public final class NewSelectBackgroundDlgMediaCallback implements SelectMediaActivity.MediaSelectCallback {
   public final NewSelectBackgroundDlg dialog;

   public NewSelectBackgroundDlgMediaCallback(NewSelectBackgroundDlg dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void getDataList(Activity activity, List list) {
      dialog.onMediaSelected(activity, list);
   }

   @Override
   public void selectNothingAndFinishActivity() {
      MediaSelectUtils.onMediaSelected(this);
   }
}
