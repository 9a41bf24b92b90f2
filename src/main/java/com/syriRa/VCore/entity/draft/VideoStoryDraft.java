/*
 * Builds a self-contained draft of a video story edit. The constructor copies the media files the
 * edit points to into draftPath under freshly generated names: the top video, a background video
 * or picture, a second background video, opening animation clips, music and the voice recording.
 * It then points the caller's objects at those copies and stores them, together with matrices,
 * volumes and display settings, in public fields. The passed layout, animation, music and recorder
 * objects are changed in place, so they reference the draft folder afterwards. A background video
 * whose path equals the top video's reuses the top video's copy instead of being copied again.
 */
package com.syriRa.VCore.entity.draft;

import android.text.TextUtils;

import com.android.anima.model.AV;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.entity.Recorder;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("all")
public class VideoStoryDraft extends BaseDraft {
    public AV av;
    public VideoLayoutInfo topLayoutInfo;
    public PicLayoutInfo bgPicLayoutInfo;
    public VideoLayoutInfo bgVideoLayoutInfo;

    public PicLayoutInfo bg2PicLayoutInfo;
    public VideoLayoutInfo bg2VideoLayoutInfo;
    public VideoLayoutInfo tmpLayoutInfo;//暂存的视频图层信息
    public OpeningAnimation openingAnimation;
    public ArrayList<TextControllerInfo> textControllerInfo;
    public ShortMusic music;
    public String recorderPath;
    /**
     * The three volumes start at 1.0; musicVolume and recorderVolume keep that value when no music
     * or usable recording is given.
     */
    public float orgVolume = 1.0F;
    public float musicVolume = 1.0F;
    public float recorderVolume = 1.0F;
    public int ratioType = 4;
    public boolean subtitleVisible = true; // 字幕是否可见
    public int topVideoRound = 0;//播放次数
    public float[] topMatrixValues;//视频Matrix
    public float[] bgMatrixValues;//背景Matrix
    public String maskShapePath;//遮罩形状路径
    /**
     * Stays -1, with maskShapePath null, unless the mask file passed to the constructor exists.
     */
    public int maskShapeId = -1; // 遮罩形状id
    public float maskShapeAlpha = 1;  // 遮罩透明度

