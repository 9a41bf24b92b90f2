package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: inverted colours. */
public class LanSongColorInvertFilter extends LanSongFilter {
}
