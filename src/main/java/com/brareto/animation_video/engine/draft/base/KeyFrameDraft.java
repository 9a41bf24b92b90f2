/*
 * A keyframe at one time value with a list of named double properties.
 */
package com.brareto.animation_video.engine.draft.base;

import java.util.List;

public class KeyFrameDraft {
    public long time;
    public List<KeyFramePropertyDraft> propertyList;

    public static class KeyFramePropertyDraft {
        /**
         * The no-argument form leaves name null and value 0 until assigned.
         */
        public KeyFramePropertyDraft() {
        }

        public KeyFramePropertyDraft(String n, double v) {
            name = n;
            value = v;
        }

        public String name;
        public double value;
    }
}
