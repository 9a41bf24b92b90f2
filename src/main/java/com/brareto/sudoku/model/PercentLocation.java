/*
 * Holds a position as an x percentage and a y percentage instead of absolute coordinates.
 */
package com.brareto.sudoku.model;

import java.io.Serializable;

public class PercentLocation implements Serializable {
    public float xPercent;
    public float yPercent;

    public PercentLocation() {
    }

    public PercentLocation(float xPercent, float yPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
    }
}
