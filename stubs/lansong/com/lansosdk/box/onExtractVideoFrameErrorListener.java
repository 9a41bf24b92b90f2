package com.lansosdk.box;

public interface onExtractVideoFrameErrorListener {
}
