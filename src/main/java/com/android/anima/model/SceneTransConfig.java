/*
 * Scene settings: an id, type and factor strings for the scene, art and transition parts, and the
 * four durations held by SceneDurations. The full copy fills an instance from another. The two
 * factor-bean copies then override just the scene part or just the transition part, so a base
 * config can be combined with chosen factors.
 */
package com.android.anima.model;

import com.android.anima.scene.SceneDurations;

public class SceneTransConfig extends SceneDurations{
    public SceneTransConfig(float fullDuration, float aniDuration, float transiteDuration, float transiteAniDuration) {
        super(fullDuration, aniDuration, transiteDuration, transiteAniDuration);
    }

    /**
     * All four durations start at 0 until copy or the setters fill them.
     */
    public SceneTransConfig() {
        super(0,0,0,0);
    }
    private int id;
    private String SceneAniType;
    private String SceneFactorType;
    private String isHasArt;
    private String ArtAniType;
    private String ArtFactorType;
    private String TransiteAniType;
    private String TransiteFactorType;
    /**
     * Overwrites all eight own fields and all four inherited durations, so values set earlier are
     * lost; apply the factor copies after this one.
     */
    public void copy(SceneTransConfig sceneFullBean){
        id=sceneFullBean.getId();
        SceneAniType=sceneFullBean.getSceneAniType();
        SceneFactorType=sceneFullBean.getSceneFactorType();
        isHasArt=sceneFullBean.getIsHasArt();
        ArtAniType=sceneFullBean.getArtAniType();
        ArtFactorType =sceneFullBean.getArtFactorType();
        TransiteAniType=sceneFullBean.getTransiteAniType();
        TransiteFactorType=sceneFullBean.getTransiteFactorType();
        fullDuration=sceneFullBean.getFullDuration();
        aniDuration=sceneFullBean.getAniDuration();
        TransiteDuration=sceneFullBean.getTransiteDuration();
        TransiteAniDuration=sceneFullBean.getTransiteAniDuration();
    }

    /**
     * Overwrites only the scene factor type and the full and animation durations; transition
     * values and the id stay as they were.
     */
    public void copy(AVSceneAniTypeBean.SceneAniFactorBean factorBean){
        SceneFactorType =factorBean.getSceneFactorType();
        aniDuration=factorBean.getAniDuration();
        fullDuration=factorBean.getFullDuration();
    }
    /**
     * Overwrites only the transition factor type and both transition durations, leaving the scene
     * values untouched.
     */
    public void copy(AVSceneTransiteAniTypeBean.SceneTransFactorBean factorBean){
        TransiteFactorType=factorBean.getTransiteFactorType();
        TransiteAniDuration=factorBean.getTransiteAniDuration();
        TransiteDuration=factorBean.getTransiteDuration();
    }
    public int getId() {
        return id;
    }

    public String getSceneAniType() {
        return SceneAniType;
    }

    public String getSceneFactorType() {
        return SceneFactorType;
    }

    /**
     * The duration getters and setters here read and write the fields inherited from
     * SceneDurations directly.
     */
    @Override
    public float getAniDuration() {
        return aniDuration;
    }

    public String getArtAniType() {
        return ArtAniType;
    }

    /**
     * This getter and the two transition string getters turn null into an empty string; the other
     * string getters can return null.
     */
    public String getArtFactorType() {

        return ArtFactorType ==null?"": ArtFactorType;
    }

    @Override
    public float getTransiteAniDuration() {
        return TransiteAniDuration;
    }

    public String getTransiteAniType() {
        return TransiteAniType==null?"":TransiteAniType;
    }

    @Override
    public float getTransiteDuration() {
        return TransiteDuration;

    }

    public String getTransiteFactorType() {
        return TransiteFactorType==null?"":TransiteFactorType;
    }

    @Override
    public float getFullDuration() {
        return fullDuration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSceneAniType(String sceneAniType) {
        SceneAniType = sceneAniType;
    }

    public void setSceneFactorType(String sceneFactorType) {
        SceneFactorType = sceneFactorType;
    }

    @Override
    public void setAniDuration(float aniDuration) {
        this.aniDuration = aniDuration;
    }

    public void setArtAniType(String artAniType) {
        ArtAniType = artAniType;
    }

    public void setArtFactorType(String artFactorType) {
        ArtFactorType = artFactorType;
    }

    @Override
    public void setTransiteAniDuration(float transiteAniDuration) {
        TransiteAniDuration = transiteAniDuration;
    }

    public void setTransiteAniType(String transiteAniType) {
        TransiteAniType = transiteAniType;
    }

    @Override
    public void setTransiteDuration(float transiteDuration) {
        TransiteDuration = transiteDuration;
    }

    public void setTransiteFactorType(String transiteFactorType) {
        TransiteFactorType = transiteFactorType;
    }

    @Override
    public void setFullDuration(float fullDuration) {
        this.fullDuration = fullDuration;
    }

    /**
     * The art flag is kept as a string, not a boolean, and is returned as stored, null included.
     */
    public String getIsHasArt() {
        return isHasArt;
    }

    public void setIsHasArt(String isHasArt) {
        this.isHasArt = isHasArt;
    }

}
