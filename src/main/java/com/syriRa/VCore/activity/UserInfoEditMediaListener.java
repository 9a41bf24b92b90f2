/*
 * Forwards media-picker results to UserInfoEditActivity. Picked media go to its onMediaSelected
 * together with the picker activity, and an empty pick is passed on to
 * MediaSelectUtils.onMediaSelected with this listener.
 */
package com.syriRa.VCore.activity;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

public final class UserInfoEditMediaListener implements SelectMediaActivity.MediaSelectCallback {

    public final UserInfoEditActivity activity;

    public UserInfoEditMediaListener(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getDataList(Activity activity2, List medias) {
        this.activity.onMediaSelected(activity2, medias);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
