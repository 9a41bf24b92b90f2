/*
 * Holds the styling for one piece of shot text: size, colour, font, border, shadow, shader,
 * spacing, emboss and inner-light settings, plus optional per-word style lists for the main text
 * and the English text. The bulk setters (setAll, setAllWordColor, setAllWordBorderColor,
 * setAllLineSpaceInCnAndEn, resetAll) write a value to this style and then to every entry of
 * wordStyles and englishWordStyles, so the per-word entries follow the whole-text change.
 * cloneValue(old) copies the plain style fields; cloneValue(old, true) also builds new lists of
 * per-word styles, word params, local styles and a new move param. getVerticalAlign and
 * getLineSpaceMult write a default back into their field when it is unset.
 */
package com.android.anima.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.syrira.common.utils.util.FileUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字样式
 *
 */

public class ShotImageTextStyle implements Serializable, Cloneable {

    /**
     * Defaults used by the field initialisers, resetAll and getColor; DEFAULT_TYPEFACE is also
     * forced by the three-argument constructor.
     */
    public static final String DEFAULT_COLOR = "#ffffff";
    public static final int DEFAULT_SIZE = 40;
    public static final String DEFAULT_FONTNAME = "苹方-常规";
    public static final String DEFAULT_TYPEFACE = "苹方-常规.ttc";

    /**
     * Public flag, copied by cloneValue along with the other plain fields.
     */
    public boolean isEnableEnglish;//是否启用英文
    public enum Type {
        DESCRIBE, TITLE
    }
    /**
     * Stored as float although the constructors take int; getMaxSize compares it against the
     * per-word sizes.
     */
    private float size = DEFAULT_SIZE;
    private String color = DEFAULT_COLOR;//颜色
    private String txtBgColor;
    private String fontName = DEFAULT_FONTNAME;//字体名称：如华文楷体
    private String typeface = DEFAULT_TYPEFACE;//字体文件
    /**
     * setStyle only changes this when the given typeface file exists, so a missing file leaves the
     * previous path and font in place.
     */
    private String typeFaceFilePath;// ttf文件path

    public ShotImageTextStyle() {
        super();
    }

    /**
     * The int size widens to float, and typeface is always reset to DEFAULT_TYPEFACE whatever the
     * font name.
     */
    public ShotImageTextStyle(int size, String color, String fontName) {
        super();
        this.size = size;
        this.color = color;
        this.fontName = fontName;
        this.typeface = DEFAULT_TYPEFACE;
    }

    public ShotImageTextStyle(int size, String color, String fontName, String typeface) {
        super();
        this.size = size;
        this.color = color;
        this.fontName = fontName;
        this.typeface = typeface;
    }

    /**
     * resetAll sets this to an empty string rather than null.
     */
    private String typeFaceUrl;

    private boolean isTxtStyleBold = false;
    private boolean isTxtStyleItalics = false;
    private boolean isTxtStyleUnderline = false;// 下划线
    private boolean isTxtStyleDeleteLine = false; // 中划线

    /**
     * A non-empty value must be a string Color.parseColor accepts, such as "#ff0000", or
     * isHasBorderColor throws IllegalArgumentException.
     */
    private String borderColor;
    /**
     * Zero means no border: both isHasBorderColor and isHasBorderShader require a width above 0.
     */
    private float borderWidth = 0;
    private String borderShaderImg;  //纹理
    /**
     * An empty value or "0" makes isHasBorderShader return false even when a shader image exists.
     */
    private String borderType;

    private String align;// 文字对齐方式
    private float lineSpaceAdd = 0; // 行间距
    /**
     * The initial 0 is never returned: getLineSpaceMult turns any value of 0 or below into 1.0.
     */
    private float lineSpaceMult = 0; // 行间距
    /**
     * Written directly from an int progress by setAllLineSpaceInCnAndEn, with no conversion.
     */
    private float lineSpaceInCnAndEn = 0; // 行间距
    private float letterSpace; // 字间距
    private String verticalAlign;//文字原始位置
    private String shadowType;      //阴影样式
    private float shadowRadius;     //阴影半径
    private float shadowDx;     //阴影偏移的x、y
    private float shadowDy;

    private String shadowColor;    //阴影颜色
    /**
     * Starts fully opaque; setStyle only overwrites it when a shadow type is given.
     */
    private float shadowAlpha = 1f;  //阴影的不透明度，是一个float值

