/*
 * Adapts SelectMediaActivity's media-select callback to a DeviceUnbindActivity: picked items go
 * straight to its onMediaPicked along with the picking activity, and an empty selection is passed
 * to MediaSelectUtils.onMediaSelected with this listener.
 */
package com.syriRa.VCore.activity.login;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

public final class SelectMediaListener implements SelectMediaActivity.MediaSelectCallback {
    public final DeviceUnbindActivity deviceActivity;

    public SelectMediaListener(DeviceUnbindActivity deviceBindEditActivity) {
        this.deviceActivity = deviceBindEditActivity;
    }

    @Override
    public final void getDataList(Activity activity, List dataList) {
        deviceActivity.onMediaPicked(activity,dataList);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
