/*
 * Stores one sticker entry of a draft and controls its own Java serialization so that it can hold
 * two android.graphics.PointF values. writeObject writes the ordinary fields through PutField and
 * then appends the anchor and translation points as float arrays. readObject reads the fields back
 * and rebuilds the points in the same order through toPoint. A stream that ends right after the
 * fields still loads, with both points left null.
 */
package com.valtara.timeline.bean.draft;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class StickerDataArrayBean implements Serializable {
    private PointF anchorString;//锚点

    private String customImagePath;
    private long inPoint;
    private boolean isCustomSticer;
    private boolean isSlient;
    private long outPoint;
    private String packageId;
    private double rotation;
    private float scale;
    private PointF translationString;//translation
    private String uuid;
    private int volume;

    public PointF getAnchorString() {
        return anchorString;
    }

    public String getCustomImagePath() {
        return customImagePath;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public String getPackageId() {
        return packageId;
    }

    public double getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getTranslationString() {
        return translationString;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isIsCustomSticer() {
        return isCustomSticer;
    }

    public boolean isIsSlient() {
        return isSlient;
    }

    public void setAnchorString(PointF anchorString) {
        this.anchorString = anchorString;
    }

    public void setCustomImagePath(String customImagePath) {
        this.customImagePath = customImagePath;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setIsCustomSticer(boolean isCustomSticer) {
        this.isCustomSticer = isCustomSticer;
    }

    public void setIsSlient(boolean isSlient) {
        this.isSlient = isSlient;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTranslationString(PointF translationString) {
        this.translationString = translationString;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * PointF is not serializable, so the point fields are written as null and their values follow
     * the fields as float arrays.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Each name given to put must match a declared field exactly, including the spellings
        // isCustomSticer and isSlient; an unknown name or a mismatched type makes put throw
        // IllegalArgumentException.
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("customImagePath", customImagePath);
        fields.put("inPoint", inPoint);
        fields.put("isCustomSticer", isCustomSticer);
        fields.put("isSlient", isSlient);
        fields.put("outPoint", outPoint);
        fields.put("packageId", packageId);
        fields.put("rotation", rotation);
        fields.put("scale", scale);
        fields.put("uuid", uuid);
        fields.put("volume", volume);
        // anchorString and translationString are never put, so they are written with the PutField
        // default of null and the PointF objects never reach the stream.
        out.writeFields();
        // Anchor comes first because readObject assigns the first extra object to anchorString; a
        // point (0.25, 0.75) is written as float[]{0.25f, 0.75f}, and a null point is written as
        // null.
        out.writeObject(anchorString == null ? null : new float[]{anchorString.x, anchorString.y});
        out.writeObject(translationString == null ? null
                : new float[]{translationString.x, translationString.y});
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores every non-point field; both points read as null here and are set only by the
        // two reads that follow.
        in.defaultReadObject();
        try {
            anchorString = toPoint(in.readObject());
            // If the stream ends after the anchor array, anchorString is already set and
            // translationString stays null through the eof branch below.
            translationString = toPoint(in.readObject());
        } catch (OptionalDataException e) {
            // Drafts stored with only the default fields carry no point data after them.
            if (!e.eof) {
                // eof false means primitive data sits where an array object was expected, which is
                // not a layout writeObject produces, so it is passed on.
                throw e;
            }
        }
    }

    /**
     * null stays null, and float[]{0.25f, 0.75f} becomes PointF(0.25, 0.75); elements after the
     * second are ignored, an array shorter than two throws ArrayIndexOutOfBoundsException, and any
     * object that is not a float[] throws ClassCastException.
     */
    private static PointF toPoint(Object value) {
        float[] xy = (float[]) value;
        return xy == null ? null : new PointF(xy[0], xy[1]);
    }
}
