package com.brareto.visualchart.model;

import android.graphics.Color;

public class MainTitle {
    /**
     * The title starts at the minimum size; gravity defaults to 0.
     */
    public int size = VisualChart.MIN_MAIN_TITLE_SIZE;
    public int color = Color.WHITE;
    public int gravity;
    /** The outline colour of the title text. */
    public int strokeColor = Color.BLACK;
}
