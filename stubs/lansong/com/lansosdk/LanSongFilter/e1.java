package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 暗黑 (dark). */
public class e1 extends LanSongIFLookFilter {
    public e1(Context context, String filterName) {
        super(context, filterName);
    }
}
