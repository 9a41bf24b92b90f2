package com.lansosdk.box;

public enum DrawPadUpdateMode {
}
