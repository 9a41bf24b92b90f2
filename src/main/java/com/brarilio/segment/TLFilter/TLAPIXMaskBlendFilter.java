package com.brarilio.segment.TLFilter;

public class TLAPIXMaskBlendFilter extends LanSongTwoInputFilter {
}
