package com.brareto.ui.decoration;

public class SpacingDecoration {
}
