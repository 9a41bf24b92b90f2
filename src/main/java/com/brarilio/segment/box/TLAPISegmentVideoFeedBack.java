/*
 * Lets the segmentation jobs report to callers. Progress and completion are posted as messages to
 * a FeedBackHandler on the creating thread's Looper, or on the main Looper when that thread has
 * none. postProgress also keeps the latest timestamp and percent in fields. Listeners are plain
 * fields assigned by the setters.
 */
package com.brarilio.segment.box;

import android.os.Looper;
import android.os.Message;

/**
 * 在线段视频的使用过程中，给调用者反馈 运行的状态的内容，比如 抠图过程中的 进行的 百分比.
 */
public class TLAPISegmentVideoFeedBack extends TLAPIObject {

    private String tag11;
    OnProgressListener progressListener;
    OnCompletedListener completedListener;
    long progressPtsUs;
    int progressPercent;
    private FeedBackHandler eventHandler;

    public TLAPISegmentVideoFeedBack() {
        Looper looper;
        // Without either Looper no handler exists, and every post only logs a warning.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new FeedBackHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new FeedBackHandler(this, this, looper);
        } else {
            eventHandler = null;
            TLAPILog.e("Unable to obtain the thread Looper, may not be able to send listener;");
        }
    }

    protected final void flushPendingLogs() {
        this.tag11 = null;// 相当于 是 调用过了.
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(311);
            eventHandler.sendMessage(m);
        } else {
            TLAPILog.w(" event handler is null. send message error.");
        }

    }

    /**
     * 发消息给事件
     *
     * @param ptsUs   当前的视频的时间戳.
     * @param percent 0-100 的代表 百分比.
     */
    protected final void postProgress(long ptsUs, int percent) {
        this.progressPtsUs = ptsUs;
        this.progressPercent = percent;
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(310);
            // Only the percent travels in the message; the timestamp stays in progressPtsUs.
            m.arg1 = percent;
            eventHandler.sendMessage(m);
        } else {
            TLAPILog.w(" event handler is null. send message error.");
        }
    }

    @Override
    public void release() {
    }

    /**
     * 设置 抠图操作完成后的事件
     *
     * @param l OnCompletedListener 完成事件
     */
    public void setOnCompletedListener(OnCompletedListener l) {
        this.completedListener = l;
    }

    /**
     * 设置 抠图过程中的 进度监听事件
     *
     * @param l OnProgressListener 回调事件
     * @see OnProgressListener
     */
    public void setOnProgressListener(OnProgressListener l) {
        this.progressListener = l;
    }

}
