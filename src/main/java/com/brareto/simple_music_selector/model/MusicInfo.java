/*
 * Holds one song; the id and title are fixed at construction and every other field is filled in
 * afterwards through its setter.
 */
package com.brareto.simple_music_selector.model;

/**
 * A song of the device's media store, as LocalMusicLoader2 reads it.
 */
public class MusicInfo {
    /**
     * Final, so a song's id and title cannot change after it is built.
     */
    private final long id;
    private final String title;
    private String imagePath;
    private long duration;
    private long size;
    private String artist;
    private String fileUrl;
    private String exoplayerPath;
    private int mimeType;
    private long trimIn;
    private long trimOut;
    private String filePath;

    /**
     * Only the id and title are required; the numeric fields stay 0 and the text fields stay null
     * until their setters run.
     */
    public MusicInfo(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Any value is stored as given, null included, and getArtist returns it unchanged.
     */
    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setExoplayerPath(String exoplayerPath) {
        this.exoplayerPath = exoplayerPath;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Null is accepted here, and getFilePath then returns null, so callers that open the file must
     * check for it first.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
