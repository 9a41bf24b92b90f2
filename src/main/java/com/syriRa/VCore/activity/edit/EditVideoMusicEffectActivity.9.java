package com.syriRa.VCore.activity.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.MaskEditFragment;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ParticleThemeItem;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.RectUtil2;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils;
import com.syrira.common.utils.util.SpUtils;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edit screen for music-effect videos whose state is driven by EventBus NotifyEvent codes.
 */
public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.iv_border)
    ImageView iv_border;
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;
    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;
    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;

    int backgroundColor;
    String maskFilePath;
    String colorFilePath;
    String borderColorPath;
    String borderGrayVideoPath;
    String maskShapePath;
    String maskShapeUrl;
    ShortMusic shortMusic;

    int ivSpacing;
    float maskAlpha;
    private String backgroundPath;

    boolean flashOpen = false;
    boolean dazzleOpen = false;
    int editMode = 0;
    PartPlayShape partPlayShape = null;

    String bgImageSource = null;
    String bgImageExtra = null;

    int screenHeight;


    /**
     * Output canvas size, replaced by the size carried in event 309.
     */
    int canvasSize = 720;

    int defaultValue = 50;
    final RectF fullRect = new RectF(0, 0, 1, 1);

    protected Handler handler;

    /**
     * Stays "-1" until a 361 event supplies a position.
     */
    String curSelectedParticular = "-1";

    private PopupWindow popupWindow;
    KtvThemeItem ktvThemeItem;
    ParticleThemeItem particleTheme;

    String borderPreImg;

    AudioClipInfo musicClip;
    TransVideo transVideo;


    ColorsBorderItem colorsBorderItem;

    private SelectEnterAniDlgNew enterAniDialog;

    Rect cropRect = null;
    private Rect clipRect;


    /**
     * Volumes are factors from 0 to 1. The music clip stores its volume as a percent.
     */
    float musicVolume = 1f, videoBgVolume = 0f;

    private boolean bgIsMedia = false;

    private Paint.Align textAlign;
    private float textScale;
    private String align;
    private boolean isReady;

    // 自动保存草稿（1 自动保存）
    int autoSaveDraft = 1;

    private boolean hasLyrics = false;


    /**
     * Runs on the main thread because it touches views. Each event code updates one part of the
     * edit state, and events without a matching code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 337:
                Bundle data = event.getData();
                editMode = data.getInt("music_effect_theme_type");
                // Mode 1 shows only the part view, mode 2 only the fade view, and mode 0 hides
                // both. Other values change editMode but leave visibility untouched.
                switch (editMode) {
                    case 1:
                        freePhotoView.setVisibility(View.VISIBLE);
                        superPhotoView.setVisibility(View.GONE);
                        applyPartPlayShape();
                        break;
                    case 2:
                        freePhotoView.setVisibility(View.GONE);
                        superPhotoView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(maskShapePath)) {
                            // Mode 2 needs a mask shape, so the bundled default is cached when
                            // none has been chosen yet.
                            maskShapePath = BitmapUtils.saveBitmapToCache(BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default));
                        }
                        applyMaskShape();
                        break;
                    case 0:
                        freePhotoView.setVisibility(View.GONE);
                        superPhotoView.setVisibility(View.GONE);
                        break;
                }
                break;

            case 340:
                Bundle data1 = event.getData();
                maskShapePath = data1.getString("music_effect_mask_shape_path");
                maskShapeUrl = data1.getString("music_effect_mask_shape_url");
                applyMaskShape();
                break;

            case 341:
                Bundle data2 = event.getData();
                String mask_shape_id = data2.getString("music_effect_mask_shape_id");
                // An empty id leaves ivSpacing unchanged. A non-empty id is parsed as an integer.
                if (!TextUtils.isEmpty(mask_shape_id)) {
                    ivSpacing = Integer.parseInt(mask_shape_id);
                }
                LogUtils.error("mask_shape_id: " + ivSpacing);
                break;
            case 342:
                Bundle data3 = event.getData();
                maskAlpha = data3.getFloat("music_effect_mask_alpha");
                LogUtils.debug("music_effect_mask_alpha: " + maskAlpha);
                applySuperPhotoAlpha();
                break;

            case 308:
                backgroundColor = event.getData().getInt("bgTransparencyProgress");
                // Maps progress to view alpha, for example 40 gives 0.4.
                float alpha = backgroundColor / 100f;
                fl_bg_cover.setAlpha(alpha);
                break;

            case 309:
                canvasSize = event.getData().getInt("size");
                // Nothing is saved or previewed while publishing. Playback stops first, then the
                // auto_save_draft setting (default 1) chooses between saving a draft and making a
                // preview.
                if (!StoryPublishActivity.isPublishing()) {
                    stopPlayback();
                    autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
                    if (autoSaveDraft == 1) {
                        saveDraft(true);
                    } else {
                        onMakePreviewClick();
                    }
                }
                break;

            case 353:
                partPlayShape = (PartPlayShape) event.getData().getSerializable("localPartPlayShape");
                applyPartPlayShape();
                break;

            case 544:
                if (event.getData() != null) {
                    boolean showCount = event.getData().getBoolean("showCount");
                    // INVISIBLE keeps the counter's layout space, unlike GONE.
                    ll_time_count.setVisibility(showCount ? View.VISIBLE : View.INVISIBLE);
                }
                break;

            case 545:
                if (event.getData() != null) {
                    boolean showCountDown = event.getData().getBoolean("showCountdown");
                    ll_time_count_down.setVisibility(showCountDown ? View.VISIBLE : View.INVISIBLE);
                }
                break;

            case 327:
                shortMusic = (ShortMusic) event.getData().getSerializable("music");
                if (shortMusic != null) {
                    applyMusic(shortMusic);
                    applyThreeDStyle(false);
                }
                break;
            case 357:
                refreshSubtitles();
                break;
            case 311:
                flashOpen = event.getData().getBoolean("isOpenAni");
                dazzleOpen = event.getData().getBoolean("isOpenColorful");
                break;

            case 592:
                ktvThemeItem = (KtvThemeItem) event.getData().get("ktvItem");
                break;
            case 594:
                particleTheme = (ParticleThemeItem) event.getData().get("particleItem");
                break;
            case 361:
                if (event.getData() != null) {
                    curSelectedParticular = event.getData().getString("position");
                    colorFilePath = event.getData().getString("filePathColor");
                    maskFilePath = event.getData().getString("filePathMask");
                }
                break;
            case 518:
                if (event.getData() != null) {
                    colorsBorderItem = (ColorsBorderItem) event.getData().getSerializable("item");
                    borderColorPath = event.getData().getString("filePathColor");
                    borderGrayVideoPath = event.getData().getString("filePathMask");
                    borderPreImg = event.getData().getString("preImg");
                    ImageLoader.loadImageNoPlaceholder(this, borderPreImg, iv_border);
                }
                break;

            case 307:
                transVideo = (TransVideo) event.getData().getSerializable("transVideoInfo");
                loadTransVideo();
                break;
            case 310:
                VideoInfo videoInfo = (VideoInfo) event.getData().getSerializable("videoBg");
                Log.e("EditVideoMusicEffectAct", "onNotifyEvent: \nMSG_CHANGE_VIDEO_BG\n" + videoInfo);
                // Returns from the handler without changing any state when no video is supplied.
                if (videoInfo == null) {
                    return;
                }
                // A video background sets bgImageExtra and clears bgImageSource. A picture
                // background does the reverse, and bgIsMedia records which one was last set.
                bgImageSource = null;
                bgImageExtra = videoInfo.getPath();

                iv_bg.setImageBitmap(videoInfo.getBitmapAlbum());
                backgroundPath = BitmapUtils.saveBitmapToCacheFile(videoInfo.getBitmapAlbum(), false);
                bgIsMedia = true;
                break;

            case 306:
                String picPath = event.getData().getString("picPath");
                Log.e("EditVideoMusicEffectAct", "onNotifyEvent: \nMSG_CHANGE_LOCAL_PIC\n" + bgImageSource);
                if (picPath == null) {
                    return;
                }
                Bitmap bitmap = BitmapUtils.decodeBitmapWithMaxSide(
                        picPath,
                        ScreenUtils.BitmapLoader.calculateMaxBitmapSize(this) / 2 * 2);

                bgImageExtra = null;
                // A GIF keeps its own file as the source. Other images are replaced by a cached
                // copy of the decoded, size-limited bitmap.
                if (!TextUtils.isEmpty(picPath) && picPath.endsWith(".gif")) {
                    bgImageSource = picPath;
                } else {
                    bgImageSource = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                }

                backgroundPath = bgImageSource;

                iv_bg.setImageBitmap(bitmap);
                bgIsMedia = false;
                break;

            case 312:
                ShortMusic music3D = (ShortMusic) event.getData().getSerializable("music3D");
                shortMusic = music3D;
                if (shortMusic != null) {
                    if (shortMusic != null && "3D".equals(shortMusic.getStyle())) {
                        applyThreeDStyle(true);
                        initVideoEditor(shortMusic);
                    } else {
                        applyThreeDStyle(false);
                        String url_music = TextUtils.isEmpty(shortMusic.getCut_music()) ? shortMusic.getUrl_music() : shortMusic.getCut_music();
                        // Uses the cut music when present, otherwise the full track. The clip
                        // spans the whole duration in seconds, for example 95000 ms gives 95.0.
                        // Volume is stored as a percent, so 1.0 becomes 100.
                        float musicLen = (FFmpegUtil.getDurationMillis(url_music) / 1000f);
                        musicClip = new AudioClipInfo(url_music, 0, musicLen, (int) (musicVolume * 100));
                    }
                }
                break;

            case 370:
                ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                if (textStyle == null || TextUtils.isEmpty(textStyle.getPhotoDesc())) {
                    return;
                }
                align = textStyle.getAlign();
                if (TextUtils.isEmpty(align)) {
                    textAlign = Paint.Align.LEFT;
                } else {
                    // Codes "1", "2" and "3" map to center, left and right. Any other non-empty
                    // code keeps the previous textAlign.
                    switch (align) {
                        case "1":
                            textAlign = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlign = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlign = Paint.Align.RIGHT;
                            break;
                        default:
                            break;
                    }
                }
                // When isReady is set, the selected sticker is restyled. Otherwise a new sticker
                // is added. isReady is cleared after each handled style event, so it covers only
                // one event. The early return above skips that clearing.
                if (isReady) {
                    updateSelectedTextStyle(textStyle, textAlign);
                } else {
                    TextControllerInfo info = new TextControllerInfo(5);
                    if (textStyle.getRoleImageTextStyle() != null
                            && !TextUtils.isEmpty(textStyle.getRoleImageTextStyle().getRoleDesc())) {
                        // Joins the role description and the photo text with a full-width colon.
                        info.setText(textStyle.getRoleImageTextStyle().getRoleDesc() + "\uff1a" + textStyle.getPhotoDesc());
                    } else {
                        info.setText(textStyle.getPhotoDesc());
                    }
                    info.setScreenSize(9);
                    // Sticker scale is the sticker view width over the canvas width, for example
                    // 360/720 = 0.5. A view that is not yet laid out gives 0.
                    info.setScale((float) mTextStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
                    info.setLayoutX(fl_preview.getWidth() / 2);
                    info.setLayoutY(fl_preview.getHeight() / 2);
                    info.setTextStyle(textStyle);
                    info.setTextAlign(textAlign);
                    addTextInfo(info);
                    mTextStickerView.invalidate();
                    // hand the texts and their enter animations of all stickers to the animation dialog
                    ArrayList<TextControllerInfo> controllerInfos = mTextStickerView.getRichTextControllerInfos();
                    List<AnimateParam> animateParams = new ArrayList<>();
                    List<String> texts = new ArrayList<>();
                    // Both lists follow sticker order, so texts and animations stay index-aligned
                    // for the dialog.
                    for (int index = 0; index < controllerInfos.size(); index++) {
                        texts.add(controllerInfos.get(index).getText());
                        animateParams.add(controllerInfos.get(index).getAnimateParam());
                    }
                    enterAniDialog.setAnimateParams(animateParams);
                    enterAniDialog.setTexts(texts);
                }
                isReady = false;
                break;

            case 374:
                cropRect = event.getData().getParcelable("cropRect");
                break;

            case 551:
                MaskEditFragment.newInstance().showWithParams(getSupportFragmentManager(),
                        "EditVideoMusicEffectAct", iv_bg, iv_cover, defaultValue, new RectF(clipRect), new MaskEditFragment.OnMaskEditListener() {

                            @Override
                            public void onMaskEdited(int value, RectF lastMaskRect, RectF lastContentRect) {
                                if (iv_cover != null) {
                                    // move the cover by the slider value and clip it to the mask
                                    float translationY = (int) ((screenHeight + iv_cover.getMeasuredWidth() * 16 / 9f) * (50 - value) / 100f - (iv_cover.getMeasuredWidth() * 16 / 9f - screenHeight) / 2f);
                                    iv_cover.setTranslationY(translationY);

                                    iv_cover.setClipBounds(RectUtil2.toRect(lastMaskRect));
                                }
                                defaultValue = value;

                                // Keeps x spanning 0 to 1 and stores the mask's top and bottom as
                                // ratios of the content height. For example, content top 100 and
                                // height 1000 with mask 300..800 gives 0.2 and 0.8. fullRect is
                                // final, so it is changed in place.
                                fullRect.set(0, (lastMaskRect.top - lastContentRect.top) / lastContentRect.height(), 1, lastMaskRect.bottom / lastContentRect.height());

                            }

                        });
                break;
            case 338:
                musicVolume = event.getData().getFloat("musicVolume");
                // musicClip must already exist when this event arrives, because it is dereferenced
                // directly here.
                musicClip.setVolume((int) (musicVolume * 100));
                videoBgVolume = event.getData().getFloat("videoBgVolume");
                break;

            case 409:
                refreshCanvas();
                break;

            case 565:
                finish();
                break;

            case 537:
                if (event.getData() != null) {
                    String filePathBg = event.getData().getString("filePathBg");
                    String filePathMask = event.getData().getString("filePathMask");
                    String filePathPoint = event.getData().getString("filePathPoint");
                    String filePathCanvas = event.getData().getString("filePathCanvas");
                    boolean pointIsOpenAni = event.getData().getBoolean("pointIsOpenAni");
                    float pointAniPeriod = event.getData().getFloat("pointAniPeriod");
                    ProgressBarItem item = (ProgressBarItem) event.getData().getSerializable("item");

                    ProgressBarController controller = new ProgressBarController(this, filePathCanvas, filePathBg, filePathMask, filePathPoint,
                            pointIsOpenAni, pointAniPeriod);
                    controller.setItem(item);
                    // The progress bar is scaled and centered to the preview's current size, so
                    // the preview needs to be laid out already.
                    controller.initScale(fl_preview.getWidth(), fl_preview.getHeight());
                    controller.setLayoutPos(fl_preview.getWidth() / 2, fl_preview.getHeight() / 2);
                    mTextStickerView.addTextController(controller);
                    mTextStickerView.invalidate();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback always stops when the activity is paused.
        stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Display matrices are reapplied 300 ms after every resume, not immediately. handler must
        // exist before onResume runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyDisplayMatrices();
            }
        }, 300);
    }
}
