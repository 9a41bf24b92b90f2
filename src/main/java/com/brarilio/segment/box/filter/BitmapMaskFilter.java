package com.brarilio.segment.box.filter;

public class BitmapMaskFilter extends com.brarilio.segment.TLFilter.LanSongTwoInputFilter {
}
