/*
 * Holds every style setting for one block of text: size, colour, stroke border, shadow, shader,
 * font, spacing, alignment and decoration flags. It can also hold per-word style lists for the
 * main text and for an English line, plus timing sections in shotWordParams. Instances are built
 * from defaults, from explicit values or from a LabelTextInfoBean. cloneValue and cloneSimpleStyle
 * copy fields from another instance, and the two-argument cloneValue also rebuilds the nested
 * lists from fresh copies. The setAll group writes one value to this style and to every entry of
 * wordStyles and englishWordStyles so the whole text stays uniform. Some getters fill in a default
 * when the field is unset.
 */
package com.valtara.timeline.common;

import android.graphics.Color;
import android.text.TextUtils;

import com.valtara.timeline.bean.media.LabelTextInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本特效属性
 */
public class ShotImageTextStyle2 implements Serializable {

    /**
     * The no-argument constructor and resetAll use these defaults; getColor also falls back to
     * DEFAULT_COLOR when color is empty.
     */
    public static final String DEFAULT_COLOR = "#ffffff";
    public static final int DEFAULT_SIZE = 40;
    public static final String DEFAULT_TYPEFACE = "苹方-常规.ttc";
    public static final String DEFAULT_FONTNAME = "苹方-常规";

    /**
     * setType and getType read and write it, and cloneValue copies it; no code in this class
     * branches on its value.
     */
    public enum Type {
        DESCRIBE, TITLE;
    }

    private Type type;
    private float size;
    private String color;
    private String borderColor;//镂空颜色
    /**
     * Starts at 6.0f, so a style built without stroke input still holds a width. resetAll sets it
     * to 0, and both isHasBorderColor and isHasBorderShader require it to be above 0.
     */
    private float borderWidth = 6.0f;
    private String borderShaderImg;
    /**
     * isHasBorderShader treats an empty value or "0" as meaning no shader border.
     */
    private String borderType;
    private String fontName;
    private String typeface;
    /**
     * The bean constructor and setAll set this only together with fontName, and only when a
     * non-empty file path is supplied.
     */
    private String typeFaceFilePath;

    private boolean isTxtStyleBold = false;//增加字体样式：加粗
    private boolean isTxtStyleItalics = false;//增加字体样式：斜体
    private boolean isTxtStyleUnderline = false;//增加字体样式：下划线
    private boolean isTxtStyleDeleteLine = false;//增加字体样式：删除线
    private String txtBgColor ; //文字背景颜色
    private String photoDesc ;

    private String align;
    private float lineSpaceAdd;
    /**
     * getLineSpaceMult replaces any value at or below 0 with 1 and stores it, so the default of 0
     * reads back as 1.
     */
    private float lineSpaceMult;
    private float lineSpaceInCnAndEn;
    private float letterSpace;
    private String verticalAlign; //垂直对齐

    /**
     * Per-word styles for the main text; null means there are none, and the broadcast setters skip
     * a null list. setWordStyles stores the caller's list as given.
     */
    private List<ShotImageTextStyle2> wordStyles;
    /**
     * Timing and range sections for the text; only the two-argument cloneValue copies them,
     * element by element.
     */
    private List<ShotWordParams2> shotWordParams;

    private String shadowColor;
    private String shadowType;
    /**
     * Starts fully opaque at 1.0f; the bean constructor and setAll overwrite it only when a shadow
     * type is given.
     */
    private float shadowAlpha = 1.0f;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    private String shaderPath;
    private String shaderType;

    /**
     * Copied only by cloneValue(tmp, true), while isEnableEnglish is copied by both cloneValue
     * overloads.
     */
    public String englishTxt;
    public boolean isEnableEnglish;
    private List<ShotImageTextStyle2> englishWordStyles;

    //是否只编辑了一个文本
    private boolean isHasOneWordEdit;

    private boolean isLocalGradient = false;//渐变文字

    private boolean isKeyWord = false;//是否为关键词

    /**
     * keySize, normalSize and isKeyWord are stored and copied by cloneValue, but no logic in this
     * class reads them.
     */
    private float keySize = 0.0f;

    private float normalSize = 0.0f;

    /**
     * setLocalArrStyles fills this with copies, and getLocalArrStyles returns the list itself, not
     * a copy.
     */
    private ArrayList<ShotImageTextStyle2> localArrStyles;//渐变文字本地样式

