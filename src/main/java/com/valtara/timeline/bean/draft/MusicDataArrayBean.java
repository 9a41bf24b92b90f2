/*
 * Holds one music entry's settings as Serializable fields with plain getters and setters. Every
 * time value (inPoint, outPoint, duration, trimIn, trimOut) is a long. Nothing here derives
 * duration from the others or checks that inPoint precedes outPoint.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

public class MusicDataArrayBean implements Serializable {

    private boolean isSound;
    /**
     * volume is the only int; no range is enforced, so any int value, negative included, is
     * stored.
     */
    private int volume;
    private long inPoint;
    private long outPoint;
    private long duration;
    private long trimIn;
    private String musicName;
    private boolean isFade;
    private String musicPath;
    private long trimOut;
    private String uuid;
    /**
     * isSound, isFade and isBGM are independent flags with accessors isIsX and setIsX; setting
     * isBGM, for example, leaves isSound as it was.
     */
    private boolean isBGM;

    /**
     * duration is returned as set and never computed, so with trimIn 1000 and trimOut 5000 it
     * still reads 0 unless setDuration was called.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isIsSound() {
        return isSound;
    }

    public void setIsSound(boolean isSound) {
        this.isSound = isSound;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public boolean isIsFade() {
        return isFade;
    }

    public void setIsFade(boolean isFade) {
        this.isFade = isFade;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isIsBGM() {
        return isBGM;
    }

    public void setIsBGM(boolean isBGM) {
        this.isBGM = isBGM;
    }
}
