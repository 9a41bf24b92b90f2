package com.brareto.ui.pager;

public abstract class SimplePageChangeListener {
}
