package com.lansosdk.box;

public class FrameData {
}
