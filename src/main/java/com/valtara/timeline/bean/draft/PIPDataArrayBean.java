/*
 * Holds the serializable settings of one entry in a draft's PIPDataArray list: source path and
 * identifiers, timeline in and out points, three pairs of trim values, picture adjustments,
 * transform values, audio settings and a nested AssetBean. It is a plain getter and setter holder
 * with no validation or logic linking fields, so relations such as trimIn lying before trimOut are
 * left to the code that fills it. No serialVersionUID is declared, so Java serialization computes
 * one from the class structure, and changing fields or non-private methods can make earlier
 * serialized drafts fail to load with InvalidClassException.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

public class PIPDataArrayBean implements Serializable {
    /**
     * AssetBean must stay Serializable because this field is not transient; writing a bean whose
     * asset is non-null would otherwise throw NotSerializableException.
     */
    private AssetBean asset;
    private int brightness;
    private int contrast;
    /**
     * duration, inPoint and outPoint are long while the trim values are int; nothing here checks
     * that outPoint exceeds inPoint or that duration equals their difference.
     */
    private long duration;
    private int height;
    private long inPoint;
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
    private boolean mute;
    /**
     * The original, revert and plain trim pairs are stored separately; setting one pair never
     * updates the others.
     */
    private int originalTrimIn;
    private int originalTrimOut;
    private long outPoint;
    private int pan;
    private int revertTrimIn;
    private int revertTrimOut;
    private int rotation;
    private int saturation;
    /**
     * Only field with a non-zero start value: a new bean has scale 0.5f, while the other numbers
     * start at 0, booleans at false and references at null. Deserialization does not run this
     * initializer, so a stream that lacks the field leaves scale at 0f.
     */
    private float scale = 0.5f;
    /**
     * scaleX and scaleY are ints kept apart from the float scale; setScale changes neither of
     * them.
     */
    private int scaleX;
    private int scaleY;
    private int scan;
    private int sharpen;
    private int speed;
    /**
     * A plain String here, not the PointF that StickerDataArrayBean keeps under the same name; no
     * parsing of it happens in this class.
     */
    private String translationString;
    private int trimIn;
    private int trimOut;
    private String uuid;
    private String videoPath;
    private int vignette;
    private int volume;
    private int width;

    /**
     * The mUp values start at zero and, being non-transient, are written and read with every other
     * field.
     */
    private float mUpAngle = 0f;
    private double mUpTransX = 0;
    private double mUpTransY = 0;
    private double mDownTransX = 0;
    private double mDownTransY = 0;

    public AssetBean getAsset() {
        return asset;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public long getInPoint() {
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

    public long getOutPoint() {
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

    public float getScale() {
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

    public int getWidth() {
        return width;
    }

    /**
     * Reads hasMotion, which is declared further down beside its setter; Java allows a method to
     * use a field declared later, so the position of that declaration has no effect.
     */
    public boolean isHasMotion() {
        return hasMotion;
    }

    /**
     * Boolean accessors put "is" or "set" in front of the field name as it stands, giving isIsArea
     * and setIsArea; JavaBeans introspection turns isIsArea into the property name "isArea", so
     * renaming these methods changes the property that name-based tools see.
     */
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
     * mute has no "is" in its field name, so its accessors are the plain isMute and setMute.
     */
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

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setLocalIdentifier(String localIdentifier) {
        this.localIdentifier = localIdentifier;
    }

    public void setMotionMode(int motionMode) {
        this.motionMode = motionMode;
    }

    public void setOriginalTrimIn(int originalTrimIn) {
        this.originalTrimIn = originalTrimIn;
    }

    public void setOriginalTrimOut(int originalTrimOut) {
        this.originalTrimOut = originalTrimOut;
    }

    public void setOutPoint(long outPoint) {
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

    /**
     * Any float is stored as given, including zero or a negative value; there is no clamping.
     */
    public void setScale(float scale) {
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

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The "m" comes straight after get or set, so introspection names this property "mUpAngle",
     * the same as the field.
     */
    public float getmUpAngle() {
        return mUpAngle;
    }

    public void setmUpAngle(float mUpAngle) {
        this.mUpAngle = mUpAngle;
    }

    public double getmUpTransX() {
        return mUpTransX;
    }

    public void setmUpTransX(double mUpTransX) {
        this.mUpTransX = mUpTransX;
    }

    public double getmUpTransY() {
        return mUpTransY;
    }

    public void setmUpTransY(double mUpTransY) {
        this.mUpTransY = mUpTransY;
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

    public void setIsArea(boolean isArea) {
        this.isArea = isArea;
    }

    public void setIsBlur(boolean isBlur) {
        this.isBlur = isBlur;
    }

    public void setIsUnAllowReplace(boolean isUnAllowReplace) {
        this.isUnAllowReplace = isUnAllowReplace;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Starts false; isHasMotion and setHasMotion are the only members that touch it.
     */
    private boolean hasMotion;

    public void setHasMotion(boolean hasMotion) {
        this.hasMotion = hasMotion;
    }

    /**
     * A static nested class, so it carries no hidden reference to an enclosing PIPDataArrayBean
     * and serializes alone; its two flags start false and propertyHint starts at 0.
     */
    public static class AssetBean  implements Serializable{
        private boolean assetDescriptionWasSet;
        private int propertyHint;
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
