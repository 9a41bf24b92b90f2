package com.brarilio.segment.TLFilter;

/** The renderer's built-in beauty program (LayerShader's); the filter only marks its use. */
public class LanSongBeautyFilter extends TLAPIFilter {
}
