/*
 * Pairs a colour int with a text label; both fields are public and mutable.
 */
package com.brareto.visualchart.model;

public class ColorLabel {
    public int color;
    public String label;

    public ColorLabel() {
    }

    public ColorLabel(int color, String label) {
        this.color = color;
        this.label = label;
    }
}
