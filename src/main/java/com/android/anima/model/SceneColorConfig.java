/*
 * Holds four lists of scene settings: full scene configs, scene animation types, transition
 * animation types and art scenes. Each getter returns the stored list itself, so changes made
 * through it alter this object. Every list is null until its setter runs.
 */
package com.android.anima.model;

import java.util.List;

public class SceneColorConfig {
    /**
     * Entries are SceneTransConfig objects, whose copy methods merge in values from the animation
     * and transition type beans.
     */
    private List<SceneTransConfig> AVSceneFullList;
    private List<AVSceneAniTypeBean> AVSceneAniType;
    private List<AVSceneTransiteAniTypeBean> AVSceneTransiteAniType;
    private List<AVArtSceneBean> AVArtSceneList;

    public List<AVArtSceneBean> getAVArtSceneList() {
        return AVArtSceneList;
    }

    public List<AVSceneAniTypeBean> getAVSceneAniType() {
        return AVSceneAniType;
    }

    public List<SceneTransConfig> getAVSceneFullList() {
        return AVSceneFullList;
    }

    public List<AVSceneTransiteAniTypeBean> getAVSceneTransiteAniType() {
        return AVSceneTransiteAniType;
    }

    public void setAVArtSceneList(List<AVArtSceneBean> AVArtSceneList) {
        this.AVArtSceneList = AVArtSceneList;
    }

    public void setAVSceneAniType(List<AVSceneAniTypeBean> AVSceneAniType) {
        this.AVSceneAniType = AVSceneAniType;
    }

    public void setAVSceneFullList(List<SceneTransConfig> AVSceneFullList) {
        this.AVSceneFullList = AVSceneFullList;
    }

    public void setAVSceneTransiteAniType(List<AVSceneTransiteAniTypeBean> AVSceneTransiteAniType) {
        this.AVSceneTransiteAniType = AVSceneTransiteAniType;
    }
}
