package com.brarilio.segment.box;

import com.brarilio.segment.TLFilter.TLAPIFilter;

/** Colour adjustment drawn with the renderer's built-in colour program. */
public class ColorFilterShader extends TLAPIFilter {
}
