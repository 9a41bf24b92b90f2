/*
 * One function entry: a drawable resource id shown above its label, where null text means the
 * entry shows only the image.
 */
package com.brareto.sudoku.model;

import java.io.Serializable;

public class FuncItemData implements Serializable {
    public int image;
    public String text;

    public FuncItemData() {
    }

    public FuncItemData(int image, String text) {
        this.image = image;
        this.text = text;
    }
}
