/*
 * Holds settings for processing a music track: a period in seconds and a minimum volume, both
 * fixed at construction, plus the source path and the processed path.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import java.io.Serializable;

public class MusicInfo3D implements Serializable {
    private String srcPath;
    private final float periodS;
    private final float minVol;
    private String dstPath;//处理过的音乐路径

    /**
     * Leaves both paths null, and since the class has no setters they stay null for this object.
     */
    public MusicInfo3D(float periodS, float minVol) {
        super();

        this.periodS = periodS;
        this.minVol = minVol;
    }

    public String getDstPath() {
        return dstPath;
    }

    public float getMinVol() {
        return minVol;
    }

    public float getPeriodS() {
        return periodS;
    }


    public String getSrcPath() {
        return srcPath;
    }

    public MusicInfo3D(String path, float periodS, float minVol) {
        this.srcPath = path;
        this.periodS = periodS;
        this.minVol = minVol;
    }


    /**
     * The only constructor that sets dstPath.
     */
    public MusicInfo3D(String path, float periodS, float minVol, String dstPath) {
        this.srcPath = path;
        this.periodS = periodS;
        this.minVol = minVol;
        this.dstPath = dstPath;
    }

}
