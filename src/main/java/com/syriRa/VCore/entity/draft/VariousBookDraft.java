/*
 * Holds a draft made of one background (picture or video), a short music track, a background
 * matrix, a music volume and subtitle controllers, pulling media into a working directory as each
 * is set. Lombok generates getters for every field except dir, plus setters for musicVol and
 * bgMatrix. The other setters are written by hand so their paths go through copyFileOriginalName
 * into dir.
 */
package com.syriRa.VCore.entity.draft;

import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public class VariousBookDraft extends BaseDraft {
    @Getter(AccessLevel.NONE)
    private final String dir;
    @Setter
    public float musicVol = 1;
    public PicLayoutInfo picLayoutInfo;
    public VideoLayoutInfo videoLayoutInfo;
    @Setter
    public float[] bgMatrix;
    public ShortMusic shortMusic;
    public ArrayList<TextControllerInfo> textControllerInfos;

    public VariousBookDraft(String workingDir) {
        dir = workingDir;
    }

    public void setShortMusic(ShortMusic shortMusic) {
        // With a null or empty dir, each hand-written setter returns without storing anything, so
        // the field keeps its previous value. With a non-empty dir, a null argument throws
        // NullPointerException.
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        shortMusic.setUrl_music(copyFileOriginalName(dir, shortMusic.getUrl_music()));
        shortMusic.setCut_music(copyFileOriginalName(dir, shortMusic.getCut_music()));
        this.shortMusic = shortMusic;
    }

    public void setVideoLayoutInfo(VideoLayoutInfo videoLayoutInfo) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // Setting a video clears the picture, and setPicLayoutInfo does the reverse, so at most
        // one background is held.
        this.picLayoutInfo = null;
        videoLayoutInfo.setPath(copyFileOriginalName(dir, videoLayoutInfo.getPath()));
        this.videoLayoutInfo = videoLayoutInfo;
    }

    public void setPicLayoutInfo(PicLayoutInfo picLayoutInfo) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        this.videoLayoutInfo = null;
        picLayoutInfo.setPath(copyFileOriginalName(dir, picLayoutInfo.getPath()));
        this.picLayoutInfo = picLayoutInfo;
    }

    public void setTextControllerInfos(ArrayList<TextControllerInfo> infos) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        saveControllerInfos(dir, infos);
        this.textControllerInfos = infos;
    }
}
