/*
 * Plain data bean for one scene's filter settings, with an id and three string fields; the
 * has-filter flag is text, not a boolean, and nothing here parses or checks it.
 */
package com.android.anima.model;

public class AVArtSceneBean {
	
	private int id;
	private String isHasArt;// 是否有滤镜
	private String ArtAniType;//滤镜动画
	private String ArtFactorType;//滤镜种类
	
	public String getArtAniType() {
		return ArtAniType;
	}
	
	public String getArtFactorType() {
		return ArtFactorType;
	}
	
	public int getId() {
		return id;
	}
	
	public String getIsHasArt() {
		return isHasArt;
	}
	
	public void setArtAniType(String artAniType) {
		ArtAniType = artAniType;
	}
	
	public void setArtFactorType(String artFactorType) {
		ArtFactorType = artFactorType;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsHasArt(String isHasArt) {
		this.isHasArt = isHasArt;
	}
	
}
