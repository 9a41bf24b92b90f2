package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;

/**
 * 视频特效封装
 *
 * @param <T> 分别是TimelineVideoFx {@link com.meicam.sdk.NvsTimelineVideoFx}、
 *            TrackVideoFx {@link com.meicam.sdk.NvsTrackVideoFx}、
 *            VideoFx {@link com.meicam.sdk.NvsVideoFx}
 */
public interface VideoFx<T extends NvsFx> {

    /**
     * 自定义特效
     */
    int FX_TYPE_CUSTOM = 2;
    /**
     * 内置特效
     */
    int FX_TYPE_BUILTIN = 0;
    /**
     * 打包特效
     */
    int FX_TYPE_PACKAGE = 1;

    /**
     * 得到特效对象
     */
    T getFx();

    /**
     * 得到特效类型
     */
    int getFxType();

    /**
     * 设置特效类型
     */
    VideoFx<?> setFxType(int i);


    /**
     * 改变特效入点
     */
    VideoFx<?> changeInPoint(long newPoint);

    /**
     * 改变特效出点
     */
    VideoFx<?> changeOutPoint(long newPoint);

    /**
     * 添加特效到宿主上
     */
    VideoFx<?> addFxToHost(int index, String templatePath);

    /**
     * 获取bool变量
     */
    boolean getBooleanVal(String varName);

    /**
     * 得到颜色变量
     */
    NvsColor getColorVal(String name);

    /**
     * 获取滤镜浓度
     */
    float getFilterIntensity();

    /**
     * 获取Float变量
     */
    double getFloatVal(String key);

    /**
     * 获取指定时间的Float变量值
     */
    double getFloatValAtTime(String s, long timestamp);

    /**
     * 获取字符串变量
     */
    String getStringVal(String name);

    /**
     * 删除所有关键帧
     */
    VideoFx<?> removeAllKeyFrame(String name);

    /**
     * 删除特效
     */
    VideoFx<?> removeFromHost();

    /**
     * 移除指定关键帧
     */
    VideoFx<?> removeKeyFrame(String name, long timestamp);

    /**
     * 设置特效bool类型变量
     */
    VideoFx<?> setBooleanVal(String varName, boolean newVal);

    /**
     * 设置特效颜色变量值
     */
    VideoFx<?> setColorVal(String key, NvsColor color);

    /**
     * 设置滤镜浓度
     */
    VideoFx<?> setFilterIntensity(float f);

    /**
     * 设置Float变量
     */
    VideoFx<?> setFloatVal(String key, double value);

    /**
     * 更新指定特效指定帧的值
     */
    VideoFx<?> setFloatValAtTime(String name, double value, long timestamp);

    /**
     * 绘图之后是否忽略背景
     */
    VideoFx<?> setIgnoreBackground(boolean ignor);

    /**
     * 指定作用区域
     */
    VideoFx<?> setRegion(float[] region);

    /**
     * 是否区域性绘制
     */
    VideoFx<?> setRegional(boolean regional);

    /**
     * 特效针对指定区域羽化计算
     */
    VideoFx<?> setRegionalFeatherWidth(int width);

    /**
     * 设置字符串变量
     */
    VideoFx<?> setStringVal(String key, String value);
}
