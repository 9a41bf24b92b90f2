/*
 * Plain holder for a visibility flag, width, height and format string.
 */
package com.brareto.visualchart.model;

public class ChartStyle {

    public boolean visible;
    public int width;
    public int height;
    public String format;
}
