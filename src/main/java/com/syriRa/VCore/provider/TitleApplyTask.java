/*
 * Runnable posted by TitleLayoutListener that adds the music's title through the provider's
 * addTitle, and does nothing when no music was parsed.
 */
package com.syriRa.VCore.provider;

import com.syriRa.VCore.entity.ShortMusic;

final class TitleApplyTask implements Runnable {
    final TitleLayoutListener layoutListener;

    TitleApplyTask(TitleLayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    public void run() {

        ShortMusic shortMusic = layoutListener.music;

        if (shortMusic != null)
            layoutListener.outer.addTitle(shortMusic.getTitle());

    }
}
