package com.brarilio.segment.TLFilter;

public class TLAPIFilter {
}
