package com.syrira.paint.pen.page;

/**
 * One brush: its id, the picture shown in the brush list (resBrush), the texture stamped along a
 * stroke (0 for a round dot) and whether the stamps turn with the stroke.
 */
public class BrushRes {
    private final String id;
    private final int resBrush;
    private final int resTexture;
    private final boolean rotate;

    public BrushRes(String id, int resBrush, int resTexture, boolean rotate) {
        this.id = id;
        this.resBrush = resBrush;
        this.resTexture = resTexture;
        this.rotate = rotate;
    }

    public String getId() {
        return id;
    }

    public int getResBrush() {
        return resBrush;
    }

    public int getResTexture() {
        return resTexture;
    }

    public boolean isRotate() {
        return rotate;
    }
}