    /**
     * typeface is always DEFAULT_TYPEFACE here; fields not assigned keep their initial values, for
     * example borderWidth 6.0f and shadowAlpha 1.0f.
     */
    public ShotImageTextStyle2(int size, String color, String fontName) {
        this.size = size;
        this.color = color;
        this.fontName = fontName;
        this.typeface = DEFAULT_TYPEFACE;
    }

    /**
     * Builds a new list, so later changes to the caller's list or its entries do not reach this
     * one. Each copy takes only colour, border, shadow and the gradient flag through
     * cloneSimpleStyle. Its size, font name and typeface come from the no-argument constructor, so
     * they are 40, DEFAULT_FONTNAME and DEFAULT_TYPEFACE. A null or empty argument sets the field
     * to null.
     */
    public void setLocalArrStyles(ArrayList<ShotImageTextStyle2> localArrStyles) {
        if (localArrStyles != null && localArrStyles.size() > 0) {
            this.localArrStyles = new ArrayList<>();
            ShotImageTextStyle2 info;
            for (ShotImageTextStyle2 changebean : localArrStyles) {
                info = new ShotImageTextStyle2();
                info.cloneSimpleStyle(changebean);
                this.localArrStyles.add(info);
            }
        } else {
            this.localArrStyles = null;
        }
    }

    public void setTxtBgColor(String txtBgColor) {
        this.txtBgColor = txtBgColor;
    }

    public ShotImageTextStyle2(int size, String color, String fontName, String typeface) {
        this.size = size;
        this.color = color;
        this.fontName = fontName;
        this.typeface = typeface;
    }

    public ShotImageTextStyle2() {
        this.size = DEFAULT_SIZE;
        this.color = DEFAULT_COLOR;
        this.fontName = DEFAULT_FONTNAME;
        this.typeface = DEFAULT_TYPEFACE;
    }

    /**
     * This constructor does not call the no-argument one, so fontName and typeface stay null
     * unless set below. The border is applied only when both stroke colour and stroke width are
     * non-empty, and the width is scaled by 1.5; a width of "4" becomes 6.0f. A non-numeric width
     * makes Float.parseFloat throw NumberFormatException. When there is no stroke, borderWidth
     * keeps its initial 6.0f.
     */
    public ShotImageTextStyle2(LabelTextInfoBean bean, String typeFileFilePath) {
        setSize(bean.getText_size());
        setColor(bean.getTextColor());
        if (!TextUtils.isEmpty(bean.getStrokeColor()) && !TextUtils.isEmpty(bean.stroke_width)) {
            setBorderColor(bean.getStrokeColor());
            setBorderWidth(Float.parseFloat(bean.stroke_width) * 1.5f);
        }
        // An empty projection type or "0" leaves every shadow field at its initial value: no type,
        // alpha 1.0f and zero offsets and radius.
        if (!TextUtils.isEmpty(bean.projection_type) && !"0".equals(bean.projection_type)) {
            setShadowType(bean.projection_type);
            setShadowColor(bean.getShadowColor());
            setShadowAlpha(bean.getShadowAlpha());
            setShadowDx(bean.getShadowDx());
            setShadowDy(bean.getShadowDy());
            setShadowRadius(bean.getShadowRadius());
        }
        // The font name is taken only when a font file path is present, so the name and the path
        // are always set as a pair.
        if (!TextUtils.isEmpty(typeFileFilePath)) {
            setFontName(bean.font_name);
            setTypeFaceFilePath(typeFileFilePath);
        }
        if (!TextUtils.isEmpty(bean.content)) {
            setPhotoDesc(bean.content);
        }
        setAlign(bean.getAlign_type());
    }

    /**
     * Copies only colour, border, shadow and the gradient flag. Size, font, spacing, alignment,
     * shader, text and nested lists keep their current values. A null tmp throws
     * NullPointerException.
     */
    public void cloneSimpleStyle(ShotImageTextStyle2 tmp) {
        this.color = tmp.color;
        this.borderColor = tmp.borderColor;
        this.borderWidth = tmp.borderWidth;
        this.borderShaderImg = tmp.borderShaderImg;
        this.borderType = tmp.borderType;
        this.shadowColor = tmp.shadowColor;
        this.shadowType = tmp.shadowType;
        this.shadowAlpha = tmp.shadowAlpha;
        this.shadowRadius = tmp.shadowRadius;
        this.shadowDx = tmp.shadowDx;
        this.shadowDy = tmp.shadowDy;
        this.isLocalGradient = tmp.isLocalGradient;
    }

