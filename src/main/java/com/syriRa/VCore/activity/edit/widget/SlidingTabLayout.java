package com.syriRa.VCore.activity.edit.widget;

/**
 * Tab strip whose selected-tab indicator TabIndicatorView draws; the indicator colour of each tab
 * comes from a TabColorizer.
 */
public class SlidingTabLayout {

    /** Gives the indicator colour for the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }
}
