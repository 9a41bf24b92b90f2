/*
 * MediaSelectCallback that passes media selection results to a SelectTagStickerDlg. A finished
 * selection goes to the dialog's onImagesSelected together with the activity. An empty selection
 * passes this callback to MediaSelectUtils.onMediaSelected.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

public final class TagStickerSelectCallback implements SelectMediaActivity.MediaSelectCallback {
    public final SelectTagStickerDlg dialog;

    public TagStickerSelectCallback(SelectTagStickerDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }

    @Override
    public final void getDataList(Activity activity, List list) {
        // The raw List from the media picker is forwarded unchanged, so the dialog handles its
        // element type.
        dialog.onImagesSelected(activity, list);
    }

}
