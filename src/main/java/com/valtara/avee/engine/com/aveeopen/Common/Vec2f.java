/*
 * A mutable pair of floats; equality compares both components exactly, with no tolerance.
 */
package com.valtara.avee.engine.com.aveeopen.Common;

import java.io.Serializable;

/** A 2D float vector (a visualizer property value). */
public class Vec2f implements Serializable {
    /**
     * One shared instance: writing its public fields changes it for every user.
     */
    public static final Vec2f zero = new Vec2f(0f, 0f);

    public float x;
    public float y;

    public Vec2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2f && ((Vec2f) o).x == x && ((Vec2f) o).y == y;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
    }
}
