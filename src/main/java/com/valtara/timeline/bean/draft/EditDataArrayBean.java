/*
 * Holds the trim points, paths, picture adjustments and flags of one edit item as plain fields,
 * each with a getter and setter that store and return the value unchanged, with no range or null
 * checks. Two static nested beans hang off it by reference: ImageBean, which in turn holds an
 * ImageAssetBeanXX, and AssetBeanX. setImage and setAsset keep the very object passed in, so a
 * caller changing that object later also changes what this bean holds and what gets serialized.
 * Writing an EditDataArrayBean with object streams writes the nested beans with it.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

/**
 * @description 编辑的剪切的那条数据
 */

public class EditDataArrayBean implements Serializable {

    /**
     * Serializable like the caption and music beans, and so are its nested beans, so a draft
     * holding it can be written with ObjectOutputStream. Unset fields read back as 0, false or null.
     */
    private int duration;
    private String convertPath;
    private int contrast;
    private String videoPath;
    private boolean isPhotoAlbum;
    private int brightness;
    private int vignette;
    /**
     * originalTrimIn and originalTrimOut are separate from trimIn and trimOut. No setter copies
     * one pair into the other, so callers keep them in step themselves.
     */
    private int originalTrimOut;
    private boolean isImage;
    /**
     * The boolean flags such as isImage, isArea, isBlur and isPIPVideo are independent: setting
     * isImage to true, for example, leaves videoPath, the trim points and speed untouched.
     */
    private boolean isUnAllowReplace;
    private boolean isDefault;
    private boolean isArea;
    private int inPoint;
    /**
     * trimOut is a long while trimIn, inPoint, outPoint and the originalTrim pair are ints, so
     * trimOut - trimIn is computed as a long. Storing it in an int field needs a cast that keeps
     * the low 32 bits, turning 3000000000 into -1294967296.
     */
    private long trimOut;
    private boolean hasMotion;
    private boolean isRevertVideo;
    private int saturation;
    /**
     * localIdentifier is one String, while DraftKeyModelBean keeps a List<?> of local identifiers;
     * nothing in either bean links this value to that list.
     */
    private String localIdentifier;
    private int scan;
    private int revertTrimOut;
    /**
     * scaleX, scaleY and scale are three independent ints, unlike the double scale in
     * CaptionDataArrayBean. A fractional value cast to int drops its fraction, so 1.5 becomes 1
     * and 0.5 becomes 0.
     */
    private int scaleX;
    private boolean isBlur;
    /**
     * speed is an int as well, so the same truncation applies: a speed of 0.5 cast to int is
     * stored as 0.
     */
    private int speed;
    private int trimIn;
    /**
     * mute and hasMotion lack the is prefix, so their getters are isMute and isHasMotion.
     * JavaBeans introspection maps these to properties mute and hasMotion, whereas isIsImage maps
     * to isImage.
     */
    private boolean mute;
    private int rotation;
    private int scaleY;
    private int pan;
    private int outPoint;
    private int motionMode;
    private int originalTrimIn;
    private int sharpen;
    /**
     * uuid is a plain String, not java.util.UUID; nothing here generates or checks it, so it stays
     * null until setUuid is called.
     */
    private String uuid;
    private int scale;
    /**
     * revertTrimIn is a long but revertTrimOut an int, the same split as trimOut and trimIn. The
     * revert pair and the trim pair are separate fields that nothing here keeps in step.
     */
    private long revertTrimIn;
    private boolean isPIPVideo;
    private int volume;
    /**
     * image and asset are null until set. Code reading getImage().getImageAsset() or
     * getAsset().getPropertyHint() must check for null first, or it throws NullPointerException.
     */
    private ImageBean image;
    private AssetBeanX asset;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getConvertPath() {
        return convertPath;
    }

