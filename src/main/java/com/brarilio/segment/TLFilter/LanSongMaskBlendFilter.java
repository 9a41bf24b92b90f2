package com.brarilio.segment.TLFilter;

public class LanSongMaskBlendFilter extends LanSongTwoInputFilter {
}
