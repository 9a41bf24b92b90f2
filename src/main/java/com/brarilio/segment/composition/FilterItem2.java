package com.brarilio.segment.composition;

public interface FilterItem2 {
}
