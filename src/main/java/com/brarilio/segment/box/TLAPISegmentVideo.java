/*
 * Runs one short video through the segmentation layers on a worker thread. Every processed frame
 * is cached as raw bytes in one file from TextUtils2.getCachePath, and an in-memory timestamp list
 * indexes that file. prepare validates the file and computes a size in multiples of 32, start
 * launches run, and getFrameAtTime and getFirstFrame read results back under the shared lock.
 * Progress and completion reach listeners through the handler inherited from
 * TLAPISegmentVideoFeedBack. getInstance cancels and waits for a running job before replacing the
 * static instance.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频抠图操作的对象.
 * 执行本类的 start()后，会在 原来的视频的基础上，抠取出内容.<br>
 *
 * @see OnProgressListener 在视频抠图的进行的过程中，对外界运行状态的 监听；
 * @see OnCompletedListener 抠图完成后的相关回调操作.
 */
public class TLAPISegmentVideo extends TLAPISegmentVideoFeedBack implements Runnable {


    /**
     * the video's size width-height
     */
    private int videoWidth, videoHeight;// 都是32的倍数.
    /**
     * SampleAssetTask that prepare starts when a cache file already exists; run joins it before
     * deleting that file.
     */
    Thread decodeThread;
    private String path, cachePath;
    protected BoxAssetInfo mediaSource;
    BoxAssetInfo mediaInfo;
    private static TLAPISegmentVideo instent = null;
    /**
     * Static, so it is shared by all instances; run sets it once the frame loop has ended
     * normally.
     */
    private static AtomicBoolean finishCompleted = new AtomicBoolean(false);
    private GlContext glContext;
    private final Object mSync = new Object();
    private volatile boolean mReady;
    private AtomicBoolean segmenting = new AtomicBoolean(false);
    private volatile boolean started;
    private MaskLayer decoder;
    private FrameReader mFrameReader;
    /**
     * Timestamp of the last decoded frame, -1 until run has decoded one; getFrameAtTime refuses
     * any request beyond it.
     */
    private long ptsUs = -1;
    /**
     * Default frame interval, replaced in prepare when the source reports a frame rate.
     */
    private long intervalUs = 40;
    private long videoDuration = 0;
    private byte[] bytes;
    private YuvFileWriter writer;
    private AtomicBoolean stop = new AtomicBoolean(false);
    /**
     * Copy of the first cached frame, filled once under lock for getFirstFrame.
     */
    private byte[] firstBlock;
    private boolean enableFirst;
    /**
     * Entry i describes the i-th frame written to the cache file, so list index and file position
     * match.
     */
    private List<CachedFrame> frameList = new ArrayList<>();//各个时间段的 img信息. 默认是 按时去排列的.
    /**
     * Guards frameList, firstBlock and the cache file between run and the reading methods.
     */
    private Object lock = new Object();
    /**
     * Number of frames written so far, kept equal to frameList.size() because both are reset
     * together in run.
     */
    private int count = 0;
    private boolean enableCache = true;
    /**
     * Becomes true once enough is cached: after the first frame when enableFirst is set, or past
     * 95% of the duration when caching all frames.
     */
    private AtomicBoolean cacheCompleted = new AtomicBoolean(false);

    private TLAPISegmentVideo(String path) {
        this.path = path;
    }

    /**
     * mReady is set before notify, so a waiter in getInstance still sees a signal that arrives
     * before it waits.
     */
    private void signal() {
        synchronized (mSync) {
            mReady = true;
            mSync.notify();
        }
    }

