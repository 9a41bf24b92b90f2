/*
 * Connects a media selection callback to a VideoShowMainActivity captured in the constructor.
 * Picked items arrive as an untyped list together with an Activity argument, and both go to the
 * show activity unchanged. The listener adds no checks, filtering or copying of its own.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

/**
 * Passes the picked media list to the activity's onImagesPicked. selectNothingAndFinishActivity
 * hands this listener to MediaSelectUtils.onMediaSelected.
 */
public final class VideoShowSelectListener implements SelectMediaActivity.MediaSelectCallback {
    /**
     * Kept apart from the Activity parameter of getDataList, which is why that method writes
     * this.activity to reach the show activity.
     */
    public final VideoShowMainActivity activity;

    public VideoShowSelectListener(VideoShowMainActivity videoShowMainActivity) {
        this.activity = videoShowMainActivity;
    }

    @Override
    public final void getDataList(Activity activity, List list) {
        this.activity.onImagesPicked(activity, list);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
