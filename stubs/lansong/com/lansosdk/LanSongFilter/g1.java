package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 假日 (holiday). */
public class g1 extends LanSongIFLookFilter {
    public g1(Context context, String filterName) {
        super(context, filterName);
    }
}