    public void setConvertPath(String convertPath) {
        this.convertPath = convertPath;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isIsPhotoAlbum() {
        return isPhotoAlbum;
    }

    public void setIsPhotoAlbum(boolean isPhotoAlbum) {
        this.isPhotoAlbum = isPhotoAlbum;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getVignette() {
        return vignette;
    }

    public void setVignette(int vignette) {
        this.vignette = vignette;
    }

    public int getOriginalTrimOut() {
        return originalTrimOut;
    }

    public void setOriginalTrimOut(int originalTrimOut) {
        this.originalTrimOut = originalTrimOut;
    }

    public boolean isIsImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public boolean isIsUnAllowReplace() {
        return isUnAllowReplace;
    }

    public void setIsUnAllowReplace(boolean isUnAllowReplace) {
        this.isUnAllowReplace = isUnAllowReplace;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isIsArea() {
        return isArea;
    }

    public void setIsArea(boolean isArea) {
        this.isArea = isArea;
    }

    public int getInPoint() {
        return inPoint;
    }

    public void setInPoint(int inPoint) {
        this.inPoint = inPoint;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public boolean isHasMotion() {
        return hasMotion;
    }

    public void setHasMotion(boolean hasMotion) {
        this.hasMotion = hasMotion;
    }

    public boolean isIsRevertVideo() {
        return isRevertVideo;
    }

    public void setIsRevertVideo(boolean isRevertVideo) {
        this.isRevertVideo = isRevertVideo;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public String getLocalIdentifier() {
        return localIdentifier;
    }

    public void setLocalIdentifier(String localIdentifier) {
        this.localIdentifier = localIdentifier;
    }

    public int getScan() {
        return scan;
    }

    public void setScan(int scan) {
        this.scan = scan;
    }

    public int getRevertTrimOut() {
        return revertTrimOut;
    }

    public void setRevertTrimOut(int revertTrimOut) {
        this.revertTrimOut = revertTrimOut;
    }

    public int getScaleX() {
        return scaleX;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public boolean isIsBlur() {
        return isBlur;
    }

    public void setIsBlur(boolean isBlur) {
        this.isBlur = isBlur;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(int trimIn) {
        this.trimIn = trimIn;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getScaleY() {
        return scaleY;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    public int getPan() {
        return pan;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public int getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(int outPoint) {
        this.outPoint = outPoint;
    }

    public int getMotionMode() {
        return motionMode;
    }

    public void setMotionMode(int motionMode) {
        this.motionMode = motionMode;
    }

    public int getOriginalTrimIn() {
        return originalTrimIn;
    }

    public void setOriginalTrimIn(int originalTrimIn) {
        this.originalTrimIn = originalTrimIn;
    }

    public int getSharpen() {
        return sharpen;
    }

    public void setSharpen(int sharpen) {
        this.sharpen = sharpen;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public long getRevertTrimIn() {
        return revertTrimIn;
    }

    public void setRevertTrimIn(long revertTrimIn) {
        this.revertTrimIn = revertTrimIn;
    }

    public boolean isIsPIPVideo() {
        return isPIPVideo;
    }

    public void setIsPIPVideo(boolean isPIPVideo) {
        this.isPIPVideo = isPIPVideo;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }


    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public AssetBeanX getAsset() {
        return asset;
    }

    public void setAsset(AssetBeanX asset) {
        this.asset = asset;
    }

    /**
     * Being static, ImageBean can be created without an EditDataArrayBean instance. Its implicit
     * no-argument constructor is what reflective creation uses, so declaring another constructor
     * removes it. Like the outer class, it is Serializable.
     */
    public static class ImageBean implements Serializable {

        private boolean flipsForRightToLeftLayoutDirection;
        private boolean vcoreCornerRadius;
        /**
         * Underscored names carry into the accessors, as in isSd_isIncremental. JavaBeans
         * introspection decapitalizes that to the property sd_isIncremental because its second
         * character is not upper case.
         */
        private boolean sd_isIncremental;
        private boolean sd_isDecoded;
        private boolean yy_isDecodedForDisplay;
        /**
         * imageAsset is the only reference field in ImageBean. It is null until setImageAsset is
         * called, so getImageAsset().getAssetName() needs a null check.
         */
        private ImageAssetBeanXX imageAsset;
        /**
         * sd_imageLoopCount, sd_imageFormat and sd_memoryCost are plain ints stored without
         * checks, so zero or negative values are kept as given.
         */
        private int sd_imageLoopCount;
        private int sd_imageFormat;
        private int sd_memoryCost;

        public boolean isFlipsForRightToLeftLayoutDirection() {
            return flipsForRightToLeftLayoutDirection;
        }

        public void setFlipsForRightToLeftLayoutDirection(boolean flipsForRightToLeftLayoutDirection) {
            this.flipsForRightToLeftLayoutDirection = flipsForRightToLeftLayoutDirection;
        }

        public boolean isVcoreCornerRadius() {
            return vcoreCornerRadius;
        }

        public void setVcoreCornerRadius(boolean vcoreCornerRadius) {
            this.vcoreCornerRadius = vcoreCornerRadius;
        }

        public boolean isSd_isIncremental() {
            return sd_isIncremental;
        }

        public void setSd_isIncremental(boolean sd_isIncremental) {
            this.sd_isIncremental = sd_isIncremental;
        }

        public boolean isSd_isDecoded() {
            return sd_isDecoded;
        }

        public void setSd_isDecoded(boolean sd_isDecoded) {
            this.sd_isDecoded = sd_isDecoded;
        }

        public boolean isYy_isDecodedForDisplay() {
            return yy_isDecodedForDisplay;
        }

        public void setYy_isDecodedForDisplay(boolean yy_isDecodedForDisplay) {
            this.yy_isDecodedForDisplay = yy_isDecodedForDisplay;
        }

        public ImageAssetBeanXX getImageAsset() {
            return imageAsset;
        }

        public void setImageAsset(ImageAssetBeanXX imageAsset) {
            this.imageAsset = imageAsset;
        }

        public int getSd_imageLoopCount() {
            return sd_imageLoopCount;
        }

        public void setSd_imageLoopCount(int sd_imageLoopCount) {
            this.sd_imageLoopCount = sd_imageLoopCount;
        }

        public int getSd_imageFormat() {
            return sd_imageFormat;
        }

        public void setSd_imageFormat(int sd_imageFormat) {
            this.sd_imageFormat = sd_imageFormat;
        }

        public int getSd_memoryCost() {
            return sd_memoryCost;
        }

        public void setSd_memoryCost(int sd_memoryCost) {
            this.sd_memoryCost = sd_memoryCost;
        }

        /**
         * Nested two levels deep but still static, so it can be built alone as new
         * EditDataArrayBean.ImageBean.ImageAssetBeanXX(). Its single assetName field is null until
         * set, and it is Serializable so an ImageBean holding it can be written.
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

    /**
     * AssetBeanX is static and has only the implicit no-argument constructor, like ImageBean. It
     * is also Serializable.
     */
    public static class AssetBeanX implements Serializable {

        private boolean canUseLocationCoordinateForLocation;
        private boolean assetDescriptionWasSet;
        private int propertyHint;

        public boolean isCanUseLocationCoordinateForLocation() {
            return canUseLocationCoordinateForLocation;
        }

        public void setCanUseLocationCoordinateForLocation(boolean canUseLocationCoordinateForLocation) {
            this.canUseLocationCoordinateForLocation = canUseLocationCoordinateForLocation;
        }

        public boolean isAssetDescriptionWasSet() {
            return assetDescriptionWasSet;
        }

        public void setAssetDescriptionWasSet(boolean assetDescriptionWasSet) {
            this.assetDescriptionWasSet = assetDescriptionWasSet;
        }

        /**
         * propertyHint is stored as a raw int; nothing in this class limits it to a set of values,
         * so callers must agree on what each number means.
         */
        public int getPropertyHint() {
            return propertyHint;
        }

        public void setPropertyHint(int propertyHint) {
            this.propertyHint = propertyHint;
        }
    }

}
