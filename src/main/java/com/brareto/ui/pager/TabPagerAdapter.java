package com.brareto.ui.pager;

public class TabPagerAdapter {
}