    /**
     * Cleared to null by setStyle, resetAll and setAllWordBorderColor, so a later colour or border
     * change drops any shader.
     */
    private String shaderPath;  //着色路径
    private String shaderType;  //着色资源类型

    /**
     * cloneValue(old) always resets this to false; only cloneValue(old, true) copies it across.
     */
    private boolean isHasOneWordEdit;


    private String photoDesc;

    private String roleDesc;
    private EmbossParam embossParam;//浮雕
    private InnerLight innerLight;//内发光
    /**
     * Starts non-null, but cloneValue(old, true) sets it to null when the source has none.
     */
    private ShotRoleImageTextStyle roleImageTextStyle = new ShotRoleImageTextStyle();

    /**
     * Both per-word lists start null; every bulk setter and getMaxSize skips a null list.
     */
    private List<ShotImageTextStyle> wordStyles = null;//字样式
    private List<ShotImageTextStyle> englishWordStyles = null;//英文字样式
    /**
     * Entries are partial copies made by cloneSimpleStyle, so only colour, border, shadow and the
     * local-gradient flag are held.
     */
    private ArrayList<ShotImageTextStyle> localArrStyles;


    /**
     * Replaced by a new object on every call of the long setAll overload.
     */
    private SubtitlesStyleInfo subtitlesStyleInfo;
    //逐字参数
    private List<ShotWordParams> shotWordParams;
    /**
     * Copied only by cloneValue(old, true), not by the one-argument copy.
     */
    public String englishTxt;// 英文

    //是否有局部渐变
    private boolean isLocalGradient = false;

    private String gradientItemJson;//局部渐变实体数据

    private Type type;

    //单个字幕的动画配置数据
    private MoveParam moveParam;

    //是否是重点角标
    private boolean isKeyWord = false;
    //重点角标大小
    private float keySize = 0;
    //普通角标大小
    private float normalSize = 0;