    /**
     * Copies every scalar style field but not photoDesc, englishTxt, the nested lists or
     * localArrStyles. A null tmp throws NullPointerException here; the two-argument overload
     * checks for null first.
     */
    public void cloneValue(ShotImageTextStyle2 tmp) {
        this.size = tmp.size;
        this.color = tmp.color;
        this.txtBgColor = tmp.txtBgColor;
        this.fontName = tmp.fontName;
        this.typeface = tmp.typeface;
        this.typeFaceFilePath = tmp.typeFaceFilePath;

        this.isTxtStyleBold = tmp.isTxtStyleBold;
        this.isTxtStyleItalics = tmp.isTxtStyleItalics;
        this.isTxtStyleUnderline = tmp.isTxtStyleUnderline;
        this.isTxtStyleDeleteLine = tmp.isTxtStyleDeleteLine;

        this.borderColor = tmp.borderColor;
        this.borderWidth = tmp.borderWidth;
        this.borderShaderImg = tmp.borderShaderImg;
        this.borderType = tmp.borderType;

        this.align = tmp.align;
        this.lineSpaceAdd = tmp.lineSpaceAdd;
        this.lineSpaceMult = tmp.lineSpaceMult;
        this.lineSpaceInCnAndEn = tmp.lineSpaceInCnAndEn;
        this.letterSpace = tmp.letterSpace;
        this.verticalAlign = tmp.verticalAlign;

        this.shadowColor = tmp.shadowColor;
        this.shadowType = tmp.shadowType;
        this.shadowAlpha = tmp.shadowAlpha;
        this.shadowRadius = tmp.shadowRadius;
        this.shadowDx = tmp.shadowDx;
        this.shadowDy = tmp.shadowDy;

        this.shaderPath = tmp.shaderPath;
        this.shaderType = tmp.shaderType;

        this.isEnableEnglish = tmp.isEnableEnglish;

        // Cleared rather than copied; the two-argument overload sets it from tmp again when it
        // also copies the text.
        this.isHasOneWordEdit = false;

        this.type = tmp.type;
        this.isLocalGradient = tmp.isLocalGradient;
        this.isKeyWord = tmp.isKeyWord;
        this.keySize = tmp.keySize;
        this.normalSize = tmp.normalSize;
    }

    /**
     * Does nothing when tmp is null. When isClonePhotoDesc is false, this instance keeps its own
     * text and nested lists. When it is true, wordStyles, englishWordStyles and shotWordParams are
     * rebuilt as new lists of fresh copies, and an empty source list becomes null here.
     */
    public void cloneValue(ShotImageTextStyle2 tmp, boolean isClonePhotoDesc) {
        if (tmp == null) {
            return;
        }
        this.cloneValue(tmp);
        if (isClonePhotoDesc) {
            this.englishTxt = tmp.englishTxt;
            this.photoDesc = tmp.getPhotoDesc();
            this.isHasOneWordEdit = tmp.isHasOneWordEdit;
            ShotImageTextStyle2 info;
            if (tmp.wordStyles != null && tmp.wordStyles.size() > 0) {
                this.wordStyles = new ArrayList<>();

                for (ShotImageTextStyle2 changebean : tmp.wordStyles) {
                    info = new ShotImageTextStyle2();
                    // Each entry is copied with the one-argument cloneValue, so a word style's own
                    // text and nested lists are not carried over.
                    info.cloneValue(changebean);
                    this.wordStyles.add(info);
                }
            } else {
                this.wordStyles = null;
            }
            if (tmp.getEnglishWordStyles() != null && tmp.getEnglishWordStyles().size() > 0) {
                this.englishWordStyles = new ArrayList<>();

                for (ShotImageTextStyle2 changebean : tmp.englishWordStyles) {
                    info = new ShotImageTextStyle2();
                    info.cloneValue(changebean);
                    this.englishWordStyles.add(info);
                }
            } else {
                this.englishWordStyles = null;
            }

            if (tmp.getShotWordParams() != null && tmp.getShotWordParams().size() > 0) {
                this.shotWordParams = new ArrayList<>();

                ShotWordParams2 wordParams;
                for (ShotWordParams2 changebean : tmp.getShotWordParams()) {
                    wordParams = new ShotWordParams2();
                    // ShotWordParams2.cloneValue copies all five of its fields, so the new entries
                    // share nothing mutable with the source list.
                    wordParams.cloneValue(changebean);
                    this.shotWordParams.add(wordParams);
                }
            } else {
                this.shotWordParams = null;
            }
        }
    }

    public float getKeySize() {
        return keySize;
    }

