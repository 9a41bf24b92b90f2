package com.lansosdk.box;

public enum LSOLayerPosition {
}
