/*
 * Holds one share URL string, set once by the constructor.
 */
package com.syriRa.VCore.entity;

public class MusicShareUrl {

    private final String shareUrl;

    public MusicShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
