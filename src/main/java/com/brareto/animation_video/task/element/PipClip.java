/*
 * Declares a picture-in-picture clip, a trimmable and keyframed item. It has playback speed,
 * volume, crop, transform, flips, rotation, reset, color keying and a frame bitmap. It works with
 * an NvsVideoClip set through setClip, offers three ways to copy itself, and converts to and from
 * PipDraft.
 */
package com.brareto.animation_video.task.element;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsVideoClip;
import com.brareto.animation_video.engine.draft.PipDraft;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.model.CropInfo;
import com.brareto.animation_video.model.TransformData;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TrimmableItem;

public interface PipClip extends TrimmableItem, Item, KeyframeTrack {    //data
    double getSpeed();

    /**
     * Speed is a double, while volume is a float.
     */
    void setSpeed(double speed);

    //volume
    float getVolume();

    void setVolume(float volume);

    long getMaxDuration();

    CropInfo getCropInfo();

    //transform
    TransformData getTransformData();

    /**
     * Pairs with getCropInfo above.
     */
    void setCropInfo(CropInfo cropInfo);

    /**
     * Sets the video clip object from the SDK that this clip is tied to.
     */
    public void setClip(NvsVideoClip clip);

    //state data
    void verticalFlap();

    void horizontalFlap();

    void rotate();

    void reset();

    /**
     * Returns one frame of the clip as a Bitmap.
     */
    Bitmap getFrame();

    /** A copy of this clip placed right after it. */
    PipClip createClip();

    /**
     * 复制该对象
     */
    PipClip copy();

    /**
     * 复制该对象
     */
    PipClip duplicate();

    PipDraft outputDraft();

    void bindDraft(PipDraft draft);

    /**
     * Pairs with getTransformData above.
     */
    void setTransform(TransformData transform);

    /**
     * 设置抠色值
     */
    void setKeyingColor(ColorBean color);

    /**
     * Returns the ColorBean set by setKeyingColor; clearKeying drops keying entirely.
     */
    ColorBean getKeyingColor();

    void clearKeying();

}
