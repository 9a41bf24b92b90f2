package com.brarilio.segment.box;

public class FrameProducer {
}
