package com.lansosdk.box;

public interface onExtractVideoFrameCompletedListener {
}
