/*
 * Holds the options for NewSelectAndCutMusicDlg. A caller gets an instance from builder() and
 * chains setters, each of which returns this. start or getDlgForDismiss then passes the object
 * itself to the dialog's show method. Fields left untouched keep their defaults: volumes of 1
 * except the two set to 0, flags false except supportVideoExtract, an empty funcName, cut lengths
 * of 0 and a null music. No setter checks or clamps its value, so negative volumes or lengths are
 * stored as given.
 */
package com.syriRa.VCore.activity.edit.dlg;

import androidx.fragment.app.FragmentManager;

import com.syriRa.VCore.entity.ShortMusic;

import java.io.Serializable;

public class SelectMusicParams implements Serializable {
    private boolean isHighQuality;
    private boolean skipCut;
    /**
     * Both cut lengths are 0 until they are set, and nothing here requires defCutMills to stay at
     * or below maxCutMills.
     */
    private long maxCutMills;
    private long defCutMills;
    private boolean openOnlineMusicDirect;//直接打开在线音乐
    /**
     * This stays null unless setMusic is called.
     */
    private ShortMusic music;

    private float musicVol = 1f;//选音乐，不加入原声直接使用的音乐大小
    private float selectMusicAfterOrgVol = 0f;//选音乐加入原声的原声大小
    private float selectMusicAfterMusicVol = 1f;//选音乐加入原声的音乐大小
    /**
     * recorderVol and the four originalVol fields start at 1, the same as musicVol.
     */
    private float recorderVol = 1f;
    private float originalVol1 = 1f;//原生音量
    private float originalVol2 = 1f;
    private float originalVol3 = 1f;
    private float originalVol4 = 1f;
    /**
     * Each isSupper flag starts false and sits beside the volume it is named after. Nothing in
     * this class links a flag to that volume.
     */
    private boolean isSupperMusicVol = false;
    private boolean isSupperRecorderVol = false;
    private boolean isSupperOriginalVol1 = false;
    private boolean isSupperOriginalVol2 = false;
    private boolean isSupperOriginalVol3 = false;
    private boolean isSupperOriginalVol4 = false;
    private float videoBgVol = 0f;//视频的背景音
    private boolean isSupperVideoBgVol = false;
    private boolean isOnlyCutAudio = false;

    /**
     * Every flag in this group starts false except supportVideoExtract.
     */
    private boolean musicTypeMp3 = false;
    private boolean from3D = false;
    private boolean supportVideoExtract = true;//视频独立原声
    private String funcName = "";
    private boolean isSelectShortMusic;


    /**
     * The constructor is private, so builder() is the only way to get an instance.
     */
    private SelectMusicParams() {
    }

    public static SelectMusicParams builder() {
        return new SelectMusicParams();
    }

    /**
     * Shows a new dialog with the tag "selectMusic" and no callback, and does not return it, so
     * the caller keeps no handle to it.
     */
    public void start(FragmentManager fm) {
        new NewSelectAndCutMusicDlg().show(fm, "selectMusic", this);
    }

    /**
     * The callback is set before show so the dialog has it from the start. The dialog is returned
     * so the caller can keep it and dismiss it later. This uses the same "selectMusic" tag as
     * start.
     */
    public NewSelectAndCutMusicDlg getDlgForDismiss(FragmentManager fm,
            NewSelectAndCutMusicDlg.MusicCutCallback callback) {
        NewSelectAndCutMusicDlg newSelectAndCutMusicDlg = new NewSelectAndCutMusicDlg();
        newSelectAndCutMusicDlg.setSelectMusicCallbak(callback);
        newSelectAndCutMusicDlg.show(fm, "selectMusic", this);
        return newSelectAndCutMusicDlg;
    }


    public float getMusicVol() {
        return musicVol;
    }

    /**
     * Every setter returns this, so calls chain, for example
     * builder().setMusicVol(0.5f).setRecorderVol(1f).start(fm).
     */
    public SelectMusicParams setMusicVol(float musicVol) {
        this.musicVol = musicVol;
        return this;
    }

    public float getSelectMusicAfterOrgVol() {
        return selectMusicAfterOrgVol;
    }

    /**
     * The default here is 0, unlike the other music volumes.
     */
    public SelectMusicParams setSelectMusicAfterOrgVol(float selectMusicAfterOrgVol) {
        this.selectMusicAfterOrgVol = selectMusicAfterOrgVol;
        return this;
    }

    public float getSelectMusicAfterMusicVol() {
        return selectMusicAfterMusicVol;
    }

    public SelectMusicParams setSelectMusicAfterMusicVol(float selectMusicAfterMusicVol) {
        this.selectMusicAfterMusicVol = selectMusicAfterMusicVol;
        return this;
    }

    public float getRecorderVol() {
        return recorderVol;
    }

    public SelectMusicParams setRecorderVol(float recorderVol) {
        this.recorderVol = recorderVol;
        return this;
    }

    public float getOriginalVol1() {
        return originalVol1;
    }

    /**
     * The four originalVol setters are independent, so changing one leaves the other three at
     * their own values.
     */
    public SelectMusicParams setOriginalVol1(float originalVol1) {
        this.originalVol1 = originalVol1;
        return this;
    }

    public float getOriginalVol2() {
        return originalVol2;
    }

    public SelectMusicParams setOriginalVol2(float originalVol2) {
        this.originalVol2 = originalVol2;
        return this;
    }

    public float getOriginalVol3() {
        return originalVol3;
    }

    public SelectMusicParams setOriginalVol3(float originalVol3) {
        this.originalVol3 = originalVol3;
        return this;
    }

