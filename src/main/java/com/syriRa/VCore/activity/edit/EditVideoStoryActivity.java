/*
 * Runs the story-video editing screen: a movable top video (ivCover) over a background picture,
 * video frame or colour, with an optional split second background, draggable stickers and text, a
 * subtitle overlay, and music or a voice recording. The editor can start from a trimmed clip plus
 * a chosen ratio, from a template archive, or from a saved draft; each path sizes the preview
 * through initData before laying out views. Dialogs and child screens report back through
 * NotifyEvent codes in onNotifyEvent, which update shared fields. Export and drafts read those
 * fields and the view geometry.
 */
package com.syriRa.VCore.activity.edit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.PreviewTenSecondsFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.videostory.VideoStoryDraftBuilder;
import com.syriRa.VCore.activity.edit.template.EditTemplate;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectEnterAniDlg;
import com.syriRa.VCore.activity.edit.video_story.ComposeModeSettings;
import com.syriRa.VCore.activity.edit.video_story.EditEnglishSubtitleDlg;
import com.syriRa.VCore.activity.edit.video_story.MyRecorderActivity;
import com.syriRa.VCore.activity.edit.video_story.SelectAudio2TextDlg;
import com.syriRa.VCore.activity.edit.video_story.SelectSetRadiusFragment;
import com.syriRa.VCore.activity.edit.video_story.SelectSubtitleStyleAniDlg;
import com.syriRa.VCore.activity.edit.video_story.SelectVideoStoryBgDlg;
import com.syriRa.VCore.activity.edit.video_story.StoryVideoComposer;
import com.syriRa.VCore.activity.edit.video_story.TagSticker.NewSelectTagStickerDlg;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagSelectDlg;
import com.syriRa.VCore.activity.edit.video_story.opening_animation.SelectOpeningAnimationDlg;
import com.syriRa.VCore.activity.edit.video_story.select_mask.SelectTopVideoMaskShapeDlg;
import com.syriRa.VCore.activity.edit.video_story.theme.SelectStoryThemeDlg;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.DialogController;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.NewSubtitleStyle;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.entity.Recorder;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.entity.TranslateResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.TagPopupWindow;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.NumberFormatter;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.translate.BaiduTranslator;
import com.syriRa.VCore.view.DragRichTxtVertical;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syriRa.VCore.view.SuperPhotoView.DragPhotoView;
import com.syriRa.VCore.view.TopCenterScaleImageView;
import com.syriRa.VCore.view.VerticalSeekBar;
import com.syriRa.VCore.view.scale.VerticalRulerView;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TagController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.event.ActionEvent;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.RatioSelectDialog;
import com.lansosdk.LanSongFilter.h0;
import com.lansosdk.LanSongFilter.l0;
import com.lansosdk.box.BitmapGetFilters;
import com.lansosdk.box.onGetFiltersOutFrameListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditVideoStoryActivity extends BaseActivity {
    @BindView(R.id.btn_next)
    Button btnNext;

    @BindView(R.id.hsw_bottom)
    ObservableHorizontalScrollView hswBottom;

    @BindView(R.id.fl_preview)
    FrameLayout flPreview;

    @BindView(R.id.fl_preview_shot)
    FrameLayout flPreviewShot;

    /**
     * Top video layer. Its LinearLayout topMargin sets its vertical position, which vSeekBar
     * drives. Its supplementary matrix holds the user's zoom and pan; drafts store that matrix as
     * topMatrixValues, and onResume can reapply it.
     */
    @BindView(R.id.iv_cover)
    DragPhotoView ivCover;

    @BindView(R.id.iv_preview_img)
    TopCenterScaleImageView iv_preview_img;

    /**
     * Background layer. When the background is split, setBackgroundHeight gives this view and
     * ivBg2 half the preview height each; otherwise only this view is sized to the full preview.
     */
    @BindView(R.id.iv_bg)
    PhotoView ivBg;
    @BindView(R.id.iv_bg_2)
    PhotoView ivBg2;
    /**
     * Holds every sticker, photo, tag and text controller drawn over the preview; drafts and
     * export read its controllers back as TextControllerInfo lists.
     */
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerView;
    @BindView(R.id.ll_sel_local_pic)
    TextView llSelLocalPic;

    /**
     * Progress 0 to 100 places the cover vertically: onProgressChanged sets topMargin to
     * (previewHeight minus cover height) times (1 minus progress/100), so 100 puts the cover at
     * the top and 0 at the bottom.
     */
    @BindView(R.id.vSeekBar)
    VerticalSeekBar vSeekBar;
    @BindView(R.id.select_view)
    View select_view;

    @BindView(R.id.rulerView)
    VerticalRulerView rulerView;


    private TagPopupWindow tagPopup;

    @BindView(R.id.tv_add_txt_tag)
    TextView tvAddTag;


    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_edit_subtitle)
    TextView ll_edit_subtitle;
    private String alignType;

    String videoPath;

    @BindView(R.id.ll_English)
    TextView ll_English;


    /**
     * Live subtitle overlay. It shows subtitle style index 1, and its top divided by previewHeight
     * is stored as the subtitle marginTop when drafting or exporting.
     */
    @BindView(R.id.tv_subtitle_rich)
    DragRichTxtVertical tv_subtitle_rich;

    /**
     * Parallel lists filled by refreshSubtitles from shot images 1 onward, so position i holds a
     * subtitle line and its start time. translateSubtitles batches subtitleTexts into queries, and
     * openTimeLineEditor replaces both references.
     */
    private ArrayList<String> subtitleTexts = new ArrayList<>();
    private ArrayList<Float> subtitleStarts = new ArrayList<>();

    /**
     * Trim range of the top video in milliseconds. Its start picks the cover frame, start and end
     * bound the recorder and the music cut length, and export turns them into startS, endS and
     * durationS.
     */
    VideoTrimmerView.VideoCutInfo videoCutInfo;

    ShortMusic bgMusic;

    Recorder recorder;

    private String subtitlePath;

    /**
     * Length in seconds of videoPath as read by FFmpegUtil, or of the audio accepted in the
     * subtitle dialog; loadVideo compares it with 61 to decide whether to show the duration
     * prompt.
     */
    private float videoDurationS;
    /**
     * previewWidth divided by 1080, set in initData. Dividing a preview pixel value by it gives
     * canvas units: with previewWidth 842 the scale is about 0.7796, so 421 px maps to 540.
     */
    private float screenScale;

    /**
     * Duration limit in seconds handed to the background dialog and to the media picker of mask
     * controllers; restoreDraft recomputes it from the draft's video file.
     */
    float curVideoDurationS = 0;


    private int screenWidth;
    /**
     * True while the background is split into ivBg and ivBg2; export and drafts add a second
     * background layout only in that case.
     */
    boolean multiScreen;
    private int previewWidth;
    private int previewHeight;

    /** 是否需要翻译 */
    private boolean needTranslate = true;

    /** 英文字幕 */
    private boolean englishEnabled = false;
    /**
     * When true, the edit-subtitle button reopens the audio-to-text dialog instead of the timeline
     * editor. A new recording or a chosen music track sets it, and accepting audio in that dialog
     * clears it.
     */
    private boolean subtitleEdited = false;


    /**
     * A new composer is built on every export; onDestroy releases the last one.
     */
    private StoryVideoComposer storyComposer;

    private Subscription subscription;
    /**
     * Passed to the background dialog as its selected-state flag; it is false after loading and
     * becomes true once the dialog has been opened.
     */
    private boolean bgSelected = false;

    String bgImagePath = null;
    String bgVideoPath = null;

    boolean bgBlur = false;

    /**
     * Background style chosen through event 373. In applyBlurBackground, 0 shows the plain frame,
     * 1 and 2 show entry 4 of filteredBitmaps, 3 shows entry 0, 4 shows the plain frame, and 25,
     * 50, 75 and 100 show entries 0 to 3. Values 2, 3 and 4 also split the background. The layout
     * infos export 3 as radius 25.
     */
    int blurRadius = 0;

    String maskShapePath;

    String draftId;

    /**
     * Background treatment recorded in layout infos. restoreDraft and the split-background logic
     * choose which bitmap to show from it: BLACK_WHITE uses entry 4 of filteredBitmaps, and BLURRY
     * uses entry 0 when the background is split.
     */
    private LayoutInfo.BackgroundEnum bgEnum = LayoutInfo.BackgroundEnum.NORMAL;
    private EditVideoStoryActivity self = this;

    /**
     * When 1, export renders only a ten-second preview. exportPreview loads it from preferences,
     * and exportStory resets it to 0 unless the composed duration passes the check there.
     */
    private int tenSecondPreviewMode = 0;
    /**
     * Volumes as fractions; buildCoverLayoutInfo and buildAudioLayers multiply them by 100, so 1
     * becomes 100. Event 338 and drafts update them.
     */
    float orgVolume = 1;
    float musicVolume = 1;
    /**
     * Set when a double tap opens the text or tag editor. Events 370 and 406 then edit the
     * selected controller instead of adding a new one, and both clear the flag afterwards.
     */
    private boolean isEditingText = false;
    /**
     * Scale and upward shift applied by showPreviewShot; restoreSubtitlePreview animates back from
     * them and resets them to 1 and 0.
     */
    private float previewScale = 1.0f;
    private float previewTranslateY = 0.0f;
    /**
     * Background kind passed to the background dialog: 1 after a picture or video is picked, 2
     * after a frame-filter choice, 3 after a solid colour.
     */
    private int bgType = 1;
    private int subtitleStyleTagIndex = 0;
    boolean subtitleVisible = true;
    /**
     * Set by both exit dialogs before a draft is saved; in those calls exportDraft itself receives
     * false as its parameter.
     */
    boolean exitAfterSave = false;
    String pendingText = "";

    /**
     * Read from preferences when the clarity choice arrives. A value of 1 saves a draft before
     * exporting; any other value exports a preview directly.
     */
    int autoSaveDraft = 1;

    /**
     * Background dialog opened last; replaceBackgroundVideo and event 360 dismiss it, so both
     * expect it to have been opened first.
     */
    private SelectVideoStoryBgDlg bgDialog;

    private int exportSize = 1080;

    /**
     * Aspect code. applyThemeVideoSize maps 16:9 to 1, 1:1 to 2, 9:16 to 4, 6:7 to 6, 4:3 to 8 and
     * 3:4 to 16; initData treats any other value like 4.
     */
    int ratioType = 4;

    /** 背景帧的滤镜结果：索引0-3为不同程度的模糊，索引4为黑白 */
    private ArrayList<Bitmap> filteredBitmaps = new ArrayList<>();

    private String spName;
    /**
     * Template archive and its loader, set only when onCreate receives a template path;
     * loadFromCutInfo needs both.
     */
    private EditTemplate templateDraft;
    private VideoStoryDraftBuilder templateLoader;
    /**
     * -1 means no mask shape is selected. Event 390, which sets the cover's round progress, puts
     * it back to -1 and clears maskShapePath.
     */
    int maskShapeId = -1;
    float maskAlpha = 1;


    /**
     * In-memory snapshot written by saveDraft, taken before the first theme is applied and
     * replayed by reloadDraft to undo themes.
     */
    VideoStoryDraft draft = null;
    /**
     * True until a theme is applied, so only the first theme snapshots the pre-theme state;
     * restoring the original sets it true again.
     */
    boolean themeFirstApply = true;


    /**
     * Runs delayed work for this activity: the default title and the matrix restore in onResume.
     */
    private WeakActivityHandler handler = new WeakActivityHandler(self);

    /**
     * Cap on controllers checked by addTextController.
     */
    private int maxControllers = 10;
    private Paint.Align textAlign = Paint.Align.CENTER;
    private OpeningAnimation.AniSpeed aniSpeed = OpeningAnimation.AniSpeed.NORMAL;

    /**
     * Zoom and pan of the cover and background, captured by saveMatrices before export;
     * matricesSaved tells onResume to reapply them once.
     */
    Matrix savedCoverMatrix = new Matrix();
    Matrix savedBgMatrix = new Matrix();
    boolean matricesSaved = false;

    public EditVideoStoryActivity() {
        new DialogController(self);
    }

    /**
     * Reads the current supplementary matrices of both photo views into the saved fields and flags
     * them for onResume.
     */
    private void saveMatrices() {
        matricesSaved = true;
        ivCover.getPhotoView().getAttacher().getSuppMatrix(savedCoverMatrix);
        ivBg.getAttacher().getSuppMatrix(savedBgMatrix);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after saveMatrices. The flag is cleared inside the delayed task, so later
        // resumes leave the views alone. The matrices are reapplied 100 ms after resume rather
        // than at once.
        if (matricesSaved) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    matricesSaved = false;
                    ivCover.getPhotoView().setDisplayMatrix(savedCoverMatrix);
                    ivBg.setDisplayMatrix(savedBgMatrix);
                }
            }, 100);
        }
    }


    // 定义一个保存Bitmap的方法,将Bitmap所代表的位图图像真实地保存到指定的路径
    public static void saveDebugBitmap(Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG to a fixed path on external storage, creating
        // parent folders and the file if needed. An IOException is printed and the method returns
        // before the success log. capturePreview calls this on every capture.
        File file;
        try {
            file = new File("/sdcard/1.jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos;
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("xxx", "saveBitmap: 2return");
            return;
        }
        Log.d("xxx", "saveBitmap: " + file.getAbsolutePath());
    }

    /**
     * Launch for a freshly trimmed clip. With no spName and no template, onCreate shows the ratio
     * dialog, and its callbacks read these extras in initFromIntent.
     */
    public static void start(Context context, VideoTrimmerView.VideoCutInfo videoCutInfo, float curVideoDurationS) {
        Intent intent = new Intent(context, EditVideoStoryActivity.class);
        intent.putExtra("videoCutInfo", videoCutInfo);
        intent.putExtra("curVideoDurationS", curVideoDurationS);
        context.startActivity(intent);
    }

    /**
     * spName names both the preference file and the key that holds the draft JSON read by
     * loadDraftFromPrefs.
     */
    public static void startWithDraft(Context context, String spName) {
        Intent intent = new Intent(context, EditVideoStoryActivity.class);
        intent.putExtra("spName", spName);
        context.startActivity(intent);
    }

    /**
     * The extra makes restoreDraft use the draft's tmpLayoutInfo, clear the current AV project and
     * skip restoring the top matrix.
     */
    public static void startWithTmpDraft(Context context, String spName) {
        Intent intent = new Intent(context, EditVideoStoryActivity.class);
        intent.putExtra("spName", spName);
        intent.putExtra("isLoadTmpVideoInDraft", true);
        context.startActivity(intent);
    }

    /**
     * Template launch: onCreate loads the archive at templatePath, and loadFromCutInfo builds a
     * draft from it for the clip in videoCutInfo.
     */
    public static void startWithTemplate(Context context, String templatePath, VideoTrimmerView.VideoCutInfo videoCutInfo, float curVideoDurationS) {
        Intent intent = new Intent(context, EditVideoStoryActivity.class);
        intent.putExtra("videoCutInfo", videoCutInfo);
        intent.putExtra("template", templatePath);
        intent.putExtra("curVideoDurationS", curVideoDurationS);
        context.startActivity(intent);
    }

    /**
     * Renders flPreviewShot into a new ARGB bitmap sized from flPreview, so the two frames are
     * expected to match in size. The drawing-cache settings give a white cache background. The
     * bitmap is also written to disk through saveDebugBitmap.
     */
    private Bitmap capturePreview() {
        int width = flPreview.getWidth();
        int height = flPreview.getHeight();
        flPreviewShot.setDrawingCacheEnabled(true);
        flPreviewShot.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        flPreviewShot.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        flPreviewShot.draw(canvas);
        saveDebugBitmap(bitmap);
        return bitmap;
    }

    /**
     * Animates the snapshot's scale and the subtitle's translationY together. Only the scale
     * animator gets the 300 ms duration and the linear interpolator. Its end listener swaps the
     * live preview back when the target scale is 1.
     */
    private void animatePreviewScale(float fromScale, float toScale, float translateY) {
        ObjectAnimator scale = ObjectAnimator.ofFloat(iv_preview_img, "scale", fromScale, toScale);
        ObjectAnimator rich = ObjectAnimator.ofFloat(tv_subtitle_rich, "translationY", translateY);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(scale, rich);
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(300);

        scale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reverses showPreviewShot: the snapshot is hidden and the live preview shown
                // again only once scaling back to 1.0 has finished.
                if (1.0f == toScale) {
                    iv_preview_img.setVisibility(View.GONE);
                    flPreviewShot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Shrinks a snapshot of the preview so a bottom panel of previewSize dp fits. realPreviewSize
     * is the free space below flPreview, and previewScale removes the missing height. Example:
     * height 1496, panel 621 px (207 dp at density 3) and 200 px free give (1496 - 421) / 1496 ≈
     * 0.719. The subtitle then rises by top minus top times scale plus 20, about 357 px for a top
     * of 1196.
     */
    private void showPreviewShot(int previewSize) {
        iv_preview_img.setVisibility(View.VISIBLE);
        flPreviewShot.setVisibility(View.GONE);
        textStickerView.clearAllFocus();
        Bitmap bitmap = capturePreview();
        iv_preview_img.setBitmap(bitmap);
        int realPreviewSize = DisplayUtils.getScreenHeight(this) - StatusBarUtils.getStatusBarHeight() - flPreview.getBottom();
        previewScale = (flPreview.getHeight() - (DensityUtils.dp2px(previewSize) - realPreviewSize)) * 1.0f / flPreview.getHeight();
        previewTranslateY = tv_subtitle_rich.getTop() - tv_subtitle_rich.getTop() * previewScale + 20;
        animatePreviewScale(1.0f, previewScale, -previewTranslateY);
    }

    /**
     * previewScale still holds the old value when it is passed as the animation start; the fields
     * are reset only after the animation has started.
     */
    private void restoreSubtitlePreview() {
        animatePreviewScale(previewScale, 1.0f, 0);
        previewScale = 1.0f;
        previewTranslateY = 0.0f;
    }

    /**
     * Opens the audio-to-text dialog with the current video range, music cut and recording as
     * sources. Its callbacks can open the recorder or the music selector, or accept an audio file
     * that becomes subtitlePath.
     */
    private void showSubtitleDialog() {
        SelectAudio2TextDlg exportDlg = new SelectAudio2TextDlg();

        exportDlg.setupAndShow(
                getSupportFragmentManager(), "SelectAudio2TextDlg", self, videoCutInfo,
                bgMusic == null ? null : bgMusic.getCut_music(),
                recorder == null ? null : recorder.getRecorderPath(),
                new SelectAudio2TextDlg.SubtitleCallback() {
                    @Override
                    public void onContinueLast() {
                        subtitleEdited = false;
                    }

                    @Override
                    public void onRecorderSelected() {
                        startRecorder();
                    }

                    @Override
                    public void onMusicSelected() {
                        openMusicSelector();
                    }

                    @Override
                    public void onAudioReady(String audioPath, float durationS) {
                        // New subtitle audio makes any earlier English text stale. English is
                        // turned off and needTranslate is set, so the next English request
                        // translates again.
                        subtitlePath = audioPath;
                        videoDurationS = durationS;
                        ll_edit_subtitle.setText("编辑字幕");
                        subtitleEdited = false;
                        englishEnabled = false;
                        needTranslate = true;
                        updateEnglishState();
                    }
                }
        );
    }

    /**
     * 设置英文字幕的开关与文本
     */
    private void updateEnglishState() {
        // The flag is written into the shared subtitle style before the early return, so it is
        // kept even when there is no AV or no text style yet. The overlay then shows the
        // description of subtitle style 1. When English is on and englishTxt is set, englishTxt is
        // added on a second line.
        ll_English.setActivated(englishEnabled);
        ll_English.setText(englishEnabled ? "英文编辑" : "英文字幕");
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.isEnableEnglish = englishEnabled;
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        if (null == this.tv_subtitle_rich.getTextStyle() || null == AVFileEditor.getInstance().getAv()) {
            return;
        }
        if (AVFileEditor.getInstance().getAv().getShotImageTextStyleList().size() >= 2) {
            ShotImageTextStyle shotImageTextStyle = AVFileEditor.getInstance().getAv().getShotImageTextStyleList().get(1);
            if (englishEnabled) {
                if (TextUtils.isEmpty(shotImageTextStyle.englishTxt)) {
                    tv_subtitle_rich.setText(shotImageTextStyle.getPhotoDesc());
                } else {
                    tv_subtitle_rich.setText(shotImageTextStyle.getPhotoDesc() + "\n" + shotImageTextStyle.englishTxt);
                }
            } else {
                tv_subtitle_rich.setText(shotImageTextStyle.getPhotoDesc());
            }
        }
    }

    private void showVideoClarityDialog() {
        new SelectVideoClarityDlg().showDialog(getSupportFragmentManager(), "SelectVideoClarityDlg", MakeType.VIDEO_STORY.parma2_desc);
    }

    private int tempRatio;

    /**
     * 显示画面尺寸选择对话框
     */
    private void showRatioDialog() {
        // Both outcomes rebuild the preview. Cancel falls back to code 4, and a choice uses the
        // picked code. initData then sizes the preview, and initFromIntent loads the clip,
        // finishing the activity if the clip info is missing.
        RatioSelectDialog.newInstance(true, new RatioSelectDialog.RatioListener() {
            @Override
            public void cancel() {
                tempRatio = 4;
                ratioType = 4;
                initData();
                initFromIntent();
            }

            @Override
            public void selectRatio(int ratio) {
                tempRatio = ratio;
                ratioType = ratio;
                initData();
                initFromIntent();
            }
        }).show(getSupportFragmentManager(), "SelectRatioDialog");
    }


    /** 根据blurRadius切换背景显示及单/双屏背景 */
    private void applyBlurBackground() {
        // Needs all five filter results from buildFilteredBackgrounds; with any other count it
        // does nothing.
        if (filteredBitmaps == null || filteredBitmaps.size() != 5) {
            return;
        }
        Bitmap bg_bitmap = BitmapUtils.loadEditBitmap(self, videoPath);
        setBackgroundHeight(blurRadius == 2 || blurRadius == 3 || blurRadius == 4);
        // The if-chain sets bgBlur and bgEnum, and the switch then picks bitmaps. Example: 50 is
        // none of 1, 2 or 4, so bgBlur becomes true with BLURRY, and case 50 shows entry 1 on ivBg
        // alone at full height. For 4, only bgEnum changes and bgBlur keeps its value. Case 0
        // overrides the chain and sets NORMAL.
        if (blurRadius == 1 || blurRadius == 2) {
            bgBlur = false;
            bgEnum = LayoutInfo.BackgroundEnum.BLACK_WHITE;
        } else if (blurRadius == 4) {
            bgEnum = LayoutInfo.BackgroundEnum.NORMAL;
        } else {
            bgBlur = true;
            bgEnum = LayoutInfo.BackgroundEnum.BLURRY;
        }
        switch (blurRadius) {
            case 0:
                bgBlur = false;
                bgEnum = LayoutInfo.BackgroundEnum.NORMAL;
                ivBg.setImageBitmap(bg_bitmap);
                break;
            case 2:
                ivBg.setImageBitmap(filteredBitmaps.get(4));
                ivBg2.setImageBitmap(filteredBitmaps.get(4));
                break;
            case 3:
                ivBg.setImageBitmap(filteredBitmaps.get(0));
                ivBg2.setImageBitmap(filteredBitmaps.get(0));
                break;
            case 4:
                ivBg.setImageBitmap(bg_bitmap);
                ivBg2.setImageBitmap(bg_bitmap);
                break;
            case 25:
                ivBg.setImageBitmap(filteredBitmaps.get(0));
                break;
            case 50:
                ivBg.setImageBitmap(filteredBitmaps.get(1));
                break;
            case 75:
                ivBg.setImageBitmap(filteredBitmaps.get(2));
                break;
            case 100:
                ivBg.setImageBitmap(filteredBitmaps.get(3));
                break;
            case 1:
                ivBg.setImageBitmap(filteredBitmaps.get(4));
                break;
        }
    }

    private void applyMaskBitmap() {
        ivCover.setMaskBitmap(maskShapePath);
    }

    private void applyMaskAlpha() {
        ivCover.setMaskAlpha(maskAlpha);
    }

    private void applyThemeBackground(DemoBean storyTheme) {
        // Fits the theme background inside the preview. Type "0" means the background field holds
        // a colour: a preview-sized bitmap is filled with it, with "#" added when missing
        // ("FFFFFF" becomes "#FFFFFF"), and the bitmap is cached so export has a file path. Any
        // other type is treated as an image path. The theme's content mask is then posted as event
        // 340, reusing the mask handler.
        ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if ("0".equals(storyTheme.getBackground_Type())) {
            Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            if (storyTheme.getBackground().startsWith("#")) {
                bitmap.eraseColor(Color.parseColor(storyTheme.getBackground()));
            } else {
                bitmap.eraseColor(Color.parseColor("#" + storyTheme.getBackground()));
            }
            bgImagePath = BitmapUtils.saveBitmapToCache(bitmap);
            ivBg.setImageBitmap(bitmap);
        } else {
            bgImagePath = storyTheme.getBackground();
            ivBg.setImageBitmap(BitmapFactory.decodeFile(storyTheme.getBackground()));
        }
        EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path", storyTheme.getVideo_Content_Mask()));

    }

    /** 按主题中的图片与文字创建控件，第50层的控件放在最上层 */
    private void applyThemeControllers(DemoBean storyTheme) {
        textStickerView.clear();
        // Theme coordinates use a 1080-wide canvas, so photos scale by previewWidth / 1080, e.g.
        // 842 / 1080 ≈ 0.78.
        float photoScale = previewWidth / 1080.0f;
        int controllerCount = storyTheme.getPhoto().size() + storyTheme.getText().size();
        // Non-top controllers go to slot layer - 1, so their layer values are expected to run from
        // 1 up to the photo plus text count. Layer-50 items collect in topControllers in arrival
        // order. Null entries lower controllerCount, so the merge keeps only real controllers.
        TextBaseController[] layerControllers = new TextBaseController[controllerCount];
        TextBaseController[] topControllers = new TextBaseController[50];
        int topCount = 0;
        for (int i = 0; i < storyTheme.getPhoto().size(); i++) {
            DemoBean.PhotoBean photoBean = storyTheme.getPhoto().get(i);
            if (photoBean != null) {
                StandardController controller;
                // A path containing "gif" gets a GIF controller and a photo without a mask gets a
                // crop controller. A masked photo gets a mask controller sized to the preview,
                // with its change box hidden.
                if (photoBean.getPhoto().contains("gif")) {
                    controller = new GifController(this, photoBean.getPhoto());
                } else if (TextUtils.isEmpty(photoBean.getPhotoMask())) {
                    controller = new CropPicVideoController(this, photoBean.getPhoto());
                } else {
                    MaskCropPicVideoController maskController = new MaskCropPicVideoController(this, photoBean.getPhotoMask(),
                            previewWidth, previewHeight);
                    controller = maskController;
                    maskController.initSrcFile(photoBean.getPhoto());
                    maskController.setShowChangeBox(false);
                }
                controller.setScale(photoScale);
                // Positions come from theme canvas coordinates through toPreviewPoint, which
                // depends on the ratioType set by applyThemeVideoSize.
                Point point = toPreviewPoint(photoBean.getPhotoMask_X(), photoBean.getPhotoMask_Y());
                controller.setLayoutPos(point.x, point.y);
                controller.showHelpBox(false);
                controller.setIsTheme(true);
                if (photoBean.getLayer() == 50) {
                    topControllers[topCount] = controller;
                    topCount++;
                } else {
                    layerControllers[photoBean.getLayer() - 1] = controller;
                }
            } else {
                controllerCount--;
            }
        }
        for (int i = 0; i < storyTheme.getText().size(); i++) {
            DemoBean.TextBean textBean = storyTheme.getText().get(i);
            if (textBean != null) {
                ShotImageTextStyle style = new ShotImageTextStyle();
                // Theme sizes are in pixels: they are converted to sp and divided by 0.6, so 30 sp
                // becomes 50.
                style.setSize(DensityUtils.px2sp(Float.parseFloat(textBean.getText_Size())) / 0.6f);
                if (textBean.getText_Color().startsWith("#")) {
                    style.setColor(textBean.getText_Color());
                } else {
                    style.setColor("#" + textBean.getText_Color());
                }
                if (!TextUtils.isEmpty(textBean.getText_FontData())) {
                    style.setTypeFaceFilePath(textBean.getText_FontData());
                }
                if (!TextUtils.isEmpty(textBean.getText_FontData_Url())) {
                    style.setTypeFaceUrl(textBean.getText_FontData_Url());
                }
                style.setTxtStyleUnderline(Boolean.parseBoolean(textBean.getText_Underline()));
                style.setTxtStyleBold(Boolean.parseBoolean(textBean.getText_Thicker()));
                style.setTxtStyleItalics(Boolean.parseBoolean(textBean.getText_Tilt()));
                if (!TextUtils.isEmpty(textBean.getLetter_Space())) {
                    style.setLetterSpace(Float.parseFloat(textBean.getLetter_Space()));
                }
                if (!TextUtils.isEmpty(textBean.getLine_Space())) {
                    style.setLineSpaceAdd(Float.parseFloat(textBean.getLine_Space()));
                }
                if (!TextUtils.isEmpty(textBean.getText_Stroke_Color()) && !TextUtils.isEmpty(textBean.getText_Stroke_Width())) {
                    if (textBean.getText_Stroke_Color().startsWith("#")) {
                        style.setBorderColor(textBean.getText_Stroke_Color());
                    } else {
                        style.setBorderColor("#" + textBean.getText_Stroke_Color());
                    }
                    // Stroke colour and width are applied only when both are present.
                    style.setBorderWidth(Float.parseFloat(textBean.getText_Stroke_Width()));
                }
                if (!TextUtils.isEmpty(textBean.getText_Projection_Type())
                        && !TextUtils.isEmpty(textBean.getText_Projection_Color())
                        && !TextUtils.isEmpty(textBean.getText_Projection_Opacity())) {
                    applyShadowType(style, textBean.getText_Projection_Type());
                    if (textBean.getText_Projection_Color().startsWith("#")) {
                        style.setShadowColor(textBean.getText_Projection_Color());
                    } else {
                        style.setShadowColor("#" + textBean.getText_Projection_Color());
                    }
                    // Shadow opacity is given in percent, so 60 becomes 0.6. Type, colour and
                    // opacity must all be present for any shadow to be set.
                    style.setShadowAlpha(Float.parseFloat(textBean.getText_Projection_Opacity()) / 100.0f);
                }
                // Theme alignment 1, 2 and 3 maps to style codes "2", "1" and "3", which event 370
                // reads as left, centre and right. Any other value leaves the style's default.
                int alignType = textBean.getAlign_Type();
                if (alignType == 1) {
                    style.setAlign("2");
                } else if (alignType == 2) {
                    style.setAlign("1");
                } else if (alignType == 3) {
                    style.setAlign("3");
                }
                // Text is laid out on the editor canvas width and then scaled down by previewWidth
                // over that width.
                RichTextController controller = new RichTextController(this,
                        TextSetParams.getCanvasWidth(this), textBean.getText_Content(), style, 9, Paint.Align.CENTER, "");
                if (!TextUtils.isEmpty(textBean.getText_Angle())) {
                    controller.setRotate(Float.parseFloat(textBean.getText_Angle()));
                }
                Point point = toPreviewPoint(textBean.getText_Preview_X(), textBean.getText_Preview_Y());
                controller.setLayoutPos(point.x, point.y);
                controller.setScale((float) previewWidth / TextSetParams.getCanvasWidth(this));
                controller.showHelpBox(false);
                controller.setIsTheme(true);
                if (textBean.getLayer() == 50) {
                    topControllers[topCount] = controller;
                    topCount++;
                } else {
                    layerControllers[textBean.getLayer() - 1] = controller;
                }
            } else {
                controllerCount--;
            }
        }
        // Layered items come first in layer order and layer-50 items after them, so the latter are
        // added last; setUserControllerTop is then called on the sticker view.
        TextBaseController[] mergedControllers = mergeControllers(layerControllers, topControllers, controllerCount);
        textStickerView.getmTextControllers().addAll(Arrays.asList(mergedControllers));
        textStickerView.setUserControllerTop();
    }

    /**
     * Sets the shadow type and, for types 1 to 3, preset radius and offsets: type 1 uses (8, 8,
     * 8), type 2 uses (0.1, 6, 6) and type 3 uses (16, 0, 0). Other types keep whatever radius and
     * offsets the style already had.
     */
    private void applyShadowType(ShotImageTextStyle style, String shadowType) {
        style.setShadowType(shadowType);
        switch (shadowType) {
            case "1":
                style.setShadowRadius(8.0f);
                style.setShadowDx(8.0f);
                style.setShadowDy(8.0f);
                break;
            case "2":
                style.setShadowRadius(0.1f);
                style.setShadowDx(6.0f);
                style.setShadowDy(6.0f);
                break;
            case "3":
                style.setShadowRadius(16.0f);
                style.setShadowDx(0.0f);
                style.setShadowDy(0.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The first theme snapshots the current state, the theme ratio feeds
     * initData, and the preview is resized. Only then are controllers and the background built
     * from the new previewWidth and previewHeight.
     */
    private void applyStoryTheme(DemoBean storyTheme) {
        if (themeFirstApply) {
            saveDraft();
        }
        applyThemeVideoSize(storyTheme);
        initData();
        updatePreviewLayout();
        applyThemeControllers(storyTheme);
        applyThemeBackground(storyTheme);
        themeFirstApply = false;
    }

    /**
     * 还原原始模板
     */
    private void restoreOriginalTheme() {
        // Replays the snapshot taken before the first theme and lets the next theme take a fresh
        // snapshot.
        reloadDraft();
        themeFirstApply = true;
    }

    private void applyThemeVideoSize(DemoBean storyTheme) {
        // Empty or unknown sizes fall back to 4; initData must run afterwards for the code to take
        // effect.
        String videoSize = storyTheme.getVideo_Size();
        if (TextUtils.isEmpty(videoSize)) {
            ratioType = 4;
            return;
        }
        switch (videoSize) {
            case "1:1":
                ratioType = 2;
                break;
            case "3:4":
                ratioType = 16;
                break;
            case "6:7":
                ratioType = 6;
                break;
            case "16:9":
                ratioType = 1;
                break;
            case "9:16":
                ratioType = 4;
                break;
            case "4:3":
                ratioType = 8;
                break;
            default:
                ratioType = 4;
        }
    }

    private void updatePreviewLayout() {
        // Resizes the preview and background to the current preview size and puts the subtitle 80%
        // of the way down. It then sizes the cover by ratio and centres it vertically. Example:
        // ratio 1 with width 842 gives preview height 473 and cover height 240, so topMargin is
        // (473 - 240) / 2 = 116. The default 9:16 cover is 2/5 of the preview height.
        ViewGroup.LayoutParams lp = flPreview.getLayoutParams();
        lp.width = previewWidth;
        lp.height = previewHeight;
        flPreview.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = ivBg.getLayoutParams();
        lp2.width = previewWidth;
        lp2.height = previewHeight;
        ivBg.setLayoutParams(lp2);
        tv_subtitle_rich.refreshAll();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tv_subtitle_rich.getLayoutParams();
        p.topMargin = (int) (previewHeight * 0.8f);
        tv_subtitle_rich.setLayoutParams(p);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        lp3.width = previewWidth;
        switch (ratioType) {
            case 1:
                lp3.height = (int) (previewWidth / 3.5f);
                break;
            case 2:
                lp3.height = (int) (previewWidth / 2f);
                break;
            case 6:
                lp3.height = (int) (previewWidth / 1.8f);
                break;
            case 8:
                lp3.height = (int) (previewWidth / 3f);
                break;
            case 16:
                lp3.height = (int) (previewWidth * 3 / 4f);
                break;
            default:
                lp3.height = (int) (previewHeight * 2 / 5f);
        }
        lp3.topMargin = (int) ((previewHeight - lp3.height) * 0.5f);
        lp3.gravity = Gravity.NO_GRAVITY;
        ivCover.setLayoutParams(lp3);
        ivCover.setCanMove(true);
    }

    private void restoreDraft(VideoStoryDraft draft) {
        // Rebuilds the editor from a draft. ratioType is set first so initData sizes the preview
        // before any layout. The tmp flag decides whether the saved AV project is restored or
        // cleared, and which layout supplies the top video.
        this.ratioType = draft.ratioType;
        initData();
        boolean isLoadTmpVideoInDraft = getIntent().getBooleanExtra("isLoadTmpVideoInDraft", false);
        if (!isLoadTmpVideoInDraft) {
            AVFileEditor.getInstance().setAv(draft.av);
        } else {
            AVFileEditor.getInstance().deleteProject(null);
        }

        VideoLayoutInfo videoLayoutInfo = isLoadTmpVideoInDraft ? draft.tmpLayoutInfo : draft.topLayoutInfo;
        this.videoPath = videoLayoutInfo.getPath();
        // The cut is reset to cover the whole draft video, from 0 to its full length in
        // milliseconds; a 12500 ms file gives a duration of 12.5 s.
        curVideoDurationS = FFmpegUtil.getDurationMillis(videoLayoutInfo.getPath()) / 1000.0f;
        this.videoCutInfo = new VideoTrimmerView.VideoCutInfo(videoLayoutInfo.getPath(), videoLayoutInfo.getPath(),
                0, FFmpegUtil.getDurationMillis(videoLayoutInfo.getPath()),
                null, 0);
        this.videoDurationS = FFmpegUtil.getDurationSeconds(videoPath);

        Bitmap bitmap = BitmapUtils.loadEditBitmapScaled(videoPath, videoCutInfo.getStartMs() / 1000.0f);
        ivCover.setBitmapSrc(bitmap);
        maskShapeId = draft.maskShapeId;
        // Mask, roundness and matrix need ivCover laid out, so they run on the first global
        // layout, and the listener then removes itself so it runs once. The matrix is applied a
        // further 30 ms later. Tmp drafts skip the saved matrix.
        ivCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivCover.setMaskAlpha(draft.maskShapeAlpha);
                ivCover.setRoundProgress(draft.topVideoRound);
                if (FileUtils2.isFileExists(draft.maskShapePath)) {
                    ivCover.setMaskBitmap(draft.maskShapePath);
                }
                if (!isLoadTmpVideoInDraft && draft.topMatrixValues != null && draft.topMatrixValues.length != 0) {
                    Matrix topMatrix = new Matrix();
                    topMatrix.setValues(draft.topMatrixValues);
                    ivCover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivCover.getPhotoView().setDisplayMatrix(topMatrix);
                        }
                    }, 30);
                }
                ViewTreeObserver obs = ivCover.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });

        // Builds the filter results synchronously now, because the background branches below read
        // entries 0 and 4.
        buildFilteredBackgrounds(false);
        ViewGroup.LayoutParams lp = flPreview.getLayoutParams();
        lp.width = previewWidth;
        lp.height = previewHeight;
        flPreview.setLayoutParams(lp);
        tv_subtitle_rich.refreshAll();

        ViewGroup.LayoutParams lp2 = ivBg.getLayoutParams();
        lp2.width = previewWidth;
        lp2.height = previewHeight;
        ivBg.setLayoutParams(lp2);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBg2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Saved rects are in 1080-wide canvas units; multiplying by screenScale converts them back
        // to preview pixels.
        Rect itemRect = videoLayoutInfo.getLayoutRect();

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        lp3.topMargin = (int) (itemRect.top * screenScale);
        lp3.width = (int) (itemRect.width() * screenScale);
        lp3.height = (int) (itemRect.height() * screenScale);
        lp3.gravity = videoLayoutInfo.getGravity();
        // Inverse of the seek bar formula: with preview height 1496, cover height 598 and
        // topMargin 449, value is (1 - 449 / 898) * 100 = 50.
        int value = (int) ((1 - ((lp3.topMargin * 1.0f) / (previewHeight - lp3.height))) * 100);
        ivCover.setLayoutParams(lp3);
        ivCover.setCanMove(videoLayoutInfo.isCanMove());
        vSeekBar.setProgress(value);

        // Sticker listeners are attached before the saved controllers are re-created.
        setupStickerListeners();
        restoreTextControllers(draft.textControllerInfo);

        // A picture background restores its path and treatment. A video background also restores
        // the blur radius and shows a blurred frame when the radius is non-zero. With neither, the
        // default cover is used.
        if (draft.bgPicLayoutInfo != null) {
            bgImagePath = draft.bgPicLayoutInfo.getPath();
            bgVideoPath = null;
            bgBlur = false;
            Bitmap bgBitmap = BitmapFactory.decodeFile(bgImagePath);
            bgEnum = draft.bgPicLayoutInfo.getBgEnum();
            if (bgEnum == LayoutInfo.BackgroundEnum.BLACK_WHITE) {
                if (filteredBitmaps != null && filteredBitmaps.size() >= 4) {
                    ivBg.setImageBitmap(filteredBitmaps.get(4));
                }
            } else {
                ivBg.setImageBitmap(bgBitmap);
            }
        } else if (draft.bgVideoLayoutInfo != null) {
            bgVideoPath = draft.bgVideoLayoutInfo.getPath();
            bgImagePath = null;
            bgBlur = draft.bgVideoLayoutInfo.isBlur();
            blurRadius = draft.bgVideoLayoutInfo.getBlurRadius();
            bgEnum = draft.bgVideoLayoutInfo.getBgEnum();
            // For tmp drafts with a blurred background, the blurred source becomes the tmp video
            // instead of the saved background path.
            if (isLoadTmpVideoInDraft && bgBlur) {
                bgVideoPath = draft.tmpLayoutInfo.getPath();
            }
            Bitmap bgBitmap;
            // The frame is shrunk to 20%, blurred, then stretched back without filtering:
            // 1080x1920 becomes 216x384 for the blur and is scaled back to 1080x1920.
            if (blurRadius != 0 || blurRadius == 3) {
                bgBlur = true;
                bgBitmap = BitmapUtils.loadEditBitmap(self, bgVideoPath);
                Bitmap filtered = BitmapUtils.scaleBitmapUniform(bgBitmap, 0.2f);
                filtered = BitmapUtils.blurBitmap(self, filtered, blurRadius);
                Bitmap target = Bitmap.createScaledBitmap(filtered, bgBitmap.getWidth(), bgBitmap.getHeight(), false);
                ivBg.setImageBitmap(target);
            } else {
                bgBlur = false;
                bgBitmap = BitmapUtils.loadEditBitmap(self, bgVideoPath);
                ivBg.setImageBitmap(bgBitmap);
            }
            if (bgEnum == LayoutInfo.BackgroundEnum.BLACK_WHITE) {
                if (filteredBitmaps != null && filteredBitmaps.size() >= 4) {
                    ivBg.setImageBitmap(filteredBitmaps.get(4));
                }
            }
        } else {
            ivBg.setImageResource(R.mipmap.bg_default_cover);
            bgImagePath = BitmapUtils.getDefaultCoverPath();
        }
        // A saved second background means the split layout. Both halves then get the filter entry
        // that matches bgEnum. For NORMAL, ivBg2 copies the bitmap ivBg already shows, which must
        // be a BitmapDrawable.
        if (draft.bg2VideoLayoutInfo != null || draft.bg2PicLayoutInfo != null) {
            setBackgroundHeight(true);
            if (bgEnum == LayoutInfo.BackgroundEnum.BLACK_WHITE) {
                if (filteredBitmaps != null && filteredBitmaps.size() >= 4) {
                    ivBg.setImageBitmap(filteredBitmaps.get(4));
                    ivBg2.setImageBitmap(filteredBitmaps.get(4));
                }
            } else if (bgEnum == LayoutInfo.BackgroundEnum.BLURRY) {
                if (filteredBitmaps != null && filteredBitmaps.size() >= 4) {
                    ivBg.setImageBitmap(filteredBitmaps.get(0));
                    ivBg2.setImageBitmap(filteredBitmaps.get(0));
                }
            } else if (bgEnum == LayoutInfo.BackgroundEnum.NORMAL) {
                ivBg2.setImageBitmap(((BitmapDrawable) ivBg.getDrawable()).getBitmap());
            }
        }
        ivBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (draft.bgMatrixValues != null && draft.bgMatrixValues.length != 0) {
                    Matrix bgMatrix = new Matrix();
                    bgMatrix.setValues(draft.bgMatrixValues);
                    ivBg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivBg.setDisplayMatrix(bgMatrix);
                        }
                    }, 30);
                }
                ViewTreeObserver obs = ivBg.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });
        this.openingAnimation = draft.openingAnimation;
        // The opening animation's reserved string carries the apply-to-all flag as "true" or
        // "false", as written by buildOpeningAnimation.
        if (this.openingAnimation != null && !TextUtils.isEmpty(this.openingAnimation.getReserved())) {
            openingApplyToAll = Boolean.parseBoolean(this.openingAnimation.getReserved());
        }
        if (this.openingAnimation != null && this.openingAnimation.getSpeed() != null) {
            aniSpeed = this.openingAnimation.getSpeed();
        }

        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // English subtitles saved as enabled are taken as already translated.
        englishEnabled = subtitleStyle.isEnableEnglish;

        if (englishEnabled) {
            needTranslate = false;
        }

        refreshSubtitles();
        // Inverse of the save step: marginTop is a fraction of preview height, and the background
        // padding added at save time is taken off. Example: 0.816 of 1496 is 1220, and subtracting
        // 0.016 of 1496 (23) gives 1197.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tv_subtitle_rich.getLayoutParams();
        p.topMargin = (int) (previewHeight * subtitleStyle.getMarginTop());

        if (!TextUtils.isEmpty(subtitleStyle.txtBgPath)) {
            p.topMargin -= (int) (previewHeight * subtitleStyle.txtBgPaddingTopBpttom);
        }
        subtitleVisible = draft.subtitleVisible;
        tv_subtitle_rich.setSubtitleVisible(subtitleVisible);
        tv_subtitle_rich.setVisibility(subtitleVisible ? View.VISIBLE : View.INVISIBLE);

        // Music and recorder are restored only when present; orgVolume is always taken from the
        // draft.
        if (draft.music != null) {
            bgMusic = draft.music;
            musicVolume = draft.musicVolume;
        }
        if (!TextUtils.isEmpty(draft.recorderPath)) {
            recorder = new Recorder(draft.recorderPath, draft.recorderVolume);
        }
        orgVolume = draft.orgVolume;
    }

    public void loadDraftFromPrefs() {
        // A missing or empty draft JSON shows a toast and finishes the activity.
        themeFirstApply = true;
        String json = SpUtils.getInstance(spName).getString(spName);
        if (!TextUtils.isEmpty(json)) {
            VideoStoryDraft draft = JsonUtils.fromJson(json, VideoStoryDraft.class);
            restoreDraft(draft);
        } else {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
        }
    }

    public void reloadDraft() {
        // Controllers are cleared first because restoreDraft adds the draft's controllers on top
        // of any existing ones.
        showProgressCancelable(false);
        textStickerView.clear();
        if (draft != null) {
            restoreDraft(draft);
        }
        dismissProgress();
    }

    private void restoreTextControllers(List<TextControllerInfo> textControllerInfoList) {
        // Each saved controller is re-created through createControllerFromInfo, so the controller
        // cap and the percent-based positions apply.
        for (TextControllerInfo textControllerInfo : textControllerInfoList) {
            createControllerFromInfo(textControllerInfo);
        }
        textStickerView.invalidate();
    }

    public void loadFromCutInfo() {
        // Template path: the default cover is shown as background, then a draft is built from the
        // template. onNext points the draft at the trimmed clip and the default cover, and sets
        // the AV total time from the probed duration. It then copies the mask and roundness from
        // the template and restores the draft. A load error shows a toast and finishes.
        this.videoCutInfo = (VideoTrimmerView.VideoCutInfo) getIntent().getSerializableExtra("videoCutInfo");
        this.bgImagePath = BitmapUtils.getDefaultCoverPath();
        ivBg.setImageBitmap(ImageUtils.getBitmap(bgImagePath));
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        templateLoader.createDraftObservable(ivBg).subscribe(new Observer<VideoStoryDraft>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VideoStoryDraft draft) {
                draft.bgPicLayoutInfo = new PicLayoutInfo(bgImagePath);
                draft.topLayoutInfo.setPath(videoCutInfo.getInputFile());
                // The AV total time follows the probed source duration only when an AV project
                // exists.
                float originalDurationS = FFmpegUtil.probeVideoInfo(null, videoCutInfo.getInputFile()).getDuration();
                if (ObjectUtils.isNotEmpty(AVFileEditor.getInstance().getAv())) {
                    AVFileEditor.getInstance().getAv().setTotalTimeS(originalDurationS);
                }
                maskShapePath = templateDraft.background.maskShapePath;
                // The template's mask path and alpha are stored here; restoreDraft applies the
                // draft's own mask values once the cover is laid out.
                maskAlpha = templateDraft.background.maskAlpha;
                ivCover.setRoundProgress(templateDraft.background.roundProgress);
                restoreDraft(draft);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShort("模板加载失败");
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * There are three start paths. A draft name restores from preferences. A template builds a
     * draft from the archive. Otherwise the ratio dialog decides the size before the clip is
     * loaded. The screen stays on while this window is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_story);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.spName = getIntent().getStringExtra("spName");

        String templatePath = getIntent().getStringExtra("template");

        if (ObjectUtils.isNotEmpty(templatePath)) {
            // A template starts a new project, so the AV editor is cleared; the template supplies
            // the ratio and the opening apply-to-all flag.
            AVFileEditor.getInstance().deleteProject(null);
            templateDraft = EditTemplate.loadFromArchive(new File(templatePath));

            if (ObjectUtils.isNotEmpty(templateDraft)) {
                screenWidth = DisplayUtils.getScreenWidth(self);
                previewWidth = (int) (screenWidth * 0.78);

                templateLoader = new VideoStoryDraftBuilder(this, templateDraft, previewWidth);
                openingApplyToAll = templateDraft.loop;
                // The loader's ratio code is set here so initData below sizes the preview for it.
                ratioType = templateLoader.aspectRatioCode;
            }
        }

        // initData runs before every branch so that previewWidth and previewHeight exist for
        // loading.
        initData();
        if (this.spName != null) {
            loadDraftFromPrefs();
            setupListeners(true);
            bgSelected = false;
        } else {
            if (ObjectUtils.isNotEmpty(templateDraft)) {
                loadFromCutInfo();
                setupListeners(true);
                bgSelected = false;
            } else {
                showRatioDialog();

            }
        }
    }

    public void refreshSubtitles() {
        // Rebuilds the subtitle lists from the AV's shot images, skipping index 0, and styles the
        // overlay from the first subtitle. With no AV, both lists stay empty.
        subtitleTexts.clear();
        subtitleStarts.clear();
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return;
        }
        for (int i = 1; i < av.getShotImages().size(); i++) {
            String text = av.getShotImages().get(i).getPhotoDesc();
            subtitleTexts.add(text);
            subtitleStarts.add(av.getShotImages().get(i).getStartTimeS());

            if (i == 1) {
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                tv_subtitle_rich.setTxtAppStyle(subtitleStyle);
                // Subtitle i uses text style i from the same AV, so the two lists are
                // index-aligned.
                ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i);
                tv_subtitle_rich.setTextStyle(textStyle);
                if (englishEnabled) {
                    updateEnglishState();
                }
                tv_subtitle_rich.setVisibility(subtitleVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 returns a list of final video paths, and the first becomes the background
        // video. Result 1008 is the request code from startRecorder: its audio path creates or
        // updates the recorder and marks subtitles as edited.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001) {
                ArrayList<String> videoFinalPaths = data.getStringArrayListExtra("videoFinalPath");
                if (videoFinalPaths != null) {
                    bgVideoPath = videoFinalPaths.get(0);
                    replaceBackgroundVideo(bgVideoPath);
                }
            } else if (requestCode == 1008) {
                String path = data.getStringExtra("audioPath");
                if (recorder == null) {
                    recorder = new Recorder(path, 1.0f);
                } else {
                    recorder.setRecorderPath(path);
                }
                LogUtils.e(path);
                subtitleEdited = true;
            }
        }
        // 3 is the request code of the timeline editor; subtitles are reloaded and animated
        // whatever the result code is.
        if (requestCode == 3) {
            refreshSubtitles();
            if (tv_subtitle_rich != null) {
                tv_subtitle_rich.playBroundAnim(1000);
            }
        }
    }

    /** 重新初始化 */
    private void initData() {
        // 屏幕宽
        screenWidth = DisplayUtils.getScreenWidth(self);
        // 根据比例计算预览区域大小
        previewWidth = (int) (screenWidth * 0.78);
        // Preview height follows the ratio code, and integer division rounds down. Example: screen
        // width 1080 gives previewWidth 842, so code 4 gives 842 * 16 / 9 = 1496 and code 1 gives
        // 473.
        switch (ratioType) {
            case 1:
                previewHeight = previewWidth * 9 / 16;
                break;
            case 2:
                previewHeight = previewWidth;
                break;
            case 6:
                previewHeight = previewWidth * 7 / 6;
                break;
            case 8:
                previewHeight = previewWidth * 3 / 4;
                break;
            case 16:
                previewHeight = previewWidth * 4 / 3;
                break;
            default:
                previewHeight = previewWidth * 16 / 9;
                break;
        }

        // 画布宽1080与预览区域宽的换算比例系数
        screenScale = previewWidth / 1080.0f;
    }

    /**
     *  将本地atv的坐标系上的点换算到画布坐标系
     **/
    private Point toPreviewPoint(String x, String y) {
        // Theme coordinates assume a 1080-wide canvas whose height is 1080 times the ratio (607
        // for 16:9, 1920 for 9:16). Example: code 2 with an 842 px square preview turns (540, 540)
        // into (421, 421). Strings that are not integers make Integer.parseInt throw.
        float atv_x = Integer.parseInt(x);
        float atv_y = Integer.parseInt(y);
        float canvas_x, canvas_y;
        float atv_canvas_height_tmp;
        switch (ratioType) {
            case 4:
                atv_canvas_height_tmp = 1920;
                break;
            case 1:
                atv_canvas_height_tmp = 607;
                break;
            case 2:
                atv_canvas_height_tmp = 1080;
                break;
            case 8:
                atv_canvas_height_tmp = 810;
                break;
            case 16:
                atv_canvas_height_tmp = 1440;
                break;
            case 6:
                atv_canvas_height_tmp = 1260;
                break;
            default:
                atv_canvas_height_tmp = 1920;
                break;
        }
        canvas_x = atv_x * previewWidth / 1080;
        canvas_y = atv_y * previewHeight / atv_canvas_height_tmp;
        return new Point((int) canvas_x, (int) canvas_y);
    }

    /** 根据TextControllerInfo创建控件并添加 */
    private void createControllerFromInfo(TextControllerInfo textControllerInfo) {
        StandardController controller;

        // The controller type is chosen from the info's flags; an unknown type is reported to the
        // crash reporter and nothing is added.
        if (textControllerInfo.isRichTextController()) {
            controller = new RichTextController(this, TextSetParams.getCanvasWidth(EditVideoStoryActivity.this), textControllerInfo.getText(),
                    textControllerInfo.getTextStyle(), textControllerInfo.getScreenSize(),
                    textControllerInfo.getTextAlign(),
                    null
            );
        } else if (textControllerInfo.isTagController()) {
            controller = new TagController(this, textControllerInfo.getmTagTextInfoBean1(), textControllerInfo.getmTagTextInfoBean2(),
                    textControllerInfo.getmTagTextInfoBean3(), textControllerInfo.getmTagTextStyle1(),
                    textControllerInfo.getmTagTextStyle2(), textControllerInfo.getmTagTextStyle3(),
                    textControllerInfo.getBitmapPath(), textControllerInfo.getBgUrl(), textControllerInfo.getmBgPath(),
                    textControllerInfo.isFullWidth());
        } else if (textControllerInfo.isPhotoController()) {
            controller = new PhotoController(this, textControllerInfo.getBitmapPath());
        } else if (textControllerInfo.isGifController()) {
            controller = new GifController(this, textControllerInfo.getBitmapPath());
        } else if (textControllerInfo.isCropController()) {
            CropPicVideoController cropPicVideoController = new CropPicVideoController(this, textControllerInfo.getBitmapPath());
            if (textControllerInfo.getCropRect() != null) {
                Rect r = new Rect(textControllerInfo.getCropRect().left, textControllerInfo.getCropRect().top,
                        textControllerInfo.getCropRect().right, textControllerInfo.getCropRect().bottom);
                cropPicVideoController.setCropRect(r);
            }
            controller = cropPicVideoController;
        } else if (textControllerInfo.isMaskCropController()) {
            // The mask controller is sized from flPreview's current size, so flPreview should
            // already be laid out.
            MaskCropPicVideoController maskCropController = new MaskCropPicVideoController(this, textControllerInfo.getMaskPath(), flPreview.getWidth(), flPreview.getHeight());
            maskCropController.initSrcFile(textControllerInfo.getBitmapPath());
            maskCropController.setCropRect(textControllerInfo.getCropRect());
            maskCropController.setAlpha(textControllerInfo.getMaskAlpha());
            controller = maskCropController;
        } else {
            CrashReport.postCatchedException(new IllegalArgumentException("故事视频 addText(TextControllerInfo info) info类型不存在:" + JsonUtils.toJson(textControllerInfo)));
            return;
        }
        AnimateParam animateParam = textControllerInfo.getAnimateParam();
        if (animateParam != null) {
            // Non-zero percent fields win over absolute ones and are scaled to the current
            // preview, so positions saved at another preview size still land in place. The
            // converted values are written back into the same AnimateParam.
            float animateMoveStartX = animateParam.getMoveStartXPercent() != 0 ? animateParam.getMoveStartXPercent() * previewWidth : animateParam.getMoveStartX();
            float animateMoveStartY = animateParam.getMoveStartYPercent() != 0 ? animateParam.getMoveStartYPercent() * previewHeight : animateParam.getMoveStartY();
            float animateMoveEndX = animateParam.getMoveEndXPercent() != 0 ? animateParam.getMoveEndXPercent() * previewWidth : animateParam.getMoveEndX();
            float animateMoveEndY = animateParam.getMoveEndYPercent() != 0 ? animateParam.getMoveEndYPercent() * previewHeight : animateParam.getMoveEndY();
            animateParam.setMoveStartX(animateMoveStartX);
            animateParam.setMoveStartY(animateMoveStartY);
            animateParam.setMoveEndX(animateMoveEndX);
            animateParam.setMoveEndY(animateMoveEndY);
            controller.setAnimateParam(animateParam);
        }
        // 设置控件的位置
        int layoutX = textControllerInfo.getLayoutXPercent() != 0 ? (int) (textControllerInfo.getLayoutXPercent() * previewWidth) : textControllerInfo.getLayoutX();
        // The same rule applies to position: x percent 0.5 on an 842 px preview gives 421, while a
        // zero percent keeps the stored pixel value.
        int layoutY = textControllerInfo.getLayoutYPercent() != 0 ? (int) (textControllerInfo.getLayoutYPercent() * previewHeight) : textControllerInfo.getLayoutY();
        controller.setLayoutPos(layoutX, layoutY);
        // 设置控件的scale
        float scale = textControllerInfo.getScaleParentWidth() != 0 ? (textControllerInfo.getScale() / textControllerInfo.getScaleParentWidth()) * previewWidth : textControllerInfo.getScale();
        // A scale saved against a parent width is rescaled: scale 0.5 saved for width 600 becomes
        // 0.5 / 600 * 842 ≈ 0.70 here.
        controller.setScale(scale);
        // 设置控件的旋转角度
        controller.setRotate(textControllerInfo.getRotateAngle());
        controller.setIsTheme(textControllerInfo.getIsTheme());
        //添加控件
        addTextController(controller);
    }

    private void replaceBackgroundVideo(String videoPath) {
        // A new background video resets blur and treatment to plain and drops any image path. It
        // dismisses bgDialog, so the background dialog must have been opened.
        bgBlur = false;
        bgEnum = LayoutInfo.BackgroundEnum.NORMAL;
        bgImagePath = null;
        this.bgVideoPath = videoPath;
        Bitmap bitmap = BitmapUtils.loadEditBitmap(self, videoPath);
        ivBg.setImageBitmap(bitmap);
        bgType = 1;
        bgDialog.dismissAllowingStateLoss();
    }


    public void setBackgroundHeight(boolean isMulti) {
        // Split mode gives both views the preview width and half its height, so 1496 becomes 748
        // each. Single mode restores only ivBg to full size and leaves ivBg2's size as it was.
        if (isMulti) {
            ViewGroup.LayoutParams lp = ivBg.getLayoutParams();
            lp.width = previewWidth;
            lp.height = previewHeight / 2;
            ivBg.setLayoutParams(lp);

            ViewGroup.LayoutParams lp2 = ivBg2.getLayoutParams();
            lp2.width = previewWidth;
            lp2.height = previewHeight / 2;
            ivBg2.setLayoutParams(lp2);
            multiScreen = true;
        } else {
            ViewGroup.LayoutParams lp = ivBg.getLayoutParams();
            lp.width = previewWidth;
            lp.height = previewHeight;
            ivBg.setLayoutParams(lp);
            multiScreen = false;
        }
    }


    private void startRecorder() {
        // The recorder gets the cut range in seconds, the cover's source rect and any earlier
        // recording; its result returns with request code 1008 in onActivityResult.
        MyRecorderActivity startRecorder = new MyRecorderActivity();
        startRecorder.launch(self, videoPath, videoCutInfo.getStartMs() / 1000.0f, videoCutInfo.getEndMs() / 1000.0f, ivCover.getSrcRect(),
                recorder == null ? null : recorder.getRecorderPath(),
                1008);
    }

    private void openMusicSelector() {
        LogUtils.e("新版的设置音乐");
        SelectMusicParams selectMusicParams = SelectMusicParams.builder();
        // Recorder volume control is offered only when a recording exists. The default and maximum
        // cut lengths equal the trim range, so 3000 to 18000 ms allows 15000 ms of music.
        if (recorder != null && !TextUtils.isEmpty(recorder.getRecorderPath())) {
            selectMusicParams.setSupperRecorderVol(true).setRecorderVol(recorder.getRecorderVolume());
        }
        selectMusicParams.setDefCutMills(videoCutInfo.getEndMs() - videoCutInfo.getStartMs())
                .setSelectMusicAfterOrgVol(1.0f)
                .setSelectMusicAfterMusicVol(1.0f)
                .setHighQuality(true)
                .setMusicTypeMp3(true)
                .setSelectShortMusic(true)
                .setSupperMusicVol(true)
                .setMusic(bgMusic)
                .setMusicVol(musicVolume)
                .setSupperOriginalVol1(true)
                .setMaxCutMills(videoCutInfo.getEndMs() - videoCutInfo.getStartMs())
                .setOriginalVol1(orgVolume)
                .setFuncName(MakeType.VIDEO_STORY.parma2_desc)
                .start(getSupportFragmentManager());
    }

    /** 初始化数据 */
    private void initFromIntent() {
        // Fresh-clip path: missing clip info shows a toast and finishes. Otherwise the clip is
        // loaded, a default title is queued, and the subtitle style is reset. Listeners are then
        // attached with the cover fixed in place.
        videoCutInfo = (VideoTrimmerView.VideoCutInfo) getIntent().getSerializableExtra("videoCutInfo");
        curVideoDurationS = getIntent().getFloatExtra("curVideoDurationS", 0);
        if (videoCutInfo == null || TextUtils.isEmpty(videoCutInfo.getInputFile())) {
            ToastUtils2.showShort("提取视频信息失败，请换个视频尝试");
            finish();
            return;
        } else {
            loadVideo(videoCutInfo.getInputFile());
            addDefaultTitle();
            if (tv_subtitle_rich != null) {
                tv_subtitle_rich.playBroundAnim(1000);
            }
        }
        resetTxtPadding();
        setupListeners(false);
        bgSelected = false;
    }

    private void resetTxtPadding() {
        // Clearing the AV project drops any earlier subtitles before the new padding fractions are
        // stored.
        AVFileEditor.getInstance().deleteProject(null);
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.txtBgPaddingLeft = 0.05f;
        subtitleStyle.txtBgPaddingRight = 0.05f;
        subtitleStyle.txtBgPaddingTopBpttom = 0.016f;
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
    }

    private void setupStickerListeners() {
        // The ruler is sized to 9:16 of the preview width whatever ratioType is.
        ViewGroup.LayoutParams lp = rulerView.getLayoutParams();
        lp.height = previewWidth * 16 / 9;
        rulerView.setLayoutParams(lp);

        // A double tap routes by controller type. Rich text and tags open the text editor, and
        // their results return as events 370 and 406 with isEditingText set. Crop controllers open
        // the crop screen. Mask controllers first pick a picture or video, caching scaled
        // pictures, then crop at the mask's ratio.
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController currentTextController) {
                if (currentTextController instanceof RichTextController) {
                    ShotImageTextStyle textStyle = ((RichTextController) currentTextController).getTextStyle();
                    TextSetParams.builder()
                            .setTextStyle(textStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(self);
                    isEditingText = true;
                    // 是标签控件，编辑
                } else if (currentTextController instanceof TagController) {
                    TagController tagController = (TagController) currentTextController;
                    ShotImageTextStyle textStyle1 = tagController.getmTextStyle1();
                    ShotImageTextStyle textStyle2 = tagController.getmTextStyle2();
                    ShotImageTextStyle textStyle3 = tagController.getmTextStyle3();
                    TagTextInfoBean tagTextInfoBean1 = tagController.getmTagTextInfoBean1();
                    TagTextInfoBean tagTextInfoBean2 = tagController.getmTagTextInfoBean2();
                    TagTextInfoBean tagTextInfoBean3 = tagController.getmTagTextInfoBean3();
                    String bg = tagController.getmBgPath();

                    TextSetParams params = TextSetParams.builder()
                            .setSupportTxtSize(true)
                            .setContentBgImgPath(bg);
                    if (textStyle1 != null && tagTextInfoBean1 != null) {
                        params.setTagTextStyle1(textStyle1);
                        params.setTagTextInfoBean1(tagTextInfoBean1);
                    }
                    if (textStyle2 != null && tagTextInfoBean2 != null) {
                        params.setTagTextStyle2(textStyle2);
                        params.setTagTextInfoBean2(tagTextInfoBean2);
                    }
                    if (textStyle3 != null && tagTextInfoBean3 != null) {
                        params.setTagTextStyle3(textStyle3);
                        params.setTagTextInfoBean3(tagTextInfoBean3);
                    }
                    params.setIsFullWidth(tagController.getIsFullW());
                    params.startForTag(self, true);
                    isEditingText = true;
                } else if (currentTextController instanceof CropPicVideoController) {
                    final CropPicVideoController cropPicVideoController = (CropPicVideoController) currentTextController;

                    SelectCropAreaActivity.start(EditVideoStoryActivity.this, cropPicVideoController.getFilePath(), 0.0f);
                } else if (currentTextController instanceof MaskCropPicVideoController) {
                    final MaskCropPicVideoController maskCropPicVideoController = (MaskCropPicVideoController) currentTextController;
                    SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                            .setSupportPic(true)
                            .setSupportVideo(true)
                            .setMaxSelectNum(1);
                    SelectMediaActivity.start(EditVideoStoryActivity.this, params, new SelectMediaActivity.MediaSelectCallback() {
                        @Override
                        public void getDataList(Activity activity, List<String> dataList) {
                            String path = dataList.get(0);
                            // Pictures are scaled and cached before use; videos are passed by
                            // their own path.
                            if (SelectMediaActivity.isImageFile(path)) {
                                String imagePath = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(path));
                                maskCropPicVideoController.initSrcFile(imagePath);
                                SelectCropAreaActivity.start(EditVideoStoryActivity.this, imagePath, maskCropPicVideoController.getRatio());
                            } else if (SelectMediaActivity.isVideoFile(path)) {
                                maskCropPicVideoController.initSrcFile(path);
                                SelectCropAreaActivity.start(EditVideoStoryActivity.this, path, maskCropPicVideoController.getRatio());
                            }

                        }

                        @Override
                        public void selectNothingAndFinishActivity() {

                        }
                    });
                }
            }
        });

        textStickerView.setOnChooseClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController currentTextController) {
                // The picked media goes to whichever controller is selected when the result
                // arrives. The selection is checked again because it may have changed in the
                // meantime.
                if (currentTextController instanceof MaskCropPicVideoController) {
                    SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                            .setMaxDurationS(curVideoDurationS);
                    SelectMediaActivity.start(EditVideoStoryActivity.this, params, new SelectMediaActivity.MediaSelectCallback() {
                        @Override
                        public void getDataList(Activity activity, List<String> dataList) {
                            String mediaPath = dataList.get(0);
                            if (textStickerView.getCurrentTextController() != null && textStickerView.getCurrentTextController() instanceof MaskCropPicVideoController) {
                                MaskCropPicVideoController controller = (MaskCropPicVideoController) textStickerView.getCurrentTextController();
                                if (SelectMediaActivity.isImageFile(mediaPath)) {
                                    String imagePath = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(mediaPath));
                                    controller.initSrcFile(imagePath);
                                    SelectCropAreaActivity.start(EditVideoStoryActivity.this, imagePath, controller.getRatio());
                                } else if (SelectMediaActivity.isVideoFile(mediaPath)) {
                                    controller.initSrcFile(mediaPath);
                                    SelectCropAreaActivity.start(EditVideoStoryActivity.this, mediaPath, controller.getRatio());
                                }
                            }
                        }

                        @Override
                        public void selectNothingAndFinishActivity() {

                        }
                    });
                }
            }
        });
    }

    private void addDefaultTitle() {
        // Posted 500 ms later so flPreview has its height. The title sits a sixth of the way down,
        // with six white word styles at size 80. collectTextControllerInfos treats this
        // placeholder as no text when it is the only controller.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                shotImageTextStyle.setSize(80);
                int controllerY = flPreview.getHeight() / 6;
                shotImageTextStyle.setAlign("1");
                ArrayList<ShotImageTextStyle> wordStyles1 = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    ShotImageTextStyle shotImageTextStyle1 = new ShotImageTextStyle();
                    shotImageTextStyle1.setColor("#ffffff");
                    shotImageTextStyle1.setSize(80);
                    wordStyles1.add(shotImageTextStyle1);
                }
                shotImageTextStyle.setWordStyles(wordStyles1);
                addTitle(shotImageTextStyle, "点击修改标题", controllerY, true);
                textStickerView.clearAllFocus();
            }
        }, 500);
    }

    private void addTitle(ShotImageTextStyle shotImageTextStyle, String text,
                          int controllerY, boolean isTheme) {
        // Builds the info the way a saved controller would be built: scale equals the sticker view
        // width over the editor canvas width, and the title is centred horizontally.
        TextControllerInfo textControllerInfo = new TextControllerInfo(5);
        textControllerInfo.setText(text);
        textControllerInfo.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(EditVideoStoryActivity.this));
        textControllerInfo.setLayoutX(flPreview.getWidth() / 2);
        textControllerInfo.setLayoutY(controllerY);
        textControllerInfo.setTextStyle(shotImageTextStyle);
        textControllerInfo.setTextAlign(textAlign);
        textControllerInfo.setIsTheme(isTheme);
        createControllerFromInfo(textControllerInfo);
    }

    private void addTextController(TextBaseController controller) {
        // Adding is refused once maxControllers are already present.
        if (textStickerView.getCurSize() >= maxControllers) {
            ToastUtils2.showShort("最多可添加 " + maxControllers + " 个素材");
            return;
        }
        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    private void setupListeners(boolean canMove) {
        // canMove false pins the cover, which is used for fresh clips; the draft and template
        // paths pass true and keep ivCover's own setting.
        if (!(canMove)) {
            ivCover.setCanMove(false);
        }
        // The tag guide popup appears once its anchor has a screen position, and the first scroll
        // of the bottom bar dismisses it for good.
        if (UserSession.shouldShowTxtTagPop()) { // 显示文字标签引导popupWindow
            tagPopup = new TagPopupWindow(this);
            tvAddTag.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    tvAddTag.getLocationOnScreen(location);
                    // The popup sits 22 dp left of the button, and the button's height plus 4 dp
                    // above it.
                    tagPopup.showAtLocation(tvAddTag, Gravity.NO_GRAVITY, location[0] - DensityUtils.dp2px(22), location[1] - tvAddTag.getHeight() - DensityUtils.dp2px(4));
                    tvAddTag.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            hswBottom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean scrollByUser) {
                    if (tagPopup != null && tagPopup.isShowing()) {
                        tagPopup.dismiss();
                        UserSession.setShowTxtTagPopWin(false);
                    }
                }
            });
        }
        // The subtitle overlay needs the preview width. Its visibility toggle stores the choice in
        // subtitleVisible, which export and drafts read.
        tv_subtitle_rich.setPreviewWidth(previewWidth);
        tv_subtitle_rich.setOnVisibleClickListener(new DragRichTxtVertical.OnVisibleClickListener() {
            @Override
            public void setOnVisibleClickListener(boolean visible) {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Hide_Subtitle");
                subtitleVisible = visible;
                tv_subtitle_rich.setVisibility(subtitleVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });
        vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress from 46 to 54 snaps to 50 so the cover centres easily. Example: 48 with
                // preview 1496 and cover 598 gives topMargin 898 * 0.5 = 449.
                if (progress > 45 && progress < 55) {
                    progress = 50;
                }
                if (ivCover != null) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) ivCover.getLayoutParams();
                    p.topMargin = (int) ((previewHeight - ivCover.getHeight()) * (1 - progress / 100.0f));
                    Log.e("EditVideoStoryActivity", "onProgressChanged: " +
                            "\nprogress=" + progress +
                            "\npreviewHeight=" + previewHeight +
                            "\nlayoutParams.topMargin" + p.topMargin);
                    ivCover.setLayoutParams(p);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        select_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, the cover is selected if the point lies in its layout rect.
                // Returning false lets the touch continue to the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    if (ivCover.getLayRect().contains(x, y)) {
                        ivCover.setSelect(true);
                    } else {
                        ivCover.setSelect(false);
                    }
                }

                return false;
            }
        });
    }

    /** 导出 */
    private void exportStory() {
        // Stores the subtitle position as a fraction of preview height, adding the text-background
        // padding when a background is set. It then gathers backgrounds, cover, stickers, audio,
        // opening and mask into a new composer and runs it.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.setMarginTop((float) tv_subtitle_rich.getTop() / previewHeight);
        if (!TextUtils.isEmpty(subtitleStyle.txtBgPath)) {
            subtitleStyle.setMarginTop(subtitleStyle.getMarginTop() + subtitleStyle.txtBgPaddingTopBpttom);
        }
        subtitleStyle.baseLineType = 1;
        subtitleStyle.txtBgPaddingLeft = 0.05f;
        subtitleStyle.txtBgPaddingRight = 0.05f;
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        String lanSongMaskPath = ivCover.getView2Img(DragPhotoView.Type.LanSong);
        // 创建视频合成器
        storyComposer = new StoryVideoComposer(this);
        storyComposer.setTopLayout(getBgLayoutInfo());
        // The second background layout exists only in split mode.
        storyComposer.setBottomLayout(multiScreen ? buildBg2LayoutInfo() : null);
        storyComposer.setMainVideo(buildCoverLayoutInfo());
        // Mask alpha, text infos, audio, opening and output size all come from the current editor
        // state; setSize gets the export size, the preview width and the ratio code.
        storyComposer.setAlpha(ivCover.getMaskAlpha());
        storyComposer.setTextInfos(collectTextControllerInfos());
        storyComposer.setAudioLayers(buildAudioLayers());
        storyComposer.setOpeningAnimation(buildOpeningAnimation());
        storyComposer.setSize(exportSize, previewWidth, ratioType);
        storyComposer.setMaskPath(lanSongMaskPath);
        storyComposer.setShowSubtitle(subtitleVisible);
        // 仅在时长超过10秒且开启10秒预览时使用预览模式
        if (storyComposer.duration * 1000000 > 1E7f && tenSecondPreviewMode == 1) {
            // The ten-second preview is kept only when the mode was 1 and duration * 1,000,000
            // exceeds 1E7; a duration of 12 gives 1.2E7. Otherwise mode 0 renders the whole video.
            tenSecondPreviewMode = 1;
        } else {
            tenSecondPreviewMode = 0;
        }
        storyComposer.setMode(tenSecondPreviewMode);
        // In preview mode, the result opens a preview sheet that can save a draft or render the
        // whole video. Otherwise the file goes to the publish screen, whose leave callback
        // finishes this activity.
        VipPermissions.Callback2<String> onFinish = new VipPermissions.Callback2<String>() {
            @Override
            public void call(String targetPath) {
                // Compose mode for "story" is disabled when a result arrives, and enabled once
                // composing has started.
                ComposeModeSettings.disableComposeMode("story");
                if (tenSecondPreviewMode == 1) {
                    PreviewTenSecondsFragment fragment = PreviewTenSecondsFragment.newInstance(targetPath, true, new PreviewTenSecondsFragment.PreviewCallback() {
                        @Override
                        public void onSaveDraft() {
                            exportDraft(false);
                        }

                        @Override
                        public void onPreviewWhole() {
                            tenSecondPreviewMode = 0;
                            storyComposer.setMode(tenSecondPreviewMode);
                            storyComposer.compose();
                        }
                    });
                    fragment.show(getSupportFragmentManager(), "preivew");
                } else {
                    Story story = new Story();
                    story.url = targetPath;
                    story.title = "";
                    story.image1 = BitmapUtils.getEditBitmapPath(targetPath);
                    story.setEnter_param(MakeType.VIDEO_STORY.getEnterParams());

                    NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                            .setPublishNeedVip(true)
                            .setShowBlackVip(true)
                            .setEnableSaveDraft(true)
                            .setAeId("23")
                            .setStory(story);

                    NewShortVideoPublishActivity.launch(self, builder, new NewShortVideoPublishActivity.PublishCallback() {
                        @Override
                        public void onSaveDraft() {
                            exportDraft(false);
                        }

                        @Override
                        public void onLeave() {
                            MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "故事视频");
                            EditVideoStoryActivity.this.finish();
                        }
                    });
                }
            }
        };
        storyComposer.setFinishCallback(onFinish);
        // This branch runs when an opening exists, is not applied to all, and the cover mask image
        // was produced. The opening is first overlaid with the cover image into a temp file. That
        // file then replaces the opening in the slot for the current speed before composing.
        // Otherwise composing starts at once.
        if (buildOpeningAnimation() != null &&
                !Boolean.parseBoolean(buildOpeningAnimation().getReserved()) &&
                !TextUtils.isEmpty(lanSongMaskPath)) {
            // Fixed temp file under the edit folder; each export overwrites it.
            String overlayPath = FFmpegUtil.getVideoEditDir() + "/tmp_round_opening_use_for_lanSong.mp4";
            openingAnimation.setSpeed(aniSpeed);
            FFmpegUtil.overlayTwoVideos(self,
                    openingAnimation.getVideoRealUrl(),
                    getCoverImagePath(), overlayPath,
                    new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {
                            showProgress();
                        }

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onFinish(File outputFile, float totalDurationS) {
                            // A fresh opening carries the overlaid file in the URL slot that
                            // matches the speed (LOW uses url2, QUICK uses url3, any other speed
                            // uses url) and is marked as not applied to all.
                            OpeningAnimation openingAnimation1 = new OpeningAnimation();
                            switch (aniSpeed) {
                                case LOW:
                                    openingAnimation1.setVideo_url2(overlayPath);
                                    break;
                                case QUICK:
                                    openingAnimation1.setVideo_url3(overlayPath);
                                    break;
                                case NORMAL:
                                default:
                                    openingAnimation1.setVideo_url(overlayPath);
                                    break;
                            }
                            openingAnimation1.setReserved("false");
                            openingAnimation1.setSpeed(aniSpeed);
                            storyComposer.setOpeningAnimation(openingAnimation1);
                            storyComposer.compose();
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int code) {
                            dismissProgress();
                            ToastUtils2.showShort("片头合成失败，请重试");
                        }
                    });
        } else {
            storyComposer.compose();
        }
        ComposeModeSettings.enableComposeMode("story");
    }

    /** 导出预览 */
    final void exportPreview() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "故事视频");
        // Reads the ten-second preview preference before exporting; exportStory may still reset
        // it.
        tenSecondPreviewMode = SpUtils.getInstance().getInt("ten_s_preview_mode", 0);
        exportStory();
    }

    /** 编辑文本快捷入口 */
    private void editRichText(ShotImageTextStyle shotImageTextStyle, Paint.Align textAlign) {
        // Applies the edited style and alignment to the selected rich text controller.
        textStickerView.editRichTextController(shotImageTextStyle, textAlign);
        textStickerView.invalidate();
    }

    /** 编辑标签 */
    private void editTagController(TagTextInfoBean tagTextInfoBean1, TagTextInfoBean tagTextInfoBean2, TagTextInfoBean tagTextInfoBean3, ShotImageTextStyle textStyle1, ShotImageTextStyle textStyle2, ShotImageTextStyle textStyle3, String viewImagPath) {
        textStickerView.editTagController(tagTextInfoBean1, tagTextInfoBean2, tagTextInfoBean3, textStyle1, textStyle2, textStyle3, viewImagPath);
        textStickerView.invalidate();
    }

    /**
     * Packs non-null controllers into an array of length numController, first from controllers1
     * and then from controllers2, stopping when it is full. Example: layers [A, null, B] and tops
     * [C] with count 3 give [A, B, C].
     */
    private TextBaseController[] mergeControllers(TextBaseController[] controllers1, TextBaseController[] controllers2, int numController) {
        TextBaseController[] textBaseControllers = new TextBaseController[numController];
        int t = 0;
        for (int i = 0; i < controllers1.length; i++) {
            if (controllers1[i] != null) {
                if (t < numController) {
                    textBaseControllers[t] = controllers1[i];
                    t++;
                } else {
                    break;
                }
            }
        }
        for (int i = 0; i < numController; i++) {
            if (controllers2[i] != null) {
                if (t < numController) {
                    textBaseControllers[t] = controllers2[i];
                    t++;
                } else {
                    break;
                }
            }
        }
        return textBaseControllers;
    }


    private void translateSubtitles() {
        // Without an AV project there are no subtitles to translate. A modal dialog, which
        // consumes the first back press, leads on to the audio-to-text dialog.
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content("添加英文字幕前需要先获取中文字幕...");
            builder.negativeText("确定");
            builder.negativeColorRes(R.color.colorBlack3);
            builder.contentColorRes(R.color.colorAccent);

            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    showSubtitleDialog();
                }
            });

            builder.canceledOnTouchOutside(false);
            builder.keyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            builder.show();
            return;
        }
        // No new translation is needed here. When English is on, an English settings dialog edits
        // spacing and size for every subtitle style and can open the timeline editor. When English
        // is off, it is enabled and the timeline editor opens.
        if (!needTranslate) {
            Log.d("EditVideoStoryActivity", "不需要百度翻译，直接打开编辑页面");
            if (ll_English.isActivated()) {
                final ShotImageTextStyle textStyle = tv_subtitle_rich.getTextStyle();
                final List<ShotImageTextStyle> shotImageTextStyleList = av.getShotImageTextStyleList();
                // Without a text style or a style list the English dialog cannot be set up, so the
                // timeline editor opens instead and English is marked on.
                if (null == textStyle || null == shotImageTextStyleList || shotImageTextStyleList.size() == 0) {
                    TxtTimeLineActivity.Builder.create()
                            .setSupportSearchLyric(false)
                            .setNeedEditEndTime(true)
                            .setSupportRichTxt(true)
                            .start(self, 3);
                    englishEnabled = true;
                    return;
                }
                // English font size defaults to 40; otherwise it comes from English word style 1.
                float fontSize = 40;
                List<ShotImageTextStyle> wordStyles = textStyle.getEnglishWordStyles();
                if (null != wordStyles && 1 < wordStyles.size() && null != wordStyles.get(1)) {
                    fontSize = wordStyles.get(1).getSize();
                }
                new EditEnglishSubtitleDlg().showWithStyle(getSupportFragmentManager(), "EditEnglishSubtitleDlg", textStyle.getLineSpaceInCnAndEn(), fontSize,
                        new EditEnglishSubtitleDlg.SubtitleListener() {
                            @Override
                            public void onDisabled() {
                                englishEnabled = false;
                                updateEnglishState();
                            }

                            @Override
                            public void onEditClicked() {
                                TxtTimeLineActivity.Builder.create()
                                        .setSupportSearchLyric(false)
                                        .setNeedEditEndTime(true)
                                        .setSupportRichTxt(true)
                                        .start(self, 3);
                            }

                            @Override
                            public void onValueChanged(int value, int type) {
                                LogUtils.e("修改字慕类型：" + type + "," + "值:" + value);
                                // A spacing change (type 0) or English change (type 1) applies to
                                // every subtitle style, and the overlay is then rebuilt.
                                for (ShotImageTextStyle shotImageTextStyle : shotImageTextStyleList) {
                                    if (type == 0) {
                                        shotImageTextStyle.setAllLineSpaceInCnAndEn(value);
                                    } else if (1 == type) {
                                        shotImageTextStyle.setEnglish(value);
                                    }
                                }
                                refreshSubtitles();
                            }

                            @Override
                            public void onDismiss() {
                                restoreSubtitlePreview();
                            }

                            @Override
                            public void onStartView() {
                                // Opening the dialog shrinks the preview for a 207 dp panel;
                                // dismissing it restores the preview.
                                showPreviewShot(207);
                            }
                        });
            } else {
                TxtTimeLineActivity.Builder.create()
                        .setSupportSearchLyric(false)
                        .setNeedEditEndTime(true)
                        .setSupportRichTxt(true)
                        .start(self, 3);
                englishEnabled = true;
                updateEnglishState();
            }
            return;
        }
        // Translation runs on an IO thread and results arrive on the main thread; the subscription
        // is kept so onDestroy can stop it.
        showProgress();
        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                List<String> list = new ArrayList<>();
                int n = subtitleTexts.size();
                // 每次最多翻译30行字幕
                if (n <= 30) {
                    // Lines go out in batches of at most 30, one line each. Example: 65 lines give
                    // m 2 and k 5, so the batches are 0-29, 30-59 and 60-64. 60 lines give k 0, so
                    // m drops to 1 and there are two full batches.
                    String query = "";
                    for (int i = 0; i < n; i++) {
                        query += formatLine(i);
                    }
                    Log.e("EditVideoStoryActivity", "query: " + query);
                    // Each batch goes to the translator with source "auto" and target "en", and
                    // its raw JSON result is kept per batch.
                    String resultJson = new BaiduTranslator().translate(query, "auto", "en");
                    list.add(resultJson);
                } else {
                    int m = n / 30;
                    int k = n % 30;
                    if (k == 0) {
                        m--;
                    }
                    for (int i = 0; i <= m; i++) {
                        String query = "";
                        if (i == m && k > 0) {
                            for (int t = 30 * m; t < n; t++) {
                                query += formatLine(t);
                            }

                            Log.e("EditVideoStoryActivity", "query: " + query);
                            String resultJson = new BaiduTranslator().translate(query, "auto", "en");
                            list.add(resultJson);
                        } else {
                            for (int j = 30 * i; j < 30 * (i + 1); j++) {
                                if (j != n) {
                                    query += formatLine(j);
                                }
                            }
                            Log.e("EditVideoStoryActivity", "query: " + query);
                            String resultJson = new BaiduTranslator().translate(query, "auto", "en");
                            list.add(resultJson);
                        }
                    }
                }
                Log.d("EditVideoStoryActivity", "resultJson: " + list.toString());
                // All batch results are joined in order. Their count must equal the number of
                // subtitle styles after index 0; otherwise the whole translation fails.
                if (list.size() > 0) {
                    List<TranslateResult.TransResultBean> trans_result = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TranslateResult translateResult = JsonUtils.fromJson(list.get(i), TranslateResult.class);
                        if (translateResult != null) {
                            if (!CollectionUtils.isEmpty(translateResult.getTrans_result())) {
                                trans_result.addAll(translateResult.getTrans_result());
                            }
                        }
                    }
                    if (trans_result.size() > 0) {
                        Log.e("EditVideoStoryActivity", "trans_result: " + trans_result);
                        if (av.getShotImageTextStyleList().size() - 1 != trans_result.size()) {
                            subscriber.onError(new Throwable("翻译失败，请检查字幕内容是否有效..."));
                            return;
                        }
                        for (int i = 0; i < av.getShotImageTextStyleList().size() - 1; i++) {
                            ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i + 1);
                            String des = trans_result.get(i) == null ? "" :
                                    trans_result.get(i).getDst();
                            // A result of "?" is the placeholder for an empty line and is not
                            // stored.
                            if (des.length() == 1 && "?".equals(des)) {
                                continue;
                            }
                            textStyle.englishTxt = des;
                            float fontSize = 40;
                            if (null == textStyle || null == textStyle.getWordStyles() || 1 >= textStyle.getWordStyles().size() || null == textStyle.getWordStyles().get(1)) {
                            } else {
                                fontSize = textStyle.getWordStyles().get(1).getSize();
                            }
                            // English size is three quarters of word style 1's size, so the
                            // default 40 gives 30; sizes below 15 are kept unchanged.
                            fontSize = fontSize < 15 ? fontSize : (fontSize / 4 * 3);
                            splitWordStyles((int) (fontSize), textStyle);
                        }
                        subscriber.onNext("成功");
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Throwable("翻译失败，请更换网络后再尝试翻译.."));
                    }
                } else {
                    subscriber.onError(new Throwable("请更换网络后再尝试翻译.."));
                }
            }

            private String formatLine(int index) {
                // Turns one subtitle into one query line. Empty or blank text becomes "?", inner
                // line breaks are removed, and a newline is appended so each subtitle yields one
                // result.
                String text = subtitleTexts.get(index);
                if (TextUtils.isEmpty(text)) {
                    text = "?";
                }
                String temp = text.replace("\n", "");
                if (0 == temp.trim().length()) {
                    temp = "?";
                }
                temp += "\n";
                return temp;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // On success, needTranslate is cleared, English is turned on, and the
                        // timeline editor opens with the current lists.
                        dismissProgress();
                        needTranslate = false;
                        englishEnabled = true;
                        updateEnglishState();
                        openTimeLineEditor(subtitlePath, subtitleTexts, subtitleStarts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        // Errors show their message as a toast and leave the English state
                        // unchanged.
                        ToastUtils2.showShort(e.getMessage() + "");
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /** 为中文与英文字幕逐字生成样式 */
    private void splitWordStyles(int size, ShotImageTextStyle imageTextStyle) {
        // Adds per-character styles. Description styles are created only when none exist, one
        // clone per character. English styles are always rebuilt, one per character of englishTxt,
        // at the given size.
        List<ShotImageTextStyle> words = imageTextStyle.getWordStyles();
        String photoDesc = imageTextStyle.getPhotoDesc();
        if (!TextUtils.isEmpty(photoDesc) && (words == null || words.size() == 0)) {
            List<ShotImageTextStyle> wordStyles = new ArrayList<>();
            for (int i = 0; i < photoDesc.length(); i++) {
                ShotImageTextStyle style = new ShotImageTextStyle();
                style.cloneValue(imageTextStyle);
                wordStyles.add(style);
            }
            imageTextStyle.setWordStyles(wordStyles);
        }
        if (!TextUtils.isEmpty(imageTextStyle.englishTxt)) {
            List<ShotImageTextStyle> wordStyles = new ArrayList<>();
            for (int i = 0; i < imageTextStyle.englishTxt.length(); i++) {
                ShotImageTextStyle style = new ShotImageTextStyle();
                style.cloneValue(imageTextStyle);
                style.setSize(size);
                wordStyles.add(style);
            }
            imageTextStyle.setEnglishWordStyles(wordStyles);
        }
    }

    private ArrayList<AudioClipInfo> buildAudioLayers() {
        // Music volume 0.8 becomes 80, and the recording's volume is doubled, so 0.5 becomes 100.
        // With neither source the method returns null, not an empty list.
        ArrayList<AudioClipInfo> audioLayers = new ArrayList<>();
        if (bgMusic != null) {
            AudioClipInfo audioLayer = new AudioClipInfo(bgMusic.getCut_music(),
                    (int) (musicVolume * 100));
            audioLayers.add(audioLayer);
        }
        if (recorder != null && !TextUtils.isEmpty(recorder.getRecorderPath())) {
            AudioClipInfo audioLayer1 = new AudioClipInfo(recorder.getRecorderPath(),
                    (int) (recorder.getRecorderVolume() * 2 * 100));
            audioLayers.add(audioLayer1);
        }
        if (audioLayers.size() == 0) {
            return null;
        }
        return audioLayers;
    }

    // 背景图的信息
    final LayoutInfo getBgLayoutInfo() {
        // The source is ivBg's displayed rect. The destination spans the 1080-wide canvas down to
        // ivBg's bottom; a bottom of 1496 at scale 0.7796 gives 1918. Code 3 exports as radius 25,
        // NORMAL forces radius 0, and a null bgEnum is derived from bgBlur. Without a background
        // video, a picture layout is used, falling back to the default cover.
        ViewBoundsHelper viewBoundsHelper = new ViewBoundsHelper();
        Rect src = viewBoundsHelper.getDisplayRect(ivBg);
        int bottom = (int) ((ivBg.getTop() + ivBg.getHeight()) / screenScale);
        Rect dst = new Rect(0, 0, 1080, bottom);
        if (bgVideoPath != null) {
            VideoLayoutInfo videoLayoutInfo = new VideoLayoutInfo(bgVideoPath, src, dst);
            videoLayoutInfo.setAudioVolume(0);
            videoLayoutInfo.setBlur(bgBlur);
            videoLayoutInfo.setBlurRadius(blurRadius == 3 ? 25 : blurRadius);
            videoLayoutInfo.setMultiScreen(multiScreen);
            if (bgEnum == null) {
                bgEnum = bgBlur ? LayoutInfo.BackgroundEnum.BLURRY : LayoutInfo.BackgroundEnum.NORMAL;
            }
            videoLayoutInfo.setBgEnum(bgEnum);
            if (bgEnum == LayoutInfo.BackgroundEnum.NORMAL) {
                videoLayoutInfo.setBlurRadius(0);
            }
            return videoLayoutInfo;
        } else {
            if (TextUtils.isEmpty(bgImagePath)) {
                bgImagePath = BitmapUtils.getDefaultCoverPath();
            }
            return new PicLayoutInfo(bgImagePath, src, dst);
        }
    }

    final LayoutInfo buildBg2LayoutInfo() {
        // Converts ivBg2's bounds to canvas units and trims one unit when the width or height is
        // odd. Example: top 959 and bottom 1918 give height 959, so bottom becomes 1917.
        ViewBoundsHelper viewBoundsHelper = new ViewBoundsHelper();
        Rect src = viewBoundsHelper.getDisplayRect(ivBg2);
        int lt = (int) (ivBg2.getLeft() / screenScale);
        int rb = (int) (ivBg2.getRight() / screenScale);
        int tt = (int) (ivBg2.getTop() / screenScale);
        int tb = (int) ((ivBg2.getTop() + ivBg2.getHeight()) / screenScale);
        tb = NumberFormatter.isOdd(tb - tt) ? tb - 1 : tb;
        rb = NumberFormatter.isOdd(rb - lt) ? rb - 1 : rb;
        Rect dst = new Rect(lt, tt, rb, tb);
        if (bgVideoPath != null) {
            VideoLayoutInfo videoLayoutInfo2 = new VideoLayoutInfo(bgVideoPath, src, dst);
            videoLayoutInfo2.setAudioVolume(0);
            videoLayoutInfo2.setBlur(bgBlur);
            videoLayoutInfo2.setBlurRadius(blurRadius == 3 ? 25 : blurRadius);
            videoLayoutInfo2.setMultiScreen(multiScreen);
            videoLayoutInfo2.setBgEnum(bgEnum);
            if (bgEnum == LayoutInfo.BackgroundEnum.NORMAL) {
                videoLayoutInfo2.setBlurRadius(0);
            }
            return videoLayoutInfo2;
        } else {
            if (TextUtils.isEmpty(bgImagePath)) {
                bgImagePath = BitmapUtils.getDefaultCoverPath();
            }
            return new PicLayoutInfo(bgImagePath, src, dst);
        }
    }


    private void buildFilteredBackgrounds(final boolean refreshBackground) {
        // Runs five filters over a frame of videoPath and collects each output frame into
        // filteredBitmaps. waitForFinish blocks the calling thread until the run ends, and with
        // refreshBackground the results are applied at once. If the frame is missing, the list
        // stays empty.
        filteredBitmaps.clear();
        final Bitmap bitmap = BitmapUtils.loadEditBitmap(self, videoPath);
        if (bitmap == null) {
            return;
        }
        ArrayList filters = new ArrayList<>();
        com.lansosdk.LanSongFilter.j blurFilter1 = new com.lansosdk.LanSongFilter.j();
        blurFilter1.g(0.5f);  //模糊半径0.5
        filters.add(blurFilter1);
        com.lansosdk.LanSongFilter.j blurFilter2 = new com.lansosdk.LanSongFilter.j();
        blurFilter2.g(1.0f);  //模糊半径1.0
        filters.add(blurFilter2);
        com.lansosdk.LanSongFilter.j blurFilter3 = new com.lansosdk.LanSongFilter.j();
        blurFilter3.g(1.5f);  //模糊半径1.5
        filters.add(blurFilter3);
        com.lansosdk.LanSongFilter.j blurFilter4 = new com.lansosdk.LanSongFilter.j();
        blurFilter4.g(2.0f); //模糊半径2.0
        filters.add(blurFilter4);
        h0 grayFilter = new l0();//黑白
        grayFilter.setFilterName("黑白");
        filters.add(grayFilter);

        BitmapGetFilters glGetFilters = new BitmapGetFilters(BaseApplication.getAppContext(), bitmap, filters);
        glGetFilters.setDrawpadOutFrameListener(new onGetFiltersOutFrameListener() {
            @Override
            public void onOutFrame(BitmapGetFilters g, Object frame) {
                Bitmap filtered = (Bitmap) frame;
                // Frames are appended in the order the listener receives them; the index use in
                // applyBlurBackground relies on that order matching the filter list.
                filteredBitmaps.add(filtered);
            }
        });

        glGetFilters.start();
        glGetFilters.waitForFinish();
        if (refreshBackground) {
            applyBlurBackground();
        }
    }

    final VideoLayoutInfo buildCoverLayoutInfo() {
        // The cover destination is in canvas units with even width and height, as in
        // buildBg2LayoutInfo. The trim range sets start, end and duration: 2000 to 14500 ms gives
        // 2 s, 14.5 s and 12.5 s.
        Rect src = ivCover.getSrcRect();
        int lt = (int) (ivCover.getLeft() / screenScale);
        int rb = (int) (ivCover.getRight() / screenScale);
        int tt = (int) (ivCover.getTop() / screenScale);
        int tb = (int) ((ivCover.getTop() + ivCover.getHeight()) / screenScale);
        tb = NumberFormatter.isOdd(tb - tt) ? tb - 1 : tb;
        rb = NumberFormatter.isOdd(rb - lt) ? rb - 1 : rb;
        Rect dst = new Rect(lt, tt, rb, tb);
        // Uses the full source file in videoPath; the start and end times limit what plays.
        VideoLayoutInfo videoLayoutInfo = new VideoLayoutInfo(this.videoPath, src, dst);
        float startS = videoCutInfo.getStartMs() / 1000.0f;
        float endS = videoCutInfo.getEndMs() / 1000.0f;
        videoLayoutInfo.setStartS(startS);
        videoLayoutInfo.setEndS(endS);
        videoLayoutInfo.setDurationS(endS - startS);
        // Original-sound volume as a 0 to 100 integer; hasAudio comes from probing the file.
        videoLayoutInfo.setAudioVolume((int) (orgVolume * 100));
        videoLayoutInfo.setHasAudio(FFmpegUtil.probeMetadata(videoPath).hasAudio());
        videoLayoutInfo.setCanMove(ivCover.isCanMove());
        // Gravity is saved so that restoreDraft can put the cover back with the same alignment.
        videoLayoutInfo.setGravity(((LinearLayout.LayoutParams) ivCover.getLayoutParams()).gravity);
        return videoLayoutInfo;
    }


    private String getCoverImagePath() {
        return ivCover.getView2Img(DragPhotoView.Type.Ffmpeg_with_opening_animation);
    }

    private ArrayList<TextControllerInfo> collectTextControllerInfos() {
        // Returns null when there are no controllers, or when the only controller is the untouched
        // default title.
        textStickerView.clearAllFocus();
        if (textStickerView.getCurSize() == 0) {
            return null;
        }
        ArrayList<TextControllerInfo> textControllerInfos = textStickerView.getTextControllerInfos();
        if (textStickerView.getCurSize() == 1 && "点击修改标题".equals(textControllerInfos.get(0).getText())) {
            return null;
        }
        return textControllerInfos;
    }

    private OpeningAnimation openingAnimation;
    private boolean openingApplyToAll;

    final OpeningAnimation buildOpeningAnimation() {
        // Writes the apply-to-all flag and the current speed into the opening before returning it,
        // so drafts and export carry both.
        if (openingAnimation != null) {
            openingAnimation.setReserved(String.valueOf(openingApplyToAll));
            openingAnimation.setSpeed(aniSpeed);
            return openingAnimation;
        }
        return null;
    }

    private void openTimeLineEditor(String audioPath, ArrayList<String> subtitleTexts, ArrayList<Float> subtitleStarts) {
        // Stores the lists passed in, then opens the timeline editor with request code 3.
        this.subtitlePath = audioPath;
        this.subtitleTexts = subtitleTexts;
        this.subtitleStarts = subtitleStarts;
        TxtTimeLineActivity.Builder.create()
                .setSupportSearchLyric(false)
                .setNeedEditEndTime(true)
                .setSupportRichTxt(true)
                .start(self, 3);
    }

    private void loadVideo(String videoPath) {
        // For clips of 61 s or more, the user info is fetched, and the duration dialog appears
        // when userLevel is below 11. The cover frame is taken at the trim start, and views are
        // laid out as in updatePreviewLayout but with the cover centred horizontally. The default
        // cover becomes the background, and the filter results are then built.
        this.videoPath = videoPath;
        this.videoDurationS = FFmpegUtil.getDurationSeconds(videoPath);
        if (this.videoDurationS >= 61) {
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult result) {
                    super.onResult(result);
                    if (result.info.userLevel < 11) {
                        showVideoDurationDialog((int) videoDurationS, "BLACK_VIP_DLG_FIRST_STORY_VIDEO");
                    }
                }
            });
        }
        Bitmap bitmap = BitmapUtils.loadEditBitmapScaled(this.videoPath, videoCutInfo.getStartMs() / 1000.0f);
        LogUtils.e("初始化时，顶层视频是否存在" + FileUtils2.isFileExists(this.videoPath));
        ivCover.setBitmapSrc(bitmap);
        ViewGroup.LayoutParams lp = flPreview.getLayoutParams();
        lp.width = previewWidth;
        lp.height = previewHeight;
        flPreview.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = ivBg.getLayoutParams();
        lp2.width = previewWidth;
        lp2.height = previewHeight;
        ivBg.setLayoutParams(lp2);
        tv_subtitle_rich.refreshAll();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tv_subtitle_rich.getLayoutParams();
        p.topMargin = (int) (previewHeight * 0.8f);
        tv_subtitle_rich.setLayoutParams(p);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        lp3.width = previewWidth;
        switch (ratioType) {
            case 1:
                lp3.height = (int) (previewWidth / 3.5f);
                break;
            case 2:
                lp3.height = (int) (previewWidth / 2f);
                break;
            case 6:
                lp3.height = (int) (previewWidth / 1.8f);
                break;
            case 8:
                lp3.height = (int) (previewWidth / 3f);
                break;
            case 16:
                lp3.height = (int) (previewWidth * 3 / 4f);
                break;
            default:
                lp3.height = (int) (previewHeight * 2 / 5f);
        }
        lp3.topMargin = (int) ((previewHeight - lp3.height) * 0.5f);
        lp3.leftMargin = 0;
        lp3.gravity = Gravity.CENTER_HORIZONTAL;
        ivCover.setLayoutParams(lp3);

        String defaultCover = BitmapUtils.getDefaultCoverPath();
        this.bgImagePath = defaultCover;
        ivBg.setImageBitmap(ImageUtils.getBitmap(defaultCover));
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBg2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setupStickerListeners();
        buildFilteredBackgrounds(false);
    }

    /**
     * 将当前编辑状态保存为内存中的草稿
     */
    public void saveDraft() {
        // Builds the same state that export uses into a VideoStoryDraft kept in memory, and writes
        // the cover image into a new draft folder. It stops early with a toast when storage is
        // low.
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            return;
        }
        showProgressCancelable(false);

        // Each snapshot gets a new draft id and folder, and the flPreview image is saved there as
        // coverImage.png.
        String draftId = DraftUtils.INSTANCE.getNewDraftId();
        final String draftDir = DirectoryManager.getInstance().getDraftDir(draftId);
        textStickerView.clearAllFocus();
        String coverPath = draftDir + "/coverImage.png";
        ViewImageSaver viewImageSaver = new ViewImageSaver(coverPath);
        viewImageSaver.saveViewAsImage(flPreview);
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.setMarginTop((float) tv_subtitle_rich.getTop() / previewHeight);
        if (!TextUtils.isEmpty(subtitleStyle.txtBgPath)) {
            subtitleStyle.setMarginTop(subtitleStyle.getMarginTop() + subtitleStyle.txtBgPaddingTopBpttom);
        }
        subtitleStyle.baseLineType = 1;
        subtitleStyle.txtBgPaddingLeft = 0.05f;
        subtitleStyle.txtBgPaddingRight = 0.05f;
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);

        // Both matrices are flattened to nine floats for the draft; restoreDraft rebuilds them
        // with setValues.
        Matrix topMatrix = new Matrix();
        ivCover.getPhotoView().getAttacher().getSuppMatrix(topMatrix);
        float[] topMatrixValues = new float[9];
        topMatrix.getValues(topMatrixValues);

        Matrix bgMatrix = new Matrix();
        ivBg.getAttacher().getSuppMatrix(bgMatrix);
        float[] bgMatrixValues = new float[9];
        bgMatrix.getValues(bgMatrixValues);

        AV av = AVFileEditor.getInstance().getAv();
        // The snapshot bundles the AV, the background layouts, the cover, roundness, matrices,
        // opening, controllers, audio, subtitle visibility, ratio and mask state.
        VideoStoryDraft draft = new VideoStoryDraft(draftDir, av,
                bgMatrixValues, getBgLayoutInfo(), multiScreen ? buildBg2LayoutInfo() : null, buildCoverLayoutInfo(), ivCover.getRoundProgress(), topMatrixValues,
                buildOpeningAnimation(), textStickerView.getTextControllerInfos(),
                bgMusic, recorder, orgVolume, musicVolume, subtitleVisible, ratioType, maskShapeId, maskAlpha, maskShapePath);

        this.draft = draft;
        dismissProgress();
    }

    /** 保存草稿 */
    public void exportDraft(final boolean exitAfterSave) {
        // Saves to storage. It repeats the subtitle position step from export, then runs
        // SaveDraftTask on a new thread with the draft folder, the cover path and exitAfterSave.
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            return;
        }
        showProgressCancelable(false);

        draftId = DraftUtils.INSTANCE.getNewDraftId();
        final String draftDir = DirectoryManager.getInstance().getDraftDir(draftId);
        textStickerView.clearAllFocus();
        String coverPath = draftDir + "/coverImage.png";
        ViewImageSaver viewImageSaver = new ViewImageSaver(coverPath);
        viewImageSaver.saveViewAsImage(flPreview);
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.setMarginTop((float) tv_subtitle_rich.getTop() / previewHeight);
        if (!TextUtils.isEmpty(subtitleStyle.txtBgPath)) {
            subtitleStyle.setMarginTop(subtitleStyle.getMarginTop() + subtitleStyle.txtBgPaddingTopBpttom);
        }
        subtitleStyle.baseLineType = 1;
        subtitleStyle.txtBgPaddingLeft = 0.05f;
        subtitleStyle.txtBgPaddingRight = 0.05f;
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        // The thread receives this activity; exitAfterSave here is the parameter, not the field.
        new Thread(new SaveDraftTask(this, draftDir, coverPath, exitAfterSave)).start();
    }

    @Override
    public void onBackPressed() {
        // 弹确认对话框
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onSaveDraft() {
                // Saving from the exit dialog sets the exitAfterSave field before the draft is
                // written.
                exitAfterSave = true;
                exportDraft(false);
            }

            @Override
            public void onExit() {
                // Discarding posts ActionEvent 544 before finishing.
                EventBus.getDefault().post(new ActionEvent(544));
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops a running translation, then releases the composer, the custom views and the
        // bitmaps of both background views.
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (storyComposer != null) {
            storyComposer.release();
        }
        if (iv_preview_img != null) {
            iv_preview_img.release();
        }
        if (ivCover != null) {
            ivCover.release();
        }
        if (tv_subtitle_rich != null) {
            tv_subtitle_rich.release();
        }
        if (textStickerView != null) {
            textStickerView.release();
        }
        BitmapUtils.resetImageView(ivBg);
        BitmapUtils.resetImageView(ivBg2);
    }

    /**
     * btn_next checks the top video file and a recent-compose limit, saves the matrices and asks
     * for clarity; the answer returns as event 309. Most other buttons open dialogs.
     */
    @OnClick({R.id.btn_next, R.id.tv_decorative_stickers, R.id.ll_subtitles_effect, R.id.tv_set_music, R.id.tv_menu_enter_ani, R.id.tv_goto_recorder, R.id.tv_mask,
            R.id.tv_add_txt_tag, R.id.ll_edit_subtitle, R.id.ll_English, R.id.ll_sel_local_pic, R.id.ll_opening_animation, R.id.ll_set_radius, R.id.ll_sel_theme_tem, R.id.iv_close})
    public void onViewClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Export needs the top video on disk; if the file is gone, a dialog explains and
                // nothing else happens.
                if (!FileUtils2.isFileExists(videoPath)) {
                    LogUtils.e("故事视频合成前，顶部视频文件丢失");
                    new MaterialDialog.Builder(this).content("视频文件损坏，请尝试先将视频到“热门工具->视频格式转化”进行转码后再重新制作故事视频，如若不行，请到“时光->设置->上传日志”进行反馈， 我们技术会尽快解决您的问题，感谢配合！").positiveText("确定").show();
                    return;
                }
                // Refuses a new compose shortly after a previous one, with a toast.
                if (StoryPublishActivity.isComposeRecently()) {
                    ToastUtils2.showShort("请10s后稍后重试");
                    return;
                }
                saveMatrices();
                showVideoClarityDialog();
                break;
            case R.id.tv_menu_enter_ani:
                // The entrance animation needs a selected controller; that controller's current
                // AnimateParam seeds the dialog.
                if (textStickerView.getCurrentTextController() == null) {
                    ToastUtils2.showShort("请先选中一个素材");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Title_Animation");
                    AnimateParam param = textStickerView.getCurrentTextController().getAnimateParam();
                    SelectEnterAniDlg selectEnterAniDlg = new SelectEnterAniDlg();
                    selectEnterAniDlg.setMode(1);
                    selectEnterAniDlg.showDialog(getSupportFragmentManager(), param, false, true);
                }
                break;
            case R.id.tv_decorative_stickers: {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Sticker");
                DecorateTagSelectDlg dialog = new DecorateTagSelectDlg();
                dialog.show(getSupportFragmentManager(), "SelectDecorateTagDlg");
                break;
            }
            case R.id.iv_close:
                new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSaveDraft() {
                        exitAfterSave = true;
                        exportDraft(false);
                    }

                    @Override
                    public void onExit() {
                        EventBus.getDefault().post(new ActionEvent(544));
                        finish();
                    }
                });
                break;
            case R.id.ll_English:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_English_Subtitle");
                translateSubtitles();
                break;
            case R.id.ll_edit_subtitle: {
                // After a new recording or music track, the audio-to-text dialog is shown again.
                // Otherwise an existing AV project opens the timeline editor, and no project opens
                // the dialog.
                if (subtitleEdited) {
                    showSubtitleDialog();
                    return;
                }
                final AV av = AVFileEditor.getInstance().getAv();
                if (av == null) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Add_Ubtitles");
                    showSubtitleDialog();
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Editing_Ubtitles");
                    TxtTimeLineActivity.Builder.create()
                            .setNeedEditEndTime(true)
                            .setNeedEditEndTime(true)
                            .setSupportRichTxt(true)
                            .start(self, 3);
                }
                break;
            }
            case R.id.ll_opening_animation: {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Start");
                SelectOpeningAnimationDlg selectOpeningAnimationDlg = new SelectOpeningAnimationDlg();
                // The current opening id is passed as a number, with 0 for no opening or an empty
                // id.
                selectOpeningAnimationDlg.showWithOptions(getSupportFragmentManager(), "SelectOpeningAnimationDlg", (this.openingAnimation == null) ? 0 : Integer.parseInt(TextUtils.isEmpty(this.openingAnimation.getId()) ? "0" : this.openingAnimation.getId()), openingApplyToAll, aniSpeed);
                break;
            }

            case R.id.ll_sel_local_pic:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Background");
                // bgDialog is remembered so that later background choices can dismiss it.
                bgDialog = new SelectVideoStoryBgDlg();
                bgDialog.showWithOptions(getSupportFragmentManager(), "SelectVideoStoryBgDlg", curVideoDurationS, bgType, bgSelected);
                bgSelected = true;
                break;
            case R.id.ll_sel_theme_tem: {
                // The theme dialog previews themes on the cover frame taken at the trim start.
                Bitmap bg_bitmap = BitmapUtils.loadEditBitmapScaled(videoPath, videoCutInfo.getStartMs() / 1000.0f);
                new SelectStoryThemeDlg().showWithBitmap(getSupportFragmentManager(), "SelectStoryThemeDlg", bg_bitmap);
                break;
            }
            case R.id.ll_set_radius:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Fillet");
                new SelectSetRadiusFragment().setupAndShow(getSupportFragmentManager(), "SelectSetRadiusFragment", ivCover.getRoundProgress());
                break;
            case R.id.ll_subtitles_effect:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Subtitle_Effect");
                // The last chosen subtitle style index is preselected.
                new SelectSubtitleStyleAniDlg().showDialog(getSupportFragmentManager(), "SelectSubtitleStyleAniDlg", subtitleStyleTagIndex);
                break;
            case R.id.tv_add_txt_tag: {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Text_Label");
                if (tagPopup != null && tagPopup.isShowing()) {
                    tagPopup.dismiss();
                    UserSession.setShowTxtTagPopWin(false);
                }
                NewSelectTagStickerDlg dialog2 = new NewSelectTagStickerDlg();
                dialog2.setMode(1);
                dialog2.show(getSupportFragmentManager(), "NewSelectTagStickerDlg");
                break;
            }
            case R.id.tv_set_music:
                // 设置音乐或录制文字
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Music");
                openMusicSelector();
                break;
            case R.id.tv_mask:
                new SelectTopVideoMaskShapeDlg().showDialog(getSupportFragmentManager(), "SelectMaskShapeDlg", ivCover.getMaskAlpha(), maskShapeId);
                break;
            case R.id.tv_goto_recorder:
                // Repeated taps are ignored through isDoubleClick.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Record");
                startRecorder();
                break;
            default:
                break;
        }
    }

    public void loadDraftFromPrefsIfNeeded() {
    }

    /**
     * Main-thread handler keyed by event code. Each case replaces the matching shared field and
     * redraws what depends on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 338:
                // Volumes arrive as fractions; the recorder volume is applied only when a
                // recording exists.
                orgVolume = event.getData().getFloat("OrgVolume1");
                musicVolume = event.getData().getFloat("musicVolume");
                if (recorder != null) {
                    recorder.setRecorderVolume(event.getData().getFloat("recorderVolume"));
                }
                break;
            case 360: {
                // Still-picture background: treatment becomes plain, the video path is dropped,
                // the layout goes back to a single view, and bgDialog closes.
                bgBlur = false;
                bgEnum = LayoutInfo.BackgroundEnum.NORMAL;
                bgImagePath = event.getData().getString("path");
                bgVideoPath = null;
                Bitmap bitmap = BitmapFactory.decodeFile(bgImagePath);
                ivBg.setImageBitmap(bitmap);
                setBackgroundHeight(false);
                bgType = 1;
                bgDialog.dismissAllowingStateLoss();
                break;
            }
            case 310:
                bgVideoPath = event.getData().getString("path");
                replaceBackgroundVideo(bgVideoPath);
                break;
            case 357:
                refreshSubtitles();
                break;
            case 372: {
                // Solid colour: a 540x960 bitmap filled with the colour is cached so export has a
                // file, and bgType becomes 3.
                String color = event.getData().getString("color");
                bgBlur = false;
                bgEnum = LayoutInfo.BackgroundEnum.NORMAL;
                Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.RGB_565);
                new Canvas(bitmap).drawColor(Color.parseColor(color));
                bgVideoPath = null;
                bgImagePath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                ivBg.setImageBitmap(bitmap);
                setBackgroundHeight(false);
                bgType = 3;
                break;
            }
            case 516: {
                // A decoration is added centred on the preview at its natural scale, as a GIF
                // controller or a crop picture controller.
                String decoratePath = event.getData().getString("localDecoratePath");
                if (BitmapUtils.isGifType(decoratePath)) {
                    GifController gifController = new GifController(self, decoratePath);
                    gifController.initScale(flPreview.getWidth(), flPreview.getHeight());
                    gifController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addTextController(gifController);
                } else {
                    CropPicVideoController cropPicVideoController = new CropPicVideoController(self, decoratePath);
                    cropPicVideoController.initScale(flPreview.getWidth(), flPreview.getHeight());
                    cropPicVideoController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addTextController(cropPicVideoController);
                }
                break;
            }
            case 359: {
                // Same as 516, but the path comes from content_url1 and still images use a photo
                // controller.
                BookDecorate bookDecorate = (BookDecorate) event.getData().getSerializable("localBookDecorate");
                String decoratePath = bookDecorate.getContent_url1();
                if (BitmapUtils.isGifType(decoratePath)) {
                    GifController gifController = new GifController(self, decoratePath);
                    gifController.initScale(flPreview.getWidth(), flPreview.getHeight());
                    gifController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addTextController(gifController);
                } else {
                    PhotoController photoController = new PhotoController(self, decoratePath);
                    photoController.initScale(flPreview.getWidth(), flPreview.getHeight());
                    photoController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addTextController(photoController);
                }
                break;
            }
            case 341: {
                // An empty id keeps the previous shape id.
                String id = event.getData().getString("music_effect_mask_shape_id");
                if (!TextUtils.isEmpty(id)) {
                    maskShapeId = Integer.parseInt(id);
                }
                LogUtils.e("mask_shape_id: " + maskShapeId);
                break;
            }
            case 340:
                // Also reached from applyThemeBackground for theme masks.
                maskShapePath = event.getData().getString("music_effect_mask_shape_path");
                applyMaskBitmap();
                break;
            case 342:
                maskAlpha = event.getData().getFloat("music_effect_mask_alpha");
                LogUtils.d("music_effect_mask_alpha: " + maskAlpha);
                applyMaskAlpha();
                break;
            case 592: {
                KtvThemeItem ktvThemeItem = (KtvThemeItem) event.getData().get("ktvItem");
                break;
            }
            case 528: {
                // 0, 1 and 2 map to NORMAL, LOW and QUICK; other values keep the current speed.
                int progress = event.getData().getInt("aniSpeed");
                switch (progress) {
                    case 0:
                        aniSpeed = OpeningAnimation.AniSpeed.NORMAL;
                        break;
                    case 1:
                        aniSpeed = OpeningAnimation.AniSpeed.LOW;
                        break;
                    case 2:
                        aniSpeed = OpeningAnimation.AniSpeed.QUICK;
                        break;
                    default:
                        break;
                }
                break;
            }
            case 390: {
                // Setting the round progress drops the mask shape selection.
                int roundProgress = event.getData().getInt("progress");
                ivCover.setRoundProgress(roundProgress);
                maskShapeId = -1;
                maskShapePath = null;
                break;
            }
            case 374: {
                Rect cropRect = event.getData().getParcelable("cropRect");
                textStickerView.editCropPicController(cropRect);
                textStickerView.invalidate();
                break;
            }
            case 373:
                // The filter results are reused when all five exist; otherwise they are rebuilt
                // and then applied. From here on, the background source is the top video itself.
                blurRadius = event.getData().getInt("blurValue");
                if (filteredBitmaps == null || filteredBitmaps.size() == 5) {
                    applyBlurBackground();
                } else {
                    buildFilteredBackgrounds(true);
                }
                bgImagePath = null;
                bgVideoPath = videoPath;
                bgType = 2;
                break;
            case 309:
                // Clarity answer: stores the export size. autoSaveDraft 1 then saves a draft with
                // exitAfterSave true, and any other value exports a preview.
                exportSize = event.getData().getInt("size");
                autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
                if (autoSaveDraft == 1) {
                    exportDraft(true);
                } else {
                    exportPreview();
                }
                break;
            case 327:
                // Choosing music marks the subtitles for another audio-to-text pass.
                bgMusic = (ShortMusic) event.getData().getSerializable("music");
                if (!(bgMusic == null)) {
                    subtitleEdited = true;
                }
                break;
            case 321:
                if (event.getData() == null) {
                    break;
                }
                // isClear strips the subtitle background and the per-line styles. Otherwise the
                // chosen style is applied to every subtitle from index 1, with empty numeric
                // fields read as 0. A missing AV ends the handler before refreshSubtitles runs.
                subtitleStyleTagIndex = event.getData().getInt("subtitleStyleTagIndex", 0);

                if (event.getData().getBoolean("isClear")) {
                    // Style 0 is left untouched in both branches; only subtitles from index 1
                    // change, matching refreshSubtitles.
                    AV av = AVFileEditor.getInstance().getAv();
                    if (av == null) {
                        return;
                    }
                    ShotTxtAppStyle appStyle = AVFileEditor.getInstance().getSubtitleStyle();
                    appStyle.txtBgPath = "";
                    AVFileEditor.getInstance().setSubtitleStyle(appStyle);
                    for (int j = 1; j < av.getShotImages().size(); j++) {
                        av.getShotImages().get(j).putExtra("font_border_color", "");
                        ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(j);
                        textStyle.setSubtitlesStyleInfo(null);
                        textStyle.resetAll();
                    }

                } else {
                    NewSubtitleStyle subtitleStyle = (NewSubtitleStyle) event.getData().getSerializable("subtitleStyle");
                    String bgPath = event.getData().getString("bgPath");
                    AV av = AVFileEditor.getInstance().getAv();
                    if (av == null) {
                        return;
                    }
                    ShotTxtAppStyle appStyle = AVFileEditor.getInstance().getSubtitleStyle();
                    appStyle.txtBgPath = bgPath;
                    AVFileEditor.getInstance().setSubtitleStyle(appStyle);
                    for (int j = 1; j < av.getShotImages().size(); j++) {
                        av.getShotImages().get(j).putExtra("font_border_color", subtitleStyle.getStrokeColor());
                        ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(j);
                        textStyle.setTypeFaceUrl(subtitleStyle.font_file_url);
                        textStyle.setAll(subtitleStyle.getTextColor(), subtitleStyle.getStrokeColor(), subtitleStyle.stroke_width,
                                subtitleStyle.font_file_name, subtitleStyle.font_file_path,
                                subtitleStyle.projection_type, subtitleStyle.getProjectionColor(), subtitleStyle.getProjectionOpacity(),
                                subtitleStyle.getShadowDx(), subtitleStyle.getShadowDy(), subtitleStyle.getShadowRadius(),
                                subtitleStyle.comp_bg_img, subtitleStyle.bg_img, ObjectUtils.isNotEmpty(subtitleStyle.type) ? Integer.parseInt(subtitleStyle.type) : 0,
                                ObjectUtils.isNotEmpty(subtitleStyle.pull_type) ? Integer.parseInt(subtitleStyle.pull_type) : 0,
                                ObjectUtils.isNotEmpty(subtitleStyle.pullup_offset_x1) ? Float.parseFloat(subtitleStyle.pullup_offset_x1) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.pullup_offset_y1) ? Float.parseFloat(subtitleStyle.pullup_offset_y1) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.pullup_offset_x2) ? Float.parseFloat(subtitleStyle.pullup_offset_x2) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.pullup_offset_y2) ? Float.parseFloat(subtitleStyle.pullup_offset_y2) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.text_offset_x) ? Float.parseFloat(subtitleStyle.text_offset_x) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.text_offset_y) ? Float.parseFloat(subtitleStyle.text_offset_y) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.text_offset_br_x) ? Float.parseFloat(subtitleStyle.text_offset_br_x) : 0.0f,
                                ObjectUtils.isNotEmpty(subtitleStyle.text_offset_br_y) ? Float.parseFloat(subtitleStyle.text_offset_br_y) : 0.0f
                        );
                    }
                }
                refreshSubtitles();
                break;
            case 391:
                // Forces the next English request to translate again.
                needTranslate = true;
                break;
            case 358:
                // A DemoBean applies that theme; the string "original" restores the pre-theme
                // snapshot.
                if (event.getData().getSerializable("localStoryTheme") == null) {
                    break;
                }

                if (event.getData().getSerializable("localStoryTheme") instanceof DemoBean) {
                    DemoBean storyTheme = (DemoBean) event.getData().getSerializable("localStoryTheme");
                    applyStoryTheme(storyTheme);
                } else {
                    if ("original".equals(event.getData().getString("localStoryTheme"))) {
                        restoreOriginalTheme();
                    }

                }
                break;
            case 514:
                // The opening choice and its apply-to-all flag are only stored here;
                // buildOpeningAnimation combines them at export or save.
                openingAnimation = (OpeningAnimation) event.getData().getSerializable("localOpeningAnimation");
                break;
            case 513:
                openingApplyToAll = event.getData().getBoolean("openingApplyToAll");
                break;
            case 370: {
                ShotImageTextStyle richTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                // Style align "1", "2" and "3" become centre, left and right. Empty means left,
                // and unknown codes keep the previous alignment. When not editing, a text with an
                // empty description is not added.
                alignType = richTextStyle.getAlign();
                if (TextUtils.isEmpty(alignType)) {
                    textAlign = Paint.Align.LEFT;
                } else {
                    switch (alignType) {
                        case "1":
                            textAlign = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlign = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlign = Paint.Align.RIGHT;
                            break;
                    }
                }
                if (isEditingText) {
                    editRichText(richTextStyle, textAlign);
                } else {
                    if (!TextUtils.isEmpty(richTextStyle.getPhotoDesc())) {
                        TextControllerInfo textControllerInfo = new TextControllerInfo(5);
                        textControllerInfo.setText(richTextStyle.getPhotoDesc());
                        textControllerInfo.setScreenSize(9);
                        textControllerInfo.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(EditVideoStoryActivity.this));
                        textControllerInfo.setLayoutX(flPreview.getWidth() / 2);
                        textControllerInfo.setLayoutY(flPreview.getHeight() / 2);
                        textControllerInfo.setTextStyle(richTextStyle);
                        textControllerInfo.setTextAlign(textAlign);
                        createControllerFromInfo(textControllerInfo);
                        textStickerView.invalidate();
                    }
                }
                isEditingText = false;
                break;
            }
            case 406: {
                // A tag result needs style 1, info 1, a view image and a background. New tags are
                // centred, scaled to the preview and added directly to the sticker view.
                ShotImageTextStyle textStyle1 = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle1");
                ShotImageTextStyle textStyle2 = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle2");
                ShotImageTextStyle textStyle3 = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle3");

                TagTextInfoBean tagTextInfoBean1 = (TagTextInfoBean) event.getData().getSerializable("tagTextInfoBean1");
                TagTextInfoBean tagTextInfoBean2 = (TagTextInfoBean) event.getData().getSerializable("tagTextInfoBean2");
                TagTextInfoBean tagTextInfoBean3 = (TagTextInfoBean) event.getData().getSerializable("tagTextInfoBean3");
                String viewImgPath = event.getData().getString("viewImg");
                String bg = event.getData().getString("bgPath");
                String bgUrl = event.getData().getString("bgUrl");
                boolean isFullW = event.getData().getBoolean("fullWidth");
                if (textStyle1 != null && tagTextInfoBean1 != null && !TextUtils.isEmpty(viewImgPath) && !TextUtils.isEmpty(bg)) {
                    if (isEditingText) {
                        editTagController(tagTextInfoBean1, tagTextInfoBean2, tagTextInfoBean3, textStyle1, textStyle2, textStyle3, viewImgPath);
                    } else {
                        TagController controller = new TagController(this,
                                tagTextInfoBean1, tagTextInfoBean2, tagTextInfoBean3, textStyle1, textStyle2, textStyle3, viewImgPath, bgUrl, bg, isFullW);
                        // The tag is positioned at the centre first, then initScale runs with the
                        // preview size.
                        controller.setLayoutPos(previewWidth / 2, previewHeight / 2);
                        controller.initScale(previewWidth, previewHeight);
                        textStickerView.addTextController(controller);
                        textStickerView.invalidate();
                    }
                }
                isEditingText = false;
                break;
            }
        }
    }
}
