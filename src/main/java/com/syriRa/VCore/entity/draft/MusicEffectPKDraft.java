/*
 * Builds a draft of a music-effect edit and moves its media into the draft's root folder while
 * doing so. The one constructor takes every setting at once. Plain values and geometry are stored
 * as given. Each media path that names an existing file (background picture or video, up to two
 * masks, the music's two URLs and four audio tracks) gets a new name under rootPath, is passed to
 * FileUtils2.copy, and the draft keeps the new path. Layout and music objects passed in are
 * changed in place, so callers see their paths rewritten too.
 */
package com.syriRa.VCore.entity.draft;

import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class MusicEffectPKDraft extends BaseDraft {
    public float[] bgMatrixValues;//背景蒙层变换
    public Rect bgCropSrcRect;//背景 图 裁剪处理
    /**
     * The default of 720 is always replaced, because the only constructor assigns scaleW from its
     * argument.
     */
    public int scaleW = 720;
    public int music_effect_theme_type;//主题类型
    public Rect foreClipBounds;//前景 视频剪接
    public float foreTranslationY;//前景 视频位移
    public RectF lanSongRect;
    public boolean themeIsHide;
    public boolean isOpenColorFlash;//色彩闪动开启
    public boolean isOpenPicAnimation;//图片动画开启
    public int bgTransparencyProgress;
    public float mask_shape_alpha;
    public boolean countIsShow;
    public boolean countdownIsShow;
    public ShotImageCustStyle textStyle_time;//时间贴纸
    public ShotImageCustStyle textStyle_countdown;
    public PicLayoutInfo bgPicLayoutInfo;//背景图信息
    public VideoLayoutInfo bgVideoLayoutInfo;//背景视频信息
    public AV av;
    public AnimateParam bgAnimateParam;//动画参数
    public int old_progress;
    public String transGrayVideoPath;//前景变黑白地址
    public String transColorVideoPath;//前景变彩色地址
    public String first_move_url;

    /**
     * Holds the rootPath copies of the mask files that existed, mask 1 before mask 2, so it has
     * zero to two entries. For example, if mask 1's file exists and maskLayoutInfo2 is null, it
     * has one entry.
     */
    public ArrayList<String> maskVideoPathList;
    public float[] maskMatrixValues1;
    public MaskLayoutInfo maskLayoutInfo1;
    public float[] maskMatrixValues2;
    public MaskLayoutInfo maskLayoutInfo2;

    public boolean isPlaySameTime = false;//两个是否同时播放
    /**
     * These defaults of 100, like the "-1" below, are overwritten by the constructor with whatever
     * is passed, including null for the strings; no range is checked.
     */
    public int orgVolume1 = 100;
    public int orgVolume2 = 100;
    public int musicVolume = 100;
    public int orgVolumeAll = 100;

    public String curSelectedParticular = "-1";//特效部分
    public String particularMaskPath;//特效部分
    public String particularColorPath;//特效部分

    public String curSelectedColorsBorderId;//颜色边框部分
    public String colorsBorderMaskPath;//颜色边框部分
    public String colorsBorderColorPath;//颜色边框部分
    public String colorsBorderPreImg;//颜色边框部分

    public String audioBackground;//背景音效路径
    public String audioOriginal;//原音效果路径
    public String audioFromVideo1;
    public String audioFromVideo2;

    public ArrayList<TextControllerInfo> textControllerInfo;//字幕贴图
    public Rect subtitleMarginRect;//字幕位置

    public ShortMusic music;
    public TransVideo transVideo;




    /**
     * Each copy target is built as rootPath + separator + prefix + generated name + "." + source
     * extension. For example, a background source clip.mp4 becomes
     * rootPath/bg_video_<generated>.mp4.
     */
    public MusicEffectPKDraft(String rootPath, AV av, float[] bgMatrixValues, LayoutInfo bgLayoutInfo, int bgTransparencyProgress, AnimateParam bgAnimateParam,
                              String transColorVideoPath, String transGrayVideoPath,
                              String first_move_url, float foreTranslationY, Rect foreClipBounds,
                              int old_progress, RectF lanSongRect,
                              boolean themeIsHide, Rect subtitleMarginRect, ShotImageCustStyle textStyle_time, ShotImageCustStyle textStyle_countdown,
                              boolean isOpenPicAnimation, boolean isOpenColorFlash,
                              float[] maskMatrixValues1, MaskLayoutInfo maskLayoutInfo1,
                              float[] maskMatrixValues2, MaskLayoutInfo maskLayoutInfo2,
                              float mask_shape_alpha,boolean isPlaySameTime,
                              ArrayList<TextControllerInfo> textControllerInfo,ShortMusic music,String audioBackground,String audioOriginal,String audioFromVideo1,String audioFromVideo2,
                              int orgVolume1,int orgVolume2,int musicVolume, int orgVolumeAll,int scaleW,int music_effect_theme_type,
                              String curSelectedParticular,String particularMaskPath,String particularColorPath,
                              String curSelectedColorsBorderId,String colorsBorderMaskPath,String colorsBorderColorPath,String colorsBorderPreImg,Rect bgCropSrcRect,
                              boolean countIsShow,boolean countdownIsShow, TransVideo transVideo) {
        // saveAv receives the same rootPath as every copy target below and runs before the AV
        // reference is stored.
        saveAv(rootPath, av);
        this.av = av;
        this.bgMatrixValues = bgMatrixValues;
        this.bgTransparencyProgress = bgTransparencyProgress;
        this.bgAnimateParam = bgAnimateParam;
        this.isOpenPicAnimation = isOpenPicAnimation;
        this.isOpenColorFlash = isOpenColorFlash;
        this.scaleW = scaleW;
        this.music_effect_theme_type = music_effect_theme_type;
        this.bgCropSrcRect = bgCropSrcRect;
        this.countIsShow = countIsShow;
        this.countdownIsShow = countdownIsShow;
        this.transVideo = transVideo;

        // Only one background kind is kept: a video layout clears bgPicLayoutInfo and a picture
        // layout clears bgVideoLayoutInfo. Any other LayoutInfo subtype, or null, fails both
        // instanceof checks and leaves both fields at null.
        if (bgLayoutInfo instanceof VideoLayoutInfo) {
            this.bgPicLayoutInfo = null;
            VideoLayoutInfo layoutInfo = (VideoLayoutInfo) bgLayoutInfo;
            String fileName = layoutInfo.getPath();
            // When the path does not name an existing file, the layout is still stored, but it
            // keeps pointing at the original location.
            if (FileUtils2.isFileExists(fileName)) {
                String copyFile = rootPath + File.separator + "bg_video_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(fileName);
                FileUtils2.copy(fileName, copyFile);
                // setPath changes the caller's layout object, not a copy of it.
                layoutInfo.setPath(copyFile);
            }
            this.bgVideoLayoutInfo = layoutInfo;
        } else if (bgLayoutInfo instanceof PicLayoutInfo) {
            this.bgVideoLayoutInfo = null;
            PicLayoutInfo layoutInfo = (PicLayoutInfo) bgLayoutInfo;
            String fileName = layoutInfo.getPath();
            if (FileUtils2.isFileExists(fileName)) {
                String copyFile = rootPath + File.separator + "bg_pic_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(fileName);
                FileUtils2.copy(fileName, copyFile);
                layoutInfo.setPath(copyFile);
            }
            this.bgPicLayoutInfo = layoutInfo;
        }

        this.themeIsHide = themeIsHide;
        this.transColorVideoPath = transColorVideoPath;
        this.transGrayVideoPath = transGrayVideoPath;

        this.first_move_url = first_move_url;
        this.foreTranslationY = foreTranslationY;
        this.foreClipBounds = foreClipBounds;
        this.old_progress = old_progress;
        this.lanSongRect = lanSongRect;

        this.isPlaySameTime = isPlaySameTime;
        // The list is created fresh here, so it reflects only the masks passed to this
        // constructor.
        maskVideoPathList = new ArrayList<>();
        // A mask's matrix values are stored only together with its layout. If maskLayoutInfo1 is
        // null, maskMatrixValues1 stays null whatever array was passed.
        if (maskLayoutInfo1 != null) {
            this.maskMatrixValues1 = maskMatrixValues1;
            String fileName = maskLayoutInfo1.getPath();
            if (FileUtils2.isFileExists(fileName)) {
                String copyFile = rootPath + File.separator + "mask_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(fileName);
                FileUtils2.copy(fileName, copyFile);
                maskLayoutInfo1.setPath(copyFile);
                // A path is added only when a copy was made. A mask whose file is missing is still
                // stored but adds nothing to the list.
                maskVideoPathList.add(copyFile);
            }
            this.maskLayoutInfo1 = maskLayoutInfo1;
        }
        if (maskLayoutInfo2 != null) {
            this.maskMatrixValues2 = maskMatrixValues2;
            String fileName = maskLayoutInfo2.getPath();
            if (FileUtils2.isFileExists(fileName)) {
                // Both masks use the same mask_ prefix, so their targets differ only by the
                // generated name.
                String copyFile = rootPath + File.separator + "mask_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(fileName);
                FileUtils2.copy(fileName, copyFile);
                maskLayoutInfo2.setPath(copyFile);
                maskVideoPathList.add(copyFile);
            }
            this.maskLayoutInfo2 = maskLayoutInfo2;
        }
        this.mask_shape_alpha = mask_shape_alpha;
        // The list goes through saveControllerInfos before being stored, and the draft keeps that
        // same list reference.
        saveControllerInfos(rootPath, textControllerInfo);
        this.textControllerInfo = textControllerInfo;
        this.subtitleMarginRect = subtitleMarginRect;

        this.textStyle_time = textStyle_time;
        this.textStyle_countdown = textStyle_countdown;

        // A null music leaves this.music null. Otherwise its video URL and music URL are checked
        // and copied separately, each to its own audio_ target. So one can be rewritten while the
        // other keeps its original path.
        if (music != null) {
            String url = music.getUrl_video();
            if (FileUtils2.isFileExists(url)) {
                String copyFile = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(url);
                FileUtils2.copy(url, copyFile);
                music.setUrl_video(copyFile);
            }

            String url_music = music.getUrl_music();
            if (FileUtils2.isFileExists(url_music)) {
                String copyFile = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(url_music);
                FileUtils2.copy(url_music, copyFile);
                music.setUrl_music(copyFile);
            }

            this.music = music;
        }

        //背景音乐
        if (FileUtils2.isFileExists(audioBackground)) {
            // Unlike the layouts and the music, each of the four audio fields is assigned only
            // when its source file exists. For a missing path, the field keeps its default null
            // rather than the passed string.
            String copyFile = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(audioBackground);
            FileUtils2.copy(audioBackground, copyFile);
            this.audioBackground = copyFile;
        }

        //原音效果
        if (FileUtils2.isFileExists(audioOriginal)) {
            String copyFile = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(audioOriginal);
            FileUtils2.copy(audioOriginal, copyFile);
            this.audioOriginal = copyFile;
        }

        if (FileUtils2.isFileExists(audioFromVideo1)) {
            String copyFile = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(audioFromVideo1);
            FileUtils2.copy(audioFromVideo1, copyFile);
            this.audioFromVideo1 = copyFile;
        }
        if (FileUtils2.isFileExists(audioFromVideo2)) {
            String copyFile = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(audioFromVideo2);
            FileUtils2.copy(audioFromVideo2, copyFile);
            this.audioFromVideo2 = copyFile;
        }
        //数字处理
        this.orgVolume1 = orgVolume1;
        // Volumes and the effect selection are stored as given.
        this.orgVolume2 = orgVolume2;
        this.musicVolume = musicVolume;
        this.orgVolumeAll = orgVolumeAll;
        this.curSelectedParticular = curSelectedParticular;
        this.particularMaskPath = particularMaskPath;
        this.particularColorPath = particularColorPath;

        //颜色边框部分
        this.curSelectedColorsBorderId = curSelectedColorsBorderId;
        // The border and effect mask, color and preview paths are stored as given and are not
        // copied into rootPath.
        this.colorsBorderMaskPath = colorsBorderMaskPath;
        this.colorsBorderColorPath = colorsBorderColorPath;
        this.colorsBorderPreImg = colorsBorderPreImg;
    }
}
