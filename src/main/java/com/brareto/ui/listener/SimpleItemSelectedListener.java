package com.brareto.ui.listener;

public abstract class SimpleItemSelectedListener {
}
