package com.lansosdk.box;

public interface onDrawPadRunTimeListener {
}
