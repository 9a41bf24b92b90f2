/*
 * Mutable record for one chosen audio file: its name, its path and an int source code, each with a
 * getter and setter.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class SelectedAudio implements Serializable{
    private String audioAuthor;
    //文件名
    private String audioName;
    //文件地址
    private String audioPath;
    //音频来源
    private int audioFrom;

    public int getAudioFrom() {
        return audioFrom;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioFrom(int audioFrom) {
        this.audioFrom = audioFrom;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
