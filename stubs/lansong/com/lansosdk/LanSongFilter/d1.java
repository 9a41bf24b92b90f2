package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 动人 (charming). */
public class d1 extends LanSongIFLookFilter {
    public d1(Context context, String filterName) {
        super(context, filterName);
    }
}
