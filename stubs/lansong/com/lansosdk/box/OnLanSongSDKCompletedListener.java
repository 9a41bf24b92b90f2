package com.lansosdk.box;

public interface OnLanSongSDKCompletedListener {
}
