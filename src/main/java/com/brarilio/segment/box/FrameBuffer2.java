/*
 * Manages five FrameBuffer slots as a ring shared by a producer and a consumer, where a slot's
 * inUse flag marks it as filled. write claims the slot at writeIndex only if it is free, fills its
 * metadata and advances the index with wrap-around. canRead and peekReadable look at the slot at
 * readIndex, and advanceRead frees that slot and moves on. Every method synchronizes on the
 * instance, and after clear every query returns false or null.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.List;

/**
 * 帧缓冲环形队列，用于生产者消费者模式
 * 生产者调用write()写入缓冲区
 * 消费者调用advanceRead()推进读取位置
 */
public final class FrameBuffer2 {
    private List<FrameBuffer> frames = new ArrayList<>();  // 缓冲区数组
    private int writeIndex = 0;  // 写入索引
    private int readIndex = 0;   // 读取索引
    private int capacity = 5;    // 创建5个缓冲槽位
    private int pending = 0;     // 待处理数量

    public FrameBuffer2() {
        // 预分配固定数量的帧缓冲区
        for (int i = 0; i < capacity; i++) {
            byte[] buf = ThreadUtils2.allocateBytes(0);
            if (buf != null) {
                FrameBuffer fb = new FrameBuffer(i, buf);
                frames.add(fb);
            }
        }
    }

    /**
     * 检查是否可写
     */
    public final synchronized boolean canWrite() {
        if (writeIndex < capacity && frames != null && !frames.get(writeIndex).inUse.get()) {
            return true;
        }
        return false;
    }

    /**
     * 开始写入指定时间戳的帧数据
     * 标记当前缓冲区为正在使用状态
     */
    public final synchronized boolean beginWrite(long timestampUs) {
        // Marks the slot busy but leaves writeIndex where it is; the index moves only through
        // write.
        if (writeIndex < capacity && frames != null) {
            FrameBuffer fb = frames.get(writeIndex);
            if (!fb.inUse.get()) {
                fb.keyFrame = true;
                fb.ptsUs = timestampUs;
                fb.tag = String.valueOf(timestampUs);
                fb.index = 0;
                fb.setInUse(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 同步写入帧数据和时间戳
     * 将数据写入缓冲区并推进写入指针
     */
    public final synchronized boolean write(byte[] data, long timestampUs) {
        FrameBuffer fb;
        // A slot still in use makes write return false until advanceRead frees it, so at most five
        // frames wait at once and unread slots are not overwritten.
        if (writeIndex < capacity && frames != null && !(fb = frames.get(writeIndex)).inUse.get()) {
            // A zero-length array marks the slot as a non-key frame; non-empty or null data marks
            // it as a key frame.
            if (data != null && data.length == 0) {
                ThreadUtils2.safeArrayCopy(data, 0, fb.data, 0, 0);
                fb.keyFrame = false;
            } else {
                fb.keyFrame = true;
            }
            fb.ptsUs = timestampUs;
            fb.tag = String.valueOf(timestampUs);
            fb.index = 0;
            fb.setInUse(true);
            writeIndex++;
            if (writeIndex == capacity) {
                writeIndex = 0;  // 循环写入位置
            }
            return true;
        }
        return false;
    }

    /**
     * 检查是否有数据可读
     */
    public final synchronized boolean canRead() {
        if (readIndex < capacity && frames != null && frames.get(readIndex).inUse.get()) {
            return true;
        }
        return false;
    }

    /**
     * 查看当前可读取的帧
     */
    public final synchronized FrameBuffer peekReadable() {
        if (readIndex < capacity && frames != null && frames.get(readIndex).inUse.get()) {
            return frames.get(readIndex);
        }
        return null;
    }

    /**
     * 推进读取位置，释放当前帧
     */
    public final synchronized void advanceRead() {
        FrameBuffer fb;
        // Does nothing when the current slot is empty, so a call with no pending frame does not
        // skip ahead.
        if (readIndex < capacity && frames != null && (fb = frames.get(readIndex)).inUse.get()) {
            fb.setInUse(false);  // 标记为可用
            readIndex++;
            if (readIndex >= capacity) {
                readIndex = 0;  // 循环读取位置
            }
        }
    }

    /**
     * 清理资源
     */
    public final synchronized void clear() {
        if (frames != null) {
            frames.clear();
            frames = null;
        }
    }
}
