package com.lansosdk.box;

public interface onDrawPadErrorListener {
}
