/*
 * Abstract base for scene elements that play over time: they report a loop flag and a duration,
 * and accept a source path, images by uiKey, and background music with a start time.
 */
package com.syriRa.VCore.activity.animation.model;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;

public abstract class TimedModel extends SceneElement {

    TimedModel(String rootPath, JSONObject json, OnTemplateActionListener listener, Size canvasSize) throws JSONException {
        super(rootPath, json, listener, canvasSize);
    }

    public abstract boolean isLoop();

    /**
     * UiTemplate asks each asset for this value while the config's duration is still 0.
     */
    public abstract int getDuration();

    public abstract void setSource(String source);

    public abstract void setImage(String uiKey, Bitmap bitmap);

    public abstract void setMusic(String filePath, boolean loop, float startTime);
}
