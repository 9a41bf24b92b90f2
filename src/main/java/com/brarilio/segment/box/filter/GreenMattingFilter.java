package com.brarilio.segment.box.filter;

public class GreenMattingFilter extends com.brarilio.segment.TLFilter.TLAPIFilter {
}
