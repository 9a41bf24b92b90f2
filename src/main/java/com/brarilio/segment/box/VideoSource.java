/*
 * Shared per-file video entry, reference counted through acquire() and release() and removed from
 * EntryCache when the count drops to zero or below. loadFrames() either hands the file to a
 * MetaConverter or decodes it with a FrameExtractor. Bitmaps arriving through onFrame(Bitmap,
 * long) go into frames and are fanned out to the registered FrameListener3s. onFrame(FrameData)
 * fills cachedFrames, which the time lookups search. Each list is guarded by synchronizing on the
 * list itself, and once released is set incoming frames are dropped.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class VideoSource implements FrameListener4, FrameListener3 {
    /**
     * Late listeners get the stored frames replayed in addListener(); both callbacks run while
     * holding the frames lock.
     */
    List<FrameListener3> listeners = new ArrayList<>();
    List<FrameData> frames = new ArrayList<>();
    protected BoxAssetInfo info;
    FrameExtractor extractor = null;
    private List<FrameData> cachedFrames = new ArrayList<>();
    private FrameProducer thumbnailLoader;
    /**
     * Number of holders; release() tears everything down when it reaches zero or below.
     */
    private AtomicInteger refCount = new AtomicInteger(0);
    private String path;
    private MetaConverter transcoder = null;
    private int width;
    private int height;
    private int rotation;
    private long durationUs;
    private AtomicBoolean loadStarted = new AtomicBoolean(false);
    private AtomicBoolean framesReady = new AtomicBoolean(false);
    AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Timestamp of the newest cached frame; both lookups return null for any later time.
     */
    private long lastFrameTime = 0;

    public VideoSource(BoxAssetInfo info) {
        this.path = info.filePath;
        this.loadStarted.set(false);
        this.info = info;
        this.durationUs = info.getDurationUs();
        this.width = info.vWidth;
        this.height = info.vHeight;
        this.rotation = (int) info.vRotateAngle;
    }

    /**
     * Returns the index of the first track whose MIME type starts with "video/", or -1 when there
     * is none.
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();

        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString("mime");
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }

    // 读取视频信息，并根据关键帧间隔判断是否需要转换
    private boolean probeFile(String path) {
        // Returns false if there is no video track, the size or duration is invalid or an
        // IOException occurs. Returns true for clips under 7 s, or when key frames look sparse.
        // Returns false when key frame spacing is acceptable. A true result keeps
        // needsCompression true in loadFrames().
        MediaExtractor extractor = new MediaExtractor();

        try {
            extractor.setDataSource(path);
            int trackIndex = findVideoTrack(extractor);

            if (trackIndex < 0) {
                TLAPILog.e("file is not video file!" + path);
                extractor.release();
                return false;
            }

            extractor.selectTrack(trackIndex);
            MediaFormat format = extractor.getTrackFormat(trackIndex);

            durationUs = format.getLong("durationUs");
            width = format.getInteger("width");
            height = format.getInteger("height");
            rotation = 0;

            try {
                // The rotation key is read only on API 23 and up; on older versions, or if the key
                // is missing, rotation stays 0.
                if (Build.VERSION.SDK_INT >= 23) {
                    rotation = format.getInteger("rotation-degrees");
                }
            } catch (Exception e) {
                TLAPILog.d("cannot get video rotation:");
            }

            if (height <= 0 || width <= 0 || durationUs <= 0) {
                extractor.release();
                return false;
            }

            // 7,000,000 microseconds is 7 seconds.
            if (durationUs < 7000000) {
                extractor.release();
                return true;
            }

            List<Long> keyFrameTimes = new ArrayList();
            // One buffer of width*height*4 bytes is reused for every sample; 1920x1080 gives
            // 8,294,400 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(height * width * 4);

            long lastSampleTime;
            while (extractor.readSampleData(buffer, 0) > 0) {
                lastSampleTime = extractor.getSampleTime();
                int flags = extractor.getSampleFlags();
                // Compares the whole flag value with 1, so a sync sample with any other flag bit
                // set is not counted.
                if (flags == 1) {
                    keyFrameTimes.add(lastSampleTime);
                }
                extractor.advance();

                // The scan stops at the first sample past 10 s or once more than 30 key frames are
                // collected.
                if (lastSampleTime > 10000000 || keyFrameTimes.size() > 30) {
                    break;
                }
            }

            boolean intervalInfirmed = true;
            if (keyFrameTimes.size() > 2) {
                // This is the last key frame's time in seconds, and dividing by the count below
                // gives the mean spacing. At 9.6 s with 5 key frames, 9.6 > 7 and 1.92 <= 2, so
                // the result is false. At 9 s with 3 key frames the spacing is 3.0, so it stays
                // true. Two or fewer key frames also leave it true.
                float avgKeySec = (float) keyFrameTimes.get(keyFrameTimes.size() - 1).longValue() / 1000000.0F;
                if (avgKeySec > 7.0F && !(avgKeySec / (float) keyFrameTimes.size() > 2.0F)) {
                    intervalInfirmed = false;
                }
            }

            TLAPILog.d(intervalInfirmed ? "video frame interval is not ok." : "video frame interval is near ok.");
            extractor.release();
            return intervalInfirmed;
        } catch (IOException e) {
            e.printStackTrace();
            TLAPILog.e(" get video info error.", e);
            extractor.release();
            return false;
        }
    }



    /**
     * Returns the first cached frame within 40,000 microseconds of timeUs, in insertion order. It
     * returns null when timeUs is past the newest cached frame or nothing is cached.
     */
    public final synchronized FrameData getFrameAt(long timeUs) {
        synchronized (cachedFrames) {
            if (timeUs <= lastFrameTime && !cachedFrames.isEmpty()) {

                for (FrameData frame : cachedFrames) {
                    if (Math.abs(timeUs - frame.timestamp) < 40000) {
                        return frame;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public final void onFramesComplete() {
        notifyFramesReady();
    }

    @Override
    public final void onFrame(Bitmap bitmap, long timeUs) {
        if (released.get()) return;

        synchronized (frames) {
            frames.add(new FrameData(bitmap, timeUs));
            for (FrameListener3 listener : listeners) {
                listener.onFrame(bitmap, timeUs);
            }
        }

    }

    /**
     * Stored frames are replayed with timestamp 0, and a listener already registered is not added
     * again.
     */
    public final void addListener(FrameListener3 listener) {

        synchronized (frames) {
            if (frames.size() > 0) {
                for (FrameData frameData : frames) {
                    listener.onFrame(frameData.bitmap, 0L);
                }


                // With no FrameExtractor in play, a late listener is told at once that frames are
                // complete.
                if (extractor == null) {

                    listener.onFramesComplete();
                }
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * One MetaConverter is created from info on first use and reused afterwards.
     */
    public final void startTranscode(HwCompressor compressor) {
        if (transcoder == null) {
            transcoder = new MetaConverter(info);
        }

        transcoder.setExternalTask(compressor);
    }

    @Override
    public final void onFrame(FrameData frame) {
        if (released.get()) return;

        synchronized (cachedFrames) {
            cachedFrames.add(frame);
            lastFrameTime = frame.timestamp;
        }
    }

    /**
     * Replaces the list and marks frames ready without calling any listener.
     */
    public final void setFrames(List<FrameData> frames2) {
        this.frames = frames2;
        this.framesReady.set(true);
    }

    public final synchronized FrameData getNearestFrame(long timeUs) {
        synchronized (cachedFrames) {
            if (timeUs <= lastFrameTime && !cachedFrames.isEmpty()) {
                FrameData nearest = cachedFrames.get(0);

                for (int i = 1; i < cachedFrames.size(); i++) {
                    FrameData candidate = cachedFrames.get(i);
                    // The strict comparison keeps the earlier frame on ties. With frames at 0 and
                    // 80,000, a query for 40,000 returns the frame at 0.
                    if (Math.abs(timeUs - nearest.timestamp) > Math.abs(timeUs - candidate.timestamp)) {
                        nearest = candidate;
                    }
                }

                return nearest;
            }
            return null;
        }
    }

    public final String getAudioPath() {
        return this.info.hasAudio() ? this.info.filePath : null;
    }

    /**
     * A 90 or 270 degree rotation swaps the sides, so 1920x1080 rotated 90 reports 1080 wide and
     * 1920 high.
     */
    public final int getDisplayWidth() {
        return this.rotation == 90 || this.rotation == 270 ? this.height : this.width;
    }

    public final int getDisplayHeight() {
        return this.rotation == 90 || this.rotation == 270 ? this.width : this.height;
    }

    public final void loadFrames() {
        // Runs only while frames is empty, so once frames exist, or after setFrames() with
        // content, nothing is loaded. Each such call creates a new MetaConverter.
        if (this.frames != null && this.frames.isEmpty()) {
            this.transcoder = new MetaConverter(this.info);
            boolean needsCompression = true;

            // A true probe keeps needsCompression true; only a false probe leads to the size
            // checks below.
            if (!probeFile(this.path)) {

                boolean isForceConvert = false;

                // Forced conversion needs all four: more than 2,088,960 pixels, a codec other than
                // "hevc" (null counts as other), isStandardAspectRatio false, and a pixel count
                // other than 8,294,400.
                if (this.width * this.height > 2088960) {
                    String codec = this.info.vCodecName;
                    if (codec == null || !codec.equals("hevc")) {
                        if (!ThreadUtils2.isStandardAspectRatio(this.width, this.height)) {
                            if (this.width * this.height != 8294400) {
                                // 4K
                                isForceConvert = true;
                                TLAPILog.d(" video meta  isForceConvert= true");
                            }
                        }
                    }
                }

                // Compression is also chosen with more than 2 holders or a display area of at most
                // 921,600 pixels; 1280x720 is exactly 921,600 and qualifies.
                if (isForceConvert || this.refCount.get() > 2 || this.getDisplayWidth() * this.getDisplayHeight() <= 921600) {
                    needsCompression = true;
                } else {
                    needsCompression = false;
                }
            }

            // If flushPendingLogs() returns false, the transcoder is dropped and the
            // FrameExtractor path below runs even though compression was wanted.
            if (needsCompression && this.transcoder.flushPendingLogs()) {

                this.transcoder.dispatchFrame(this);
                this.transcoder.startWorker();
                return;
            }

            this.transcoder = null;

            // The extractor is created once; it reports back through a SourceEntryListener
            // wrapping this object.
            if (this.extractor == null) {
                this.extractor = new FrameExtractor(this.path);
                this.extractor.setListener(new SourceEntryListener(this));
                this.extractor.start();
            }
        }
    }

    public final void notifyFramesReady() {

        if (released.get()) return;

        synchronized (frames) {

            for (FrameListener3 listener : listeners) {
                listener.onFramesComplete();
            }

            // Set after every listener has been told, still inside the frames lock.
            this.framesReady.set(true);
        }
    }

    public final MetaConverter getTranscoder() {
        return this.transcoder;
    }

    public final boolean isTranscoding() {
        return this.transcoder != null && this.transcoder.isReady();
    }


    public final void stopTranscode() {
        if (this.transcoder != null) {
            this.transcoder.stop();
        }
    }

    public final boolean isFramesReady() {
        return this.framesReady.get();
    }

    public final List<Bitmap> copyBitmaps() {
        synchronized (frames) {
            List<Bitmap> copy = new ArrayList<>();

            for (FrameData frame : frames) {
                copy.add(frame.bitmap);
            }

            return copy;
        }
    }

    public final String getPath() {
        return this.path;
    }

    public final long getDurationUs() {
        return this.durationUs;
    }

    /**
     * 25 fps gives 40,000 microseconds and 30 fps gives 33,333; without a positive rate the
     * default is 40,000.
     */
    public final long getFrameIntervalUs() {
        if (this.info != null && this.info.vFrameRate > 0.0f) {
            return (long) (1000000.0f / this.info.vFrameRate);
        }
        return 40000;
    }

    public final void startMetadataLoad() {
        // Starts only when no loader exists, ThreadUtils2 is not busy and no transcoder is set.
        if (this.thumbnailLoader == null && !ThreadUtils2.isBusy() && this.transcoder == null) {
            this.thumbnailLoader = new FrameProducer(this.path);

            // The loader stays assigned even if prepare() fails, so later calls do not try again.
            if (this.thumbnailLoader.prepare()) {

                this.thumbnailLoader.setListener(this);
                this.thumbnailLoader.start();
            }
        }
    }

    public final void acquire() {
        this.refCount.set(this.refCount.intValue() + 1);
    }

    /**
     * Teardown runs once, guarded by released: the entry leaves the cache and the extractor,
     * thumbnail loader and transcoder are released. Only cachedFrames entries have their bitmaps
     * recycled and their files deleted.
     */
    public final void release() {
        this.refCount.set(this.refCount.intValue() - 1);

        if (this.refCount.get() <= 0 && !this.released.get()) {
            this.released.set(true);
            EntryCache.getInstance().remove(this);

            if (this.extractor != null) {
                this.extractor.release();
                this.extractor = null;
            }

            this.frames.clear();

            if (this.thumbnailLoader != null) {
                this.thumbnailLoader.release();
            }

            if (this.cachedFrames != null) {
                synchronized (this.cachedFrames) {
                    for (FrameData frame : this.cachedFrames) {

                        if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                            frame.bitmap.recycle();
                            frame.bitmap = null;
                        }

                        if (frame.path != null) {
                            TextUtils2.deleteFile(frame.path);
                            frame.path = null;
                        }
                    }

                    this.cachedFrames.clear();
                }


            }

            if (this.transcoder != null) {
                this.transcoder.release();
                this.transcoder = null;
            }

            TLAPILog.d("video meta  is released.");
        }
    }

}
