package com.syriRa.VCore.activity.edit;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.f.d_2;

import butterknife.BindView;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.VolumeFilterBuilder;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.draft.music_template.DazzleBackgroundAnimation;
import com.syriRa.VCore.entity.draft.music_template.DazzleColorAnimation;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectBackground;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.entity.draft.music_template.RatioTransformable;
import com.syriRa.VCore.entity.draft.music_template.RecordPlay;
import com.syriRa.VCore.entity.draft.music_template.Shape;
import com.syriRa.VCore.entity.draft.music_template.Subtitle;
import com.syriRa.VCore.entity.draft.music_template.SubtitleAnimation;
import com.syriRa.VCore.entity.draft.music_template.TemplateMusic;
import com.syriRa.VCore.entity.draft.music_template.TimeProgress;
import com.syriRa.VCore.entity.draft.music_template.Timer;
import com.syriRa.VCore.entity.draft.music_template.Title;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.iv_border)
    ImageView iv_border;
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;
    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;

    // vars
    ShortMusic shortMusic;

    /**
     * Set directly for non-3D music; its path becomes the theme's music file.
     */
    AudioClipInfo musicClip;

    private PopupWindow popupWindow;

    float musicVolume = 1.0F;

    KtvThemeItem ktvThemeItem;

    /**
     * Whether to show the flashlight effect
     */
    boolean flashOpen = false;
    /**
     * Whether to use the dazzle color animation
     */
    boolean dazzleOpen = false;

    /**
     * Edit mode
     * 0: default
     * 1: partial-display mode, corresponds to recordPlay
     * 2: mask mode, corresponds to shape
     */
    int editMode = 0;

    /**
     * Parameters for partial-display mode
     */
    PartPlayShape partPlayShape = null;

    // temp
    String colorFilePath;
    /**
     * Filled in only after both colour-border videos have downloaded.
     */
    String borderColorPath;
    String borderGrayVideoPath;

    /**
     * Set only for an image background; a video background uses bgMediaPath instead.
     */
    String bgImageSource = null;
    String bgMediaPath = null;
    /**
     * File shown as the background preview: the image itself, or a saved frame of the video.
     */
    private String bgPreviewPath;
    int screenWidth;
    int screenHeight;

    int canvasSize = 720;

    /**
     * Background opacity as a whole percentage from 0 to 100.
     */
    int bgOpacity;

    // 字幕
    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;
    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;
    private String currentSubtitle;

    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;

    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;

    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();

    AnimateParam animateParam2 = new AnimateParam();

    private boolean bgIsMedia = false;//是否是视频背景

    private SelectEnterAniDlgNew enterAniDialog;
    private Rect clipRect;

    TransVideo transVideo;

    ColorsBorderItem colorsBorderItem;
    String borderPreImg;

    /**
     * Taken from the template shape's alpha when mask mode is entered.
     */
    float maskAlpha;
    String maskShapePath;

    int ratioType = 4;

    /**
     * Restores the editor from a template: ratio, music, titles, transition video, part play or
     * mask, background, subtitles, progress bars, colour border and timers. Many steps finish
     * inside download callbacks, so their state lands after this method returns.
     */
    private void applyMusicEffectTemplate(MusicEffectTemplate template) {
        ratioType = template.getRatioType();
        switchRatio();
        applyPreviewLayout(true);
        {
            shortMusic = template.getShortMusic();

            if ("3D".equals(shortMusic.getStyle())) {
                String cut_music = shortMusic.getCut_music();
                //全景声滤镜
                String userId = UserSession.getUserInfo().getId();
                File file = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId)
                        + "/videoEdit");
                // Both values are mapped from a 0–100 setting. yaw runs from 1 to 9 (cycle 50
                // gives 5), and distance runs from 0.1 to 0.9 (radius 50 gives 0.5).
                float yaw = (float) (1f + shortMusic.getCycle() / 100f * 8);
                float distance = (float) (0.1f + shortMusic.getRadius() / 100f * 0.8f);//半径
                String out = file.getAbsolutePath() + "/music3d.mp3";
                String command = VolumeFilterBuilder.buildVolumeFilterCommand(cut_music,
                        FFmpegUtil.getDurationSeconds(cut_music), yaw, distance, out);
                // The command is split on single spaces, so no single argument, including the file
                // paths, may contain a space.
                String[] commands = command.split(" ");
                // A single ffmpeg step, so it receives the whole progress weight.
                Float[] progressWeight = {1f};
                //执行任务
                FFmpegUtil.executeFfmpegSteps(AppInitializer.getApp(), FFmpegUtil.getDurationMillis(cut_music) / 1000f, new String[][]{
                        commands
                }, progressWeight, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onProgress(float progress) {


                    }

                    @Override
                    public void onFinish(File outputFile, float progress) {
                        // url_video points at the rendered 3D file only after success. On failure
                        // it keeps its previous value.
                        shortMusic.setUrl_video(out);
                    }

                    @Override
                    public void onFail(int failType) {
                    }
                });
            }
        }
        TemplateMusic musicObj = template.music;
        if (musicObj != null) {
            // Without a template music block, musicVolume keeps its current value (1.0 by
            // default).
            musicVolume = (float) musicObj.musicVolume;
        }
        //处理音乐
        if (shortMusic != null) {
            applyMusic(shortMusic);
            // Existing stickers are removed before the progress bars below add new ones, so
            // reapplying a template does not stack them.
            mTextStickerView.getmTextControllers().clear();
            if ("3D".equals(shortMusic.getStyle())) {
                setMusic3dMode(true);
                initVideoEditor(shortMusic);
            } else {//处理音乐剪切
                setMusic3dMode(false);
                final String audioFilePath;
                // The cut file is preferred when it exists on disk; otherwise the full music URL
                // is used.
                if (FileUtils2.isFileExists(shortMusic.getCut_music())) {
                    audioFilePath = shortMusic.getCut_music();
                } else {
                    audioFilePath = shortMusic.getUrl_music();
                }
                float audioDuration = FFmpegUtil.getDurationMillis(audioFilePath) / 1000f;
                // Volume is handed over as a percentage, so 0.8 becomes 80.
                musicClip = new AudioClipInfo(audioFilePath, 0, audioDuration, (int) (musicVolume * 100));
            }
            AVFileEditor.getInstance().getAV().getTheme().setMusicFilePath(musicClip.getPath());
            AVFileEditor.getInstance().notifyAVChanged();
        }


        // Font and title assets are gathered into one batch. applyTemplateAssets runs at once when
        // nothing needs fetching, and otherwise only after the whole batch succeeds.
        List<DownloadManager.DownloadItem> list = new ArrayList<>();
        List<Title> titleList = template.titleList;
        for (Title title : titleList) {
            for (d_2 link : title.textInfo.getTypefaceLink()) {
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl((String) link.b);
                downloadItem.setFilePath(DirectoryManager.getInstance().getFontsDir() + File.separator + (String) link.a);
                list.add(downloadItem);
            }
            if (title.textInfo.wordTemplate != null) {
                if (!TextUtils.isEmpty(title.textInfo.wordTemplate.contentImg)) {
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(title.textInfo.wordTemplate.contentImg);
                    downloadItem.setFilePath(title.textInfo.wordTemplate.getLocalMaskImg());
                    list.add(downloadItem);
                }
                if (!TextUtils.isEmpty(title.textInfo.wordTemplate.strokeImg)) {
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(title.textInfo.wordTemplate.strokeImg);
                    downloadItem.setFilePath(title.textInfo.wordTemplate.getStrokeImg());
                    list.add(downloadItem);
                }
            }

            if (title.animation == null) continue;
            if (title.animation.dazzleColorAnimation != null) {
                DazzleColorAnimation dazzleColorAnimation = title.animation.dazzleColorAnimation;
                List<String> contentImgList = dazzleColorAnimation.contentImgArray;
                if (contentImgList != null) {
                    // localContentImgArray is rebuilt and holds only the non-empty entries of
                    // contentImgArray, so its indices can differ from the source list when blanks
                    // are skipped. These title files end in .gif, while the subtitle branch below
                    // writes .png into the same directory with the same prefix.
                    dazzleColorAnimation.localContentImgArray = new ArrayList<>();
                    for (String contentImg : contentImgList) {
                        if (TextUtils.isEmpty(contentImg)) continue;
                        final String localColorsAniFileName =
                                DirectoryManager.getInstance().getColorsAniDir() + "xuancaiani_" + dazzleColorAnimation.id
                                        + "_" + FileUtils2.getFileNameNoExtension(contentImg) + ".gif";
                        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                        downloadItem.setUrl(contentImg);
                        downloadItem.setFilePath(localColorsAniFileName);
                        list.add(downloadItem);
                        dazzleColorAnimation.localContentImgArray.add(localColorsAniFileName);
                    }
                }
            }
            DazzleBackgroundAnimation dazzleBackgroundAnimation = title.animation.dynamicBackAnimation;
            if (dazzleBackgroundAnimation != null) {
                if (!TextUtils.isEmpty(dazzleBackgroundAnimation.contentImg)) {
                    final String localCarFileDir = DirectoryManager.getInstance().getSubtitleDir() +
                            "/dynamic_bg_" + dazzleBackgroundAnimation.mId;
                    // The model points at the local zip before the download has finished.
                    dazzleBackgroundAnimation.localContentImg = localCarFileDir + ".zip";
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(dazzleBackgroundAnimation.contentImg);
                    downloadItem.setFilePath(dazzleBackgroundAnimation.localContentImg);
                    list.add(downloadItem);
                }
            }
        }
        // With an empty list there is nothing to wait for, so the assets are applied
        // synchronously.
        if (list.isEmpty()) {
            applyTemplateAssets(template);
        } else {
            new DownloadManager(this).downloadAll(list, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    applyTemplateAssets(template);
                }
            });
        }

        {
            transVideo = template.getTransVideo();
            // Each remote URL must be copied into its download item before the setter replaces it
            // with the local path; swapping the two would make the item download from its own
            // destination. From here on, transVideo holds local paths even while the downloads are
            // still running.
            DownloadManager.DownloadItem colorImageItem = new DownloadManager.DownloadItem();
            colorImageItem.setUrl(transVideo.getBg_image_url());
            colorImageItem.setFilePath(DirectoryManager.getInstance().getTransVideoDir() + File.separator + "bg_" + transVideo.getId() + ".jpg");
            transVideo.setBg_image_url(colorImageItem.getFilePath());

            DownloadManager.DownloadItem firstMoveItem = new DownloadManager.DownloadItem();
            firstMoveItem.setUrl(transVideo.getFirst_move_url());
            firstMoveItem.setFilePath(DirectoryManager.getInstance().getTransVideoDir() + File.separator + "first_" + transVideo.getId() + ".jpg");
            transVideo.setFirst_move_url(firstMoveItem.getFilePath());

            DownloadManager.DownloadItem colorVideoItem = new DownloadManager.DownloadItem();
            colorVideoItem.setUrl(transVideo.getColor_video_url());
            colorVideoItem.setFilePath(DirectoryManager.getInstance().getTransVideoDir() + File.separator + "color_" + transVideo.getId() + ".mp4");
            transVideo.setColor_video_url(colorVideoItem.getFilePath());

            DownloadManager.DownloadItem greyVideoItem = new DownloadManager.DownloadItem();
            greyVideoItem.setUrl(transVideo.getGray_video_url());
            greyVideoItem.setFilePath(DirectoryManager.getInstance().getTransVideoDir() + File.separator + "gray_" + transVideo.getId() + ".mp4");
            transVideo.setGray_video_url(greyVideoItem.getFilePath());

            DownloadManager downloadManager = new DownloadManager(this);
            List<DownloadManager.DownloadItem> downloadItems = new ArrayList<>();
            downloadItems.add(colorImageItem);
            downloadItems.add(firstMoveItem);
            downloadItems.add(colorVideoItem);
            downloadItems.add(greyVideoItem);

            downloadManager.downloadAll(downloadItems, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    loadTransVideo();

                    // The theme toggle and background alpha are applied only after the trans-video
                    // files arrive. When the theme is shown the cover is hidden, and the reverse.
                    EditVideoMusicEffectActivity.this.tv_switch_theme.setSelected(template.theme.isShowTheme);
                    EditVideoMusicEffectActivity.this.tv_switch_theme.setText(template.theme.isShowTheme ? "显示主题" : "隐藏主题");
                    EditVideoMusicEffectActivity.this.iv_cover.setVisibility(template.theme.isShowTheme ? View.INVISIBLE : View.VISIBLE);
                    if (template.background != null) {
                        // opacityValue is used directly as a 0–1 alpha here.
                        EditVideoMusicEffectActivity.this.fl_bg_cover.setAlpha((float) template.background.opacityValue);
                    }
                }
            });
        }

        // 局部播放 / 蒙版形状
        editMode = 0;
        // recordPlay takes priority over shape: when both are present, the shape is ignored and
        // editMode ends as 1.
        RecordPlay recordPlay = template.recordPlay;
        if (recordPlay != null) {
            partPlayShape = recordPlay.convertPartPlayShape();
            String colorVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_color_video_" + partPlayShape.getId() + ".mp4";
            String grayVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_gray_video_" + partPlayShape.getId() + ".mp4";
            String firstFramePath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_first_frame_" + partPlayShape.getId() + ".png";
            String shapeIconPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_shape_icon_" + partPlayShape.getId() + ".png";
            String shapeIcon2Path = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_shape_icon2_" + partPlayShape.getId() + ".png";

            DownloadManager.DownloadItem colorVideoItem = new DownloadManager.DownloadItem();
            // The getter-before-setter order matters here too: the item keeps the remote URL, and
            // partPlayShape is switched to the local path before the files arrive.
            colorVideoItem.setUrl(partPlayShape.getColor_video_url());
            colorVideoItem.setFilePath(colorVideoPath);
            partPlayShape.setColor_video_url(colorVideoItem.getFilePath());

            DownloadManager.DownloadItem grayVideoItem = new DownloadManager.DownloadItem();
            grayVideoItem.setUrl(partPlayShape.getGray_video_url());
            grayVideoItem.setFilePath(grayVideoPath);
            partPlayShape.setGray_video_url(grayVideoItem.getFilePath());

            DownloadManager.DownloadItem firstFrameItem = new DownloadManager.DownloadItem();
            firstFrameItem.setUrl(partPlayShape.getFirst_frame());
            firstFrameItem.setFilePath(firstFramePath);
            partPlayShape.setFirst_frame(firstFrameItem.getFilePath());

            DownloadManager.DownloadItem shapeIconItem = new DownloadManager.DownloadItem();
            shapeIconItem.setUrl(partPlayShape.getShape_icon());
            shapeIconItem.setFilePath(shapeIconPath);
            partPlayShape.setShape_icon(shapeIconItem.getFilePath());

            DownloadManager.DownloadItem shapeIcon2Item = new DownloadManager.DownloadItem();
            shapeIcon2Item.setUrl(partPlayShape.getShape_icon2());
            shapeIcon2Item.setFilePath(shapeIcon2Path);
            partPlayShape.setShape_icon2(shapeIcon2Item.getFilePath());

            List<DownloadManager.DownloadItem> partPlayItems = new ArrayList<>();
            partPlayItems.add(colorVideoItem);
            partPlayItems.add(grayVideoItem);
            partPlayItems.add(firstFrameItem);
            partPlayItems.add(shapeIconItem);
            partPlayItems.add(shapeIcon2Item);
            new DownloadManager(this).downloadAll(partPlayItems, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    applyPartPlayShape();
                    freePhotoView.setVisibility(View.VISIBLE);
                    superPhotoView.setVisibility(View.GONE);
                    freePhotoView.setMediaPath(template.recordPlay.materialPath);
                }
            });
            // editMode becomes 1 right away, but the photo views only switch over once all five
            // part-play files have downloaded.
            editMode = 1;
            // The transformable is already in pixels. For example, offset (100, 200) with size
            // 300x400 gives Rect(100, 200, 400, 600), which is passed on as size 300x400 and
            // centre (250, 400).
            RatioTransformable transformable = template.recordPlay.convertTransformable(screenWidth, screenHeight);
            int left = (int) transformable.offsetX;
            int top = (int) transformable.offsetY;
            int right = (int) (left + transformable.width);
            int bottom = (int) (top + transformable.height);
            Rect rect = new Rect(left, top, right, bottom);
            applyRecordRect(rect.width(), rect.height(), rect.centerX(), rect.centerY());
        } else {
            Shape shape = template.shape;
            if (shape != null) {
                String shapeDir = DirectoryManager.getInstance().getTransVideoDir();
                // The timestamp makes every apply write a new mask file, so an earlier download is
                // never reused.
                String shapeFileName = "MaskShape" + System.currentTimeMillis() + ".png";
                final String shapeIconPath = shapeDir + "/" + shapeFileName;
                DownloadManager.DownloadCallback shapeCallback = new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // Mask mode is entered only here. While the shape icon is still
                        // downloading, editMode stays 0.
                        editMode = 2;
                        freePhotoView.setVisibility(View.GONE);
                        superPhotoView.setVisibility(View.VISIBLE);
                        maskAlpha = (float) shape.alpha;
                        if (TextUtils.isEmpty(shape.shapeIcon)) {
                            // no shape icon: use the bundled default mask
                            Bitmap defaultMask = BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.mask_shape_default);
                            maskShapePath = BitmapUtils.saveToTempFile(defaultMask);
                        } else {
                            maskShapePath = shapeIconPath;
                        }
                        double pointX = shape.pointX;
                        double pointY = shape.pointY;
                        // Shape values are fractions of the screen. For example, pointX 0.1 and
                        // width 0.5 with screenWidth 1080 give left 108, right 648, width 540 and
                        // centerX 378. Left and right are truncated separately.
                        int right = (int) ((pointX + shape.width) * screenWidth);
                        int bottom = (int) ((pointY + shape.height) * screenHeight);
                        Rect shapeRect = new Rect((int) (screenWidth * pointX), (int) (screenHeight * pointY), right, bottom);
                        applyShapeRect(shapeRect.width(), shapeRect.height(), shapeRect.centerX(),
                                shapeRect.centerY());
                        String materialPath = shape.materialPath;
                        if (FileUtils2.isFileExists(materialPath)) {
                            superPhotoView.setMediaPath(materialPath);
                        }
                        applySuperPhotoAlpha();
                    }
                };
                if (!TextUtils.isEmpty(shape.shapeIcon)) {
                    DownloadManager.DownloadItem shapeIconItem = new DownloadManager.DownloadItem();
                    shapeIconItem.setUrl(template.shape.shapeIcon);
                    shapeIconItem.setFilePath(shapeIconPath);
                    new DownloadManager(this).download(shapeIconItem, shapeCallback);
                } else {
                    // With no shape icon there is nothing to fetch, so the callback runs right
                    // away and editMode becomes 2 before this method continues.
                    shapeCallback.onSuccess();
                }
            }
        }

        // 背景
        MusicEffectBackground background = template.background;
        if (background != null) {
            flashOpen = background.isFlashOpen;
            dazzleOpen = background.isDazzleOpen;
            animateParam2.setAniTypeMove(background.getAnimType());
            animateParam2.setTimeRepeatForMove(background.zoomMode);
            // Stored as a whole percentage, truncated: 0.755 becomes 75.
            bgOpacity = (int) (background.opacityValue * 100.0);
            if (!TextUtils.isEmpty(background.backgroundPath)) {
                // A video background contributes its extracted frame, saved to a file, as the
                // preview. An image background uses its own path as both source and preview.
                if (SelectMediaActivity.isVideoPath(background.backgroundPath)) {
                    bgMediaPath = background.backgroundPath;
                    Bitmap bitmap = BitmapUtils.getMediaFrame(this, bgMediaPath);
                    bgPreviewPath = BitmapUtils.saveToFile(bitmap, false);
                    iv_bg.setImageBitmap(bitmap);
                    bgIsMedia = true;
                } else {
                    String backgroundPath = background.backgroundPath;
                    bgImageSource = backgroundPath;
                    bgPreviewPath = backgroundPath;
                    Bitmap bitmap = BitmapFactory.decodeFile(backgroundPath);
                    iv_bg.setImageBitmap(bitmap);
                    bgIsMedia = false;
                }
            }
        }

        // The lists owned by the AV are cleared in place rather than replaced, so anything already
        // holding those list references sees the new content. If there is no AV, both lists stay
        // null and no subtitle shots are built.
        AV av = AVFileEditor.getInstance().getAV();
        List<ShotImageTextStyle> textStyles = null;
        List<ShotImage> shotImages;
        if (av != null) {
            textStyles = av.getShotImageTextStyleList();
            shotImages = av.getShotImages();
            if (textStyles == null) {
                textStyles = new ArrayList<>();
                av.setShotImageTextStyleList(textStyles);
            } else {
                textStyles.clear();
            }
            if (shotImages == null) {
                shotImages = new ArrayList<>();
                av.setShotImages(shotImages);
            } else {
                shotImages.clear();
            }
        } else {
            shotImages = null;
        }
        List<Subtitle> subtitlesList = template.subtitlesList;
        if (subtitlesList != null) {
            if (textStyles != null) {
                if (!subtitlesList.isEmpty()) {
                    // empty shot covering the time before the first subtitle
                    ShotImage image = new ShotImage();
                    image.setStartTimeS(0.0F);
                    // Each ShotImage pairs with the ShotImageTextStyle at the same index. The
                    // leading placeholder shot spans from 0 to the first subtitle's beginTime, and
                    // an empty style is added so both lists stay the same length.
                    image.setEndTimeS((float) template.subtitlesList.get(0).beginTime);
                    shotImages.add(image);
                    textStyles.add(new ShotImageTextStyle());
                }
                for (Subtitle subtitle : template.subtitlesList) {
                    ShotImageTextStyle style = subtitle.textInfo.getStyle();
                    style.setShotWordParams(subtitle.getShotWordParamsList());
                    textStyles.add(style);
                    shotImages.add(subtitle.getShotImage());
                }
            }
            // -1 marks "no subtitle" and leaves the current margin untouched. Otherwise the
            // offsets are screen fractions; for example, offsetX 0.05 with screenWidth 1080 gives
            // a 54 px left margin.
            float marginLeft;
            float marginTop;
            if (!template.subtitlesList.isEmpty()) {
                marginLeft = (float) (template.subtitlesList.get(0).offsetX * screenWidth);
                marginTop = (float) (template.subtitlesList.get(0).offsetY * screenHeight);
            } else {
                marginLeft = -1.0F;
                marginTop = -1.0F;
            }
            ViewGroup.MarginLayoutParams layoutParams;
            // The same priority order picks the view here and again when writing back: mouth
            // animation first, then showLineMode 5, then the double-line view. This keeps the
            // params returned to the view they were read from.
            if (AVFileEditor.getInstance().getSubtitleSetting().isHasKadianMouthAni()) {
                layoutParams = (ViewGroup.MarginLayoutParams) mouthSettingView.getLayoutParams();
            } else if (AVFileEditor.getInstance().getSubtitleSetting().showLineMode == 5) {
                layoutParams = (ViewGroup.MarginLayoutParams) subTitles.getLayoutParams();
            } else {
                layoutParams = (ViewGroup.MarginLayoutParams) doubleSubtitleView.getLayoutParams();
            }
            if (marginLeft != -1.0F) {
                layoutParams.leftMargin = (int) marginLeft;
            }
            if (marginTop != -1.0F) {
                layoutParams.topMargin = (int) marginTop;
            }
            if (AVFileEditor.getInstance().getSubtitleSetting().isHasKadianMouthAni()) {
                mouthSettingView.setLayoutParams(layoutParams);
            } else if (AVFileEditor.getInstance().getSubtitleSetting().showLineMode == 5) {
                subTitles.setLayoutParams(layoutParams);
            } else {
                doubleSubtitleView.setLayoutParams(layoutParams);
            }
        }

        //双行字幕
        {
            List<DownloadManager.DownloadItem> list1 = new ArrayList<>();
            if (template.subtitlesList != null) {
                for (Subtitle subtitle : template.subtitlesList) {
                    for (d_2 link : subtitle.textInfo.getTypefaceLink()) {
                        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                        downloadItem.setUrl((String) link.b);
                        downloadItem.setFilePath(DirectoryManager.getInstance().getFontsDir() + File.separator + (String) link.a);
                        list1.add(downloadItem);

                    }
                }
            }
            SubtitleAnimation subtitleAnimation = template.subtitleAnimation;
            if (subtitleAnimation != null) {
                //处理灯光
                if (!TextUtils.isEmpty(subtitleAnimation.lightImage)) {
                    String lightName = "zhishideng" + subtitleAnimation.lightId + ".png";
                    final String lightImageLocalPath = DirectoryManager.getInstance().getTransVideoDir()
                            + File.separator + lightName;
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(subtitleAnimation.lightImage);
                    downloadItem.setFilePath(lightImageLocalPath);
                    list1.add(downloadItem);

                    // lightLocalImage is set before the download completes, so readers may see a
                    // path to a file that is not there yet.
                    subtitleAnimation.lightLocalImage = lightImageLocalPath;
                }
                if (subtitleAnimation.movement != null) {
                    SubtitleAnimation.MovementAnimation movement = subtitleAnimation.movement;
                    if (!TextUtils.isEmpty(movement.contentImage)) {
                        final String localCarFileDir = DirectoryManager.getInstance().getSubtitleDir() +
                                "/car_" + movement.sourceId;
                        final String localCarFile = localCarFileDir + ".zip";
                        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                        downloadItem.setUrl(movement.contentImage);
                        downloadItem.setFilePath(localCarFile);
                        list1.add(downloadItem);
                    }

                }
                //灵动字动画
                if (subtitleAnimation.dazzleColorAnimation != null) {
                    DazzleColorAnimation dazzleColorAnimation = subtitleAnimation.dazzleColorAnimation;
                    List<String> contentImgList = dazzleColorAnimation.contentImgArray;
                    // The subtitle-level array is rebuilt from scratch and, like the title one,
                    // only lists non-empty sources.
                    dazzleColorAnimation.localContentImgArray = new ArrayList<>();
                    //下载
                    String colorsAniDir = DirectoryManager.getInstance().getColorsAniDir();
                    for (String contentImg : contentImgList) {
                        if (TextUtils.isEmpty(contentImg)) continue;
                        final String localColorsAniFileName = colorsAniDir
                                + "xuancaiani_" + subtitleAnimation.dazzleColorAnimation.id
                                + "_" + FileUtils2.getFileNameNoExtension(contentImg) + ".png";
                        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                        downloadItem.setUrl(contentImg);
                        downloadItem.setFilePath(localColorsAniFileName);
                        list1.add(downloadItem);
                        subtitleAnimation.dazzleColorAnimation.localContentImgArray.add(localColorsAniFileName);
                    }
                }
            }
            // Subtitle assets are inflated directly when nothing needs downloading, and otherwise
            // only once all files in list1 succeed.
            if (list1.isEmpty()) {
                template.inflaterSubtitleAsset();
            } else {
                new DownloadManager(this).downloadAll(list1, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        template.inflaterSubtitleAsset();
                    }
                });
            }
        }

        // Subtitles need the preview's laid-out size, so the refresh waits for the first global
        // layout and repeats 100 ms later. The listener removes itself so this happens only once.
        fl_preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshSubtitles();
                doubleSubtitleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshSubtitles();
                    }
                }, 100);
                fl_preview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //进度条
        List<TimeProgress> timeProgressList = template.timeProgress;
        // Each progress bar has its own download batch and is added to the sticker view only when
        // its four images have arrived.
        for (TimeProgress timeProgress : timeProgressList) {
            String folderPath = DirectoryManager.getInstance().getProgressBarDir();
            String bgImageName = "progress_bar_bg_" + timeProgress.mId + ".png";
            String maskImageName = "progress_bar_mask_" + timeProgress.mId + ".png";
            String pointImageName = "progress_bar_point_" + timeProgress.mId + ".png";
            String canvasImageName = "progress_bar_canvas_" + timeProgress.mId + ".png";
            final String bgImagePath = folderPath + "/" + bgImageName;
            final String maskImagePath = folderPath + "/" + maskImageName;
            final String pointImagePath = folderPath + "/" + pointImageName;
            final String canvasImagePath = folderPath + "/" + canvasImageName;
            final DownloadManager.DownloadItem bgImageItem = new DownloadManager.DownloadItem();
            bgImageItem.setUrl(timeProgress.bgImage);
            bgImageItem.setFilePath(bgImagePath);

            final DownloadManager.DownloadItem maskImageItem = new DownloadManager.DownloadItem();
            maskImageItem.setUrl(timeProgress.maskImage);
            maskImageItem.setFilePath(maskImagePath);

            final DownloadManager.DownloadItem pointImageItem = new DownloadManager.DownloadItem();
            pointImageItem.setUrl(timeProgress.pointImage);
            pointImageItem.setFilePath(pointImagePath);

            final DownloadManager.DownloadItem canvasImageItem = new DownloadManager.DownloadItem();
            canvasImageItem.setUrl(timeProgress.canvasImage);
            canvasImageItem.setFilePath(canvasImagePath);

            List<DownloadManager.DownloadItem> downloadItems = new ArrayList<>();
            {
                downloadItems.add(bgImageItem);
                downloadItems.add(maskImageItem);
                downloadItems.add(pointImageItem);
                downloadItems.add(canvasImageItem);
            }

            DownloadManager downloadManager = new DownloadManager(this);
            downloadManager.downloadAll(downloadItems, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    ProgressBarController progressBarItem = new ProgressBarController(EditVideoMusicEffectActivity.this,
                            canvasImageItem.getFilePath(), bgImageItem.getFilePath(), maskImageItem.getFilePath(),
                            pointImageItem.getFilePath(), true, (float) timeProgress.pointDuration);
                    // The layout position is the bar's centre. For example, pointX 0.2 and width
                    // 0.4 with screenWidth 1080 give x = 0.4 * 1080 = 432.
                    progressBarItem.setLayoutPos((int) ((timeProgress.pointX + timeProgress.width / 2.0) * screenWidth),
                            (int) ((timeProgress.pointY + timeProgress.height / 2.0) * screenHeight));
                    progressBarItem.setScale((float) timeProgress.scale);
                    progressBarItem.setRotate((float) timeProgress.rotating);
                    progressBarItem.setItem(timeProgress.genProgressBarItem());
                    mTextStickerView.addTextController(progressBarItem);
                }
            });
        }


        //彩条
        if (template.colorBorder != null && template.colorBorder.colorId != null) {
            // A colour border needs a non-null colorId. The two video paths reach the fields only
            // after both downloads succeed, while the preview image loads immediately.
            colorsBorderItem = template.getColorsBorderItem();

            String colorsBorderDir = DirectoryManager.getInstance().getParticularVideoDir();
            final String borderColorPath = colorsBorderDir + "/colors_border_c_" + colorsBorderItem.id + ".mp4";
            final String borderGrayVideoPath = colorsBorderDir + "/colors_border_m_" + colorsBorderItem.id + ".mp4";
            DownloadManager.DownloadItem colorC = new DownloadManager.DownloadItem();
            DownloadManager.DownloadItem colorM = new DownloadManager.DownloadItem();
            colorC.setUrl(colorsBorderItem.video_color);
            colorC.setFilePath(borderColorPath);
            colorM.setUrl(colorsBorderItem.video_gray);
            colorM.setFilePath(borderGrayVideoPath);
            List<DownloadManager.DownloadItem> downloadItems = new ArrayList<>();
            {
                downloadItems.add(colorC);
                downloadItems.add(colorM);
            }

            DownloadManager downloadManager = new DownloadManager(this);
            downloadManager.downloadAll(downloadItems, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // The locals shadow the fields, so the qualified form is needed to write them.
                    EditVideoMusicEffectActivity.this.borderColorPath = borderColorPath;
                    EditVideoMusicEffectActivity.this.borderGrayVideoPath = borderGrayVideoPath;
                }
            });

            borderPreImg = colorsBorderItem.pre_img;
            ImageLoader.loadImage(this, borderPreImg, iv_border);
        }
        Timer timeCount = template.timing;
        Timer timeCountDown = template.countdownTime;
        if (timeCount != null) {
            ll_time_count.setVisibility(View.VISIBLE);
            ShotImageTextStyle timeCountStyleItem = timeCount.textInfo.getStyle();
            // cloneValue copies the style, and the photo description is then set separately.
            timeCountStyle.cloneValue(timeCountStyleItem);
            timeCountStyle.setPhotoDesc(timeCountStyleItem.getPhotoDesc());
            // Timer positions are screen fractions; for example, pointY 0.1 with screenHeight 1920
            // gives a 192 px top margin.
            timeCountStyle.setMarginTop((float) (timeCount.pointY * screenHeight));
            timeCountStyle.setMarginLeft((float) (timeCount.pointX * screenWidth));
            applyTimeCountStyle(ll_time_count, tv_time_count, timeCountStyle, 1);
        }
        if (timeCountDown != null) {
            ll_time_count_down.setVisibility(View.VISIBLE);
            ShotImageTextStyle timeCountDownStyleItem = timeCountDown.textInfo.getStyle();
            timeCountDownStyle.cloneValue(timeCountDownStyleItem);
            timeCountDownStyle.setPhotoDesc(timeCountDownStyleItem.getPhotoDesc());
            timeCountDownStyle.setMarginTop((float) (timeCountDown.pointY * screenHeight));
            timeCountDownStyle.setMarginLeft((float) (timeCountDown.pointX * screenWidth));
            applyTimeCountStyle(ll_time_count_down, tv_time_count_down, timeCountDownStyle, 1);
        }

        SubtitleAnimation subtitleAnimation = template.subtitleAnimation;
        if (subtitleAnimation != null) {
            // Without a subtitle animation, ktvThemeItem keeps whatever value it had before.
            ktvThemeItem = subtitleAnimation.getKtvItem();
        }
    }

}
