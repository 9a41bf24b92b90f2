/*
 * Holder for either a named chunk with a given length or a ByteBuffer whose length starts at 0.
 * The private offset starts at 0 in both constructors.
 */
package com.brarilio.segment.box;

import java.nio.ByteBuffer;

/**
 * 数据块
 */
public final class DataChunk {

    public String name;
    private long offset;    // 偏移值
    public long length;
    public ByteBuffer buffer;


    public DataChunk(String str, long len) {
        offset = 0L;
        name = str;
        length = len;
    }

    public DataChunk(ByteBuffer buf) {
        offset = 0L;
        buffer = buf;
        length = 0L;
    }
}
