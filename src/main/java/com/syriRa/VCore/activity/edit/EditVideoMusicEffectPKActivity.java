/*
 * Edits a short video built from one or two user clips shown through shaped masks over a theme
 * video, with a background, music, lyric subtitles, timer labels and text stickers, and then
 * renders it for preview or publishing. onCreate sizes the preview and then either restores a
 * saved draft or sets up a new project from the clip paths in the intent and extracts the clips'
 * audio. Dialogs and child screens report choices as NotifyEvent codes, which onNotifyEvent turns
 * into changes to this activity's fields. startPreviewRender reads those fields and the current
 * view geometry into a MusicEffectRenderer2, and its completion callback opens the publish screen
 * or a ten-second preview. Subtitle text and style live in the shared AVFileEditor instance, which
 * setMusic, refreshSubtitleView and the subtitle editors all read and rewrite.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.MaskEditFragment;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.music_effect.MusicEffectRenderer2;
import com.syriRa.VCore.activity.edit.music_effect.NewSelectBackgroundDlg;
import com.syriRa.VCore.activity.edit.music_effect.PreviewTenSecondsFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.SelectAnimationFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAudioVolume;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMusic3DDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectPlayOrder;
import com.syriRa.VCore.activity.edit.music_effect.SelectTransVideoThemeDlg;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.activity.edit.music_effect.colors_boder.SelectColorsBorderDlg;
import com.syriRa.VCore.activity.edit.music_effect.progress_bar.SelectProgressBarDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MusicInfo3D;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.particular.SelectParticularDlg;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.NoteStyle;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.draft.MusicEffectPKDraft;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.FontUtils;
import com.syriRa.VCore.tools.ImageBoundsCalculator;
import com.syriRa.VCore.tools.RectUtil2;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.FreePhotoView;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.bitmap.BitmapLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditVideoMusicEffectPKActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {
    private final Activity self = this;
    /**
     * Longest allowed music in seconds. It is the selectable length when neither clip has sound,
     * and it goes to the background dialog in milliseconds (300 s becomes 300000 ms).
     */
    float maxMusicDurationS = 300.0f;
    boolean openPicAnimation = false;//是否开启图片动画
    boolean openColorFlash = false;//是否开启彩色频闪
    boolean music3dEnabled = false;

    String musicName;//音乐名
    int musicEffectThemeType = 0; //视频特效主题类型,0:无,1:自由裁剪框,2:异形素材框
    String bgPicPath = null;//背景图片路径
    String bgVideoPath = null;//背景视频路径
    private String bgCoverPath;
    MusicInfo3D musicInfo3D;//3D音乐参数
    ShortMusic music;//背景音乐
    AudioClipInfo musicClip;

    String colorVideoPath = null;//彩色mv路径
    String grayVideoPath = null;//灰色mv路径
    String firstMoveUrl;
    int outputWidth = 720;//输出的视频分辨率
    /**
     * Set by calculatePreviewSize before initView runs, because initView sizes the preview
     * container and image layers from these two values.
     */
    int previewWidth;//预览用的视图宽高
    int previewHeight;
    int oldProgress = 50;//平移值
    /**
     * Clip bounds of the cover image, loaded only from a draft. The crop-frame editor opens with
     * it as its starting rectangle.
     */
    private Rect foreClipBounds;
    /**
     * Vertical window of the theme video as fractions of its height, where 0..1 means the whole
     * frame. The crop-frame editor and drafts set it, and the renderer gets it only while the
     * theme is shown.
     */
    final RectF lanSongRect = new RectF(0, 0, 1, 1);
    /**
     * Subtitle margins as fractions of the preview. prepareSubtitleLayout updates them and copies
     * them into the shared subtitle style.
     */
    ShotImageCustStyle subtitleStyle = new ShotImageCustStyle();
    /**
     * Timer styles. updateCountBounds fills their margins with fractions of the preview just
     * before a render. saveDraft overwrites the same fields with pixel margins, which
     * layoutTimeView reads back as pixels.
     */
    ShotImageCustStyle timeStyle = new ShotImageCustStyle();
    ShotImageCustStyle countdownStyle = new ShotImageCustStyle();
    /**
     * Subtitle lines and start times, filled in parallel by refreshSubtitleView from the shared
     * project. They are used again when a new project has to be created for the music clip.
     */
    private final ArrayList<String> subtitleTexts = new ArrayList<>();
    private final ArrayList<Float> subtitleStartTimes = new ArrayList<>();
    private MusicEffectRenderer2 renderer;
    private float scale;//时间文字随预览宽度的缩放比例
    private float musicDurationS;//音乐时长(秒)

    String maskShapePath;//主题蒙层形状
    int maskShapeId;//主题蒙层形状id
    float maskAlpha = 1f;//主题蒙层透明度
    /**
     * One or two clip paths, from the intent or a draft. Several methods branch on size() being 1
     * or 2, so the list must be set before any of them run.
     */
    private ArrayList<String> maskVideoPaths;//特效素材路径列表
    /**
     * 0 renders the whole video and then opens publishing, 1 renders a ten-second preview, and any
     * other value publishes the result directly.
     */
    private int previewMode = 0;
    /**
     * True while the text settings screen is editing an existing rich text. The style result (code
     * 370) then edits that sticker instead of adding a new one, and the flag is cleared
     * afterwards.
     */
    private boolean editingRichText = false;

    private String spName;
    private AnimateParam currentAnimateParam;
    AnimateParam animateParam = new AnimateParam();
    int transparency;//透明度,0~100
    boolean backPressed = false;

    String particularColorPath;//特效颜色路径
    String particularMaskPath;//粒子蒙层路径
    /**
     * Particle overlay choice, handed to the particle dialog as its current selection.
     */
    String particularId = "-1";//粒子框的ID
    /**
     * Crop rectangle for the background. It reaches the renderer only when the background
     * animation's move type is non-zero.
     */
    Rect bgCropRect = null;

    String colorsBorderMaskPath;
    String colorsBorderColorPath;
    String colorsBorderId;//彩色边框id
    String colorsBorderPreImg;//彩色边框预览图片

    TransVideo transVideo;
    /**
     * Zoom and pan matrices of the background and both mask views. They are captured on pause and
     * before renders, and restoreMatrices puts them back.
     */
    private Matrix bgMatrix;
    private Matrix superPhoto1Matrix;
    private Matrix superPhoto2Matrix;

    private PopupWindow enterAniPopup;
    private SelectEnterAniDlgNew enterAniDialog;
    List<MaskLayoutInfo> maskLayoutInfos;//蒙层列表
    float maxDurationS;
    /**
     * Read from preferences when Next is pressed. A value of 1 saves a draft first instead of
     * going straight to startPreview.
     */
    int autoSaveDraft = 1;
    boolean countShown = true;
    boolean countdownShown = false;
    private String align;
    private Paint.Align textAlign = Paint.Align.CENTER;
    String draftId;
    String pendingPath;
    /**
     * Audio tracks for the current render, rebuilt each time startPreviewRender runs with theme
     * type 2.
     */
    List<AudioClipInfo> audioClips;
    int musicVolume = 100;//背景音乐音量

    //视频素材中带声音的视频路径
    String audio1Path = null;
    String audio2Path = null;
    /**
     * audioBackgroundPath is the music the user picked (event 327). audioOriginalPath is a cached
     * wav of the clips' sound, joined when there are two clips. The two per-clip wav paths are
     * used only for same-time playback.
     */
    String audioBackgroundPath;
    String audioOriginalPath;
    String audioFromVideo1Path;
    String audioFromVideo2Path;

    /**
     * Set once the user picks music. Later setMusic calls that come from clip audio then leave the
     * subtitle project alone.
     */
    boolean audioFromSelection;
    /**
     * Track volumes taken from the volume dialog's progress. orgVolumeAll is used in sequential
     * mode, orgVolume1 and orgVolume2 in same-time mode.
     */
    int orgVolumeAll = 100;
    int orgVolume1 = 100;
    int orgVolume2 = 100;

    /**
     * Kept so onDestroy can unsubscribe a per-clip audio extraction that is still running.
     */
    private Subscription subscription;

    /**
     * uiHandler delays matrix restoring on resume. The weak handler delays the default title so
     * that a closed activity is not held.
     */
    protected Handler uiHandler = new Handler();
    private final WeakActivityHandler handler = new WeakActivityHandler(this);

    @BindView(R.id.rl_menu_top)
    ConstraintLayout rlMenuTop;
    @BindView(R.id.ll_menu_bottom)
    LinearLayout llMenuBottom;
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.civ_music_cover)
    CircleImageView musicCover;
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;
    @BindView(R.id.ll_edit_subtitle)
    TextView tvEditSubtitle;
    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.iv_border)
    ImageView iv_border;
    @BindView(R.id.tv_video_order)
    TextView tv_video_order;
    @BindView(R.id.tv_select_animation)
    TextView tv_select_animation;
    @BindView(R.id.hsw_bottom)
    ObservableHorizontalScrollView hswBottom;
    @BindView(R.id.tv_menu_enter_ani)
    TextView tvMenuEnterAni;
    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;
    @BindView(R.id.text_sticker_start_panel_pk)
    TextStickerView textStickerView;
    @BindView(R.id.freePhotoView_part)
    FreePhotoView freePhotoView;
    @BindView(R.id.superPhotoView_fade_1)
    SuperPhotoView superPhotoView1;
    @BindView(R.id.superPhotoView_fade_2)
    SuperPhotoView superPhotoView2;
    @BindView(R.id.iv_open_music3d)
    ImageView iv_open_music3d;

    /**
     * spName is used both as the preferences file name and as the key inside it; restoreDraft
     * reads the draft JSON with that pair.
     */
    public static void startFromDraft(Context context, String spName) {
        Intent intent = new Intent(context, EditVideoMusicEffectPKActivity.class);
        intent.putExtra("spName", spName);
        context.startActivity(intent);
    }

    /**
     * The list must be non-null and hold one or two entries. initMaskVideos and
     * extractOriginalAudio index it without checks.
     */
    static public void startFromMaskVideos(Activity context, ArrayList<String> maskVideoPaths) {
        Intent intent = new Intent(context, EditVideoMusicEffectPKActivity.class);
        intent.putExtra("maskVideoPathList", maskVideoPaths);
        context.startActivity(intent);
    }

    public EditVideoMusicEffectPKActivity() {
        ArrayList<String> tempTexts = new ArrayList<>();
    }

    /**
     * Any info not flagged as rich text becomes a ProgressBarController built from its bitmap,
     * background, mask and point paths. Animation is copied only when present, and then position,
     * scale and rotation are applied before the controller is added and the view redrawn.
     */
    private void addTextControllerFromInfo(TextControllerInfo controllerInfo) {
        TextBaseController controller;
        if (controllerInfo.isRichTextController()) {//富文本控制器
            controller = new RichTextController(this,
                    TextSetParams.getCanvasWidth(this),
                    controllerInfo.getText(),
                    controllerInfo.getTextStyle(),
                    controllerInfo.getScreenSize(),
                    controllerInfo.getTextAlign(),
                    null);
        } else {//进度条控制器
            controller = new ProgressBarController(this,
                    controllerInfo.getBitmapPath(),
                    controllerInfo.getmBgPath(),
                    controllerInfo.getMaskPath(),
                    controllerInfo.getProgressPointPath(),
                    controllerInfo.isProgressPointAniIsOpen(),
                    controllerInfo.getProgressPointAniPeriod());
        }
        if (controllerInfo.getAnimateParam() != null) {
            controller.setAnimateParam(controllerInfo.getAnimateParam());
        }
        controller.setLayoutPos(controllerInfo.getLayoutX(), controllerInfo.getLayoutY());
        controller.setScale(controllerInfo.getScale());
        controller.setRotate(controllerInfo.getRotateAngle());
        addTextController(controller);
    }

    private void addTextControllersFromInfos(List<TextControllerInfo> controllerInfos) {
        for (TextControllerInfo controllerInfo : controllerInfos) {
            addTextControllerFromInfo(controllerInfo);
        }
    }

    /**
     * Scale maps the text canvas width onto the sticker view width. For example, a 684 px view
     * over a 1080 px canvas gives about 0.63. The text is centred horizontally, and the caller
     * chooses the y position.
     */
    private void addTitleTextController(ShotImageTextStyle textStyle, String text, int mDragTextViewTitleY) {
        TextControllerInfo controllerInfo = new TextControllerInfo(5);
        controllerInfo.setText(text);
        controllerInfo.setScale(1f * textStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
        controllerInfo.setLayoutX(fl_preview.getWidth() / 2);
        controllerInfo.setLayoutY(mDragTextViewTitleY);
        controllerInfo.setTextStyle(textStyle);
        controllerInfo.setTextAlign(textAlign);
        addTextControllerFromInfo(controllerInfo);
    }

    /**
     * Sets up the subtitle view with placeholder lines when there are no real lyrics. showLineMode
     * 1 gives a single row, which becomes rolling when rollLineNum is above 1. Mode 2 gives two
     * rows. Any other mode leaves the view's lines as they are.
     */
    private void applySubtitleStyle() {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        doubleSubtitleView.setNoteTail(style.noteTailSwitch);
        doubleSubtitleView.setIvNoteStyle(style, previewWidth);
        doubleSubtitleView.setZhiShiDeng(style, previewWidth);

        int showLineMode = style.showLineMode;
        if (showLineMode == 1) {//单排
            int lines = style.rollLineNum;
            if (lines > 1) {//向上滚动
                doubleSubtitleView.setRollingLine("滚动字幕", lines);
            }else {//单行
                doubleSubtitleView.setSingleLine("单排字幕");
            }
        } else if (showLineMode == 2) {//双排
            doubleSubtitleView.setDoubleLine("双排字幕1", "双排字幕2");
        }
    }

    /**
     * A selected button means same-time playback. Turning it off goes back to the joined original
     * audio. Turning it on uses the longer of the two per-clip wavs if either was already
     * extracted; otherwise a confirmation dialog asks first and then extracts them.
     */
    private void toggleSameTimePlayback() {
        if (tv_video_order.isSelected()) {
            tv_video_order.setText("依次播放");
            tv_video_order.setSelected(false);
            music = new ShortMusic();
            music.setUrl_music(audioOriginalPath);
            setMusic(music, false);
            setMusic3DIcon(false);
            clearMusicIfTooShort();
        } else {
            if (!TextUtils.isEmpty(audioFromVideo1Path) || !TextUtils.isEmpty(audioFromVideo2Path)) {
                int duration1 = FFmpegUtil.getDurationMillis(audioFromVideo1Path);
                int duration2 = FFmpegUtil.getDurationMillis(audioFromVideo2Path);

                music = new ShortMusic();
                // On equal lengths the first clip's track wins, and the same rule is used in
                // loadSameTimeMusic.
                if (duration1 >= duration2) {
                    music.setUrl_music(audioFromVideo1Path);
                } else {
                    music.setUrl_music(audioFromVideo2Path);
                }
                setMusic(music, false);
                setMusic3DIcon(false);
                clearMusicIfTooShort();

                tv_video_order.setText("同时播放");
                tv_video_order.setSelected(true);
            }else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content("您好，同时播放可能会减少视频时长，如果您添加了歌词和3D音效，建议您点击确定后重新设置。");
                builder.neutralText("取消");
                builder.positiveText("确定");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        loadSameTimeMusic();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Extracts a wav from each of the two clips on an IO thread, so it needs exactly two clip
     * paths. onNext runs on the main thread and picks the longer track. On error the progress
     * dialog closes and the playback button keeps its state.
     */
    private void loadSameTimeMusic() {
        showProgress();
        ArrayList<String> videoPaths = maskVideoPaths;
        subscription = Observable.just(videoPaths).flatMap(new Func1<ArrayList<String>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(ArrayList<String> strings) {
                audioFromVideo1Path = FFmpegUtil.extractWavAudio(strings.get(0));
                audioFromVideo2Path = FFmpegUtil.extractWavAudio(strings.get(1));
                return Observable.just(true);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        int duration1 = FFmpegUtil.getDurationMillis(audioFromVideo1Path);
                        int duration2 = FFmpegUtil.getDurationMillis(audioFromVideo2Path);

                        music = new ShortMusic();
                        if (duration1 >= duration2) {
                            music.setUrl_music(audioFromVideo1Path);
                        } else {
                            music.setUrl_music(audioFromVideo2Path);
                        }
                        setMusic(music, false);
                        setMusic3DIcon(false);
                        clearMusicIfTooShort();

                        tv_video_order.setText("同时播放");
                        tv_video_order.setSelected(true);
                    }
                });
    }

    /**
     * Collects all editing state into a new renderer and starts it. Theme type 2 also gets audio
     * tracks and mask layers. The completion callback sends the output file to publishing or to
     * the ten-second preview, depending on previewMode.
     */
    private void startPreviewRender() {
        // A theme video is required. Without one the theme dialog opens, the compose timer is
        // reset so the user can retry at once, and nothing is rendered.
        if (colorVideoPath == null) {
            showThemeDialogDefault();
            StoryPublishActivity.resetLastComposeTime();
            ToastUtils2.showShort("请先选择一个主题模板...");
            return;
        }

        // Only one renderer is kept; the previous one is released before it is replaced.
        if (renderer != null) {
            renderer.release();
        }
        renderer = new MusicEffectRenderer2(this);
        renderer.setOutputSize(outputWidth, previewWidth);
        // Converts preview pixels to output pixels. For example, a renderer 720 px wide over a 684
        // px preview gives about 1.053, so a layout edge at 100 becomes 105.
        final float scale = 1f * renderer.width / previewWidth;

        if (musicEffectThemeType == 2) {
            // With no picked music, the clips' own audio must exist and be at least 3 s long. The
            // check reads as (no clip audio) or (too short), and in that case the project is reset
            // and the music dialog opens.
            if (TextUtils.isEmpty(audioBackgroundPath)) {
                float duration_tmp = FFmpegUtil.getDurationSeconds(audioOriginalPath);
                if (null == audio1Path && null == audio2Path || duration_tmp < 3.0f) {
                    AVFileEditor.getInstance().reset();
                    showCutDialogForMusic();
                    StoryPublishActivity.resetLastComposeTime();
                    ToastUtils2.showShort("请先选择一个音乐...");
                    return;
                }
            }
            // In same-time mode both per-clip wavs are added at their own volumes, and the music
            // length becomes the longer of the two. In sequential mode the joined original audio
            // is added at orgVolumeAll. Picked music is always added on top at musicVolume.
            audioClips = new ArrayList<>();
            float audioBgDurS = 0;
            float musicDurS;
            if (tv_video_order.isSelected()) {//同时播放
                if (FileUtils2.isFileExists(audioFromVideo1Path)) {
                    musicDurS = FFmpegUtil.getDurationSeconds(audioFromVideo1Path);
                    audioClips.add(new AudioClipInfo(audioFromVideo1Path, 0f, musicDurS, orgVolume1, false));
                } else {
                    musicDurS = 0;
                }
                if (FileUtils2.isFileExists(audioFromVideo2Path)) {
                    float duration2 = FFmpegUtil.getDurationSeconds(audioFromVideo2Path);
                    audioClips.add(new AudioClipInfo(audioFromVideo2Path, 0f, duration2, orgVolume2, false));
                    musicDurS = duration2 > musicDurS ? duration2 : musicDurS;
                }
            } else if (FileUtils2.isFileExists(audioOriginalPath)) {
                musicDurS = FFmpegUtil.getDurationSeconds(audioOriginalPath);
                audioClips.add(new AudioClipInfo(audioOriginalPath, 0f, musicDurS, orgVolumeAll, false));
            } else {
                musicDurS = 0;
            }
            if (!TextUtils.isEmpty(audioBackgroundPath)) {
                audioBgDurS = FFmpegUtil.getDurationSeconds(audioBackgroundPath);
                audioClips.add(new AudioClipInfo(audioBackgroundPath, 0f, audioBgDurS, musicVolume, false));
            }

            // Clip audio shorter than 3 s is replaced by the picked music's length. For example,
            // 2.5 s of clip audio with 180 s of music gives 180, while 40 s of clip audio gives 40
            // even when the music is longer.
            this.maxDurationS = musicDurS < 3.0f ? audioBgDurS : musicDurS;

            maskLayoutInfos = new ArrayList<>();
            MaskLayoutInfo maskLayoutInfo = null;
            {
                String videoPath = superPhotoView1.getSrcPath();
                Rect videoRect = superPhotoView1.getSrcRect();
                //将布局坐标放大
                Rect rectPic = superPhotoView1.getLayRect();
                RectF rectF = new RectF(rectPic.left * scale, rectPic.top * scale, rectPic.right * scale, rectPic.bottom * scale);
                rectPic = RectUtil2.toRect(rectF);

                // A new mask layer is built only for image or video sources. The entry added to
                // the list is whatever maskLayoutInfo holds at that point.
                if (SelectMediaActivity.isImageFile(videoPath) || SelectMediaActivity.isVideoFile(videoPath)) {
                    maskLayoutInfo = new MaskLayoutInfo(
                            videoPath,
                            videoRect,
                            rectPic,
                            maskShapePath,
                            maskAlpha);
                }
                maskLayoutInfos.add(maskLayoutInfo);
            }

            // A second mask layer exists only when there are two clips.
            if (maskVideoPaths.size() == 2) {
                String videoPath = superPhotoView2.getSrcPath();
                Rect videoRect = superPhotoView2.getSrcRect();
                //将布局坐标放大
                Rect rectPic = superPhotoView2.getLayRect();
                RectF rectF = new RectF(rectPic.left * scale, rectPic.top * scale, rectPic.right * scale, rectPic.bottom * scale);
                rectPic = RectUtil2.toRect(rectF);

                //素材不可用时沿用第一个蒙层
                if (SelectMediaActivity.isImageFile(videoPath) || SelectMediaActivity.isVideoFile(videoPath)) {
                    maskLayoutInfo = new MaskLayoutInfo(
                            videoPath,
                            videoRect,
                            rectPic,
                            maskShapePath,
                            maskAlpha);
                }
                maskLayoutInfos.add(maskLayoutInfo);
            }
            renderer.setFullLength(tv_video_order.isSelected());
            renderer.setMusicInfo(musicInfo3D);
            renderer.setDurationS(maxDurationS);
            renderer.setMusicInfos(audioClips);
            renderer.setMaskLayers(maskLayoutInfos);
        }

        // Both calls turn current view positions into style margins, so they must run before the
        // styles are handed to the renderer below.
        updateCountBounds();
        prepareSubtitleLayout();

        // A timer label is rendered only when both its container and its text are visible. Passing
        // null turns that label off.
        if (ll_time_count.getVisibility() == View.VISIBLE && tv_time_count.getVisibility() == View.VISIBLE) {
            renderer.setTitleStyle(timeStyle);
        } else {
            renderer.setTitleStyle(null);
        }
        if (ll_time_count_down.getVisibility() == View.VISIBLE && tv_time_count_down.getVisibility() == View.VISIBLE) {
            renderer.setTailStyle(countdownStyle);
        } else {
            renderer.setTailStyle(null);
        }
        renderer.setLayoutInfo(buildBackgroundLayerInfo());
        // While the theme is hidden (button selected), no theme video, mask, offset or visible
        // rect is set.
        if (!tv_switch_theme.isSelected()) {
            renderer.setMvPath(colorVideoPath);
            renderer.setMvMaskPath(grayVideoPath);
            renderer.setPositionOffset(oldProgress);
            renderer.setVisibleRect(lanSongRect);
        }

        //时长超过10秒时才使用10秒预览
        if (renderer.durationS * 1000000f > 10000000f && previewMode == 1) {
            previewMode = 1;
        } else {
            previewMode = 0;
        }
        renderer.setTimeMode(previewMode);
        renderer.setShowVisualizer(openPicAnimation);
        renderer.setShowColorFlash(openColorFlash);//整个视频音乐的彩色频闪效果
        renderer.setAnimateParam(animateParam);
        // The background crop applies only when the animation has a non-zero move type.
        renderer.setClipRect(animateParam.getAniTypeMove() == 0 ? null : bgCropRect);

        // Each overlay pair is set only when both its colour and mask paths are present.
        if (!TextUtils.isEmpty(particularColorPath) && !TextUtils.isEmpty(particularMaskPath)) {
            renderer.setOverlayMvPath(particularColorPath);
            renderer.setOverlayMvMaskPath(particularMaskPath);
        }

        if (!TextUtils.isEmpty(colorsBorderColorPath) && !TextUtils.isEmpty(colorsBorderMaskPath)) {
            renderer.setSecondMvPath(colorsBorderColorPath);
            renderer.setSecondMvMaskPath(colorsBorderMaskPath);
        }

        renderer.setTextControllers(textStickerView.getTextControllerInfos());

        // Runs with the output path. It first puts the saved zoom and pan back on the views, then
        // acts on previewMode.
        renderer.setCompletionCallback(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String filepath) {
                restoreMatrices();
                if (previewMode == 0) {
                    Story story = new Story();
                    story.url = filepath;
                    story.title = "";
                    story.image1 = BitmapUtils.getEditBitmapPath(filepath);
                    story.setEnter_param(MakeType.VIDEO_3D_PK.getEnterParams());

                    NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                            .setPublishNeedVip(true).setShowBlackVip(true)
                            .setEnableSaveDraft(true).setStory(story);

                    NewShortVideoPublishActivity.launch(EditVideoMusicEffectPKActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                        @Override
                        public void onSaveDraft() {
                            saveDraft(false);
                        }

                        @Override
                        public void onLeave() {
                            MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "溶图K歌");
                            finish();
                        }
                    });
                } else if (previewMode == 1) {
                    PreviewTenSecondsFragment.newInstance(filepath, true, new PreviewTenSecondsFragment.PreviewCallback() {
                        @Override
                        public void onSaveDraft() {
                            saveDraft(false);
                        }

                        @Override
                        public void onPreviewWhole() {
                            // Switching to a full render reuses the same configured renderer, and
                            // this callback fires again when it finishes.
                            previewMode = 0;
                            renderer.setTimeMode(previewMode);
                            renderer.prepareAudioTrack();
                        }
                    }).show(getSupportFragmentManager(), "preivew");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "溶图K歌");
                    String bitmapPath = BitmapUtils.getEditBitmapPath(filepath);
                    publishStory(filepath, bitmapPath);
                }
            }
        });

        // Called after every setter above. onPreviewWhole calls it again after changing the mode,
        // so this is the call that starts a run.
        renderer.prepareAudioTrack();
    }

    /**
     * Turns the subtitle view's bottom edge into a bottom margin fraction. For example, a bottom
     * of 900 in a 1216 px preview gives 1 - 900/1216 ≈ 0.26. In rolling mode the whole roll height
     * is subtracted first. Only the custom values are then copied into the shared style.
     */
    private void prepareSubtitleLayout() {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        if (style.showLineMode == 1 && style.rollLineNum > 1) {
            subtitleStyle.setMarginBottom(1f - (doubleSubtitleView.getBottom()
                    - doubleSubtitleView.getRollViewTotalH(style.rollLineNum)) / previewHeight);
        } else {
            subtitleStyle.setMarginBottom(1f - (float) doubleSubtitleView.getBottom() / previewHeight);
        }
        style.cloneOnlyCustVale(subtitleStyle);
        AVFileEditor.getInstance().setSubtitleStyle(style);
    }

    /**
     * Used for a new project, so no current theme is passed. showThemeDialogDefault passes the
     * current theme and a different second flag.
     */
    private void showThemeSelector() {
        new SelectTransVideoThemeDlg().showWithOptions(getSupportFragmentManager(), "SelectTransVideoThemeDlg",
                true, true, maskShapeId, maskAlpha, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_music_effect_pk);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before initView, which sizes the preview from previewWidth and previewHeight.
        calculatePreviewSize();
        initView();
        initData();
        spName = getIntent().getStringExtra("spName");
        if (!TextUtils.isEmpty(spName)) {
            restoreDraft();
        } else {
            // New project. initMaskVideos must come before extractOriginalAudio, because both read
            // maskVideoPaths and the audio step relies on the list being set.
            showThemeSelector();
            initMaskVideos();
            resetSubtitleStyle();

            scheduleTitleInit();

            extractOriginalAudio();
        }
    }

    private void applyRichTextStyle(ShotImageTextStyle textStyle, Paint.Align align) {
        textStickerView.editRichTextController(textStyle, align);
        textStickerView.invalidate();
    }

    /**
     * Needs music, and musicClip comes with it through setMusic or a draft. If no subtitle project
     * exists yet, one is created from the current lines and the music clip, and the subtitle style
     * is saved and put back around the call. The editor returns with request 3, which refreshes
     * subtitles.
     */
    private void openSubtitleEditor() {
        if (music == null) {
            showCutDialogForMusic();
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }

        if (AVFileEditor.getInstance().getAv() == null) {
            showProgress();
            //保存文本样式
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            AVFileEditor.getInstance().createVideo(subtitleTexts, subtitleStartTimes,
                    musicClip.getPath(), musicClip.getDurationS(),
                    null, null, false);
            //还原文本样式
            AVFileEditor.getInstance().setSubtitleStyle(style);
            dismissProgress();
        }
        TxtTimeLineActivity.Builder.create()
                .setCanBold(true)
                .setHasBorderColor(true)
                .setNeedEditEndTime(true)
                .setSupportRichTxt(true).setMusicName(musicName)
                .start(self, 3);
    }

    /**
     * Opens the beat-sync screen only when real lyrics exist. With no project, no lines, or a
     * single empty line, it opens the lyric editor instead. Both screens return with request 3.
     */
    private void openSongKaDian() {
        if (music == null) {
            showCutDialogForMusic();
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }

        if (AVFileEditor.getInstance().getAv() == null) {
            showProgress();
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            AVFileEditor.getInstance().createVideo(subtitleTexts, subtitleStartTimes,
                    musicClip.getPath(), musicClip.getDurationS(),
                    null, null, false);
            AVFileEditor.getInstance().setSubtitleStyle(style);
            dismissProgress();
            ToastUtils2.showShort("请先编辑字幕...");
            TxtTimeLineActivity.Builder.create()
                    .setCanBold(true)
                    .setHasBorderColor(true)
                    .setNeedEditEndTime(true)
                    .setMusicName(musicName)
                    .start(self, 3);
        } else if (subtitleTexts.size() != 0) {
            if (subtitleTexts.size() == 1 && TextUtils.isEmpty(subtitleTexts.get(0))) {
                ToastUtils2.showShort("请先编辑字幕...");
                TxtTimeLineActivity.Builder.create()
                        .setCanBold(true)
                        .setHasBorderColor(true)
                        .setNeedEditEndTime(true)
                        .setMusicName(musicName)
                        .start(self, 3);
            } else {
                SongKaDianActivity.startForResult(this, subtitleTexts, 3);
            }
        } else {
            ToastUtils2.showShort("请先编辑字幕...");
            TxtTimeLineActivity.Builder.create()
                    .setCanBold(true)
                    .setHasBorderColor(true)
                    .setNeedEditEndTime(true)
                    .setMusicName(musicName)
                    .start(self, 3);
        }
    }

    /**
     * Uses the background video first, then the background picture, and otherwise the bundled
     * default image, which is saved to cache on each call. The rectangle is the image's displayed
     * bounds in iv_bg at its current zoom.
     */
    final LayoutInfo buildBackgroundLayerInfo() {
        if (bgVideoPath != null) {
            Rect rect = new ImageBoundsCalculator().getImageRect(iv_bg);
            LayoutInfo layoutInfo = new VideoLayoutInfo(bgVideoPath, rect, null);
            layoutInfo.setTransparency(transparency);
            return layoutInfo;
        }
        String picPath = bgPicPath;
        if (picPath != null) {
            LayoutInfo layoutInfo = new PicLayoutInfo(picPath, new ImageBoundsCalculator().getImageRect(iv_bg), null);
            layoutInfo.setTransparency(transparency);
            return layoutInfo;
        }
        LayoutInfo layoutInfo = new PicLayoutInfo(createDefaultBgPath(), new ImageBoundsCalculator().getImageRect(iv_bg), null);
        layoutInfo.setTransparency(transparency);
        return layoutInfo;
    }

    /**
     * Runs on the main thread for each event code sent by the dialogs and child screens. Each case
     * only updates fields or views; the changes take effect at the next render or draft save. Most
     * cases read event data without a null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 544://显示计时控件
                if (event.getData() != null) {
                    boolean show = event.getData().getBoolean("showCount");
                    ll_time_count.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                break;
            case 545://显示倒计时控件
                if (event.getData() != null) {
                    boolean show = event.getData().getBoolean("showCountdown");
                    ll_time_count_down.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                break;
            case 306: {
                bgVideoPath = null;

                String picPath = event.getData().getString("picPath");
                Log.e("EditVideoMusicEffectPK", "onNotifyEvent: \nMSG_CHANGE_LOCAL_PIC\n" + picPath);
                // Halving and doubling rounds the decode limit down to an even number, so a limit
                // of 4097 becomes 4096.
                int maxSize = BitmapLoader.calculateMaxBitmapSize(this) / 2 * 2;
                Bitmap bitmap = BitmapUtils.decodeBitmapWithMaxSide(picPath, maxSize);
                // GIF paths are kept as they are. Other pictures are saved to cache from the
                // decoded, size-limited bitmap.
                if (!TextUtils.isEmpty(picPath) && picPath.endsWith(".gif")) {
                    bgPicPath = picPath;
                } else {
                    bgPicPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                }
                bgCoverPath = bgPicPath;
                iv_bg.setImageBitmap(bitmap);
                break;
            }
            case 307: {
                // A missing width, x or y in the material info returns early. In that case the
                // theme paths are already updated, but the background and cover are not.
                transVideo = (TransVideo) event.getData().getSerializable("transVideoInfo");
                Log.e("EditVideoMusicEffectPK", "onNotifyEvent: \nMSG_CHANGE_VIDEO\n" + transVideo);
                if (transVideo == null)
                    return;
                colorVideoPath = transVideo.getColor_video_url();
                grayVideoPath = transVideo.getGray_video_url();

                if (!TextUtils.isEmpty(transVideo.getEx_material_id()) && transVideo.getEx_material_info() != null) {
                    String width = transVideo.getEx_material_w();
                    if (TextUtils.isEmpty(width)) return;
                    int materialW = Integer.parseInt(width);//素材宽

                    String x = transVideo.getEx_material_x();
                    if (TextUtils.isEmpty(x)) return;
                    int materialX = Integer.parseInt(x);//素材中心点的x坐标

                    String y = transVideo.getEx_material_y();
                    if (TextUtils.isEmpty(y)) return;
                    int materialY = Integer.parseInt(y);//素材中心点的y坐标

                    if (musicEffectThemeType == 2) {//异形框
                        applyMaskShapeFromVideo(materialW, materialX, materialY);
                    }
                }
                // A new theme resets the background to its image and the cover to its first frame.
                // It also clears the cover's shift and clip and sets the dimming back to 0.
                String background_url = transVideo.getBg_image_url();
                bgPicPath = background_url;
                bgVideoPath = null;
                bgCoverPath = background_url;
                iv_bg.setImageBitmap(ImageUtils.getBitmap(background_url));

                firstMoveUrl = transVideo.getFirst_move_url();
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(firstMoveUrl);
                iv_cover.setImageBitmap(bitmap);

                fl_bg_cover.setAlpha(0);
                transparency = 0;
                iv_cover.setTranslationY(0f);
                iv_cover.setClipBounds(null);
                break;
            }
            case 308:
                // Progress runs from 0 to 100, so 40 gives an alpha of 0.4 on the dimming layer.
                transparency = event.getData().getInt("bgTransparencyProgress");
                fl_bg_cover.setAlpha(transparency / 100f);
                break;
            case 309:
                outputWidth = event.getData().getInt("size");
                calculatePreviewSize();
                break;
            case 310: {
                VideoInfo data = (VideoInfo) event.getData().getSerializable("videoBg");
                Log.e("EditVideoMusicEffectPK", "onNotifyEvent: \nMSG_CHANGE_VIDEO_BG\n" + data);
                // A video background clears the picture path, and its album frame is cached to
                // serve as the cover path.
                bgPicPath = null;
                bgVideoPath = data.getPath();
                iv_bg.setImageBitmap(data.getBitmapAlbum());
                bgCoverPath = BitmapUtils.saveBitmapToCacheFile(data.getBitmapAlbum(), false);
                break;
            }
            case 311:
                openPicAnimation = event.getData().getBoolean("isOpenAni");
                openColorFlash = event.getData().getBoolean("isOpenColorful");
                break;
            case 312://选择三维音乐
                music = (ShortMusic) event.getData().getSerializable("music3D");
                if (music != null) {
                    // 3D music sets musicClip from the video URL and keeps the title, subtitles
                    // and duration. Other styles go through setMusic without marking a user
                    // selection.
                    if ("3D".equals(music.getStyle())) {
                        setMusic3DIcon(true);
                        setMusicVideo(music);
                    } else {
                        setMusic3DIcon(false);
                        setMusic(music, false);
                    }
                }
                break;
            case 327:
                // Picked music becomes the background track, and setMusic records that the user
                // chose it.
                music = (ShortMusic) event.getData().getSerializable("music");
                if (music != null) {
                    ImageLoader.loadImageWithBlackPlaceholder(this, music.getUrl_pic(), musicCover);

                    audioBackgroundPath = music.getUrl_music();
                    setMusic(music, true);
                }
                break;
            case 329: {
                NoteStyle noteStyle = (NoteStyle) event.getData().getSerializable("noteStyle");
                break;
            }
            case 337:
                musicEffectThemeType = event.getData().getInt("music_effect_theme_type");
                // 0 hides both frame views, 1 shows the free crop frame, and 2 shows the shaped
                // mask. Type 2 creates a default mask shape if there is none and lays out the mask
                // views again.
                switch (musicEffectThemeType) {
                    case 0:
                        freePhotoView.setVisibility(View.GONE);
                        superPhotoView1.setVisibility(View.GONE);
                        break;
                    case 1:
                        freePhotoView.setVisibility(View.VISIBLE);
                        superPhotoView1.setVisibility(View.GONE);
                        break;
                    case 2:
                        freePhotoView.setVisibility(View.GONE);
                        superPhotoView1.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(maskShapePath)) {
                            maskShapePath = BitmapUtils.saveBitmapToCache(BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default));
                        }
                        applyMaskShapeToViews();
                        break;
                }
                break;
            case 361:
                if (event.getData() != null) {
                    particularId = event.getData().getString("position");
                    particularColorPath = event.getData().getString("filePathColor");
                    particularMaskPath = event.getData().getString("filePathMask");
                }
                break;
            case 370: {
                ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                // "1" means centre, "2" left and "3" right. An empty value means left, and any
                // other value keeps the previous alignment.
                align = textStyle.getAlign();
                if (TextUtils.isEmpty(align)) {
                    textAlign = Paint.Align.LEFT;
                } else {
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

                if (editingRichText) {
                    applyRichTextStyle(textStyle, textAlign);
                } else {
                    // A new sticker is added at the centre of the preview. The enter-animation
                    // dialog, if it exists, then gets the updated list of texts and animations.
                    TextControllerInfo controllerInfo = new TextControllerInfo(5);
                    controllerInfo.setText(textStyle.getPhotoDesc());
                    controllerInfo.setScreenSize(9);
                    controllerInfo.setScale(1f * textStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
                    controllerInfo.setLayoutX(fl_preview.getWidth() / 2);
                    controllerInfo.setLayoutY(fl_preview.getHeight() / 2);
                    controllerInfo.setTextStyle(textStyle);
                    controllerInfo.setTextAlign(textAlign);
                    addTextControllerFromInfo(controllerInfo);
                    textStickerView.invalidate();
                    ArrayList<TextControllerInfo> infoList = textStickerView.getRichTextControllerInfos();
                    List<AnimateParam> animateList = new ArrayList<>();
                    List<String> texts = new ArrayList<>();
                    for (int i = 0; i < infoList.size(); i++) {
                        texts.add(infoList.get(i).getText());
                        animateList.add(infoList.get(i).getAnimateParam());
                    }
                    if (enterAniDialog != null) {
                        enterAniDialog.setAnimateParams(animateList);
                        enterAniDialog.updateTitles(texts);
                    }
                }
                editingRichText = false;
                break;
            }
            case 374:
                bgCropRect = (Rect) event.getData().getParcelable("cropRect");
                break;
            case 377: {
                boolean isPlaySameTime = event.getData().getBoolean("isPlaySameTime");
                // Toggles only when the requested state differs from the current one, so a
                // repeated event changes nothing.
                if (tv_video_order.isSelected() != isPlaySameTime) {
                    toggleSameTimePlayback();
                }
                break;
            }
            case 384:
                orgVolume2 = event.getData().getInt("progress");
                break;
            case 409:
                openSongKaDian();
                break;
            case 518://彩色边框
                if (event.getData() != null) {
                    ColorsBorderItem item = (ColorsBorderItem) event.getData().getSerializable("item");
                    colorsBorderId = item.id;
                    colorsBorderColorPath = event.getData().getString("filePathColor");
                    colorsBorderMaskPath = event.getData().getString("filePathMask");
                    colorsBorderPreImg = event.getData().getString("preImg");
                    ImageLoader.loadImageNoPlaceholder(this, colorsBorderPreImg, iv_border);
                }
                break;
            case 537:
                if (event.getData() != null) {
                    String bgPath = event.getData().getString("filePathBg");
                    String maskPath = event.getData().getString("filePathMask");
                    String pointPath = event.getData().getString("filePathPoint");
                    String progressPath = event.getData().getString("filePathCanvas");
                    boolean isOpenPointAni = event.getData().getBoolean("pointIsOpenAni");
                    float pointAniPeriod = event.getData().getFloat("pointAniPeriod");
                    // The progress bar sticker is scaled to the preview size and centred in it.
                    ProgressBarController controller = new ProgressBarController(this, progressPath, bgPath, maskPath, pointPath, isOpenPointAni, pointAniPeriod);
                    controller.initScale(fl_preview.getWidth(), fl_preview.getHeight());
                    controller.setLayoutPos(fl_preview.getWidth() / 2, fl_preview.getHeight() / 2);
                    textStickerView.addTextController(controller);
                    textStickerView.invalidate();
                }
                break;
            case 551://裁剪框
                MaskEditFragment.newInstance()
                        .showWithParams(getSupportFragmentManager(), "EditVideoMusicEffectPK", iv_bg, iv_cover,
                                oldProgress, new RectF(foreClipBounds),
                                new MaskEditFragment.OnMaskEditListener() {
                                    @Override
                                    public void onMaskEdited(int progress, RectF maskRect, RectF imageRect) {
                                        if (iv_cover != null) {
                                            // Progress 50 means no shift. For example, a 400 px
                                            // cover at progress 40 moves down by 800 × 10 / 100 =
                                            // 80 px.
                                            int dy = (iv_cover.getMeasuredHeight() * 2) * (50 - progress) / 100;
                                            iv_cover.setTranslationY(dy);
                                            iv_cover.setClipBounds(RectUtil2.toRect(maskRect));
                                        }
                                        oldProgress = progress;
                                        // Stores the mask's top and bottom as fractions of the
                                        // image height. With the image at top 0 and height 1000, a
                                        // mask from 200 to 700 gives 0.2 to 0.7.
                                        lanSongRect.set(0f, (maskRect.top - imageRect.top) / imageRect.height(),
                                                1f, (maskRect.bottom - imageRect.top) / imageRect.height());
                                    }
                                });
                break;
            case 340:
                maskShapePath = event.getData().getString("music_effect_mask_shape_path");
                applyMaskShapeToViews();
                break;
            case 341: {
                String shapeId = event.getData().getString("music_effect_mask_shape_id");
                if (!TextUtils.isEmpty(shapeId)) {
                    maskShapeId = Integer.parseInt(shapeId);
                }
                LogUtils.d("mask_shape_id: " + maskShapeId);
                break;
            }
            case 342:
                maskAlpha = event.getData().getFloat("music_effect_mask_alpha");
                LogUtils.d("music_effect_mask_alpha: " + maskAlpha);
                updateMaskAlpha();
                break;
            case 354:
                // One volume event feeds two fields. In same-time mode it is the first clip's
                // volume, otherwise the joined audio's volume.
                if (tv_video_order.isSelected()) {
                    orgVolume1 = event.getData().getInt("progress");
                } else {
                    orgVolumeAll = event.getData().getInt("progress");
                }
                break;
            case 355:
                musicVolume = event.getData().getInt("progress");
                break;
            case 356:
                musicInfo3D = (MusicInfo3D) event.getData().getSerializable("musicInfo3D");
                break;
            case 357:
                refreshSubtitleView();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard and applies the returned text and style to a timer label. If no style
     * came back, it uses the editor's current style or a new one. It returns the style with its
     * text set, which the caller copies into its own style.
     */
    private ShotImageTextStyle applyTimeStyleFromIntent(Intent data, DragTextViewVertical textViewDrag) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(textViewDrag.getWindowToken(), 0);
        }
        String text = data.getStringExtra("intent_extra_key_text");
        ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
        if (textStyle == null) {
            ToastUtils2.showShort( "设置失败，已使用默认设置");
            textStyle = AVFileEditor.getInstance().getCurrentTextStyle();
            if (textStyle == null) {
                textStyle = new ShotImageTextStyle();
            }
        }
        textStyle.setPhotoDesc(text);
        textViewDrag.setText(text);

        String color = textStyle.getColor();
        // The colour is given a leading '#' if it has none, and a colour that fails to parse is
        // only logged.
        if (!color.contains("#")) {
            color = "#" + color;
        }
        if (!TextUtils.isEmpty(textStyle.getColor())) {
            try {
                textViewDrag.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String typefacePath = textStyle.getTypeFaceFilePath();
        if (!TextUtils.isEmpty(typefacePath)) {
            File file = new File(typefacePath);
            // A font file that no longer exists is replaced by the default font, and the style is
            // updated to match.
            if (!file.exists()) {
                typefacePath = FontUtils.getDefaultFontPath(self);
                textStyle.setTypeFaceFilePath(typefacePath);
            }
            if (!TextUtils.isEmpty(textStyle.getTypeFaceFilePath())) {
                textViewDrag.setTypeface(PhotoTextActivity.loadTypeface(textStyle.getTypeFaceFilePath()));
            }
        } else {
            typefacePath = FontUtils.getDefaultFontPath(self);
            textViewDrag.setTypeface(PhotoTextActivity.loadTypeface(typefacePath));
        }

        textViewDrag.setTextSize(textStyle.getSize() * scale);
        String borderColor = data.getStringExtra("font_border_color");
        // A missing border colour becomes fully transparent. The stroke is drawn only for a border
        // width above 0.
        if (TextUtils.isEmpty(borderColor)) {
            borderColor = "#00000000";
        }
        float width = textStyle.getBorderWidth();
        if (width > 0) {
            textViewDrag.setStroke(
                    DensityUtils.sp2px(textStyle.getSize() * scale),
                    PhotoTextActivity.loadTypeface(typefacePath),
                    width, borderColor);
        }

        return textStyle;
    }

    @OnClick({R.id.btn_next, R.id.iv_close, R.id.iv_open_music3d, R.id.iv_set_volume, R.id.ll_preview
            , R.id.ll_select_music, R.id.ll_select_theme, R.id.tv_menu_colors_border, R.id.tv_menu_enter_ani
            , R.id.tv_menu_particular, R.id.tv_menu_progress_bar, R.id.tv_menu_sel_bg, R.id.tv_select_animation
            , R.id.tv_switch_theme, R.id.tv_video_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_open_music3d: {
                SelectMusic3DDlg dialog = new SelectMusic3DDlg();
                dialog.setMusic(music);
                dialog.setEnabledState(music3dEnabled);
                dialog.show(getSupportFragmentManager(), "SelectMusic3DDlg");
                break;
            }
            case R.id.ll_select_music:
                //选择一个音乐
                showCutDialogForMusic();
                break;
            case R.id.iv_set_volume:
                if (tv_video_order.isSelected()) {
                    new SelectAudioVolume().showVolumeDialog(getSupportFragmentManager(), orgVolume1, orgVolume2, musicVolume);
                } else {
                    new SelectAudioVolume().showVolumeDialogWithTag(getSupportFragmentManager(), "SelectAudioVolume", orgVolumeAll, musicVolume);
                }
                break;
            case R.id.ll_preview:
                // Preview and Next ignore a quick second tap. Both save the current zoom and pan
                // first, so the completion callback can put them back.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                saveSuperPhotoMatrices();
                previewMode = SpUtils.getInstance().getInt("ten_s_preview_mode", 0);
                startPreviewRender();
                break;
            case R.id.btn_next:
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                saveSuperPhotoMatrices();
                autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
                if (autoSaveDraft == 1) {
                    saveDraft(true);
                } else {
                    startPreview();
                }
                break;
            case R.id.ll_select_theme:
                showThemeDialogDefault();
                break;
            case R.id.tv_menu_particular:
                SelectParticularDlg particularDlg = new SelectParticularDlg();
                particularDlg.setSelectedParticularId(particularId);
                particularDlg.setAlphaVisible(false);
                particularDlg.show(getSupportFragmentManager(), "selectParticular");
                break;
            case R.id.tv_select_animation: {
                SelectAnimationFragment fragment = new SelectAnimationFragment();
                fragment.setEditMode(2);
                fragment.show(getSupportFragmentManager(), "SelectAnimationDlg");
            }
            break;
            case R.id.tv_menu_progress_bar:
                new SelectProgressBarDlg().showWithOptions(getSupportFragmentManager(), "selectColorsBorder", ll_time_count.getVisibility() == View.VISIBLE, ll_time_count_down.getVisibility() == View.VISIBLE);
                break;
            case R.id.tv_menu_colors_border:
                new SelectColorsBorderDlg().showWithSelection(getSupportFragmentManager(), "selectColorsBorder", colorsBorderId);
                break;
            case R.id.tv_menu_enter_ani:
                // Opening the menu closes the tip popup for good. The selected sticker's animation
                // is preselected if it is rich text; otherwise the first entry is marked selected.
                if (enterAniPopup != null && enterAniPopup.isShowing()) {
                    enterAniPopup.dismiss();
                    UserSession.setShowPkTitlePopWin(false);
                }
                currentAnimateParam = null;
                ArrayList<AnimateParam> animateParms = textStickerView.getAnimateParmList();
                ArrayList<String> richTextList = textStickerView.getRichTextList();

                TextBaseController controller = textStickerView.getCurrentTextController();
                if (controller instanceof RichTextController) {
                    AnimateParam tempParam = controller.getAnimateParam();
                    currentAnimateParam = tempParam;
                } else {
                    for (int i = 0; i < animateParms.size(); i++) {
                        if (i == 0) {
                            animateParms.get(0).setIsSelect(1);
                        } else {
                            animateParms.get(i).setIsSelect(0);
                        }
                    }
                }
                // With no text stickers, the text settings screen opens with a default style to
                // create one; its result comes back as event 370. The animation dialog is created
                // once and reused, and it is shown only when not already visible.
                if (animateParms.size() == 0) {
                    ShotImageTextStyle textStyle = new ShotImageTextStyle();
                    textStyle.setSize(40f);
                    textStyle.setColor("#ffffff");
                    textStyle.setBorderWidth(6);
                    textStyle.setAlign("1");
                    TextSetParams.builder()
                            .setTextStyle(textStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(self);
                } else {
                    if (enterAniDialog == null) {
                        enterAniDialog = new SelectEnterAniDlgNew();
                        enterAniDialog.setChangeListener(this);
                        if (currentAnimateParam != null) {
                            enterAniDialog.showWithSelection(getSupportFragmentManager(), animateParms, richTextList, currentAnimateParam, true);
                        } else {
                            enterAniDialog.showWithoutSelection(getSupportFragmentManager(), animateParms, richTextList, true);
                        }
                    } else if (!enterAniDialog.isVisible()) {
                        if (currentAnimateParam != null) {
                            enterAniDialog.showWithSelection(getSupportFragmentManager(), animateParms, richTextList, currentAnimateParam, true);
                        } else {
                            enterAniDialog.showWithoutSelection(getSupportFragmentManager(), animateParms, richTextList, true);
                        }
                    }
                }
                break;
            case R.id.tv_menu_sel_bg:
                // The background dialog needs both a theme and music, and each missing one opens
                // its own selector.
                if (colorVideoPath == null) {
                    showThemeDialogDefault();
                    StoryPublishActivity.resetLastComposeTime();
                    ToastUtils2.showShort("请先选择一个主题模板...");
                    return;
                }

                if (music == null) {
                    showCutDialogForMusic();
                    StoryPublishActivity.resetLastComposeTime();
                    ToastUtils2.showShort("请先选择一个音乐...");
                    return;
                }

                if (animateParam == null) {
                    animateParam = new AnimateParam();
                }
                NewSelectBackgroundDlg backgroundDlg = new NewSelectBackgroundDlg();
                backgroundDlg.showWithParams(getSupportFragmentManager(), "NewSelectBackgroundDlg",
                        animateParam, transparency, (long) (maxMusicDurationS * 1000), openPicAnimation, openColorFlash, bgCoverPath);
                break;
            case R.id.tv_switch_theme:
                // A selected button hides the theme cover with INVISIBLE, so its layout space is
                // kept.
                tv_switch_theme.setSelected(!tv_switch_theme.isSelected());
                tv_switch_theme.setText(tv_switch_theme.isSelected() ? "显示主题" : "隐藏主题");
                iv_cover.setVisibility(tv_switch_theme.isSelected() ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.tv_video_order:
                new SelectPlayOrder().showWithSameTime(getSupportFragmentManager(), tv_video_order.isSelected());
                break;
            case R.id.iv_close:
                new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSave() {
                        backPressed = true;
                        saveDraft(false);
                    }

                    @Override
                    public void onDiscard() {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.ll_edit_subtitle})
    public void onViewClickedTitle(View view) {
        Intent intent;
        if (StoryPublishActivity.isDoubleClick()) {
            return;
        }
        intent = new Intent(self, PhotoTextActivity.class);
        switch (view.getId()) {
            case R.id.ll_edit_subtitle:
                openSubtitleEditor();
                break;
            default:
                break;
        }
    }

    /**
     * 计算预览尺寸
     */
    private void calculatePreviewSize() {
        int screenWidth = DisplayUtils.getScreenWidth(self);
        int screenHeight = DisplayUtils.getScreenHeight(self);
        int menuTopHeight = DensityUtils.dp2px(103);
        int menuBottomHeight = DensityUtils.dp2px(60);
        Log.e("EditVideoMusicEffectPK", "initSize: "
                + "\nrlMenuTop.getMeasuredHeight()" + "=" + rlMenuTop.getMeasuredHeight()
                + "\nllMenuBottom.getMeasuredHeight()" + "=" + llMenuBottom.getMeasuredHeight());
        int canUsedMaxWidth = screenWidth;
        int canUsedMaxHeight = screenHeight - menuTopHeight - menuBottomHeight;
        Log.e("EditVideoMusicEffectPK",
                "initSize: " + "\nscreenWidth=" + screenWidth +
                        "\nscreenHeight=" + screenHeight +
                        "\nmenuTopHeight=" + menuTopHeight +
                        "\nmenuBottomHeight=" + menuBottomHeight +
                        "\ncanUsedMaxWidth=" + canUsedMaxWidth +
                        "\ncanUsedMaxHeight=" + canUsedMaxHeight +
                        "\nDensityUtil.dp2px(30)=" + DensityUtils.dp2px(30));

        float percent = 0.95f;
        int tryCount = 6;
        do {
            tryCount--;
            previewWidth = (int) (screenWidth * percent);
            previewHeight = previewWidth * 16 / 9;
            if (previewHeight <= canUsedMaxHeight) {
                Log.e("EditVideoMusicEffectPK",
                        "initSize: " + "\npercent=" + percent +
                                "\npreviewWidth=" + previewWidth +
                                "\npreviewHeight=" + previewHeight);

                break;
            }
            percent = percent - 0.05f;
        } while (tryCount != 0);
        //根据预览图片宽度缩放文本字体大小
        scale = previewWidth * 0.6f / 1080f;
    }

    /**
     * 延时添加默认标题
     */
    private void scheduleTitleInit() {
        // Delayed by one second so fl_preview has its size. The title sits at 13/48 of the height,
        // so 1824 px gives 494.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.setSize(45f);
                textStyle.setType(ShotImageTextStyle.Type.TITLE);
                int mDragTextViewTitleY = fl_preview.getHeight() * 13 / 48;
                textStyle.setAlign("1");
                ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                // One white word style for each character of the six-character placeholder title.
                for (int i = 0; i < 6; i++) {
                    ShotImageTextStyle wordStyle = new ShotImageTextStyle();
                    wordStyle.setColor("#ffffff");
                    wordStyle.setSize(45f);
                    wordStyles.add(wordStyle);
                }
                textStyle.setWordStyles(wordStyles);
                String mDragTextViewTitleStr = "点击修改标题";
                addTitleTextController(textStyle, mDragTextViewTitleStr, mDragTextViewTitleY);
                // Clears focus so the new title does not start selected.
                textStickerView.clearAllFocus();
            }
        }, 1000);
    }


    /**
     * Reuses one Matrix per view and copies in the user's current zoom and pan.
     */
    private void saveSuperPhotoMatrices() {
        if (bgMatrix == null) {
            bgMatrix = new Matrix();
        }
        iv_bg.getAttacher().getSuppMatrix(bgMatrix);

        if (superPhoto1Matrix == null) {
            superPhoto1Matrix = new Matrix();
        }
        superPhotoView1.getPhotoView().getAttacher().getSuppMatrix(superPhoto1Matrix);

        if (superPhoto2Matrix == null) {
            superPhoto2Matrix = new Matrix();
        }
        superPhotoView2.getPhotoView().getAttacher().getSuppMatrix(superPhoto2Matrix);
    }

    /**
     * The flag is passed to the 3D music dialog as its current state.
     */
    private void setMusic3DIcon(boolean status) {
        music3dEnabled = status;
        if (status) {
            iv_open_music3d.setImageResource(R.mipmap.ic_music_3d_on);
        } else {
            iv_open_music3d.setImageResource(R.mipmap.ic_music_3d_off);
        }

    }

    /**
     * 草稿数据
     */
    private void restoreDraft() {
        String draftJson = SpUtils.getInstance(spName).getString(spName);
        if (!TextUtils.isEmpty(draftJson)) {
            MusicEffectPKDraft draftData = JsonUtils.fromJson(draftJson, MusicEffectPKDraft.class);
            restoreDraftData(draftData);
        } else {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
        }
    }

    /**
     * Matches by identity, so only the same AnimateParam object as one in the sticker list selects
     * that sticker.
     */
    @Override
    public void onAnimateChanged(AnimateParam selectParam) {
        ArrayList<AnimateParam> animateParms = textStickerView.getAnimateParmList();
        for (int i = 0; i < animateParms.size(); i++) {
            if (selectParam == animateParms.get(i)) {
                textStickerView.setSelect(i);
            }
        }
    }

    /**
     * Does nothing until a mask shape is known. Margins come from the centre: a 300 px width
     * centred at 342 gives a left margin of 192.
     */
    private void setupSuperPhotoView(SuperPhotoView superPhotoView, int width, int height, int centerX, int centerY) {
        if (maskShapePath != null) {
            superPhotoView.setMaskShapePath(maskShapePath);
            superPhotoView.resize(width, height);
            ViewGroup.MarginLayoutParams videoLayoutParams = (ViewGroup.MarginLayoutParams)superPhotoView.getLayoutParams();
            videoLayoutParams.leftMargin = centerX - width / 2;
            videoLayoutParams.topMargin = centerY - height / 2;
        }
    }

    /**
     * 选择合成视频的主题
     */
    private void showThemeDialogDefault() {
        new SelectTransVideoThemeDlg().showWithOptions(getSupportFragmentManager(), "SelectTransVideoThemeDlg",
                true, false, maskShapeId, maskAlpha, transVideo);
    }

    /**
     * Reads only the shape's size to get its aspect ratio, and each mask gets half the preview
     * width. A 400×500 shape in a 1026 px preview gives 513×641. A single clip is centred at (1026
     * - 513) / 2 = 256, and two clips sit side by side at 0 and 513.
     */
    private void applyMaskShapeToViews() {
        if (maskShapePath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(maskShapePath, opts);
            int shapeW = opts.outWidth;
            int shapeH = opts.outHeight;
            float scale = 1f * shapeH / shapeW;
            int width = previewWidth / 2;
            int height = (int) (width * scale);

            superPhotoView1.setMaskShapePath(maskShapePath);
            superPhotoView2.setMaskShapePath(maskShapePath);
            if (maskVideoPaths.size() == 1) {
                int startX = (previewWidth - width) / 2;
                superPhotoView1.relayout(width, height, startX);
            } else {
                int startX = 0;
                superPhotoView1.relayout(width, height, startX);
                startX = previewWidth / 2;
                superPhotoView2.relayout(width, height, startX);
            }

            LogUtils.d("mask_shape_path: " + maskShapePath + "\n"
                    + "width:" + width + "\n"
                    + "height:" + height);
        }
    }

    /**
     * Material sizes and centres are in a 720 px wide space and are scaled by 720/previewWidth.
     * With a 684 px preview, a square 400 px material centred at x 360 becomes 380 px with a left
     * margin of 152. With two clips each gets half size, 190 px, at left margins 76 and 228.
     */
    private void applyMaskShapeFromVideo(int materialW, int materialX, int materialY) {
        if (maskShapePath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(maskShapePath, opts);
            int shapeW = opts.outWidth;
            int shapeH = opts.outHeight;
            float materialH = (float) materialW / shapeW * shapeH;
            float fixedW = 720f / previewWidth;
            float bitmapW = materialW / fixedW;
            float bitmapH = materialH / fixedW;
            superPhotoView1.setMaskShapePath(maskShapePath);
            superPhotoView2.setMaskShapePath(maskShapePath);
            if (maskVideoPaths.size() == 1) {//原图
                superPhotoView1.resize((int) bitmapW, (int) bitmapH);
                ViewGroup.MarginLayoutParams videoLayoutParams = (ViewGroup.MarginLayoutParams) superPhotoView1.getLayoutParams();
                videoLayoutParams.leftMargin = (int) (materialX / fixedW - bitmapW / 2f);
                videoLayoutParams.topMargin = (int) (materialY / fixedW - bitmapH / 2f);
            } else {//双视频
                int halfW = (int) bitmapW / 2;
                int halfH = (int) bitmapH / 2;
                superPhotoView1.resize(halfW, halfH);
                superPhotoView2.resize(halfW, halfH);
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) superPhotoView1.getLayoutParams();
                int left = (int) (materialX / fixedW - bitmapW / 2f);
                layoutParams1.leftMargin = left / 2;
                layoutParams1.topMargin = (int) (materialY / fixedW - bitmapH / 2f) / 2;

                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) superPhotoView2.getLayoutParams();
                layoutParams2.leftMargin = left * 3 / 2;
                layoutParams2.topMargin = layoutParams1.topMargin;
            }

            LogUtils.d("mask_shape_path: " + maskShapePath + "\n"
                    + "orgWidth:" + shapeW + "\n"
                    + "orgHeight:" + shapeH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 refreshes subtitles even when the screen was cancelled.
        if (requestCode == 3) {
            refreshSubtitleView();
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4:
                    // The count-up timer always starts as "00:00", whatever text came back.
                    data.putExtra("intent_extra_key_text", "00:00");
                    ShotImageTextStyle temp = applyTimeStyleFromIntent(data, tv_time_count);
                    timeStyle.cloneValue(temp);
                    break;
                case 5:
                    // The countdown shows the music length plus one second as mm:ss in UTC, so
                    // 59.5 s becomes "01:00"; minutes wrap after an hour.
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    data.putExtra("intent_extra_key_text", formatter.format(musicDurationS * 1000 + 1000));
                    temp = applyTimeStyleFromIntent(data, tv_time_count_down);
                    countdownStyle.cloneValue(temp);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onSave() {
                backPressed = true;
                saveDraft(false);
            }

            @Override
            public void onDiscard() {
                finish();
            }
        });
    }

    /**
     * Updates the music name, title sticker, duration, music clip and countdown text, and may
     * rebuild the subtitle project. A title with a dot after its first character loses its
     * extension ("song.mp3" becomes "song"); otherwise it is wrapped in 《》. An empty title keeps
     * the previous name.
     */
    private void setMusic(ShortMusic music, boolean isFromSelectMusic) {
        Log.e("EditVideoMusicEffectPK", "setMusic: "
                + "\n music.getTitle()" + "=" + music.getTitle());
        boolean hasTitle = !TextUtils.isEmpty(music.getTitle());
        if (hasTitle) {
            musicName = music.getTitle();
            if (musicName.lastIndexOf(".") > 0) {
                musicName = musicName.substring(0, musicName.lastIndexOf("."));
            } else {
                musicName = "《" + musicName + "》";
            }
        }
        Log.e("EditVideoMusicEffectPK", "setMusic: "
                + "\nmusicName" + "=" + musicName);

        this.musicDurationS = 0;
        if (!TextUtils.isEmpty(musicName)) {
            // Rewrites the first sticker of TITLE type with the music name. If there is none, a
            // new title is added with one word style per character of the name.
            ArrayList<TextControllerInfo> list = textStickerView.getTextControllerInfos();
            hasTitle = false;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ShotImageTextStyle textStyle = list.get(i).getTextStyle();
                    if (ShotImageTextStyle.Type.TITLE == textStyle.getType()) {
                        hasTitle = true;
                        textStyle.setPhotoDesc(musicName);
                        textStickerView.setSelect(i);
                        Log.e("EditVideoMusicEffectPK", "setMusic: "
                                + "i" + "=" + i);
                        applyRichTextStyle(textStyle, textAlign);
                        break;
                    }
                }
                if (!hasTitle) {
                    ShotImageTextStyle textStyle = new ShotImageTextStyle();
                    textStyle.setSize(45f);
                    textStyle.setType(ShotImageTextStyle.Type.TITLE);
                    int mDragTextViewTitleY = fl_preview.getHeight() * 13 / 48;
                    textStyle.setAlign("1");
                    ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                    ShotImageTextStyle itemTS;
                    for (int i = 0; i < musicName.length(); i++) {
                        itemTS = new ShotImageTextStyle();
                        itemTS.setColor("#ffffff");
                        itemTS.setSize(45f);
                        wordStyles.add(itemTS);
                    }
                    textStyle.setWordStyles(wordStyles);
                    addTitleTextController(textStyle, musicName, mDragTextViewTitleY);
                }
                Log.e("EditVideoMusicEffectPK", "setMusic: "
                        + "hasTitle" + "=" + hasTitle);
            }
        }

        this.musicDurationS = FFmpegUtil.getDurationMillis(music.getUrl_music()) / 1000f;
        if (tv_time_count_down != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            tv_time_count_down.setText(formatter.format(musicDurationS * 1000 + 1000));
        }
        // The clip covers the whole track from 0 s.
        musicClip = new AudioClipInfo(music.getUrl_music(), 0f, musicDurationS, 1);

        if (isFromSelectMusic) {
            audioFromSelection = true;
        }
        // The project is rebuilt unless the user already picked music and this call comes from
        // clip audio. For example, toggling playback order after picking a song keeps the lyrics.
        boolean extractSubtitle = !audioFromSelection || isFromSelectMusic;
        if (extractSubtitle) {
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            this.musicDurationS = musicClip.getDurationS();
            AVFileEditor.getInstance().createVideo(subtitleTexts, subtitleStartTimes,
                    musicClip.getPath(), musicClip.getDurationS(),
                    null, null, false);
            AVFileEditor.getInstance().setSubtitleStyle(style);
        }

        final float durationS = musicDurationS;
        // Tracks of 121 s or more trigger a membership check, and a user level below 11 gets the
        // duration dialog.
        if (durationS >= 121.0f) {
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult data) {
                    super.onResult(data);
                    if (data.info.userLevel < 11) {
                        showVideoDurationDialog((int) durationS, "BLACK_VIP_DLG_FIRST_PK_VIDEO");
                    }
                }
            });
        }
    }

    /**
     * For 3D music the clip points at the music's video URL. The name, title sticker and countdown
     * are left as they were.
     */
    private void setMusicVideo(ShortMusic music) {
        musicClip = new AudioClipInfo(music.getUrl_video(), 0f, FFmpegUtil.getDurationMillis(music.getUrl_video()) / 1000f, 1);
    }

    /**
     * Sizes the preview and image layers, places the count-up timer at 60/480 of the height (1824
     * px gives 228), and wires touch, click and double-tap handlers. It also shows the
     * enter-animation tip once.
     */
    private void initView() {
        ViewGroup.LayoutParams params = fl_preview.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        fl_preview.setLayoutParams(params);

        params = iv_bg.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        iv_bg.setLayoutParams(params);
        iv_cover.setLayoutParams(params);
        iv_border.setLayoutParams(params);

        iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ll_time_count.getLayoutParams();
        layoutParams.topMargin = previewHeight * 60 / 480;
        ll_time_count.setLayoutParams(layoutParams);

        // The text passes its touches to its movable container, so dragging the text moves the
        // whole label.
        tv_time_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_time_count.onTouchEvent(event);
                return true;
            }
        });
        ll_time_count.setOnClickListener(new LinearLayoutCanMove.TextClickListener() {
            @Override
            public void onTextClick(View view) {
                Intent i = new Intent(self, PhotoTextActivity.class);
                i.putExtra("IntentForm", 273);
                i.putExtra("intent_extra_key_text", tv_time_count.getText().toString());
                i.putExtra("intent_extra_key_text_style", timeStyle);
                i.putExtra("canBold", true);
                startActivityForResult(i, 4);
            }
        });


        //时间控件倒计时
        tv_time_count_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_time_count_down.onTouchEvent(event);
                return true;
            }
        });
        ll_time_count_down.setOnClickListener(new LinearLayoutCanMove.TextClickListener() {
            @Override
            public void onTextClick(View view) {
                Intent i = new Intent(self, PhotoTextActivity.class);
                i.putExtra("IntentForm", 273);
                i.putExtra("intent_extra_key_text", tv_time_count_down.getText().toString());
                i.putExtra("intent_extra_key_text_style", countdownStyle);
                i.putExtra("canBold", true);
                startActivityForResult(i, 5);
            }
        });

        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController controller) {
                // Double-tapping rich text opens the settings screen for that sticker. Crop
                // stickers open the crop screen, and the masked kind does so only when it has a
                // file path.
                if (controller instanceof RichTextController) {
                    ShotImageTextStyle style = ((RichTextController) controller).getTextStyle();
                    TextSetParams.builder()
                            .setTextStyle(style).setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(self);
                    editingRichText = true;
                } else if (controller instanceof CropPicVideoController) {
                    CropPicVideoController ctrl = (CropPicVideoController) controller;
                    SelectCropAreaActivity.start(self, ctrl.getFilePath(), 0f);
                } else if (controller instanceof MaskCropPicVideoController) {
                    MaskCropPicVideoController ctrl = (MaskCropPicVideoController) controller;
                    if (!TextUtils.isEmpty(ctrl.getFilePath())) {
                        SelectCropAreaActivity.start(self, ctrl.getFilePath(), ctrl.getRatio());
                    }
                }
            }
        });

        if (UserSession.shouldShowPkTitlePop()) {
            enterAniPopup = ViewBoundsHelper.createEnterAniTipPopup(this);
            // Shown at the first layout, when the button has a screen position. The listener is
            // then removed, so the popup is not placed again.
            tvMenuEnterAni.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            tvMenuEnterAni.getLocationOnScreen(location);
                            enterAniPopup.showAtLocation(tvMenuEnterAni,
                                    Gravity.NO_GRAVITY, location[0] - DensityUtils.dp2px(50),
                                    location[1] - tvMenuEnterAni.getHeight() - DensityUtils.dp2px(4));
                            tvMenuEnterAni.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // Scrolling the bottom menu closes the tip and records that it should not be shown
            // again.
            hswBottom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean isTouchEvent) {
                    if (enterAniPopup != null && enterAniPopup.isShowing()) {
                        enterAniPopup.dismiss();
                        UserSession.setShowPkTitlePopWin(false);
                    }
                }
            });
        }
    }

    /**
     * Limits how much music can be selected, in ms. Same-time mode uses the longer clip and
     * sequential mode the sum: 30000 and 45000 give 45000 or 75000. With no clip audio the limit
     * is 300000.
     */
    private void showCutDialogForMusic() {
        long audio1Dur = FFmpegUtil.getDurationMillis(audio1Path);
        long audio2Dur = FFmpegUtil.getDurationMillis(audio2Path);
        long maxSelect = 0;
        if (tv_video_order.isSelected()) {//同时播放
            maxSelect = Math.max(audio1Dur, audio2Dur);
        } else {
            if (audio1Path != null) {
                maxSelect += audio1Dur;
            }
            if (audio2Path != null) {
                maxSelect += audio2Dur;
            }
        }

        //两个视频无声音的情况
        if (audio1Path == null && audio2Path == null) {
            maxSelect = (long) (maxMusicDurationS * 1000);
        }

        SelectAndCutMusicDlg selectDialog = new SelectAndCutMusicDlg();
        selectDialog.showCutDialogWithTag(getSupportFragmentManager(),
                "selectMusic", 0, maxSelect, true);
    }

    /**
     * Turns the timer labels' positions into margin fractions. The bottom is lifted by 5 dp, so a
     * bottom at 300 with 15 px in a 1824 px preview gives 1 - 285/1824 ≈ 0.84.
     */
    private void updateCountBounds() {
        //计算字幕个性化设置时的位置
        timeStyle.setMarginBottom(1.0f
                - (float) (ll_time_count.getBottom() - DensityUtils.dp2px(5f))
                / previewHeight);
        timeStyle.setMarginLeft((float) ll_time_count.getLeft()
                / previewWidth);
        timeStyle.setMarginRight(1.0f - (float) ll_time_count.getRight()
                / previewWidth);

        //计算字幕个性化设置时的位置
        countdownStyle.setMarginBottom(1.0f
                - (float) (ll_time_count_down.getBottom() - DensityUtils.dp2px(5f))
                / previewHeight);
        countdownStyle.setMarginLeft((float) ll_time_count_down.getLeft()
                / previewWidth);
        countdownStyle.setMarginRight(1.0f - (float) ll_time_count_down.getRight()
                / previewWidth);
    }

    private String createDefaultBgPath() {
        Bitmap bitmap = ((BitmapDrawable) (getResources().getDrawable(R.drawable.bg_music_video))).getBitmap();
        return BitmapUtils.saveBitmapToCache(bitmap);
    }

    /**
     * Reads the draft's pixel margins and defaults the text to "00:00". A missing font falls back
     * to the default, and the text size is scaled by the preview.
     */
    private void layoutTimeView(LinearLayoutCanMove linearLayout, DragTextViewVertical textViewDrag, ShotImageCustStyle previseStyle) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        layoutParams.topMargin = (int) (previseStyle.getMarginTop());
        layoutParams.leftMargin = (int) (previseStyle.getMarginLeft());
        layoutParams.rightMargin = (int) (previseStyle.getMarginRight());
        layoutParams.bottomMargin = (int) (previseStyle.getMarginBottom());
        String text = TextUtils.isEmpty(previseStyle.getPhotoDesc()) ? "00:00" : previseStyle.getPhotoDesc();
        textViewDrag.setText(text);
        String color = previseStyle.getColor();

        if (!TextUtils.isEmpty(previseStyle.getColor())) {
            if (!color.contains("#")) {
                color = "#" + color;
            }
            try {
                textViewDrag.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String typeFaceFilePath = previseStyle.getTypeFaceFilePath();

        if (!TextUtils.isEmpty(typeFaceFilePath)) {
            File file = new File(typeFaceFilePath);
            if (!file.exists()) {
                previseStyle.setTypeFaceFilePath(FontUtils.getDefaultFontPath(self));
            }
            if (!TextUtils.isEmpty(previseStyle.getTypeFaceFilePath())) {
                textViewDrag.setTypeface(TxtSpiltHelper.getFontType(previseStyle.getTypeFaceFilePath()));
            }
        } else {
            typeFaceFilePath = FontUtils.getDefaultFontPath(self);
            textViewDrag.setTypeface(PhotoTextActivity.loadTypeface(typeFaceFilePath));
        }
        textViewDrag.setTextSize(previseStyle.getSize() * scale);
    }

    /**
     * Rebuilds the editing state in a set order. First the preview size and subtitle project, then
     * the mask views, clip audio and playback order, background, theme, stickers, subtitles,
     * timers, music, volumes and overlays. Music is restored without setMusic, so the title and
     * subtitle project stay as saved.
     */
    private void restoreDraftData(MusicEffectPKDraft draftData) {
        if (draftData == null) {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
            return;
        }
        outputWidth = draftData.scaleW;
        calculatePreviewSize();

        AVFileEditor.getInstance().setAv(draftData.av);
        musicEffectThemeType = draftData.music_effect_theme_type;

        if (draftData.maskLayoutInfo1 != null) {
            maskShapePath = draftData.maskLayoutInfo1.getMaskShapePath();
            if (TextUtils.isEmpty(maskShapePath)) {
                maskShapePath = BitmapUtils.saveBitmapToCache(BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default));
            }

            String videoPath = draftData.maskLayoutInfo1.getPath();
            superPhotoView1.setVisibility(View.VISIBLE);
            if (FileUtils2.isFileExists(videoPath)) {
                superPhotoView1.setSrcPath(videoPath);
            }
            Rect videoRect = draftData.maskLayoutInfo1.getLayoutRect();
            setupSuperPhotoView(superPhotoView1, videoRect.width(), videoRect.height(), videoRect.centerX(), videoRect.centerY());
            // Mask matrices are applied at layout, once the view has a size. The listener is
            // removed only after non-empty values have been applied.
            superPhotoView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    float values[] = draftData.maskMatrixValues1;
                    if (values != null && values.length != 0) {
                        Matrix matrix = new Matrix();
                        matrix.setValues(draftData.maskMatrixValues1);
                        EditVideoMusicEffectPKActivity.this.superPhotoView1.getPhotoView().setDisplayMatrix(matrix);
                        EditVideoMusicEffectPKActivity.this.superPhotoView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        if (draftData.maskLayoutInfo2 != null) {
            String videoPath = draftData.maskLayoutInfo2.getPath();
            superPhotoView2.setVisibility(View.VISIBLE);
            if (FileUtils2.isFileExists(videoPath)) {
                superPhotoView2.setSrcPath(videoPath);
            }

            Rect videoRect = draftData.maskLayoutInfo2.getLayoutRect();
            setupSuperPhotoView(superPhotoView2, videoRect.width(), videoRect.height(), videoRect.centerX(), videoRect.centerY());
            superPhotoView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    float values[] = draftData.maskMatrixValues2;
                    if (values != null && values.length != 0) {
                        Matrix matrix = new Matrix();
                        matrix.setValues(draftData.maskMatrixValues2);
                        EditVideoMusicEffectPKActivity.this.superPhotoView2.getPhotoView().setDisplayMatrix(matrix);
                        EditVideoMusicEffectPKActivity.this.superPhotoView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        maskVideoPaths = draftData.maskVideoPathList;
        if (maskVideoPaths.size() == 1 && SelectMediaActivity.isVideoFile(maskVideoPaths.get(0))) {
            audio1Path = maskVideoPaths.get(0);
        } else if (maskVideoPaths.size() == 2) {
            String video1Path = maskVideoPaths.get(0);
            String video2Path = maskVideoPaths.get(1);
            if (SelectMediaActivity.isVideoFile(video1Path) && SelectMediaActivity.isVideoFile(video2Path)) {
                audio1Path = video1Path;
                audio2Path = video2Path;
            } else if (SelectMediaActivity.isVideoFile(video1Path)) {
                audio1Path = video1Path;
            } else if (SelectMediaActivity.isVideoFile(video2Path)) {
                audio1Path = video2Path;
            }
        }

        // The playback-order button appears only when both clips are videos.
        if (audio1Path != null && audio2Path != null) {
            tv_video_order.setVisibility(View.VISIBLE);
            tv_video_order.setText(draftData.isPlaySameTime ? "同时播放" : "依次播放");
            tv_video_order.setSelected(draftData.isPlaySameTime);
        }

        maskAlpha = draftData.mask_shape_alpha;
        updateMaskAlpha();

        if (draftData.bgPicLayoutInfo != null) {
            bgPicPath = draftData.bgPicLayoutInfo.getPath();
            bgVideoPath = null;
            Bitmap bitmap = BitmapFactory.decodeFile(bgPicPath);
            bgCoverPath = bgPicPath;
            iv_bg.setImageBitmap(bitmap);
        } else if (draftData.bgVideoLayoutInfo != null) {
            bgVideoPath = draftData.bgVideoLayoutInfo.getPath();
            bgPicPath = null;
            Bitmap bitmap = BitmapUtils.loadEditBitmap(self, bgVideoPath);
            bgCoverPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
            iv_bg.setImageBitmap(bitmap);
        } else {//背景图
            iv_bg.setImageResource(R.mipmap.bg_default_cover);
        }

        // The background matrix is applied at the first layout, after the image has a size.
        iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Matrix matrix = new Matrix();
                matrix.setValues(draftData.bgMatrixValues);
                EditVideoMusicEffectPKActivity.this.iv_bg.setDisplayMatrix(matrix);
                EditVideoMusicEffectPKActivity.this.iv_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        transparency = draftData.bgTransparencyProgress;
        fl_bg_cover.setAlpha(transparency / 100f);

        if (draftData.bgAnimateParam != null) {
            animateParam = draftData.bgAnimateParam;
        }
        openPicAnimation = draftData.isOpenPicAnimation;
        openColorFlash = draftData.isOpenColorFlash;

        if (draftData.bgCropSrcRect != null) {
            bgCropRect = draftData.bgCropSrcRect;
        }

        tv_switch_theme.setSelected(draftData.themeIsHide);
        tv_switch_theme.setText(draftData.themeIsHide ? "显示主题" : "隐藏主题");
        iv_cover.setVisibility(draftData.themeIsHide ? View.INVISIBLE : View.VISIBLE);

        colorVideoPath = draftData.transColorVideoPath;
        grayVideoPath = draftData.transGrayVideoPath;
        firstMoveUrl = draftData.first_move_url;

        foreClipBounds = draftData.foreClipBounds;
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(firstMoveUrl);
        iv_cover.setImageBitmap(bitmap);
        if (iv_cover != null && foreClipBounds != null) {
            iv_cover.setTranslationY(draftData.foreTranslationY);
            iv_cover.setClipBounds(foreClipBounds);
        }
        oldProgress = draftData.old_progress;
        lanSongRect.set(draftData.lanSongRect);

        addTextControllersFromInfos(draftData.textControllerInfo);

        // Subtitles are drawn at the first layout and again 100 ms later.
        doubleSubtitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshSubtitleView();
                doubleSubtitleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshSubtitleView();
                    }
                }, 100);
                doubleSubtitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        if (draftData.subtitleMarginRect != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) doubleSubtitleView.getLayoutParams();
            layoutParams.topMargin = draftData.subtitleMarginRect.top;
            layoutParams.leftMargin = draftData.subtitleMarginRect.left;
        }

        ll_time_count.setVisibility(draftData.countIsShow ? View.VISIBLE : View.GONE);
        tv_time_count.setVisibility(View.VISIBLE);
        ll_time_count_down.setVisibility(draftData.countdownIsShow ? View.VISIBLE : View.GONE);
        tv_time_count_down.setVisibility(View.VISIBLE);

        if (draftData.textStyle_time != null) {
            timeStyle = draftData.textStyle_time;
            layoutTimeView(ll_time_count, tv_time_count, draftData.textStyle_time);
        }
        if (draftData.textStyle_countdown != null) {
            countdownStyle = draftData.textStyle_countdown;
            layoutTimeView(ll_time_count_down, tv_time_count_down, draftData.textStyle_countdown);
        }

        music = draftData.music;
        if (music != null) {
            if ("3D".equals(music.getStyle())) {
                setMusic3DIcon(true);
                setMusicVideo(music);
            } else {
                setMusic3DIcon(false);
                float musicDurS = FFmpegUtil.getDurationMillis(music.getUrl_music()) / 1000f;
                musicClip = new AudioClipInfo(music.getUrl_music(), 0f, musicDurS, 1);
            }
        }

        // Each audio path is restored only if its file still exists.
        if (FileUtils2.isFileExists(draftData.audioBackground)) {
            audioBackgroundPath = draftData.audioBackground;
            if (music != null) {
                ImageLoader.loadImageWithBlackPlaceholder(EditVideoMusicEffectPKActivity.this, music.getUrl_pic(), musicCover);
            }
        }
        if (FileUtils2.isFileExists(draftData.audioOriginal)) {
            audioOriginalPath = draftData.audioOriginal;
        }
        if (FileUtils2.isFileExists(draftData.audioFromVideo1)) {
            audioFromVideo1Path = draftData.audioFromVideo1;
        }
        if (FileUtils2.isFileExists(draftData.audioFromVideo2)) {
            audioFromVideo2Path = draftData.audioFromVideo2;
        }

        musicVolume = draftData.musicVolume;
        orgVolumeAll = draftData.orgVolumeAll;
        orgVolume1 = draftData.orgVolume1;
        orgVolume2 = draftData.orgVolume2;

        particularId = draftData.curSelectedParticular;
        particularColorPath = draftData.particularColorPath;
        particularMaskPath = draftData.particularMaskPath;
        colorsBorderId = draftData.curSelectedColorsBorderId;
        colorsBorderMaskPath = draftData.colorsBorderMaskPath;
        colorsBorderColorPath = draftData.colorsBorderColorPath;
        colorsBorderPreImg = draftData.colorsBorderPreImg;

        transVideo = draftData.transVideo;

        ImageLoader.loadImageNoPlaceholder(EditVideoMusicEffectPKActivity.this, colorsBorderPreImg, iv_border);
    }

    /**
     * Needs free storage. Each call makes a new draft id and folder and saves a snapshot of the
     * preview, taken after sticker focus is cleared, as the cover. It then gathers layout values
     * and hands them with the path to SaveDraftTask on a new thread.
     */
    private void saveDraft(boolean hasRequestSave) {
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            return;
        }

        dismissProgress();
        draftId = DraftUtils.INSTANCE.getNewDraftId();
        String dirPath = DirectoryManager.getInstance().getDraftDir(draftId);

        textStickerView.clearAllFocus();
        String coverPath = dirPath + "/coverImage.png";

        ViewImageSaver viewImageSaver = new ViewImageSaver(coverPath);//保存图片到本地
        viewImageSaver.saveViewAsImage(fl_preview);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) doubleSubtitleView.getLayoutParams();
        Rect marginRect = new Rect(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);

        // Timer styles store their current text and pixel margins, which layoutTimeView reads
        // back.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ll_time_count.getLayoutParams();
        timeStyle.setPhotoDesc(tv_time_count.getText().toString());
        timeStyle.setMarginTop(marginLayoutParams.topMargin);
        timeStyle.setMarginLeft(marginLayoutParams.leftMargin);
        timeStyle.setMarginRight(marginLayoutParams.rightMargin);
        timeStyle.setMarginBottom(marginLayoutParams.bottomMargin);

        //对于倒计时也是一样
        marginLayoutParams = (ViewGroup.MarginLayoutParams) ll_time_count_down.getLayoutParams();
        countdownStyle.setPhotoDesc(tv_time_count_down.getText().toString());
        countdownStyle.setMarginTop(marginLayoutParams.topMargin);
        countdownStyle.setMarginLeft(marginLayoutParams.leftMargin);
        countdownStyle.setMarginRight(marginLayoutParams.rightMargin);
        countdownStyle.setMarginBottom(marginLayoutParams.bottomMargin);

        countShown = ll_time_count.getVisibility() == View.VISIBLE;
        countdownShown = ll_time_count_down.getVisibility() == View.VISIBLE;
        float foreranceTranY = iv_cover.getTranslationY();
        Rect cropRect = iv_cover.getClipBounds();

        float audioDurS = 0;
        if (tv_video_order.isSelected()) {
            if (FileUtils2.isFileExists(audioFromVideo1Path)) {
                audioDurS = FFmpegUtil.getDurationSeconds(audioFromVideo1Path);
            }
            if (FileUtils2.isFileExists(audioFromVideo2Path)) {
                float temp = FFmpegUtil.getDurationSeconds(audioFromVideo2Path);
                audioDurS = temp > audioDurS ? temp : audioDurS;
            }
        } else {
            if (FileUtils2.isFileExists(audioOriginalPath)) {
                audioDurS = FFmpegUtil.getDurationSeconds(audioOriginalPath);
            }
        }

        float audioBgDurS = 0;
        if (!TextUtils.isEmpty(audioBackgroundPath)) {
            audioBgDurS = FFmpegUtil.getDurationSeconds(audioBackgroundPath);
        }
        // Uses the same 3 s rule as the render: clip audio shorter than that is replaced by the
        // picked music's length.
        this.maxDurationS = audioDurS < 3.0f ? audioBgDurS : audioDurS;

        Thread saveDraftThread = new Thread(new SaveDraftTask(this, dirPath, foreranceTranY,
                cropRect, marginRect, coverPath, hasRequestSave));
        saveDraftThread.start();
    }

    /**
     * 开始预览
     */
    final void startPreview() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "溶图k歌");
        previewMode = SpUtils.getInstance().getInt("ten_s_preview_mode", 0);
        startPreviewRender();
    }

    @Override
    protected void onDestroy() {
        // Stops any running extraction and frees the renderer, views and image bitmaps.
        super.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (renderer != null) {
            renderer.release();
        }
        if (superPhotoView1 != null) {
            superPhotoView1.release();
        }
        if (superPhotoView2 != null) {
            superPhotoView2.release();
        }
        if (freePhotoView != null) {
            freePhotoView.release();
        }
        if (doubleSubtitleView != null) {
            doubleSubtitleView.release();
        }
        BitmapUtils.resetImageView(iv_cover);
        BitmapUtils.resetImageView(iv_bg);
    }


    private void addTextController(TextBaseController controller) {
        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    /**
     * Rebuilds the subtitle lists and view from the shared project. If there is no project,
     * placeholders are shown. Shot images start at index 1, so index 0 is never a lyric line.
     */
    public void refreshSubtitleView() {
        subtitleTexts.clear();
        subtitleStartTimes.clear();
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            applySubtitleStyle();
            return;
        }
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        doubleSubtitleView.setNoteTail(style.noteTailSwitch);
        doubleSubtitleView.setIvNoteStyle(style, previewWidth);
        doubleSubtitleView.setZhiShiDeng(style, previewWidth);

        ArrayList<ShotImageTextStyle> textStyleList = new ArrayList<>();
        ShotImageTextStyle firstStyle = null, secondStyle = null;
        String firstText = "", secondText = "";
        for (int i = 1; i < av.getShotImages().size(); i++) {

            String subtitleText = av.getShotImages().get(i).getPhotoDesc();
            subtitleTexts.add(subtitleText);
            subtitleStartTimes.add(av.getShotImages().get(i).getStartTimeS());

            if (i == 1) {
                firstStyle = av.getShotImageTextStyleList().get(i);
                firstText = av.getShotImages().get(i).getPhotoDesc();
            } else if (i == 2) {
                secondStyle = av.getShotImageTextStyleList().get(i);
                secondText = av.getShotImages().get(i).getPhotoDesc();
            }

            if (style.showLineMode == 1) {//向上滚动
                int lines = style.rollLineNum;
                if (lines > 1 && i <= lines) {
                    textStyleList.add(av.getShotImageTextStyleList().get(i));
                }
            }
        }
        // The button offers to add lyrics when there are none or only one empty line, and to edit
        // them otherwise.
        tvEditSubtitle.setText(subtitleTexts == null ||
                (subtitleTexts.size() == 0 || subtitleTexts.size() == 1 &&
                TextUtils.isEmpty(subtitleTexts.get(0))) ? "添加歌词":"歌词编辑");
        int showLineMode = style.showLineMode;
        if (showLineMode == 1) {//单排
            int lines = style.rollLineNum;
            if (lines > 1) {
                // Animation style 2 also passes the app-wide style to the view.
                if (style.txtAniStyle == 2) {
                    doubleSubtitleView.setRollingLine(textStyleList, style, lines);
                } else {
                    doubleSubtitleView.setRollingLine(textStyleList, lines);
                }
            } else {//单行
                if (TextUtils.isEmpty(firstText)) {
                    doubleSubtitleView.setSingleLine("单排字幕");
                } else {
                    if (style.txtAniStyle == 2) {
                        doubleSubtitleView.setSingleLine(firstStyle, style);
                    } else {
                        doubleSubtitleView.setSingleLine(firstStyle);
                    }
                }
            }
        } else if (showLineMode == 2) {
            if (TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)) {
                doubleSubtitleView.setDoubleLine("双排字幕1", "双排字幕2");
            } else {
                if (style.txtAniStyle == 2) {
                    doubleSubtitleView.setDoubleLine(firstStyle, secondStyle, style);
                } else {
                    doubleSubtitleView.setDoubleLine(firstStyle, secondStyle);
                }
            }
        }
    }

    /**
     * Builds the cached wav of the clips' sound and makes it the current music. Two video clips
     * are joined and the playback-order button appears; one video is extracted alone. Failures
     * leave music null, so later steps ask for music.
     */
    private void extractOriginalAudio() {
        audioOriginalPath = DirectoryManager.getFileCachePathFor(".wav");
        if (FileUtils2.isFileExists(audioOriginalPath)) {
            FileUtils2.delete(audioOriginalPath);
        }
        if (maskVideoPaths.size() == 1 && SelectMediaActivity.isVideoFile(maskVideoPaths.get(0))) {
            audio1Path = maskVideoPaths.get(0);
        } else if (maskVideoPaths.size() == 2) {
            String video1Path = maskVideoPaths.get(0);
            String video2Path = maskVideoPaths.get(1);
            if (SelectMediaActivity.isVideoFile(video1Path) && SelectMediaActivity.isVideoFile(video2Path)) {
                audio1Path = video1Path;
                audio2Path = video2Path;
            } else if (SelectMediaActivity.isVideoFile(video1Path)) {
                audio1Path = video1Path;
            } else if (SelectMediaActivity.isVideoFile(video2Path)) {
                audio1Path = video2Path;
            }
        }

        if (audio1Path != null && audio2Path != null) {//视频拼接
            tv_video_order.setVisibility(View.VISIBLE);
            FFmpegUtil.concatTwoAudio(self, audio1Path, audio2Path, audioOriginalPath,
                    new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onFinish(File outputFile, float durationS) {
                            music = new ShortMusic();
                            music.setTitle("");
                            music.setUrl_music(audioOriginalPath);
                            setMusic(music, false);
                            setMusic3DIcon(false);
                            clearMusicIfTooShort();
                        }

                        @Override
                        public void onFail(int code) {

                        }
                    });
        } else if (audio1Path != null || audio2Path != null) {//音频提取
            FFmpegUtil.extractAudio(self, audio1Path != null ? audio1Path : audio2Path,
                    audioOriginalPath, new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onFinish(File outputFile, float durationS) {
                            music = new ShortMusic();
                            music.setTitle("");
                            music.setUrl_music(audioOriginalPath);
                            setMusic(music, false);
                            setMusic3DIcon(false);
                            clearMusicIfTooShort();
                        }

                        @Override
                        public void onFail(int code) {

                        }
                    });
        }
    }

    /**
     * Clears the subtitle project, resets the animation and note settings in the shared style, and
     * shows placeholders.
     */
    private void resetSubtitleStyle() {
        AVFileEditor.getInstance().deleteProject(null);
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        style.txtAniStyle = 1;
        style.noteSelectedId = null;
        style.isTxtAniTransMixed = true;
        AVFileEditor.getInstance().setSubtitleStyle(style);
        applySubtitleStyle();
    }

    /**
     * A new project always uses shaped masks. Each clip path goes into its mask view, and a
     * default shape is cached when none is set.
     */
    private void initMaskVideos() {
        maskVideoPaths = (ArrayList<String>) getIntent().getSerializableExtra("maskVideoPathList");
        musicEffectThemeType = 2;//异形框

        if (maskVideoPaths.size() == 1) {
            superPhotoView1.setVisibility(View.VISIBLE);
            superPhotoView1.setSrcPath(maskVideoPaths.get(0));
        } else if (maskVideoPaths.size() == 2) {
            superPhotoView1.setVisibility(View.VISIBLE);
            superPhotoView1.setSrcPath(maskVideoPaths.get(0));
            superPhotoView2.setVisibility(View.VISIBLE);
            superPhotoView2.setSrcPath(maskVideoPaths.get(1));
        }
        if (TextUtils.isEmpty(maskShapePath)) {
            maskShapePath = BitmapUtils.saveBitmapToCache(BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default));
        }
        applyMaskShapeToViews();
    }

    /**
     * Timer labels start at size 26.67 with 5% side margins. Their text size is scaled by the
     * preview, so 26.67 × 0.57 ≈ 15.2.
     */
    private void initData() {
        FontUtils.getDefaultFontPath(self);

        timeStyle.setSize(26.666666f);
        timeStyle.setMarginLeft(0.05f);
        timeStyle.setMarginRight(0.05f);
        countdownStyle.setSize(26.666666f);
        countdownStyle.setMarginLeft(0.05f);
        countdownStyle.setMarginRight(0.05f);

        subtitleStyle.setMarginLeft(0.05f);
        subtitleStyle.setMarginRight(0.05f);
        tv_time_count.setTextSize(timeStyle.getSize() * scale);
        tv_time_count_down.setTextSize(countdownStyle.getSize() * scale);
    }

    /**
     * Always measures the joined original audio, even when a per-clip track was chosen. Under 3 s
     * it clears the music and resets subtitles.
     */
    private void clearMusicIfTooShort() {
        float durationS = FFmpegUtil.getDurationSeconds(audioOriginalPath);
        if (durationS < 3.0f) {
            music = null;
            resetSubtitleStyle();
        }
    }

    private void publishStory(String videoPath, String imagePath) {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = imagePath;
        story.setEnter_param(MakeType.VIDEO_3D_PK.getEnterParams());

        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true).setShowBlackVip(true)
                .setEnableSaveDraft(true).setStory(story);
        NewShortVideoPublishActivity.launch(this, builder, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onSaveDraft() {
                saveDraft(false);
            }

            @Override
            public void onLeave() {
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "溶图K歌");
                finish();
            }
        });
    }

    /**
     * Both mask views use the same alpha when there are two clips.
     */
    private void updateMaskAlpha() {
        if (maskVideoPaths.size() == 1) {
            superPhotoView1.setAlpha(maskAlpha);
        } else {
            superPhotoView1.setAlpha(maskAlpha);
            superPhotoView2.setAlpha(maskAlpha);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves zoom and pan before leaving, so onResume can put them back.
        saveSuperPhotoMatrices();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores 300 ms after resuming instead of at once.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreMatrices();
            }
        }, 300);
    }

    /**
     * Only matrices that were captured before are applied, and each one only when its view exists.
     */
    private void restoreMatrices() {
        if (bgMatrix != null && iv_bg != null) {
            iv_bg.setDisplayMatrix(bgMatrix);
        }
        if (superPhoto1Matrix != null && superPhotoView1 != null &&
                superPhotoView1.getPhotoView() != null) {
            superPhotoView1.getPhotoView().setDisplayMatrix(superPhoto1Matrix);
        }
        if (superPhoto2Matrix != null && superPhotoView2 != null &&
                superPhotoView2.getPhotoView() != null) {
            superPhotoView2.getPhotoView().setDisplayMatrix(superPhoto2Matrix);
        }
    }
}
