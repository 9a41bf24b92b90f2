/*
 * Captures audio through AudioRecord on its own thread for an AudioRecorder. While the owner's
 * recording flag is set, it reads blocks of up to 2048 bytes, converts each one and queues it with
 * its capture time in owner.audioQueue for AudioProcessThread. Every read also bumps
 * owner.frameCount, which AudioRecorder.start polls to see that capture has begun.
 */
package com.brarilio.segment.box;

import android.media.AudioRecord;

import com.brarilio.segment.LayerShader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class AudioCaptureThread extends Thread {
    private int unusedCount = 0;
    private AudioRecorder owner;

    private AudioCaptureThread(AudioRecorder owner) {
        this.owner = owner;
    }

    AudioCaptureThread(AudioRecorder owner, byte a) {
        this(owner);
    }

    @Override
    public final void run() {
        // -19 is THREAD_PRIORITY_URGENT_AUDIO
        android.os.Process.setThreadPriority(-19);
        int minBufferSize = AudioRecord.getMinBufferSize(44100, 16, 2);
        // The buffer size passed to AudioRecord is the larger of the platform minimum and 6114
        // bytes, and the same size bounds the read length accepted below.
        if (minBufferSize <= 6114) {
            minBufferSize = 6114;
        }
        owner.audioRecord = new AudioRecord(1, 44100, 2, 2, minBufferSize);
        // startRecording is reached only if the recorder initialized; otherwise it is released and
        // the thread ends.
        if (owner.audioRecord.getState() == 0) {
            try {
                owner.audioRecord.release();
                owner.audioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(minBufferSize);
        owner.audioRecord.startRecording();
        while (owner.recording) {
            ((Buffer) byteBuffer).position(0).limit(0);
            int read = owner.audioRecord.read(byteBuffer.array(), 0, 2048);
            // Counted on every read, failed ones included, so AudioRecorder.start stops waiting as
            // soon as the first read returns.
            owner.frameCount += 1;
            owner.lastNanoTime = System.nanoTime();
            // A negative result is an error code from AudioRecord; such blocks are logged and
            // dropped.
            if (read < 0 || read >= minBufferSize) {
                TLAPILog.e("audioRecorder read data result lenth error");
            } else {
                ((Buffer) byteBuffer).limit(read);
                long currentTimeMillis = System.currentTimeMillis();
                // The output holds twice the bytes read: 2048 bytes read gives a 4096-byte array,
                // filled by LayerShader.gxo7.
                byte[] outputArray = new byte[(read << 1)];
                LayerShader.gxo7(outputArray, byteBuffer.array(), read);
                owner.audioQueue.add(new FrameSample(currentTimeMillis, outputArray));
            }
        }
        try {
            // Reached after stop clears owner.recording; AudioRecorder.stop joins this thread, so
            // the record is released before stop returns.
            if (owner.audioRecord != null) {
                owner.audioRecord.release();
                owner.audioRecord = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
