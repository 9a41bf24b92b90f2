package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 曙光 (dawn). */
public class c1 extends LanSongIFLookFilter {
    public c1(Context context, String filterName) {
        super(context, filterName);
    }
}
