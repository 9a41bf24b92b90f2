package com.lansosdk.box;

public interface onAudioPadProgressListener {
}
