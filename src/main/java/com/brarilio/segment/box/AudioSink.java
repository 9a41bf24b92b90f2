package com.brarilio.segment.box;

/** Takes recorded 16-bit PCM chunks; false when it takes no more. */
public interface AudioSink {
    boolean write(byte[] pcm);
}
