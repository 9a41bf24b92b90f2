package com.brareto.magic_common.common.view.pager;

public class PageFragmentAdapter {
}
