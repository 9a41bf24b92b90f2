/*
 * Attaches the sink to the chain's tail, opens the encoder on wavPath, and calls produce on the
 * head until it returns false or working is cleared. It then resets and drops all segments,
 * releases the encoder, deletes the file if stopped early, and sets finished under the writer's
 * lock.
 */
package com.brarilio.segment.box;

/**
 * 写文件线程：驱动音频源产生数据并写入编码器，结束后清理并通知等待者。
 */
final class WavWriteTask implements Runnable {
    private PcmToWavWriter owner;

    WavWriteTask(PcmToWavWriter object) {
        owner = object;
    }

    @Override
    public final void run() {
        owner.working.set(true);
        owner.tailSegment.addListener(owner.sink);
        owner.encoder.open(owner.wavPath);
        while ((owner.working.get()) && (owner.headSegment.produce())) ;

        for (AudioSourceBase audioSourceBase : owner.segments) {
            audioSourceBase.reset();
        }
        owner.segments.clear();
        if (owner.encoder != null) {
            owner.encoder.release();
            owner.encoder = null;
        }
        // 被强制释放时删除未写完的文件
        if (!owner.working.get()) {
            FileUtils.deleteFile(owner.wavPath);
            owner.wavPath = null;
        }
        owner.working.set(false);
        owner.worker = null;
        synchronized (owner.lock) {
            owner.finished = true;
            owner.lock.notify();
        }
    }
}
