/*
 * Serializable record for one voice clip: a length in seconds, a file path, and a play flag that
 * starts false and is toggled by setPlay.
 */
package com.syriRa.VCore.activity.weChatMessage.bean;

import java.io.Serializable;

public class WeChatVoiceBean implements Serializable {
    private int seconds;
    private String filePath;
    private boolean play;

    public WeChatVoiceBean(int seconds, String filePath) {
        this.filePath = filePath;
        this.seconds = seconds;
    }



    /**
     * A null path comes back as "", so callers never receive null from this getter.
     */
    public String getFilePath() {
        return filePath == null ? "" :filePath;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isPlay() {
        return play;
    }



    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
