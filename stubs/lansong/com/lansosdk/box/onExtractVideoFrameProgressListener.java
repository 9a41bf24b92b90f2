package com.lansosdk.box;

public interface onExtractVideoFrameProgressListener {
}
