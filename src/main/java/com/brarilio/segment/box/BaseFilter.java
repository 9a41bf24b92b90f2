package com.brarilio.segment.box;

public class BaseFilter {
}