    public VideoStoryDraft(String draftPath, AV av, float[] bgMatrixValues, LayoutInfo bgLayoutInfo, LayoutInfo bg2LayoutInfo,
                           VideoLayoutInfo videoLayoutInfo, int topVideoRound, float[] topMatrixValues,
                           OpeningAnimation openingAnimation, ArrayList<TextControllerInfo> textControllerInfo,
                           ShortMusic videoMusic, Recorder recorder, float orgVolume, float musicVolume, boolean subtitleVisible,
                           int ratioType, int maskShapeId, float maskShapeAlpha, String maskShapePath) {

        saveAv(draftPath, av);
        this.av = av;
        this.subtitleVisible = subtitleVisible;

        // The original path is kept because setPath below overwrites it, and the background
        // branches compare against it to detect a reused clip.
        String vvideo = videoLayoutInfo.getPath();
        // The copy keeps the source extension, so a source ending in ".mp4" becomes "video_" plus
        // a generated name plus ".mp4" inside the draft folder.
        String filename = "video_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(vvideo);
        String path = draftPath + File.separator + filename;
        FileUtils2.copy(vvideo, path);
        videoLayoutInfo.setPath(path);
        this.topLayoutInfo = videoLayoutInfo;

        this.topVideoRound = topVideoRound;
        this.topMatrixValues = topMatrixValues;
        this.ratioType = ratioType;

        // Alpha is stored even when the mask file is missing; only the id and path depend on the
        // file existing.
        this.maskShapeAlpha = maskShapeAlpha;
        if (FileUtils2.isFileExists(maskShapePath)) {
            this.maskShapeId = maskShapeId;
            this.maskShapePath = copyFileOriginalName(draftPath, maskShapePath);
        }

        //////////////////////////////////中间背景信息//////////////////////////////////
        this.bgMatrixValues = bgMatrixValues;
        if (bgLayoutInfo instanceof VideoLayoutInfo) {
            bgPicLayoutInfo = null;
            bg2PicLayoutInfo = null;
        }

        if (bgLayoutInfo instanceof VideoLayoutInfo) {
            VideoLayoutInfo bgVideo = (VideoLayoutInfo) bgLayoutInfo;

            String bgVvideo = ((VideoLayoutInfo) bgLayoutInfo).getPath();

            // When the background is the same clip as the top video, it takes the already copied
            // path, so the draft holds one file for both layers.
            if (!bgVvideo.equals(vvideo)) {
                String filename_bgVideo = "video_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(bgVvideo);
                String path_bgVideo = draftPath + File.separator + filename_bgVideo;
                FileUtils2.copy(bgVvideo, path_bgVideo);
                bgVideo.setPath(path_bgVideo);
            } else {
                bgVideo.setPath(path);
            }
            bgVideoLayoutInfo = bgVideo;
        } else if (bgLayoutInfo instanceof PicLayoutInfo) {
            bgVideoLayoutInfo = null;
            bg2VideoLayoutInfo = null;
        }
        // A picture background is always copied, without the same-path check used for videos.
        if (bgLayoutInfo instanceof PicLayoutInfo) {
            PicLayoutInfo bgPic = (PicLayoutInfo) bgLayoutInfo;

            String bgPic1 = ((PicLayoutInfo) bgLayoutInfo).getPath();
            String filename_bgPic1 = "pic_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(bgPic1);
            String path_bgPic = draftPath + File.separator + filename_bgPic1;

            FileUtils2.copy(bgPic1, path_bgPic);
            bgPic.setPath(path_bgPic);

            bgPicLayoutInfo = bgPic;
        }

        // A second video layer also nulls both picture fields, so a picture background stored just
        // above is dropped when bg2LayoutInfo is a video.
        if (bg2LayoutInfo != null && bg2LayoutInfo instanceof VideoLayoutInfo) {
            bgPicLayoutInfo = null;
            bg2PicLayoutInfo = null;

            VideoLayoutInfo bgVideo = (VideoLayoutInfo) bg2LayoutInfo;
            String bgVideo1 = ((VideoLayoutInfo) bg2LayoutInfo).getPath();
            if (!bgVideo1.equals(vvideo)) {
                String filename_bgVideo = "video_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(bgVideo1);
                String path_bgVideo = draftPath + File.separator + filename_bgVideo;
                FileUtils2.copy(bgVideo1, path_bgVideo);
                bgVideo.setPath(path_bgVideo);
            } else {
                bgVideo.setPath(path);
            }
            bg2VideoLayoutInfo = bgVideo;
        }
        //////////////////////////////////中间背景信息//////////////////////////////////

        if (openingAnimation != null) {

            String video_url = openingAnimation.getVideo_url();
            String video_url2 = openingAnimation.getVideo_url2();
            String video_url3 = openingAnimation.getVideo_url3();

            // Each of the three clips is copied only if its file exists; missing ones keep their
            // original value. These copies get no "video_" prefix.
            if (FileUtils2.isFileExists(video_url)) {
                String video_url_path = draftPath + File.separator + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(video_url);
                FileUtils2.copy(video_url, video_url_path);
                openingAnimation.setVideo_url(video_url_path);
            }

            if (FileUtils2.isFileExists(video_url2)) {
                String video_url2_path = draftPath + File.separator + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(video_url2);
                FileUtils2.copy(video_url2, video_url2_path);
                openingAnimation.setVideo_url2(video_url2_path);
            }

            if (FileUtils2.isFileExists(video_url3)) {
                String video_url3_path = draftPath + File.separator + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(video_url3);
                FileUtils2.copy(video_url3, video_url3_path);
                openingAnimation.setVideo_url3(video_url3_path);
            }
        }
        // Stored even when null, in which case no copying happened.
        this.openingAnimation = openingAnimation;

        saveControllerInfos(draftPath, textControllerInfo);
        this.textControllerInfo = textControllerInfo;

        // Both the cut and the full music files are copied with an "audio_" prefix, and
        // musicVolume is taken from the argument only in this case.
        if (videoMusic != null) {
            String cut_music = videoMusic.getCut_music();
            String filename_cut_music = "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(cut_music);
            String path_cut_music = draftPath + File.separator + filename_cut_music;
            FileUtils2.copy(cut_music, path_cut_music);
            videoMusic.setCut_music(path_cut_music);

            String url_music = videoMusic.getUrl_music();
            String filename_url_music = "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(url_music);
            String path_url_music = draftPath + File.separator + filename_url_music;
            FileUtils2.copy(url_music, path_url_music);
            videoMusic.setUrl_music(path_url_music);

            this.music = videoMusic;
            this.musicVolume = musicVolume;

        }

        // The recording counts only when its path is non-empty; its volume comes from the recorder
        // itself, not from a constructor argument.
        if (recorder != null && !TextUtils.isEmpty(recorder.getRecorderPath())) {

            String recorderPath = recorder.getRecorderPath();
            String filename_recorder = "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(recorderPath);
            String path_recorder = draftPath + File.separator + filename_recorder;
            FileUtils2.copy(recorder.getRecorderPath(), path_recorder);
            recorder.setRecorderPath(path_recorder);

            this.recorderPath = path_recorder;
            this.recorderVolume = recorder.getRecorderVolume();
        }

        // Set last and unconditionally, unlike the music and recorder volumes.
        this.orgVolume = orgVolume;
    }


}
