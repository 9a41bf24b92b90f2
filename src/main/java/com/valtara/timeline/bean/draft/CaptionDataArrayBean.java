/*
 * Holds the settings of one caption as plain mutable fields, each with a getter and a setter. The
 * accessors return or overwrite the field as given, with no range, null or format checks and no
 * logic between fields. Being Serializable, an instance and all its field values can be written
 * and read back by Java object streams. Boolean accessors follow the isIsX and setIsX pattern,
 * which JavaBeans introspection maps to a property named isX, the same as the field.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape.
 * Adding, removing or retyping a field changes it, and streams written before then no longer read
 * back, failing with InvalidClassException.
 */
public class CaptionDataArrayBean implements Serializable {

    private int alpha;
    private double rotation;
    private boolean isFontUseAll;
    private boolean isDrawShadow;
    private boolean isColorUseAll;
    private String translationString;
    /**
     * inPoint and outPoint are long here but int in EditDataArrayBean, so copying a time across
     * needs a narrowing cast that keeps only the low 32 bits: 3000000000L becomes -1294967296.
     */
    private long inPoint;
    private int fontSize;
    private double scale;
    private boolean isAniUseAll;
    private int category;
    private String anchorString;
    private String uuid;
    private String text;
    private String fontId;
    private String styleId;
    private int outlineAlpha;
    private long outPoint;
    private int outlineWidth;
    private boolean isBold;
    private boolean isItalic;
    private int alignment;
    private int roleInTheme;
    private boolean isDrawOutlineUseAll;
    private String colorString;
    private boolean isDrawOutline;
    private String outlineColorString;

    /**
     * fontFilePath is declared below these accessors; Java lets methods use a field declared later
     * in the class, so the order has no effect on behavior.
     */
    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    /**
     * isFontUseAll, isColorUseAll, isDrawOutlineUseAll and isAniUseAll are independent booleans.
     * No setter here reads or changes the font, color or outline fields they sit beside, and each
     * starts false.
     */
    public boolean isIsFontUseAll() {
        return isFontUseAll;
    }

    public void setIsFontUseAll(boolean isFontUseAll) {
        this.isFontUseAll = isFontUseAll;
    }

    private String fontFilePath;


    public int getAlpha() {
        return alpha;
    }

    /**
     * The parameter is named textAlpha, but it is written to alpha and returned by getAlpha; any
     * int is kept, with no clamping.
     */
    public void setAlpha(int textAlpha) {
        this.alpha = textAlpha;
    }

    public boolean isIsDrawShadow() {
        return isDrawShadow;
    }

    public void setIsDrawShadow(boolean isDrawShadow) {
        this.isDrawShadow = isDrawShadow;
    }

    public boolean isIsColorUseAll() {
        return isColorUseAll;
    }

    public void setIsColorUseAll(boolean isColorUseAll) {
        this.isColorUseAll = isColorUseAll;
    }

    /**
     * getRotation is split from setRotation by the outline flag accessors; both still use the same
     * double field.
     */
    public double getRotation() {
        return rotation;
    }

    public boolean isIsDrawOutlineUseAll() {
        return isDrawOutlineUseAll;
    }

    public void setIsDrawOutlineUseAll(boolean isDrawOutlineUseAll) {
        this.isDrawOutlineUseAll = isDrawOutlineUseAll;
    }


    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * anchorString, translationString, colorString and outlineColorString are raw strings that
     * nothing here parses or validates, so any format rule must be enforced by the callers that
     * build them.
     */
    public String getAnchorString() {
        return anchorString;
    }

    public void setAnchorString(String anchorString) {
        this.anchorString = anchorString;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public boolean isIsAniUseAll() {
        return isAniUseAll;
    }

    public void setIsAniUseAll(boolean isAniUseAll) {
        this.isAniUseAll = isAniUseAll;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public int getOutlineAlpha() {
        return outlineAlpha;
    }

    public void setOutlineAlpha(int outlineAlpha) {
        this.outlineAlpha = outlineAlpha;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public int getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public boolean isIsBold() {
        return isBold;
    }

    public void setIsBold(boolean isBold) {
        this.isBold = isBold;
    }

    public boolean isIsItalic() {
        return isItalic;
    }

    public void setIsItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getRoleInTheme() {
        return roleInTheme;
    }

    public void setRoleInTheme(int roleInTheme) {
        this.roleInTheme = roleInTheme;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public boolean isIsDrawOutline() {
        return isDrawOutline;
    }

    public void setIsDrawOutline(boolean isDrawOutline) {
        this.isDrawOutline = isDrawOutline;
    }

    public String getOutlineColorString() {
        return outlineColorString;
    }

    public void setOutlineColorString(String outlineColorString) {
        this.outlineColorString = outlineColorString;
    }

    public String getTranslationString() {
        return translationString;
    }

    public void setTranslationString(String translationString) {
        this.translationString = translationString;
    }
}
