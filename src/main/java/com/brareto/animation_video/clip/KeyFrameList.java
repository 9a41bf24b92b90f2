/*
 * Holds a duration and a list of named numeric key frame values. Both constructors make sure the
 * list is never null.
 */
package com.brareto.animation_video.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键帧列表。
 *
 * <p>保存一个时间值及其对应的关键帧数据。</p>
 */
public class KeyFrameList {

    /** 关键帧时长 */
    public long duration;

    /** 关键帧列表 */
    public List<KeyFrame> keyFrames;

    public KeyFrameList() {
        this.keyFrames = new ArrayList<>();
    }

    public KeyFrameList(long duration, List<KeyFrame> keyFrames) {
        this.duration = duration;
        this.keyFrames = keyFrames;
        // A list passed in is stored by reference, so later changes made by the caller show up
        // here. Only a null argument is replaced, with an empty mutable list.
        if  (this.keyFrames == null) {
            this.keyFrames = new ArrayList<>();
        }
    }

    /**
     * 关键帧数据。
     *
     * <p>存储单个关键帧的属性名称和数值。</p>
     */
    public static class KeyFrame {
        /** 属性名称 */
        public String name;

        /** 属性数值 */
        public double value;

        public KeyFrame(String name, double value) {
            this.name = name;
            this.value = value;
        }
    }

}
