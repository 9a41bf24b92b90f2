package com.lansosdk.box;

public class VideoFrameLayer {
}
