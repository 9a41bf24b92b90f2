/*
 * Pairs a color video with a mask video for MV layers. The constructor probes the color file,
 * checks that the mask exists, and starts a MaskVideoDecoder sized to the color video. Frame reads
 * lock either frameLock or the asset itself. release() takes both locks, frees the decoder and
 * sets closed so later reads return null or false.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

public class LSOMVAsset  extends LSOAsset {

    protected String colorPath;
    protected String maskPath;

    private MediaProbe mediaInfo;

    private MaskVideoDecoder decoder;
    /**
     * Used only as a monitor that guards decoder between readFrame(), hasFrameAt() and release().
     */
    private ManagedResource frameLock = new ManagedResource();
    private long durationUs;
    private long frameIntervalUs =0;

    private AtomicBoolean closed = new AtomicBoolean(false);

    public int width;
    public int height;

    /**构造
     * @param colorPath 彩色MV视频文件路径
     * @param maskPath Mask MV视频文件路径
     * @throws Exception 如果输入的视频文件路径不正确, 会抛出异常
     */
    public LSOMVAsset(String colorPath,String maskPath) throws Exception{
      this.colorPath = colorPath;
      this.maskPath = maskPath;

       mediaInfo=new MediaProbe(this.colorPath);

        if(!mediaInfo.prepare() || !FileUtil.fileExist(this.maskPath)){
            throw new Exception("LSOMVAsset  file error.colorPath is :"+this.colorPath+" maskPath:"+this.maskPath);
        }else{
            this.width=mediaInfo.getWidth();
            this.height=mediaInfo.getHeight();
            this.durationUs=mediaInfo.getDurationUs();
            // Frame interval from the color video's rate, for example 25 fps gives 40000 µs.
            this.frameIntervalUs=(long)(1000 * 1000f/mediaInfo.vFrameRate);

            decoder =new MaskVideoDecoder(this.colorPath,this.maskPath,width,height,durationUs);
            decoder.start();
        }
    }

    protected final boolean hasAudio(){
        return mediaInfo.hasAudio();
    }


    /**
     * 读取帧的Buffer, 并把buffer数据返回
     *
     * @param frameIndex     所在帧索引
     * @param reusableBuffer 读取时使用的buffer
     * @return FrameData 里面包含数据Bytebuffer
     */
    protected final FrameData readFrame(int frameIndex, byte[] reusableBuffer) {
        // After release this returns null; on a live asset a failed read returns a FrameData whose
        // success is not set.
        if (closed.get()) {
            return null;
        }

        synchronized (frameLock) {
            FrameData data = new FrameData();
            if(decoder !=null ){
                if(decoder.readFrame(frameIndex, reusableBuffer)){
                    data.success=true;
                    data.buffer=decoder.getFrameData();
                    data.frameIndex=frameIndex;
                }
            }
            return data;
        }
    }

    /**
     * 查询指定的帧索引处是否还有帧
     * @param frameIndex 所在帧索引
     * @return boolean 是否还有帧,没有则退出线程
     */
    protected final boolean hasFrameAt(int frameIndex) {
        if (closed.get()) {
            return false;
        }
        synchronized (frameLock) {
            return decoder !=null? decoder.hasFrame(frameIndex):true;
        }
    }

    /**
     * Locks the asset monitor, not frameLock. A time at or past the duration returns false without
     * reading: for 5000000 µs, a vTime of 5000000 is rejected.
     */
    protected final synchronized boolean readFrameAtUs(final long vTime,byte[] reusableBuffer){
        if(vTime>=durationUs){
            return false;
        }
        return decoder !=null? decoder.readFrameAtUs(vTime,reusableBuffer):false;
    }

    /**获取彩色的路径
     * @return 文件路径
     */
    protected final String getColorPath() {
        return colorPath;
    }

    /**返回MV文件的总时长
     * @return mv文件总时长.
     */
    protected final long getMediaDurationUs(){
        return mediaInfo.getDurationUs();
    }

    /**
     * @return 帧间隔, 单位微秒
     */
    protected final long getFrameIntervalUs() {
        return this.frameIntervalUs;
    }


    /**
     * 线程自旋.
     */
    protected final void awaitDecoderReady(){
        // Polls every 1 ms and stops when the decoder is ready, when no decoder exists, or once
        // the asset is released.
        while(!isReleased() && (decoder !=null && !decoder.isReady())){
            MathUtils.sleepMs(1);
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Garbage collection frees the decoder through release() as well.
        release();
    }

    @Override
    public void release() {
        super.release();
        // Locks the asset monitor and then frameLock, so release waits for a readFrameAtUs() or a
        // readFrame()/hasFrameAt() already in progress before freeing the decoder.
        synchronized (this) {
            synchronized (frameLock) {
                if(decoder !=null){
                    decoder.release();
                    decoder =null;
                }
                closed.set(true);
            }
        }
        LSOLog.d("LSOMVAsset release...");
    }

}
