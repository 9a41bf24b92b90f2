/*
 * Plain data bean naming a scene animation type by id and type string, with a list of factor
 * entries. Each entry holds an animation duration, a full duration and a factor type string.
 */
package com.android.anima.model;

import java.util.List;

public class AVSceneAniTypeBean {
	/**
	 * Null until setFactor is called, because no default list is created.
	 */
	private List<SceneAniFactorBean> factor;
	private int id;
	private String SceneAniType;
	
	
	public List<SceneAniFactorBean> getFactor() {
		return factor;
	}
	
	public int getId() {
		return id;
	}
	
	public String getSceneAniType() {
		return SceneAniType;
	}
	
	public void setFactor(List<SceneAniFactorBean> factor) {
		this.factor = factor;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setSceneAniType(String sceneAniType) {
		SceneAniType = sceneAniType;
	}
	
	/**
	 * Static nested class, so entries can be created without an outer bean.
	 */
	public static class SceneAniFactorBean {
		private float aniDuration;
		private float fullDuration;
		private String SceneFactorType;

		public float getAniDuration() {
			return aniDuration;
		}

		public float getFullDuration() {
			return fullDuration;
		}

		public String getSceneFactorType() {
			return SceneFactorType;
		}

		public void setAniDuration(float aniDuration) {
			this.aniDuration = aniDuration;
		}

		public void setFullDuration(float fullDuration) {
			this.fullDuration = fullDuration;
		}

		public void setSceneFactorType(String sceneFactorType) {
			SceneFactorType = sceneFactorType;
		}
	}
}
