package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: each filtered picture. */
public interface onGetFiltersOutFrameListener {
    void onOutFrame(BitmapGetFilters getter, Object frame);
}
