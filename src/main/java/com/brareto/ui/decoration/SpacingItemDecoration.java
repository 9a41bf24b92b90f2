package com.brareto.ui.decoration;

public class SpacingItemDecoration {
}
