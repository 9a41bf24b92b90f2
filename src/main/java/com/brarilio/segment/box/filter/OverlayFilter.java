package com.brarilio.segment.box.filter;

import com.brarilio.segment.TLFilter.TLAPIFilter;

/** Draws the keyed foreground over what is already drawn; the renderer's overlay program. */
public class OverlayFilter extends TLAPIFilter {
}
