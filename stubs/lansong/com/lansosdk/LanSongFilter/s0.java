package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 粉嫩 (pink). */
public class s0 extends LanSongIFLookFilter {
    public s0(Context context, String filterName) {
        super(context, filterName);
    }
}