    public boolean isKeyWord() {
        return isKeyWord;
    }

    public void setKeySize(float keySize) {
        this.keySize = keySize;
    }

    public void setKeyWord(boolean keyWord) {
        isKeyWord = keyWord;
    }

    public float getNormalSize() {
        return normalSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }

    public boolean isLocalGradient() {
        return isLocalGradient;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Resets size, colour, border, shader, font name and font file on this style and on every word
     * and English word style. Shadow, typeface, spacing, alignment and decoration flags are left
     * unchanged.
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
        // A width of 0 makes isHasBorderColor and isHasBorderShader return false even if a border
        // colour is set again later without a width.
        this.borderWidth = 0.0f;

        if (this.wordStyles != null) {
            for (ShotImageTextStyle2 wordStyle : this.wordStyles) {
                wordStyle.size = DEFAULT_SIZE;
                wordStyle.color = DEFAULT_COLOR;
                wordStyle.borderColor = "";
                wordStyle.borderShaderImg = "";
                wordStyle.borderType = "";
                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
                wordStyle.fontName = DEFAULT_FONTNAME;
                wordStyle.typeFaceFilePath = "";
                wordStyle.borderWidth = 0.0f;
            }
        }

        if (this.englishWordStyles != null) {
            for (ShotImageTextStyle2 englishWordStyle : this.englishWordStyles) {
                englishWordStyle.size = DEFAULT_SIZE;
                englishWordStyle.color = DEFAULT_COLOR;
                englishWordStyle.borderColor = "";
                englishWordStyle.borderShaderImg = "";
                englishWordStyle.borderType = "";
                englishWordStyle.shaderPath = null;
                englishWordStyle.shaderType = null;
                englishWordStyle.fontName = DEFAULT_FONTNAME;
                englishWordStyle.typeFaceFilePath = "";
                englishWordStyle.borderWidth = 0.0f;
            }
        }
    }

    /**
     * 将字号、颜色、镂空、字体和阴影同时设置到本样式及所有单字样式
     */
    public void setAll(int size, String color, String border_color, String border_width, String fontName, String typeFaceFile, String shadowType, String shadowColor, float shadowAlpha, float shadowDx, float shadowDy, float shadowRatius) {

        // Size, colour and border colour are always overwritten, even with null. Font, border
        // width and shadow change only when their inputs are non-empty. For example, a
        // border_width of "" keeps the old width and "3" sets 3.0f. Shader fields are always
        // cleared. A non-numeric border_width throws NumberFormatException after size and colours
        // are already set here, before any word style is touched.
        this.size = size;
        this.color = color;
        this.borderColor = border_color;

        if (!TextUtils.isEmpty(typeFaceFile)) {
            this.fontName = fontName;
            this.typeFaceFilePath = typeFaceFile;
        }

        //着色器属性置空
        this.shaderPath = null;
        this.shaderType = null;
        if (!TextUtils.isEmpty(border_width)) {
            this.borderWidth = Float.parseFloat(border_width);
        }
        if (!TextUtils.isEmpty(shadowType)) {
            this.shadowType = shadowType;
            this.shadowColor = shadowColor;
            this.shadowAlpha = shadowAlpha;
            this.shadowDx = shadowDx;
            this.shadowDy = shadowDy;
            this.shadowRadius = shadowRatius;
        }

        // Applies the same rules to each word style, so after a normal return every style in both
        // lists matches this one for the fields given.
        if (this.wordStyles != null) {
            for (ShotImageTextStyle2 wordStyle : this.wordStyles) {
                wordStyle.size = size;
                wordStyle.color = color;
                wordStyle.borderColor = border_color;
                if (!TextUtils.isEmpty(typeFaceFile)) {
                    wordStyle.fontName = fontName;
                    wordStyle.typeFaceFilePath = typeFaceFile;
                }

                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
                if (!TextUtils.isEmpty(border_width)) {
                    wordStyle.borderWidth = Float.parseFloat(border_width);
                }

                if (!TextUtils.isEmpty(shadowType)) {
                    wordStyle.shadowType = shadowType;
                    wordStyle.shadowColor = shadowColor;
                    wordStyle.shadowAlpha = shadowAlpha;
                    wordStyle.shadowDx = shadowDx;
                    wordStyle.shadowDy = shadowDy;
                    wordStyle.shadowRadius = shadowRatius;
                }
            }
        }
        if (this.englishWordStyles != null) {
            for (ShotImageTextStyle2 englishWordStyle : this.englishWordStyles) {
                englishWordStyle.size = size;
                englishWordStyle.color = color;
                englishWordStyle.borderColor = border_color;

                if (!TextUtils.isEmpty(typeFaceFile)) {
                    englishWordStyle.fontName = fontName;
                    englishWordStyle.typeFaceFilePath = typeFaceFile;
                }

                englishWordStyle.shaderPath = null;
                englishWordStyle.shaderType = null;
                if (!TextUtils.isEmpty(border_width)) {
                    englishWordStyle.borderWidth = Float.parseFloat(border_width);
                }

                if (!TextUtils.isEmpty(shadowType)) {
                    englishWordStyle.shadowType = shadowType;
                    englishWordStyle.shadowColor = shadowColor;
                    englishWordStyle.shadowAlpha = shadowAlpha;
                    englishWordStyle.shadowDx = shadowDx;
                    englishWordStyle.shadowDy = shadowDy;
                    englishWordStyle.shadowRadius = shadowRatius;
                }
            }
        }
    }

