/*
 * Connects a media selection callback to an EmojiVideoActivity fixed at construction. When the
 * picker delivers results, the Activity argument and the untyped list go to that activity
 * unchanged; nothing here filters or copies them.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

/**
 * Passes the picked media list to onGifPicked. selectNothingAndFinishActivity hands this
 * listener to MediaSelectUtils.onMediaSelected.
 */
public final class EmojiVideoListListener implements SelectMediaActivity.MediaSelectCallback {
    /**
     * Distinct from the Activity parameter of getDataList, which is why that method writes
     * this.activity.
     */
    public final EmojiVideoActivity activity;

    public EmojiVideoListListener(EmojiVideoActivity emojiVideoActivity) {
        this.activity = emojiVideoActivity;
    }

    @Override
    public final void getDataList(Activity activity, List list) {
        this.activity.onGifPicked(activity, list);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
