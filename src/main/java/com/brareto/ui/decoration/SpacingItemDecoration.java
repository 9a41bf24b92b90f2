package com.brareto.ui.decoration;

/** The list spacing (spacing, right spacing, first item's left spacing) under the name its callers use. */
public class SpacingItemDecoration extends SpaceItemDecoration {
    public SpacingItemDecoration(int spacing, int rightSpacing, int firstLeftSpacing) {
        super(spacing, rightSpacing, firstLeftSpacing);
    }
}