    /**
     * Changes only the English word styles; this style's own size and the main word styles are
     * untouched.
     */
    public void setEnglish(int size) {
        if (this.englishWordStyles != null) {
            for (ShotImageTextStyle2 englishWordStyle : this.englishWordStyles) {
                englishWordStyle.size = size;
            }
        }
    }

    /**
     * Clears the shader on every word and English word style but not on this instance, whose
     * shaderPath and shaderType stay as they were.
     */
    public void setAllWordBorderColor(String border_color) {
        this.borderColor = border_color;
        if (this.wordStyles != null) {
            for (ShotImageTextStyle2 wordStyle : this.wordStyles) {
                wordStyle.borderColor = border_color;

                //着色器属性置空
                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
            }
        }
        if (this.englishWordStyles != null) {
            for (ShotImageTextStyle2 englishWordStyle : this.englishWordStyles) {
                englishWordStyle.borderColor = border_color;

                //着色器属性置空
                englishWordStyle.shaderPath = null;
                englishWordStyle.shaderType = null;
            }
        }
    }

    /**
     * Unlike setAll and setAllWordBorderColor, this leaves every shader field as it was.
     */
    public void setAllWordColor(String color) {
        this.color = color;
        if (this.wordStyles != null) {
            for (ShotImageTextStyle2 wordStyle : this.wordStyles) {
                wordStyle.color = color;
            }
        }
        if (this.englishWordStyles != null) {
            for (ShotImageTextStyle2 englishWordStyle : this.englishWordStyles) {
                englishWordStyle.color = color;
            }
        }
    }

    /**
     * @param lineSpaceInCnAndEn 中英文混排时加上的行距
     */
    public void setAllLineSpaceInCnAndEn(int lineSpaceInCnAndEn) {
        // The int argument is widened into the float field on this style and on every word and
        // English word style.
        this.lineSpaceInCnAndEn = lineSpaceInCnAndEn;

        if (this.wordStyles != null) {
            for (ShotImageTextStyle2 wordStyle : this.wordStyles) {
                wordStyle.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
            }
        }
        if (this.englishWordStyles != null) {
            for (ShotImageTextStyle2 englishWordStyle : this.englishWordStyles) {
                englishWordStyle.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
            }
        }
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    /**
     * A null or empty colour reads as DEFAULT_COLOR without changing the field, so serialised
     * state can still hold the empty value.
     */
    public String getColor() {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_COLOR;
        }
        return color;
    }

