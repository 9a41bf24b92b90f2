package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the colour look 雅致 (elegant). */
public class w0 extends LanSongIFLookFilter {
    public w0(Context context, String filterName) {
        super(context, filterName);
    }
}
