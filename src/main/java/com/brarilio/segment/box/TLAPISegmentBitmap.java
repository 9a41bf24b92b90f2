/*
 * Decodes one image file and may rotate or downscale it. A new thread with its own GL context
 * draws it through the segmentation layers and hands the read-back bitmap to the listener. start
 * launches run and blocks in _lock_wait until run has made its context current or has failed. run
 * then ends with another _awake, which stop and waitForFinish wait for. run clears the static
 * instent slot after cleanup and before calling the listener, so a new job can be requested from
 * inside the callback.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.TLFilter.TLAPIFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Runs one image through the segmentation filter on its own GL thread and passes the result to the
 * listener. Only one instance may exist at a time: getInstance refuses while instent is set, and
 * run clears it when the job ends.
 */
public class TLAPISegmentBitmap implements Runnable {

    private String path;
    private static TLAPISegmentBitmap instent;
    private GlContext glContext;
    /**
     * Decoded source image; the EXIF fallback may fill it early, in which case run skips its own
     * decode.
     */
    Bitmap mBitmap;
    private final Object mSync = new Object();
    private OnSegmentBitmapListener listener;
    // 图片原始的宽高;
    private int videoWidth, videoHeight;
    // 滤镜输出后的宽高.
    private int outputWidth, outputHeight;
    private PictureReader mReader;
    private TLAPIFilter filter;
    // 这一个标记，主要用于标记 OpenGL 环境搭建完毕.  因为 其他线程需要在这个 标记完成后，才能接着往下运行.解决 OpenGL 运行异步问题; 
    private boolean started;
    // 主要用于表示 是否完成了一个完整的 过程.
    private boolean mRunning;
    /**
     * Pixel buffer for the glReadPixels path, used when DeviceCodecProbe.isModernDevice is false.
     */
    private IntBuffer mBuffer;
    // 用于唤醒等待线程。
    private volatile boolean mReady;

    private TLAPISegmentBitmap(String path) {
        mRunning = false;
        this.path = path;
    }

    /**
     * 获取Exif信息中保存的旋转角度, 同时读取图片的宽高.
     *
     * @param path 图片路径
     * @return 旋转角度
     */

    private int getImageInfoFromExif(String path) {
        // Fills videoWidth and videoHeight from EXIF and maps the orientation tag to 0, 90, 180 or
        // 270 degrees; every other orientation, including mirrored ones, gives 0.
        android.media.ExifInterface exifInterface = null;
        try {
            exifInterface = new android.media.ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int pictureDegree = 0;
        if (exifInterface != null) {
            videoWidth = Integer.parseInt(exifInterface.getAttribute(android.media.ExifInterface.TAG_IMAGE_WIDTH));
            videoHeight = Integer.parseInt(exifInterface.getAttribute(android.media.ExifInterface.TAG_IMAGE_LENGTH)); //照片宽高

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    pictureDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    pictureDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    pictureDegree = 270;
                    break;
            }
        }
        // When EXIF gave no usable size, the whole image is decoded to learn it, and that bitmap
        // stays in mBitmap for run to reuse.
        if (videoWidth == 0 || videoHeight == 0) {
            TLAPILog.e("getImageInfoFromExif error. ");
            // 尝试额外措施，读取照片属性。  长宽。
            mBitmap = BitmapFactory.decodeFile(this.path);
            videoWidth = mBitmap.getWidth();
            videoHeight = mBitmap.getHeight();
        }
        return pictureDegree;
    }

    /**
     * mReady is cleared once a wait ends, so an _awake that comes before the wait still counts.
     * Interrupts are swallowed, and the wait ends only when _awake has set mReady.
     */
    private void _lock_wait() {
        // 唤醒时改为 true; 等待结束后，再改为 FALSE.
        // 解决一个是否已经唤醒的问题.
        synchronized (mSync) {
            while (!mReady) {
                try {
                    mSync.wait();
                } catch (InterruptedException e) {
                }
            }
            mReady = false;
        }
    }

    /**
     * mReady is set before notify, so a waiter that has not yet reached wait still sees the
     * signal; notify wakes a single waiter.
     */
    private void _awake() {
        synchronized (mSync) {
            mReady = true;
            mSync.notify();
        }
    }