    public String getTxtBgColor() {
        return txtBgColor;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String size) {
        this.typeface = size;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * Reading an unset value stores "1" into the field, so this getter changes the object the
     * first time it is called.
     */
    public String getVerticalAlign() {
        if (TextUtils.isEmpty(verticalAlign)) {
            verticalAlign = "1";
        }
        return verticalAlign;
    }

    /**
     * Returns the largest of this size and every word and English word size. The list maxima start
     * at 0, so empty lists add nothing. For example, size 40, words [30, 52] and English [45] give
     * 52.
     */
    public float getMaxSize() {
        float wordMaxSize = 0;
        if (wordStyles != null && wordStyles.size() > 0) {
            for (ShotImageTextStyle2 info : wordStyles) {
                wordMaxSize = info.size > wordMaxSize ? info.size : wordMaxSize;
            }
        }

        float englishMaxSize = 0;
        if (englishWordStyles != null && englishWordStyles.size() > 0) {
            for (ShotImageTextStyle2 info : englishWordStyles) {
                englishMaxSize = info.size > englishMaxSize ? info.size : englishMaxSize;
            }
        }
        return Math.max(Math.max(this.size, wordMaxSize), englishMaxSize);
    }

    public boolean isTxtStyleBold() {
        return isTxtStyleBold;
    }

    public void setTxtStyleBold(boolean txtStyleBold) {
        isTxtStyleBold = txtStyleBold;
    }

    public boolean isTxtStyleItalics() {
        return isTxtStyleItalics;
    }

    public void setTxtStyleItalics(boolean txtStyleItalics) {
        isTxtStyleItalics = txtStyleItalics;
    }

    public boolean isTxtStyleUnderline() {
        return isTxtStyleUnderline;
    }

    public void setTxtStyleUnderline(boolean txtStyleUnderline) {
        isTxtStyleUnderline = txtStyleUnderline;
    }

    public boolean isTxtStyleDeleteLine() {
        return isTxtStyleDeleteLine;
    }

    public void setTxtStyleDeleteLine(boolean txtStyleDeleteLine) {
        isTxtStyleDeleteLine = txtStyleDeleteLine;
    }

    public void setWordStyles(List<ShotImageTextStyle2> wordStyles) {
        this.wordStyles = wordStyles;
    }

    public List<ShotImageTextStyle2> getWordStyles() {
        return this.wordStyles;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String border_color) {
        this.borderColor = border_color;
    }

    public String getBorderType() {
        return borderType;
    }

    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

    public String getBorderShaderImg() {
        return borderShaderImg;
    }

    public void setBorderShaderImg(String borderShaderImg) {
        this.borderShaderImg = borderShaderImg;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse. Only a
     * colour that parses to 0, such as "#00000000", counts as no border. "#000000" parses to an
     * opaque value and returns true.
     */
    public boolean isHasBorderColor() {
        return !TextUtils.isEmpty(borderColor) && borderWidth > 0 && Color.parseColor(borderColor) != 0;
    }

    /**
     * Requires a positive width, a shader image and a border type other than "0". The border
     * colour is not checked here.
     */
    public boolean isHasBorderShader() {
        return borderWidth > 0 && !TextUtils.isEmpty(borderShaderImg) && !TextUtils.isEmpty(borderType)
                && !"0".equals(borderType);
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    /**
     * Values at or below 0 are replaced by 1 and written back, so 0 or -2 both read as 1.
     */
    public float getLineSpaceMult() {
        if (lineSpaceMult <= 0) {
            lineSpaceMult = 1;
        }
        return lineSpaceMult;
    }

    public void setLineSpaceMult(float lineSpaceMult) {
        this.lineSpaceMult = lineSpaceMult;
    }

    public float getLineSpaceInCnAndEn() {
        return lineSpaceInCnAndEn;
    }

    public void setLineSpaceInCnAndEn(float lineSpaceInCnAndEn) {
        this.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
    }

    public float getLineSpaceAdd() {
        return lineSpaceAdd;
    }

    public void setLocalGradient(boolean localGradient) {
        isLocalGradient = localGradient;
    }

    public void setLineSpaceAdd(float lineSpaceAdd) {
        this.lineSpaceAdd = lineSpaceAdd;
    }

    public ArrayList<ShotImageTextStyle2> getLocalArrStyles() {
        return localArrStyles;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getShaderPath() {
        return shaderPath;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    public String getShaderType() {
        return shaderType;
    }

    public void setShaderType(String shaderType) {
        this.shaderType = shaderType;
    }

    public boolean isHasOneWordEdit() {
        return isHasOneWordEdit;
    }

    public void setHasOneWordEdit(boolean hasOneWordEdit) {
        isHasOneWordEdit = hasOneWordEdit;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getTypeFaceFilePath() {
        return typeFaceFilePath;
    }

    public void setTypeFaceFilePath(String typeFaceFilePath) {
        this.typeFaceFilePath = typeFaceFilePath;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public String getShadowType() {
        return shadowType;
    }

    public void setShadowType(String shadowType) {
        this.shadowType = shadowType;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public List<ShotWordParams2> getShotWordParams() {
        return shotWordParams;
    }

    public void setShotWordParams(List<ShotWordParams2> shotWordParams) {
        this.shotWordParams = shotWordParams;
    }

    public List<ShotImageTextStyle2> getEnglishWordStyles() {
        return englishWordStyles;
    }

    public void setEnglishWordStyles(List<ShotImageTextStyle2> englishWordStyles) {
        this.englishWordStyles = englishWordStyles;
    }
}