    public String getRoleDesc() {
        return roleDesc;
    }


    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }


    public String getTypeFaceUrl() {
        return typeFaceUrl;
    }

    public void setTypeFaceUrl(String typeFaceUrl) {
        this.typeFaceUrl = typeFaceUrl;
    }

    public String getTypeFaceFilePath() {
        return typeFaceFilePath;
    }

    public void setTypeFaceFilePath(String typeFaceFilePath) {
        this.typeFaceFilePath = typeFaceFilePath;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public ShotRoleImageTextStyle getRoleImageTextStyle() {
        return roleImageTextStyle;
    }

    public void setRoleImageTextStyle(ShotRoleImageTextStyle roleImageTextStyle) {
        this.roleImageTextStyle = roleImageTextStyle;
    }

    /**
     * Returns this so the call can be chained.
     */
    public ShotImageTextStyle setSubtitlesStyleInfo(SubtitlesStyleInfo subtitlesStyleInfo) {
        this.subtitlesStyleInfo = subtitlesStyleInfo;
        return this;
    }


    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void setShadowType(String shadowType) {
        this.shadowType = shadowType;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    public void setLineSpaceMult(float lineSpaceMult) {
        this.lineSpaceMult = lineSpaceMult;
    }

    public void setLineSpaceAdd(float lineSpaceAdd) {
        this.lineSpaceAdd = lineSpaceAdd;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

    public void setBorderShaderImg(String borderShaderImg) {
        this.borderShaderImg = borderShaderImg;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setTxtStyleDeleteLine(boolean txtStyleDeleteLine) {
        isTxtStyleDeleteLine = txtStyleDeleteLine;
    }

    public void setTxtStyleUnderline(boolean txtStyleUnderline) {
        isTxtStyleUnderline = txtStyleUnderline;
    }

    public void setTxtStyleItalics(boolean txtStyleItalics) {
        isTxtStyleItalics = txtStyleItalics;
    }

    public void setTxtStyleBold(boolean txtStyleBold) {
        isTxtStyleBold = txtStyleBold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Builds a new list of partial copies, so later edits to the passed styles do not reach this
     * one. A null or empty argument stores null, so getLocalArrStyles returns null, never an empty
     * list, after this call.
     */
    public void setLocalArrStyles(ArrayList<ShotImageTextStyle> shotImageTextStyles) {
        if (shotImageTextStyles != null && shotImageTextStyles.size() > 0) {
            localArrStyles = new ArrayList<>();
            for (ShotImageTextStyle wordStyle : shotImageTextStyles) {
                ShotImageTextStyle clone = new ShotImageTextStyle();
                clone.cloneSimpleStyle(wordStyle);
                localArrStyles.add(clone);
            }
        } else {
            localArrStyles = null;
        }
    }

    public ArrayList<ShotImageTextStyle> getLocalArrStyles() {
        return localArrStyles;
    }

    public boolean isHasOneWordEdit() {
        return isHasOneWordEdit;
    }

    public void setHasOneWordEdit(boolean hasOneWordEdit) {
        isHasOneWordEdit = hasOneWordEdit;
    }

    /**
     * Copies only colour, the four border fields, the six shadow fields and isLocalGradient; size,
     * font, spacing and shader stay as they were. The argument must be non-null.
     */
    public void cloneSimpleStyle(ShotImageTextStyle wordStyle) {
        this.color = wordStyle.color;
        this.borderColor = wordStyle.borderColor;
        this.borderWidth = wordStyle.borderWidth;

        this.borderShaderImg = wordStyle.borderShaderImg;
        this.borderType = wordStyle.borderType;
        this.shadowColor = wordStyle.shadowColor;
        this.shadowType = wordStyle.shadowType;
        this.shadowAlpha = wordStyle.shadowAlpha;
        this.shadowRadius = wordStyle.shadowRadius;
        this.shadowDx = wordStyle.shadowDx;
        this.shadowDy = wordStyle.shadowDy;
        isLocalGradient = wordStyle.isLocalGradient;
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

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getShadowType() {
        return shadowType;
    }

    /**
     * A null or empty value is replaced by "1" and stored, so after the first read the field is
     * never empty. cloneValue copies the raw field, so a style that was never read passes null to
     * its copy.
     */
    public String getVerticalAlign() {
        if (TextUtils.isEmpty(verticalAlign)) {
            verticalAlign = "1";
        }
        return verticalAlign;
    }

    public String getTypeface() {
        return typeface;
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    /**
     * Any value of 0 or below, including the initial 0, is stored as 1.0 and returned; for example
     * setLineSpaceMult(-0.5f) followed by this call yields 1.0.
     */
    public float getLineSpaceMult() {
        if (lineSpaceMult <= 0.0f) {
            lineSpaceMult = 1.0f;//默认是1.0f
        }
        return lineSpaceMult;
    }

    public float getLineSpaceAdd() {
        return lineSpaceAdd;
    }

    /**
     * Null or empty returns "#ffffff" without storing it, so the field itself stays empty.
     */
    public String getColor() {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_COLOR;
        }
        return color;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getAlign() {
        return align;
    }

    public String getBorderType() {
        return borderType;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getFontName() {
        return fontName;
    }

    public float getSize() {
        return size;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public String getBorderShaderImg() {
        return borderShaderImg;
    }

    public boolean isTxtStyleDeleteLine() {
        return isTxtStyleDeleteLine;
    }

    public boolean isTxtStyleUnderline() {
        return isTxtStyleUnderline;
    }

    public boolean isTxtStyleItalics() {
        return isTxtStyleItalics;
    }

    public boolean isTxtStyleBold() {
        return isTxtStyleBold;
    }

    /**
     * The emptiness check comes first so Color.parseColor never sees null or an empty string. A
     * colour that parses to Color.TRANSPARENT (0), such as "#00000000", counts as no border, as
     * does any width of 0 or below.
     */
    public boolean isHasBorderColor() {
        return !TextUtils.isEmpty(this.borderColor) &&
                this.borderWidth > 0 && Color.parseColor(this.borderColor) != Color.TRANSPARENT;
    }

    /**
     * True only when the width is above 0, FileUtils2.isFileExists accepts the image path, and
     * borderType is neither empty nor "0". The file check runs before the type check.
     */
    public boolean isHasBorderShader() {
        return this.borderWidth > 0 && FileUtils2.isFileExists(this.borderShaderImg) &&
                !TextUtils.isEmpty(this.borderType) && !"0".equals(borderType);
    }

    public SubtitlesStyleInfo getSubtitlesStyleInfo() {
        return subtitlesStyleInfo;
    }


    /**
     * First applies the basic style to this style and every per-word entry, then discards any
     * previous subtitle info and creates a new one marked isNoneStyle. It fills the background
     * images, type, pull type, the two pull-up offset points and the text offsets; any other
     * SubtitlesStyleInfo field keeps its default.
     */
    public void setAll(String color, String borderColor, String borderWidth, String fontName, String typeFaceFilePath,
                       String shadowType, String shadowColor, float shadowAlpha, float shadowDx,
                       float shadowDy, float shadowRadius, String backImage, String androidBackImage, int type,
                       int pullType, float pullupOffsetX1, float pullupOffsetY1, float pullupOffsetX2,
                       float pullupOffsetY2, float textOffsetX, float textOffsetY, float textOffsetBRX,
                       float textOffsetBRY) {
        // 设置基本信息
        setAll(color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
        subtitlesStyleInfo = new SubtitlesStyleInfo();
        subtitlesStyleInfo.isNoneStyle = true;
        subtitlesStyleInfo.backImage = backImage;
        subtitlesStyleInfo.androidBackImage = androidBackImage;
        subtitlesStyleInfo.type = type;
        subtitlesStyleInfo.pullType = pullType;
        subtitlesStyleInfo.pullupOffsetX1 = pullupOffsetX1;
        subtitlesStyleInfo.pullupOffsetY1 = pullupOffsetY1;
        subtitlesStyleInfo.pullupOffsetX2 = pullupOffsetX2;
        subtitlesStyleInfo.pullupOffsetY2 = pullupOffsetY2;
        subtitlesStyleInfo.textOffsetX = textOffsetX;
        subtitlesStyleInfo.textOffsetY = textOffsetY;
        subtitlesStyleInfo.textOffsetBRX = textOffsetBRX;
        subtitlesStyleInfo.textOffsetBRY = textOffsetBRY;
    }

    /**
     * Applies the same values to this style first, then to each entry of wordStyles and
     * englishWordStyles, so every level ends with the same colour, border and, when given, font
     * and shadow.
     */
    public void setAll(String color, String borderColor, String borderWidth, String fontName, String typeFaceFilePath
            , String shadowType, String shadowColor, float shadowAlpha, float shadowDx,
                       float shadowDy, float shadowRadius) {
        // 对自己设置样式
        setStyle(this, color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                setStyle(wordStyle, color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                setStyle(wordStyle, color, borderColor, borderWidth, fontName, typeFaceFilePath, shadowType, shadowColor, shadowAlpha, shadowDx, shadowDy, shadowRadius);
            }
        }
    }

    /**
     * Colour and border colour are always overwritten, even with null, and the shader is always
     * cleared. Font name and typeface path change only when the typeface file exists; the typeface
     * field itself is left alone. borderWidth is parsed only when non-empty: "2.5" becomes 2.5f,
     * while non-numeric text makes Float.parseFloat throw NumberFormatException. The six shadow
     * fields change only when shadowType is non-empty, so an empty type keeps the old shadow.
     */
    private void setStyle(ShotImageTextStyle wordStyle, String color, String borderColor, String borderWidth, String fontName, String typeFaceFilePath, String shadowType, String shadowColor, float shadowAlpha, float shadowDx, float shadowDy, float shadowRadius) {
        // 对单个样式设置内容
        wordStyle.setColor(color);
        wordStyle.setBorderColor(borderColor);
        wordStyle.shaderPath = null;
        wordStyle.shaderType = null;
        if (FileUtils2.isFileExists(typeFaceFilePath)) {
            wordStyle.fontName = fontName;
            wordStyle.setTypeFaceFilePath(typeFaceFilePath);
        }
        if (!TextUtils.isEmpty(borderWidth)) {
            wordStyle.setBorderWidth(Float.parseFloat(borderWidth));
        }
        if (!TextUtils.isEmpty(shadowType)) {
            wordStyle.setShadowType(shadowType);
            wordStyle.setShadowColor(shadowColor);
            wordStyle.setShadowAlpha(shadowAlpha);
            wordStyle.setShadowDx(shadowDx);
            wordStyle.setShadowDy(shadowDy);
            wordStyle.setShadowRadius(shadowRadius);
        }
    }

    public void setShotWordParams(List<ShotWordParams> shotWordParams) {
        this.shotWordParams = shotWordParams;
    }

    public List<ShotWordParams> getShotWordParams() {
        return shotWordParams;
    }

    /**
     * Stores the list reference as given, with no copy, so the bulk setters change the caller's
     * own entries.
     */
    public void setEnglishWordStyles(List<ShotImageTextStyle> englishWordStyles) {
        this.englishWordStyles = englishWordStyles;
    }

    public List<ShotImageTextStyle> getEnglishWordStyles() {
        return englishWordStyles;
    }

    /**
     * Same as the English list: the caller's list and its entries are kept and later changed in
     * place.
     */
    public void setWordStyles(List<ShotImageTextStyle> wordStyles) {
        this.wordStyles = wordStyles;
    }

    public List<ShotImageTextStyle> getWordStyles() {
        return wordStyles;
    }

    public String getShaderPath() {
        return shaderPath;
    }

    public String getShaderType() {
        return shaderType;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    public void setShaderType(String shaderType) {
        this.shaderType = shaderType;
    }

    public EmbossParam getEmbossParam() {
        return embossParam;
    }

    public void setEmbossParam(EmbossParam embossParam) {
        this.embossParam = embossParam;
    }

    public InnerLight getInnerLight() {
        return innerLight;
    }

    public void setInnerLight(InnerLight innerLight) {
        this.innerLight = innerLight;

    }

    /**
     * Object.clone gives a shallow copy, so the lists and the emboss, inner-light, role and move
     * objects are shared with the copy; cloneValue builds separate ones.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * A null source leaves this style untouched. The plain fields are always copied first; with
     * isShotText the text, descriptions, role style, lists and move param follow. Each copied
     * per-word style goes through the one-argument cloneValue, so its own lists, descriptions and
     * move param are not carried over.
     */
    public void cloneValue(ShotImageTextStyle oldStyle, boolean isShotText) {
        if (oldStyle == null) {
            return;
        }
        cloneValue(oldStyle);
        if (isShotText) {

            // 深克隆
            this.englishTxt = oldStyle.englishTxt;
            this.photoDesc = oldStyle.getPhotoDesc();
            this.roleDesc = oldStyle.getRoleDesc();
            // An existing role style is reused and filled by cloneRole rather than replaced; a new
            // one is made only when this side has none.
            if (oldStyle.getRoleImageTextStyle() != null) {
                if (this.roleImageTextStyle == null) {
                    this.roleImageTextStyle = new ShotRoleImageTextStyle();
                }
                this.roleImageTextStyle.cloneRole(oldStyle.getRoleImageTextStyle());
            } else {
                this.roleImageTextStyle = null;
            }
            // Restores the flag that the one-argument cloneValue just forced to false.
            this.isHasOneWordEdit = oldStyle.isHasOneWordEdit;
            // An empty source list becomes null here, matching setLocalArrStyles, whereas the
            // localArrStyles branch below checks only for null, so an empty source list stays an
            // empty list.
            if (oldStyle.wordStyles != null && oldStyle.wordStyles.size() > 0) {
                this.wordStyles = new ArrayList<>();
                for (ShotImageTextStyle wordStyle : oldStyle.wordStyles) {
                    ShotImageTextStyle clone = new ShotImageTextStyle();
                    clone.cloneValue(wordStyle);
                    wordStyles.add(clone);
                }
            } else {
                this.wordStyles = null;
            }
            if (oldStyle.getEnglishWordStyles() != null && oldStyle.getEnglishWordStyles().size() > 0) {
                this.englishWordStyles = new ArrayList<>();
                for (ShotImageTextStyle wordStyle : oldStyle.englishWordStyles) {
                    ShotImageTextStyle clone = new ShotImageTextStyle();
                    clone.cloneValue(wordStyle);
                    englishWordStyles.add(clone);
                }
            } else {
                this.englishWordStyles = null;
            }
            if (oldStyle.getShotWordParams() != null && oldStyle.getShotWordParams().size() > 0) {
                this.shotWordParams = new ArrayList<>();
                for (ShotWordParams shotWordParam : oldStyle.getShotWordParams()) {
                    ShotWordParams param = new ShotWordParams();
                    param.cloneValue(shotWordParam);
                    shotWordParams.add(param);
                }
            } else {
                this.shotWordParams = null;
            }

            // Local styles are rebuilt with cloneSimpleStyle, so only their colour, border, shadow
            // and gradient flag are copied.
            if (oldStyle.getLocalArrStyles() != null) {
                this.localArrStyles = new ArrayList<>();
                for (ShotImageTextStyle localArrStyle : oldStyle.getLocalArrStyles()) {
                    ShotImageTextStyle clone = new ShotImageTextStyle();
                    clone.cloneSimpleStyle(localArrStyle);
                    localArrStyles.add(clone);
                }
            } else {
                this.localArrStyles = null;
            }

            if (oldStyle.getMoveParam() != null) {
                this.moveParam = new MoveParam();
                this.moveParam.cloneFrom(oldStyle.getMoveParam());
            } else {
                this.moveParam =null;
            }

        }
    }

    //复制旧对象的数据
    public void cloneValue(ShotImageTextStyle oldStyle) {
        this.size = oldStyle.size;
        this.color = oldStyle.color;
        this.txtBgColor = oldStyle.txtBgColor;
        this.fontName = oldStyle.fontName;
        this.typeface = oldStyle.typeface;
        this.typeFaceFilePath = oldStyle.typeFaceFilePath;
        this.typeFaceUrl = oldStyle.typeFaceUrl;
        this.isTxtStyleBold = oldStyle.isTxtStyleBold;
        this.isTxtStyleItalics = oldStyle.isTxtStyleItalics;
        this.isTxtStyleUnderline = oldStyle.isTxtStyleUnderline;
        this.isTxtStyleDeleteLine = oldStyle.isTxtStyleDeleteLine;
        this.borderColor = oldStyle.borderColor;
        this.borderWidth = oldStyle.borderWidth;
        this.borderShaderImg = oldStyle.borderShaderImg;
        this.borderType = oldStyle.borderType;
        this.align = oldStyle.align;
        this.lineSpaceAdd = oldStyle.lineSpaceAdd;
        this.lineSpaceMult = oldStyle.lineSpaceMult;
        this.lineSpaceInCnAndEn = oldStyle.lineSpaceInCnAndEn;
        this.letterSpace = oldStyle.letterSpace;
        this.verticalAlign = oldStyle.verticalAlign;
        this.shadowColor = oldStyle.shadowColor;
        this.shadowType = oldStyle.shadowType;
        this.shadowAlpha = oldStyle.shadowAlpha;
        this.shadowRadius = oldStyle.shadowRadius;
        this.shadowDx = oldStyle.shadowDx;
        this.shadowDy = oldStyle.shadowDy;
        this.shaderPath = oldStyle.shaderPath;
        this.shaderType = oldStyle.shaderType;
        this.isEnableEnglish = oldStyle.isEnableEnglish;
        this.isHasOneWordEdit = false;
        this.type = oldStyle.type;
        this.isLocalGradient = oldStyle.isLocalGradient;
        this.isKeyWord = oldStyle.isKeyWord;
        this.keySize = oldStyle.keySize;
        this.normalSize = oldStyle.normalSize;
        this.gradientItemJson = oldStyle.gradientItemJson;
        this.embossParam = oldStyle.embossParam != null ? oldStyle.embossParam.clone() : null;
        this.innerLight = oldStyle.innerLight != null ? oldStyle.innerLight.clone() : null;
    }

    //    color 颜色
    public void setAllWordColor(String color) {
        this.color = color;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.setColor(color);
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                wordStyle.setColor(color);
            }
        }
    }
    //    borderColor 描边颜色
    public void setAllWordBorderColor(String borderColor) {
        this.borderColor = borderColor;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.setBorderColor(borderColor);

                wordStyle.setShaderPath(null);
                wordStyle.setShaderType(null);

            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                wordStyle.setBorderColor(borderColor);

                wordStyle.setShaderPath(null);
                wordStyle.setShaderType(null);
            }
        }
    }

    //    size 字体大小
    public void setEnglish(int size) {
        if (englishWordStyles != null) {
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                wordStyle.setSize(size);
            }
        }
    }


    /**
     * Stores the int progress as the spacing value with no scaling, on this style and on every
     * per-word entry.
     */
    public void setAllLineSpaceInCnAndEn(int progress) {
        this.lineSpaceInCnAndEn = progress;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.setLineSpaceInCnAndEn(progress);
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                wordStyle.setLineSpaceInCnAndEn(progress);
            }
        }
    }

    public float getLineSpaceInCnAndEn() {
        return lineSpaceInCnAndEn;
    }

    public void setLineSpaceInCnAndEn(float lineSpaceInCnAndEn) {
        this.lineSpaceInCnAndEn = lineSpaceInCnAndEn;
    }

    //行间距与进度值互转
    public static int rowSpaceValueToPercent(float lineSpaceAdd) {
        return (int) (2 * (10 + lineSpaceAdd));
    }

    /**
     * Inverse of the above, progress / 2 - 10: 20 gives 0 and 31 gives 5.5, so a round trip keeps
     * steps of 0.5.
     */
    public static float rowSpacePercentToValue(int progress) {
        return (float) progress / 2 - 10;
    }

    //字间距与进度值互转
    public static int letterSpaceValueToPercent(float letterSpace) {
        return (int) (100 * letterSpace);
    }

    /**
     * Inverse of the above, so progress 25 gives 0.25.
     */
    public static float letterSpacePercentToValue(int progress) {
        return (float) progress / 100;
    }

    public String getGradientItemJson() {
        return gradientItemJson;
    }

    public void setGradientItemJson(String gradientItemJson) {
        this.gradientItemJson = gradientItemJson;
    }

    public boolean isLocalGradient() {
        return isLocalGradient;
    }

    public void setLocalGradient(boolean localGradient) {
        isLocalGradient = localGradient;
    }


    public String getTxtBgColor() {
        return txtBgColor;
    }

    public void setTxtBgColor(String txtBgColor) {
        this.txtBgColor = txtBgColor;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isKeyWord() {
        return isKeyWord;
    }

    public void setKeyWord(boolean keyWord) {
        isKeyWord = keyWord;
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

    /**
     * Resets size, colour, border, shader, font name, typeface path and URL on this style and on
     * every per-word entry. Emboss and inner light are cleared only on this style. Shadow,
     * spacing, alignment, text decorations and the typeface field keep their values. Border
     * strings become empty, so isHasBorderColor and isHasBorderShader return false afterwards.
     */
    public void resetAll() {
        size =  DEFAULT_SIZE;
        color = DEFAULT_COLOR;
        borderColor = "";
        borderShaderImg = "";
        borderType ="";
        shaderPath = null;
        shaderType = null;
        fontName = DEFAULT_FONTNAME;
        typeFaceFilePath = "";
        typeFaceUrl = "";
        borderWidth = 0.0f;
        //浮雕和内发光置空
        this.embossParam = null;
        this.innerLight = null;
        if (wordStyles != null) {
            for (ShotImageTextStyle wordStyle : wordStyles) {
                wordStyle.size =  DEFAULT_SIZE;
                wordStyle.color = DEFAULT_COLOR;
                wordStyle.borderColor = "";
                wordStyle.borderShaderImg = "";
                wordStyle.borderType ="";
                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
                wordStyle.fontName = DEFAULT_FONTNAME;
                wordStyle.typeFaceFilePath = "";
                wordStyle.typeFaceUrl = "";
                wordStyle.borderWidth = 0.0f;
            }
        }
        if (englishWordStyles != null) {
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                wordStyle.size =  DEFAULT_SIZE;
                wordStyle.color = DEFAULT_COLOR;
                wordStyle.borderColor = "";
                wordStyle.borderShaderImg = "";
                wordStyle.borderType ="";
                wordStyle.shaderPath = null;
                wordStyle.shaderType = null;
                wordStyle.fontName = DEFAULT_FONTNAME;
                wordStyle.typeFaceFilePath = "";
                wordStyle.typeFaceUrl = "";
                wordStyle.borderWidth = 0.0f;
            }
        }
    }

    /**
     * Returns the largest of this style's size and all per-word sizes in both lists. For example,
     * own size 40, word sizes 30 and 56 and English sizes 48 give 56. With both lists null or
     * empty, the result is the own size.
     */
    public float getMaxSize(){
        float maxSize = size;
        if (this.wordStyles != null && this.wordStyles.size() > 0) {
            float maxValue = 0;
            for (ShotImageTextStyle wordStyle : wordStyles) {
                if(wordStyle.size>maxValue){
                    maxValue = wordStyle.size;
                }
            }
            if(maxValue>maxSize){
                maxSize = maxValue;
            }
        }

        if (this.englishWordStyles != null && this.englishWordStyles.size() > 0) {
            float maxValue = 0;
            for (ShotImageTextStyle wordStyle : englishWordStyles) {
                if(wordStyle.size>maxValue){
                    maxValue = wordStyle.size;
                }
            }
            if(maxValue>maxSize){
                maxSize = maxValue;
            }
        }
        return maxSize;
    }

    /**
     * Copied into a new MoveParam only by cloneValue(old, true); the one-argument copy leaves it
     * as it was.
     */
    public MoveParam getMoveParam() {
        return moveParam;
    }

    public void setMoveParam(MoveParam moveParam) {
        this.moveParam = moveParam;
    }
}
