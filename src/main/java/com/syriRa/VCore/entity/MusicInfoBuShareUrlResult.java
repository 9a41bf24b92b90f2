/*
 * A ResultJava response whose data field carries a nested MusicInfo with a music URL and a name.
 * getData returns null while no data has been set, so check it before reading the URL.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.ResultJava;

public class MusicInfoBuShareUrlResult extends ResultJava {

    private MusicInfo data;

    public MusicInfo getData() {
        return data;
    }

    public void setData(MusicInfo data) {
        this.data = data;
    }

    /**
     * A serializable pair of strings, musicUrl and name, with plain accessors and no checks.
     */
    public static class MusicInfo implements java.io.Serializable {
        private String musicUrl;
        private String name;

        public String getMusicUrl() {
            return musicUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
