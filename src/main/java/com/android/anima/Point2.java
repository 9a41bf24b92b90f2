package com.android.anima;

/**
 * An integer point of the 600-unit design space that the line and shape effects draw in.
 */
public class Point2 {
    private int x;
    private int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Mirrors the point across the vertical axis. */
    public void flipX() {
        x = -x;
    }

    /** Mirrors the point across the horizontal axis. */
    public void flipY() {
        y = -y;
    }
}
