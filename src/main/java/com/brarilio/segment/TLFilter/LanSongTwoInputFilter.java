package com.brarilio.segment.TLFilter;

public class LanSongTwoInputFilter extends TLAPIFilter {
}
