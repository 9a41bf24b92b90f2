package com.brarilio.segment.box;

public class FrameBuffer3 {
}
