/*
 * Pairs a tab title with the already built view that PagePagerAdapter shows for that tab.
 */
package com.brareto.sudoku.model;

import android.view.View;

import java.io.Serializable;

public class PageItem implements Serializable {
    public String title;
    public View view;

    public PageItem() {
    }

    public PageItem(String title, View view) {
        this.title = title;
        this.view = view;
    }
}
