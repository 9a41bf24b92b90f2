/*
 * Holds one text-sticker record as a tree of data holders. The top object keeps identity, timing
 * and transform values plus a StickerModelBean, whose fields point to image-sticker and
 * sticker-image objects typed from TimelineDTO. Every class here only stores values: getters
 * return the field, setters overwrite it, and nothing is computed, shared between instances or
 * tied to call order. No constructor is declared, so each class has just the implicit no-argument
 * one, and values go in through setters. The nested classes come in look-alike pairs
 * (Text1InfoBean and Text2InfoBean, ImageStickerBean and StickerImageBean, each with X-suffixed
 * children), so a change to one shape is not picked up by its twin.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

/**
 * This outer class and StickerModelBean are declared Serializable; the classes nested under
 * StickerModelBean are not. Setters store values as given, with no range, null or order check. Unset int fields
 * read as 0 and unset references as null, so a zero here cannot be told apart from a value that
 * was never set.
 */
public class TextStickerDataArrayBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape;
     * adding, removing or retyping a field here changes it, and bytes written before the change
     * then fail to read back with InvalidClassException.
     */
    private String anchorString;
    /**
     * Kept as a plain String; nothing in this class checks that the path exists or opens the file
     * it names.
     */
    private String customImagePath;
    /**
     * inPoint and outPoint are independent ints, so code that derives a span from them must cope
     * with a reversed pair: inPoint 50 with outPoint 20 gives outPoint - inPoint = -30.
     */
    private int inPoint;
    private int outPoint;
    private String packageId;
    private int rotation;
    /**
     * scale is an int, so a factor such as 1.5 cannot be held; (int) 1.5 stores 1, and any
     * fractional value must be encoded by the writer before the setter is called.
     */
    private int scale;
    /**
     * Held by reference: the getter returns the very object passed to the setter, so edits made
     * through it show up in this bean, and two beans given one StickerModelBean share it.
     */
    private StickerModelBean stickerModel;
    /**
     * Like anchorString, a raw String that no code here parses; the two strings are separate
     * fields and nothing keeps them in step.
     */
    private String translationString;
    /**
     * Stored as given: nothing here generates the uuid or checks that it is unique, so two beans
     * may carry the same value.
     */
    private String uuid;

    /**
     * Each getter in this class returns its field directly, and each getX/setX pair follows
     * JavaBeans naming, so a mapper that works through accessors sees properties named
     * anchorString, inPoint, stickerModel and so on.
     */
    public String getAnchorString() {
        return anchorString;
    }

    public String getCustomImagePath() {
        return customImagePath;
    }

    public int getInPoint() {
        return inPoint;
    }

    public int getOutPoint() {
        return outPoint;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Returns null until setStickerModel is called, so a chain such as
     * getStickerModel().getStickerImage() throws NullPointerException at the first link that was
     * never set.
     */
    public StickerModelBean getStickerModel() {
        return stickerModel;
    }

    public String getTranslationString() {
        return translationString;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Setters here touch only their own field, so they may be called in any order and any number
     * of times; the last call for a field wins.
     */
    public void setAnchorString(String anchorString) {
        this.anchorString = anchorString;
    }

    public void setCustomImagePath(String customImagePath) {
        this.customImagePath = customImagePath;
    }

    public void setInPoint(int inPoint) {
        this.inPoint = inPoint;
    }

    public void setOutPoint(int outPoint) {
        this.outPoint = outPoint;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Keeps the caller's object itself, not a copy; passing null detaches the model, after which
     * getStickerModel returns null.
     */
    public void setStickerModel(StickerModelBean stickerModel) {
        this.stickerModel = stickerModel;
    }

    public void setTranslationString(String translationString) {
        this.translationString = translationString;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Static nested, so it can be built with new TextStickerDataArrayBean.StickerModelBean()
     * without an outer instance, and serializing it alone does not write a
     * TextStickerDataArrayBean. Java serialization writes its two non-transient fields too; if one
     * is non-null and its runtime class does not implement Serializable, writeObject throws
     * NotSerializableException.
     */
    public static class StickerModelBean implements Serializable {
        // Nested members are typed with the TimelineDTO beans, not the classes declared below.
        private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean imageStickerModel;
        /**
         * Because Java types are nominal, an instance of the StickerImageBean declared later in
         * this file cannot be assigned here; it is a different type from the TimelineDTO one this
         * field names, and passing it is a compile error.
         */
        private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.StickerImageBean stickerImage;

        /**
         * Returns null until setImageStickerModel is called; callers reading deeper must check
         * each level.
         */
        public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean getImageStickerModel() {
            return imageStickerModel;
        }

        /**
         * Returns the stored reference unchanged, so the caller and this holder share one object.
         */
        public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.StickerImageBean getStickerImage() {
            return stickerImage;
        }

        public void setImageStickerModel(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean imageStickerModel) {
            this.imageStickerModel = imageStickerModel;
        }

        public void setStickerImage(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.StickerImageBean stickerImage) {
            this.stickerImage = stickerImage;
        }

        /**
         * Unlike its enclosing class it does not implement Serializable. Its imageSticker,
         * text1Info and text2Info fields also name TimelineDTO types, so this whole branch links
         * to TimelineDTO classes rather than to the sibling classes declared inside it.
         */
        public static class ImageStickerModelBean {
            /**
             * The field starts with an uppercase letter while its accessors are getId and setId; a
             * mapper that reads fields sees the name Id, while one that reads bean properties sees
             * id, so the two kinds of mapper use different external names.
             */
            private String Id;
            private String contentImg;
            private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean imageSticker;
            /**
             * The getter is named isIsNoneImage, so JavaBeans introspection reports the property
             * as isNoneImage, matching the field; renaming either the field or the getter changes
             * the name a property-based mapper uses.
             */
            private boolean isNoneImage;
            /**
             * Held as a String, so ordering by it is textual: "10".compareTo("9") is negative,
             * putting 10 before 9 unless the caller parses the value to a number first.
             */
            private String orderNum;
            private String preImg;
            private String tag;
            private String tagName;
            /**
             * text1Info and text2Info are independent references: both, one or neither may be set,
             * and nothing here requires them to agree or differ.
             */
            private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean text1Info;
            private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean text2Info;
            private String title;
            private String type;

            public String getContentImg() {
                return contentImg;
            }

            /**
             * Returns the value stored in the uppercase field Id; this accessor pair is what
             * introspection maps to the property id.
             */
            public String getId() {
                return Id;
            }

            public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean getImageSticker() {
                return imageSticker;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public String getPreImg() {
                return preImg;
            }

            public String getTag() {
                return tag;
            }

            public String getTagName() {
                return tagName;
            }

            public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean getText1Info() {
                return text1Info;
            }

            public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean getText2Info() {
                return text2Info;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            /**
             * Returns false when never set, since boolean fields default to false; false therefore
             * also stands for a value that was never written.
             */
            public boolean isIsNoneImage() {
                return isNoneImage;
            }

            public void setContentImg(String contentImg) {
                this.contentImg = contentImg;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public void setImageSticker(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean imageSticker) {
                this.imageSticker = imageSticker;
            }

            public void setIsNoneImage(boolean isNoneImage) {
                this.isNoneImage = isNoneImage;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public void setPreImg(String preImg) {
                this.preImg = preImg;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public void setText1Info(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean text1Info) {
                this.text1Info = text1Info;
            }

            public void setText2Info(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean text2Info) {
                this.text2Info = text2Info;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Has the same nine fields as StickerImageBean, with ImageAssetBean in place of
             * ImageAssetBeanX; the two are unrelated types, so data held in one must be copied
             * field by field to fill the other. It does not implement Serializable.
             */
            public static class ImageStickerBean {
                /**
                 * The underscore stays in the accessor names (getSd_imageFormat), and
                 * introspection lowercases only the first letter, so the property name comes out
                 * as sd_imageFormat, the same as the field.
                 */
                private int sd_imageFormat;
                /**
                 * Its getter is isYy_isDecodedForDisplay; introspection strips "is" and lowercases
                 * the Y, giving the property yy_isDecodedForDisplay, identical to the field.
                 */
                private boolean yy_isDecodedForDisplay;
                private boolean flipsForRightToLeftLayoutDirection;
                private int sd_imageLoopCount;
                private boolean sd_isIncremental;
                private boolean sd_isDecoded;
                /**
                 * An int, capped at 2147483647; a long narrowed with (int) before the setter
                 * wraps, so 2147483648L arrives as -2147483648.
                 */
                private int sd_memoryCost;
                private boolean vcoreCornerRadius;
                /**
                 * Names the TimelineDTO ImageAssetBean, so the ImageAssetBean declared just below
                 * is not the type held here.
                 */
                private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean.ImageAssetBean imageAsset;

                /**
                 * Returns null until setImageAsset is called.
                 */
                public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean.ImageAssetBean getImageAsset() {
                    return imageAsset;
                }

                public int getSd_imageFormat() {
                    return sd_imageFormat;
                }

                public int getSd_imageLoopCount() {
                    return sd_imageLoopCount;
                }

                public int getSd_memoryCost() {
                    return sd_memoryCost;
                }

                public boolean isFlipsForRightToLeftLayoutDirection() {
                    return flipsForRightToLeftLayoutDirection;
                }

                public boolean isSd_isDecoded() {
                    return sd_isDecoded;
                }

                public boolean isSd_isIncremental() {
                    return sd_isIncremental;
                }

                public boolean isVcoreCornerRadius() {
                    return vcoreCornerRadius;
                }

                public boolean isYy_isDecodedForDisplay() {
                    return yy_isDecodedForDisplay;
                }

                public void setFlipsForRightToLeftLayoutDirection(boolean flipsForRightToLeftLayoutDirection) {
                    this.flipsForRightToLeftLayoutDirection = flipsForRightToLeftLayoutDirection;
                }

                public void setImageAsset(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean.ImageAssetBean imageAsset) {
                    this.imageAsset = imageAsset;
                }

                public void setSd_imageFormat(int sd_imageFormat) {
                    this.sd_imageFormat = sd_imageFormat;
                }

                public void setSd_imageLoopCount(int sd_imageLoopCount) {
                    this.sd_imageLoopCount = sd_imageLoopCount;
                }

                public void setSd_isDecoded(boolean sd_isDecoded) {
                    this.sd_isDecoded = sd_isDecoded;
                }

                public void setSd_isIncremental(boolean sd_isIncremental) {
                    this.sd_isIncremental = sd_isIncremental;
                }

                public void setSd_memoryCost(int sd_memoryCost) {
                    this.sd_memoryCost = sd_memoryCost;
                }

                public void setVcoreCornerRadius(boolean vcoreCornerRadius) {
                    this.vcoreCornerRadius = vcoreCornerRadius;
                }

                public void setYy_isDecodedForDisplay(boolean yy_isDecodedForDisplay) {
                    this.yy_isDecodedForDisplay = yy_isDecodedForDisplay;
                }

                /**
                 * Wraps a single assetName. An ImageAssetBean whose name is null differs from a
                 * null imageAsset reference, so a caller that needs a real name must test both the
                 * reference and the name.
                 */
                public static class ImageAssetBean {
                    private String assetName;

                    public String getAssetName() {
                        return assetName;
                    }

                    public void setAssetName(String assetName) {
                        this.assetName = assetName;
                    }
                }
            }

            /**
             * Holds content plus font, colour, stroke and projection fields for one text entry.
             * Text2InfoBean has the same nineteen fields in the same order and differs only in the
             * attributeDic type, yet Java treats the two as unrelated, so a method written for one
             * cannot take the other.
             */
            public static class Text1InfoBean {
                private String content;
                private int w;
                /**
                 * textSize is the only double here; the other numbers are ints, so a fractional
                 * size survives in this field but is truncated if copied into any of them: (int)
                 * 14.7 gives 14.
                 */
                private double textSize;
                /**
                 * The colour fields in this class are Strings that nothing here parses or
                 * validates; any text is stored as given.
                 */
                private String textColor;
                private int angle;
                private int h;
                private String fontName;
                private String strokeColor;
                /**
                 * fontFilePath, fontFileName and fontName are three separate Strings; nothing
                 * keeps them consistent, so fontFileName need not match the last part of
                 * fontFilePath.
                 */
                private String fontFilePath;
                private String textAttString;
                private int strokeWidth;
                /**
                 * Any int is accepted, and nothing in this class maps alignType values to meanings
                 * or restricts them to a set.
                 */
                private int alignType;
                /**
                 * Names the TimelineDTO AttributeDicBean, so an AttributeDicBean built from the
                 * class declared below cannot be assigned here.
                 */
                private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean attributeDic;
                private String fontFileName;
                private int x;
                private String projectionColor;
                private int y;
                private int projectionType;
                /**
                 * Opacity is kept as an int, so a fractional value such as 0.5 cannot be held;
                 * (int) 0.5 stores 0.
                 */
                private int projectionOpacity;

                public int getAlignType() {
                    return alignType;
                }

                public int getAngle() {
                    return angle;
                }

                public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean getAttributeDic() {
                    return attributeDic;
                }

                public String getContent() {
                    return content;
                }

                public String getFontFileName() {
                    return fontFileName;
                }

                public String getFontFilePath() {
                    return fontFilePath;
                }

                public String getFontName() {
                    return fontName;
                }

                public int getH() {
                    return h;
                }

                public String getProjectionColor() {
                    return projectionColor;
                }

                public int getProjectionOpacity() {
                    return projectionOpacity;
                }

                public int getProjectionType() {
                    return projectionType;
                }

                public String getStrokeColor() {
                    return strokeColor;
                }

                public int getStrokeWidth() {
                    return strokeWidth;
                }

                public String getTextAttString() {
                    return textAttString;
                }

                public String getTextColor() {
                    return textColor;
                }

                /**
                 * Returns the double as stored, with no rounding.
                 */
                public double getTextSize() {
                    return textSize;
                }

                public int getW() {
                    return w;
                }

                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }

                public void setAlignType(int alignType) {
                    this.alignType = alignType;
                }

                public void setAngle(int angle) {
                    this.angle = angle;
                }

                public void setAttributeDic(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean attributeDic) {
                    this.attributeDic = attributeDic;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setFontFileName(String fontFileName) {
                    this.fontFileName = fontFileName;
                }

                public void setFontFilePath(String fontFilePath) {
                    this.fontFilePath = fontFilePath;
                }

                public void setFontName(String fontName) {
                    this.fontName = fontName;
                }

                public void setH(int h) {
                    this.h = h;
                }

                public void setProjectionColor(String projectionColor) {
                    this.projectionColor = projectionColor;
                }

                public void setProjectionOpacity(int projectionOpacity) {
                    this.projectionOpacity = projectionOpacity;
                }

                public void setProjectionType(int projectionType) {
                    this.projectionType = projectionType;
                }

                public void setStrokeColor(String strokeColor) {
                    this.strokeColor = strokeColor;
                }

                public void setStrokeWidth(int strokeWidth) {
                    this.strokeWidth = strokeWidth;
                }

                public void setTextAttString(String textAttString) {
                    this.textAttString = textAttString;
                }

                public void setTextColor(String textColor) {
                    this.textColor = textColor;
                }

                public void setTextSize(double textSize) {
                    this.textSize = textSize;
                }

                public void setW(int w) {
                    this.w = w;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public void setY(int y) {
                    this.y = y;
                }

                /**
                 * Groups one int width, an untyped NSFont and four nested references. Three of the
                 * nested classes declared inside it (NSParagraphStyleBean, NSColorBean and
                 * NSStrokeColorBean) have no fields at all.
                 */
                public static class AttributeDicBean {
                    /**
                     * The name starts with two capitals, so JavaBeans introspection leaves the
                     * property from getNSStrokeWidth as NSStrokeWidth instead of lowercasing the
                     * first letter; field and property name therefore match, as they do for the
                     * other NS fields.
                     */
                    private int NSStrokeWidth;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSParagraphStyleBean NSParagraphStyle;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSColorBean NSColor;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSShadowBean NSShadow;
                    /**
                     * Typed Object, so any value can be stored; readers must test the runtime type
                     * with instanceof before casting, or a wrong guess throws ClassCastException.
                     */
                    private Object NSFont;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSStrokeColorBean NSStrokeColor;

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSColorBean getNSColor() {
                        return NSColor;
                    }

                    /**
                     * Returns the stored object as Object, with no cast or conversion.
                     */
                    public Object getNSFont() {
                        return NSFont;
                    }

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSParagraphStyleBean getNSParagraphStyle() {
                        return NSParagraphStyle;
                    }

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSShadowBean getNSShadow() {
                        return NSShadow;
                    }

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSStrokeColorBean getNSStrokeColor() {
                        return NSStrokeColor;
                    }

                    public int getNSStrokeWidth() {
                        return NSStrokeWidth;
                    }

                    public void setNSColor(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSColorBean NSColor) {
                        this.NSColor = NSColor;
                    }

                    /**
                     * Accepts any object, including null, and stores it unchanged.
                     */
                    public void setNSFont(Object NSFont) {
                        this.NSFont = NSFont;
                    }

                    public void setNSParagraphStyle(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSParagraphStyleBean NSParagraphStyle) {
                        this.NSParagraphStyle = NSParagraphStyle;
                    }

                    public void setNSShadow(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSShadowBean NSShadow) {
                        this.NSShadow = NSShadow;
                    }

                    public void setNSStrokeColor(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSStrokeColorBean NSStrokeColor) {
                        this.NSStrokeColor = NSStrokeColor;
                    }

                    public void setNSStrokeWidth(int NSStrokeWidth) {
                        this.NSStrokeWidth = NSStrokeWidth;
                    }

                    /**
                     * Has no fields or methods, so an instance carries no data; only its presence
                     * as a non-null reference tells it apart from absence.
                     */
                    public static class NSParagraphStyleBean {
                    }

                    /**
                     * Also empty; equals and hashCode come from Object, so two instances compare
                     * equal only when they are the same object.
                     */
                    public static class NSColorBean {
                    }

                    /**
                     * Holds a blur radius and a reference to a colour holder; either can be set
                     * without the other.
                     */
                    public static class NSShadowBean {
                        private int shadowBlurRadius;
                        /**
                         * Names the TimelineDTO ShadowColorBean, so the ShadowColorBean declared
                         * below is not the type held here.
                         */
                        private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSShadowBean.ShadowColorBean shadowColor;

                        public int getShadowBlurRadius() {
                            return shadowBlurRadius;
                        }

                        public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSShadowBean.ShadowColorBean getShadowColor() {
                            return shadowColor;
                        }

                        public void setShadowBlurRadius(int shadowBlurRadius) {
                            this.shadowBlurRadius = shadowBlurRadius;
                        }

                        public void setShadowColor(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text1InfoBean.AttributeDicBean.NSShadowBean.ShadowColorBean shadowColor) {
                            this.shadowColor = shadowColor;
                        }

                        /**
                         * Keeps only systemColorName as a String; there are no component fields,
                         * so a colour given in any other form has no place in this holder.
                         */
                        public static class ShadowColorBean {
                            private String systemColorName;

                            public String getSystemColorName() {
                                return systemColorName;
                            }

                            public void setSystemColorName(String systemColorName) {
                                this.systemColorName = systemColorName;
                            }
                        }
                    }

                    /**
                     * Empty as well; any data added here would need matching fields and accessors
                     * in NSStrokeColorBeanX for the two shapes to stay alike.
                     */
                    public static class NSStrokeColorBean {
                    }
                }
            }

            /**
             * Field-for-field the same as Text1InfoBean, with AttributeDicBeanX as the
             * attributeDic type; shared handling of the two needs duplicated code or copying
             * fields across.
             */
            public static class Text2InfoBean {
                private String content;
                private int w;
                /**
                 * As in Text1InfoBean, the only double among its numeric fields; copying it into
                 * an int truncates toward zero.
                 */
                private double textSize;
                private String textColor;
                private int angle;
                private int h;
                private String fontName;
                private String strokeColor;
                private String fontFilePath;
                private String textAttString;
                private int strokeWidth;
                private int alignType;
                /**
                 * Names the TimelineDTO AttributeDicBeanX, so the AttributeDicBeanX declared
                 * inside this class is a different type from the one held.
                 */
                private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX attributeDic;
                private String fontFileName;
                private int x;
                private String projectionColor;
                private int y;
                private int projectionType;
                private int projectionOpacity;

                public int getAlignType() {
                    return alignType;
                }

                public int getAngle() {
                    return angle;
                }

                public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX getAttributeDic() {
                    return attributeDic;
                }

                public String getContent() {
                    return content;
                }

                public String getFontFileName() {
                    return fontFileName;
                }

                public String getFontFilePath() {
                    return fontFilePath;
                }

                public String getFontName() {
                    return fontName;
                }

                public int getH() {
                    return h;
                }

                public String getProjectionColor() {
                    return projectionColor;
                }

                public int getProjectionOpacity() {
                    return projectionOpacity;
                }

                public int getProjectionType() {
                    return projectionType;
                }

                public String getStrokeColor() {
                    return strokeColor;
                }

                public int getStrokeWidth() {
                    return strokeWidth;
                }

                public String getTextAttString() {
                    return textAttString;
                }

                public String getTextColor() {
                    return textColor;
                }

                public double getTextSize() {
                    return textSize;
                }

                public int getW() {
                    return w;
                }

                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }

                public void setAlignType(int alignType) {
                    this.alignType = alignType;
                }

                public void setAngle(int angle) {
                    this.angle = angle;
                }

                public void setAttributeDic(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX attributeDic) {
                    this.attributeDic = attributeDic;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setFontFileName(String fontFileName) {
                    this.fontFileName = fontFileName;
                }

                public void setFontFilePath(String fontFilePath) {
                    this.fontFilePath = fontFilePath;
                }

                public void setFontName(String fontName) {
                    this.fontName = fontName;
                }

                public void setH(int h) {
                    this.h = h;
                }

                public void setProjectionColor(String projectionColor) {
                    this.projectionColor = projectionColor;
                }

                public void setProjectionOpacity(int projectionOpacity) {
                    this.projectionOpacity = projectionOpacity;
                }

                public void setProjectionType(int projectionType) {
                    this.projectionType = projectionType;
                }

                public void setStrokeColor(String strokeColor) {
                    this.strokeColor = strokeColor;
                }

                public void setStrokeWidth(int strokeWidth) {
                    this.strokeWidth = strokeWidth;
                }

                public void setTextAttString(String textAttString) {
                    this.textAttString = textAttString;
                }

                public void setTextColor(String textColor) {
                    this.textColor = textColor;
                }

                public void setTextSize(double textSize) {
                    this.textSize = textSize;
                }

                public void setW(int w) {
                    this.w = w;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public void setY(int y) {
                    this.y = y;
                }

                /**
                 * Same six fields as AttributeDicBean, with its nested holder types X-suffixed;
                 * the two classes share no supertype beyond Object.
                 */
                public static class AttributeDicBeanX {
                    private int NSStrokeWidth;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSParagraphStyleBeanX NSParagraphStyle;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSColorBeanX NSColor;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSShadowBeanX NSShadow;
                    /**
                     * Typed Object like its twin in AttributeDicBean; callers must check the
                     * runtime type before casting.
                     */
                    private Object NSFont;
                    private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSStrokeColorBeanX NSStrokeColor;

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSColorBeanX getNSColor() {
                        return NSColor;
                    }

                    public Object getNSFont() {
                        return NSFont;
                    }

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSParagraphStyleBeanX getNSParagraphStyle() {
                        return NSParagraphStyle;
                    }

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSShadowBeanX getNSShadow() {
                        return NSShadow;
                    }

                    public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSStrokeColorBeanX getNSStrokeColor() {
                        return NSStrokeColor;
                    }

                    public int getNSStrokeWidth() {
                        return NSStrokeWidth;
                    }

                    public void setNSColor(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSColorBeanX NSColor) {
                        this.NSColor = NSColor;
                    }

                    public void setNSFont(Object NSFont) {
                        this.NSFont = NSFont;
                    }

                    public void setNSParagraphStyle(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSParagraphStyleBeanX NSParagraphStyle) {
                        this.NSParagraphStyle = NSParagraphStyle;
                    }

                    public void setNSShadow(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSShadowBeanX NSShadow) {
                        this.NSShadow = NSShadow;
                    }

                    public void setNSStrokeColor(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSStrokeColorBeanX NSStrokeColor) {
                        this.NSStrokeColor = NSStrokeColor;
                    }

                    public void setNSStrokeWidth(int NSStrokeWidth) {
                        this.NSStrokeWidth = NSStrokeWidth;
                    }

                    /**
                     * Empty: no fields or methods, so an instance means only that a value was
                     * present.
                     */
                    public static class NSParagraphStyleBeanX {
                    }

                    public static class NSColorBeanX {
                    }

                    /**
                     * Same shape as NSShadowBean, an int radius plus a colour reference, with the
                     * colour typed as the X-suffixed TimelineDTO class.
                     */
                    public static class NSShadowBeanX {
                        private int shadowBlurRadius;
                        private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSShadowBeanX.ShadowColorBeanX shadowColor;

                        public int getShadowBlurRadius() {
                            return shadowBlurRadius;
                        }

                        public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSShadowBeanX.ShadowColorBeanX getShadowColor() {
                            return shadowColor;
                        }

                        public void setShadowBlurRadius(int shadowBlurRadius) {
                            this.shadowBlurRadius = shadowBlurRadius;
                        }

                        public void setShadowColor(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX.NSShadowBeanX.ShadowColorBeanX shadowColor) {
                            this.shadowColor = shadowColor;
                        }

                        /**
                         * Holds only systemColorName as a String, matching ShadowColorBean field
                         * for field.
                         */
                        public static class ShadowColorBeanX {
                            private String systemColorName;

                            public String getSystemColorName() {
                                return systemColorName;
                            }

                            public void setSystemColorName(String systemColorName) {
                                this.systemColorName = systemColorName;
                            }
                        }
                    }

                    public static class NSStrokeColorBeanX {
                    }
                }
            }
        }

        /**
         * Same nine fields as ImageStickerBean, with ImageAssetBeanX for the asset; not
         * Serializable, although StickerModelBean is.
         */
        public static class StickerImageBean {
            private int sd_imageFormat;
            private boolean yy_isDecodedForDisplay;
            private boolean flipsForRightToLeftLayoutDirection;
            private int sd_imageLoopCount;
            private boolean sd_isIncremental;
            private boolean sd_isDecoded;
            private int sd_memoryCost;
            private boolean vcoreCornerRadius;
            /**
             * Names the TimelineDTO ImageAssetBeanX, so the ImageAssetBeanX declared below is not
             * the type held here.
             */
            private TimelineDTO.TextStickerDataArrayBean.StickerModelBean.StickerImageBean.ImageAssetBeanX imageAsset;

            public TimelineDTO.TextStickerDataArrayBean.StickerModelBean.StickerImageBean.ImageAssetBeanX getImageAsset() {
                return imageAsset;
            }

            public int getSd_imageFormat() {
                return sd_imageFormat;
            }

            public int getSd_imageLoopCount() {
                return sd_imageLoopCount;
            }

            /**
             * Returns the stored int as is; 0 comes back both when the setter was passed 0 and
             * when it was never called.
             */
            public int getSd_memoryCost() {
                return sd_memoryCost;
            }

            public boolean isFlipsForRightToLeftLayoutDirection() {
                return flipsForRightToLeftLayoutDirection;
            }

            public boolean isSd_isDecoded() {
                return sd_isDecoded;
            }

            public boolean isSd_isIncremental() {
                return sd_isIncremental;
            }

            public boolean isVcoreCornerRadius() {
                return vcoreCornerRadius;
            }

            public boolean isYy_isDecodedForDisplay() {
                return yy_isDecodedForDisplay;
            }

            public void setFlipsForRightToLeftLayoutDirection(boolean flipsForRightToLeftLayoutDirection) {
                this.flipsForRightToLeftLayoutDirection = flipsForRightToLeftLayoutDirection;
            }

            public void setImageAsset(TimelineDTO.TextStickerDataArrayBean.StickerModelBean.StickerImageBean.ImageAssetBeanX imageAsset) {
                this.imageAsset = imageAsset;
            }

            public void setSd_imageFormat(int sd_imageFormat) {
                this.sd_imageFormat = sd_imageFormat;
            }

            public void setSd_imageLoopCount(int sd_imageLoopCount) {
                this.sd_imageLoopCount = sd_imageLoopCount;
            }

            public void setSd_isDecoded(boolean sd_isDecoded) {
                this.sd_isDecoded = sd_isDecoded;
            }

            public void setSd_isIncremental(boolean sd_isIncremental) {
                this.sd_isIncremental = sd_isIncremental;
            }

            /**
             * Stores the int unchanged; negative values are kept as given.
             */
            public void setSd_memoryCost(int sd_memoryCost) {
                this.sd_memoryCost = sd_memoryCost;
            }

            public void setVcoreCornerRadius(boolean vcoreCornerRadius) {
                this.vcoreCornerRadius = vcoreCornerRadius;
            }

            public void setYy_isDecodedForDisplay(boolean yy_isDecodedForDisplay) {
                this.yy_isDecodedForDisplay = yy_isDecodedForDisplay;
            }

            /**
             * Same single assetName field as ImageAssetBean; the two remain separate types, so one
             * cannot stand in for the other.
             */
            public static class ImageAssetBeanX {
                private String assetName;

                public String getAssetName() {
                    return assetName;
                }

                /**
                 * Stores any String, including null or an empty one, without checks.
                 */
                public void setAssetName(String assetName) {
                    this.assetName = assetName;
                }
            }
        }
    }
}
