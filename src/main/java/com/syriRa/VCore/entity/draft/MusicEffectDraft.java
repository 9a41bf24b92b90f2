/*
 * Holds a music-effect video draft as a snapshot, in public fields, of background, foreground
 * part, mask, text, progress bar, music and theme settings. The constructor first saves `av` via
 * `saveAv`. Then, for each file-backed setting, it replaces the path with what
 * `copyFileOriginalName` returns for `baseDir`, writing the new paths back into the caller's
 * layout, shape and music objects. The background and part layouts are each split by runtime type
 * into a video or a picture field, leaving at most one of each pair set. Progress bar items are
 * collected from the `ProgressBarController` entries of `textBaseControllers`.
 */
package com.syriRa.VCore.entity.draft;

import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ParticleThemeItem;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicEffectDraft extends BaseDraft {
    /**
     * Kept in this field as well as passed to `saveAv`.
     */
    public AV av;
    /**
     * Not set by the constructor; stays 0 until `setPreviewWidth` or a direct write changes it.
     */
    public int previewWidth = 0;
    public float[] bgMatrixValues;
    public int bgTransparencyProgress;
    public AnimateParam bgAnimateParam;
    public boolean isOpenPicAnimation;
    public boolean isOpenColorFlash;
    public PicLayoutInfo partPicLayoutInfo;
    public VideoLayoutInfo partVideoLayoutInfo;
    public float[] maskMatrixValues;
    public MaskLayoutInfo maskLayoutInfo;
    public float mask_shape_alpha;
    /**
     * Always a new list built in the constructor, so it is never `null` after construction, only
     * possibly empty.
     */
    public List<ProgressBarItem> progressBarItems;
    public ArrayList<TextControllerInfo> textControllerInfo;
    public ShortMusic music;
    public String particularMaskPath;
    public String particularColorPath;
    public String colorsBorderPreImg;
    public String colorsBorderMaskPath;
    public String colorsBorderColorPath;
    public float[] partMatrixValues;
    public String curSelectedColorsBorderId;
    public boolean themeIsHide = false;
    public String curSelectedParticular = "-1";


    public PicLayoutInfo bgPicLayoutInfo;
    public VideoLayoutInfo bgVideoLayoutInfo;
    public String transColorVideoPath;
    public String transGrayVideoPath;
    public String platform;
    public int music_effect_theme_type;

    public Rect subtitleMarginRect;
    public ShotImageCustStyle textStyle_time, textStyle_countdown;
    public PartPlayShape partPlayShape;
    public String first_move_url;
    public float foreTranslationY;
    public RectF lanSongRect;
    public int old_progress;
    public Rect foreClipBounds;
    /**
     * The initializers of `videoBgVol`, `musicVol`, `scaleW`, `ratioType`, `bgCropSrcRect`,
     * `themeIsHide` and `curSelectedParticular` are all overwritten by the only constructor with
     * the caller's values.
     */
    public float videoBgVol = 0f;
    public float musicVol = 1f;
    public int scaleW = 720;
    public String version;
    public int ratioType = 4;
    public KtvThemeItem ktvItem;
    public Rect bgCropSrcRect = null;
    public boolean countIsShow;
    public boolean countdownIsShow;
    public ParticleThemeItem particleThemeItem;
    public TransVideo transVideo;

    public MusicEffectDraft(String baseDir, AV av, float[] bgMatrixValues, LayoutInfo bgLayoutInfo, PartPlayShape partPlayShape, int bgTransparencyProgress,
                            AnimateParam bgAnimateParam, String transColorVideoPath, String transGrayVideoPath, String first_move_url, float foreTranslationY,
                            Rect foreClipBounds, int old_progress, RectF lanSongRect, boolean themeIsHid, Rect subtitleMarginRect, ShotImageCustStyle textStyle_time,
                            ShotImageCustStyle textStyle_countdown, boolean isOpenPicAnimation, boolean isOpenColorFlash, float[] partMatrixValues,
                            LayoutInfo partLayoutInfo, float[] maskMatrixValues, MaskLayoutInfo maskLayoutInfo, float mask_shape_alpha, ArrayList<TextControllerInfo> textControllerInfo,
                            ArrayList<TextBaseController> textBaseControllers, ShortMusic music, float musicVol, float videoVogVol, int scaleW, int music_effect_theme_type, String curSelectedParticular,
                            String particularMaskPath, String particularColorPath, String curSelectedColorsBorderId, String colorsBorderMaskPath, String colorsBorderColorPath,
                            String colorsBorderPreImg, Rect bgCropSrcRect, boolean countIsShow, boolean countdownIsShow, TransVideo transVideo, int ratioType, String version, String platform, KtvThemeItem ktvItem, ParticleThemeItem particleThemeItem) {
        saveAv(baseDir, av);
        this.av = av;
        this.bgMatrixValues = bgMatrixValues;
        this.bgTransparencyProgress = bgTransparencyProgress;
        this.bgAnimateParam = bgAnimateParam;
        this.isOpenPicAnimation = isOpenPicAnimation;
        this.isOpenColorFlash = isOpenColorFlash;
        this.scaleW = scaleW;
        this.ratioType = ratioType;
        this.music_effect_theme_type = music_effect_theme_type;
        this.bgCropSrcRect = bgCropSrcRect;
        this.countIsShow = countIsShow;
        this.countdownIsShow = countdownIsShow;
        this.transVideo = transVideo;

        // Video is checked before picture; if `bgLayoutInfo` is neither, for example `null`, both
        // background layout fields stay `null`.
        if (bgLayoutInfo instanceof VideoLayoutInfo) {
            bgPicLayoutInfo = null;
            // This local variable shadows the field of the same name, which is why the assignment
            // below goes through `this`.
            VideoLayoutInfo bgVideoLayoutInfo = (VideoLayoutInfo) bgLayoutInfo;
            String path = bgVideoLayoutInfo.getPath();
            // Updates the caller's layout object in place with the path returned for `baseDir`.
            bgVideoLayoutInfo.setPath(copyFileOriginalName(baseDir, path));
            this.bgVideoLayoutInfo = bgVideoLayoutInfo;
        } else if (bgLayoutInfo instanceof PicLayoutInfo) {
            bgVideoLayoutInfo = null;
            PicLayoutInfo picLayoutInfo = (PicLayoutInfo) bgLayoutInfo;
            String path = picLayoutInfo.getPath();
            picLayoutInfo.setPath(copyFileOriginalName(baseDir, path));
            bgPicLayoutInfo = picLayoutInfo;
        }
        this.themeIsHide = themeIsHid;
        // These three paths go to `copyFileOriginalName` without a `null` check, unlike
        // `partPlayShape`, `maskLayoutInfo` and `music` below.
        this.transColorVideoPath = copyFileOriginalName(baseDir, transColorVideoPath);
        this.transGrayVideoPath = copyFileOriginalName(baseDir, transGrayVideoPath);
        this.first_move_url = copyFileOriginalName(baseDir, first_move_url);
        this.foreTranslationY = foreTranslationY;
        this.foreClipBounds = foreClipBounds;
        this.old_progress = old_progress;
        this.lanSongRect = lanSongRect;

        // With no shape the field stays `null`; otherwise five file paths on the caller's shape
        // are replaced in place before it is stored.
        if (partPlayShape != null) {
            partPlayShape.setFirst_frame(copyFileOriginalName(baseDir, partPlayShape.getFirst_frame()));
            partPlayShape.setShape_icon(copyFileOriginalName(baseDir, partPlayShape.getShape_icon()));
            partPlayShape.setShape_icon2(copyFileOriginalName(baseDir, partPlayShape.getShape_icon2()));
            partPlayShape.setColor_video_url(copyFileOriginalName(baseDir, partPlayShape.getColor_video_url()));
            partPlayShape.setGray_video_url(copyFileOriginalName(baseDir, partPlayShape.getGray_video_url()));
            this.partPlayShape = partPlayShape;
        }

        this.partMatrixValues = partMatrixValues;

        // Same split as the background: video first, then picture, and neither field is set when
        // `partLayoutInfo` matches neither type.
        if (partLayoutInfo instanceof VideoLayoutInfo) {
            partPicLayoutInfo = null;
            VideoLayoutInfo vVLI = (VideoLayoutInfo) partLayoutInfo;
            String path = vVLI.getPath();
            vVLI.setPath(copyFileOriginalName(baseDir, path));
            partVideoLayoutInfo = vVLI;
        } else if (partLayoutInfo instanceof PicLayoutInfo) {
            partVideoLayoutInfo = null;
            PicLayoutInfo vPLI = (PicLayoutInfo) partLayoutInfo;
            String path = vPLI.getPath();
            vPLI.setPath(copyFileOriginalName(baseDir, path));
            partPicLayoutInfo = vPLI;
        }

        // `maskMatrixValues` is kept only together with a non-null mask layout, while
        // `mask_shape_alpha` below is stored in every case.
        if (maskLayoutInfo != null) {
            this.maskMatrixValues = maskMatrixValues;
            String path = maskLayoutInfo.getPath();
            maskLayoutInfo.setPath(copyFileOriginalName(baseDir, path));
            maskLayoutInfo.setMaskShapePath(copyFileOriginalName(baseDir, maskLayoutInfo.getMaskShapePath()));
            this.maskLayoutInfo = maskLayoutInfo;
        }
        this.mask_shape_alpha = mask_shape_alpha;

        // Created before the loop below fills it, so a draft without progress bars still gets an
        // empty list.
        progressBarItems = new ArrayList<>();
        saveControllerInfos(baseDir, textControllerInfo);
        this.textControllerInfo = textControllerInfo;
        // `textBaseControllers` must not be `null`. Only `ProgressBarController` entries
        // contribute, one item each in list order: for [text, bar A, text, bar B] the result is
        // [A's item, B's item].
        for (TextBaseController ctrl : textBaseControllers) {
            if (ctrl instanceof ProgressBarController) {
                ProgressBarController progressBarController = (ProgressBarController) ctrl;
                this.progressBarItems.add(progressBarController.getItem());
            }
        }

        this.subtitleMarginRect = subtitleMarginRect;
        this.textStyle_time = textStyle_time;
        this.textStyle_countdown = textStyle_countdown;

        this.musicVol = musicVol;
        // The parameter `videoVogVol` supplies `videoBgVol`.
        this.videoBgVol = videoVogVol;
        // Three paths on the caller's `ShortMusic` are replaced in place; without music the field
        // stays `null`.
        if (music != null) {
            music.setUrl_video(copyFileOriginalName(baseDir, music.getUrl_video()));
            music.setUrl_music(copyFileOriginalName(baseDir, music.getUrl_music()));
            music.setCut_music(copyFileOriginalName(baseDir, music.getCut_music()));
            this.music = music;
        }

        this.curSelectedParticular = curSelectedParticular;
        // The selected ids are stored as given, while their mask, color and preview image paths
        // are converted for `baseDir`.
        this.particularMaskPath = copyFileOriginalName(baseDir, particularMaskPath);
        this.particularColorPath = copyFileOriginalName(baseDir, particularColorPath);

        this.curSelectedColorsBorderId = curSelectedColorsBorderId;
        this.colorsBorderMaskPath = copyFileOriginalName(baseDir, colorsBorderMaskPath);
        this.colorsBorderColorPath = copyFileOriginalName(baseDir, colorsBorderColorPath);
        this.colorsBorderPreImg = copyFileOriginalName(baseDir, colorsBorderPreImg);
        this.version = version;
        this.platform = platform;
        this.ktvItem = ktvItem;
        this.particleThemeItem = particleThemeItem;
    }


    /**
     * Apart from direct field access, this is the only way `previewWidth` gets a value other than
     * 0.
     */
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }
}
