package com.brareto.ui.widget;

public class ScrollableViewPager {
}