    /**
     * start instance
     *
     * @param path String
     * @return TLAPISegmentVideo
     */
    static public TLAPISegmentVideo getInstance(String path) {

        // A running job is cancelled and the caller blocks until its run signals. Each wait is
        // bounded at 10 seconds, but the loop keeps waiting until mReady is true.
        if (instent != null) {
            if (instent.isSegmenting()) {
                instent.mReady = false;
                instent.release();

                // 等待上一个处理结束.
                synchronized (instent.mSync) {
                    while (!instent.mReady) {
                        try {
                            instent.mSync.wait(10000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            instent = null;// 干掉原来的.
        }
        instent = new TLAPISegmentVideo(path);

        return instent;
    }

    /**
     * 全局静态方法.返回 转换的 对 时间长度限制.
     *
     * @return 返回最长的视频时间.
     */
    public static long getMaxSupportDurationUs() {
        return 30000000L;
    }

    /**
     * 取消 任务.
     */
    public void cancel() {
        // Ends the run loop at its next check and makes getFrameAtTime return false from then on.
        segmenting.set(false);
        stop.set(true);
        TLAPILog.d(getClass().getName() + " releasing...");

    }

    /**
     * 返回输入视频的 长度.
     *
     * @return 微秒
     */
    public long getDurationUs() {
        return videoDuration;
    }

    /**
     * Builds an ARGB bitmap of getWidth() by getHeight() from the saved first frame, or returns
     * null when none is cached yet.
     */
    public Bitmap getFirstFrame() {
        synchronized (lock) {
            if (firstBlock != null) {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(firstBlock));
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 获取指定 时间戳的帧. 微秒.
     *
     * @param dstFrameBuffer 装载帧的buffer
     * @param ptsUs          请求的时间. 微秒为单位
     * @return 是否成功.
     */
    public boolean getFrameAtTime(byte[] dstFrameBuffer, long ptsUs) {
        // Returns the first cached frame whose timestamp is at or after ptsUs. It is read from the
        // file at offset index times the buffer length, so dstFrameBuffer must be exactly one
        // frame long. With a 2048-byte row stride and height 512, frame 3 starts at 3145728.
        synchronized (lock) {
            if (stop.get()) {
                return false;
            }
            // Requests past the last decoded timestamp fail, even while decoding is still going
            // on.
            if (ptsUs > this.ptsUs || frameList.isEmpty()) {// 到末尾了.
                TLAPILog.e("get Frame at Time error.  ptsUs: " + ptsUs + " last decode:" + this.ptsUs);
                return false;
            }
            for (int i = 0; i < frameList.size(); i++) {
                if (frameList.get(i).timestamp >= ptsUs) {
                    int s = i * dstFrameBuffer.length;
                    synchronized (lock) {
                        ThreadUtils2.loadBytesNative(cachePath, dstFrameBuffer, s);
                    }

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * the height of the buffer
     *
     * @return height
     */
    public int getHeight() {
        return videoHeight;
    }


    /**
     * 获取当前 处理到的视频的 位置.
     *
     * @return 最后处理的 时间戳.
     */
    public long getLastDecodePtsUs() {
        return ptsUs;
    }

    /**
     * he width of the buffer
     *
     * @return width
     */
    public int getWidth() {

        // 每行字节数按 128 对齐后的宽度.
        int i = videoWidth << 2;
        // Example: width 100 is 400 bytes per row, padded to 512, so 128 pixels are reported;
        // width 512 is already 2048 bytes and stays 512.
        i += 127;
        i &= (~127);
        i = i / 4;
        return i;
    }

    /**
     * whether the cache the first frame.default false;
     *
     * @return whether only cache the first frame
     * @see #setCacheFirstFrame(boolean)
     */
    public boolean isCacheFirstFrame() {
        return enableFirst;
    }

    /**
     * Also true before start, since segmenting is set only inside run.
     */
    public boolean isFinish() {
        return !segmenting.get();
    }

    public boolean isSegmenting() {
        return segmenting.get();
    }

    public boolean prepare() {

        // Only mp4 or mov files with a video track and a duration of at most 30 seconds are
        // accepted; anything else is logged and gives false.
        mediaInfo = new BoxAssetInfo(path);

        String extension = ThreadUtils2.getFileExtension(path);
        boolean video = "mp4".equalsIgnoreCase(extension) || "mov".equalsIgnoreCase(extension);
        if (video && mediaInfo.prepare() && mediaInfo.hasVideo() && mediaInfo.getDurationUs() <= 30000000L) {
        } else {
            String str = "segment Video error. video must less then 30 seconds." + " info is :" + mediaInfo;
            TLAPILog.e(str);
            return false;
        }
        mediaSource = mediaInfo;
        // 准备获取视频 刷新时间戳.
        if (mediaSource.vFrameRate > 0) {
            intervalUs = mediaSource.getFrameIntervalUs();
        }

        videoDuration = mediaSource.getDurationUs();

        // 需要判断宽高.
        if (mediaSource.getWidth() * mediaSource.getHeight() > 518400) {
            // Sources over the pixel threshold are fitted inside 960x544, or 544x960 when not
            // landscape, keeping the aspect ratio.
            int w = mediaSource.getWidth();
            int h = mediaSource.getHeight();
            int tw = 960;
            int th = 544;
            if (w <= h) {
                tw = 544;
                th = 960;
            }
            // 这里要等比缩放.
            Vector2 ve = ThreadUtils2.fitSizeExact(mediaSource.getWidth(), mediaSource.getHeight(), tw, th);
            videoWidth = (int) ve.x;
            videoHeight = (int) ve.y;

            // 得到32的倍数.
            videoWidth /= 32;
            videoWidth <<= 5;
            videoHeight /= 32;
            videoHeight <<= 5;
        } else {
            videoWidth = mediaSource.getWidth();
            videoHeight = mediaSource.getHeight();
        }
        // 得到32的倍数.
        videoWidth /= 32;
        // Integer division followed by a shift of 5 rounds down to a multiple of 32, so 540
        // becomes 512, and any side below 32 becomes 0.
        videoWidth <<= 5;
        videoHeight /= 32;
        videoHeight <<= 5;

        TLAPILog.d("prepare size is :" + videoWidth + " x " + videoHeight);
        // 缓存文件存在时，启动后台任务处理.
        String assetFileName = "ten_line_segment.mp4";
        String path = TextUtils2.getCachePath(assetFileName);
        boolean exist = TextUtils2.fileExists(path);
        // The background task starts only when the cache file already exists, and at most once per
        // instance.
        if (exist && decodeThread == null) {
            decodeThread = new Thread(new SampleAssetTask(this));
            decodeThread.start();
        }
        return true;
    }

    @Override
    public void release() {
        cancel();
    }

    @Override
    public void run() {
        try {
            glContext = new GlContext();
            glContext.create(videoWidth, videoHeight);
            glContext.makeCurrent();
            // segmenting is set only once the GL context is current; cancel clears it to end the
            // loop below.
            segmenting.set(true);
            started = true;
            signal();
            LayerShader.gxo2(videoWidth, videoHeight);
            GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GlCompat.clearBuffers(GLES20.GL_COLOR_BUFFER_BIT);
            LayerShader.prepareLayers();
            decoder = new MaskLayer(mediaSource);
            decoder.setDisplaySize(videoWidth, videoHeight, videoWidth, videoHeight);
            decoder.drawLayer();
            decoder.setScaledValue(videoWidth, videoHeight);

            long lastUpdateTime = 0;
            boolean isFirst = true;
            frameList.clear();
            count = 0;

            int sb = 0;
            // Loops until cancelled or until ensureColorFilter reports true. When requestFrame
            // yields nothing, only the timestamp is refreshed and the thread sleeps 5 ms.
            while (segmenting.get() && !decoder.ensureColorFilter()) {
                if (decoder.requestFrame(isFirst)) {
                    LayerShader.gxo2(videoWidth, videoHeight);
                    LayerShader.layersOk(0, 0, 0, 0, 6);
                    long p = decoder.getCurrentTimeUs();
                    if (p >= 0) {
                        ptsUs = p;
                    }

                    // 每隔 60毫秒 更新一次.
                    if (ptsUs < lastUpdateTime + 60000 && ptsUs != 0 && !decoder.ensureColorFilter()) {
                        // Frames less than 60 ms after the last processed one are skipped unless
                        // the timestamp is 0 or the end is reached. After 120000, a frame at
                        // 160000 is skipped and one at 180000 is processed.
                        isFirst = false;
                        continue;
                    }
                    lastUpdateTime = ptsUs;
                    decoder.updateTransform();
                    // Progress stops being posted once caching counts as complete; the percent is
                    // 100*pts/duration, so 15000000 out of 30000000 gives 50.
                    if (!cacheCompleted.get()) {
                        postProgress(ptsUs, (int) (100 * ptsUs / videoDuration));
                    }

                    LayerShader.gxo2(videoWidth, videoHeight);
                    LayerShader.gxo1();
                    GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GlCompat.clearBuffers(GLES20.GL_COLOR_BUFFER_BIT);
                    decoder.pauseOutput();
                    decoder.rebuildRenderer();
                    decoder.resumeOutput();

                    LayerShader.clear();

                    // Set up on the first processed frame: the byte buffer is sized from the
                    // reader's row stride, and the background task is joined before the old cache
                    // file is deleted and a new writer opened.
                    if (mFrameReader == null) {
                        mFrameReader = new FrameReader(videoWidth, videoHeight);

                        bytes = new byte[mFrameReader.getRowStride() * videoHeight];
                        if (decodeThread != null) {
                            try {
                                decodeThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            decodeThread = null;
                        }
                        String assetFileName = "ten_line_segment.mp4";// 缓存到本地.
                        cachePath = TextUtils2.getCachePath(assetFileName);
                        TextUtils2.deleteFile(cachePath);
                        writer = new YuvFileWriter(cachePath);
                    }
                    // Each successful read adds one list entry and one file frame under lock,
                    // keeping list index and file order matched for getFrameAtTime.
                    if (mFrameReader.read(bytes)) {
                        synchronized (lock) {
                            if (firstBlock == null) {
                                firstBlock = new byte[mFrameReader.getRowStride() * videoHeight];
                                ThreadUtils2.safeArrayCopy(bytes, 0, firstBlock, 0, firstBlock.length);
                            }
                            CachedFrame i = new CachedFrame(this, ptsUs, count);
                            frameList.add(i);
                            count++;
                            writer.write(bytes);
                        }
                    }
                    // flushPendingLogs is called here only at the moment cacheCompleted first
                    // turns true.
                    if (!cacheCompleted.get()) {// check 进度.
                        if (enableFirst) {
                            cacheCompleted.set(true);
                            flushPendingLogs();
                        } else if (enableCache) {
                            // 处理到95%后，就不用再等待缓存了.
                            long endTime = (long) (videoDuration * 0.95f);
                            if (sb == 0) {
                                TLAPILog.d(" ratio is :" + 0.95 + " end Duration:" + endTime);
                                sb++;
                            }
                            // Example: a 20-second video counts as cached once pts passes 19000000
                            // us.
                            if (ptsUs > endTime) {
                                cacheCompleted.set(true);
                                flushPendingLogs();
                            }
                        }
                    }
                    isFirst = false;
                } else {
                    long p = decoder.getCurrentTimeUs();// 让进度变化.
                    if (p >= 0) {
                        ptsUs = p;
                    }
                    ThreadUtils2.sleepQuietly(5);
                }
            }
            // After the loop one more read is tried, and if it succeeds the frame is stored under
            // the last timestamp.
            if (mFrameReader != null && mFrameReader.read(bytes)) {//最后一帧.
                synchronized (lock) {
                    CachedFrame i = new CachedFrame(this, ptsUs, count);
                    frameList.add(i);
                    count++;
                    writer.write(bytes);
                }
            }
            decoder.getCurrentTimeUs();//最后一帧 时间戳
            LayerShader.release();
            decoder.release();
            if (writer != null) {
                writer.close();
                writer = null;
            }
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
            // Normal shutdown nulls writer and glContext after releasing them, so the finally
            // block finds nothing left to close.
            finishCompleted.set(true);

            segmenting.set(false);
            // If caching never counted as complete, flushPendingLogs is still called once here.
            if (!cacheCompleted.get()) {
                flushPendingLogs();
            }

            TLAPILog.d(getClass().getName() + " release...");
            ThreadUtils2.setBusy(false);
            signal();
        } catch (Exception e) {
            // On error the loop is abandoned; the finally block still closes the writer and
            // context, clears segmenting and signals waiters.
            TLAPILog.e("convert frame run is error!!!", e);
            e.printStackTrace();
            LayerShader.release();
            ThreadUtils2.sleepQuietly(20);
        } finally {
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                writer = null;
            }
            ThreadUtils2.setBusy(false);
            segmenting.set(false);
            signal();
        }
    }

    /**
     * 设置是否只缓存第一张图片
     *
     * <br/>
     * 通常情况下：我们图片类的应用可以设定为true。而视频类可以设定为false;<br>
     *
     * 默认情况下，会缓存下来所有的内容，供 {@link #getFrameAtTime(byte[], long)}然后播放等方法用.
     *
     * @param enableFirst boolean 如果为true，则表示 只需要缓存 输入帧的第一帧数据.
     */
    public void setCacheFirstFrame(boolean enableFirst) {
        // Turning first-frame mode on turns full caching off, and the reverse; either way the
        // completion flag is reset.
        this.enableFirst = enableFirst;
        this.enableCache = !enableFirst;
        cacheCompleted.set(false);
    }

    /**
     * 禁用掉缓存.
     *
     */
    public void setDisableCache() {
        // With both modes off, progress is posted for every processed frame and flushPendingLogs
        // runs only when run ends.
        this.enableCache = false;
        this.cacheCompleted.set(false);
        this.enableFirst = false;
    }

    /**
     * 设置在抠图完成后的回调事件.
     *
     * @param l OnCompletedListener 完成事件.
     */
    @Override
    public void setOnCompletedListener(OnCompletedListener l) {
        // Fires immediately on the calling thread when the first frame is already cached or a started
        // job is no longer segmenting. Otherwise the listener is stored for the handler.
        if (enableFirst && (frameList.size() > 0) && l != null) {
            l.onCompleted(null);
        } else if (l != null && (cacheCompleted.get() || (started && !segmenting.get()))) {
            // 如果已经完成缓存了，那么直接返回
            l.onCompleted(null);
        } else {
            super.setOnCompletedListener(l);
        }
    }

    /**
     * 开始抠图的 操作.
     * <p>
     * 在抠图完成后，可以调用{@link #getFrameAtTime(byte[], long)}得到转换后的图片帧.
     * <p>
     * 可通过设置
     * {@link #setOnCompletedListener(OnCompletedListener)}监听　抠图　操作执行完成；监听抠图process 的变化信息.
     * <p>
     * {@link #setOnProgressListener(OnProgressListener)}
     */
    public void start() {
        // Marks ThreadUtils2 busy before the thread starts, and run clears it on every exit path;
        // run relies on mediaSource and the size set by a successful prepare.
        ThreadUtils2.setBusy(true);
        finishCompleted.set(false);
        new Thread(this).start();
    }

}
