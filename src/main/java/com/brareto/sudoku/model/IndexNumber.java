/*
 * Holds a number drawn as a bitmap, its position given in percentages, and its text style as JSON.
 */
package com.brareto.sudoku.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class IndexNumber implements Serializable {
    public PercentLocation location;
    public Bitmap bitmap;
    public String textStyleJson;
}
