package com.lansosdk.box;

public class FrameRenderer {
}
