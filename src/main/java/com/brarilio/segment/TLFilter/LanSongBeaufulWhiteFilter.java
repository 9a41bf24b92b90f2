/*
 * Adds nothing to LanSongBeautyWhiteFilter, so it behaves identically under a second name.
 */
package com.brarilio.segment.TLFilter;

public class LanSongBeaufulWhiteFilter extends LanSongBeautyWhiteFilter {

}
