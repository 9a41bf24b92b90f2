package com.syriRa.VCore.activity.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.android.anima.model.ShotImageCustStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.draft.MusicEffectDraft;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import java.util.List;

/**
 * Editor for music effect videos. Implements the enter-animation listener from
 * SelectEnterAniDlgNew.
 */
public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {
    KtvThemeItem ktvThemeItem;
    ShortMusic shortMusic;
    String firstMoveUrl;
    private Rect clipRect;
    private PopupWindow popupWindow;
    String maskFilePath;
    String colorFilePath;
    ColorsBorderItem colorsBorderItem;
    String borderGrayVideoPath;
    String borderColorPath;
    String borderPreImg;
    private String backgroundPath;
    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;
    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;
    AudioClipInfo musicClip;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.iv_border)
    ImageView iv_border;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    TransVideo transVideo;
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;
    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;
    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;
    int screenWidth;
    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;
    int screenHeight;
    int backgroundColor;
    String maskShapePath;
    int defaultSize = 600;
    boolean flashOpen = false;
    boolean dazzleOpen = false;
    int editMode = 0;
    PartPlayShape partPlayShape = null;
    String bgImageSource = null;
    String bgImageExtra = null;
    String themeId = null;
    String grayVideoUrl = null;
    int canvasSize = 720;
    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();
    int defaultValue = 50;
    final RectF fullRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
    AnimateParam animateParam2 = new AnimateParam();
    String curSelectedParticular = "-1";
    Rect cropRect = null;
    float musicVolume = 1.0F;
    float videoBgVolume = 0.0F;
    private boolean bgIsMedia = false;
    private float alpha = 1.0F;
    int ratioType = 4;
    float maskAlpha;


    /**
     * The list must be non-null; each entry becomes one controller added to the sticker view in
     * list order.
     */
    private void addTextControllers(List<TextControllerInfo> list) {
        for (TextControllerInfo info : list) {
            createTextController(info);
        }
    }


    /**
     * Rich text entries get a RichTextController; every other entry is treated as a progress bar.
     */
    private void createTextController(TextControllerInfo info) {
        TextBaseController controller;

        if (info.isRichTextController())
            controller = new RichTextController(EditVideoMusicEffectActivity.this, TextSetParams.getCanvasWidth(EditVideoMusicEffectActivity.this), info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign(), null);

        else
            controller = new ProgressBarController(EditVideoMusicEffectActivity.this, info.getBitmapPath(), info.getmBgPath(), info.getMaskPath(), info.getProgressPointPath(), info.isProgressPointAniIsOpen(), info.getProgressPointAniPeriod());

        AnimateParam animateParam = info.getAnimateParam();
        if (animateParam != null) {
            // A percent of 0 means "use the absolute value". So a true 0% start falls back to the
            // stored pixels. These setters change the draft's own AnimateParam object in place.
            animateParam.setMoveStartX(animateParam.getMoveStartXPercent() != 0 ? animateParam.getMoveStartXPercent() * screenWidth : animateParam.getMoveStartX());
            animateParam.setMoveStartY(animateParam.getMoveStartYPercent() != 0 ? animateParam.getMoveStartYPercent() * screenHeight : animateParam.getMoveStartY());
            animateParam.setMoveEndX(animateParam.getMoveEndXPercent() != 0 ? animateParam.getMoveEndXPercent() * screenWidth : animateParam.getMoveEndX());
            animateParam.setMoveEndY(animateParam.getMoveEndYPercent() != 0 ? animateParam.getMoveEndYPercent() * screenHeight : animateParam.getMoveEndY());
            controller.setAnimateParam(animateParam);
        }

        // Same percent-or-pixels rule as above, e.g. layoutXPercent 0.25 on a 1080-wide screen
        // gives x = 270.
        controller.setLayoutPos(info.getLayoutXPercent() != 0 ? (int) (info.getLayoutXPercent() * screenWidth) : info.getLayoutX(), info.getLayoutYPercent() != 0 ? (int) (info.getLayoutYPercent() * screenHeight) : info.getLayoutY());
        // Scale is stored against the parent width at save time. Scale 1.0 saved at width 720
        // becomes 1.0 / 720 * 1080 = 1.5 on a 1080-wide screen.
        controller.setScale(info.getScaleParentWidth() != 0 ? (info.getScale() / info.getScaleParentWidth() * screenWidth) : info.getScale());
        controller.setRotate(info.getRotateAngle());
        addTextToSticker(controller);
    }

    /**
     * Rebuilds the whole editor from a saved draft. A null draft shows a toast and closes the
     * screen, so nothing below runs. Positions saved in the draft are in the old preview's pixels
     * and are rescaled by alpha.
     */
    private void restoreDraft(MusicEffectDraft draft) {
        if (draft == null) {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
            return;
        }

        canvasSize = draft.scaleW;
        // A stored ratioType of 0 falls back to 4, the field's initial value.
        ratioType = draft.ratioType == 0 ? 4 : draft.ratioType;
        switchRatio();

        applyPreviewLayout(true);
        int previewWidth = draft.previewWidth;
        // alpha maps draft pixels to this screen, e.g. screenWidth 1080 and previewWidth 720 give
        // 1.5. A previewWidth of 0 leaves alpha at its current value, 1.0 unless changed earlier.
        if (previewWidth != 0)
            alpha = screenWidth * 1.0F / previewWidth;

        AVFileEditor.getInstance().setAv(draft.av);

        editMode = draft.music_effect_theme_type;
        switch (editMode) {
            case 1:
                freePhotoView.setVisibility(View.VISIBLE);
                superPhotoView.setVisibility(View.GONE);
                partPlayShape = draft.partPlayShape;
                if (draft.partPicLayoutInfo != null) {
                    Rect layoutRect = draft.partPicLayoutInfo.getLayoutRect();
                    // Width, height and centre are all scaled by alpha. A 400x300 rect centred at
                    // (360,640) with alpha 1.5 becomes 600x450 centred at (540,960).
                    applyPartLayout((int) (layoutRect.width() * alpha), (int) (layoutRect.height() * alpha),
                            (int) (layoutRect.centerX() * alpha), (int) (layoutRect.centerY() * alpha));
                    String path = draft.partPicLayoutInfo.getPath();
                    if (FileUtils2.isFileExists(path)) {
                        freePhotoView.setMediaPath(path);
                    }
                } else if (draft.partVideoLayoutInfo != null) {
                    Rect layoutRect = draft.partVideoLayoutInfo.getLayoutRect();
                    applyPartLayout((int) (layoutRect.width() * alpha), (int) (layoutRect.height() * alpha),
                            (int) (layoutRect.centerX() * alpha), (int) (layoutRect.centerY() * alpha));
                    String path = draft.partVideoLayoutInfo.getPath();
                    if (FileUtils2.isFileExists(path)) {
                        freePhotoView.setMediaPath(path);
                    }
                }

                // Runs once after the first layout, then removes itself. The saved zoom/pan matrix
                // goes on 20 ms later, so it is set on a view that already has its size and image.
                freePhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (draft.partMatrixValues != null && draft.partMatrixValues.length != 0) {
                            Matrix matrix = new Matrix();
                            matrix.setValues(draft.partMatrixValues);
                            freePhotoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    freePhotoView.getPhotoView().setDisplayMatrix(matrix);
                                }
                            }, 20);
                        }
                        freePhotoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                break;
            case 2:
                freePhotoView.setVisibility(View.GONE);
                superPhotoView.setVisibility(View.VISIBLE);

                maskAlpha = draft.mask_shape_alpha;

                if (draft.maskLayoutInfo != null) {
                    maskShapePath = draft.maskLayoutInfo.getMaskShapePath();
                    // With no saved shape, the bundled default mask is written to cache so
                    // maskShapePath always names a file.
                    if (TextUtils.isEmpty(maskShapePath)) {
                        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default);
                        maskShapePath = BitmapUtils.saveBitmapToCache(mask);
                    }
                    Rect layoutRect = draft.maskLayoutInfo.getLayoutRect();
                    applyMaskLayout((int) (layoutRect.width() * alpha), (int) (layoutRect.height() * alpha),
                            (int) (layoutRect.centerX() * alpha), (int) (layoutRect.centerY() * alpha));
                    String path = draft.maskLayoutInfo.getPath();
                    if (FileUtils2.isFileExists(path))
                        superPhotoView.setMediaPath(path);
                    applySuperPhotoAlpha();
                }

                superPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (draft.maskMatrixValues != null && draft.maskMatrixValues.length != 0) {
                            Matrix matrix = new Matrix();
                            matrix.setValues(draft.maskMatrixValues);
                            superPhotoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    superPhotoView.getPhotoView().setDisplayMatrix(matrix);
                                }
                            }, 20);
                        }
                        superPhotoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                break;
        }


        // Picture and video backgrounds are exclusive: one of bgImageSource/bgImageExtra is set
        // and the other cleared. bgIsMedia records which one applies.
        if (draft.bgPicLayoutInfo != null) {
            bgImageSource=draft.bgPicLayoutInfo.getPath();
            bgImageExtra=null;
            Bitmap bitmap = BitmapFactory.decodeFile(bgImageSource);
            backgroundPath = bgImageSource;
            iv_bg.setImageBitmap(bitmap);
            bgIsMedia = false;
        } else if (draft.bgVideoLayoutInfo != null) {
            bgImageExtra=draft.bgVideoLayoutInfo.getPath();
            bgImageSource=null;
            Bitmap bitmap = BitmapUtils.loadEditBitmap(this, bgImageExtra);
            // For a video background the loaded frame is saved to a cache file, so backgroundPath
            // always names an image.
            backgroundPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
            iv_bg.setImageBitmap(bitmap);
            bgIsMedia = true;

        } else {
            // Without any background info only the default cover is shown; backgroundPath and
            // bgIsMedia keep their current values.
            iv_bg.setImageResource(R.mipmap.bg_default_cover);
        }

        iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (draft.bgMatrixValues != null && draft.bgMatrixValues.length != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setValues(draft.bgMatrixValues);
                    iv_bg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_bg.setDisplayMatrix(matrix);
                        }
                    }, 20);
                }
                iv_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        backgroundColor = draft.bgTransparencyProgress;
        // The progress is read as 0..100 and mapped to view alpha, e.g. 50 gives 0.5.
        fl_bg_cover.setAlpha(backgroundColor / 100f);

        if (draft.bgAnimateParam != null)
            animateParam2 = draft.bgAnimateParam;

        flashOpen = draft.isOpenPicAnimation;
        dazzleOpen = draft.isOpenColorFlash;

        if (draft.bgCropSrcRect != null)
            cropRect = draft.bgCropSrcRect;

        //显示隐藏主题的图片
        tv_switch_theme.setSelected(draft.themeIsHide);
        tv_switch_theme.setText(draft.themeIsHide ? "显示主题" : "隐藏主题");
        // INVISIBLE rather than GONE keeps the cover's space in the layout while the theme is
        // hidden.
        iv_cover.setVisibility(draft.themeIsHide ? View.INVISIBLE : View.VISIBLE);
        themeId=draft.transColorVideoPath;
        grayVideoUrl=draft.transGrayVideoPath;
        firstMoveUrl = draft.first_move_url;
        clipRect = draft.foreClipBounds;
        final Bitmap bitmap = BitmapUtils.loadScaledBitmap(firstMoveUrl);
        iv_cover.setImageBitmap(bitmap);

        // Translation and clip bounds are restored only when the draft saved clip bounds.
        if (iv_cover != null && clipRect != null) {
            iv_cover.setTranslationY(draft.foreTranslationY);
            iv_cover.setClipBounds(clipRect);
        }

        defaultValue = draft.old_progress;
        fullRect.set(draft.lanSongRect);

        addTextControllers(draft.textControllerInfo);

        List<ProgressBarItem> progressBarItems = draft.progressBarItems;
        if (progressBarItems != null && !progressBarItems.isEmpty()) {
            //恢复 ProgressBar
            int index = 0;
            // Progress bar items pair with ProgressBarController instances in sticker order: the
            // i-th item goes to the i-th such controller. The break stops at the end of the item
            // list; surplus controllers keep their defaults and surplus items are ignored.
            for (TextBaseController textController : mTextStickerView.getmTextControllers()) {
                if (textController instanceof ProgressBarController) {
                    ((ProgressBarController) textController).setItem(progressBarItems.get(index));
                    index++;
                    if (index >= progressBarItems.size())
                        break;

                }
            }
        }

        // Subtitles refresh on the first layout and again 100 ms later, then the listener removes
        // itself.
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

        // The margins come from whichever subtitle view is active: the mouth animation view, the
        // vertical area for showLineMode 5, or otherwise the double subtitle view.
        if (draft.subtitleMarginRect != null) {
            ViewGroup.MarginLayoutParams layoutParams;
            if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
                layoutParams = (ViewGroup.MarginLayoutParams) mouthSettingView.getLayoutParams();
            } else {
                if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode==5) {
                    layoutParams = (ViewGroup.MarginLayoutParams) subTitles.getLayoutParams();
                }else{
                    layoutParams = (ViewGroup.MarginLayoutParams) doubleSubtitleView.getLayoutParams();
                }
            }
            layoutParams.topMargin = (int) ((draft.subtitleMarginRect.top * alpha));
            layoutParams.leftMargin = (int) ((draft.subtitleMarginRect.left * alpha));
        }

        ll_time_count.setVisibility(draft.countIsShow ? View.VISIBLE : View.GONE);
        tv_time_count.setVisibility(View.VISIBLE);
        ll_time_count_down.setVisibility(draft.countdownIsShow ? View.VISIBLE : View.GONE);
        tv_time_count_down.setVisibility(View.VISIBLE);

        if (draft.textStyle_time != null) {
            timeCountStyle = draft.textStyle_time;
            // Posted so the style is applied after the current layout pass. alpha is read when the
            // runnable runs.
            fl_preview.post(new Runnable() {
                @Override
                public void run() {
                    applyTimeCountStyle(ll_time_count, tv_time_count, timeCountStyle, alpha);
                }
            });
        }

        if (draft.textStyle_countdown != null) {
            timeCountDownStyle = draft.textStyle_countdown;
            fl_preview.post(new Runnable() {
                @Override
                public void run() {
                    applyTimeCountStyle(ll_time_count_down, tv_time_count_down, timeCountDownStyle, alpha);
                }
            });
        }

        //音乐
        shortMusic = draft.music;
        if (shortMusic != null) {
            if ("3D".equals(shortMusic.getStyle())) {
                applyMusicStyle(true);
                initVideoEditor(shortMusic);
            } else {
                applyMusicStyle(false);
                // Prefers the cut file when it exists on disk, otherwise the music URL.
                String path = shortMusic.getCut_music();
                if (FileUtils2.isFileExists(path))
                    path = shortMusic.getCut_music();
                else
                    path = shortMusic.getUrl_music();
                // Duration arrives in milliseconds and the clip takes seconds, e.g. 95000 ms gives
                // 95.0. Volume is passed as a percent, so 1.0 becomes 100.
                float durationSec = FFmpegUtil.getDurationMillis(path) / 1000f;
                // musicVolume here is the value held before draft.musicVol is read further down.
                musicClip = new AudioClipInfo(path, 0, durationSec, (int) (musicVolume * 100));
            }


            AVFileEditor.getInstance().getAv().getTheme().setMusicFilePath(musicClip.getPath());
            AVFileEditor.getInstance().saveProject();
        }

        musicVolume = draft.musicVol;
        videoBgVolume = draft.videoBgVol;

        // Only the id of the selected colour border is restored into the item; a new empty item is
        // created if none exists.
        if (colorsBorderItem == null) {
            colorsBorderItem = new ColorsBorderItem();
        }
        curSelectedParticular=draft.curSelectedParticular;
        maskFilePath=draft.particularMaskPath;
        colorFilePath= draft.particularColorPath;
        colorsBorderItem.id = draft.curSelectedColorsBorderId;

        borderGrayVideoPath=draft.colorsBorderMaskPath;
        borderColorPath= draft.colorsBorderColorPath;
        borderPreImg=draft.colorsBorderPreImg;
        transVideo = draft.transVideo;
        // Loads the border preview without a placeholder image.
        ImageLoader.loadImageNoPlaceholder(this, borderPreImg, iv_border);
        ktvThemeItem=draft.ktvItem;
    }
}
