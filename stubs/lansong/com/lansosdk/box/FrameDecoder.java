package com.lansosdk.box;

public class FrameDecoder {
}
