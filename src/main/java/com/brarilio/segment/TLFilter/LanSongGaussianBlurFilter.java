package com.brarilio.segment.TLFilter;

public class LanSongGaussianBlurFilter extends TLAPIFilter {
}
