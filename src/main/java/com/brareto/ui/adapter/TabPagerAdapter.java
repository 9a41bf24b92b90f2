package com.brareto.ui.adapter;

public class TabPagerAdapter {
}
