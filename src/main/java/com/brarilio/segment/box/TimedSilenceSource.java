/*
 * Emits zero-filled 4096-byte PCM frames to the base class listeners, one per produce call, until
 * the frame timestamp passes the configured duration plus 30 ms.
 */
package com.brarilio.segment.box;

/**
 * 定时静音音频源
 * 在指定时长内生成静音帧数据
 * 继承 AudioSourceBase，通过 produce() 按采样率节奏推送静音PCM数据（0填充），
 * 采样率 44100 Hz，每帧按 1024 个采样点推进时间戳，时长达到预设值后停止
 */
public final class TimedSilenceSource extends AudioSourceBase {
    private byte[] silence = new byte[4096];  // 静音PCM帧缓冲（初始为0，即无声）
    private long durationUs;                   // 目标静音时长（微秒）

    protected TimedSilenceSource(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * 生成并推送一帧静音音频数据
     * 根据已推送帧数计算当前时间戳，
     * 当时间戳小于设定时长加30ms偏移时继续推送，否则停止
     */
    public final boolean produce() {
        // Shifting by 10 multiplies the frame index by 1024 samples at 44100 Hz. For example,
        // frame 43 gives 43 × 1024 × 1,000,000 / 44100, about 998458 µs.
        long ptsUs = (long)((this.sampleCount++ << 10) * 1000000.0 / 44100.0);
        if (ptsUs < this.durationUs + 30000L) {
            this.dispatch(this.silence, ptsUs);
            return true;
        } else {
            return false;
        }
    }
}
