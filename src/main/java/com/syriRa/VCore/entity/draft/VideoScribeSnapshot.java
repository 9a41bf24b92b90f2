/*
 * Plain Serializable holder for the fields VideoScribeDraft carries other than imageMatrix, plus
 * currentSelect, with a getter and setter for each. Unlike the draft, it copies no files: every
 * path, array, list and object is kept exactly as set. So it can be filled and read in any order,
 * and unset fields read as Java defaults, except handScale.
 */
package com.syriRa.VCore.entity.draft;

import com.android.anima.model.AV;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the AV, ShortMusic, ScribeHand, Scribe and
 * TextControllerInfo objects it holds are serializable as well. No serialVersionUID is declared,
 * so one is computed from the class shape.
 */
public class VideoScribeSnapshot implements Serializable {

    private AV av;
    private int ratio;
    private String imagePath;
    private String audioPath;
    private ShortMusic bgMusic;
    private ScribeHand scribeHand;
    private float originalVolume;
    private float musicVolume;

    private float[] bgMatrixValues;
    /**
     * Starts at 1, like the draft, so a snapshot whose setter is never called reads a scale of 1
     * rather than 0.
     */
    private float handScale = 1;
    private ArrayList<TextControllerInfo> mTextControllerInfo;
    private List<Scribe> scribeList;
    private boolean openRaster;
    private int rasterSize;
    private int rasterAlpha;
    private int subsectionType = 0;
    /**
     * Has no field in VideoScribeDraft and reads 0 until setCurrentSelect is called.
     */
    private int currentSelect;

    public AV getAv() {
        return av;
    }

    public void setAv(AV av) {
        this.av = av;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public ShortMusic getBgMusic() {
        return bgMusic;
    }

    public void setBgMusic(ShortMusic bgMusic) {
        this.bgMusic = bgMusic;
    }

    public float[] getBgMatrixValues() {
        return bgMatrixValues;
    }

    /**
     * Stores the caller's array itself, so later edits to that array show through
     * getBgMatrixValues.
     */
    public void setBgMatrixValues(float[] bgMatrixValues) {
        this.bgMatrixValues = bgMatrixValues;
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    public float getHandScale() {
        return handScale;
    }

    public void setHandScale(float handScale) {
        this.handScale = handScale;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public boolean isOpenRaster() {
        return openRaster;
    }

    public void setOpenRaster(boolean openRaster) {
        this.openRaster = openRaster;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    public int getRasterAlpha() {
        return rasterAlpha;
    }

    public void setRasterAlpha(int rasterAlpha) {
        this.rasterAlpha = rasterAlpha;
    }

    public int getRasterSize() {
        return rasterSize;
    }

    public void setRasterSize(int rasterSize) {
        this.rasterSize = rasterSize;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public ScribeHand getScribeHand() {
        return scribeHand;
    }

    public void setScribeHand(ScribeHand scribeHand) {
        this.scribeHand = scribeHand;
    }

    public List<Scribe> getScribeList() {
        return scribeList;
    }

    /**
     * The list is kept by reference, so changes to the caller's list or its Scribe objects are
     * visible in the snapshot.
     */
    public void setScribeList(List<Scribe> scribeList) {
        this.scribeList = scribeList;
    }

    public int getSubsectionType() {
        return subsectionType;
    }

    public void setSubsectionType(int subsectionType) {
        this.subsectionType = subsectionType;
    }

    public ArrayList<TextControllerInfo> getmTextControllerInfo() {
        return mTextControllerInfo;
    }

    /**
     * Stored by reference, the same as the other lists and objects in this class.
     */
    public void setmTextControllerInfo(ArrayList<TextControllerInfo> mTextControllerInfo) {
        this.mTextControllerInfo = mTextControllerInfo;
    }
}