    public float getOriginalVol4() {
        return originalVol4;
    }

    public SelectMusicParams setOriginalVol4(float originalVol4) {
        this.originalVol4 = originalVol4;
        return this;
    }

    public boolean isSupperMusicVol() {
        return isSupperMusicVol;
    }

    /**
     * Setting a flag does not change the matching volume, and setting a volume does not change its
     * flag.
     */
    public SelectMusicParams setSupperMusicVol(boolean supperMusicVol) {
        isSupperMusicVol = supperMusicVol;
        return this;
    }

    public boolean isSupperRecorderVol() {
        return isSupperRecorderVol;
    }

    public SelectMusicParams setSupperRecorderVol(boolean supperRecorderVol) {
        isSupperRecorderVol = supperRecorderVol;
        return this;
    }

    public boolean isSupperOriginalVol1() {
        return isSupperOriginalVol1;
    }

    public SelectMusicParams setSupperOriginalVol1(boolean supperOriginalVol1) {
        isSupperOriginalVol1 = supperOriginalVol1;
        return this;
    }

    public boolean isSupperOriginalVol2() {
        return isSupperOriginalVol2;
    }

    public SelectMusicParams setSupperOriginalVol2(boolean supperOriginalVol2) {
        isSupperOriginalVol2 = supperOriginalVol2;
        return this;
    }

    public boolean isSupperOriginalVol3() {
        return isSupperOriginalVol3;
    }

    public SelectMusicParams setSupperOriginalVol3(boolean supperOriginalVol3) {
        isSupperOriginalVol3 = supperOriginalVol3;
        return this;
    }

    public boolean isSupperOriginalVol4() {
        return isSupperOriginalVol4;
    }

    public SelectMusicParams setSupperOriginalVol4(boolean supperOriginalVol4) {
        isSupperOriginalVol4 = supperOriginalVol4;
        return this;
    }

    public float getVideoBgVol() {
        return videoBgVol;
    }

    /**
     * The default is 0, so this stays silent unless it is raised.
     */
    public SelectMusicParams setVideoBgVol(float videoBgVol) {
        this.videoBgVol = videoBgVol;
        return this;
    }

    public boolean isSupperVideoBgVol() {
        return isSupperVideoBgVol;
    }

    public SelectMusicParams setSupperVideoBgVol(boolean supperVideoBgVol) {
        isSupperVideoBgVol = supperVideoBgVol;
        return this;
    }

    public boolean isMusicTypeMp3() {
        return musicTypeMp3;
    }

    public SelectMusicParams setMusicTypeMp3(boolean musicTypeMp3) {
        this.musicTypeMp3 = musicTypeMp3;
        return this;
    }

    public boolean getFrom3D() {
        return this.from3D;
    }

    /**
     * The setter is named setOpenFrom3D, but getFrom3D reads the same from3D field.
     */
    public SelectMusicParams setOpenFrom3D(boolean from3D) {
        this.from3D = from3D;
        return this;
    }

    public boolean isSupportVideoExtract() {
        return supportVideoExtract;
    }

    /**
     * This is the one flag that defaults to true, so callers pass false to turn it off.
     */
    public SelectMusicParams setSupportVideoExtract(boolean supportVideoExtract) {
        this.supportVideoExtract = supportVideoExtract;
        return this;
    }

    public String getFuncName() {
        return funcName;
    }

    /**
     * Passing null replaces the empty-string default, after which getFuncName returns null.
     */
    public SelectMusicParams setFuncName(String fname) {
        this.funcName = fname;
        return this;
    }

    public boolean isOnlyCutAudio() {
        return isOnlyCutAudio;
    }

    public SelectMusicParams setOnlyCutAudio(boolean onlyCutAudio) {
        isOnlyCutAudio = onlyCutAudio;
        return this;
    }

    public boolean isSelectShortMusic() {
        return isSelectShortMusic;
    }

    public SelectMusicParams setSelectShortMusic(boolean selectShortMusic) {
        isSelectShortMusic = selectShortMusic;
        return this;
    }

    public boolean isHighQuality() {
        return isHighQuality;
    }

    public SelectMusicParams setHighQuality(boolean highQuality) {
        isHighQuality = highQuality;
        return this;
    }

    public boolean isSkipCut() {
        return skipCut;
    }

    public SelectMusicParams setSkipCut(boolean skipCut) {
        this.skipCut = skipCut;
        return this;
    }

    public long getMaxCutMills() {
        return maxCutMills;
    }

    /**
     * The value is stored unchanged, for example setMaxCutMills(15000) makes getMaxCutMills return
     * 15000.
     */
    public SelectMusicParams setMaxCutMills(long maxCutMills) {
        this.maxCutMills = maxCutMills;
        return this;
    }

    public long getDefCutMills() {
        return defCutMills;
    }

    public SelectMusicParams setDefCutMills(long defCutMills) {
        this.defCutMills = defCutMills;
        return this;
    }

    public boolean isOpenOnlineMusicDirect() {
        return openOnlineMusicDirect;
    }

    /**
     * This defaults to false when not set.
     */
    public SelectMusicParams setOpenOnlineMusicDirect(boolean openOnlineMusicDirect) {
        this.openOnlineMusicDirect = openOnlineMusicDirect;
        return this;
    }

    public ShortMusic getMusic() {
        return music;
    }

    /**
     * Null is accepted, and getMusic returns whatever was set last.
     */
    public SelectMusicParams setMusic(ShortMusic music) {
        this.music = music;
        return this;
    }
}
