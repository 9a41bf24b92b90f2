/*
 * Decodes a video's frames on a background thread and keeps them for lookup by timestamp. The
 * first ten frames go into preallocated RGBA buffers of width*height*4 bytes, and each later frame
 * is written to its own temporary file. start launches run and decodeLoop, which decode ten
 * frames, mark the cache ready and notify waitLock, then keep decoding until stop, the native end
 * check or a repeated timestamp ends the loop. getFrame, under cacheLock, picks the memory or disk
 * store by comparing the requested time with each store's last timestamp, then returns the frame
 * whose interval contains it.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解码帧缓存：前 10 帧保存在内存中，其余帧写入临时文件
 */
public final class FrameCache
        implements Runnable {

    private AtomicBoolean running = new AtomicBoolean(false); //解码线程当前是否在运行
    private AtomicBoolean ready = new AtomicBoolean(false); //缓存中是否有数据
    /**
     * Set once the decoder reads the same positive timestamp three times in a row, or once the
     * loop ends; start clears it.
     */
    private AtomicBoolean finished;

    private ArrayList<DataChunk> memFrames;//缓存在内存中的数据
    List<DataChunk> diskFrames;//缓存在文件中的数据

    private long lastFrameTimeUs = 0L;//上一次的时间戳
    /**
     * Timestamps of the newest frame in each store; getFrame uses them as the upper bounds that
     * choose which store to search.
     */
    private long lastMemFrameTimeUs;
    private long lastDiskFrameTimeUs;

    /**
     * Guards memFrames, memFrameCount and diskFrames between the decoder thread and getFrame
     * callers.
     */
    Object cacheLock;

    /**
     * Scratch buffer each decoded frame lands in before it is copied to a slot or written to a
     * file; only the decoder thread fills it.
     */
    private byte[] frameBuffer;
    private int repeatCount;
    private long decodedTimeUs;

    private String outputPath;
    private String inputPath;

    private int frameWidth;
    private int frameHeight;

    private int memFrameCount;
    private long frameDurationUs;
    private boolean stopped;

    private final Object waitLock;
    /**
     * prepared is set and waitLock notified after the first ten frames, again when decoding ends,
     * and when decoding throws.
     */
    private volatile boolean prepared;


    public FrameCache(String inputPath, String outputPath, int width, int height, long frameDurationUs) {
        this.decodedTimeUs = 0L;
        this.finished = new AtomicBoolean(false);
        this.memFrames = new ArrayList<>();
        this.diskFrames = new ArrayList<>();
        this.cacheLock = new Object();
        this.stopped = false;
        this.waitLock = new Object();
        this.prepared = false;
        this.lastFrameTimeUs = 0L;
        this.repeatCount = 0;
        this.frameWidth = width;
        this.frameHeight = height;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.running.set(false);
        this.frameDurationUs = frameDurationUs;

        for (int i = 0; i < 10; ++i) {
            // Multiplication binds tighter than <<, so each buffer holds (h*w)*4 bytes. At
            // 1280x720 that is 3,686,400 bytes, or 36,864,000 for all ten.
            this.memFrames.add(new DataChunk(ByteBuffer.allocate(this.frameHeight * this.frameWidth << 2)));
        }

        this.memFrameCount = 0;
    }

    private void decodeFrame(long inputID, long outputID) {
        // readFrame fills frameBuffer and returns the frame's timestamp in microseconds; a
        // negative value means nothing is stored.
        long frameTimeUs = FrameExtractor.readFrame(inputID, outputID, this.frameBuffer);

        if (frameTimeUs >= 0L) {
            synchronized (cacheLock) {
                // Memory slots fill in decode order. Once all ten are used, each further frame
                // goes to a new temp file, and DataChunk.length holds its timestamp.
                if (this.memFrameCount < 10 && this.memFrames != null) {
                    DataChunk chunk = this.memFrames.get(this.memFrameCount);
                    chunk.length = frameTimeUs;
                    ThreadUtils2.safeArrayCopy(this.frameBuffer, 0, chunk.buffer.array(), 0, this.frameWidth * this.frameHeight << 2);
                    this.memFrameCount++;
                    this.lastMemFrameTimeUs = frameTimeUs;
                } else {
                    String name = TextUtils2.createTempPath();
                    ThreadUtils2.writeBytesNative(name, this.frameBuffer);
                    this.diskFrames.add(new DataChunk(name, frameTimeUs));
                    this.lastDiskFrameTimeUs = frameTimeUs;
                }
            }
        }
        //判断当前帧时间戳与上一次帧时间戳是否相等相等的话并且大于0的话，已经是读到最后一帧了，退出解码过程
        if (frameTimeUs > 0L && frameTimeUs == this.lastFrameTimeUs) {
            // Example: reads at 40000, 40000, 40000 take repeatCount to 1 and then 2, which sets
            // finished; a zero or different timestamp resets the count.
            ++this.repeatCount;
            if (this.repeatCount >= 2) {
                this.finished.set(true);
            }
        } else {
            this.repeatCount = 0;
            this.lastFrameTimeUs = frameTimeUs;
        }
    }


    private static boolean readFile(String path, byte[] bytes) {
        // Returns false when the file is missing or the read throws, and true after a single read
        // into bytes.
        if (TextUtils2.fileExists(path)) {
            try {
                //获取指定路径保存的帧数据
                try (InputStream inptStm = new BufferedInputStream(new FileInputStream(path))) {
                    inptStm.read(bytes);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 解码线程主体
     */
    private void decodeLoop()
            throws Exception {
        //打开视频文件、缓存文件的句柄
        long f_p_1 = LayerShader.fox1(inputPath);
        // Both the video and the cache output are opened through LayerShader and are closed in the
        // finally block even if decoding throws.
        long f_p_2 = LayerShader.fox1(outputPath);
        try {
            this.frameBuffer = new byte[this.frameWidth * this.frameHeight << 2];
            // The first ten decode calls run without checking running or the end state, so the
            // memory slots fill before prepared is signalled.
            int maxCount = 10;
            //先解码10帧
            for (int j = 0; j < maxCount; ++j) {
                this.decodeFrame(f_p_1, f_p_2);
                this.ready.set(true);
            }
            synchronized (waitLock) {
                prepared = true;
                waitLock.notify();
            }

            // Decoding then continues until stop clears running, fox4 returns true for the input
            // handle, or a repeated timestamp sets finished.
            while ((running.get()) && (!LayerShader.fox4(f_p_1)) && (!finished.get())) {
                decodeFrame(f_p_1, f_p_2);
            }
        } finally {
            LayerShader.fox3(f_p_1);
            LayerShader.fox3(f_p_2);
        }
        //解码完所有帧
        finished.set(true);
        // If stop already ran, the disk frames are handed to the flush task here, after both
        // handles are closed.
        if (!running.get()) {
            this.flushToDisk();
        }
        this.running.set(false);
        //解码完成，准备完毕
        synchronized (this.waitLock) {
            this.prepared = true;
            this.waitLock.notify();
        }
    }

    //在线程池中处理文件缓存的帧
    private void flushToDisk() {
        // Runs only when disk frames exist, and passes this cache to a FlushTask on the shared
        // pool.
        if (this.diskFrames != null && !this.diskFrames.isEmpty()) {
            ThreadPoolManager.getInstance().execute(new FlushTask(this));
        }
    }

    /**
     * 启动解码线程
     */
    public void start() {

        // Ignored while a decoder thread is running; otherwise clears finished and starts a new
        // thread on run.
        if (!this.running.get()) {
            this.running.set(true);
            this.finished.set(false);
            (new Thread(this)).start();
        }

    }

    //根据时间戳获取缓存的帧数据
    public boolean getFrame(long timeUs, byte[] frame) {
        // Times up to lastMemFrameTimeUs are searched in memory, times up to lastDiskFrameTimeUs
        // on disk, and later times are logged and return false. Example: with slots at 40000 and
        // 80000, a request for 50000 falls between them and copies the 40000 frame.
        synchronized (this.cacheLock) {
            if (timeUs <= this.lastMemFrameTimeUs) {
                for (int i = 0; i < this.memFrames.size() - 1; ++i) {
                    DataChunk f1 = this.memFrames.get(i);
                    DataChunk f2 = this.memFrames.get(i + 1);
                    //时间戳正好相同
                    if (timeUs == f1.length) {
                        ThreadUtils2.safeArrayCopy(f1.buffer.array(), 0, frame, 0, this.frameWidth * this.frameHeight << 2);
                        return true;
                    }
                    //返回指定时间片段的画面
                    if (timeUs > f1.length && timeUs < f2.length) {
                        ThreadUtils2.safeArrayCopy(f1.buffer.array(), 0, frame, 0, this.frameWidth * this.frameHeight << 2);
                        return true;
                    }
                    //显示指定帧的画面
                    if (timeUs == f2.length) {
                        ThreadUtils2.safeArrayCopy(f2.buffer.array(), 0, frame, 0, this.frameWidth * this.frameHeight << 2);
                        return true;
                    }
                }
            }
            //根据指定位置返回文件缓存中的帧。
            else if (timeUs <= this.lastDiskFrameTimeUs) {
                // A time at or before the first disk frame's timestamp returns that frame.
                DataChunk f = this.diskFrames.get(0);
                if (timeUs <= f.length) {
                    return readFile(f.name, frame);
                }

                for (int i = 0; i < this.diskFrames.size() - 1; ++i) {
                    DataChunk f1 = this.diskFrames.get(i);
                    DataChunk f2 = this.diskFrames.get(i + 1);
                    if (timeUs == f1.length) {
                        return readFile(f1.name, frame);
                    }

                    if (timeUs > f1.length && timeUs < f2.length) {
                        return readFile(f1.name, frame);
                    }

                    if (timeUs == f2.length) {
                        return readFile(f2.name, frame);
                    }
                }
            } else {
                TLAPILog.w("MV CACHE  get frame out of exist. timeUs :" + timeUs + " end finish is :" + this.lastFrameTimeUs);
            }
            return false;
        }
    }

    /**
     * 缓存中是否已有数据
     */
    public boolean isReady() {
        return this.ready.get();
    }
    //停止解码线程
    public void stop() {
        // When no decoder is running the disk frames are flushed now; otherwise decodeLoop flushes
        // after its loop sees running cleared.
        if (!this.running.get()) {
            this.flushToDisk();
        }
        this.running.set(false);
    }
    @Override
    protected void finalize()
            throws Throwable {
        super.finalize();
        this.stop();
        this.flushToDisk();
    }

    //解码线程的主体过程。
    @Override
    public void run() {
        // An exception clears running and still sets prepared with a notify, so a thread waiting
        // on waitLock is not left blocked.
        try {
            this.decodeLoop();
        } catch (Exception e) {
            e.printStackTrace();
            this.running.set(false);
            synchronized (this.waitLock) {
                this.prepared = true;
                this.waitLock.notify();
            }
        }

    }
}
