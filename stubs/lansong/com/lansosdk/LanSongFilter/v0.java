package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 时光 (old times). */
public class v0 extends LanSongIFLookFilter {
    public v0(Context context, String filterName) {
        super(context, filterName);
    }
}