    /**
     * Reads the frame through PictureReader and rewinds it, because copyPixelsFromBuffer copies
     * from the current position; returns null when no pixels came back.
     */
    private Bitmap capture() {
        ByteBuffer buffer2 = mReader.readPixels();

        if (buffer2 != null) {
            Bitmap _bmp = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            buffer2.rewind();
            _bmp.copyPixelsFromBuffer(buffer2);
            return _bmp;
        }
        return null;
    }

    /**
     * start instance
     *
     * @param context context
     * @param path    String
     * @return TLAPISegmentBitmap
     * @throws Exception > when An exception occurs
     */
    public static TLAPISegmentBitmap getInstance(Context context, String path) throws Exception {

        // Any live instance blocks a new one until its run has cleared the slot.
        if (null != instent) {
            String msg = "getInstance error. TLAPISegmentBitmap is running...";
            TLAPILog.e(msg);
            throw new Exception("getInstance error. TLAPISegmentBitmap is running. :");
        }
        instent = new TLAPISegmentBitmap(path);

        return instent;
    }

    /**
     * is running
     *
     * @return boolean
     */
    public boolean isRunning() {
        return mRunning;
    }

    public void release() {
        stop();
    }

    @Override
    public void run() {
        try {
            String extension = ThreadUtils2.getFileExtension(path);
            // Only JPEG and HEIC files take the EXIF path; other formats are decoded directly
            // below with no rotation.
            if ("jpg".equalsIgnoreCase(extension) || "JPEG".equalsIgnoreCase(extension) || "heic".equalsIgnoreCase(extension)) {
                int degree = getImageInfoFromExif(path);
                boolean needScale = false;
                int tempW = videoWidth;
                int tempH = videoHeight;

                // A quarter turn swaps the sides, so a 4000x3000 photo tagged 90 degrees is
                // handled as 3000x4000.
                if (degree == 90 || degree == 270) {
                    // 调整宽高.
                    int a = tempW;
                    tempW = tempH;
                    tempH = a;
                    needScale = true;
                }

                // Images above this pixel count are fitted by fitTo2160, and the scaled size is
                // used from here on.
                if (tempH * tempW > 6150400) {
                    // 缩小.
                    Vector2 vec2 = ThreadUtils2.fitTo2160(new Vector2(tempW, tempH));
                    tempW = (int) vec2.x;
                    tempH = (int) vec2.y;
                    needScale = true;
                }

                // Rotation or resizing goes to BitmapFrameGrabber with the inverse angle, so 90
                // becomes 270; run waits on the grabber through awaitIfRunning before checking
                // mBitmap.
                if (needScale || degree != 0) {
                    BitmapFrameGrabber grabber =
                            new BitmapFrameGrabber(path, 360 - degree, tempW, tempH);
                    grabber.setCallback(new FirstBitmapCallback(this));
                    grabber.start();
                    grabber.awaitIfRunning();
                }

            }
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeFile(this.path);
            }

            // 缩放到 16的倍数.
            if (mBitmap.getWidth() % 2 != 0 || mBitmap.getHeight() % 2 != 0) {
                int w = (mBitmap.getWidth() / 16) << 4;
                int h = (mBitmap.getHeight() / 16) << 4;
                Bitmap b = Bitmap.createScaledBitmap(mBitmap, w, h, true);
                if (b != null) {
                    mBitmap.recycle();
                }
                mBitmap = b;
            }

            // Zero means setScaleWH was not used, so the bitmap's own size is taken before
            // alignTo32 is applied.
            if (outputHeight == 0 || outputWidth == 0) {
                outputWidth = mBitmap.getWidth();
                outputHeight = mBitmap.getHeight();
            }
            outputWidth = ThreadUtils2.alignTo32(outputWidth);
            outputHeight = ThreadUtils2.alignTo32(outputHeight);
            glContext = new GlContext();
            glContext.create(outputWidth, outputHeight);
            glContext.makeCurrent();
            // started and the first _awake come only after the GL context is current, and that is
            // what lets start return true.
            started = true;
            mRunning = true;
            _awake();
            LayerShader.gxo2(outputWidth, outputHeight);
            LayerShader.gxo1();
            mReader = new PictureReader(outputWidth, outputHeight);
            mBuffer = IntBuffer.allocate(outputWidth * outputHeight);
            BitmapSegmentFilter mSegmentFilter = new BitmapSegmentFilter(mBitmap,
                    outputWidth, outputHeight, Defaults.segmentType);
            mSegmentFilter.ensureRenderer();
            mSegmentFilter.setFilterSize(outputWidth, outputHeight);
            if (filter != null) {
                mSegmentFilter.setPendingFilter(filter);
            }

            // drawn gates both the drawing and the listener call: when layersOk returns false, the
            // listener is never called.
            boolean drawn = LayerShader.layersOk(0, 0, 0, 0, 4);
            Bitmap result = null;
            if (drawn) {
                mSegmentFilter.refreshLayer();

                mSegmentFilter.drawContent();
                mSegmentFilter.drawContent();// 绘制中心显示内容.
                LayerShader.clear();
                // Modern devices read back through PictureReader; others use glReadPixels into
                // mBuffer, which happens only when a listener is set.
                if (DeviceCodecProbe.isModernDevice()) {
                    result = capture();
                } else {
                    if (mBuffer != null && listener != null) {
                        mBuffer.position(0);
                        GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mBuffer);
                        result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                        mBuffer.position(0);
                        result.copyPixelsFromBuffer(mBuffer);
                    }
                }

                if (DeviceCodecProbe.isModernDevice()) {
                    result = capture();
                }
            }
            // Cleanup comes before the callback: the filter, GL context and bitmap are released
            // and the slot is cleared, then the listener receives the result on this worker
            // thread.
            mRunning = false;
            mSegmentFilter.release();
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
            mBitmap.recycle();
            mBitmap = null;
            instent = null;

