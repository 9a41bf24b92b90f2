package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 时光 (old times). */
public class LanSongTimeFilter extends LanSongIFLookFilter {
    public LanSongTimeFilter(Context context, String filterName) {
        super(context, filterName);
    }
}
