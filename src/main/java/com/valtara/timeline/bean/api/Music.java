/*
 * Holds one server track: a numeric id, title, artist name and the URLs of its audio and picture,
 * each with a getter and setter and no validation.
 */
package com.valtara.timeline.bean.api;

/**
 * A track of the server's music library.
 */
public class Music {
    /**
     * A long, unlike SoundTag's int id; 0 until set.
     */
    private long id;
    private String title;
    private String artistName;
    private String urlMusic;
    private String urlPic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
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

}
