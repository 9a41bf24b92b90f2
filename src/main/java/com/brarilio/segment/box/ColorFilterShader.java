package com.brarilio.segment.box;

public class ColorFilterShader extends com.brarilio.segment.TLFilter.TLAPIFilter {
}
