package com.syriRa.VCore.activity.edit.widget.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Checks that the microphone can really be opened and read, which the permission answer alone does
 * not show on some phones.
 */
public class MicrophoneChecker {
    public static final int MIC_OK = 0;
    public static final int MIC_UNAVAILABLE = -1;

    /** MIC_OK when a short read from the microphone succeeds, MIC_UNAVAILABLE otherwise. */
    public int checkMicrophone() {
        int rate = 16000;
        int bufSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufSize <= 0) {
            return MIC_UNAVAILABLE;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return MIC_UNAVAILABLE;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return MIC_UNAVAILABLE;
            }
            short[] buffer = new short[bufSize];
            return record.read(buffer, 0, buffer.length) >= 0 ? MIC_OK : MIC_UNAVAILABLE;
        } catch (RuntimeException e) {
            return MIC_UNAVAILABLE;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }
}
