package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 日系 (Japanese). */
public class x0 extends LanSongIFLookFilter {
    public x0(Context context, String filterName) {
        super(context, filterName);
    }
}
