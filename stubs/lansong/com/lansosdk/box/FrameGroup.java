package com.lansosdk.box;

public class FrameGroup {
}
