package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 冷调 (cool). */
public class t0 extends LanSongIFLookFilter {
    public t0(Context context, String filterName) {
        super(context, filterName);
    }
}
