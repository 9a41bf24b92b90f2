/*
 * Probes an audio file, stores its duration in µs, and opens and starts an AudioDecoder that the
 * composition hands to its audio player. If the decoder fails to prepare it is left null, and
 * release() frees it otherwise.
 */
package com.lansosdk.box;

import java.io.FileNotFoundException;

public class LSOAudioAsset extends LSOAsset {

    private String audioPath;
    private AudioDecoder decoder;
    private MediaProbe mediaInfo;
    private long durationUs;

    /**构造
     * @param audioPath 输入的音频文件
     * @throws Exception 如果输入的文件不存在或者解码器打开有问题, 会抛出异常
     */
    public LSOAudioAsset(String audioPath) throws Exception{

        mediaInfo=new MediaProbe(audioPath);
        // Throws FileNotFoundException when the probe fails or the file has no audio track.
        if(!mediaInfo.prepare() || !mediaInfo.hasAudio()) {
            throw new FileNotFoundException("LSOAudioAsset input path is error." + "mediaInfo is:"+mediaInfo.toString());
        }
        this.audioPath=audioPath;
        // The probed duration is scaled by 1000000, so a value of 12.5 becomes 12500000 µs.
        this.durationUs=(long)(mediaInfo.aDuration*1000*1000);

        decoder =new AudioDecoder(audioPath);
       // On a prepare failure the decoder is released and set to null, so the asset still
       // constructs but getDecoder() returns null.
       if(decoder.prepare()){
           decoder.start();
       }else{
           decoder.release();
           decoder =null;
       }
    }


    /**返回解码器.
     * @return 解码器
     */
    protected final AudioDecoder getDecoder(){
        return decoder;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**获取当前的配置文件文件路径
     * @return 文件路径
     */
    public String getAudioPath(){
        return this.audioPath;
    }


    /**获取当前音频的时长.
     * @return 文件时长
     */
    public long getDurationUs() {
        return this.durationUs;
    }


    /**
     * 释放LSOAudioAsset的资源.
     */
    @Override
    public void release() {
        super.release();

        if(decoder !=null){
            decoder.release();
            decoder =null;
        }
        LSOLog.d(tag !=null? tag +":":"LSOAudioAsset is released...");
    }

    @Override
    public String toString() {
        return "LSOAudioAsset : "+ (mediaInfo !=null?mediaInfo.toString():audioPath);
    }
}
