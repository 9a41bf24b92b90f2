/*
 * Plain data bean naming a transition animation type and its list of factor entries. Each entry
 * has a transition duration, a transition animation duration and a factor type string.
 */
package com.android.anima.model;

import java.util.List;

public class AVSceneTransiteAniTypeBean {
	/**
	 * Null until setFactor is called, because no default list is created.
	 */
	private List<SceneTransFactorBean> factor;
	private String TransiteAniType;
	
    public List<SceneTransFactorBean> getFactor() {
        return factor;
    }

    public String getTransiteAniType() {
        return TransiteAniType;
    }

    public void setFactor(List<SceneTransFactorBean> factor) {
        this.factor = factor;
    }

    public void setTransiteAniType(String transiteAniType) {
        TransiteAniType = transiteAniType;
    }

    /**
     * Static nested class, so entries can be created without an outer bean.
     */
    public static class SceneTransFactorBean {
        private float TransiteAniDuration;
        private float TransiteDuration;
        private String TransiteFactorType;

		public float getTransiteAniDuration() {
			return TransiteAniDuration;
        }

        public float getTransiteDuration() {
            return TransiteDuration;
        }

        public String getTransiteFactorType() {
            return TransiteFactorType;
        }

        public void setTransiteAniDuration(float transiteAniDuration) {
            TransiteAniDuration = transiteAniDuration;
        }

        /**
         * The parameter is an int widened into the float field, unlike setTransiteAniDuration,
         * which takes a float.
         */
        public void setTransiteDuration(int transiteDuration) {
            TransiteDuration = transiteDuration;
        }

        public void setTransiteFactorType(String transiteFactorType) {
            TransiteFactorType = transiteFactorType;
        }
    }
}
