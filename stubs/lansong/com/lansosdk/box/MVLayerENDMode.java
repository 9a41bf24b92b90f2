package com.lansosdk.box;

public enum MVLayerENDMode {
}
