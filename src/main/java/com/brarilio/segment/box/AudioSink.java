package com.brarilio.segment.box;

public interface AudioSink {
}
