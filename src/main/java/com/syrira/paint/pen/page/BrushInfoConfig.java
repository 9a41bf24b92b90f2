package com.syrira.paint.pen.page;

/**
 * The style of a tool: its brush, width in pixels, colour (ARGB) and what a stroke does
 * (outType 0 paints, 1 erases, 2 fills).
 */
public class BrushInfoConfig {
    private BrushRes res;
    private float brushWidth;
    private int outType;
    private int currColorInt;

    public BrushInfoConfig(BrushRes res, float brushWidth, int outType, int currColorInt) {
        this.res = res;
        this.brushWidth = brushWidth;
        this.outType = outType;
        this.currColorInt = currColorInt;
    }

    public BrushRes getRes() {
        return res;
    }

    public void setRes(BrushRes res) {
        this.res = res;
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    public void setBrushWidth(float brushWidth) {
        this.brushWidth = brushWidth;
    }

    public int getOutType() {
        return outType;
    }

    public void setOutType(int outType) {
        this.outType = outType;
    }

    public int getCurrColorInt() {
        return currColorInt;
    }

    public void setCurrColorInt(int currColorInt) {
        this.currColorInt = currColorInt;
    }
}
