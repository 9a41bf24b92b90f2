package com.syrira.common.view.xtablayout;

public class XTabLayout {
}
