package com.brareto.magic_common.common.view.adapter;

public class TitleFragmentAdapter {
}
