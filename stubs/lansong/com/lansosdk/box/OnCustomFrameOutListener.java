package com.lansosdk.box;

public interface OnCustomFrameOutListener {
}
