package com.brarilio.segment.composition.model;

public class ItemRef {
}
