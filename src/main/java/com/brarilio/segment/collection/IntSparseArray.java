package com.brarilio.segment.collection;

public class IntSparseArray<T> {
}
