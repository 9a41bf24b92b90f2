/*
 * Base for edits that become ffmpeg argument arrays. Subclasses fill the size, duration, speed and
 * fps fields and override buildCommand and getSourcePath; the base versions of both return null.
 * Static factories create the concrete edit types. Two shared helpers read those fields: an
 * audio-mix chain whose loops are cut to getDurationS, and a still-image clip cropped and scaled
 * to the output size.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;

import java.util.ArrayList;

public class BaseVideoEdit {
    protected int startOffset = 0;
    protected float durationS;
    protected int width;
    protected int height;

    /**
     * Playback speed factor; 1 leaves timing unchanged.
     */
    protected float speed = 1;
    protected int fps;

    public BaseVideoEdit() {
        new ArrayList<>();
    }

    public static ImageOverlayVideoEdit createImageOverlayEdit(String imagePath, String videoPath) {
        return new ImageOverlayVideoEdit(imagePath, videoPath);
    }

    public static VideoEditCommandBuilder createPicVideoMergeEdit(PicLayoutInfoWithDuration startPic,
                                                                  VideoLayoutInfo videoInfo,
                                                                  PicLayoutInfoWithDuration endPic) {
        return new VideoEditCommandBuilder(startPic, videoInfo, endPic);
    }

    public static SideBySideCommand createClipLayoutEdit(String leftPath, String rightPath,
                                                         Rect rect1, Rect rect2,
                                                         int gravity
                                                         ) {
        return new SideBySideCommand(leftPath, rightPath, rect1, rect2, gravity);
    }

    public float getDurationS() {
        return durationS;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth2() {
        return width;
    }

    public int getFps() {
        return fps;
    }

    public String getSourcePath() {
        return null;
    }

    public float getSpeed() {
        return speed;
    }

    public String[] buildCommand(String outputPath) {
        return null;
    }

    /**
     * Builds a filter_complex fragment that mixes the Audio labels. Each label pairs with the
     * audioClipInfo entry at the same index, so that list needs at least Audio.size() entries.
     * Each input is scaled by volume/100, trimmed to its slice, reset to zero timestamps, looped,
     * and trimmed again to getDurationS so every track matches the edit length. The fragment ends
     * in the label given by prefix, or is empty when Audio is empty.
     */
    protected String buildAudioMixFilter(ArrayList<AudioClipInfo> audioClipInfo, ArrayList<String> Audio, String prefix) {
        String filter  = "";
        float maxPathDurationS = 0;
        ArrayList<String> mixArrays = new ArrayList<>();
        for(int i = 0; i <Audio.size(); i++)
        {
            String avtmp = Audio.get(i);
            //剪切
            int volume = audioClipInfo.get(i).getVolume();
            float startS = audioClipInfo.get(i).getStartS();
            float endS = startS + audioClipInfo.get(i).getDurationS();
            String vaout = "[avolume"+i+"]";
            //控制音量
            filter += avtmp + "volume="+("volume="+volume * 1.0f/100)+" "+vaout+";";
            String aoutV = "[a"+i+"]";
            //aloop loop音频循环播放 atrim 剪切指定区间音频内容，防止多个输入源时长不一,asetpts 第一帧就是为零声音，后面帧会在之前基础帧上叠加时间
            String aoutLoop =  vaout + "atrim="+startS+":"+endS+",asetpts=PTS-STARTPTS,"
                    + "aloop=-1:size=2e+09,atrim=0:"+getDurationS()+" "+aoutV+";";
            filter+=aoutLoop;
            // A label goes to the front only when its duration beats every one seen before it, so
            // amix duration=first follows that track. Durations 3, 5, 4 give the order
            // [a1][a0][a2].
            if(audioClipInfo.get(i).getDurationS() > maxPathDurationS) {
                maxPathDurationS = audioClipInfo.get(i).getDurationS();
                mixArrays.add(0, aoutV);
            }else {
                mixArrays.add(aoutV);
            }
        }
        if(mixArrays.size() > 0) {
            //混音
            for(int i = 0; i  <mixArrays.size(); i++) {
                filter+=mixArrays.get(i);
            }
            //这里使用长度最长的音轨作为输出,dropout_transition: 没有任何输入时设置过渡的时间长度，以平滑音量变化。对于实时输入很有用。默认为2秒。
            filter+="amix=inputs="+mixArrays.size()+":duration=first:dropout_transition=0,volume="+mixArrays.size() + " "+prefix+";";
        }
        return filter;
    }

    /**
     * Turns one looped still image into a clip of the image's own duration at the edit's output
     * size. The srcRect region is cropped, scaled to getWidth2 x getHeight and drawn over a blank
     * base, so the width and height fields must already be set.
     */
    protected String[] buildLoopImageArgs(PicLayoutInfoWithDuration infoWithDuration, String outputAVPath) {
        Rect srcRect = infoWithDuration.getSrcRect();
        // ffmpeg crop takes width:height:x:y, so Rect(10,20,110,220) gives 100:200:10:20.
        String srcRectStr = srcRect.width()+":"+srcRect.height()+":"+srcRect.left+":"+srcRect.top;
        String srcSizeStr = getWidth2()+":"+getHeight();
        String cropBegin = "nullsrc=size="+getWidth2()+"x"+getHeight()+" [base];[0:v]crop="+srcRectStr+" [cv];";
        String scaleDes = "[cv]scale="+srcSizeStr+" [sv];";
        String overCover = "[base][sv] overlay=0:0 [coverOut]";
        String[] exec;

        String param = cropBegin+scaleDes+overCover;

        String txtPicPath = infoWithDuration.getTextPath();
        // With a text image, that image becomes input 1, is scaled to the full frame and is
        // overlaid on coverOut. In this branch the looped input is getOriginalPath instead of
        // getPath.
        if(txtPicPath != null) {
            String scaleDes1 = ";[1:v]scale="+getWidth2()+":"+getHeight()+"[vtext0];";
            String overCover1 = "[coverOut][vtext0]overlay";
            param += scaleDes1+overCover1;
            exec = new String[]{"-y", "-loop", "1", "-i", "" + infoWithDuration.getOriginalPath(),
                    "-i", txtPicPath, "-vcodec", "mpeg4", "-filter_complex", param,
                    "-t", "" + infoWithDuration.getDurationS(), "-pix_fmt", "yuv420p", outputAVPath};
        } else {
            exec = new String[]{"-y", "-loop", "1", "-i", "" + infoWithDuration.getPath(),
                    "-vcodec", "mpeg4", "-filter_complex", param, "-map", "[coverOut]",
                    "-t", "" + infoWithDuration.getDurationS(), "-pix_fmt", "yuv420p", outputAVPath};
        }
        return exec;
    }
}
