/*
 * Describes one template for an AE-style composition as a Gson-mappable, serializable object tree.
 * The top level carries JSON payloads, background and mask media paths, audio volumes, duration,
 * font data, an integer width and height, and two lists. The editors list groups editable regions
 * (RangesBean), each listing positioned entries (RangeElementsBean) that carry their own
 * ElementsBean; elements holds element descriptions directly. Alternate JSON key names let two
 * payload shapes fill the same fields. Some getters normalize color strings or create a default
 * image-info object on first read, so what they return can differ from the stored raw value.
 */
package com.syriRa.VCore.activity.make_ae.bean;

import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * description: 美册ae源
 */

public class BrareToAeSource implements Serializable {
    /**
     * Both payloads are stored as raw strings; this class does not parse them.
     */
    private String aeJson;
    private String aeJson_2;

    private String bgMusic;
    private String bgVideo;
    private String maskVideo;
    private String colorVideo;

    /**
     * Volumes are floats with no range check here, and they are 0 when absent from the input.
     */
    private float extraMusicVolume;
    private float extraOrginVolume;
    private String extraMusicPath;

    private float duration;
    private String fontData;
    private String key;

    /**
     * The top-level size is int, while element sizes in ElementsBean are float.
     */
    private int h;
    private int w;
    /**
     * Gson fills this list from either an "editors" or a "ranges" key and writes it back as
     * "editors". If both keys appear in one object, the value read last wins.
     */
    @SerializedName(value = "editors", alternate = "ranges")
    private List<RangesBean> editors;
    private List<ElementsBean> elements;

    public String getAeJson() {
        return aeJson;
    }

