/*
 * Plain serializable holder for one track entry in the music list response.
 */
package com.brareto.simple_music_selector.model;

import java.io.Serializable;

public class ResponseMusic implements Serializable {
    public long id;
    public String title;
    public String albumTitle;
    public String artistName;
    public String urlPic;
    public String urlMusic;
    public String urlLrc;
    public String tag;
    public String localFilePath;
}
