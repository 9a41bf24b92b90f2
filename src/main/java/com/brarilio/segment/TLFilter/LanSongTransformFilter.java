package com.brarilio.segment.TLFilter;

public class LanSongTransformFilter extends TLAPIFilter {
}
