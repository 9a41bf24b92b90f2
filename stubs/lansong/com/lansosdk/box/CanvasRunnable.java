package com.lansosdk.box;

public interface CanvasRunnable {
}
