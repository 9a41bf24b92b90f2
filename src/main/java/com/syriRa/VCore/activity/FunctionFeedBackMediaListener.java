/*
 * Forwards media-picker results to FunctionFeedBackActivity. Picked media go to its addImages
 * together with the picker activity, and an empty pick is passed on to
 * MediaSelectUtils.onMediaSelected with this listener.
 */
package com.syriRa.VCore.activity;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

public final class FunctionFeedBackMediaListener implements SelectMediaActivity.MediaSelectCallback {

    public final FunctionFeedBackActivity activity;

    public FunctionFeedBackMediaListener(FunctionFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getDataList(Activity activity2, List medias) {
        // The picker activity is passed along with the list, so the feedback screen receives both.
        this.activity.addImages(activity2, medias);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
