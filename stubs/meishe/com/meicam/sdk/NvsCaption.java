/*
 * Keeps each caption setting as a plain field that is stored and read back; nothing is drawn.
 */
package com.meicam.sdk;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a caption over a span
 * of time, with its text, look and place on the picture. Its rectangle is the measured text.
 */
public class NvsCaption extends NvsFx {
    static final float FONT_SIZE = 60f;

    long inPoint;
    long outPoint;
    private String text;
    final NvsPlacement placement = new NvsPlacement();
    private NvsColor textColor = new NvsColor(1, 1, 1, 1);
    private NvsColor backgroundColor = new NvsColor(0, 0, 0, 0);
    private NvsColor outlineColor = new NvsColor(0, 0, 0, 1);
    private NvsColor shadowColor = new NvsColor(0, 0, 0, 1);
    private boolean drawOutline;
    private float outlineWidth;
    private boolean drawShadow;
    private float shadowFeather;
    private PointF shadowOffset = new PointF();
    private String fontFilePath;
    private float letterSpacing = 100;
    private int textAlignment = 1;
    private boolean verticalLayout;
    private boolean bold;
    private boolean italic;
    private float zValue;
    private String captionStylePackageId;
    private String modularCaptionRendererPackageId;

    NvsCaption(String text, long inPoint, long duration) {
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    /** @return the in point now; it stays before the out point */
    public long changeInPoint(long newInPoint) {
        inPoint = Math.max(0, Math.min(newInPoint, outPoint - 1));
        return inPoint;
    }

    /** @return the out point now; it stays after the in point */
    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(inPoint + 1, newOutPoint);
        return outPoint;
    }

    public void movePosition(long offset) {
        inPoint += offset;
        outPoint += offset;
    }

    public PointF getCaptionTranslation() {
        return new PointF(placement.translation.x, placement.translation.y);
    }

    public void translateCaption(PointF offset) {
        placement.translation.offset(offset.x, offset.y);
    }

    public float getScaleX() {
        return placement.scaleX;
    }

    public float getScaleY() {
        return placement.scaleY;
    }

    public void scaleCaption(float factor, PointF anchor) {
        placement.scaleAround(factor, anchor);
    }

    public float getRotationZ() {
        return placement.rotationZ;
    }

    public void rotateCaption(float angle) {
        placement.rotationZ += angle;
    }

    /**
     * The size comes from a default Paint at FONT_SIZE, one line height per line, so the font
     * file, bold, italic, letter spacing and any applied caption style leave it unchanged, whereas
     * the SDK measures the caption as it lays it out.
     */
    public List<PointF> getBoundingRectangleVertices() {
        String[] lines = (text == null ? "" : text).split("\n", -1);
        Paint paint = new Paint();
        paint.setTextSize(FONT_SIZE);
        float w = 0;
        for (String line : lines) {
            w = Math.max(w, paint.measureText(line));
        }
        float h = FONT_SIZE * lines.length;
        if (verticalLayout) {
            float t = w;
            w = h;
            h = t;
        }
        placement.original = new RectF(-w / 2, h / 2, w / 2, -h / 2);
        return placement.vertices();
    }

    public void setTextColor(NvsColor color) {
        textColor = color;
    }

    public NvsColor getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(NvsColor color) {
        backgroundColor = color;
    }

    public NvsColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setDrawOutline(boolean draw) {
        drawOutline = draw;
    }

    public boolean getDrawOutline() {
        return drawOutline;
    }

    public void setOutlineColor(NvsColor color) {
        outlineColor = color;
    }

    public NvsColor getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineWidth(float width) {
        outlineWidth = width;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setDrawShadow(boolean draw) {
        drawShadow = draw;
    }

    public boolean getDrawShadow() {
        return drawShadow;
    }

    public void setShadowColor(NvsColor color) {
        shadowColor = color;
    }

    public NvsColor getShadowColor() {
        return shadowColor;
    }

    public void setShadowFeather(float feather) {
        shadowFeather = feather;
    }

    public float getShadowFeather() {
        return shadowFeather;
    }

    public void setShadowOffset(PointF offset) {
        shadowOffset = new PointF(offset.x, offset.y);
    }

    public PointF getShadowOffset() {
        return new PointF(shadowOffset.x, shadowOffset.y);
    }

    public void setFontByFilePath(String path) {
        fontFilePath = path;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setTextAlignment(int alignment) {
        textAlignment = alignment;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setVerticalLayout(boolean vertical) {
        verticalLayout = vertical;
    }

    public boolean getVerticalLayout() {
        return verticalLayout;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getBold() {
        return bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean getItalic() {
        return italic;
    }

    public void setZValue(float zValue) {
        this.zValue = zValue;
    }

    public float getZValue() {
        return zValue;
    }

    /** Applies an installed caption style package; an empty id takes the style off. */
    public boolean applyCaptionStyle(String packageId) {
        captionStylePackageId = packageId == null || packageId.isEmpty() ? null : packageId;
        return true;
    }

    public String getCaptionStylePackageId() {
        return captionStylePackageId;
    }

    /** Applies an installed caption renderer (a "rich word" look); an empty id takes it off. */
    public boolean applyModularCaptionRenderer(String packageId) {
        modularCaptionRendererPackageId = packageId == null || packageId.isEmpty() ? null : packageId;
        return true;
    }

    public String getModularCaptionRendererPackageId() {
        return modularCaptionRendererPackageId;
    }

    /** The measured text's rectangle before placement (y up), centred on the origin. */
    public RectF getTextBoundingRect() {
        getBoundingRectangleVertices();
        return new RectF(placement.original);
    }
}
