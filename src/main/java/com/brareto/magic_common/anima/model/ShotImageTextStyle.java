/*
 * Holds the text styling for one block of text: size, colors, typeface, style flags, border,
 * shadow, shader, spacing and alignment. It also holds optional per-word styles for the main and
 * English text, per-word params, locally kept styles and a MoveParam placement. Static helpers map
 * slider percentages to letter and row spacing and back. The bulk setters write to this style and
 * then to every entry of both per-word lists, keeping the block and its words in step. cloneValue
 * copies scalar fields and, on request, rebuilds the nested lists and placement as new objects.
 */
package com.brareto.magic_common.anima.model;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShotImageTextStyle implements Serializable, Cloneable {

    private float size;
    private String color;
    private String txtBgColor;
    private String fontName;
    private String typeface;
    private String typeFaceFilePath;
    private boolean isTxtStyleBold = false;
    private boolean isTxtStyleItalics = false;
    private boolean isTxtStyleUnderline = false;
    private boolean isTxtStyleDeleteLine = false;
    private String borderColor;
    /**
     * Starts at 6, so a fresh style has a usable width. resetAll sets it to 0, which makes both
     * isHasBorderColor and isHasBorderShader report false.
     */
    private float borderWidth = 6f;
    private String borderShaderImg;  //描边地址
    private String borderType; //描边类型
    private String align; //对齐方式
    private float lineSpaceAdd;
    /**
     * A stored value of 0 or less is read back as 1 by getLineSpaceMult, so a fresh style reports
     * 1.
     */
    private float lineSpaceMult;
    private float lineSpaceInCnAndEn;
    private float letterSpace;
    private String verticalAlign; // 垂直对齐，默认 1
    private String shadowColor;
    private String shadowType;
    /**
     * Starts at 1. switchStyle overwrites it only when a non-empty shadow type is given.
     */
    private float shadowAlpha = 1f;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private String shaderPath;
    private String shaderType;
    private boolean isLocalGradient = false;
    public static final int DEFAULT_SIZE = 40;
    public static final String DEFAULT_COLOR = "#ffffff";
    /**
     * Default font name, paired with the default typeface file name below. resetAll restores only
     * the font name, not the typeface.
     */
    public static final String DEFAULT_FONTNAME = "苹方-常规";
    public static final String DEFAULT_TYPEFACE = "苹方-常规.ttc";
    /**
     * Public fields used directly. cloneValue copies isEnableEnglish on every call, but englishTxt
     * only when isCloneAttr is true.
     */
    public boolean isEnableEnglish;
    public String englishTxt;
    private List<ShotImageTextStyle> wordStyles; //文字单个风格信息
    private List<ShotImageTextStyle> englishWordStyles; //英文单个风格信息
    /**
     * cloneValue with isCloneAttr builds one new ShotWordParams per entry through
     * ShotWordParams.cloneValue.
     */
    private List<ShotWordParams> shotWordParams;
    /**
     * Entries hold only the fields cloneSimpleStyle copies: color, border, shadow and the
     * local-gradient flag.
     */
    private ArrayList<ShotImageTextStyle> localArrStyles;//记录本地有的风格
    /**
     * Cleared by the one-argument cloneValue and carried over only by cloneValue with isCloneAttr
     * true.
     */
    private boolean isHasOneWordEdit;

    private MoveParam moveParam;//文字移动

    private Type type;
    public enum Type {DESCRIBE, TITLE}

    private String photoDesc;

    //关键词
    private boolean isKeyWord;

    /**
     * Both start at 0 and are copied by cloneValue; nothing in this class derives them from size.
     */
    private float keySize = 0f;
    private float normalSize = 0f;

    /**
     * Maps a letter-spacing slider percent to a value by dividing by 100, so 50 gives 0.5.
     */
    public static float letterSpacePercentToValue(int progress) {
        return progress / 100f;
    }

    /**
     * Inverse of letterSpacePercentToValue. The int cast truncates toward zero, so 0.337 gives 33
     * and a round trip can lose a fraction.
     */
    public static int letterSpaceValueToPercent(float value) {
        return (int) (value * 100);
    }

    /**
     * Maps a row-spacing slider position to a value that is 0 at position 20: 0 gives -10, 20
     * gives 0, and 40 gives 10.
     */
    public static float rowSpacePercentToValue(int progress) {
        return progress / 2f - 10;
    }

    /**
     * Inverse of rowSpacePercentToValue: -10 gives 0 and 0 gives 20. The cast truncates, so 0.3
     * gives 20 (from 20.6).
     */
    public static int rowSpaceValueToPercent(float value) {
        return (int) ((value + 10) * 2);
    }


    /**
     * Starts from the default size, color, font name and typeface. Every other field keeps its
     * initializer or Java default, e.g. borderWidth 6 and lineSpaceMult 0.
     */
    public ShotImageTextStyle() {
        size = DEFAULT_SIZE;
        color = DEFAULT_COLOR;
        fontName = DEFAULT_FONTNAME;
        typeface = DEFAULT_TYPEFACE;
    }

    public ShotImageTextStyle(int size, String color, String fontName) {
        this.size = size;
        this.color = color;
        this.fontName = fontName;
        typeface = DEFAULT_TYPEFACE;
    }

    public ShotImageTextStyle(int size, String color, String fontName, String typeface) {
        this.size = size;
        this.color = color;
        this.fontName = fontName;
        this.typeface = typeface;
    }

    /**
     * Object.clone copies each field by value, so the copy shares the per-word lists,
     * shotWordParams, localArrStyles and moveParam with this object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Copies only color, border, shadow and the local-gradient flag. Size, font, spacing and
     * shader fields stay as they are; localArrStyles entries are built this way.
     */
    public void cloneSimpleStyle(ShotImageTextStyle style) {
        this.color = style.color;
        this.borderColor = style.borderColor;
        this.borderWidth = style.borderWidth;
        this.borderShaderImg = style.borderShaderImg;
        this.borderType = style.borderType;
        this.shadowColor = style.shadowColor;
        this.shadowType = style.shadowType;
        this.shadowAlpha = style.shadowAlpha;
        this.shadowRadius = style.shadowRadius;
        this.shadowDx = style.shadowDx;
        this.shadowDy = style.shadowDy;
        this.isLocalGradient = style.isLocalGradient;
    }

    /**
     * Copies oldStyle into this style and leaves it untouched when oldStyle is null. With
     * isCloneAttr false, only the scalar fields move, and this object keeps its own nested lists,
     * moveParam, englishTxt and photoDesc.
     */
    public void cloneValue(ShotImageTextStyle oldStyle, boolean isCloneAttr) {
        if (oldStyle == null) {
            return;
        }
        // Must run first because it clears isHasOneWordEdit, which the branch below then restores
        // from oldStyle.
        cloneValue(oldStyle);
        //端上属性 风格完整备份
        if (isCloneAttr) {
            this.englishTxt = oldStyle.englishTxt;
            this.photoDesc = oldStyle.getPhotoDesc();
            this.isHasOneWordEdit = oldStyle.isHasOneWordEdit;
            // Each entry is a new style filled by the one-argument cloneValue, so its own nested
            // lists and moveParam stay null. A null or empty source list yields null here.
            if (oldStyle.wordStyles != null && oldStyle.wordStyles.size() > 0) {
                this.wordStyles = new ArrayList<>();
                for (ShotImageTextStyle shotImageTextStyle : oldStyle.wordStyles) {
                    ShotImageTextStyle style = new ShotImageTextStyle();
                    style.cloneValue(shotImageTextStyle);
                    wordStyles.add(style);
                }
            } else {
                wordStyles = null;
            }

            if (oldStyle.getEnglishWordStyles() != null && oldStyle.getEnglishWordStyles().size() > 0) {
                this.englishWordStyles = new ArrayList<>();
                for (ShotImageTextStyle imageTextStyle : oldStyle.englishWordStyles) {
                    ShotImageTextStyle style = new ShotImageTextStyle();
                    style.cloneValue(imageTextStyle);
                    englishWordStyles.add(style);
                }
            } else {
                englishWordStyles = null;
            }

            // Each entry is a new ShotWordParams filled from its source by
            // ShotWordParams.cloneValue. An empty source list also becomes null.
            if (oldStyle.getShotWordParams() != null && oldStyle.getShotWordParams().size() > 0) {
                this.shotWordParams = new ArrayList<>();
                for (ShotWordParams shotWordParams1 : oldStyle.getShotWordParams()) {
                    ShotWordParams shotWordParams = new ShotWordParams();
                    shotWordParams.cloneValue(shotWordParams1);
                    this.shotWordParams.add(shotWordParams);
                }
            } else {
                this.shotWordParams = null;
            }


            // Unlike the lists above, only null is checked, so an empty source list gives a new
            // empty list rather than null.
            if (oldStyle.getLocalArrStyles() != null) {
                this.localArrStyles = new ArrayList<>();
                for (ShotImageTextStyle shotImageTextStyle : oldStyle.getLocalArrStyles()) {
                    ShotImageTextStyle textStyle = new ShotImageTextStyle();
                    textStyle.cloneSimpleStyle(shotImageTextStyle);
                    localArrStyles.add(textStyle);
                }
            } else {
                this.localArrStyles = null;
            }

            // A new MoveParam is filled by cloneFrom, so later moves of this copy leave oldStyle's
            // placement as it was.
            if (oldStyle.getMoveParam() != null) {
                this.moveParam = new MoveParam();
                this.moveParam.cloneFrom(oldStyle.getMoveParam());
            } else {
                this.moveParam = null;
            }
        }
    }

    /**
     * Copies the scalar style fields and type, but none of the nested lists, moveParam, englishTxt
     * or photoDesc. It reads oldStyle's fields directly, so oldStyle must be non-null.
     */
    public void cloneValue(ShotImageTextStyle oldStyle) {
        size = oldStyle.size;
        color = oldStyle.color;
        txtBgColor = oldStyle.txtBgColor;
        fontName = oldStyle.fontName;
        typeface = oldStyle.typeface;
        typeFaceFilePath = oldStyle.typeFaceFilePath;
        isTxtStyleBold = oldStyle.isTxtStyleBold;
        isTxtStyleItalics = oldStyle.isTxtStyleItalics;
        isTxtStyleUnderline = oldStyle.isTxtStyleUnderline;
        isTxtStyleDeleteLine = oldStyle.isTxtStyleDeleteLine;
        borderColor = oldStyle.borderColor;
        borderWidth = oldStyle.borderWidth;
        borderShaderImg = oldStyle.borderShaderImg;
        borderType = oldStyle.borderType;
        align = oldStyle.align;
        lineSpaceAdd = oldStyle.lineSpaceAdd;
        lineSpaceMult = oldStyle.lineSpaceMult;
        lineSpaceInCnAndEn = oldStyle.lineSpaceInCnAndEn;
        letterSpace = oldStyle.letterSpace;
        verticalAlign = oldStyle.verticalAlign;
        shadowColor = oldStyle.shadowColor;
        shadowType = oldStyle.shadowType;
        shadowAlpha = oldStyle.shadowAlpha;
        shadowRadius = oldStyle.shadowRadius;
        shadowDx = oldStyle.shadowDx;
        shadowDy = oldStyle.shadowDy;
        shaderPath = oldStyle.shaderPath;
        shaderType = oldStyle.shaderType;
        isEnableEnglish = oldStyle.isEnableEnglish;
        // Not copied: every copy made here starts with no single-word edit recorded until
        // cloneValue with isCloneAttr restores it.
        isHasOneWordEdit = false;
        type = oldStyle.type;
        isLocalGradient = oldStyle.isLocalGradient;
        isKeyWord = oldStyle.isKeyWord;
        keySize = oldStyle.keySize;
        normalSize = oldStyle.normalSize;
    }

    /**
     * Restores size, color, font name and typeface path to their defaults and clears the border
     * and shader fields, on this style and on every per-word entry in both lists. Typeface,
     * shadow, spacing, alignment and the bold/italic flags are left unchanged.
     */
    public void resetAll() {
        this.size = DEFAULT_SIZE;
        this.color = DEFAULT_COLOR;
        this.borderColor = "";
        this.borderShaderImg = "";
        this.borderType = "";
        this.shaderPath = null;
        this.shaderType = null;
        this.fontName = DEFAULT_FONTNAME;
        this.typeFaceFilePath = "";
        // Uses 0 rather than the initial 6, so after a reset both isHasBorderColor and
        // isHasBorderShader return false.
        this.borderWidth = 0;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.size = DEFAULT_SIZE;
                wordStyle.color = DEFAULT_COLOR;
                wordStyle.borderColor = "";
                wordStyle.borderShaderImg = "";
                wordStyle.borderType = "";
                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
                wordStyle.fontName = DEFAULT_FONTNAME;
                wordStyle.typeFaceFilePath = "";
                wordStyle.borderWidth = 0;
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                englishWordStyle.size = DEFAULT_SIZE;
                englishWordStyle.color = DEFAULT_COLOR;
                englishWordStyle.borderColor = "";
                englishWordStyle.borderShaderImg = "";
                englishWordStyle.borderType = "";
                englishWordStyle.shaderPath = null;
                englishWordStyle.shaderType = null;
                englishWordStyle.fontName = DEFAULT_FONTNAME;
                englishWordStyle.typeFaceFilePath = "";
                englishWordStyle.borderWidth = 0;
            }
        }
    }

    /**
     * Makes one switchStyle call for this style and then one for each entry of both per-word
     * lists, all with the same arguments. Every word ends up with the same color and border color
     * and a cleared shader.
     */
    public void setAll(String color, String borderColor, String borderWidth, String fontName, String typeFaceFilePath, String shadowType, String shadowColor, float shadowAlpha, float shadowDx, float shadowDy, float shadowRadius) {
        switchStyle(this, color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                switchStyle(wordStyle, color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                switchStyle(englishWordStyle, color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
            }
        }
    }

    /**
     * Color and border color are always overwritten, even with null or empty strings, and the
     * shader is always cleared. Font, border width and shadow change only when their guarding
     * string is non-empty, e.g. an empty borderWidth keeps the current width while "8" sets 8.
     */
    private void switchStyle(ShotImageTextStyle style, String color, String borderColor, String borderWidth, String fontName, String typeFaceFilePath, String shadowType, String shadowColor, float shadowAlpha, float shadowDx, float shadowDy, float shadowRadius) {
        style.color = color;
        style.borderColor = borderColor;
        style.shaderPath = null;
        style.shaderType = null;
        // The font name follows the file path: both change together only when a path is given, so
        // a font name alone is ignored.
        if (!TextUtils.isEmpty(typeFaceFilePath)) {
            style.fontName = fontName;
            style.typeFaceFilePath = typeFaceFilePath;
        }
        if (!TextUtils.isEmpty(borderWidth)) {
            // Float.parseFloat throws NumberFormatException on a non-numeric string, so
            // borderWidth must be numeric or empty.
            style.borderWidth = Float.parseFloat(borderWidth);
        }
        // All shadow values are taken together, keyed on shadowType. With an empty type, the color
        // and float arguments are ignored.
        if (!TextUtils.isEmpty(shadowType)) {
            style.shadowType = shadowType;
            style.shadowColor = shadowColor;
            style.shadowAlpha = shadowAlpha;
            style.shadowDx = shadowDx;
            style.shadowDy = shadowDy;
            style.shadowRadius = shadowRadius;
        }
    }

    /**
     * Sets only the color and leaves the shader path and type unchanged, unlike
     * setAllWordBorderColor and setAll.
     */
    public void setAllWordColor(String color) {
        this.color = color;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.color = color;
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                englishWordStyle.color = color;
            }
        }
    }

    /**
     * Each per-word entry also has its shader path and type cleared, while this style's own shader
     * fields are left as they are.
     */
    public void setAllWordBorderColor(String borderColor) {
        this.borderColor = borderColor;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.borderColor = borderColor;
                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                englishWordStyle.borderColor = borderColor;
                englishWordStyle.shaderPath = null;
                englishWordStyle.shaderType = null;
            }
        }
    }

    /**
     * The int argument is stored as a float on this style and on every per-word entry.
     */
    public void setAllLineSpaceInCnAndEn(int lineSpaceInCnAndEn) {
        this.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                englishWordStyle.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
            }
        }
    }

    /**
     * Sets the size of each English per-word entry to progress. This style's own size and the main
     * per-word list are unchanged, and nothing happens when the English list is null.
     */
    public void setEnglish(int progress) {
        if (englishWordStyles != null) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                englishWordStyle.size = progress;
            }
        }
    }

    /**
     * Returns the largest size among this style and all entries of both per-word lists, with
     * missing or empty lists counting as 0. For example, size 40, word sizes 36 and 52, and
     * English size 30 give 52.
     */
    public float getMaxSize() {
        float wordMaxSize = 0;
        if (wordStyles != null && wordStyles.size() > 0) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                if (wordStyle.size > wordMaxSize) {
                    wordMaxSize = wordStyle.size;
                }
            }
        }

        float englishMaxSize = 0;
        if (englishWordStyles != null && englishWordStyles.size() > 0) {
            for (ShotImageTextStyle englishWordStyle : englishWordStyles) {
                if (englishWordStyle.size > englishMaxSize) {
                    englishMaxSize = englishWordStyle.size;
                }
            }
        }
        return Math.max(Math.max(size, wordMaxSize), englishMaxSize);
    }


    public float getSize() {
        return size;
    }

    /**
     * A null or empty color is reported as "#ffffff", the same value as DEFAULT_COLOR, without
     * being stored. getLineSpaceMult and getVerticalAlign, by contrast, write their default back.
     */
    public String getColor() {
        if (TextUtils.isEmpty(color)) {
            return "#ffffff";
        }
        return color;
    }

    public String getFontName() {
        return fontName;
    }

    public String getTypeface() {
        return typeface;
    }

    public boolean isTxtStyleBold() {
        return isTxtStyleBold;
    }

    public boolean isTxtStyleItalics() {
        return isTxtStyleItalics;
    }

    public boolean isTxtStyleUnderline() {
        return isTxtStyleUnderline;
    }

    public boolean isTxtStyleDeleteLine() {
        return isTxtStyleDeleteLine;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getBorderShaderImg() {
        return borderShaderImg;
    }

    public String getBorderType() {
        return borderType;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public float getLineSpaceAdd() {
        return lineSpaceAdd;
    }

    public float getLineSpaceMult() {
        // Zero or negative values are replaced by 1 and stored, so a fresh style reports 1.
        if (lineSpaceMult <= 0) {
            lineSpaceMult = 1;
        }
        return lineSpaceMult;
    }

    public float getLineSpaceInCnAndEn() {
        return lineSpaceInCnAndEn;
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    public String getVerticalAlign() {
        // The replacement is stored, and a fresh style holds null here, so it reports "1" from its
        // first read.
        if (TextUtils.isEmpty(verticalAlign)) {
            verticalAlign = "1";
        }
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getShadowType() {
        return shadowType;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public String getShaderType() {
        return shaderType;
    }

    public String getShaderPath() {
        return shaderPath;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTxtBgColor(String txtBgColor) {
        this.txtBgColor = txtBgColor;
    }

    public String getTxtBgColor() {
        return txtBgColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public void setTypeFaceFilePath(String typeFaceFilePath) {
        this.typeFaceFilePath = typeFaceFilePath;
    }

    public String getTypeFaceFilePath() {
        return typeFaceFilePath;
    }

    public void setTxtStyleBold(boolean txtStyleBold) {
        isTxtStyleBold = txtStyleBold;
    }

    public void setTxtStyleItalics(boolean txtStyleItalics) {
        isTxtStyleItalics = txtStyleItalics;
    }

    public void setTxtStyleUnderline(boolean txtStyleUnderline) {
        isTxtStyleUnderline = txtStyleUnderline;
    }

    public void setTxtStyleDeleteLine(boolean txtStyleDeleteLine) {
        isTxtStyleDeleteLine = txtStyleDeleteLine;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderShaderImg(String borderShaderImg) {
        this.borderShaderImg = borderShaderImg;
    }

    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

    public void setLineSpaceAdd(float lineSpaceAdd) {
        this.lineSpaceAdd = lineSpaceAdd;
    }

    public void setLineSpaceMult(float lineSpaceMult) {
        this.lineSpaceMult = lineSpaceMult;
    }

    public void setLineSpaceInCnAndEn(float lineSpaceInCnAndEn) {
        this.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowType(String shadowType) {
        this.shadowType = shadowType;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    public void setShaderType(String shaderType) {
        this.shaderType = shaderType;
    }

    /**
     * True only when the border width is positive, the image is non-empty, and the border type is
     * neither empty nor "0".
     */
    public boolean isHasBorderShader() {
        return (borderWidth > 0 && !TextUtils.isEmpty(borderShaderImg) && !TextUtils.isEmpty(borderType) && !"0".equals(borderType));
    }

    /**
     * Because of the && order, Color.parseColor runs only for a non-empty color with a positive
     * width. It throws IllegalArgumentException on an unparsable string, and a color that parses
     * to 0, such as "#00000000", counts as no border.
     */
    public boolean isHasBorderColor() {
        return (!TextUtils.isEmpty(borderColor) && borderWidth > 0 && Color.parseColor(borderColor) != 0);
    }

    public boolean isLocalGradient() {
        return isLocalGradient;
    }

    public void setLocalGradient(boolean localGradient) {
        isLocalGradient = localGradient;
    }

    public boolean isHasOneWordEdit() {
        return isHasOneWordEdit;
    }

    public void setHasOneWordEdit(boolean hasOneWordEdit) {
        isHasOneWordEdit = hasOneWordEdit;
    }

    public List<ShotImageTextStyle> getWordStyles() {
        return wordStyles;
    }

    /**
     * Stores the given list itself, so later changes by the caller show in this style;
     * setLocalArrStyles copies instead.
     */
    public void setWordStyles(List<ShotImageTextStyle> wordStyles) {
        this.wordStyles = wordStyles;
    }

    public List<ShotImageTextStyle> getEnglishWordStyles() {
        return englishWordStyles;
    }

    public void setEnglishWordStyles(List<ShotImageTextStyle> englishWordStyles) {
        this.englishWordStyles = englishWordStyles;
    }

    public ArrayList<ShotImageTextStyle> getLocalArrStyles() {
        return localArrStyles;
    }

    /**
     * Builds a new list of cloneSimpleStyle copies, so only color, border, shadow and the gradient
     * flag survive. A null or empty argument sets the field to null.
     */
    public void setLocalArrStyles(ArrayList<ShotImageTextStyle> localArrStyles) {
        if (localArrStyles != null && localArrStyles.size() > 0) {
            this.localArrStyles = new ArrayList<>();
            for (ShotImageTextStyle shotImageTextStyle : localArrStyles) {
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.cloneSimpleStyle(shotImageTextStyle);
                this.localArrStyles.add(textStyle);
            }
        } else {
            this.localArrStyles = null;
        }
    }

    public MoveParam getMoveParam() {
        return moveParam;
    }

    /**
     * Keeps the given object, not a copy; only cloneValue with isCloneAttr true creates a separate
     * MoveParam.
     */
    public void setMoveParam(MoveParam moveParam) {
        this.moveParam = moveParam;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public boolean isKeyWord() {
        return isKeyWord;
    }

    public void setKeyWord(boolean keyWord) {
        isKeyWord = keyWord;
    }

    public List<ShotWordParams> getShotWordParams() {
        return shotWordParams;
    }

    /**
     * Stores the list itself; only cloneValue with isCloneAttr true builds new ShotWordParams
     * objects.
     */
    public void setShotWordParams(List<ShotWordParams> shotWordParams) {
        this.shotWordParams = shotWordParams;
    }

    public float getKeySize() {
        return keySize;
    }

    public void setKeySize(float keySize) {
        this.keySize = keySize;
    }

    public float getNormalSize() {
        return normalSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }
}
