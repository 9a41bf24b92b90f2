package com.brarilio.segment.TLFilter;

public class LanSongBeautyFilter extends TLAPIFilter {
}
