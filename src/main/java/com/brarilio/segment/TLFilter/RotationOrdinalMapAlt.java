/*
 * Maps each Rotation constant's ordinal to a fixed case number in a different order (ROTATION_90
 * 1, ROTATION_180 2, ROTATION_270 3, NORMAL 4), so a switch can use stable numbers.
 */
package com.brarilio.segment.TLFilter;

// Lookup table from Rotation ordinals to switch case indices.
final class RotationOrdinalMapAlt {
    /**
     * Sized by the enum's constant count; a slot that is never assigned keeps the int default 0.
     */
    static final int[] $SwitchMap$com$brarilio$segment$TLFilter$Rotation = new int[Rotation.values().length];

    static {
        // Each assignment has its own catch, so a constant missing at runtime leaves only its slot
        // at 0 instead of failing class initialisation.
        try {
            $SwitchMap$com$brarilio$segment$TLFilter$Rotation[Rotation.ROTATION_90.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$brarilio$segment$TLFilter$Rotation[Rotation.ROTATION_180.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$brarilio$segment$TLFilter$Rotation[Rotation.ROTATION_270.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$brarilio$segment$TLFilter$Rotation[Rotation.NORMAL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
