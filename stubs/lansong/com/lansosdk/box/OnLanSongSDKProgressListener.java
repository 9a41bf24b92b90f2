package com.lansosdk.box;

public interface OnLanSongSDKProgressListener {
}
