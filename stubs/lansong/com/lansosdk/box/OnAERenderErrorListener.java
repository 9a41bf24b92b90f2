package com.lansosdk.box;

public interface OnAERenderErrorListener {
}
