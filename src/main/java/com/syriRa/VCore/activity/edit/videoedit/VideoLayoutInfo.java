/*
 * Describes one video's place in a layout: its path, the source region to crop and the target
 * rectangle. It also holds timing, audio, orientation and display settings for other code. init
 * probes the file to fill the duration, the audio flag and a missing srcRect. offset and scale
 * move only the target rectangle, and the rest are plain accessors.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseApplication;

public class VideoLayoutInfo extends LayoutInfo{
    /**
     * 下面构造函数需要设置的属性
     */
    private String path;
    /**
     * Region of the source frame in source pixels. It is null until set, or until init fills it
     * with the whole rotated frame.
     */
    private Rect srcRect;
    /**
     * Target rectangle in output pixels; offset and scale do nothing while it is null.
     */
    private Rect layoutRect;

    /**
     * 构造函数之外需要设置和获取的属性
     */
    private FFmpegUtil.VideoMetadataInfo metadataInfo;
    private float durationS;
    private int avAudioVolume = 100;
    /**
     * transient keeps the bitmap out of Java serialization.
     */
    private transient Bitmap bitmapAlbum;
    private boolean hasAudio;
    private int index;
    private RectF layoutDstRate;
    private RectF layoutRectF;
    private boolean canMove = false;
    private int gravity = 1;
    private int isHorizontal_reversal = -1;
    private int isVertical_reversal = -1;
    private int rotate = 0;
    private int fps;


    //剪切开始时间s/结束时间s
    private float startS;
    private float endS;

    public VideoLayoutInfo(String path, Rect layoutRect) {
        // A null srcRect lets init fill it from the video's full frame.
        this(path, null, layoutRect);
    }

    public VideoLayoutInfo(String path, Rect srcRect, Rect layoutRect) {
        this.path = path;
        this.srcRect = srcRect;
        this.layoutRect = layoutRect;
    }

    /**
     * Leaves every field at its default, so the path must be set before init.
     */
    public VideoLayoutInfo() {
    }

    public int getAvAudioVolume() {
        return avAudioVolume;
    }

    public Bitmap getBitmapAlbum() {
        return bitmapAlbum;
    }

    public float getDurationS() {
        return durationS;
    }

    public float getEndS() {
        return endS;
    }

    public int getFps() {
        return fps;
    }

    public int getGravity() {
        return gravity;
    }

    public int getIndex() {
        return index;
    }

    public int getIsHorizontal_reversal() {
        return isHorizontal_reversal;
    }

    public int getIsVertical_reversal() {
        return isVertical_reversal;
    }

    public RectF getLayoutDstRate() {
        return layoutDstRate;
    }

    @Override
    public Rect getLayoutRect() {
        return layoutRect;
    }

    public RectF getLayoutRectF() {
        return layoutRectF;
    }

    @Override
    public String getPath() {
        return path;
    }

    public int getRotate() {
        return rotate;
    }

    @Override
    public Rect getSrcRect() {
        return srcRect;
    }

    public float getStartS() {
        return startS;
    }

    //获取基本信息数据
    public void init() {
        // When srcRect is missing, the stream size is probed and swapped for a rotation of 90 or
        // 270. For example, 1920x1080 tagged 90 gives Rect(0,0,1080,1920).
        metadataInfo = FFmpegUtil.probeMetadata(path);
        FFmpegUtil.FfmpegVideoInfo videoInfo = null;
        if(srcRect == null) {
            videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getAppContext(), path);
            int w = videoInfo.getWidth();
            int h = videoInfo.getHeight();
            if(metadataInfo != null) {
                if((metadataInfo.getRotation() % 180) == 90) {
                    w = videoInfo.getHeight();
                    h = videoInfo.getWidth();
                }
            }
            srcRect = new Rect(0, 0, w, h);
        }
        // Duration and audio come from the metadata when it is present, so 12500 ms gives 12.5 s.
        // Otherwise they come from getDurationSeconds and the stream probe, which reuses the probe
        // made above if there was one.
        if (metadataInfo != null) {
            durationS = metadataInfo.getDurationMs() / 1000.f;
            hasAudio = metadataInfo.hasAudio();
        } else {
            durationS = FFmpegUtil.getDurationSeconds(path);
            if (videoInfo == null) {
                videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getAppContext(), path);
            }
            hasAudio = videoInfo.hasAudio();
        }
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    @Override
    public void offset(int dx, int dy){
        if(layoutRect == null) return;
        layoutRect.offset(dx, dy);
    }

    @Override
    public void scale(float f) {
        if(layoutRect == null) return;
        layoutRect.left = (int)(layoutRect.left *f);
        layoutRect.top= (int)(layoutRect.top *f);
        layoutRect.right= (int)(layoutRect.right *f);
        layoutRect.bottom= (int)(layoutRect.bottom *f);
    }

    public void setAudioVolume(int avAudioVolume) {
        this.avAudioVolume = avAudioVolume;
    }

    public void setBitmapAlbum(Bitmap bitmapAlbum) {
        this.bitmapAlbum = bitmapAlbum;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setDurationS(float durationS) {
        this.durationS = durationS;
    }

    public void setEndS(float endS) {
        this.endS = endS;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsHorizontal_reversal(int isHorizontal_reversal) {
        this.isHorizontal_reversal = isHorizontal_reversal;
    }

    public void setIsVertical_reversal(int isVertical_reversal) {
        this.isVertical_reversal = isVertical_reversal;
    }

    public void setLayoutDstRate(RectF layoutDstRate) {
        this.layoutDstRate = layoutDstRate;
    }

    public void setLayoutRect(Rect layoutRect) {
        this.layoutRect = layoutRect;
    }

    public void setLayoutRectF(RectF layoutRectF) {
        this.layoutRectF = layoutRectF;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
    }

    public void setStartS(float startS) {
        this.startS = startS;
    }

    @Override
    public String toString() {
        return "VideoLayoutInfo{" +
                "path='" + path + '\'' +
                ", srcRect=" + srcRect +
                ", layoutRect=" + layoutRect +
                ", metadataInfo=" + metadataInfo +
                ", durationS=" + durationS +
                ", avAudioVolume=" + avAudioVolume +
                ", bitmapAlbum=" + bitmapAlbum +
                ", hasAudio=" + hasAudio +
                ", fps=" + fps +
                ", startS=" + startS +
                ", endS=" + endS +
                '}';
    }
}
