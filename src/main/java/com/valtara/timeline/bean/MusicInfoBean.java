/*
 * Holds one music clip's placement on a timeline: its in and out points relative to the clip
 * timeline, the trimmed range within the source audio, the shown length, volume, spectrum samples
 * and an optional crop area. Beans sort by in point through compareTo. clone gives each copy its
 * own AreaBean, so a copy's crop area can be edited without touching the original, while the name,
 * path and spectrum list stay shared references.
 */
package com.valtara.timeline.bean;

import java.util.List;

public class MusicInfoBean implements Comparable<MusicInfoBean>, Cloneable{
    /**
     * Starts at -1 and keeps that value until setIndex is called.
     */
    private int index = -1;
    private String name;
    private String filePath;
    private long inPoint;          //音乐入点,相对片段时间线
    private long showDuration;     //显示时间
    private long duration;         //音乐真实时间
    private long trimInPoint;      //trim入点
    private long trimOutPoint;     //trim出点
    private long outPoint;          //音乐出点,相对于片段的时间线
    /**
     * Defaults to 1f, so a bean whose volume is never set plays at its normal level.
     */
    private float volume = 1f;     //该音乐的音量
    private List<Float> spectrums; //音频的Spectrum表示数据

    /**
     * Holds only two longs, so the shallow copy from super.clone is already a full independent
     * copy.
     */
    public static class AreaBean implements Cloneable {
        private long areaInPoint;  //截取音乐的入点
        private long areaOutPoint; //截取音乐的出点

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public long getAreaInPoint() {
            return areaInPoint;
        }

        public long getAreaOutPoint() {
            return areaOutPoint;
        }

        public void setAreaInPoint(long areaInPoint) {
            this.areaInPoint = areaInPoint;
        }

        public void setAreaOutPoint(long areaOutPoint) {
            this.areaOutPoint = areaOutPoint;
        }
    }

    private AreaBean areaBean;               //音乐裁剪相关
    public AreaBean getAreaBean() {
        return areaBean;
    }

    public void setAreaBean(AreaBean areaBean) {
        this.areaBean = areaBean;
    }

    public long getDuration() {
        return duration;
    }

    public long getInPoint() {
        return inPoint;
    }

    //trim之后的音乐未必是全部显示
    public long getShowDuration(){ return showDuration;}

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long getTrimInPoint() {
        return trimInPoint;
    }

    /**
     * A stored 0 means no trim end was set, and the full duration is returned instead: duration
     * 5000 with trimOutPoint 0 reads as 5000.
     */
    public long getTrimOutPoint() {
        return 0 == trimOutPoint ? duration : trimOutPoint;
    }

    public float getVolume() {
        return volume;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setShowDuration(long showDuration){
        this.showDuration = showDuration;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public void setTrimInPoint(long trimInPoint) {
        this.trimInPoint = trimInPoint;
    }

    public void setTrimOutPoint(long trimOutPoint) {
        this.trimOutPoint = trimOutPoint;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Prints the raw trimOutPoint field rather than the getter, so an unset trim end shows as
        // 0 here where getTrimOutPoint would report the duration.
        return String.format("\n***" +
                "duration:%d\n***" +
                "showDuration:%d\n***" +
                "inPoint:%d\n***" +
                "outPoint:%d\n***" +
                "trimInPoint:%d\n***" +
                "trimOutPoint:%d\n", duration, showDuration, inPoint, outPoint, trimInPoint, trimOutPoint);
    }

    @Override
    public MusicInfoBean clone(){
        MusicInfoBean bean = null;
        try {
            bean = (MusicInfoBean) super.clone();
            if (bean.areaBean != null) {
                bean.areaBean = (AreaBean)bean.areaBean.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return bean;
    }

    @Override
    public int compareTo(MusicInfoBean musicInfoBean) {
        // Long.compare orders by in point ascending, so beans with equal in points compare as
        // equal whatever their other fields hold.
        return Long.compare(getInPoint(), musicInfoBean.getInPoint());
    }

    public void setSpectrums(List<Float> spectrums) {
        this.spectrums = spectrums;
    }

    public List<Float> getSpectrums() {
        return spectrums;
    }
}
