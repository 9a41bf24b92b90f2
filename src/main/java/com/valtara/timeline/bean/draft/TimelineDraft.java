/*
 * Acts as the root object of a saved draft, collecting one list per kind of timeline element
 * together with the dubbing and key models. Serializing it writes every list and every element, so
 * each list implementation and each element, including those in the untyped particle and sound
 * lists, must be Serializable at runtime or writing throws NotSerializableException. Getters
 * return, and setters store, the very list references given, so a caller that changes a returned
 * list changes the draft. Any field may be null; nothing here fills in empty lists.
 */
package com.valtara.timeline.bean.draft;

import com.valtara.timeline.bean.draft.TimelineDTO.DubbingModelBean;

import java.io.Serializable;
import java.util.List;

public class TimelineDraft implements Serializable {


    /**
     * 数据对象的顺序
     */
    private List<String> dataOrder;
    /**
     * DraftKeyModelBean is held directly, and like DubbingModelBean and the lists it must be
     * Serializable for the draft to be written.
     */
    private DraftKeyModelBean draftKeyModel;
    /**
     * 配音
     */
    private DubbingModelBean dubbingModel;
    /**
     * 视频编辑的
     */
    private List<EditDataArrayBean> editDataArray;
    /**
     * Music entries share the same rule as the other lists: the list is stored as passed and may
     * be null.
     */
    private List<MusicDataArrayBean> musicDataArray;
    /**
     * PIP
     */
    private List<PIPDataArrayBean> PIPDataArray;
    /**
     * 粒子
     */
    private List<?> particleDataArray;
    /**
     * 录音音效
     */
    private List<?> soundDataArray;
    /**
     * 贴纸
     */
    private List<StickerDataArrayBean> stickerDataArray;
    /**
     * 文字
     */
    private List<TextStickerDataArrayBean> textStickerDataArray;
    /**
     * 转场
     */
    private List<TransitionDataArrayBean> transitionDataArray;
    /**
     * 视频特效
     */
    private List<VideoFxDataArrayBean> videoFxDataArray;
    /**
     * 字幕
     */
    private List<CaptionDataArrayBean> captionDataArray;

    public List<CaptionDataArrayBean> getCaptionDataArray() {
        return captionDataArray;
    }

    /**
     * Stored as given; nothing in this class checks its strings against which lists are present or
     * how long they are.
     */
    public List<String> getDataOrder() {
        return dataOrder;
    }

    public DraftKeyModelBean getDraftKeyModel() {
        return draftKeyModel;
    }

    public DubbingModelBean getDubbingModel() {
        return dubbingModel;
    }

    public List<EditDataArrayBean> getEditDataArray() {
        return editDataArray;
    }

    public List<MusicDataArrayBean> getMusicDataArray() {
        return musicDataArray;
    }

    public List<PIPDataArrayBean> getPIPDataArray() {
        return PIPDataArray;
    }

    /**
     * Typed List<?>, so callers read elements only as Object and can add nothing but null through
     * this reference; the setter accepts a list of any element type.
     */
    public List<?> getParticleDataArray() {
        return particleDataArray;
    }

    /**
     * Same wildcard typing as the particle list, so element type checks are left to the callers
     * that read it.
     */
    public List<?> getSoundDataArray() {
        return soundDataArray;
    }

    public List<StickerDataArrayBean> getStickerDataArray() {
        return stickerDataArray;
    }

    public List<TextStickerDataArrayBean> getTextStickerDataArray() {
        return textStickerDataArray;
    }

    public List<TransitionDataArrayBean> getTransitionDataArray() {
        return transitionDataArray;
    }

    public List<VideoFxDataArrayBean> getVideoFxDataArray() {
        return videoFxDataArray;
    }

    public void setCaptionDataArray(List<CaptionDataArrayBean> captionDataArray) {
        this.captionDataArray = captionDataArray;
    }

    public void setDataOrder(List<String> dataOrder) {
        this.dataOrder = dataOrder;
    }

    public void setDraftKeyModel(DraftKeyModelBean draftKeyModel) {
        this.draftKeyModel = draftKeyModel;
    }

    public void setDubbingModel(DubbingModelBean dubbingModel) {
        this.dubbingModel = dubbingModel;
    }

    public void setEditDataArray(List<EditDataArrayBean> editDataArray) {
        this.editDataArray = editDataArray;
    }

    public void setMusicDataArray(List<MusicDataArrayBean> musicDataArray) {
        this.musicDataArray = musicDataArray;
    }

    public void setPIPDataArray(List<PIPDataArrayBean> PIPDataArray) {
        this.PIPDataArray = PIPDataArray;
    }

    public void setParticleDataArray(List<?> particleDataArray) {
        this.particleDataArray = particleDataArray;
    }

    public void setSoundDataArray(List<?> soundDataArray) {
        this.soundDataArray = soundDataArray;
    }

    public void setStickerDataArray(List<StickerDataArrayBean> stickerDataArray) {
        this.stickerDataArray = stickerDataArray;
    }

    public void setTextStickerDataArray(List<TextStickerDataArrayBean> textStickerDataArray) {
        this.textStickerDataArray = textStickerDataArray;
    }

    public void setTransitionDataArray(List<TransitionDataArrayBean> transitionDataArray) {
        this.transitionDataArray = transitionDataArray;
    }

    public void setVideoFxDataArray(List<VideoFxDataArrayBean> videoFxDataArray) {
        this.videoFxDataArray = videoFxDataArray;
    }
}
