package com.lansosdk.box;

public interface onDrawPadSizeChangedListener {
}
