/*
 * Holds a rendered text bitmap with its style string, its vertical flag and its percentage
 * position.
 */
package com.brareto.sudoku.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class RichText implements Serializable {
    public String textStyle;
    public boolean vertical;
    public PercentLocation location;
    public Bitmap bitmap;
}
