/*
 * Records 16 kHz mono audio from the microphone into a raw .pcm file, then converts that file to
 * .wav. Start creates the AudioRecord and launches two workers. RecordTask reads samples, keeps
 * every rateX-th sample in inBuf and queues little-endian byte chunks in writeData. WriteRunnable
 * drains that queue into the .pcm file. Stop sets isPause and clears isRecording, which ends
 * reading; the task then clears isWriting, so the writer empties the queue, closes the file and
 * converts it. cutAudio trims the .pcm file on disk and sets isCut, so the writer reopens onto the
 * trimmed file before its next write.
 */
package com.valtara.timeline.widget.recordProgress;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyAudioRecord {
    private final static String TAG = "MyAudioRecord";
    public final static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private final static int FREQUENCY = 16000;
    private final static int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    private final static int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord audioRecord;
    private ArrayList<Short> inBuf = new ArrayList<Short>();
    private ArrayList<byte[]> writeData = new ArrayList<byte[]>();// 保存写入到文件的数据
    /**
     * The caller's methods set these flags and the background loops read them, so they are
     * volatile. isRecording only ends the outer read loop, and isPause ends the inner one.
     */
    public volatile boolean isRecording = false;
    private volatile boolean isWriting = false;
    public int rateX = 30;// 控制数据量的大小，值越大，数据量越少
    int recBufSize;// 录音最小buffer大小
    private String savePcmPath;
    private String saveWavPath;
    private int readSize;
    private Map<Integer, Float> markMap = new HashMap<>();
    private volatile boolean isPause = false;
    private File cutFile;
    private boolean isCut = false;

    public void Start(String fileNameURI, String filePath) {
        // This value sizes the AudioRecord buffer and also the task's short array and each read.
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY,
                CHANNELCONGIFIGURATION, AUDIOENCODING);
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY,
                CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);

        isRecording = true;
        isWriting = true;
        if (!new File(filePath).exists()) {
            new File(filePath).mkdirs();
        }
        // filePath is joined to the name with no separator, so it must end with one: "/rec/" + "a"
        // gives "/rec/a.pcm". Both paths are set before the writer starts, because the writer
        // opens savePcmPath at once.
        savePcmPath = filePath + fileNameURI + ".pcm";
        saveWavPath = filePath + fileNameURI + ".wav";
        new Thread(new WriteRunnable()).start();// 开启录制数据写入文件的线程
        new RecordTask(audioRecord, recBufSize).execute();// 开启异步任务录制音频数据

    }

    // 停止录音
    public void Stop() {
        isRecording = false;
        // The inner read loop only tests isPause, so clearing isRecording alone would keep
        // reading.
        isPause = true;
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Reads from the AudioRecord on a background thread and turns each read into a thinned copy
     * and a queued byte chunk.
     */
    class RecordTask extends AsyncTask<Object, Object, Object> {
        private int recBufSize;
        private AudioRecord audioRecord;

        public RecordTask(AudioRecord audioRecord, int recBufSize) {
            this.audioRecord = audioRecord;
            this.recBufSize = recBufSize;
            // inBuf starts empty for each recording.
            inBuf.clear();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                short[] sData = new short[recBufSize];
                audioRecord.startRecording();
                while (isRecording) {
                    // While paused but still recording, the outer loop keeps spinning without
                    // reading until reStart clears isPause.
                    while (!isPause) {
                        readSize = audioRecord.read(sData, 0, recBufSize);// 实现录音功能
                        synchronized (inBuf) {
                            // With readSize 640 and rateX 30, indices 0, 30, … 630 are kept, which
                            // is 22 samples.
                            for (int i = 0; i < readSize; i += rateX) {
                                inBuf.add(sData[i]);
                            }
                        }
                        this.publishProgress();
                        switch (readSize) {
                            case AudioRecord.ERROR_INVALID_OPERATION:
                                break;
                            default:
                                // Other negative error codes are skipped too, while a count of
                                // zero queues an empty array.
                                if (readSize < 0) {
                                    break;
                                }
                                synchronized (writeData) {
                                    byte[] buffer = new byte[readSize * 2];
                                    for (int i = 0; i < readSize; i++) {
                                        byte[] temp = getBytes(sData[i]);// short类型转为byte类型
                                        buffer[i * 2] = temp[0];
                                        buffer[i * 2 + 1] = temp[1];
                                    }
                                    writeData.add(buffer);// 将录制的音频数据保存到数组中
                                }
                        }
                    }
                }
                // This runs only after both loops end, and it lets the writer finish once the
                // queue is drained.
                isWriting = false;// 停止录音的时候isWriting被设置为false
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(TAG, t.getMessage());
            }
            return null;
        }

        /**
         * short -> byte[]
         */
        public byte[] getBytes(short s) {
            byte[] buf = new byte[2];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (s & 0x00ff);
                s >>= 8;
            }
            return buf;
        }
    }

    /**
     * Consumes writeData on its own thread, appending each chunk to the output file in queue
     * order.
     */
    class WriteRunnable implements Runnable {

        @Override
        public void run() {
            try {
                FileOutputStream fos = null;
                try {
                    File file = new File(savePcmPath);
                    if (file.exists()) {
                        file.delete();
                    }

                    fos = new FileOutputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
                while (true) {
                    //明白什么时候停止线程
                    if (isWriting == false && writeData.size() <= 0) {
                        break;
                    }
                    byte[] wdata = null;
                    synchronized (writeData) {
                        if (writeData.size() > 0) {
                            // It takes the oldest chunk first, so the bytes reach the file in
                            // recording order.
                            wdata = writeData.get(0);
                            writeData.remove(0);
                        }
                    }
                    try {
                        if (wdata != null) {
                            // After cutAudio, the old stream still points at the deleted original
                            // file. The trimmed file is read into memory first, because opening a
                            // FileOutputStream on it truncates it. The data is then written back,
                            // so new chunks follow the kept range.
                            if (isCut) {
                                File file = new File(savePcmPath);
                                InputStream in = new FileInputStream(file);
                                byte[] data = new byte[(int) file.length()];
                                in.read(data);
                                in.close();
                                FileOutputStream out = new FileOutputStream(cutFile);
                                fos.close();
                                fos = out;
                                out.write(data);
                                isCut = false;
                            }
                            fos.write(wdata);
                            fos.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
                // The stream is closed only after the queue is drained, so the conversion sees the
                // complete .pcm file.
                fos.close();// 关闭写入流
                // 将pcm合成wav音频
                new Pcm2Wav().convertAudioFiles(savePcmPath, saveWavPath);
            } catch (Throwable t) {
                Log.e(TAG, t.getMessage());
            }
        }

    }

    /**
     * The key is the map's current size, so marks get keys 0, 1, 2… until clearMarkPosition. The
     * value is the int field start widened to float.
     */
    public void addCurrentPostion() {
        markMap.put(markMap.size(), (float) start);
    }

    public void clear() {
        inBuf.clear();
    }

    public void clearMarkPosition() {
        markMap.clear();
    }

    private int start;

    /**
     * 音频裁剪
     */
    public void cutAudio(float startTime, float endTime) {
        // Times are in seconds, and audioRecord must still exist (between Start and Stop) because
        // its rate and channel count are read. Equal times still proceed.
        if (startTime > endTime) {
            return;
        }

        String filePath = savePcmPath;
        int sampleRate = audioRecord.getSampleRate();
        int channels = audioRecord.getChannelCount();
        int bitPerSamples = 16;
        String tmpFilePath = filePath + ".temp";
        RandomAccessFile rFile = null;
        RandomAccessFile wFile = null;
        try {
            rFile = new RandomAccessFile(filePath, "rw");
            wFile = new RandomAccessFile(tmpFilePath, "rw");
            int startPos = 0;
            if (startTime != 0) {
                startPos = getPositionFromWave(startTime, sampleRate,
                        channels, bitPerSamples);
            }
            // For 1.5 s to 2.25 s at 16000 Hz mono 16-bit, the positions are 48000 and 72000
            // bytes, so cutSize is 24000.
            int endPos = getPositionFromWave(endTime, sampleRate, channels,
                    bitPerSamples);
            int cutSize = endPos - startPos;
            rFile.seek(startPos);
            copyData(rFile, wFile, cutSize);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (rFile != null) {
                try {
                    rFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (wFile != null) {
                try {
                    wFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The original file is deleted and the temp file renamed to its path. isCut is set last,
        // so the writer switches only once the trimmed file is in place.
        new File(filePath).delete();
        cutFile = new File(filePath);
        new File(tmpFilePath).renameTo(cutFile);
        isCut = true;
    }

    /**
     * WAVE文件里取一点
     */
    private static int getPositionFromWave(float time, int sampleRate,
                                           int channels, int bitPerSamples) {
        // fps is bytes per frame, and the return rounds down to a multiple of it to stay on a
        // sample boundary: for 0.0001 s, 3.2 becomes 3 and then 2.
        int fps = bitPerSamples / 8 * channels;
        int index = (int) (time * sampleRate * channels * (bitPerSamples / 8));
        return index / fps * fps;
    }

    /**
     * 复制RandomAccessFile数据
     */
    private static void copyData(RandomAccessFile src, RandomAccessFile dst,
                                 int copySize) {
        // This copies in 2 KB reads and shrinks the buffer to what remains, so the total equals
        // copySize unless EOF comes first. With 5000, reads give 2048, 4096, then 904. One chunk
        // is still copied when copySize is zero or less.
        int size = 2 * 1024;
        byte[] buffer = new byte[size];
        int num = 0;
        int len = 0;
        try {
            while ((num = src.read(buffer)) != -1) {
                dst.write(buffer, 0, num);
                len += num;
                int remaining = copySize - len;
                if (remaining <= 0) {
                    break;
                }
                if (remaining < buffer.length) {
                    buffer = new byte[remaining];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reading stops; the AudioRecord is not stopped and the writer keeps draining.
     */
    public void pause() {
        isPause = true;
    }

    /**
     * Reading resumes into the same .pcm file.
     */
    public void reStart() {
        isPause = false;
    }
}
