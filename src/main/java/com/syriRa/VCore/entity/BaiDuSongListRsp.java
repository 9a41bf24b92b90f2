/*
 * Serializable song-list reply: a public error_code string and a public list of BaiduSong entries.
 * Each entry holds an artist name, a song name, a songid and an encrypted_songid.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class BaiDuSongListRsp implements Serializable {

    public String error_code;
    /**
     * Null until assigned, so iterating it needs a null check first.
     */
    public List<BaiduSong> song;

    /**
     * Static nested and Serializable, so the outer object can be serialized together with its
     * list; a non-serializable entry would make that fail.
     */
    public static class BaiduSong implements Serializable {

        private String artistname;
        private String songid;
        private String songname;
        private String encrypted_songid;

        public String getArtistname() {
            return artistname;
        }

        public String getEncrypted_songid() {
            return encrypted_songid;
        }

        public String getSongid() {
            return songid;
        }

        public String getSongname() {
            return songname;
        }

        public void setArtistname(String artistname) {
            this.artistname = artistname;
        }

        public void setEncrypted_songid(String encrypted_songid) {
            this.encrypted_songid = encrypted_songid;
        }

        public void setSongid(String songid) {
            this.songid = songid;
        }

        public void setSongname(String songname) {
            this.songname = songname;
        }
    }
}
