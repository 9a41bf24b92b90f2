/*
 * Builds FFmpeg argument arrays that join an optional still-image head, a video and an optional
 * still-image tail into one clip. The constructor caps the output size and calls computeLayout,
 * which checks that all parts share one layout size, moves each layout rectangle to the origin,
 * scales everything down to fit and rounds the size to even numbers. buildCommand2 then uses that
 * state to produce loop commands that turn each picture into an .avi file, and a main command that
 * crops, scales and concatenates the inputs and routes the video's audio.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;
import android.text.TextUtils;

import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class VideoEditCommandBuilder extends BaseVideoEdit {

    private final PicLayoutInfoWithDuration headPic;
    private final PicLayoutInfoWithDuration tailPic;
    private final VideoLayoutInfo video;
    private int maxWidth = 1080;
    private int maxHeight = 1920;

    private String audioPath;

    public VideoEditCommandBuilder(PicLayoutInfoWithDuration pic1, VideoLayoutInfo video, PicLayoutInfoWithDuration pic2) {
        this(pic1, video, pic2, 1080, 1920);
    }

    /**
     * Caps above 1080 by 1920 are lowered to those values; smaller caps are kept as given.
     */
    public VideoEditCommandBuilder(PicLayoutInfoWithDuration pic1, VideoLayoutInfo video, PicLayoutInfoWithDuration pic2, int maxWidth, int maxHeight) {
        this.fps = 6;
        this.headPic = pic1;
        // When the same object is given for head and tail, the tail gets a copy, so the offset,
        // scale and setPath calls later made on one do not change the other.
        if (pic2 != null && pic2 == pic1) {
            this.tailPic = pic1.copy();
        } else {
            this.tailPic = pic2;
        }
        this.video = video;
        this.maxWidth = maxWidth;    // 最大宽度
        this.maxHeight = maxHeight;  // 最大高度
        if (maxWidth > 1080) {
            this.maxWidth = 1080;
        }
        if (maxHeight > 1920) {
            this.maxHeight = 1920;
        }
        computeLayout();
    }

    /**
     * 计算最大的宽高及总的时长
     */
    private void computeLayout() {
        if(headPic == null && tailPic == null){
            throw new IllegalArgumentException("片头与片尾图片都不存在");
        }
        PicLayoutInfo pic1 = null, pic2 = null;
        if (headPic != null) {
            pic1 = headPic;
        }
        if (tailPic != null) {
            pic2 = tailPic;
        }
        if (pic1 != null && pic2 != null) {
            Rect r1 = pic1.getLayoutRect();
            int w1, h1, w2, h2;
            w1 = r1.width();
            h1 = r1.height();

            Rect r2 = pic2.getLayoutRect();
            w2 = r2.width();
            h2 = r2.height();
            // Head and tail must share width and height, since the concat filter joins them at one
            // frame size.
            if (w1 != w2 || h1 != h2) {
                throw new IllegalArgumentException("片头与片尾尺寸错误");
            }
        }
        video.init();
        // If the source and layout rectangles are one object, the layout gets its own copy;
        // otherwise the offset and scale below would also move the source rectangle that
        // buildCommand2 uses for the crop.
        if (video.getSrcRect() != null && video.getSrcRect() == video.getLayoutRect()) {
            Rect r = video.getSrcRect();
            r = new Rect(r.left, r.top, r.right, r.bottom);
            video.setLayoutRect(r);
        }
        int width = this.width;
        int height = this.height;
        if (headPic != null) {
            Rect r1 = headPic.getLayoutRect();
            width = r1.width();
            height = r1.height();
        } else if (tailPic != null) {
            Rect r2 = tailPic.getLayoutRect();
            width = r2.width();
            height = r2.height();
        }
        Rect r = video.getLayoutRect();
        int vW = r.width();
        int vH = r.height();
        // The video's layout size must equal the picture size, taken from the head, or from the
        // tail when there is no head.
        if (width != vW || height != vH) {
            throw new IllegalArgumentException("尺寸错误");
        }
        // 总的时长
        durationS = video.getDurationS();
        // The total adds each picture's duration to the video's; buildCommand2 passes it to -t to
        // cap the output length.
        if (headPic != null) {
            durationS += headPic.getDurationS();
        }
        if (tailPic != null) {
            durationS += tailPic.getDurationS();
        }

        // Each layout rectangle is shifted so its top-left corner is (0, 0), which makes the sizes
        // and the scaling below independent of where the layout sat.
        if (headPic != null) {
            Rect layoutRect = headPic.getLayoutRect();
            int left = layoutRect.left;
            int top = layoutRect.top;
            if (left != 0 || top != 0) {
                headPic.offset(-left, -top);
            }
        }
        if (tailPic != null) {
            Rect layoutRect = tailPic.getLayoutRect();
            int left = layoutRect.left;
            int top = layoutRect.top;
            if (left != 0 || top != 0) {
                tailPic.offset(-left, -top);
            }
        }

        {
            Rect videoLayoutRect = video.getLayoutRect();
            int left = videoLayoutRect.left;
            int top = videoLayoutRect.top;
            if (left != 0 || top != 0) {
                videoLayoutRect.offset(-left, -top);
            }
        }


        // Each scale drops below 1 only when that side exceeds its cap, and the smaller one is
        // used so both sides fit while the aspect ratio is kept. For example, 1440 by 1920 with
        // caps of 1080 by 1920 gives 0.75 and a 1080 by 1440 result.
        float videoScale = 1.0f, scaleW = 1.0f, scaleH = 1.0f;
        if (width > maxWidth) {
            scaleW = maxWidth * 1.0f / width;
        }
        if (height > maxHeight) {
            scaleH = maxHeight * 1.0f / height;
        }
        if (scaleW < scaleH) {
            videoScale = scaleW;
        } else {
            videoScale = scaleH;
        }
        if (videoScale != 1.0f) {
            video.scale(videoScale);
            if (headPic != null) {
                headPic.scale(videoScale);
            }
            if (tailPic != null) {
                tailPic.scale(videoScale);
            }
            // Compound assignment casts the float product back to int, truncating: 1001 at 0.5
            // gives 500.
            width *= videoScale;
            height *= videoScale;
        }
        if (width % 2 != 0) { width -= 1; } // 必能被2整除
        if (height % 2 != 0) { height -= 1; } // 必能被2整除

        this.width = width;
        this.height = height;
    }
    /**
     * Returns the head loop command, the tail loop command and the main command, with an entry set
     * to null when its picture is absent. The main command reads the .avi paths that were passed
     * to the loop builders, so the loop commands have to finish before it runs.
     */
    public String[][] buildCommand2(String outFile){
        ArrayList<LayoutInfo> inputs = new ArrayList<>();
        int audioIndex = 0;
        // Inputs are ordered head, video, tail, and audioIndex records the video's position in
        // that list, which is used below as its FFmpeg input index.
        if(headPic != null) {
            audioIndex = 1;
            inputs.add(headPic);
        }
        inputs.add(video);
        if(tailPic != null){
            inputs.add(tailPic);
        }
        String userKey = UserSession.getUserInfo().getId();
        final DirectoryManager dir = DirectoryManager.getInstance();
        File avDir = FileUtils2.createOrExistsDirAndReturnFile(dir.getUserDir(userKey) + "/videoEdit");
        String[] headPicCommand = null;
        String[] tailPicCommand= null;
        if(headPic != null) {
            String avFile = new File(avDir, "av_header.avi").getAbsolutePath();
            headPicCommand = buildLoopImageArgs(headPic, avFile);
            // setPath follows buildLoopImageArgs, so that call still sees the picture's earlier
            // path, while the input loop below gets the .avi.
            headPic.setPath(avFile);
        }
        if(tailPic != null) {
            String avFile = new File(avDir, "av_tail.avi").getAbsolutePath();
            tailPicCommand = buildLoopImageArgs(tailPic, avFile);
            tailPic.setPath(avFile);
        }
        ArrayList<String> params = new ArrayList<>();
        if(!TextUtils.isEmpty(audioPath)){
            params.add("-i");
            params.add(audioPath);
        }
        for (LayoutInfo input : inputs) {
            params.add("-i");
            params.add(input.getPath());
        }
        AudioClipInfo audioClipInfo = null;
        String aLabel = "";
        // The video's audio is kept only when it has a track and a volume above 0; otherwise
        // aLabel stays empty and no audio is mapped.
        if(video.isHasAudio()) {
            if(video.getAvAudioVolume() > 0) {
                audioClipInfo = new AudioClipInfo(null, 0, video.getDurationS(), video.getAvAudioVolume());
                aLabel = "[" + audioIndex + ":a]";
            }
        }
        String overlayCommand = "";
        params.add("-filter_complex");

        ArrayList<String> imgLabels = new ArrayList<>();
        for(int i=0;i<inputs.size();i++){
            LayoutInfo layoutInfo = inputs.get(i);
            if(layoutInfo instanceof PicLayoutInfoWithDuration){
                imgLabels.add("[" + i + ":v]");
            }else if(layoutInfo instanceof  VideoLayoutInfo){

                Rect rect = layoutInfo.getSrcRect();
                int w = rect.width();
                int h = rect.height();
                int left = rect.left;
                int top = rect.top;
                String cropLabel = w + ":" + h + ":" + left + ":" + top;

                String scaleLabel = getWidth2() + ":" + getHeight();
                // The video is cropped to its source rectangle, scaled to the output size, given
                // square pixels and restarted at timestamp 0, so concat can join it after the
                // head.
                overlayCommand += ("[" + i + ":v]crop=" + cropLabel + " [cv:" + i + "];");
                overlayCommand += ("[cv:" + i + "]scale=" + scaleLabel + " [sv" + i + "];");
                overlayCommand += ("[sv" + i + "]setsar=sar=" + 1 + "/1 [vsar" + i + "];");
                overlayCommand += ("[vsar" + i + "]setpts=PTS-STARTPTS [pts" + i + "];"); // 使时间从0开始
                imgLabels.add("[pts" + i + "]");
            }
        }
        String imgOutput = "";
        if(inputs.size() > 0){
            imgOutput = "[voutConcat]";
            String imgInput = "";
            for(String label:imgLabels){
                imgInput += label;
            }

            // concat joins video streams only (v=1:a=0), so the audio is routed separately through
            // -map.
            overlayCommand += (imgInput + "concat=n=" + inputs.size() + ":v=1:a=0 [voutConcat];");
        }

        if(audioClipInfo != null){
            int volume = audioClipInfo.getVolume();
            // Volume is a percentage, so 50 becomes volume=0.5.
            if(volume != 100){ //默认是100 不是的话表示改了 需要设置它
                float vol = volume * 1.0f / 100;
                overlayCommand += (aLabel + "volume=volume=" + vol + " [avolume];");
                aLabel = "[avolume]";
            }
            float startTime = audioClipInfo.getStartS();
            float endTime = startTime + audioClipInfo.getDurationS();
            if(startTime > 0){
                overlayCommand += (aLabel + "atrim=" + startTime + ":" + endTime + ",asetpts=PTS-STARTPTS [atrim];");
                aLabel = "[atrim]";
            }

            if(headPic != null) {
                // The audio is delayed by the head's length in milliseconds on the first two
                // channels, e.g. a 2.5 s head gives adelay=2500|2500, so it starts together with
                // the video.
                long delay = (long) (headPic.getDurationS() * 1000);
                overlayCommand += (aLabel + "adelay=" + delay + "|" + delay + " [adelay];");
                aLabel = "[adelay]";
            }
        }
        String overlayCommandX = overlayCommand;
        // Dropping the trailing ";" avoids an empty final chain in the filter graph.
        if(overlayCommand.endsWith(";")) { //最后指令不能包含 ;
            overlayCommandX = overlayCommand.substring(0, overlayCommand.lastIndexOf(";"));
        }
        params.add(overlayCommandX);
        //拼参数
        params.add("-map");
        params.add(imgOutput);
        if(!TextUtils.isEmpty(aLabel)){
            String aLabelX = aLabel;
            // An untouched stream such as "[1:a]" is mapped as "1:a" without brackets, since a
            // bracketed name in -map refers to a filter-graph output.
            if(TextUtils.equals(aLabel, "[" + audioIndex + ":a]")){ //没有经过任何处理的音频并且音频是从0开始
                aLabelX = audioIndex + ":a";
            }
            params.add("-map");
            params.add(aLabelX);
        }
        params.add("-t");
        params.add(getDurationS() + "");

        params.add("-y");
        params.add(outFile);

        String[] params2 = new String[params.size()];
        params.toArray(params2);

        return new String[][]{
                headPicCommand, tailPicCommand ,params2
        };
    }
}
