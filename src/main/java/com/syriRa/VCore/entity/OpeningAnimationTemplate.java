/*
 * Holds settings for one opening animation: an id, an on/off flag for full-video animation, the
 * AniSpeed type shared with OpeningAnimation, and a merge path.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class OpeningAnimationTemplate implements Serializable {

    private String id;
    /**
     * The flag defaults to false, and speed and mergePath stay null until their setters run.
     */
    private boolean isEnableFullVideoAni;
    private OpeningAnimation.AniSpeed speed;
    private String mergePath;//合成路径

    public String getId() {
        return id;
    }

    public String getMergePath() {
        return mergePath;
    }

    public OpeningAnimation.AniSpeed getSpeed() {
        return speed;
    }

    public boolean isEnableFullVideoAni() {
        return isEnableFullVideoAni;
    }


    public void setEnableFullVideoAni(boolean enableFullVideoAni) {
        isEnableFullVideoAni = enableFullVideoAni;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMergePath(String mergePath) {
        this.mergePath = mergePath;
    }

    public void setSpeed(OpeningAnimation.AniSpeed speed) {
        this.speed = speed;
    }

}
