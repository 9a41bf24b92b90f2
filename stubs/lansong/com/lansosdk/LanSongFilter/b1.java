package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 午夜 (midnight). */
public class b1 extends LanSongIFLookFilter {
    public b1(Context context, String filterName) {
        super(context, filterName);
    }
}
