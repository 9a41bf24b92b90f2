package com.lansosdk.box;

public interface OnLanSongSDKErrorListener {
}
