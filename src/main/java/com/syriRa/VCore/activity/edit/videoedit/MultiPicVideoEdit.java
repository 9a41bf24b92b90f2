/*
 * Composes a video and a list of pictures into one collage clip. The constructor probes the video
 * for its rotated size and duration. layoutPics then shifts every layout so the video's rectangle
 * starts at the origin, and scales them all so the frame fits the caps. buildCollageArgs crops,
 * scales and optionally blurs each input, then overlays them in list order onto a blank base, with
 * the video first. Picture layouts are changed in place, so the caller's list objects are
 * modified.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;

import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class MultiPicVideoEdit extends BaseVideoEdit {
    private final ArrayList<PicLayoutInfo> pics;
    private final VideoLayoutInfo videoInfo;
    private int maxWidth = 1080;
    private int maxHeight = 1920;

    public MultiPicVideoEdit(String path, ArrayList<PicLayoutInfo> pics) {
        // Caps both sides at 1920.
        this(path, pics, 1920,1920);
    }

    public MultiPicVideoEdit(String path, ArrayList<PicLayoutInfo> pics, int width, int height) {
        fps = 7;
        videoInfo = new VideoLayoutInfo();
        videoInfo.setPath(path);
        FFmpegUtil.FfmpegVideoInfo videoSize = FFmpegUtil.probeVideoInfo(BaseApplication.getAppContext(), path);
        FFmpegUtil.VideoMetadataInfo videoInfoMetadata = FFmpegUtil.probeMetadata(path);

        int w,h;
        // A rotation of 90 or 270 swaps the sides, so a 1920x1080 stream tagged 90 lays out as
        // 1080x1920.
        if((videoInfoMetadata.getRotation() % 180) == 90) {
            w = videoSize.getHeight();
            h = videoSize.getWidth();
        }else {
            w = videoSize.getWidth();
            h = videoSize.getHeight();
        }
        // Both rectangles cover the full rotated frame, so the whole video is used and it sets the
        // output size.
        videoInfo.setSrcRect(new Rect(0, 0, w, h));
        videoInfo.setLayoutRect(new Rect(0, 0, w, h));
        videoInfo.setDurationS(videoInfoMetadata.getDurationMs() / 1000.0f);
        this.pics = pics;
        maxWidth = width;
        maxHeight = height;
        // Caps above 1920 are clamped, and smaller values pass unchanged.
        if(maxWidth > 1920) {
            maxWidth = 1920;
        }
        if(maxHeight > 1920) {
            maxHeight = 1920;
        }
        layoutPics();
    }



    /**
     * 设置模版
     */
    private void layoutPics() {
        // srcRect is already set here, so init only refreshes the metadata, duration and audio
        // flag.
        videoInfo.init();
        Rect videoRect = videoInfo.getLayoutRect();
        int l = videoRect.left;
        int t = videoRect.top;
        int r = videoRect.right;
        int b = videoRect.bottom;
        width = videoInfo.getLayoutRect().width();
        height = videoInfo.getLayoutRect().height();
        durationS = videoInfo.getDurationS();
        int dstT = 0;
        int dstL = 0;
        // If the video rectangle does not start at the origin, every layout shifts by the negated
        // corner: left 100 and top 50 move all of them by (-100, -50).
        if(l != 0) {
            dstL = -l;
        }

        if(t != 0) {
            dstT = -t;
        }

        if(dstL != 0 || dstT != 0) {
            for(int i = 0; i  < pics.size(); i++) {
                PicLayoutInfo picLayout = pics.get(i);
                picLayout.offset(dstL, dstT);
            }
            videoInfo.offset(dstL, dstT);
        }

        // The width is fitted first. If the height still exceeds its cap, the factor is refit to
        // the height. Example: 2160x3840 with caps of 1920 gives f = 0.889, but 3413 > 1920, so f
        // = 0.5 and the result is 1080x1920.
        float f = 1;
        if(width > maxWidth) {
            f = maxWidth * 1.0f /width ;
        }
        if(height * f > maxHeight) {
            f = maxHeight * 1.0f / height;
        }

        if(f != 1) {
            for(int i = 0; i  < pics.size(); i++) {
                PicLayoutInfo picLayout = pics.get(i);
                picLayout.scale(f);
            }
            videoInfo.scale(f);
            width = (int)(width * f);
            height = (int)(height * f);
        }

        // Output sides are forced even by dropping one pixel.
        if(width % 2 != 0) {
            width = width - 1;
        }

        if(height % 2 != 0) {
            height = height - 1;
        }
    }

    /**
     * Inputs are added in layout order, so input index i is layout i and the video is input 0. A
     * positive transparency acts as bits per pixel for libx264: 1080x1920 at 0.5 gives a bitrate
     * of 1036800.
     */
    public String[] buildCollageArgs(String outAVPath, float transparency) {
        ArrayList<LayoutInfo> layoutInfos = new ArrayList<>();
        layoutInfos.add(videoInfo);
        layoutInfos.addAll(pics);
        List<String> command = new ArrayList<>();

        for(LayoutInfo info : layoutInfos) {
            command.add("-i");
            command.add(info.getPath());
        }

        command.add("-filter_complex");
        //先定义背景
        String exec = "nullsrc=size="+getWidth2()+"x"+getHeight()+" [base];";
        ArrayList<String> sv = new ArrayList<>();
        for(int i = 0; i < layoutInfos.size(); i++) {
            LayoutInfo layoutInfo = layoutInfos.get(i);
            Rect srcRect = layoutInfo.getSrcRect();
            String cropParam = srcRect.width()+":"+srcRect.height()+":"+srcRect.left+":"+srcRect.top;
            String layoutParam = layoutInfo.getLayoutRect().width()+":"+layoutInfo.getLayoutRect().height();
            // Each source region is cropped, then scaled to its layout size. Labels carry the
            // index, so they stay unique.
            exec += "["+i+":v]crop="+cropParam+" [cv:"+i+"];[cv:"+i+"]scale="+layoutParam+" [sv"+i+"];";
            String sv1 = "[sv"+i+"]";
            // Blurred layouts get a Gaussian blur stage, and the overlay uses the blurred label.
            if(layoutInfo.isBlur()) {
                exec += sv1 +"gblur=sigma=30 [blurV"+i+"];";
                sv1 = "[blurV"+i+"]";
            }
            sv.add(sv1);
        }

        String preVp = "[base]";
        String mapOut = "";
        for(int k = 0; k < layoutInfos.size(); k++) {
            String vp = sv.get(k);
            String val = "[out"+k+"]";
            LayoutInfo layoutInfo = layoutInfos.get(k);

            // The first layer is centered on the base. Each later one goes at its layout's
            // top-left over the previous result, so later pictures are drawn on top.
            if(k == 0) {
                String layoutOverCover = preVp+vp + " overlay=(W-w)/2 :(H-h)/2"+val;
                exec += layoutOverCover;
            }else {
                String layoutOverCover = preVp+vp + " overlay="+layoutInfo.getLayoutRect().left+":"+layoutInfo.getLayoutRect().top+" "+val;
                exec += layoutOverCover;
            }
            // Links are separated by semicolons, with none after the last, and the last label is
            // the one mapped.
            if(k < layoutInfos.size() - 1) {
                exec += ";";
            }
            preVp = val;
            mapOut = val;
        }

        command.add(exec);
        //输出流定义
        command.add("-map");
        command.add(mapOut);
        // Audio from input 0 is mapped only when init found an audio stream.
        if(videoInfo.isHasAudio()) {
            command.add("-map");
            command.add("0:a");
        }
        command.add("-t");
        command.add(getDurationS()+"");

        if(transparency > 0) {
            command.add("-vcodec");
            command.add("libx264");
            command.add("-b:v");
            command.add((int)(getWidth2() * getHeight() * transparency) + "");
            command.add("-preset");
            command.add("veryfast");
        }

        command.add("-y");
        command.add(outAVPath);

        String[] comArray = new String[command.size()];
        command.toArray(comArray);
        return comArray;
    }


}
