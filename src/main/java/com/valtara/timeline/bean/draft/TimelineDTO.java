/*
 * Holds the whole state of one timeline draft as a tree of plain mutable beans: a root object with
 * one key-model bean, one dubbing bean and one list for each kind of timeline item, where each
 * list element is a nested static class that may nest further beans. No member does any work
 * beyond storing and returning a value, so each getter hands back exactly the reference or
 * primitive last passed to its setter, and nothing copies, validates or links one field to
 * another. Every class in the tree implements Serializable, so a whole draft can go through
 * standard Java object serialization as long as each object reachable from it is serializable too.
 * Fields start at the language defaults, so a fresh instance reports null for lists and nested
 * beans, zero for numbers and false for flags until the setters run, in any order.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree, built with the implicit no-argument constructor and filled through setters. No
 * serialVersionUID is declared, so the serialization runtime computes one from this class's
 * declared members. Adding, removing or retyping a field or accessor therefore changes that value,
 * and a draft written before the change fails to read back with InvalidClassException. Each nested
 * class computes its own value the same way, so the same holds for every level of the tree.
 */
public class TimelineDTO implements Serializable{

    /**
     * Single nested bean rather than a list, and null until setDraftKeyModel is called, so a
     * chained call such as getDraftKeyModel().getDuration() on a fresh instance throws
     * NullPointerException.
     */
    private DraftKeyModelBean draftKeyModel;
    private DubbingModelBean dubbingModel;
    /**
     * Kept as plain strings. Nothing in this class ties its entries to the typed lists below,
     * checks them for duplicates or updates them when a list is replaced, so whatever it records
     * has to be kept in step by the code that calls the setters.
     */
    private List<String> dataOrder;
    /**
     * Each typed list from here down is held by reference: the setter stores the caller's list
     * object and the getter returns that same object. Adding to or removing from the returned list
     * changes this DTO, and so does any later change the caller makes to a list it passed in.
     */
    private List<StickerDataArrayBean> stickerDataArray;
    private List<CaptionDataArrayBean> captionDataArray;
    private List<EditDataArrayBean> editDataArray;
    private List<TransitionDataArrayBean> transitionDataArray;
    private List<VideoFxDataArrayBean> videoFxDataArray;
    private List<MusicDataArrayBean> musicDataArray;
    /**
     * Because the first two letters of this field and of its accessors are capitals, JavaBeans
     * introspection keeps the property name as PIPDataArray instead of lower-casing the first
     * letter, so bean-based tools see it under that exact spelling.
     */
    private List<PIPDataArrayBean> PIPDataArray;
    private List<TextStickerDataArrayBean> textStickerDataArray;
    /**
     * The wildcard lets any list be stored. Readers get elements typed only as Object and must
     * cast them, and code holding only this reference can add nothing but null. For serialization,
     * each element present at runtime must itself be serializable, or writing the draft throws
     * NotSerializableException.
     */
    private List<?> soundDataArray;
    /**
     * Same wildcard typing as soundDataArray, so the same casting and runtime serializability
     * rules apply to whatever elements it holds.
     */
    private List<?> particleDataArray;

    /**
     * Returns null, not an empty list, when no caption list was ever set, so callers that iterate
     * need a null check first.
     */
    public List<CaptionDataArrayBean> getCaptionDataArray() {
        return captionDataArray;
    }

    public List<String> getDataOrder() {
        return dataOrder;
    }

    public DraftKeyModelBean getDraftKeyModel() {
        return draftKeyModel;
    }

    public DubbingModelBean getDubbingModel() {
        return dubbingModel;
    }

    public List<EditDataArrayBean> getEditDataArray() {
        return editDataArray;
    }

    public List<MusicDataArrayBean> getMusicDataArray() {
        return musicDataArray;
    }

    public List<PIPDataArrayBean> getPIPDataArray() {
        return PIPDataArray;
    }

    /**
     * The return type is a wildcard list, so even when elements exist the compiler knows them only
     * as Object.
     */
    public List<?> getParticleDataArray() {
        return particleDataArray;
    }

    public List<?> getSoundDataArray() {
        return soundDataArray;
    }

    public List<StickerDataArrayBean> getStickerDataArray() {
        return stickerDataArray;
    }

    public List<TextStickerDataArrayBean> getTextStickerDataArray() {
        return textStickerDataArray;
    }

    public List<TransitionDataArrayBean> getTransitionDataArray() {
        return transitionDataArray;
    }

    public List<VideoFxDataArrayBean> getVideoFxDataArray() {
        return videoFxDataArray;
    }

    public void setCaptionDataArray(List<CaptionDataArrayBean> captionDataArray) {
        // The parameter shares the field's name, so the this qualifier is what sends the value to
        // the field. Without it the assignment would write the parameter to itself and leave the
        // field unchanged. The same pattern repeats in the other setters throughout this file.
        this.captionDataArray = captionDataArray;
    }

    public void setDataOrder(List<String> dataOrder) {
        // Stores the list as given. Passing null clears it, and nothing here resets or trims the
        // other lists to match.
        this.dataOrder = dataOrder;
    }

    public void setDraftKeyModel(DraftKeyModelBean draftKeyModel) {
        this.draftKeyModel = draftKeyModel;
    }

    public void setDubbingModel(DubbingModelBean dubbingModel) {
        this.dubbingModel = dubbingModel;
    }

    public void setEditDataArray(List<EditDataArrayBean> editDataArray) {
        this.editDataArray = editDataArray;
    }

    public void setMusicDataArray(List<MusicDataArrayBean> musicDataArray) {
        this.musicDataArray = musicDataArray;
    }

    public void setPIPDataArray(List<PIPDataArrayBean> PIPDataArray) {
        this.PIPDataArray = PIPDataArray;
    }

    public void setParticleDataArray(List<?> particleDataArray) {
        this.particleDataArray = particleDataArray;
    }

    public void setSoundDataArray(List<?> soundDataArray) {
        this.soundDataArray = soundDataArray;
    }

    public void setStickerDataArray(List<StickerDataArrayBean> stickerDataArray) {
        this.stickerDataArray = stickerDataArray;
    }

    public void setTextStickerDataArray(List<TextStickerDataArrayBean> textStickerDataArray) {
        this.textStickerDataArray = textStickerDataArray;
    }

    public void setTransitionDataArray(List<TransitionDataArrayBean> transitionDataArray) {
        this.transitionDataArray = transitionDataArray;
    }

    public void setVideoFxDataArray(List<VideoFxDataArrayBean> videoFxDataArray) {
        this.videoFxDataArray = videoFxDataArray;
    }

    /**
     * Draft-wide values held in one small bean. It is a static nested class, so an instance
     * carries no hidden reference to an enclosing TimelineDTO, and serializing it on its own
     * writes only its four fields.
     */
    public static class DraftKeyModelBean implements Serializable {

        /**
         * A signed 32-bit int, so it can hold at most 2,147,483,647. A larger count computed as a
         * long and narrowed with a cast would wrap to a negative number instead of failing.
         */
        private int duration;
        private int editMode;
        /**
         * Kept as text and never parsed here, so a malformed value is stored without complaint and
         * only fails in code that interprets it.
         */
        private String timeStamp;
        /**
         * Wildcard list like the root's sound and particle lists: elements come back as Object,
         * and each must be serializable at runtime for the draft to serialize.
         */
        private List<?> localIdentifierList;

        public int getDuration() {
            return duration;
        }

