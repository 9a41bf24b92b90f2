package com.brarilio.segment.box.filter;

public class OverlayFilter extends com.brarilio.segment.TLFilter.TLAPIFilter {
}
