package com.lansosdk.box;

public interface onDrawPadCompletedListener {
}
