package com.lansosdk.box;

public interface onDrawPadProgressListener {
}
