/*
 * Immutable width and height pair that compares by value and prints as WIDTHxHEIGHT.
 */
package com.syriRa.VCore.activity.sxve.geometry;

public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size other = (Size) obj;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swaps width's 16-bit halves before the XOR so swapped dimensions differ: Size(1, 2)
        // hashes to 65536 ^ 2 = 65538, while Size(2, 1) gives 131072 ^ 1 = 131073.
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
