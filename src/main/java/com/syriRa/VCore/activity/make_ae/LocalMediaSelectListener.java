/*
 * Forwards the media picker's callback to a SelectLocalMediaDlg. Picked items go to the dialog's
 * onPhotosPicked, and an empty pick is reported to MediaSelectUtils.onMediaSelected with this
 * listener.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

public final class LocalMediaSelectListener implements SelectMediaActivity.MediaSelectCallback {

    public final SelectLocalMediaDlg dialog;

    public LocalMediaSelectListener(SelectLocalMediaDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void getDataList(Activity activity, List list) {
        // The raw list and the picker activity are handed over unchanged. The dialog decides what
        // the list elements are.
        dialog.onPhotosPicked(activity, list);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
