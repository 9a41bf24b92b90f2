package com.lansosdk.LanSongFilter;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a picture filter. It keeps its name and settings; the GL shader that
 * would apply it is not here.
 */
public class h0 {
    private String filterName;

    public h0() {
    }

    public h0(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /** Frees what the filter holds. */
    public void onDestroy() {
    }
}
