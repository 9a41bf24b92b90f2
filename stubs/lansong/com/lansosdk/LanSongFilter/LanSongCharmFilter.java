package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 动人 (charming). */
public class LanSongCharmFilter extends LanSongIFLookFilter {
    public LanSongCharmFilter(Context context, String filterName) {
        super(context, filterName);
    }
}