        public int getEditMode() {
            return editMode;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public List<?> getLocalIdentifierList() {
            return localIdentifierList;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEditMode(int editMode) {
            this.editMode = editMode;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setLocalIdentifierList(List<?> localIdentifierList) {
            this.localIdentifierList = localIdentifierList;
        }

    }

    /**
     * Wraps a single int. Two states differ here: a null dubbingModel on the root means the bean
     * is absent, while a present bean whose setter was never called reports volume 0.
     */
    public static class DubbingModelBean implements Serializable{

        private int volume;

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

    }

    /**
     * One caption entry on the timeline, carrying its text, its placement through inPoint and
     * outPoint, and its font, colour, outline and transform settings. The flags are booleans named
     * with an is prefix, and their accessors are isIsX and setIsX. Every field is independent: for
     * example, setting isDrawOutline to false leaves outlineWidth and outlineColorString exactly
     * as they were.
     */
    public static class CaptionDataArrayBean implements Serializable {

        private String styleId;
        private int category;
        /**
         * Nothing here generates this value or checks it for uniqueness, so two captions in one
         * list may carry the same uuid.
         */
        private String uuid;
        private String text;
        /**
         * The setters for inPoint and outPoint check nothing, so a pair such as inPoint 500 with
         * outPoint 200 is stored as given, and so are negative values.
         */
        private int inPoint;
        private int outPoint;
        private int alignment;
        /**
         * Plain ints with no range enforced, so a value such as -1 or 300 for alpha or
         * outlineAlpha is stored unchanged.
         */
        private int alpha;
        /**
         * Anchor, colour and translation are kept as strings. This bean never parses them, so
         * their format is set only by the code that writes and reads them.
         */
        private String anchorString;
        private String colorString;
        /**
         * fontFilePath and fontId are stored side by side, and neither is checked against the
         * other or against the file system.
         */
        private String fontFilePath;
        private String fontId;
        private int fontSize;
        private boolean isAniUseAll;
        private boolean isBold;
        private boolean isColorUseAll;
        private boolean isDrawOutline;
        private boolean isDrawOutlineUseAll;
        private boolean isDrawShadow;
        private boolean isFontUseAll;
        private boolean isItalic;
        private int outlineAlpha;
        private String outlineColorString;
        private int outlineWidth;
        private int roleInTheme;
        /**
         * Both are doubles, so fractional values such as a scale of 1.25 are kept exactly. The
         * text-sticker bean further down stores rotation and scale as ints, so values moved
         * between the two lose their fraction.
         */
        private double rotation;
        private double scale;
        private String translationString;

        public int getAlignment() {
            return alignment;
        }

        public int getAlpha() {
            return alpha;
        }

        public String getAnchorString() {
            return anchorString;
        }

        public int getCategory() {
            return category;
        }

        public String getColorString() {
            return colorString;
        }

        public String getFontFilePath() {
            return fontFilePath;
        }

        public String getFontId() {
            return fontId;
        }

        public int getFontSize() {
            return fontSize;
        }

        public int getInPoint() {
            return inPoint;
        }

        public int getOutPoint() {
            return outPoint;
        }

        public int getOutlineAlpha() {
            return outlineAlpha;
        }

        public String getOutlineColorString() {
            return outlineColorString;
        }

        public int getOutlineWidth() {
            return outlineWidth;
        }

        public int getRoleInTheme() {
            return roleInTheme;
        }

        public double getRotation() {
            return rotation;
        }

        public double getScale() {
            return scale;
        }

        public String getStyleId() {
            return styleId;
        }

        public String getText() {
            return text;
        }

        public String getTranslationString() {
            return translationString;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * With isIsAniUseAll and setIsAniUseAll as a pair, JavaBeans introspection strips the
         * leading is from the getter and lower-cases what remains, giving the property name
         * isAniUseAll, the same as the field. Renaming the getter to isAniUseAll() would change
         * the property name to aniUseAll for any tool that goes through bean introspection.
         */
        public boolean isIsAniUseAll() {
            return isAniUseAll;
        }

        public boolean isIsBold() {
            return isBold;
        }

        public boolean isIsColorUseAll() {
            return isColorUseAll;
        }

        public boolean isIsDrawOutline() {
            return isDrawOutline;
        }

        public boolean isIsDrawOutlineUseAll() {
            return isDrawOutlineUseAll;
        }

        public boolean isIsDrawShadow() {
            return isDrawShadow;
        }

        public boolean isIsFontUseAll() {
            return isFontUseAll;
        }

        public boolean isIsItalic() {
            return isItalic;
        }

        public void setAlignment(int alignment) {
            this.alignment = alignment;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setAnchorString(String anchorString) {
            this.anchorString = anchorString;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setColorString(String colorString) {
            this.colorString = colorString;
        }

        public void setFontFilePath(String fontFilePath) {
            this.fontFilePath = fontFilePath;
        }

        public void setFontId(String fontId) {
            this.fontId = fontId;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setInPoint(int inPoint) {
            this.inPoint = inPoint;
        }

        public void setIsAniUseAll(boolean isAniUseAll) {
            this.isAniUseAll = isAniUseAll;
        }

        public void setIsBold(boolean isBold) {
            this.isBold = isBold;
        }

        public void setIsColorUseAll(boolean isColorUseAll) {
            this.isColorUseAll = isColorUseAll;
        }

        public void setIsDrawOutline(boolean isDrawOutline) {
            this.isDrawOutline = isDrawOutline;
        }

        public void setIsDrawOutlineUseAll(boolean isDrawOutlineUseAll) {
            this.isDrawOutlineUseAll = isDrawOutlineUseAll;
        }

        public void setIsDrawShadow(boolean isDrawShadow) {
            this.isDrawShadow = isDrawShadow;
        }

        public void setIsFontUseAll(boolean isFontUseAll) {
            this.isFontUseAll = isFontUseAll;
        }

        public void setIsItalic(boolean isItalic) {
            this.isItalic = isItalic;
        }

        public void setOutPoint(int outPoint) {
            this.outPoint = outPoint;
        }

        public void setOutlineAlpha(int outlineAlpha) {
            this.outlineAlpha = outlineAlpha;
        }

        public void setOutlineColorString(String outlineColorString) {
            this.outlineColorString = outlineColorString;
        }

        public void setOutlineWidth(int outlineWidth) {
            this.outlineWidth = outlineWidth;
        }

        public void setRoleInTheme(int roleInTheme) {
            this.roleInTheme = roleInTheme;
        }

        public void setRotation(double rotation) {
            this.rotation = rotation;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public void setStyleId(String styleId) {
            this.styleId = styleId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslationString(String translationString) {
            this.translationString = translationString;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * One entry of the edit list. It stores a media source (videoPath, convertPath,
     * localIdentifier, the nested asset and image beans), three pairs of trim points, its
     * placement and length on the timeline, picture adjustments, transform values and audio
     * settings. None of these is derived from another: setting trimIn to 1000 and trimOut to 3000
     * leaves duration at whatever value it held before.
     */
    public static class EditDataArrayBean implements Serializable {

        /**
         * Nested bean that is null until setAsset is called. Its type is the X-suffixed asset
         * class declared below, not the one in PIPDataArrayBean.
         */
        private AssetBeanX asset;
        private int brightness;
        private int contrast;
        /**
         * Stored independently of videoPath, and neither string is checked for existence or
         * emptiness.
         */
        private String convertPath;
        private int duration;
        /**
         * hasMotion and motionMode are separate fields: changing motionMode does not set
         * hasMotion, and clearing hasMotion does not reset motionMode.
         */
        private boolean hasMotion;
        /**
         * May be null even when isImage is true, since nothing links the flag to the presence of
         * this bean.
         */
        private ImageBean image;
        private int inPoint;
        private boolean isArea;
        private boolean isBlur;
        private boolean isDefault;
        private boolean isImage;
        private boolean isPIPVideo;
        private boolean isPhotoAlbum;
        /**
         * The revert flag does not choose which trim pair the getters report. getTrimIn,
         * getRevertTrimIn and getOriginalTrimIn each return their own stored field whatever
         * isRevertVideo holds.
         */
        private boolean isRevertVideo;
        private boolean isUnAllowReplace;
        private String localIdentifier;
        private int motionMode;
        private boolean mute;
        /**
         * originalTrimIn and originalTrimOut are plain copies kept alongside trimIn and trimOut.
         * Nothing here keeps the pairs in step or checks that an out value exceeds its in value.
         */
        private int originalTrimIn;
        private int originalTrimOut;
        private int outPoint;
        private int pan;
        private int revertTrimIn;
        private int revertTrimOut;
        private int rotation;
        private int saturation;
        /**
         * Declared as an int here, while PIPDataArrayBean stores scale as a double. Copying a
         * picture-in-picture scale of 1.5 into this field needs an explicit cast, which truncates
         * it to 1.
         */
        private int scale;
        private int scaleX;
        private int scaleY;
        private int scan;
        private int sharpen;
        /**
         * Stored as an int, so a fractional speed cannot be held, and nothing checks for zero or
         * negative values.
         */
        private int speed;
        private int trimIn;
        private int trimOut;
        private String uuid;
        private String videoPath;
        private int vignette;
        /**
         * Independent of mute: calling setMute(true) leaves volume unchanged, so a muted clip can
         * still report a nonzero volume.
         */
        private int volume;

        public AssetBeanX getAsset() {
            return asset;
        }

        public int getBrightness() {
            return brightness;
        }

        public int getContrast() {
            return contrast;
        }

        public String getConvertPath() {
            return convertPath;
        }

        public int getDuration() {
            return duration;
        }

        public ImageBean getImage() {
            return image;
        }

        public int getInPoint() {
            return inPoint;
        }

        public String getLocalIdentifier() {
            return localIdentifier;
        }

        public int getMotionMode() {
            return motionMode;
        }

        public int getOriginalTrimIn() {
            return originalTrimIn;
        }

        public int getOriginalTrimOut() {
            return originalTrimOut;
        }

        public int getOutPoint() {
            return outPoint;
        }

        public int getPan() {
            return pan;
        }

        public int getRevertTrimIn() {
            return revertTrimIn;
        }

        public int getRevertTrimOut() {
            return revertTrimOut;
        }

        public int getRotation() {
            return rotation;
        }

        public int getSaturation() {
            return saturation;
        }

        public int getScale() {
            return scale;
        }

        public int getScaleX() {
            return scaleX;
        }

        public int getScaleY() {
            return scaleY;
        }

        public int getScan() {
            return scan;
        }

        public int getSharpen() {
            return sharpen;
        }

        public int getSpeed() {
            return speed;
        }

        public int getTrimIn() {
            return trimIn;
        }

        public int getTrimOut() {
            return trimOut;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public int getVignette() {
            return vignette;
        }

        public int getVolume() {
            return volume;
        }

        /**
         * Bean introspection reads isHasMotion as the boolean property hasMotion, matching the
         * field, because it drops the leading is and lower-cases the next letter.
         */
        public boolean isHasMotion() {
            return hasMotion;
        }

        public boolean isIsArea() {
            return isArea;
        }

        public boolean isIsBlur() {
            return isBlur;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public boolean isIsImage() {
            return isImage;
        }

        public boolean isIsPIPVideo() {
            return isPIPVideo;
        }

        public boolean isIsPhotoAlbum() {
            return isPhotoAlbum;
        }

        public boolean isIsRevertVideo() {
            return isRevertVideo;
        }

        public boolean isIsUnAllowReplace() {
            return isUnAllowReplace;
        }

        /**
         * Unlike the isIs-prefixed flags, this accessor is isMute, so introspection reports the
         * property as mute, the same as the field.
         */
        public boolean isMute() {
            return mute;
        }

        public void setAsset(AssetBeanX asset) {
            this.asset = asset;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public void setContrast(int contrast) {
            this.contrast = contrast;
        }

        public void setConvertPath(String convertPath) {
            this.convertPath = convertPath;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setHasMotion(boolean hasMotion) {
            this.hasMotion = hasMotion;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public void setInPoint(int inPoint) {
            this.inPoint = inPoint;
        }

        public void setIsArea(boolean isArea) {
            this.isArea = isArea;
        }

        public void setIsBlur(boolean isBlur) {
            this.isBlur = isBlur;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public void setIsImage(boolean isImage) {
            this.isImage = isImage;
        }

        public void setIsPIPVideo(boolean isPIPVideo) {
            this.isPIPVideo = isPIPVideo;
        }

        public void setIsPhotoAlbum(boolean isPhotoAlbum) {
            this.isPhotoAlbum = isPhotoAlbum;
        }

        public void setIsRevertVideo(boolean isRevertVideo) {
            this.isRevertVideo = isRevertVideo;
        }

        public void setIsUnAllowReplace(boolean isUnAllowReplace) {
            this.isUnAllowReplace = isUnAllowReplace;
        }

        public void setLocalIdentifier(String localIdentifier) {
            this.localIdentifier = localIdentifier;
        }

        public void setMotionMode(int motionMode) {
            this.motionMode = motionMode;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public void setOriginalTrimIn(int originalTrimIn) {
            this.originalTrimIn = originalTrimIn;
        }

        public void setOriginalTrimOut(int originalTrimOut) {
            this.originalTrimOut = originalTrimOut;
        }

        public void setOutPoint(int outPoint) {
            this.outPoint = outPoint;
        }

        public void setPan(int pan) {
            this.pan = pan;
        }

        public void setRevertTrimIn(int revertTrimIn) {
            this.revertTrimIn = revertTrimIn;
        }

        public void setRevertTrimOut(int revertTrimOut) {
            this.revertTrimOut = revertTrimOut;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setSaturation(int saturation) {
            this.saturation = saturation;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public void setScaleX(int scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(int scaleY) {
            this.scaleY = scaleY;
        }

        public void setScan(int scan) {
            this.scan = scan;
        }

        public void setSharpen(int sharpen) {
            this.sharpen = sharpen;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setTrimIn(int trimIn) {
            this.trimIn = trimIn;
        }

        public void setTrimOut(int trimOut) {
            this.trimOut = trimOut;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setVignette(int vignette) {
            this.vignette = vignette;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        /**
         * Three values kept for the clip's asset. PIPDataArrayBean.AssetBean declares the same
         * three fields but is a separate type, so an instance of one cannot be passed to the
         * other's setter and must be copied field by field.
         */
        public static class AssetBeanX implements Serializable {

            private int propertyHint;
            private boolean assetDescriptionWasSet;
            private boolean canUseLocationCoordinateForLocation;

            public int getPropertyHint() {
                return propertyHint;
            }

            public boolean isAssetDescriptionWasSet() {
                return assetDescriptionWasSet;
            }

            public boolean isCanUseLocationCoordinateForLocation() {
                return canUseLocationCoordinateForLocation;
            }

            public void setAssetDescriptionWasSet(boolean assetDescriptionWasSet) {
                this.assetDescriptionWasSet = assetDescriptionWasSet;
            }

            public void setCanUseLocationCoordinateForLocation(boolean canUseLocationCoordinateForLocation) {
                this.canUseLocationCoordinateForLocation = canUseLocationCoordinateForLocation;
            }

            public void setPropertyHint(int propertyHint) {
                this.propertyHint = propertyHint;
            }
        }

        /**
         * Stores numbers, flags and a nested asset name for an image, but no pixel data, so
         * serializing it writes only these scalar values. ImageStickerBean and StickerImageBean
         * further down declare the same fields as separate types.
         */
        public static class ImageBean implements Serializable {

            private ImageAssetBeanXX imageAsset;
            /**
             * Introspection derives the property name sd_imageFormat from getSd_imageFormat by
             * lower-casing the first letter and keeping the underscore, so the property matches
             * the field name exactly.
             */
            private int sd_imageFormat;
            private boolean vcoreCornerRadius;
            private boolean yy_isDecodedForDisplay;
            private int sd_imageLoopCount;
            /**
             * The isSd_isDecoded accessor gives the boolean property sd_isDecoded, matching the
             * field, even though the field name already begins with sd_ rather than is.
             */
            private boolean sd_isDecoded;
            private boolean flipsForRightToLeftLayoutDirection;
            /**
             * An int, so a cost above 2,147,483,647 cannot be represented, and negative values are
             * accepted.
             */
            private int sd_memoryCost;
            private boolean sd_isIncremental;

            public ImageAssetBeanXX getImageAsset() {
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

            public void setImageAsset(ImageAssetBeanXX imageAsset) {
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
             * Holds only an asset name. A null name and a null imageAsset are different states,
             * and nothing here fills one from the other.
             */
            public static class ImageAssetBeanXX implements Serializable {

                private String assetName;

                public String getAssetName() {
                    return assetName;
                }

                public void setAssetName(String assetName) {
                    this.assetName = assetName;
                }
            }
        }
    }

    /**
     * A transition entry holds four strings and no timing fields, so where it sits relative to
     * clips is not recorded in this bean. builtinName and packageId can both be set, and neither
     * is required. imageUrl is stored as text and is never fetched or checked.
     */
    public static class TransitionDataArrayBean implements Serializable {

        private String builtinName;
        private String imageUrl;
        private String packageId;
        private String uuid;

        public String getBuiltinName() {
            return builtinName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getUuid() {
            return uuid;
        }

        public void setBuiltinName(String builtinName) {
            this.builtinName = builtinName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * A video effect with its own inPoint and outPoint, a name, an int strength and several flags.
     * As in the caption bean, the points are not compared, and no flag changes how the other
     * fields are stored or returned.
     */
    public static class VideoFxDataArrayBean implements Serializable {

        private int inPoint;
        private int outPoint;
        private String name;
        /**
         * No range applies, so zero, negative or very large strengths are stored as given.
         */
        private int strength;
        /**
         * addInReverseMode, grayscale and strokeOnly are plain flags that default to false.
         * Setting one does not clear the others, so any combination can be stored.
         */
        private boolean addInReverseMode;
        private boolean grayscale;
        private boolean strokeOnly;
        private boolean isDouyin;
        private String uuid;

        public int getInPoint() {
            return inPoint;
        }

        public String getName() {
            return name;
        }

        public int getOutPoint() {
            return outPoint;
        }

        public int getStrength() {
            return strength;
        }

        public String getUuid() {
            return uuid;
        }

        public boolean isAddInReverseMode() {
            return addInReverseMode;
        }

        public boolean isGrayscale() {
            return grayscale;
        }

        public boolean isIsDouyin() {
            return isDouyin;
        }

        public boolean isStrokeOnly() {
            return strokeOnly;
        }

        public void setAddInReverseMode(boolean addInReverseMode) {
            this.addInReverseMode = addInReverseMode;
        }

        public void setGrayscale(boolean grayscale) {
            this.grayscale = grayscale;
        }

        public void setInPoint(int inPoint) {
            this.inPoint = inPoint;
        }

        public void setIsDouyin(boolean isDouyin) {
            this.isDouyin = isDouyin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOutPoint(int outPoint) {
            this.outPoint = outPoint;
        }

        public void setStrength(int strength) {
            this.strength = strength;
        }

        public void setStrokeOnly(boolean strokeOnly) {
            this.strokeOnly = strokeOnly;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * One audio entry with its timeline points, trim points, length, volume, source path and name,
     * and the isBGM, isFade and isSound flags. All of these are set separately, so isBGM and
     * isSound may both be true at once and nothing here prevents it.
     */
    public static class MusicDataArrayBean implements Serializable {

        private int duration;
        private int inPoint;
        private boolean isBGM;
        private boolean isFade;
        private boolean isSound;
        private String musicName;
        /**
         * Stored as text and never resolved, so a path to a missing file is held without error.
         */
        private String musicPath;
        private int outPoint;
        /**
         * trimIn and trimOut are independent of duration. For example, a trim from 2000 to 5000
         * leaves duration at whatever value the caller set, and nothing recomputes it as 3000.
         */
        private int trimIn;
        private int trimOut;
        private String uuid;
        private int volume;

        public int getDuration() {
            return duration;
        }

        public int getInPoint() {
            return inPoint;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getMusicPath() {
            return musicPath;
        }

        public int getOutPoint() {
            return outPoint;
        }

        public int getTrimIn() {
            return trimIn;
        }

        public int getTrimOut() {
            return trimOut;
        }

        public String getUuid() {
            return uuid;
        }

        public int getVolume() {
            return volume;
        }

        public boolean isIsBGM() {
            return isBGM;
        }

        public boolean isIsFade() {
            return isFade;
        }

        public boolean isIsSound() {
            return isSound;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setInPoint(int inPoint) {
            this.inPoint = inPoint;
        }

        public void setIsBGM(boolean isBGM) {
            this.isBGM = isBGM;
        }

        public void setIsFade(boolean isFade) {
            this.isFade = isFade;
        }

        public void setIsSound(boolean isSound) {
            this.isSound = isSound;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public void setMusicPath(String musicPath) {
            this.musicPath = musicPath;
        }

        public void setOutPoint(int outPoint) {
            this.outPoint = outPoint;
        }

        public void setTrimIn(int trimIn) {
            this.trimIn = trimIn;
        }

        public void setTrimOut(int trimOut) {
            this.trimOut = trimOut;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }

    /**
     * Declares the same clip fields as EditDataArrayBean except convertPath and image, adds
     * translationString, and stores scale as a double instead of an int. Because the two are
     * unrelated types, moving a clip between the edit list and the picture-in-picture list means
     * copying each field by hand and converting scale along the way.
     */
    public static class PIPDataArrayBean implements Serializable {

        /**
         * Uses this class's own nested AssetBean, not the edit bean's AssetBeanX, even though both
         * declare the same three fields.
         */
        private AssetBean asset;
        private int brightness;
        private int contrast;
        private int duration;
        private boolean hasMotion;
        private int inPoint;
        private boolean isArea;
        private boolean isBlur;
        private boolean isDefault;
        private boolean isImage;
        private boolean isPIPVideo;
        private boolean isPhotoAlbum;
        private boolean isRevertVideo;
        private boolean isUnAllowReplace;
        private String localIdentifier;
        private int motionMode;
        /**
         * As in the edit bean, mute is separate from volume, and muting does not zero it.
         */
        private boolean mute;
        private int originalTrimIn;
        private int originalTrimOut;
        private int outPoint;
        private int pan;
        private int revertTrimIn;
        private int revertTrimOut;
        private int rotation;
        private int saturation;
        /**
         * A double here, so a value such as 0.75 is kept. Copying it into EditDataArrayBean's int
         * scale would need a cast that truncates it to 0.
         */
        private double scale;
        private int scaleX;
        private int scaleY;
        private int scan;
        private int sharpen;
        private int speed;
        /**
         * Kept as an unparsed string. This bean has no anchor field, unlike the caption and
         * sticker beans.
         */
        private String translationString;
        private int trimIn;
        private int trimOut;
        private String uuid;
        private String videoPath;
        private int vignette;
        private int volume;

        public AssetBean getAsset() {
            return asset;
        }

        public int getBrightness() {
            return brightness;
        }

        public int getContrast() {
            return contrast;
        }

        public int getDuration() {
            return duration;
        }

        public int getInPoint() {
            return inPoint;
        }

        public String getLocalIdentifier() {
            return localIdentifier;
        }

        public int getMotionMode() {
            return motionMode;
        }

        public int getOriginalTrimIn() {
            return originalTrimIn;
        }

        public int getOriginalTrimOut() {
            return originalTrimOut;
        }

        public int getOutPoint() {
            return outPoint;
        }

        public int getPan() {
            return pan;
        }

        public int getRevertTrimIn() {
            return revertTrimIn;
        }

        public int getRevertTrimOut() {
            return revertTrimOut;
        }

        public int getRotation() {
            return rotation;
        }

        public int getSaturation() {
            return saturation;
        }

        public double getScale() {
            return scale;
        }

        public int getScaleX() {
            return scaleX;
        }

        public int getScaleY() {
            return scaleY;
        }

        public int getScan() {
            return scan;
        }

        public int getSharpen() {
            return sharpen;
        }

        public int getSpeed() {
            return speed;
        }

        public String getTranslationString() {
            return translationString;
        }

        public int getTrimIn() {
            return trimIn;
        }

        public int getTrimOut() {
            return trimOut;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public int getVignette() {
            return vignette;
        }

        public int getVolume() {
            return volume;
        }

        public boolean isHasMotion() {
            return hasMotion;
        }

        public boolean isIsArea() {
            return isArea;
        }

        public boolean isIsBlur() {
            return isBlur;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public boolean isIsImage() {
            return isImage;
        }

        public boolean isIsPIPVideo() {
            return isPIPVideo;
        }

        public boolean isIsPhotoAlbum() {
            return isPhotoAlbum;
        }

        public boolean isIsRevertVideo() {
            return isRevertVideo;
        }

        public boolean isIsUnAllowReplace() {
            return isUnAllowReplace;
        }

        public boolean isMute() {
            return mute;
        }

        public void setAsset(AssetBean asset) {
            this.asset = asset;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public void setContrast(int contrast) {
            this.contrast = contrast;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setHasMotion(boolean hasMotion) {
            this.hasMotion = hasMotion;
        }

        public void setInPoint(int inPoint) {
            this.inPoint = inPoint;
        }

        public void setIsArea(boolean isArea) {
            this.isArea = isArea;
        }

        public void setIsBlur(boolean isBlur) {
            this.isBlur = isBlur;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public void setIsImage(boolean isImage) {
            this.isImage = isImage;
        }

        public void setIsPIPVideo(boolean isPIPVideo) {
            this.isPIPVideo = isPIPVideo;
        }

        public void setIsPhotoAlbum(boolean isPhotoAlbum) {
            this.isPhotoAlbum = isPhotoAlbum;
        }

        public void setIsRevertVideo(boolean isRevertVideo) {
            this.isRevertVideo = isRevertVideo;
        }

        public void setIsUnAllowReplace(boolean isUnAllowReplace) {
            this.isUnAllowReplace = isUnAllowReplace;
        }

        public void setLocalIdentifier(String localIdentifier) {
            this.localIdentifier = localIdentifier;
        }

        public void setMotionMode(int motionMode) {
            this.motionMode = motionMode;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public void setOriginalTrimIn(int originalTrimIn) {
            this.originalTrimIn = originalTrimIn;
        }

        public void setOriginalTrimOut(int originalTrimOut) {
            this.originalTrimOut = originalTrimOut;
        }

        public void setOutPoint(int outPoint) {
            this.outPoint = outPoint;
        }

        public void setPan(int pan) {
            this.pan = pan;
        }

        public void setRevertTrimIn(int revertTrimIn) {
            this.revertTrimIn = revertTrimIn;
        }

        public void setRevertTrimOut(int revertTrimOut) {
            this.revertTrimOut = revertTrimOut;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setSaturation(int saturation) {
            this.saturation = saturation;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public void setScaleX(int scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(int scaleY) {
            this.scaleY = scaleY;
        }

        public void setScan(int scan) {
            this.scan = scan;
        }

        public void setSharpen(int sharpen) {
            this.sharpen = sharpen;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setTranslationString(String translationString) {
            this.translationString = translationString;
        }

        public void setTrimIn(int trimIn) {
            this.trimIn = trimIn;
        }

        public void setTrimOut(int trimOut) {
            this.trimOut = trimOut;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setVignette(int vignette) {
            this.vignette = vignette;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        /**
         * Same three fields as the edit bean's AssetBeanX, declared again as a separate class, so
         * a change to one does not affect the other.
         */
        public static class AssetBean implements Serializable {

            private int propertyHint;
            private boolean assetDescriptionWasSet;
            private boolean canUseLocationCoordinateForLocation;

            public int getPropertyHint() {
                return propertyHint;
            }

            public boolean isAssetDescriptionWasSet() {
                return assetDescriptionWasSet;
            }

            public boolean isCanUseLocationCoordinateForLocation() {
                return canUseLocationCoordinateForLocation;
            }

            public void setAssetDescriptionWasSet(boolean assetDescriptionWasSet) {
                this.assetDescriptionWasSet = assetDescriptionWasSet;
            }

            public void setCanUseLocationCoordinateForLocation(boolean canUseLocationCoordinateForLocation) {
                this.canUseLocationCoordinateForLocation = canUseLocationCoordinateForLocation;
            }

            public void setPropertyHint(int propertyHint) {
                this.propertyHint = propertyHint;
            }
        }
    }

    /**
     * A sticker entry with timeline points, an anchor and translation stored as strings, rotation
     * and scale as doubles, a sound volume, and the isCustomSticer and isSlient flags.
     * customImagePath and packageId are both kept whatever isCustomSticer holds, so a sticker may
     * carry both or neither.
     */
    public static class StickerDataArrayBean implements Serializable {

        private String anchorString;
        private String customImagePath;
        private int inPoint;
        private boolean isCustomSticer;
        /**
         * Independent of volume: setting isSlient does not change volume, and a nonzero volume
         * does not clear the flag.
         */
        private boolean isSlient;
        private int outPoint;
        private String packageId;
        /**
         * Doubles, as in the caption bean. TextStickerDataArrayBean declares these two fields as
         * ints.
         */
        private double rotation;
        private double scale;
        private String translationString;
        private String uuid;
        private int volume;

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

        public double getRotation() {
            return rotation;
        }

        public double getScale() {
            return scale;
        }

        public String getTranslationString() {
            return translationString;
        }

        public String getUuid() {
            return uuid;
        }

        public int getVolume() {
            return volume;
        }

        /**
         * Accessor pair isIsCustomSticer and setIsCustomSticer gives the bean property
         * isCustomSticer, spelled exactly as the field.
         */
        public boolean isIsCustomSticer() {
            return isCustomSticer;
        }

        public boolean isIsSlient() {
            return isSlient;
        }

        public void setAnchorString(String anchorString) {
            this.anchorString = anchorString;
        }

        public void setCustomImagePath(String customImagePath) {
            this.customImagePath = customImagePath;
        }

        public void setInPoint(int inPoint) {
            this.inPoint = inPoint;
        }

        public void setIsCustomSticer(boolean isCustomSticer) {
            this.isCustomSticer = isCustomSticer;
        }

        public void setIsSlient(boolean isSlient) {
            this.isSlient = isSlient;
        }

        public void setOutPoint(int outPoint) {
            this.outPoint = outPoint;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setRotation(double rotation) {
            this.rotation = rotation;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public void setTranslationString(String translationString) {
            this.translationString = translationString;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }

    /**
     * Shares its anchor, custom path, package, translation, uuid and timing fields with
     * StickerDataArrayBean. It has no volume or flags, declares rotation and scale as ints, and
     * adds a nested sticker model. A sticker scale of 1.25 copied into this bean's scale must be
     * cast, which leaves 1.
     */
    public static class TextStickerDataArrayBean implements Serializable {

        private String anchorString;
        private String customImagePath;
        private int inPoint;
        private int outPoint;
        private String packageId;
        /**
         * Whole numbers only, so fractional rotations or scales cannot be held here.
         */
        private int rotation;
        private int scale;
        private String translationString;
        private String uuid;
        /**
         * The qualified type name and the short StickerModelBean used by the getter and setter
         * refer to the same nested class, because the short name resolves inside
         * TextStickerDataArrayBean.
         */
        private TextStickerDataArrayBean.StickerModelBean stickerModel;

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

        public String getTranslationString() {
            return translationString;
        }

        public String getUuid() {
            return uuid;
        }

        public StickerModelBean getStickerModel() {
            return stickerModel;
        }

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

        public void setTranslationString(String translationString) {
            this.translationString = translationString;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setStickerModel(StickerModelBean stickerModel) {
            this.stickerModel = stickerModel;
        }

        /**
         * Groups two nested beans, an image-sticker model and a sticker image. Either may be null
         * on its own, since each has its own setter.
         */
        public static class StickerModelBean implements Serializable {

            private TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean imageStickerModel;
            private TextStickerDataArrayBean.StickerModelBean.StickerImageBean stickerImage;

            public ImageStickerModelBean getImageStickerModel() {
                return imageStickerModel;
            }

            public StickerImageBean getStickerImage() {
                return stickerImage;
            }

            public void setImageStickerModel(ImageStickerModelBean imageStickerModel) {
                this.imageStickerModel = imageStickerModel;
            }

            public void setStickerImage(StickerImageBean stickerImage) {
                this.stickerImage = stickerImage;
            }

            /**
             * Describes a sticker template through identifying strings (Id, title, tag, tagName,
             * type, orderNum), preview and content image strings, a flag, a nested image bean and
             * two text-info beans. orderNum is a String, so any numeric use needs parsing, and
             * comparing two values as strings puts "10" before "9".
             */
            public static class ImageStickerModelBean implements Serializable {

                private String contentImg;
                /**
                 * The field starts with a capital, but its accessors are getId and setId, so
                 * introspection reports the property as id rather than Id.
                 */
                private String Id;
                private TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.ImageStickerBean imageSticker;
                /**
                 * Kept apart from imageSticker: the flag can be true while imageSticker is set, or
                 * false while it is null.
                 */
                private boolean isNoneImage;
                private String orderNum;
                private String preImg;
                private String tag;
                private String tagName;
                /**
                 * text1Info and text2Info use two separately declared classes with matching
                 * fields, so each slot is set and read on its own and nothing copies values
                 * between them.
                 */
                private Text1InfoBean text1Info;
                private String title;
                private Text2InfoBean text2Info;
                private String type;

                public String getContentImg() {
                    return contentImg;
                }

                public String getId() {
                    return Id;
                }

                public ImageStickerBean getImageSticker() {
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

                public Text1InfoBean getText1Info() {
                    return text1Info;
                }

                public Text2InfoBean getText2Info() {
                    return text2Info;
                }

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public boolean isIsNoneImage() {
                    return isNoneImage;
                }

                public void setContentImg(String contentImg) {
                    this.contentImg = contentImg;
                }

                public void setId(String id) {
                    // Plain assignment works without this, because Java names are case-sensitive
                    // and the parameter id does not hide the field Id.
                    Id = id;
                }

                public void setImageSticker(ImageStickerBean imageSticker) {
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

                public void setText1Info(Text1InfoBean text1Info) {
                    this.text1Info = text1Info;
                }

                public void setText2Info(Text2InfoBean text2Info) {
                    this.text2Info = text2Info;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Text layer settings: content, font name and file, text and stroke colours,
                 * stroke width, angle, alignment, projection settings, an attribute bean, a double
                 * text size and the int fields h, w, x and y. textAttString is stored next to
                 * content and attributeDic, and nothing keeps them in agreement: calling
                 * setContent leaves textAttString and attributeDic as they were.
                 */
                public static class Text2InfoBean implements Serializable {

                    private int h;
                    private String textAttString;
                    /**
                     * Only textSize is a double in this bean. strokeWidth, angle and the other
                     * numeric fields are ints and cannot hold fractions.
                     */
                    private double textSize;
                    private String fontName;
                    private int alignType;
                    private String content;
                    private String fontFileName;
                    /**
                     * Colours are stored as strings here, while attributeDic holds its own colour
                     * beans. The two are separate fields, so setting strokeColor does not change
                     * the attribute bean's stroke colour or NSStrokeWidth.
                     */
                    private String textColor;
                    private String strokeColor;
                    private String fontFilePath;
                    private int strokeWidth;
                    private int angle;
                    /**
                     * Fully qualified, but it names the same AttributeDicBeanX nested just below,
                     * not the AttributeDicBean used by Text1InfoBean.
                     */
                    private TextStickerDataArrayBean.StickerModelBean.ImageStickerModelBean.Text2InfoBean.AttributeDicBeanX attributeDic;
                    private int w;
                    private int x;
                    /**
                     * projectionOpacity, projectionColor and projectionType are three independent
                     * fields with no ranges enforced; an opacity of -5 is stored as given.
                     */
                    private int projectionOpacity;
                    private String projectionColor;
                    private int y;
                    private int projectionType;

                    public int getH() {
                        return h;
                    }

                    public String getTextAttString() {
                        return textAttString;
                    }

                    public double getTextSize() {
                        return textSize;
                    }

                    public String getFontName() {
                        return fontName;
                    }

                    public int getAlignType() {
                        return alignType;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getFontFileName() {
                        return fontFileName;
                    }

                    public String getTextColor() {
                        return textColor;
                    }

                    public String getStrokeColor() {
                        return strokeColor;
                    }

                    public String getFontFilePath() {
                        return fontFilePath;
                    }

                    public int getStrokeWidth() {
                        return strokeWidth;
                    }

                    public int getAngle() {
                        return angle;
                    }

                    public AttributeDicBeanX getAttributeDic() {
                        return attributeDic;
                    }

                    public int getW() {
                        return w;
                    }

                    public int getX() {
                        return x;
                    }

                    public int getProjectionOpacity() {
                        return projectionOpacity;
                    }

                    public String getProjectionColor() {
                        return projectionColor;
                    }

                    public int getY() {
                        return y;
                    }

                    public int getProjectionType() {
                        return projectionType;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }

                    public void setTextAttString(String textAttString) {
                        this.textAttString = textAttString;
                    }

                    public void setTextSize(double textSize) {
                        this.textSize = textSize;
                    }

                    public void setFontName(String fontName) {
                        this.fontName = fontName;
                    }

                    public void setAlignType(int alignType) {
                        this.alignType = alignType;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public void setFontFileName(String fontFileName) {
                        this.fontFileName = fontFileName;
                    }

                    public void setTextColor(String textColor) {
                        this.textColor = textColor;
                    }

                    public void setStrokeColor(String strokeColor) {
                        this.strokeColor = strokeColor;
                    }

                    public void setFontFilePath(String fontFilePath) {
                        this.fontFilePath = fontFilePath;
                    }

                    public void setStrokeWidth(int strokeWidth) {
                        this.strokeWidth = strokeWidth;
                    }

                    public void setAngle(int angle) {
                        this.angle = angle;
                    }

                    public void setAttributeDic(AttributeDicBeanX attributeDic) {
                        this.attributeDic = attributeDic;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }

                    public void setX(int x) {
                        this.x = x;
                    }

                    public void setProjectionOpacity(int projectionOpacity) {
                        this.projectionOpacity = projectionOpacity;
                    }

                    public void setProjectionColor(String projectionColor) {
                        this.projectionColor = projectionColor;
                    }

                    public void setY(int y) {
                        this.y = y;
                    }

                    public void setProjectionType(int projectionType) {
                        this.projectionType = projectionType;
                    }

                    /**
                     * Attribute bean with NS-prefixed fields. Because the first two letters of
                     * each name are capitals, introspection keeps property names such as
                     * NSStrokeWidth and NSColor unchanged. Its colour, paragraph-style and
                     * stroke-colour members point to classes with no fields, so only their
                     * presence or absence is recorded.
                     */
                    public static class AttributeDicBeanX implements Serializable {

                        /**
                         * An int held separately from the enclosing text-info bean's strokeWidth,
                         * so the two can differ and nothing reconciles them.
                         */
                        private int NSStrokeWidth;
                        private NSColorBeanX NSColor;
                        /**
                         * Typed as Object, so any value can be stored. Serializing the draft works
                         * only if the object held here is itself serializable, so storing
                         * something like a Thread makes writing the draft fail with
                         * NotSerializableException.
                         */
                        private Object NSFont;
                        private NSParagraphStyleBeanX NSParagraphStyle;
                        private NSStrokeColorBeanX NSStrokeColor;
                        private NSShadowBeanX NSShadow;

                        public int getNSStrokeWidth() {
                            return NSStrokeWidth;
                        }

                        public NSColorBeanX getNSColor() {
                            return NSColor;
                        }

                        public Object getNSFont() {
                            return NSFont;
                        }

                        public NSParagraphStyleBeanX getNSParagraphStyle() {
                            return NSParagraphStyle;
                        }

                        public NSStrokeColorBeanX getNSStrokeColor() {
                            return NSStrokeColor;
                        }

                        public NSShadowBeanX getNSShadow() {
                            return NSShadow;
                        }

                        public void setNSStrokeWidth(int NSStrokeWidth) {
                            this.NSStrokeWidth = NSStrokeWidth;
                        }

                        public void setNSColor(NSColorBeanX NSColor) {
                            this.NSColor = NSColor;
                        }

                        /**
                         * Accepts any object, including null, and does no type check, so readers
                         * of getNSFont must test and cast the result themselves.
                         */
                        public void setNSFont(Object NSFont) {
                            this.NSFont = NSFont;
                        }

                        public void setNSParagraphStyle(NSParagraphStyleBeanX NSParagraphStyle) {
                            this.NSParagraphStyle = NSParagraphStyle;
                        }

                        public void setNSStrokeColor(NSStrokeColorBeanX NSStrokeColor) {
                            this.NSStrokeColor = NSStrokeColor;
                        }

                        public void setNSShadow(NSShadowBeanX NSShadow) {
                            this.NSShadow = NSShadow;
                        }

                        /**
                         * Has no fields, so an instance carries no data, and serializing it
                         * records only its class. The only thing it can express is whether NSColor
                         * is null or not.
                         */
                        public static class NSColorBeanX implements Serializable {
                        }

                        /**
                         * Empty like NSColorBeanX, so a paragraph style here keeps no settings,
                         * only the fact that one was set.
                         */
                        public static class NSParagraphStyleBeanX implements Serializable {
                        }

                        /**
                         * Also empty; a stroke colour set here does not carry a value, unlike the
                         * strokeColor string on the enclosing text-info bean.
                         */
                        public static class NSStrokeColorBeanX implements Serializable {
                        }

                        /**
                         * Holds a nested colour bean and an int blur radius. A shadow with a null
                         * shadowColor but a nonzero radius can be stored, since nothing checks the
                         * pair.
                         */
                        public static class NSShadowBeanX implements Serializable {

                            private ShadowColorBeanX shadowColor;
                            private int shadowBlurRadius;

                            public ShadowColorBeanX getShadowColor() {
                                return shadowColor;
                            }

                            public int getShadowBlurRadius() {
                                return shadowBlurRadius;
                            }

                            public void setShadowColor(ShadowColorBeanX shadowColor) {
                                this.shadowColor = shadowColor;
                            }

                            public void setShadowBlurRadius(int shadowBlurRadius) {
                                this.shadowBlurRadius = shadowBlurRadius;
                            }

                            /**
                             * Holds only a colour name as a string. It is never looked up or
                             * validated here, so an unknown name is stored as given.
                             */
                            public static class ShadowColorBeanX implements Serializable {

                                private String systemColorName;

                                public String getSystemColorName() {
                                    return systemColorName;
                                }

                                public void setSystemColorName(String systemColorName) {
                                    this.systemColorName = systemColorName;
                                }
                            }
                        }
                    }
                }

                /**
                 * Declares the same nineteen fields and accessors as Text2InfoBean, but as a
                 * separate class with its own attribute bean type. Adding a field to one does not
                 * add it to the other, and values must be copied field by field to move between
                 * the two text slots.
                 */
                public static class Text1InfoBean implements Serializable {

                    private int h;
                    private String textAttString;
                    private double textSize;
                    private String fontName;
                    private int alignType;
                    private String content;
                    private String fontFileName;
                    private String textColor;
                    private String strokeColor;
                    private String fontFilePath;
                    private int strokeWidth;
                    private int angle;
                    /**
                     * Refers to the unsuffixed AttributeDicBean below, which is not
                     * interchangeable with Text2InfoBean's AttributeDicBeanX, even though the two
                     * declare the same fields.
                     */
                    private AttributeDicBean attributeDic;
                    private int w;
                    private int x;
                    private int projectionOpacity;
                    private String projectionColor;
                    private int y;
                    private int projectionType;

                    /**
                     * Like the other single-letter accessors in this bean, getH yields a property
                     * whose name is the lower-case letter, matching the field.
                     */
                    public int getH() {
                        return h;
                    }

                    public String getTextAttString() {
                        return textAttString;
                    }

                    public double getTextSize() {
                        return textSize;
                    }

                    public String getFontName() {
                        return fontName;
                    }

                    public int getAlignType() {
                        return alignType;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getFontFileName() {
                        return fontFileName;
                    }

                    public String getTextColor() {
                        return textColor;
                    }

                    public String getStrokeColor() {
                        return strokeColor;
                    }

                    public String getFontFilePath() {
                        return fontFilePath;
                    }

                    public int getStrokeWidth() {
                        return strokeWidth;
                    }

                    public int getAngle() {
                        return angle;
                    }

                    public AttributeDicBean getAttributeDic() {
                        return attributeDic;
                    }

                    public int getW() {
                        return w;
                    }

                    public int getX() {
                        return x;
                    }

                    public int getProjectionOpacity() {
                        return projectionOpacity;
                    }

                    public String getProjectionColor() {
                        return projectionColor;
                    }

                    public int getY() {
                        return y;
                    }

                    public int getProjectionType() {
                        return projectionType;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }

                    public void setTextAttString(String textAttString) {
                        this.textAttString = textAttString;
                    }

                    public void setTextSize(double textSize) {
                        this.textSize = textSize;
                    }

                    public void setFontName(String fontName) {
                        this.fontName = fontName;
                    }

                    public void setAlignType(int alignType) {
                        this.alignType = alignType;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public void setFontFileName(String fontFileName) {
                        this.fontFileName = fontFileName;
                    }

                    public void setTextColor(String textColor) {
                        this.textColor = textColor;
                    }

                    public void setStrokeColor(String strokeColor) {
                        this.strokeColor = strokeColor;
                    }

                    public void setFontFilePath(String fontFilePath) {
                        this.fontFilePath = fontFilePath;
                    }

                    public void setStrokeWidth(int strokeWidth) {
                        this.strokeWidth = strokeWidth;
                    }

                    public void setAngle(int angle) {
                        this.angle = angle;
                    }

                    public void setAttributeDic(AttributeDicBean attributeDic) {
                        this.attributeDic = attributeDic;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }

                    public void setX(int x) {
                        this.x = x;
                    }

                    public void setProjectionOpacity(int projectionOpacity) {
                        this.projectionOpacity = projectionOpacity;
                    }

                    public void setProjectionColor(String projectionColor) {
                        this.projectionColor = projectionColor;
                    }

                    public void setY(int y) {
                        this.y = y;
                    }

                    public void setProjectionType(int projectionType) {
                        this.projectionType = projectionType;
                    }

                    /**
                     * Same shape as AttributeDicBeanX, including the Object-typed NSFont whose
                     * runtime value must be serializable for the draft to serialize.
                     */
                    public static class AttributeDicBean implements Serializable {

                        private int NSStrokeWidth;
                        private NSColorBean NSColor;
                        private Object NSFont;
                        private NSParagraphStyleBean NSParagraphStyle;
                        private NSStrokeColorBean NSStrokeColor;
                        private NSShadowBean NSShadow;

                        public int getNSStrokeWidth() {
                            return NSStrokeWidth;
                        }

                        public NSColorBean getNSColor() {
                            return NSColor;
                        }

                        public Object getNSFont() {
                            return NSFont;
                        }

                        public NSParagraphStyleBean getNSParagraphStyle() {
                            return NSParagraphStyle;
                        }

                        public NSStrokeColorBean getNSStrokeColor() {
                            return NSStrokeColor;
                        }

                        public NSShadowBean getNSShadow() {
                            return NSShadow;
                        }

                        /**
                         * Stores any int, negative or zero included, without touching the
                         * enclosing bean's strokeWidth.
                         */
                        public void setNSStrokeWidth(int NSStrokeWidth) {
                            this.NSStrokeWidth = NSStrokeWidth;
                        }

                        public void setNSColor(NSColorBean NSColor) {
                            this.NSColor = NSColor;
                        }

                        public void setNSFont(Object NSFont) {
                            this.NSFont = NSFont;
                        }

                        public void setNSParagraphStyle(NSParagraphStyleBean NSParagraphStyle) {
                            this.NSParagraphStyle = NSParagraphStyle;
                        }

                        public void setNSStrokeColor(NSStrokeColorBean NSStrokeColor) {
                            this.NSStrokeColor = NSStrokeColor;
                        }

                        public void setNSShadow(NSShadowBean NSShadow) {
                            this.NSShadow = NSShadow;
                        }

                        /**
                         * Empty class with no data; only its presence or absence is recorded.
                         */
                        public static class NSColorBean implements Serializable {
                        }

                        /**
                         * Also empty, so it records presence only.
                         */
                        public static class NSParagraphStyleBean implements Serializable {
                        }

                        /**
                         * Also empty, so it records presence only.
                         */
                        public static class NSStrokeColorBean implements Serializable {
                        }

                        /**
                         * Same two fields as NSShadowBeanX, but a separate type, so a shadow built
                         * for the second text slot cannot be passed to this setter.
                         */
                        public static class NSShadowBean implements Serializable {

                            private ShadowColorBean shadowColor;
                            private int shadowBlurRadius;

                            public ShadowColorBean getShadowColor() {
                                return shadowColor;
                            }

                            public int getShadowBlurRadius() {
                                return shadowBlurRadius;
                            }

                            public void setShadowColor(ShadowColorBean shadowColor) {
                                this.shadowColor = shadowColor;
                            }

                            public void setShadowBlurRadius(int shadowBlurRadius) {
                                this.shadowBlurRadius = shadowBlurRadius;
                            }

                            /**
                             * A single colour-name string, unvalidated, mirroring
                             * ShadowColorBeanX.
                             */
                            public static class ShadowColorBean implements Serializable {

                                private String systemColorName;

                                public String getSystemColorName() {
                                    return systemColorName;
                                }

                                public void setSystemColorName(String systemColorName) {
                                    this.systemColorName = systemColorName;
                                }
                            }
                        }
                    }
                }

                /**
                 * Same nine fields as the edit bean's ImageBean and as StickerImageBean, declared
                 * again here with its own asset-name class. None of the three can be assigned to
                 * another's field, so values move between them only by copying each field.
                 */
                public static class ImageStickerBean implements Serializable {

                    private ImageAssetBean imageAsset;
                    private int sd_imageFormat;
                    private boolean vcoreCornerRadius;
                    private boolean yy_isDecodedForDisplay;
                    private int sd_imageLoopCount;
                    private boolean sd_isDecoded;
                    private boolean flipsForRightToLeftLayoutDirection;
                    private int sd_memoryCost;
                    /**
                     * Like the other flags in this bean, it defaults to false and is set
                     * independently of sd_isDecoded and yy_isDecodedForDisplay, so any combination
                     * of the three can be stored.
                     */
                    private boolean sd_isIncremental;

                    public ImageAssetBean getImageAsset() {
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

                    public void setImageAsset(ImageAssetBean imageAsset) {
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
                     * Holds only an asset name; separate from ImageAssetBeanXX and ImageAssetBeanX
                     * despite the identical field.
                     */
                    public static class ImageAssetBean implements Serializable {

                        private String assetName;

                        public String getAssetName() {
                            return assetName;
                        }

                        public void setAssetName(String assetName) {
                            this.assetName = assetName;
                        }
                    }
                }
            }

            /**
             * Carries the same fields as ImageStickerBean, but declares them in a different order
             * with the getters and setters interleaved. Accessor names and property names are the
             * same as in that class, so code that goes through bean properties sees matching names
             * even though the two types cannot be swapped.
             */
            public static class StickerImageBean implements Serializable {

                private boolean flipsForRightToLeftLayoutDirection;
                /**
                 * Uses this class's own ImageAssetBeanX, which is unrelated to the edit bean's
                 * AssetBeanX despite the similar suffix.
                 */
                private ImageAssetBeanX imageAsset;
                private int sd_imageFormat;
                private boolean vcoreCornerRadius;
                private boolean yy_isDecodedForDisplay;
                private int sd_imageLoopCount;
                private boolean sd_isDecoded;
                /**
                 * An int with no range check, so a negative or overflowed cost is stored as given.
                 */
                private int sd_memoryCost;
                private boolean sd_isIncremental;

                public boolean isFlipsForRightToLeftLayoutDirection() {
                    return flipsForRightToLeftLayoutDirection;
                }

                public ImageAssetBeanX getImageAsset() {
                    return imageAsset;
                }

                public int getSd_imageFormat() {
                    return sd_imageFormat;
                }

                public boolean isVcoreCornerRadius() {
                    return vcoreCornerRadius;
                }

                public boolean isYy_isDecodedForDisplay() {
                    return yy_isDecodedForDisplay;
                }

                public int getSd_imageLoopCount() {
                    return sd_imageLoopCount;
                }

                public boolean isSd_isDecoded() {
                    return sd_isDecoded;
                }

                public int getSd_memoryCost() {
                    return sd_memoryCost;
                }

                public boolean isSd_isIncremental() {
                    return sd_isIncremental;
                }

                public void setFlipsForRightToLeftLayoutDirection(boolean flipsForRightToLeftLayoutDirection) {
                    this.flipsForRightToLeftLayoutDirection = flipsForRightToLeftLayoutDirection;
                }

                public void setImageAsset(ImageAssetBeanX imageAsset) {
                    this.imageAsset = imageAsset;
                }

                public void setSd_imageFormat(int sd_imageFormat) {
                    this.sd_imageFormat = sd_imageFormat;
                }

                public void setVcoreCornerRadius(boolean vcoreCornerRadius) {
                    this.vcoreCornerRadius = vcoreCornerRadius;
                }

                public void setYy_isDecodedForDisplay(boolean yy_isDecodedForDisplay) {
                    this.yy_isDecodedForDisplay = yy_isDecodedForDisplay;
                }

                public void setSd_imageLoopCount(int sd_imageLoopCount) {
                    this.sd_imageLoopCount = sd_imageLoopCount;
                }

                public void setSd_isDecoded(boolean sd_isDecoded) {
                    this.sd_isDecoded = sd_isDecoded;
                }

                public void setSd_memoryCost(int sd_memoryCost) {
                    this.sd_memoryCost = sd_memoryCost;
                }

                public void setSd_isIncremental(boolean sd_isIncremental) {
                    this.sd_isIncremental = sd_isIncremental;
                }

                /**
                 * Single asset-name string, null until set. It is the innermost bean on this
                 * branch, so a null here ends the chain without affecting the beans that contain
                 * it.
                 */
                public static class ImageAssetBeanX implements Serializable {

                    private String assetName;

                    public String getAssetName() {
                        return assetName;
                    }

                    public void setAssetName(String assetName) {
                        this.assetName = assetName;
                    }
                }
            }
        }
    }
}
