package com.lansosdk.box;

public interface OnAERenderCompletedListener {
}
