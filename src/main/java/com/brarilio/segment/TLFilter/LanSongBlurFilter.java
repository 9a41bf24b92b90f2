package com.brarilio.segment.TLFilter;

public class LanSongBlurFilter extends TLAPIFilter {
}
