/*
 * Builds an FFmpeg argument array that draws one video input twice on a blank canvas. One copy is
 * the optional left region, cropped and scaled. The other is the right region, cropped, flipped
 * horizontally or vertically, scaled and overlaid. The constructor checks the flip value, caps the
 * canvas limits and runs computeBounds. computeBounds merges both layout rects, shifts them to the
 * origin, shrinks them to fit the limits and evens the canvas size. It calls offset and scale on
 * the two VideoLayoutInfo objects it was given, and buildCommand later reads their adjusted rects.
 * Extra audio files and the video's own track are mixed through buildAudioMixFilter.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;
import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.FFmpegUtil;

import java.util.ArrayList;

public class MirrorCommand extends BaseVideoEdit {

    /**
     * Canvas limits; the constructor always overwrites both and caps them at 1080 and 1920.
     */
    private int maxWidth = 1080;

    private int maxHeight = 1920;


    private final VideoLayoutInfo leftInfo;
    private final VideoLayoutInfo rightInfo;
    private final ArrayList<AudioClipInfo> audioInputs;
    /**
     * 0 selects hflip and 1 selects vflip for the right-hand copy; the constructor rejects any
     * other value.
     */
    private final int flipDirection;

    public MirrorCommand(VideoLayoutInfo leftInfo, VideoLayoutInfo rightInfo, int flipDirection, ArrayList<AudioClipInfo> audioInputs, int maxWidth, int maxHeight) {
        if (flipDirection != 0 && flipDirection != 1) {
            throw new IllegalArgumentException("flip direction invalid!");
        }
        this.fps = 8;

        this.leftInfo = leftInfo;
        this.rightInfo = rightInfo;
        // A null audio list becomes an empty one, so buildCommand can loop over it without a
        // check.
        this.audioInputs = audioInputs != null ? audioInputs: new ArrayList<AudioClipInfo>();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        if (this.maxWidth > 1080) {
            this.maxWidth = 1080;
        }

        if (this.maxHeight > 1920) {
            this.maxHeight = 1920;
        }
        this.flipDirection = flipDirection;
        // Must run last, because it reads the capped limits and adjusts both layout objects before
        // any command is built.
        computeBounds();
    }

    public MirrorCommand(VideoLayoutInfo leftInfo, VideoLayoutInfo rightInfo, int flipDirection, ArrayList<AudioClipInfo> audioInputs) {
        this(leftInfo, rightInfo, flipDirection, audioInputs, 1080, 1920);
    }

    /**
     * Takes the union of both layout rects as the canvas, moves it to the origin, scales it down
     * to maxWidth/maxHeight and evens the size; durationS comes from the left info.
     */
    private void computeBounds() {
        leftInfo.init();
        int maxLeft = 0, maxTop = 0;
        int maxRight = 0, maxBottom = 0;
        // If the left layout rect is null, the box starts at 0,0,0,0, so the origin always stays
        // inside it.
        Rect rect = leftInfo.getLayoutRect();
        if(rect != null) {
            maxLeft = rect.left;
            maxTop = rect.top;
            maxRight = rect.right;
            maxBottom = rect.bottom;
        }



        rect = rightInfo.getLayoutRect();
        if (rect != null) {
            if (rect.left < maxLeft) {
                maxLeft = rect.left;
            }

            if (rect.top < maxTop) {
                maxTop = rect.top;
            }

            if (rect.right > maxRight) {
                maxRight = rect.right;
            }

            if (rect.bottom > maxBottom) {
                maxBottom = rect.bottom;
            }
        }

        // Example: left (0,0,540,960) and right (540,0,1080,960) give width 1080 and height 960.
        width = maxRight - maxLeft;
        height = maxBottom - maxTop;
        durationS = leftInfo.getDurationS();

        //做坐标转移
        int offsetx = 0, offsety = 0;
        // Shifting by the box's top-left puts it at the origin, so the overlay coordinates in
        // buildCommand are canvas-relative; a left edge at -100 moves both infos right by 100.
        if (maxLeft != 0) {
            offsetx = -maxLeft;
        }

        if (maxTop != 0) {
            offsety = -maxTop;
        }
        if (offsetx != 0 || offsety != 0) {
            leftInfo.offset(offsetx, offsety);
            rightInfo.offset(offsetx, offsety);
        }

        // Width is fitted first; then, if the height still overflows, the ratio becomes
        // maxHeight/height overall. Example: 1000x3840 with maxHeight 1920 gives retio 0.5.
        // Example: 2160x1920 with maxWidth 1080 also gives 0.5, and the height of 960 then fits.
        float retio = 1.0f;
        if (width > maxWidth) {
            retio = 1.0f * maxWidth / width;
        }
        //假如缩放后仍然大于1920, 继续缩放
        if (height * retio > maxHeight) {
            retio *= (float) maxHeight * 1.f / (height * retio);
        }

        if (retio != 1.0f) {
            leftInfo.scale(retio);
            rightInfo.scale(retio);

            width *= retio;
            height *= retio;
        }

        //宽高取偶数
        if(width % 2 != 0) {
            width--;
        }

        if(height % 2 != 0) {
            height--;
        }
    }

    @Override
    public String[] buildCommand(String outputVideo) {
        // Parallel lists: entry i of audios is fed by the stream label at entry i of audioIndexs.
        ArrayList<AudioClipInfo> audios = new ArrayList<AudioClipInfo>();
        ArrayList<String> audioIndexs = new ArrayList<String>();

        String videoFile = leftInfo.getPath();

        ArrayList<String> commandList = new ArrayList<String>();

        commandList.add("-i");
        commandList.add(videoFile);

        // Input 0 is the video and extra audio files become inputs 1..n, so the label uses the
        // index after incrementing.
        int index = 0;
        for (AudioClipInfo audio : audioInputs) {
            commandList.add("-i");
            commandList.add(audio.getPath());
            ++index;
            audios.add(audio);
            audioIndexs.add("["+index+":a]");
        }

        //加上video的声音
        if (leftInfo.isHasAudio() && leftInfo.getAvAudioVolume() > 0) {
            // The video's own track goes last, with a null path, its probed length and the label
            // [0:a], without adding a new input.
            float durationS = FFmpegUtil.getDurationSeconds(leftInfo.getPath());
            //将视频的声音提取出去
            audios.add(new AudioClipInfo(null, 0, durationS, leftInfo.getAvAudioVolume()));
            audioIndexs.add("[0:a]");
        }

        commandList.add("-filter_complex");

        String prefixLabel;
        String bgLabel;
        String inputLabel;
        // The left copy is drawn only when it has both a source rect and a layout rect.
        boolean crop1 = leftInfo.getSrcRect() != null && leftInfo.getLayoutRect() != null;

        if (crop1) {
            // split is needed because in ffmpeg each stream label feeds only one filter, and input
            // 0 is used twice here. With no input label, split takes the first unused video
            // stream, which is input 0.
            prefixLabel = "split [main][tmp];";
            bgLabel = "[main]";
            inputLabel = "[tmp]";
        } else {
            prefixLabel = "";
            bgLabel = "";
            inputLabel = "[0:v]";
        }

        String filter = "";
        //合并到新的空白背景
        filter += prefixLabel + "nullsrc=size=" + getWidth2() + "x" + getHeight() + " [base];";
        String baseLabel = "[base]";


        // When crop1 is false, no left copy is drawn and the mirrored copy is overlaid straight
        // onto the blank base.
        if (crop1) {
            Rect src = leftInfo.getSrcRect();
            Rect dst = leftInfo.getLayoutRect();
            int scr_w = src.width();
            int src_h = src.height();
            String scaleSrc = scr_w + ":" + src_h + ":" + src.left + ":" + src.top;
            String scaleDst = dst.width() + ":" + dst.height();

            String crop = bgLabel + " crop=" + scaleSrc + ", scale=" + scaleDst + " [mainScale];";

            filter += crop;
            String overlay = "[base][mainScale] overlay=" + leftInfo.getLayoutRect().left + ":" + leftInfo.getLayoutRect().top + " [vBaseOrg];";

            filter += overlay;
            baseLabel = "[vBaseOrg]";
        }


        // The right info must have both a source rect and a layout rect, since both are used here
        // without a null check.
        Rect src = rightInfo.getSrcRect();
        String flip = "";
        // Given the constructor check, 0 gives hflip and 1 gives vflip.
        if(flipDirection == 0 || flipDirection != 1) {
            flip = "hflip";
        } else if(flipDirection == 1) {
            flip = "vflip";
        }
        String scaleSrc = src.width() + ":" + src.height() + ":" + src.left + ":" + src.top;
        Rect dst = rightInfo.getLayoutRect();
        String scaleDst = dst.width() + ":" + dst.height();

        //第一步, crop后翻转, 再缩放
        String scale = inputLabel + " crop=" + scaleSrc + ", " + flip + ", scale=" + scaleDst + " [flip];";
        // Cropping in source pixels before the flip and the scale means only the cropped region is
        // mirrored, and it then lands at the layout size.
        filter += scale;
        //再合并到一起
        String overlay = baseLabel + "[flip] overlay=" + rightInfo.getLayoutRect().left + ":" + rightInfo.getLayoutRect().top + " [vBaseMirror];";
        filter += overlay;

        // Appended only when non-empty; its [aout] output is mapped below only when audios is
        // non-empty.
        String audioFilter = buildAudioMixFilter(audios, audioIndexs, "[aout]");
        if (!TextUtils.isEmpty(audioFilter)) {
            filter += audioFilter;
        }

        //去除最后的;
        filter = filter.substring(0, filter.length() - 1);
        commandList.add(filter);

        commandList.add("-map");
        commandList.add("[vBaseMirror]");

        if (audios.size() > 0) {
            commandList.add("-map");
            commandList.add("[aout]");
        }

        // The duration comes from the base class getter, with durationS set from the left info in
        // computeBounds.
        commandList.add("-t");
        commandList.add(getDurationS() + "");

        commandList.add("-y");
        commandList.add(outputVideo);

        String[] cmd = new String[commandList.size()];
        commandList.toArray(cmd);
        return cmd;
    }
}
