/*
 * Holds the editable state of one page: its image sources (remote URL, thumbnail URL, local path),
 * a display scale, a transform matrix, the text overlay controllers, a duration in milliseconds, a
 * track type and an optional transition with its length. MusicPageAdapter reads the image sources,
 * the duration and the transition to draw the page's thumbnail row.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.graphics.Matrix;

import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.view.textScene.TextBaseController;

import java.util.ArrayList;

public class MusicPageItem {
    private String remoteUrl;
    private String thumbUrl;
    private String localPath;
    private float displayScale;
    private ArrayList<TextBaseController> textControllers;
    private long durationMs;
    private int trackType;
    private Matrix transform;
    private CoverTransitions transition;

    // Transition length in ms (2 s), the unit the transition dialog reads and reports.
    private long maxDurationMs = 2000;

    /**
     * Starts with an empty controller list, an identity Matrix, zero duration and scale, track
     * type 0, and no image source or transition.
     */
    public MusicPageItem() {
        this.textControllers = new ArrayList<>();
        this.trackType = 0;
        this.transform = new Matrix();
        this.durationMs = 0;
        this.displayScale = 0;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public float getDisplayScale() {
        return displayScale;
    }

    public ArrayList<TextBaseController> getTextControllers() {
        return textControllers;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public Matrix getTransform() {
        return transform;
    }

    public int getTrackType() {
        return trackType;
    }

    public CoverTransitions getTransition() {
        return transition;
    }

    public long getMaxDurationMs() {
        return maxDurationMs;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setLocalPath(String p) {
        this.localPath = p;
    }

    public void setDisplayScale(float displayScale) {
        this.displayScale = displayScale;
    }

    /**
     * Copies the entries into the list already held instead of keeping the argument, so a list
     * obtained earlier from getTextControllers shows the new contents; a null argument makes
     * addAll throw.
     */
    public void setTextControllers(ArrayList<TextBaseController> controllers) {
        textControllers.clear();
        textControllers.addAll(controllers);
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * Unlike setTextControllers, this keeps the caller's Matrix object itself, so later changes to
     * that matrix are visible here.
     */
    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setTransition(CoverTransitions transition) {
        this.transition = transition;
    }

    /**
     * Returns this so that setting the transition length can be chained after construction.
     */
    public MusicPageItem withMaxDuration(long maxMS) {
        maxDurationMs = maxMS;
        return this;
    }
}
