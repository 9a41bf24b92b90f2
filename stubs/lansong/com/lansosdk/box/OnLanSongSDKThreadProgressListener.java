package com.lansosdk.box;

public interface OnLanSongSDKThreadProgressListener {
}
