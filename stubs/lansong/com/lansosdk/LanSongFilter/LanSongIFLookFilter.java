package com.lansosdk.LanSongFilter;

import android.content.Context;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the base of the named colour looks that load their tables from the
 * app's resources.
 */
public class LanSongIFLookFilter extends h0 {
    public LanSongIFLookFilter(Context context, String filterName) {
        super(filterName);
    }
}
