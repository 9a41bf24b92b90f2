/*
 * Connects a media selection callback to a VideoAndTextAniMainActivity captured in the
 * constructor. Picked items arrive as an untyped list together with an Activity argument, and both
 * go to the animation activity unchanged. The listener adds no checks, filtering or copying of its
 * own.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

/**
 * Passes the picked media list to the activity's onPathsPicked. selectNothingAndFinishActivity
 * hands this listener to MediaSelectUtils.onMediaSelected.
 */
public final class VideoAniSelectListener implements SelectMediaActivity.MediaSelectCallback {
    /**
     * Kept apart from the Activity parameter of getDataList, which is why that method writes
     * this.activity to reach the animation activity.
     */
    public final VideoAndTextAniMainActivity activity;

    public VideoAniSelectListener(VideoAndTextAniMainActivity videoAndTextAniMainActivity) {
        this.activity = videoAndTextAniMainActivity;
    }

    @Override
    public final void getDataList(Activity activity, List list) {
        this.activity.onPathsPicked(activity, list);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
