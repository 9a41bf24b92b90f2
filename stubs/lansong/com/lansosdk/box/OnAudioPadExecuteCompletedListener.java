package com.lansosdk.box;

public interface OnAudioPadExecuteCompletedListener {
}
