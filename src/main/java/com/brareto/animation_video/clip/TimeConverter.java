package com.brareto.animation_video.clip;

import com.brareto.utils_standard.util.AppInfoUtils;

/**
 * 缩放时间转换器实现类。
 *
 * <p>TimeMap 的实现，根据缩放级别在帧数与时间（毫秒）之间进行转换。</p>
 */
public class TimeConverter implements com.brareto.animation_video.task.TimeConverter {

    /** 屏幕比例，启动时读取一次 */
    public static final double DEFAULT_RATIO = AppInfoUtils.getScreenRatio();

    /** 缩放级别 */
    private float ratio = 1f;

    /**
     * 帧数转时间（毫秒）。
     *
     * @param frame 帧数
     * @return 时间（毫秒）
     */
    @Override
    public long toTime(int frame) {
        // time = frame × 13000 / DEFAULT_RATIO / ratio, truncated; with DEFAULT_RATIO 2 and ratio
        // 1, frame 10 gives 65000. Truncation can make a round trip come back one frame short.
        return (long) (frame * (13000.0 / DEFAULT_RATIO) / ratio);
    }

    /**
     * 时间转帧数。
     *
     * @param timestamp 时间（毫秒）
     * @return 帧数
     */
    @Override
    public int toFrame(long timestamp) {
        // This is the inverse of toTime: 65000 × 2 / 13000 × 1 gives frame 10.
        return (int) (timestamp * (DEFAULT_RATIO / 13000.0) * ratio);
    }

}
