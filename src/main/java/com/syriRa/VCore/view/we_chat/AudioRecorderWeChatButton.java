package com.syriRa.VCore.view.we_chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.syriRa.VCore.core.DirectoryManager;

import java.io.IOException;

/**
 * Hold to record a voice message, release to finish: the listener gets the length in seconds and
 * the file.
 */
public class AudioRecorderWeChatButton extends AppCompatTextView {

    public interface AudioRecorderListener {
        void onStartAnimation();

        void onEndAnimation();

        void onFinish(int duration, String path);
    }

    private AudioRecorderListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    public AudioRecorderWeChatButton(Context context) {
        this(context, null);
    }

    public AudioRecorderWeChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioRecorderListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecording();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        path = DirectoryManager.getFileCachePathFor(".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onStartAnimation();
            }
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        if (listener != null) {
            listener.onEndAnimation();
            if (seconds > 0) {
                listener.onFinish(seconds, path);
            }
        }
    }
}
