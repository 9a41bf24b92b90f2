package com.lansosdk.box;

public interface onAudioPadThreadProgressListener {
}
