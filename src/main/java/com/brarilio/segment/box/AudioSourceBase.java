/*
 * Holds the state shared by audio sources: a 4096-byte zero buffer, a volume value, a running
 * frame counter and a list of FrameListener2 receivers. Subclasses register receivers with
 * addListener and then call dispatch for each frame. dispatch hands the same array and timestamp
 * to every listener in registration order while holding listenerLock. reset only zeroes the frame
 * counter, which subclasses use to derive timestamps.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频源基类
 * 定义音频采集和分发的基础框架：
 * 1. 维护零填充静音缓冲区（4096字节，初始值全0）
 * 2. 支持音量调节
 * 3. 支持帧监听器注册和PTS帧分发
 */
public abstract class AudioSourceBase {
    private byte[] zeroBuffer = new byte[4096];  // 静音填充缓冲区（全0字节）
    protected float volume = 1.0f;                // 当前音频音量
    private boolean active = false;               // 源是否激活
    protected Object volumeLock = new Object();    // 音量修改锁
    int sampleCount = 0;                           // 累计帧数
    private Object listenerLock = new Object();    // 监听器列表保护锁
    private boolean paused = false;               // 暂停标记
    private List<FrameListener2> listeners = new ArrayList<>();

    /**
     * 构造时初始化静音缓冲区，4096字节的0填充
     */
    public AudioSourceBase() {
        this.sampleCount = 0;
        for (int i = 0; i < 4096; i++) {
            this.zeroBuffer[i] = 0;
        }
    }

    protected void reset() {
        this.sampleCount = 0;
    }

    /**
     * 设置当前音频源的音量
     */
    public final void setVolume(float v) {
        // Negative values and the current value are ignored, so the lock is taken only on a real
        // change.
        if (v != this.volume && v >= 0.0f) {
            synchronized (volumeLock) {
                this.volume = v;
            }
        }
    }

    /**
     * 添加音频帧监听器
     */
    protected final synchronized void addListener(FrameListener2 l) {
        synchronized (listenerLock) {
            listeners.add(l);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 向所有监听器分发音频帧
     */
    protected final synchronized void dispatch(byte[] frame, long ptsUs) {
        synchronized (listenerLock) {
            for (FrameListener2 l : listeners) {
                l.onFrame(frame, ptsUs);
            }
        }
    }
}
