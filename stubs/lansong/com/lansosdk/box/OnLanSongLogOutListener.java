package com.lansosdk.box;

public interface OnLanSongLogOutListener {
}
