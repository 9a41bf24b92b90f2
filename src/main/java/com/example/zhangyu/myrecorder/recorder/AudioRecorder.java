/*
 * Records microphone audio to AMR files in app storage through one shared instance. start creates
 * a new file under files/recorder, then prepares and starts a MediaRecorder. It then sets the
 * recording flag and starts a countdown timer for the given length; when the timer finishes it
 * stops recording and calls back. stop can also be called early; it cancels the timer and releases
 * the recorder. audioPath keeps the last file's path after stop.
 */
package com.example.zhangyu.myrecorder.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.example.zhangyu.myrecorder.util.TickCountDownTimer;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private TickCountDownTimer timer;
    private MediaRecorder mediaRecorder;
    private boolean recording = false;
    private String audioPath;
    public static AudioRecorder getInstance(){
        return InstanceHolder.instance;
    }
    public String getAudioPath() {
        return audioPath;
    }
    /**
     * Divides the peak amplitude by 32768, the 16-bit sample range, to give roughly 0 to 1; for
     * example 16384 gives 0.5. When not recording or on error, it returns 0.1.
     */
    public float getAmplitude() {
        try {
            if (recording)
                return mediaRecorder.getMaxAmplitude() / 32768f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.1f;
    }
    public boolean isRecording(){
        return recording;
    }
    /**
     * Clears the flag first so isRecording is false at once; the finally block releases the
     * recorder even if MediaRecorder.stop throws, and that exception still reaches the caller.
     */
    public  void stop(){
        recording = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * time is in milliseconds. recording stays false until prepare and start succeed.
     */
    public void start( Context context, long time,RecordCallback callback) {
        try {
            recording = false;
            // A millisecond timestamp gives each call a new file, so earlier recordings are not
            // overwritten.
            String fileDate = "recorder_" + System.currentTimeMillis() + ".amr";
           String filePath = context.getFilesDir() + "/recorder";
            File localFilePath = new File(filePath);
            if (!localFilePath.exists()) {
                localFilePath.mkdirs();
            }
            audioPath = new File(filePath, fileDate).getAbsolutePath();
            mediaRecorder=new MediaRecorder();
            mediaRecorder.setOutputFile(audioPath);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // On failure the recorder is released and the error rethrown. An IOException is caught
            // and printed below, and a RuntimeException reaches the caller; in both cases
            // recording stays false.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IOException | RuntimeException e) {
                mediaRecorder.release();
                mediaRecorder = null;
                throw e;
            }
            recording = true;
            Log.e("MyMediaRecorder", "isPrepared");
            timer = new TickCountDownTimer(time, 100,
                    0, new TickCountDownTimer.TickListener() {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Stops before the callback so isRecording is already false when onFinished
                    // runs.
                    stop();
                    callback.onFinished();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private  AudioRecorder() {
    }
    private static class InstanceHolder {
        private static final AudioRecorder instance = new AudioRecorder();

    }
    public interface RecordCallback{
        void onFinished();
    }
}
