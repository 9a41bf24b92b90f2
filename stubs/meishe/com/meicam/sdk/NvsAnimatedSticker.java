package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an animated sticker
 * from a package (or a custom picture) over a span of time, with its place on the picture.
 */
public class NvsAnimatedSticker extends NvsFx {
    private final String packageId;
    long inPoint;
    long outPoint;
    final NvsPlacement placement = new NvsPlacement();
    private boolean horizontalFlip;
    private float zValue;
    private NvsVolume volumeGain = new NvsVolume(1, 1);

    NvsAnimatedSticker(NvsTimeline timeline, String packageId, String customImagePath, long inPoint, long duration) {
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
        float w = 0, h = 0;
        if (customImagePath != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(customImagePath, bounds);
            w = bounds.outWidth;
            h = bounds.outHeight;
        }
        if ((w <= 0 || h <= 0) && timeline != null) {
            NvsVideoResolution res = timeline.getVideoRes();
            w = h = Math.min(res.imageWidth, res.imageHeight) / 3f;
        }
        if (w > 0 && h > 0) {
            placement.original = new RectF(-w / 2, h / 2, w / 2, -h / 2);
        }
    }

    /** The sound of a sticker package that has one. */
    public void setVolumeGain(float left, float right) {
        volumeGain = new NvsVolume(left, right);
    }

    public NvsVolume getVolumeGain() {
        return volumeGain;
    }

    public String getAnimatedStickerPackageId() {
        return packageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    /** @return the in point now; it stays before the out point */
    public long changeInPoint(long newInPoint) {
        inPoint = Math.max(0, Math.min(newInPoint, outPoint - 1));
        return inPoint;
    }

    /** @return the out point now; it stays after the in point */
    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(inPoint + 1, newOutPoint);
        return outPoint;
    }

    /** Moves the whole span by offset. */
    public void movePosition(long offset) {
        inPoint += offset;
        outPoint += offset;
    }

    public void setScale(float scale) {
        placement.scaleX = placement.scaleY = scale;
    }

    public float getScale() {
        return placement.scaleX;
    }

    public void scaleAnimatedSticker(float factor, PointF anchor) {
        placement.scaleAround(factor, anchor);
    }

    public void setRotationZ(float angle) {
        placement.rotationZ = angle;
    }

    public float getRotationZ() {
        return placement.rotationZ;
    }

    public void rotateAnimatedSticker(float angle) {
        placement.rotationZ += angle;
    }

    public void setTranslation(PointF translation) {
        placement.translation.set(translation.x, translation.y);
    }

    public PointF getTranslation() {
        return new PointF(placement.translation.x, placement.translation.y);
    }

    public void translateAnimatedSticker(PointF offset) {
        placement.translation.offset(offset.x, offset.y);
    }

    public void setHorizontalFlip(boolean flip) {
        horizontalFlip = flip;
    }

    public boolean getHorizontalFlip() {
        return horizontalFlip;
    }

    public void setZValue(float zValue) {
        this.zValue = zValue;
    }

    public float getZValue() {
        return zValue;
    }

    /** The rectangle before scale, turn and move. */
    public RectF getOriginalBoundingRect() {
        return new RectF(placement.original);
    }

    public List<PointF> getBoundingRectangleVertices() {
        return placement.vertices();
    }
}
