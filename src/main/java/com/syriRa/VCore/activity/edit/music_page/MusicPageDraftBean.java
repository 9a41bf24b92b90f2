/*
 * Serializable draft of a music-page edit: the song, duration, output width, background and its
 * blur, transition, progress, save time, text stickers, a nine-float matrix and the music volume.
 * The fields are package-private, so classes in this package read and write them directly.
 */
package com.syriRa.VCore.activity.edit.music_page;

import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicPageDraftBean implements Serializable {

    ShortMusic music;
    /*时长*/
    long duration;
    /*视频最终分辨率*/
    int videoWidth = 720;
    /*背景图片/视频/主题*/
    String bgPhoto;
    String bgVideo;
    String bgTheme;
    /*背景模糊*/
    float blur;
    /*转场*/
    CoverTransitions transition;
    int progress;
    long saveTimeMs;
    /*文字贴纸*/
    ArrayList<TextControllerInfo> infoList;

    float[] matrix = new float[9];


    /*背景音乐音量*/
    float musicVolume;
}
