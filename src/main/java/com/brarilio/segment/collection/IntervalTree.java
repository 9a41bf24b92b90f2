package com.brarilio.segment.collection;

public class IntervalTree<T> {
}
