/*
 * Mutable, Serializable record of one music track: its id, display text, file and URL locations,
 * duration, trim range and a play flag. AudioPlayer opens filePath, seeks to trimIn and sets play
 * to false when playback stops.
 */
package com.valtara.timeline.bean;

import java.io.Serializable;

/**
 * A music track of the pickers: local (musicType 0) or from the server (1). Durations and trim
 * points are in microseconds.
 */
public class MusicInfo implements Serializable {
    private long m_id;
    private String title;
    private String artist;
    private String imagePath;
    private long duration;
    private long size;
    private String fileUrl;
    private String exoplayerPath;
    private int mimeType;
    private int musicType;
    /**
     * AudioPlayer divides trimIn by 1000 to seek in milliseconds, so 2,500,000 seeks to 2500.
     */
    private long trimIn;
    private long trimOut;
    /**
     * The path that AudioPlayer gives MediaPlayer as its data source.
     */
    private String filePath;
    private String urlMusic;
    private String urlPic;
    /**
     * AudioPlayer.stopPlay sets this to false, and stopPlay also runs when a track finishes.
     */
    private boolean play;

    /**
     * Every field then starts at 0, null or false.
     */
    public MusicInfo() {
    }

    /**
     * Sets only the id and title; every other field keeps its default.
     */
    public MusicInfo(long id, String title) {
        this.m_id = id;
        this.title = title;
    }

    public long getM_id() {
        return m_id;
    }

    public void setM_id(long m_id) {
        this.m_id = m_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getExoplayerPath() {
        return exoplayerPath;
    }

    public void setExoplayerPath(String exoplayerPath) {
        this.exoplayerPath = exoplayerPath;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrlMusic() {
        return urlMusic;
    }

    public void setUrlMusic(String urlMusic) {
        this.urlMusic = urlMusic;
    }

    public String getUrlPic() {
        return urlPic;
    }

    public void setUrlPic(String urlPic) {
        this.urlPic = urlPic;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

}