            if (drawn && listener != null) {
                listener.onSegmentBitmap(result);
            }
            // Final signal, which stop or waitForFinish waits for.
            _awake();
        } catch (Exception e) {
            // On failure the same resources are released and waiters are woken, but the listener
            // is not called; the slot is cleared only if it still holds this instance.
            mRunning = false;
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (instent == this) {
                instent = null;
            }
            _awake();
            e.printStackTrace();
            TLAPILog.e("BitmapGetFilters run is error!!!", e);
        }
    }

    /**
     * 放置 滤镜.
     *
     * @param filter TLAPIFilter 滤镜
     */
    public void setFilter(TLAPIFilter filter) {
        this.filter = filter;
    }


    /**
     * 设置 回调事件.
     *
     * @param listener OnSegmentBitmapListener 回调事件.
     */
    public void setOnSegmentBitmapListener(OnSegmentBitmapListener listener) {
        this.listener = listener;
    }

    /**
     * 指定输出的宽高.
     * <p>
     * 必须要在开始之前指定.否则无效.
     *
     * @param w
     * @param h
     */
    public void setScaleWH(int w, int h) {
        // Ignored for non-positive values or while a job is marked running.
        if (w > 0 && h > 0 && !mRunning) {
            this.outputWidth = w;
            this.outputHeight = h;
        }
    }

    /**
     * 启动消息队列. 并且解析图片
     */
    public boolean start() {

        // Without a listener nothing starts and started stays false. mReady is reset so that only
        // the new thread's _awake ends the wait.
        if (!mRunning && listener != null) {
            mReady = false;
            new Thread(this).start();
            _lock_wait();
        }
        return started;
    }

    /**
     * 中断 消息队列.
     */
    public void stop() {
        // Waits for run's final _awake only while the job is still marked running.
        if (mRunning) {
            mRunning = false;
            _lock_wait();
        }
        mRunning = false;
    }

    /**
     * 等待操作完成.
     */
    public void waitForFinish() {
        // Waits once for run to signal; run clears mRunning before that signal, so the following
        // stop returns at once.
        if (mRunning) {
            _lock_wait();
        }
        stop();
    }
}
