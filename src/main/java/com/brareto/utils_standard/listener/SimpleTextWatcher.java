package com.brareto.utils_standard.listener;

public abstract class SimpleTextWatcher {
}