    public String getAeJson_2() {
        return aeJson_2;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public String getBgVideo() {
        return bgVideo;
    }

    public String getColorVideo() {
        return colorVideo;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Returns the held list itself, so changes made through it change this object.
     */
    public List<RangesBean> getEditors() {
        return editors;
    }

    public List<ElementsBean> getElements() {
        return elements;
    }

    public String getExtraMusicPath() {
        return extraMusicPath;
    }

    public float getExtraMusicVolume() {
        return extraMusicVolume;
    }

    public float getExtraOrginVolume() {
        return extraOrginVolume;
    }

    public String getFontData() {
        return fontData;
    }

    public int getH() {
        return h;
    }

    public String getKey() {
        return key;
    }

    public String getMaskVideo() {
        return maskVideo;
    }

    public int getW() {
        return w;
    }

    public void setAeJson(String aeJson) {
        this.aeJson = aeJson;
    }

    public void setAeJson_2(String aeJson_2) {
        this.aeJson_2 = aeJson_2;
    }

    public void setBgMusic(String bgMusic) {
        this.bgMusic = bgMusic;
    }

    public void setBgVideo(String bgVideo) {
        this.bgVideo = bgVideo;
    }

    public void setColorVideo(String colorVideo) {
        this.colorVideo = colorVideo;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setEditors(List<RangesBean> editors) {
        this.editors = editors;
    }

    public void setElements(List<ElementsBean> elements) {
        this.elements = elements;
    }

    public void setExtraMusicPath(String extraMusicPath) {
        this.extraMusicPath = extraMusicPath;
    }

    public void setExtraMusicVolume(float extraMusicVolume) {
        this.extraMusicVolume = extraMusicVolume;
    }

    public void setExtraOrginVolume(float extraOrginVolume) {
        this.extraOrginVolume = extraOrginVolume;
    }

    public void setFontData(String fontData) {
        this.fontData = fontData;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaskVideo(String maskVideo) {
        this.maskVideo = maskVideo;
    }

    public void setW(int w) {
        this.w = w;
    }

    /**
     * One editable region: a preview image, a range string kept as-is, and the entries placed in
     * it.
     */
    public static class RangesBean implements Serializable {
        /**
         * Accepts either "editorElements" or "rangeElements" in JSON, matching the editors/ranges
         * alias on the outer field.
         */
        @SerializedName(value = "editorElements", alternate = "rangeElements")
        private List<RangeElementsBean> editorElements;
        private String previewImage;
        private String range;

        public List<RangeElementsBean> getEditorElements() {
            return editorElements;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public String getRange() {
            return range;
        }

        public void setEditorElements(List<RangeElementsBean> editorElements) {
            this.editorElements = editorElements;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public void setRange(String range) {
            this.range = range;
        }

        /**
         * Places an element inside a region. Here x and y are floats and z is an int, whereas
         * ElementsBean keeps its own z as a String, so the two z values need conversion before
         * they can be compared.
         */
        public static class RangeElementsBean implements Serializable {
            private String eid;
            /**
             * A full ElementsBean nested in the entry and serialized with it. It is stored beside
             * eid with no check here that the two agree.
             */
            private ElementsBean relateElement;
            private float x;
            private float y;
            private int z;

            public String getEid() {
                return eid;
            }

            public ElementsBean getRelateElement() {
                return relateElement;
            }

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            public int getZ() {
                return z;
            }

            public void setEid(String eid) {
                this.eid = eid;
            }

            public void setRelateElement(ElementsBean relateElement) {
                this.relateElement = relateElement;
            }

            public void setX(float x) {
                this.x = x;
            }

            public void setY(float y) {
                this.y = y;
            }

            public void setZ(int z) {
                this.z = z;
            }
        }
    }

    /**
     * Describes one element: text-styling fields first, then basic layout, media and action
     * fields. Java serialization of the whole tree also requires ShotImageTextStyle and AeImgInfo
     * to be Serializable; otherwise writing the object throws NotSerializableException.
     */
    public static class ElementsBean implements Serializable {
        /*文字信息*/
        private String align;
        private String fontName;
        private String fontSize;
        private String lineSpace;
        private String text;
        /**
         * Several style fields (lineSpace, letterSpace, textDeleteLine, textUnderline,
         * textThicker, textStrokeColor, textStrokeWidth, textTilt and the textProjection values)
         * have getters but no setters in this class. They receive values only when the object is
         * deserialized.
         */
        private String textDeleteLine;
        private String textUnderline;
        private String textThicker;
        private String textStrokeColor;
        private String textStrokeWidth;
        private ShotImageTextStyle textStyle;
        private String textTilt;
        private String verticalAlign;
        private String letterSpace;
        private String textProjectionType;
        private String textProjectionColor;
        private String textProjectionOpacity;

        private AeImgInfo extraImgInfo;

        /*基础信息*/
        private String aeKey;
        private String aeJson;
        private String actionParam;
        private String actionType;
        private String actionParamStep2;
        private String actionTypeStep2;
        /**
         * Duration, w and h are floats, while z and angle are kept as strings.
         */
        private float duration;
        private float h;
        private String canEdit;
        private String eid;
        private float w;
        private String z;
        private String type;
        /**
         * Gson reads this color from "fontColor" or "textColor" and writes it back as "fontColor".
         * The field keeps the raw form, and getFontColor converts it on every read.
         */
        @SerializedName(value = "fontColor", alternate = "textColor")
        private String fontColor;

        private String imageName;
        private String videoName;
        private String originalVideoName;
        private String angle;
        /**
         * Starts false; as an ordinary field it is also set from JSON when the input carries that
         * key.
         */
        private boolean hasChangeImgOrVideo = false;

        private String subEids;


        public String getActionParam() {
            return actionParam;
        }

        public String getActionParamStep2() {
            return actionParamStep2;
        }

        public String getActionType() {
            return actionType;
        }

        public String getActionTypeStep2() {
            return actionTypeStep2;
        }

        public String getAeJson() {
            return aeJson;
        }

        public String getAeKey() {
            return aeKey;
        }

        public String getAlign() {
            return align;
        }

        public String getAngle() {
            return angle;
        }

        public String getCanEdit() {
            return canEdit;
        }

        public float getDuration() {
            return duration;
        }

        public String getEid() {
            return eid;
        }

        public AeImgInfo getExtraImgInfo() {
            // Creates an empty AeImgInfo on first read and keeps it in the field. This getter
            // therefore never returns null, and edits made to the returned object persist. Once it
            // has been read, the field is no longer null when the object is serialized.
            if (extraImgInfo == null) {
                extraImgInfo = new AeImgInfo();
            }
            return extraImgInfo;
        }

        public String getFontColor() {
            // Null or empty gives "" rather than null. Otherwise every "0x" becomes "#", e.g.
            // "0xFFFFFF" becomes "#FFFFFF", while "#FFFFFF" passes through unchanged. Passing the
            // result back to setFontColor stores the "#" form.
            return !TextUtils.isEmpty(fontColor) ? fontColor.replace("0x", "#") : "";
        }

        public String getFontName() {
            return fontName;
        }

        public String getFontSize() {
            return fontSize;
        }

        public float getH() {
            return h;
        }

        public String getImageName() {
            return imageName;
        }

        public String getLetterSpace() {
            return letterSpace;
        }

        public String getLineSpace() {
            return lineSpace;
        }

        public String getOriginalVideoName() {
            return originalVideoName;
        }

        public String getSubEids() {
            return subEids;
        }

        public String getText() {
            return text;
        }

        public String getTextDeleteLine() {
            return textDeleteLine;
        }

        public String getTextProjectionColor() {
            // Same conversion as getFontColor: null or empty yields "", and each "0x" is replaced
            // by "#".
            return TextUtils.isEmpty(textProjectionColor) ? "" : textProjectionColor.replace("0x", "#");
        }

        public String getTextProjectionOpacity() {
            return textProjectionOpacity;
        }

        public String getTextProjectionType() {
            return textProjectionType;
        }

        public String getTextStrokeColor() {
            // Null-safe in the same way as the other color getters. The stroke width beside it is
            // returned untouched.
            return TextUtils.isEmpty(textStrokeColor) ? "" : textStrokeColor.replace("0x", "#");
        }

        public String getTextStrokeWidth() {
            return textStrokeWidth;
        }

        public ShotImageTextStyle getTextStyle() {
            return textStyle;
        }

        public String getTextThicker() {
            return textThicker;
        }

        public String getTextTilt() {
            return textTilt;
        }

        public String getTextUnderline() {
            return textUnderline;
        }

        public String getType() {
            return type;
        }

        public String getVerticalAlign() {
            return verticalAlign;
        }

        public String getVideoName() {
            return videoName;
        }

        public float getW() {
            return w;
        }

        public String getZ() {
            return z;
        }

        public boolean isHasChangeImgOrVideo() {
            return hasChangeImgOrVideo;
        }

        public void setActionParam(String actionParam) {
            this.actionParam = actionParam;
        }

        public void setActionParamStep2(String actionParamStep2) {
            this.actionParamStep2 = actionParamStep2;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public void setActionTypeStep2(String actionTypeStep2) {
            this.actionTypeStep2 = actionTypeStep2;
        }

        public void setAeJson(String aeJson) {
            this.aeJson = aeJson;
        }

        public void setAeKey(String aeKey) {
            this.aeKey = aeKey;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public void setCanEdit(String canEdit) {
            this.canEdit = canEdit;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setExtraImgInfo(AeImgInfo extraImgInfo) {
            this.extraImgInfo = extraImgInfo;
        }

        /**
         * Stores the value as given; a "#" color passed in is not turned back into "0x".
         */
        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public void setH(float h) {
            this.h = h;
        }

        public void setHasChangeImgOrVideo(boolean hasChangeImgOrVideo) {
            this.hasChangeImgOrVideo = hasChangeImgOrVideo;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setOriginalVideoName(String originalVideoName) {
            this.originalVideoName = originalVideoName;
        }

        public void setSubEids(String subEids) {
            this.subEids = subEids;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextStyle(ShotImageTextStyle textStyle) {
            this.textStyle = textStyle;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVerticalAlign(String verticalAlign) {
            this.verticalAlign = verticalAlign;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public void setW(float w) {
            this.w = w;
        }

        public void setZ(String z) {
            this.z = z;
        }
    }
}
