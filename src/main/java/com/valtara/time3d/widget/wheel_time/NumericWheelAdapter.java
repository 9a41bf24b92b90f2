/*
 * Maps wheel indexes to consecutive integers starting at minValue, and converts a shown integer
 * back to its index.
 */
package com.valtara.time3d.widget.wheel_time;

/**
 * The numbers minValue..maxValue (both included) as wheel items.
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Object getItem(int index) {
        // With minValue 0, index 3 gives 3; an index outside 0 to count-1 gives 0 instead of
        // throwing.
        return (index >= 0 && index < getItemsCount()) ? minValue + index : 0;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public int indexOf(Object o) {
        return (Integer) o - minValue;
    }
}
