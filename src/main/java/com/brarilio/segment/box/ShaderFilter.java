package com.brarilio.segment.box;

public class ShaderFilter extends com.brarilio.segment.TLFilter.TLAPIFilter {
}
