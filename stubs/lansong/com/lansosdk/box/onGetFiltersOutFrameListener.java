package com.lansosdk.box;

public interface onGetFiltersOutFrameListener {
}
