package com.brarilio.segment.TLFilter;

public class LanSongBeautyAdvanceFilter extends TLAPIFilter {
}
