package com.lansosdk.box;

public interface OnAERenderProgressListener {
}
