package com.lansosdk.box;

public interface onLayerAvailableListener {
}
