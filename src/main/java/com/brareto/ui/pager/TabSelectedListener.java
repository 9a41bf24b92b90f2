package com.brareto.ui.pager;

public interface TabSelectedListener {
}
