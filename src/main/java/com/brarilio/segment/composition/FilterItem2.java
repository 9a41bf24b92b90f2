package com.brarilio.segment.composition;

/** A resource a layer holds and frees with itself. */
public interface FilterItem2 {
    void release();
}
