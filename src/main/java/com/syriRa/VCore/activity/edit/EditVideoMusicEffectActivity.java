/*
 * Hosts the editor where a chosen piece of music is combined with a themed color/gray video pair,
 * a background picture or video, title stickers, lyric subtitles, two timers, progress bars and
 * particle or colored-border overlays, and then rendered or saved. onCreate picks one of three
 * starting routes: a saved draft (loadDraft then restoreDraft), a template zip
 * (loadTemplateFromZip, media replacement, then applyMusicEffectTemplate), or a fresh start that
 * opens the theme, ratio and music dialogs. Dialogs report their choices back as EventBus
 * NotifyEvent codes handled in onNotifyEvent, which rewrite the fields the rest of the class
 * reads. Lyrics and the subtitle style live in the AV project held by the AVFileEditor singleton;
 * makePreview copies it into a MusicEffectRenderer, while saveDraft and buildMusicEffectTemplate
 * serialise the same fields. Every size and position is relative to screenWidth and screenHeight
 * set by layoutPreview, so switchRatio has to run before any view is positioned.
 */
package com.syriRa.VCore.activity.edit;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.MaskEditFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.ParticleThemeItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syriRa.VCore.view.ShadowEffectView;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.EditLyricDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectTransVideoThemeDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.FontUtils;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.RatioSelectDialog;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import android.view.ViewTreeObserver;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.entity.draft.MusicEffectDraft;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import androidx.core.util.Pair;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.ShotImage;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.VolumeFilterBuilder;
import com.syriRa.VCore.entity.draft.music_template.DazzleBackgroundAnimation;
import com.syriRa.VCore.entity.draft.music_template.DazzleColorAnimation;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectBackground;
import com.syriRa.VCore.entity.draft.music_template.RatioTransformable;
import com.syriRa.VCore.entity.draft.music_template.RecordPlay;
import com.syriRa.VCore.entity.draft.music_template.Shape;
import com.syriRa.VCore.entity.draft.music_template.Subtitle;
import com.syriRa.VCore.entity.draft.music_template.SubtitleAnimation;
import com.syriRa.VCore.entity.draft.music_template.TemplateMusic;
import com.syriRa.VCore.entity.draft.music_template.TimeProgress;
import com.syriRa.VCore.entity.draft.music_template.Timer;
import com.syriRa.VCore.entity.draft.music_template.Title;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.AppInitializer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.inputmethod.InputMethodManager;
import com.syriRa.VCore.activity.edit.music_effect.MusicEffectRenderer;
import com.syriRa.VCore.activity.edit.music_effect.ShapeHelper;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.tools.RectUtil2;
import com.syrira.common.utils.util.SpUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;
import android.view.MotionEvent;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syrira.common.utils.util.JsonUtils;
import java.io.IOException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.model.TxtTitleParams;
import com.google.gson.Gson;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.entity.ReplaceMediaItem;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.DisplayUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import butterknife.ButterKnife;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.view.ShadowEffectVerticalView;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.ScreenUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import butterknife.OnClick;
import com.syriRa.VCore.activity.Music3DGuideActivity;
import com.syriRa.VCore.activity.edit.music_effect.NewSelectBackgroundDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.SelectAnimationFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMusic3DDlg;
import com.syriRa.VCore.activity.edit.music_effect.colors_boder.SelectColorsBorderDlg;
import com.syriRa.VCore.activity.edit.music_effect.progress_bar.SelectProgressBarDlg;
import com.syriRa.VCore.activity.particular.SelectParticularDlg;

public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {
    /**
     * Static, so one value is shared by every instance of the activity; layoutSubtitles overwrites
     * it with the vertical subtitle area's height as a fraction of screenHeight, and
     * updateSubtitleMargins hands it to the subtitle style as the maximum height.
     */
    public static float defaultScale = 0.5f;

    public static int[] themeColors = new int[]{
            0xFF9000FF, 0xFFF84170, 0xFF009CFF, 0xFFF0FF00
    };
    /**
     * Enter animation of the selected rich-text sticker, captured when the enter-animation menu is
     * opened; it is reset to null on each opening so that an earlier selection is not passed to
     * the dialog.
     */
    private AnimateParam animateParam;
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;
    /**
     * Root of the preview. It is sized to screenWidth by screenHeight, snapshotted as the draft
     * cover image, and its width and height are used as the reference for centering new stickers.
     */
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    /**
     * Zoomable background view. Its supplementary matrix is stored by saveMatrices and reapplied
     * by restoreDisplayMatrix; for a video background it shows a single frame of the video.
     */
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    /**
     * Overlay whose alpha is backgroundColor / 100, so a stored value of 40 shows it at 0.4
     * opacity.
     */
    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.iv_border)
    ImageView iv_border;
    /**
     * Theme cover image. applyPreviewLayout gives it a 9:16 box at screen width, and the mask
     * editor moves it with translationY and clips it with clip bounds.
     */
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.doubleSubtitleView)
    DoubleSubtitleView doubleSubtitleView;
    @BindView(R.id.hsw_bottom)
    ObservableHorizontalScrollView hswBottom;
    @BindView(R.id.ll_menu_bottom)
    LinearLayout llMenuBottom;
    @BindView(R.id.ll_icon_container)
    LinearLayout verticalIconContainer;
    /**
     * Media view used in edit mode 1 (partial display). It is masked by the part-play shape icon
     * and draws the shape's first frame as its border style.
     */
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;
    /**
     * Media view used in edit mode 2 (mask). Its alpha follows maskAlpha through applyFadeAlpha.
     */
    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;
    /**
     * Supplementary zoom matrices of the mask view, the part-play view and the background. They
     * stay null until the first saveMatrices call, and restoreDisplayMatrix skips any that are
     * still null.
     */
    private Matrix matrix;
    private Matrix freePhotoMatrix, bgDisplayMatrix;
    /**
     * Path of the theme's first-frame image shown in iv_cover; restoreDraft and loadTransVideo
     * both reload the cover from it.
     */
    String firstMoveUrl;
    String coverPath;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;
    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;
    /**
     * A new id is taken from DraftUtils on each saveDraft call, so each save writes into its own
     * draft folder.
     */
    String draftId;
    ShortMusic shortMusic;
    /**
     * Audio clip handed to AVFileEditor and to the renderer. It is rebuilt whenever music changes,
     * and stores its volume as an integer percent of musicVolume.
     */
    AudioClipInfo musicClip;
    TransVideo transVideo;
    ParticleThemeItem particleTheme;
    KtvThemeItem ktvThemeItem;
    ColorsBorderItem colorsBorderItem;
    /**
     * Particle video pair (colorFilePath with maskFilePath) and colored-border video pair
     * (borderColorPath with borderGrayVideoPath); makePreview passes a pair to the renderer only
     * when both of its paths are non-empty.
     */
    String maskFilePath;
    String maskShapePath;
    String maskShapeUrl;
    String colorFilePath, borderGrayVideoPath, borderColorPath, borderPreImg;
    MusicEffectTemplate musicEffectTemplate;
    private MaskEditFragment maskEditFragment;
    /**
     * Used as a duration in seconds: multiplied by 1000 for the music cut limit and passed as the
     * maximum duration of both media views.
     */
    int defaultHeight = 600;
    /**
     * Whether to show the flashlight effect
     */
    boolean flashOpen = false;
    /**
     * Mirrors the state of the 3D toggle icon as set by setMusic3dEnabled; the 3D music dialog is
     * opened with this value.
     */
    boolean isMusic3d = false;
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
    /**
     * Set only for an image background; a video background uses bgImageExtra instead.
     */
    String bgImageSource = null;
    /**
     * Path of a video background. buildLayoutInfo checks this before bgImageSource, so a video
     * wins when both happen to be set.
     */
    String bgImageExtra = null;
    /**
     * Local path of the theme's color video. Null means no theme has been chosen yet, which
     * makePreview and the background menu treat as a missing precondition.
     */
    String themeId = null;
    /**
     * Gray video path paired with themeId; makePreview passes both to the renderer only while the
     * theme is shown.
     */
    String grayVideoUrl = null;
    /**
     * Output canvas width. Event 309 replaces it with the size chosen in the clarity dialog, and
     * updateSubtitleMargins uses it to map the mouth point from preview pixels to canvas pixels.
     */
    int canvasSize = 720;
    /**
     * Custom style that updateSubtitleMargins fills with subtitle margins before copying them into
     * the editor's subtitle style.
     */
    ShotImageCustStyle styleA = new ShotImageCustStyle();
    @BindView(R.id.tv_menu_enter_ani)
    TextView tvMenuEnterAni;
    @BindView(R.id.iv_note_style)
    ShadowEffectView ivNoteStyle;
    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;

    @BindView(R.id.rl_menu_top)
    ConstraintLayout rlMenuTop;
    @BindView(R.id.tv_select_animation)
    TextView tv_select_animation;
    @BindView(R.id.iv_open_music3d)
    ImageView iv_open_music3d;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;
    /**
     * Still-image path of the current background; for a video background it is a cached frame. It
     * is passed to the background dialog.
     */
    private String backgroundPath;

    /**
     * Style of the elapsed-time counter. After a template or draft load its margins hold pixels,
     * while after saveTimeCountMargins they hold fractions of the preview size, so check which
     * step ran last before reading them.
     */
    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();

    /**
     * Style of the count-down timer; its margins follow the same pixel-or-fraction rule as
     * timeCountStyle.
     */
    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();
    /**
     * Lyric lines rebuilt by refreshSubtitles from shot 1 onward, with any role name prefixed;
     * floatList holds the matching start times in seconds at the same indexes.
     */
    private final ArrayList<String> lyricTexts = new ArrayList<String>();
    private final ArrayList<Float> floatList = new ArrayList<>();
    /**
     * Mask slider value from 0 to 100, where 50 leaves the cover centered. It drives the cover
     * translation in the mask editor and the renderer's position offset.
     */
    int defaultValue = 50;
    /**
     * Visible part of the theme video as fractions, with x from 0 to 1 and y as ratios of the
     * content height. It starts as the whole frame and is changed in place by the mask editor.
     */
    final RectF fullRect = new RectF(0, 0, 1, 1);
    /**
     * 1 requests the ten-second preview mode read from preferences; makePreview resets it to 0
     * unless the rendered clip is longer than ten seconds.
     */
    int currentPosition = 0;
    /**
     * Background move animation shown in the background dialog; when its move type is 0,
     * makePreview sends no crop rect to the renderer.
     */
    AnimateParam animateParam2 = new AnimateParam();
    boolean exitConfirmed = false;
    /**
     * Starts as "-1", is replaced by the "position" value of event 361, and is handed back to the
     * particle dialog to mark its selection.
     */
    String curSelectedParticular = "-1";
    /**
     * Crop rectangle of the background, from event 374 or from a draft.
     */
    Rect cropRect = null;
    /**
     * Volumes as fractions from 0 to 1; clips store them as integer percents, so 0.75 becomes 75.
     */
    float musicVolume = 1.0f;
    float videoBgVolume = 0.0f;
    /**
     * Cover clip bounds restored from a draft; the mask editor of event 551 is opened with this
     * rectangle as its start.
     */
    private Rect clipRect;
    private SelectEnterAniDlgNew enterAniDialog;
    private PopupWindow popupWindow;
    /**
     * True while the background is a video; it enables the background-video volume control in the
     * music dialog.
     */
    private boolean bgIsMedia = false;
    /**
     * Preference read when a clarity is chosen: 1 saves a draft, any other value goes straight to
     * the preview.
     */
    int autoSaveDraft = 1;
    /**
     * Timer visibility captured by saveDraft. buildMusicEffectTemplate includes a timer style only
     * when its flag is true, so a template built before any save leaves both timers out.
     */
    boolean isSelected = false;
    boolean isVisible = false;
    /**
     * Set by layoutPreview to 0.6 × screenWidth / 1080; style text sizes are multiplied by it. A
     * preview 810 px wide gives 0.45.
     */
    private float textScale;
    /**
     * Music title with its extension removed and wrapped in 《 》; shown in the title sticker and
     * passed as the music name to the lyric screens.
     */
    private String currentSubtitle;
    /**
     * Ratio of the current preview width to the preview width saved in a draft, used to rescale
     * saved pixel positions; it stays 1 when the draft saved no width.
     */
    private float alpha = 1f;
    /**
     * Set when music is picked from the in-editor picker (not the online-direct one); it makes the
     * title click open the lyric dialog, and is cleared once the timeline editor is opened.
     */
    private boolean hasLyrics = false;
    /**
     * Vertical offset that centers the 9:16 cover inside the preview, computed in
     * applyPreviewLayout and used to reset the cover in loadTransVideo.
     */
    private float coverTranslateY;
    @BindView(R.id.ll_edit_subtitle)
    TextView tvEditSubtitle;
    /**
     * Holds the mask shape id from event 341 parsed as an integer.
     */
    int ivSpacing;
    /**
     * Raw alignment code of the last text style received with event 370.
     */
    private String align;
    /**
     * Preview size in pixels set by layoutPreview; almost every position, size and ratio in this
     * class is measured against these two values.
     */
    int screenWidth, screenHeight;

    /**
     * Opacity percent from 0 to 100 of fl_bg_cover, despite the name; it is also sent to the
     * renderer as the background transparency.
     */
    int backgroundColor;

    {
        // the instance is not kept
        new WeakActivityHandler(this);
    }

    /**
     * Alignment used for new or edited rich-text stickers; event 370 maps codes 1, 2 and 3 to
     * center, left and right.
     */
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Rx subscription, unsubscribed in onDestroy if still active.
     */
    private Subscription subscription;
    /**
     * Preview ratio code read by switchRatio; 4 and any code not listed there lay out as 9:16.
     */
    int ratioType = 4;
    /**
     * Height over width of the preview; 16/9 for the default 9:16 layout.
     */
    private float aspectRatio = 1.7777778F;
    /**
     * Set when a rich-text sticker is double-clicked for editing; it tells event 370 to restyle
     * the selected sticker instead of adding a new one, and is cleared after event 370 handles a
     * style.
     */
    private boolean isReady = false;

    private CompoundProgressDialog progressDialog7 = null;
    //handler
    protected Handler handler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4368: // show progress
                    progressDialog7 = new CompoundProgressDialog(EditVideoMusicEffectActivity.this);
                    progressDialog7.updateProgress(0);
                    progressDialog7.show();
                    break;
                case 4369: // update progress
                    // An update that arrives before any show message has no dialog to update and
                    // is dropped.
                    if (progressDialog7 != null) {
                        progressDialog7.updateProgress(msg.arg1);
                    }
                    break;
                case 4370: // dismiss progress
                    // Dismiss is skipped once the activity is destroyed.
                    if (progressDialog7 != null && !isDestroyed()) {
                        progressDialog7.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    float previewScale = 1.0f;

    /**
     * Fits the part-play frame to the preview width: the first frame is decoded for its bounds
     * only, its width is mapped to screenWidth and its height keeps the ratio. When that height
     * reaches screenHeight both sides are scaled to half the screen height, and scaleSize carries
     * the same factor to the shape-icon rectangle. Example: a 720x1280 frame on a 684x1216 preview
     * gives 684x1216, which is then halved to 342x608 with scaleSize 0.5.
     */
    private void applyPartPlayShape() {
        if( partPlayShape != null ) {
            // The second shape icon is preferred when its path is set and the file exists locally;
            // otherwise the first icon is used.
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2())
                    && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon2());
            } else {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon());
            }
            freePhotoView.setBorderStylePath(partPlayShape.getFirst_frame());

            int screenMaxSize = screenWidth;
            // With inJustDecodeBounds only outWidth and outHeight are filled; no bitmap is
            // allocated.
            BitmapFactory.Options bitmapSizeFactor = new BitmapFactory.Options();
            bitmapSizeFactor.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(partPlayShape.getFirst_frame(), bitmapSizeFactor);
            // widthFactor maps frame pixels to view pixels, so changedWidth comes out equal to
            // screenWidth and changedHeight keeps the frame's aspect ratio.
            float widthFactor = bitmapSizeFactor.outWidth / (float) screenMaxSize;
            float changedWidth  = bitmapSizeFactor.outWidth / widthFactor;
            float changedHeight = bitmapSizeFactor.outHeight / widthFactor;

            float scaleSize = 1;
            //按照屏幕比例控制图片的交大边在屏幕适合尺寸范围以内
            if (changedHeight >= screenHeight) {
                float tempSizeFactor = changedWidth / changedHeight;
                scaleSize = (screenHeight / 2.0f) / changedHeight;
                changedHeight = screenHeight / 2.0f;
                changedWidth = tempSizeFactor * changedHeight;
            }

            freePhotoView.resize((int) changedWidth, (int) changedHeight);
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2())
                    && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                // W, H, X and Y must be integer strings or parseInt throws. They are in frame
                // pixels and are divided by widthFactor, so W 360 with a factor of 2 becomes 180
                // view pixels.
                int width = (int) (Integer.parseInt(partPlayShape.getW()) / widthFactor);
                int height = (int) (Integer.parseInt(partPlayShape.getH()) / widthFactor);
                float x = (Integer.parseInt(partPlayShape.getX()) / widthFactor);
                float y = (Integer.parseInt(partPlayShape.getY()) / widthFactor);
                // The shape rectangle gets the same shrink as the view; x and y are truncated to
                // whole pixels here.
                if (scaleSize != 1) {
                    width  *= scaleSize;
                    height *= scaleSize;
                    x = (int) (x * scaleSize);
                    y = (int) (y * scaleSize);
                }
                freePhotoView.resetRealSize(width, height, x, y);
            }
            LogUtils.d("partPlayShape.getShape_icon(): " + partPlayShape.getShape_icon()
                    + "\nwidth:" + (float) bitmapSizeFactor.outWidth
                    + "\nheight:" + (float) bitmapSizeFactor.outHeight);
        } else {
            // Without a part-play shape the view becomes a square of screen width.
            freePhotoView.resize(screenWidth, screenWidth);
        }
    }

    /**
     * Sizes and places the part-play view from a width and a center given in 720-pixel output
     * units. Example on a 360 px wide preview (factor 2): refScale 400, frame 800x600, refX 360
     * and refY 300 give a 200x150 view centered at (180, 150), so the left and top margins become
     * 80 and 75.
     */
    private void applyPartPlayShapeWithOffset(int refScale, int refX, int refY) {
        if (partPlayShape != null) {
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2()) && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon2());
            } else {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon());
            }
            freePhotoView.setBorderStylePath(partPlayShape.getFirst_frame());

            BitmapFactory.Options bitmapSizeFactor = new BitmapFactory.Options();
            bitmapSizeFactor.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(partPlayShape.getFirst_frame(), bitmapSizeFactor);
            float imageWidth = bitmapSizeFactor.outWidth;
            float imageHeight = bitmapSizeFactor.outHeight;

            float videoOutWidth = 720.0f;
            // 预览和输出视频尺寸的比例显示中
            float videoViewSizeFactor = videoOutWidth / (float) screenWidth ;
            float changedWidth  = refScale / videoViewSizeFactor;
            // Height keeps the frame's aspect ratio at the requested width: 400 / 800 × 600 / 2 =
            // 150 in the example.
            float changedHeight = (float) refScale / imageWidth * imageHeight / videoViewSizeFactor;
            float changedX = refX / videoViewSizeFactor;
            float changedY = refY / videoViewSizeFactor;

            // A center beyond the preview is halved once; the edge checks below handle what is
            // still outside.
            if(changedX > screenWidth) {
                changedX = changedX / 2;
            }
            if(changedY > screenHeight) {
                changedY = changedY / 2;
            }
            float scaleSize = 1;
            //按照屏幕比例控制图片的交大边在屏幕适合尺寸范围以内
            if (changedHeight >= screenHeight) {
                float tempSizeFactor = changedWidth / changedHeight;
                scaleSize = (screenHeight / 2.0f) / changedHeight;
                changedHeight = screenHeight / 2.0f;
                changedWidth = tempSizeFactor * changedHeight;
            }
            // If half the view would pass the right or bottom edge, the view is centered on that
            // axis instead.
            if (changedX + changedWidth / 2 > screenWidth) {
                changedX = screenWidth / 2.0f;
            }
            if (changedY + changedHeight / 2 > screenHeight) {
                changedY = screenHeight / 2.0f;
            }
            freePhotoView.resize((int) changedWidth, (int) changedHeight);
            // The margins move the view's top-left corner so its center lands on (changedX,
            // changedY).
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) freePhotoView.getLayoutParams();
            layoutParams.leftMargin = (int) (changedX - changedWidth  / 2);
            layoutParams.topMargin  = (int) (changedY - changedHeight / 2);

            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2())
                    && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                // The shape rectangle is converted in two steps: frame pixels to output units by
                // imageWidth / refScale, then output units to view pixels by videoViewSizeFactor.
                // With a frame 800 wide, refScale 400 and factor 2, W 200 becomes 100 and then 50.
                int width = (int) ((Integer.parseInt(partPlayShape.getW()) / (imageWidth / refScale)) / videoViewSizeFactor);
                int height = (int) ((Integer.parseInt(partPlayShape.getH()) / (imageWidth / refScale)) / videoViewSizeFactor);
                float x = (Integer.parseInt(partPlayShape.getX()) / (imageWidth / refScale)) / videoViewSizeFactor;
                float y = (Integer.parseInt(partPlayShape.getY()) / (imageWidth / refScale)) / videoViewSizeFactor;
                if (scaleSize != 1) {
                    width  *= scaleSize;
                    height *= scaleSize;
                    x = (int) (x * scaleSize);
                    y = (int) (y * scaleSize);
                }
                freePhotoView.resetRealSize(width, height, x, y);
            }
            LogUtils.d("partPlayShape.getShape_icon(): " + partPlayShape.getShape_icon()
                    + "\norgWidth:" + imageWidth
                    + "\norgHeight:" + imageHeight);
        } else {
            freePhotoView.resize(screenWidth, screenWidth);
        }
    }

    /**
     * Applies a chosen theme: stores its color and gray videos, positions the part-play or mask
     * view from the theme's extra material, then replaces the background with the theme's own
     * background image, shows its first frame as the cover, clears the overlay opacity and removes
     * any mask editor fragment.
     */
    private void loadTransVideo() {
        if (transVideo == null) {
            return;
        }
        themeId = transVideo.getColor_video_url();
        grayVideoUrl = transVideo.getGray_video_url();
        // Extra material is used only when both its id and info exist; width, x and y must then
        // all be present.
        if (!TextUtils.isEmpty(transVideo.getEx_material_id())
                && transVideo.getEx_material_info() != null) {
            String scaleStr = transVideo.getEx_material_w();
            // An empty value returns here, before the background and cover below are loaded.
            if (TextUtils.isEmpty(scaleStr)) {
                return;
            }
            int refScale = Integer.parseInt(scaleStr);
            String exXStr = transVideo.getEx_material_x();
            if (TextUtils.isEmpty(exXStr)) {
                return;
            }
            int refX = Integer.parseInt(exXStr);
            String exYStr = transVideo.getEx_material_y();
            if (TextUtils.isEmpty(exYStr)) {
                return;
            }
            int refY = Integer.parseInt(exYStr);
            // Mode 0 has no extra view to place.
            if (editMode == 1) {
                applyPartPlayShapeWithOffset(refScale, refX, refY);
            } else if (editMode == 2) {
                layoutMaskPhoto(refScale, refX, refY);
            }
        }
        // The theme background replaces any chosen background, and bgImageExtra is cleared so
        // buildLayoutInfo uses this picture.
        bgImageSource = transVideo.getBg_image_url();
        bgImageExtra = null;
        backgroundPath = bgImageSource;
        iv_bg.setImageBitmap(ImageUtils.getBitmap(bgImageSource));

        firstMoveUrl = transVideo.getFirst_move_url();
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(firstMoveUrl);
        iv_cover.setImageBitmap(bitmap);
        // Overlay opacity goes back to 0, matching backgroundColor below.
        fl_bg_cover.setAlpha(0f);
        backgroundColor = 0;
        if (maskEditFragment != null) {
            // commitAllowingStateLoss does not throw if state was already saved; this method is
            // also reached from a download callback in applyMusicEffectTemplate.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(maskEditFragment);
            ft.commitAllowingStateLoss();
        }
        maskEditFragment = null;
        // Cover position and clip are reset so an earlier mask edit does not carry over to the new
        // theme.
        iv_cover.setTranslationY(coverTranslateY);
        iv_cover.setClipBounds(null);
    }


    /**
     * Opens the publish screen for a finished 3D video with VIP-only publishing and draft saving
     * enabled; leaving that screen finishes this activity, while its draft callback does nothing
     * here.
     */
    final void publishVideo3D(String videoPath, String coverPath) {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = coverPath;
        story.setEnter_param(MakeType.VIDEO_3D.getEnterParams());
        NewShortVideoPublishActivity.launch(EditVideoMusicEffectActivity.this, NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true)
                .setShowBlackVip(true)
                .setEnableSaveDraft(true)
                .setAeId("21")
                .setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                finish();
            }

            @Override
            public void onSaveDraft() {

            }
        });
    }

    /**
     * Builds the AV handed to the renderer: top-level settings and five extra keys are copied from
     * the editor's AV, the shot list is passed on as is, and each text style is cloned with its
     * role name prefixed to the line text.
     */
    private AV copyAvWithTextStyles() {
        final AV av = AVFileEditor.getInstance().getAv();
        final AV newAV = new AV();
        final List<ShotImageTextStyle> shotImageTextStyleList = new ArrayList<>();
        newAV.setTheme(av.getTheme());
        newAV.setBgImgPath(av.getBgImgPath());
        newAV.setTimeCounterStyle(av.getTimeCounterStyle());
        newAV.setMute(av.isMute());
        newAV.setCustomVideoCoverPath(av.getCustomVideoCoverPath());
        newAV.setRemoveTitle(av.isRemoveTitle());
        newAV.setResolution(av.getResolution());
        newAV.setScreenSize(av.getScreenSize());
        newAV.setTotalTimeS(av.getTotalTimeS());
        //extra
        newAV.putExtra("key_txt_scene_bg_alpha", av.getExtra("key_txt_scene_bg_alpha") + "");
        newAV.putExtra("key_txt_min_txtsize", av.getExtra("key_txt_min_txtsize") + "");
        newAV.putExtra("key_txt_margin_left_right", av.getExtra("key_txt_margin_left_right") + "");
        newAV.putExtra("key_musice_fad_out_switch", av.getExtra("key_musice_fad_out_switch") + "");
        newAV.putExtra("key_txt_is_bold", av.getExtra("key_txt_is_bold") + "");
        newAV.setShotImages(av.getShotImages());
        //每一段分镜的文字描述
        for (int i = 0; i < av.getShotImageTextStyleList().size(); i++) {
            ShotImageTextStyle newSt = new ShotImageTextStyle();
            newSt.cloneValue(av.getShotImageTextStyleList().get(i), true);
            String roleDesc = "";
            // The role name is taken only when a role style exists and its text is not empty.
            if (newSt.getRoleImageTextStyle() != null && !TextUtils.isEmpty(newSt.getRoleImageTextStyle().getRoleDesc())) {
                roleDesc = newSt.getRoleImageTextStyle().getRoleDesc();
            }
            String photoDesc = newSt.getPhotoDesc();
            if (TextUtils.isEmpty(roleDesc)) {
                newSt.setPhotoDesc(photoDesc);
            } else {
                // Role and line are joined with a full-width colon, so role A and line Hi become
                // A：Hi.
                newSt.setPhotoDesc(roleDesc + "：" + photoDesc);
                if (newSt.getWordStyles() != null && newSt.getWordStyles().size() > 0) {
                    // One copy of the style is inserted at the front for each character of the
                    // role name plus one for the colon, keeping per-character word styles aligned
                    // with the new text. Role A inserts two entries at positions 0 and 1, and the
                    // original first word style moves to index 2.
                    for (int j = 0; j < newSt.getRoleImageTextStyle().getRoleDesc().length() + 1; j++) {
                        ShotImageTextStyle wordStyle = new ShotImageTextStyle();
                        wordStyle.cloneValue(newSt);
                        newSt.getWordStyles().add(j, wordStyle);
                    }
                }
            }
            shotImageTextStyleList.add(newSt);
        }
        newAV.setShotImageTextStyleList(shotImageTextStyleList);
        return newAV;
    }


    String specialMusic;
    int transType;


    /**
     * Collects view state on the main thread — cover snapshot, subtitle and timer margins, timer
     * visibility, cover translation and clip — and then hands it to SaveDraftTask. isEdit is
     * passed through to that task; it is true when saving after a clarity choice and false from
     * the exit dialogs.
     */
    final void saveDraft(boolean isEdit) {

        // Low storage stops the save with a toast, before any file or progress dialog is created.
        if (!DeviceUtils.hasEnoughStorage(this)) {

            ToastUtils2.showShort("存储空间不足，保存草稿失败");

            return;
        }


        // The progress dialog cannot be cancelled while the draft is written.
        showProgressCancelable(false);
        draftId = DraftUtils.INSTANCE.getNewDraftId();

        String draftPath = DirectoryManager.getInstance().getDraftDir(draftId );

        // Sticker focus is cleared before the snapshot, so the cover image is captured without a
        // selected sticker's focus state.
        mTextStickerView.clearAllFocus();
        String coverPath = draftPath + "/" + "coverImage.png";
        new ViewImageSaver(coverPath).saveViewAsImage(fl_preview);

        ViewGroup.MarginLayoutParams layoutMargin;
        // The subtitle view whose margins are saved depends on the mode: mouth animation first,
        // then vertical mode 5, otherwise the line view; restoreDraft and buildMusicEffectTemplate
        // pick the view in the same order.
        if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
            layoutMargin = (ViewGroup.MarginLayoutParams) mouthSettingView.getLayoutParams();
        } else if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode == 5) {
            layoutMargin = (ViewGroup.MarginLayoutParams) subTitles.getLayoutParams();
        } else {
            layoutMargin = (ViewGroup.MarginLayoutParams) doubleSubtitleView.getLayoutParams();
        }

        // The Rect only carries the four margins to the task; it is not used as a rectangle.
        final Rect margin = new Rect(layoutMargin.leftMargin, layoutMargin.topMargin, layoutMargin.rightMargin,
                layoutMargin.bottomMargin);

        ViewGroup.MarginLayoutParams layoutMargin2 = (ViewGroup.MarginLayoutParams) ll_time_count.getLayoutParams();

        // Timer margins are stored here in pixels, unlike saveTimeCountMargins, which stores
        // fractions.
        timeCountStyle.setPhotoDesc(tv_time_count.getText().toString());
        timeCountStyle.setMarginTop(layoutMargin2.topMargin);
        timeCountStyle.setMarginLeft(layoutMargin2.leftMargin);


        ViewGroup.MarginLayoutParams layoutMargin3 = (ViewGroup.MarginLayoutParams) ll_time_count_down.getLayoutParams();

        timeCountDownStyle.setPhotoDesc(tv_time_count_down.getText().toString());
        timeCountDownStyle.setMarginTop(layoutMargin3.topMargin);
        timeCountDownStyle.setMarginLeft(layoutMargin3.leftMargin);
        // Visibility is captured here and read later by buildMusicEffectTemplate.
        isSelected =  ll_time_count.getVisibility() == View.VISIBLE;
        isVisible =  ll_time_count_down.getVisibility() == View.VISIBLE;

        // Cover translation and clip are read now because the task runs off the main thread.
        float translationY =  iv_cover.getTranslationY();
        Rect clipBounds =  iv_cover.getClipBounds();

        // the draft files are written off the main thread
        new Thread(new SaveDraftTask(EditVideoMusicEffectActivity.this, draftPath, translationY, clipBounds,
                margin, coverPath, isEdit)).start();
    }

    /**
     * Opens the lyric dialog for the current music path, so musicClip must already be set.
     * Continue-last opens the timeline editor with request code 3, custom goes to
     * onEditSubtitleClick, and ready lyrics build a new project through openLyricTimeline.
     */
    private void showEditLyricDlg() {
        new EditLyricDlg().showLyricDialog(getSupportFragmentManager(), this, musicClip.getPath(), currentSubtitle, hasLyrics,
                new EditLyricDlg.LyricCallback() {
                    @Override
                    public void onContinueLast() {
                        MobclickAgent.onEvent(EditVideoMusicEffectActivity.this.getApplicationContext(),
                                "Click_3DMusic_Edit_Lyrics");
                        TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setNeedEditEndTime(true)
                                .setSupportRichTxt(true).setSupportTxtLineRole(true)
                                .setMusicName(EditVideoMusicEffectActivity.this.currentSubtitle)
                                .start(EditVideoMusicEffectActivity.this, 3);
                    }

                    @Override
                    public void onCustomSubtitle() {
                        EditVideoMusicEffectActivity.this.onEditSubtitleClick();
                    }

                    @Override
                    public void onLyricsReady(String title, ArrayList<String> lines, ArrayList<Float> times,
                                               List<TimeTxtBean> beans) {
                        EditVideoMusicEffectActivity.this.openLyricTimeline(title, lines, times, beans);
                    }
                });
    }

    /**
     * Returns true only when the dialog could not be shown, like the other show helpers; the
     * chosen clarity comes back as event 309.
     */
    private boolean showClarityDlg() {
        try {
            DialogFragment clarityDlg = new SelectVideoClarityDlg();
            clarityDlg.setCancelable(true);
            clarityDlg.show(getSupportFragmentManager(), "SelectVideoClarityDlg");
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "SelectVideoClarityDlg:  " + e.toString());
            return true;
        }
    }

    /**
     * Opens the music picker preloaded with the current music and volumes, and returns true only
     * if showing threw, which onCreate treats as a reason to finish. With openOnlineDirect,
     * backing out without a music finishes the activity.
     */
    private boolean showSelectMusicDlg(boolean openOnlineDirect) {
        // The cut limit is defaultHeight seconds in milliseconds: 600 × 1000 = 600000, which is
        // ten minutes.
        SelectMusicParams params = SelectMusicParams.builder().setDefCutMills(0L).setMaxCutMills(defaultHeight * 1000)
                .setHighQuality(true).setMusicTypeMp3(true).setSelectShortMusic(true).setMusic(shortMusic)
                .setSupperMusicVol(true).setMusicVol(musicVolume).setSupperVideoBgVol(bgIsMedia)
                .setVideoBgVol(videoBgVolume)
                .setOpenOnlineMusicDirect(openOnlineDirect).setOpenFrom3D(true);
        try {
            NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
            // The picker can be dismissed without a choice only when a music is already selected.
            dlg.setCancelable(shortMusic != null);
            dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
                @Override
                public void onMusicChosen(ShortMusic music) {
                    if (music == null) {
                        if (openOnlineDirect) {
                            EditVideoMusicEffectActivity.this.finish();
                        }
                    } else {
                        // Picks from the in-editor picker set hasLyrics; the online-direct picker
                        // at start does not.
                        if (!openOnlineDirect) {
                            EditVideoMusicEffectActivity.this.hasLyrics = true;
                        }
                        EditVideoMusicEffectActivity.this.shortMusic = music;
                        // The count-down shows the clip length plus one second as mm:ss in GMT, so
                        // no zone offset is added; start 0 and end 65000 ms give 66000 ms, shown
                        // as 01:06.
                        long durationMs = EditVideoMusicEffectActivity.this.shortMusic.getEndMs()
                                - EditVideoMusicEffectActivity.this.shortMusic.getStartMs();
                        if (EditVideoMusicEffectActivity.this.tv_time_count_down != null) {
                            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                            format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            EditVideoMusicEffectActivity.this.tv_time_count_down.setText(
                                    format.format(Long.valueOf(durationMs + 1000L)));
                        }
                    }
                }

                @Override
                public void onVideoBgVolumeChange(float volume) {}

                @Override
                public void onDismiss() {}
            });
            dlg.show(getSupportFragmentManager(), "", params);
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "NewSelectAndCutMusicDlg:  " + e.toString());
            return true;
        }
    }

    /**
     * Both outcomes rerun switchRatio and applyPreviewLayout(false); cancelling falls back to code
     * 4, the 9:16 default. Returns true only when the dialog could not be shown.
     */
    private boolean showRatioDlg() {
        try {
            RatioSelectDialog.newInstance(true, new RatioSelectDialog.RatioListener() {
                @Override
                public void cancel() {
                    EditVideoMusicEffectActivity.this.ratioType = 4;
                    EditVideoMusicEffectActivity.this.switchRatio();
                    EditVideoMusicEffectActivity.this.applyPreviewLayout(false);
                }

                @Override
                public void selectRatio(int ratio) {
                    EditVideoMusicEffectActivity.this.ratioType = ratio;
                    EditVideoMusicEffectActivity.this.switchRatio();
                    EditVideoMusicEffectActivity.this.applyPreviewLayout(false);
                }
            }).show(getSupportFragmentManager(), "SelectRatioDialog");
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "SelectRatioDialog:  " + e.toString());
            return true;
        }
    }

    /**
     * Opens the theme picker with the current mode, trans type, part-play shape id and mask alpha;
     * the id must be an integer string, and -1 is sent when there is no shape.
     */
    private void showTransThemeDlg() {
        SelectTransVideoThemeDlg dlg = new SelectTransVideoThemeDlg();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int editMode = this.editMode;
        int transType = this.transType;
        PartPlayShape partPlayShape = this.partPlayShape;
        dlg.showWithVideo(supportFragmentManager, "SelectTransVideoThemeDlg", editMode, transType,
                partPlayShape == null ? -1 : Integer.parseInt(partPlayShape.getId()), true, maskAlpha, transVideo);
    }

    /**
     * The mask view's alpha follows maskAlpha, where 1 is opaque.
     */
    private void applyFadeAlpha() {
        superPhotoView.setAlpha(maskAlpha);
    }

    /**
     * Reapplies the three saved zoom matrices; a matrix that is still null or a view that is not
     * ready is skipped, so a call before saveMatrices changes nothing.
     */
    final void restoreDisplayMatrix() {
        Matrix matrix = bgDisplayMatrix;
        if (matrix != null) {
            PhotoView iv_bg = this.iv_bg;
            if (iv_bg != null) {
                iv_bg.setDisplayMatrix(matrix);
            }
        }
        if (this.matrix != null) {
            SuperPhotoView superPhotoView = this.superPhotoView;
            if (superPhotoView != null && superPhotoView.getPhotoView() != null) {
                this.superPhotoView.getPhotoView().setDisplayMatrix(this.matrix);
            }
        }
        if (freePhotoMatrix != null) {
            SuperPhotoView freePhotoView = this.freePhotoView;
            if (freePhotoView != null && freePhotoView.getPhotoView() != null) {
                this.freePhotoView.getPhotoView().setDisplayMatrix(freePhotoMatrix);
            }
        }
    }

    /**
     * Applies a chosen music: builds the 《title》 text, writes it into the title sticker or adds
     * one, rebuilds musicClip from the cut file or the full file, recreates the AV project from
     * the current lyrics while keeping the subtitle style, and checks VIP level for clips of 121 s
     * or longer.
     */
    private void setMusic(ShortMusic shortMusic) {

        if (shortMusic == null) {
            ToastUtils2.showLong("音乐损坏，请选择其他音乐");
            return;
        }

        currentSubtitle = shortMusic.getTitle();
        if (!TextUtils.isEmpty(currentSubtitle)) {
            // The extension is cut at the last dot unless the dot is the first character, so
            // song.v2.mp3 becomes song.v2 while .mp3 stays as it is.
            if (currentSubtitle.lastIndexOf(".") > 0) {
                currentSubtitle = currentSubtitle.substring(0,
                        currentSubtitle.lastIndexOf("."));
            }
        }

        if (!"".equals(currentSubtitle)) {
            currentSubtitle = "《" + currentSubtitle + "》";
        }

        Log.e("EditVideoMusicEffectAct", "setMusic: \nmusicName=" + currentSubtitle);


        // The first TITLE sticker found is updated and the loop stops there.
        ArrayList<TextControllerInfo> textControllerInfos = mTextStickerView.getTextControllerInfos();

        boolean isFind = false;


        if(textControllerInfos != null) {
            for (int i = 0; i < textControllerInfos.size(); i++) {
                TextControllerInfo textControllerInfo = textControllerInfos.get(i);
                ShotImageTextStyle textStyle = textControllerInfo.getTextStyle();

                if (ShotImageTextStyle.Type.TITLE == textStyle.getType()) {
                    textStyle.setPhotoDesc(currentSubtitle);

                    mTextStickerView.setSelect(i);
                    editRichTextStyle(textStyle, textAlign);


                    isFind = true;
                    break;

                }
            }
        }

        // a title sticker is only added when the sticker list exists but has no title yet
        if (textControllerInfos != null && !isFind) {
            ShotImageTextStyle imageTextStyle = new ShotImageTextStyle();

            imageTextStyle.setSize(45f);
            imageTextStyle.setType(ShotImageTextStyle.Type.TITLE);

            // A new title sits at 13/48 of the preview height, so 325 px on a 1200 px preview, and
            // addTextSticker centers it horizontally.
            int textTop = fl_preview.getHeight() * 13 / 48;

            imageTextStyle.setAlign("1");

            ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();

            // One white word style of size 45 per character of the title, the 《 》 marks included.
            for (int i = 0; i < currentSubtitle.length(); i++) {
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.setColor("#ffffff");
                textStyle.setSize(45f);

                wordStyles.add(textStyle);
            }
            imageTextStyle.setWordStyles(wordStyles);

            addTextSticker(imageTextStyle, currentSubtitle, textTop);
        }



        // An empty cut path means the music was not trimmed, so the original file is used.
        String cutMusicPath = TextUtils.isEmpty(shortMusic.getCut_music())
                ? shortMusic.getUrl_music()
                : shortMusic.getCut_music();

        long musicDuration = FFmpegUtil.getDurationMillis(cutMusicPath);

        float durationS = musicDuration / 1000f;
        // The volume is stored as an integer percent, so 0.8 becomes 80.
        musicClip = new AudioClipInfo(cutMusicPath, 0, durationS, (int) (100 * musicVolume));

        // createVideo starts a new project; the style captured here is set back afterwards so the
        // user's subtitle style survives.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();

        AVFileEditor.getInstance().createVideo(
                lyricTexts, floatList,
                musicClip.getPath(), musicClip.getDurationS(),
                null, null, false
        );

        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);

        // Clips of 121 s or longer check the VIP level; below level 11 a duration dialog shows the
        // seconds truncated to an int, so 150.7 s becomes 150.
        if (durationS >= 121) {
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult actionData) {
                    super.onResult(actionData);
                    if (actionData.info.userLevel < 11) {

                        EditVideoMusicEffectActivity.this.showVideoDurationDialog( ((int)durationS),"BLACK_VIP_DLG_FIRST_3D_VIDEO");
                    }
                }
            });
        }


    }


    /**
     * For 3D music the audio comes from url_video, with its full duration in seconds and the
     * current volume percent.
     */
    private void initVideoEditor(ShortMusic shortMusic) {
        musicClip = new AudioClipInfo(shortMusic.getUrl_video(), 0,
                FFmpegUtil.getDurationMillis(shortMusic.getUrl_video()) / 1000f, (int) (100 * musicVolume));
    }
    /**
     * Adds the note and zhiShiDeng icons as a vertical column to the vertical subtitle area when
     * either image path is set; the bound container is reused when present.
     */
    private void addIconContainer(ShotTxtAppStyle shotTxtAppStyle) {

        if (!TextUtils.isEmpty(shotTxtAppStyle.noteImgPath) || !TextUtils.isEmpty(shotTxtAppStyle.zhiShiDengPath)) {

            if (verticalIconContainer == null) {
                verticalIconContainer = new LinearLayout(this);

            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            verticalIconContainer.setLayoutParams(layoutParams);
            verticalIconContainer.setOrientation(LinearLayout.VERTICAL);

            addNoteIcon(shotTxtAppStyle, screenWidth);

            addZhiShiDengIcons(shotTxtAppStyle, screenWidth);

            // The container is added again on each call; layoutSubtitles removes the area's
            // children before calling this.
            subTitles.addView(verticalIconContainer);
        }

    }
    /**
     * Saves the bundled bg_music_video drawable to the cache and returns its path; buildLayoutInfo
     * uses it when no background was chosen. The cast expects the drawable to be a BitmapDrawable.
     */
    private String getMusicVideoBgData() {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_music_video);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        String external = BitmapUtils.saveBitmapToCache(bitmap);
        return external;
    }
    /**
     * Stores timer positions as fractions of the preview size for the renderer and for templates.
     * Example: a top of 900 px on a 1200 px preview gives 0.75; a bottom of 1000 px less 5 dp (15
     * px at 3x density) gives 1 − 985 / 1200 ≈ 0.179.
     */
    private void saveTimeCountMargins() {

        timeCountStyle.setMarginTop(ll_time_count.getTop() * 1f / screenHeight);
        timeCountStyle.setMarginBottom(1f - (ll_time_count.getBottom() - DensityUtils.dp2px(5f)) * 1f / screenHeight);
        timeCountStyle.setMarginLeft(ll_time_count.getLeft() * 1f / screenWidth);

        timeCountDownStyle.setMarginTop(ll_time_count_down.getTop() * 1f / screenHeight);
        timeCountDownStyle.setMarginBottom(1f - (ll_time_count_down.getBottom() - DensityUtils.dp2px(5f)) * 1f / screenHeight);
        timeCountDownStyle.setMarginLeft(ll_time_count_down.getLeft() * 1f / screenWidth);
    }

    /**
     * Places and styles a timer from a style. Margins are multiplied by screenSizeScale, which is
     * 1 when they already hold pixels and the draft ratio alpha when restoring a draft; empty text
     * shows 00:00.
     */
    private void applyTimeCountStyle(LinearLayoutCanMove timeWrapperView, DragTextViewVertical timeTextView, ShotImageCustStyle style,
                         float screenSizeScale) {

        ViewGroup.MarginLayoutParams timeLp = (ViewGroup.MarginLayoutParams) timeWrapperView.getLayoutParams();
        timeLp.topMargin = (int) (style.getMarginTop() * screenSizeScale);
        timeLp.leftMargin = (int) (style.getMarginLeft() * screenSizeScale);

        timeTextView.setText(TextUtils.isEmpty(style.getPhotoDesc()) ? "00:00" : style.getPhotoDesc());

        if (!TextUtils.isEmpty(style.getColor())) {

            String color = style.getColor();
            // Colors may be stored without the leading #; a color that fails to parse is logged
            // and the previous color stays.
            if (!color.contains("#")) {
                color = "#" + color;
            }

            try {
                timeTextView.setTextColor(Color.parseColor(color));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        String typeFaceFilePath = style.getTypeFaceFilePath();
        if (!TextUtils.isEmpty(typeFaceFilePath)) {
            File file = new File(typeFaceFilePath);
            // A missing font file is replaced in the style itself by the default font path, so
            // later saves keep the fallback.
            if(!file.exists()){
                style.setTypeFaceFilePath(FontUtils.getDefaultFontPath(this));

            }
            String typeFaceFilePath1 = style.getTypeFaceFilePath();
            if(!TextUtils.isEmpty(typeFaceFilePath1)) {
                timeTextView.setTypeface(TxtSpiltHelper.getFontType(style.getTypeFaceFilePath()));

            }
        }else{
            timeTextView.setTypeface(PhotoTextActivity.loadTypeface(FontUtils.getDefaultFontPath(this)));
        }

        // The style size is scaled to this preview: 26.67 at textScale 0.45 gives 12.
        timeTextView.setTextSize(style.getSize() * textScale);
    }

    int defaultSize = 600;
    /**
     * Alpha of the mask view from 0 to 1, set by event 342, by drafts and by templates.
     */
    float maskAlpha = 1f;


    /**
     * Creates one sticker per saved info, in list order, which restoreDraft relies on when
     * matching progress bar items.
     */
    private void addTextControllers(List<TextControllerInfo> list) {
        for (TextControllerInfo info : list) {
            createTextController(info);
        }
    }


    /**
     * Rebuilds a sticker from saved info: a rich-text controller when flagged, otherwise a
     * progress bar. Positions use the stored percent of the current preview when non-zero and fall
     * back to absolute pixels; the scale is rescaled by width when a parent width was saved, so
     * 1.2 saved at width 600 becomes 1.44 on a 720 px preview.
     */
    private void createTextController(TextControllerInfo info) {
        TextBaseController controller;

        if (info.isRichTextController())
            controller = new RichTextController(EditVideoMusicEffectActivity.this, TextSetParams.getCanvasWidth(EditVideoMusicEffectActivity.this), info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign(), null);

        else
            controller = new ProgressBarController(EditVideoMusicEffectActivity.this, info.getBitmapPath(), info.getmBgPath(), info.getMaskPath(), info.getProgressPointPath(), info.isProgressPointAniIsOpen(), info.getProgressPointAniPeriod());

        AnimateParam animateParam = info.getAnimateParam();
        // Move points are converted the same way; a percent of exactly 0 counts as unset, so a
        // point at the very left or top edge uses its pixel value.
        if (animateParam != null) {
            animateParam.setMoveStartX(animateParam.getMoveStartXPercent() != 0 ? animateParam.getMoveStartXPercent() * screenWidth : animateParam.getMoveStartX());
            animateParam.setMoveStartY(animateParam.getMoveStartYPercent() != 0 ? animateParam.getMoveStartYPercent() * screenHeight : animateParam.getMoveStartY());
            animateParam.setMoveEndX(animateParam.getMoveEndXPercent() != 0 ? animateParam.getMoveEndXPercent() * screenWidth : animateParam.getMoveEndX());
            animateParam.setMoveEndY(animateParam.getMoveEndYPercent() != 0 ? animateParam.getMoveEndYPercent() * screenHeight : animateParam.getMoveEndY());
            controller.setAnimateParam(animateParam);
        }

        controller.setLayoutPos(info.getLayoutXPercent() != 0 ? (int) (info.getLayoutXPercent() * screenWidth) : info.getLayoutX(), info.getLayoutYPercent() != 0 ? (int) (info.getLayoutYPercent() * screenHeight) : info.getLayoutY());
        controller.setScale(info.getScaleParentWidth() != 0 ? (info.getScale() / info.getScaleParentWidth() * screenWidth) : info.getScale());
        controller.setRotate(info.getRotateAngle());
        addTextToSticker(controller);
    }

    /**
     * Rebuilds editor state from a draft in a fixed order: ratio and preview layout first so
     * screenWidth and alpha exist, then the AV, the edit-mode view, background, theme cover,
     * stickers, subtitles, timers, music and overlays. Pixel values saved on a preview of another
     * width are scaled by alpha.
     */
    private void restoreDraft(MusicEffectDraft draft) {
        if (draft == null) {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
            return;
        }

        canvasSize = draft.scaleW;
        // A ratio of 0 in the draft falls back to code 4 (9:16).
        ratioType = draft.ratioType == 0 ? 4 : draft.ratioType;
        switchRatio();

        applyPreviewLayout(true);
        int previewWidth = draft.previewWidth;
        // Example: a draft saved on a 600 px preview and opened on a 720 px one gives alpha 1.2,
        // so a 300 px rectangle becomes 360.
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
                    // The rectangle is passed as size and center, which applyPartPlayShape turns
                    // back into margins.
                    applyPartPlayShape((int) (layoutRect.width() * alpha), (int) (layoutRect.height() * alpha),
                            (int) (layoutRect.centerX() * alpha), (int) (layoutRect.centerY() * alpha));
                    String path = draft.partPicLayoutInfo.getPath();
                    if (FileUtils2.isFileExists(path)) {
                        freePhotoView.setMediaPath(path);
                    }
                } else if (draft.partVideoLayoutInfo != null) {
                    Rect layoutRect = draft.partVideoLayoutInfo.getLayoutRect();
                    applyPartPlayShape((int) (layoutRect.width() * alpha), (int) (layoutRect.height() * alpha),
                            (int) (layoutRect.centerX() * alpha), (int) (layoutRect.centerY() * alpha));
                    String path = draft.partVideoLayoutInfo.getPath();
                    if (FileUtils2.isFileExists(path)) {
                        freePhotoView.setMediaPath(path);
                    }
                }

                // The saved zoom is applied after the first layout and a further 20 ms delay; the
                // listener removes itself so it runs once.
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
                    // Drafts without a mask shape path get the bundled default mask written to a
                    // cache file.
                    if (TextUtils.isEmpty(maskShapePath)) {
                        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default);
                        maskShapePath = BitmapUtils.saveBitmapToCache(mask);
                    }
                    Rect layoutRect = draft.maskLayoutInfo.getLayoutRect();
                    applyMaskShape((int) (layoutRect.width() * alpha), (int) (layoutRect.height() * alpha),
                            (int) (layoutRect.centerX() * alpha), (int) (layoutRect.centerY() * alpha));
                    String path = draft.maskLayoutInfo.getPath();
                    if (FileUtils2.isFileExists(path))
                        superPhotoView.setMediaPath(path);
                    applyFadeAlpha();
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


        // A picture background is restored before a video one when both infos exist.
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
            // For a video background a frame is shown and cached as backgroundPath for the
            // background dialog.
            backgroundPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
            iv_bg.setImageBitmap(bitmap);
            bgIsMedia = true;

        } else {
            // Without a saved background a placeholder is shown, and bgImageSource and
            // bgImageExtra keep their earlier values.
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
        // The transparency is stored as a percent and applied as a 0..1 alpha.
        fl_bg_cover.setAlpha(backgroundColor / 100f);

        if (draft.bgAnimateParam != null)
            animateParam2 = draft.bgAnimateParam;

        flashOpen = draft.isOpenPicAnimation;
        dazzleOpen = draft.isOpenColorFlash;

        if (draft.bgCropSrcRect != null)
            cropRect = draft.bgCropSrcRect;

        //显示隐藏主题的图片
        tv_switch_theme.setSelected(draft.themeIsHide);
        // A hidden theme shows as a selected button and an invisible cover.
        tv_switch_theme.setText(draft.themeIsHide ? "显示主题" : "隐藏主题");
        iv_cover.setVisibility(draft.themeIsHide ? View.INVISIBLE : View.VISIBLE);
        themeId=draft.transColorVideoPath;
        grayVideoUrl=draft.transGrayVideoPath;
        firstMoveUrl = draft.first_move_url;
        clipRect = draft.foreClipBounds;
        final Bitmap bitmap = BitmapUtils.loadScaledBitmap(firstMoveUrl);
        iv_cover.setImageBitmap(bitmap);

        // The translation is restored only together with saved clip bounds.
        if (iv_cover != null && clipRect != null) {
            iv_cover.setTranslationY(draft.foreTranslationY);
            iv_cover.setClipBounds(clipRect);
        }

        defaultValue = draft.old_progress;
        // fullRect is final, so the saved rectangle is copied into it.
        fullRect.set(draft.lanSongRect);

        addTextControllers(draft.textControllerInfo);

        List<ProgressBarItem> progressBarItems = draft.progressBarItems;
        if (progressBarItems != null && !progressBarItems.isEmpty()) {
            //恢复 ProgressBar
            int index = 0;
            // Progress bar items are given to progress bar stickers in sticker order; the loop
            // stops when the items run out.
            for (TextBaseController textController : mTextStickerView.getmTextControllers()) {
                if (textController instanceof ProgressBarController) {
                    ((ProgressBarController) textController).setItem(progressBarItems.get(index));
                    index++;
                    if (index >= progressBarItems.size())
                        break;

                }
            }
        }

        // Subtitles are refreshed once after the first layout and again 100 ms later; the listener
        // removes itself.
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

        // Saved subtitle margins are in pixels of the old preview and are scaled by alpha.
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
        // The text views are forced visible; whether a timer shows is decided by its wrapper.
        tv_time_count.setVisibility(View.VISIBLE);
        ll_time_count_down.setVisibility(draft.countdownIsShow ? View.VISIBLE : View.GONE);
        tv_time_count_down.setVisibility(View.VISIBLE);

        // Styles are applied in a post to the preview's queue, with margins scaled by alpha.
        if (draft.textStyle_time != null) {
            timeCountStyle = draft.textStyle_time;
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
            // 3D music uses the processed audio of url_video; other music prefers the cut file
            // when it exists locally.
            if ("3D".equals(shortMusic.getStyle())) {
                setMusic3dEnabled(true);
                initVideoEditor(shortMusic);
            } else {
                setMusic3dEnabled(false);
                String path = shortMusic.getCut_music();
                if (FileUtils2.isFileExists(path))
                    path = shortMusic.getCut_music();
                else
                    path = shortMusic.getUrl_music();
                float durationSec = FFmpegUtil.getDurationMillis(path) / 1000f;
                musicClip = new AudioClipInfo(path, 0, durationSec, (int) (musicVolume * 100));
            }


            // The project's theme is pointed at the chosen audio and saved.
            AVFileEditor.getInstance().getAv().getTheme().setMusicFilePath(musicClip.getPath());
            AVFileEditor.getInstance().saveProject();
        }

        musicVolume = draft.musicVol;
        videoBgVolume = draft.videoBgVol;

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
        // The border preview image is loaded without a placeholder.
        ImageLoader.loadImageNoPlaceholder(this, borderPreImg, iv_border);
        ktvThemeItem=draft.ktvItem;
    }

    /**
     * Applies a template after its media has been replaced: ratio and layout, music with 3D
     * filtering, title stickers, theme, part-play or mask shape, background, subtitle shots and
     * assets, progress bars, colored border, timers and the KTV item. Parts that need remote files
     * are downloaded first and applied in their onSuccess callbacks, so they may finish after this
     * method returns and in any order.
     */
    private void applyMusicEffectTemplate(MusicEffectTemplate template) {
        ratioType = template.getRatioType();
        switchRatio();
        applyPreviewLayout(true);
        {
            shortMusic = template.getShortMusic();

            if (shortMusic != null && "3D".equals(shortMusic.getStyle())) {
                String cut_music = shortMusic.getCut_music();
                //全景声滤镜
                String userId = UserSession.getUserInfo().getId();
                File file = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId)
                        + "/videoEdit");
                // Cycle 0..100 maps to yaw 1..9 and radius 0..100 to distance 0.1..0.9; cycle 50
                // and radius 50 give 5 and 0.5.
                float yaw = 1f + shortMusic.getCycle() / 100f * 8;
                float distance = 0.1f + shortMusic.getRadius() / 100f * 0.8f;//半径
                String out = file.getAbsolutePath() + "/music3d.mp3";
                String command = VolumeFilterBuilder.buildVolumeFilterCommand(cut_music,
                        FFmpegUtil.getDurationSeconds(cut_music), yaw, distance, out);
                // The filter command is split into arguments at single spaces.
                String[] commands = command.split(" ");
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
            musicVolume = (float) musicObj.musicVolume;
        }
        //处理音乐
        if (shortMusic != null) {
            setMusic(shortMusic);
            // Stickers are cleared after setMusic may have added a title, so the titles added
            // later from the template are the ones kept.
            mTextStickerView.getmTextControllers().clear();
            if ("3D".equals(shortMusic.getStyle())) {
                setMusic3dEnabled(true);
                initVideoEditor(shortMusic);
            } else {//处理音乐剪切
                setMusic3dEnabled(false);
                final String audioFilePath;
                if (FileUtils2.isFileExists(shortMusic.getCut_music())) {
                    audioFilePath = shortMusic.getCut_music();
                } else {
                    audioFilePath = shortMusic.getUrl_music();
                }
                float audioDuration = FFmpegUtil.getDurationMillis(audioFilePath) / 1000f;
                musicClip = new AudioClipInfo(audioFilePath, 0, audioDuration, (int) (musicVolume * 100));
            }
            AVFileEditor.getInstance().getAv().getTheme().setMusicFilePath(musicClip.getPath());
            AVFileEditor.getInstance().adjustTextPreScales();
        }


        List<DownloadManager.DownloadItem> list = new ArrayList<>();
        List<Title> titleList = template.titleList;
        // titleList must not be null; each title queues its fonts, word template images and
        // animation images for download.
        for (Title title : titleList) {
            for (Pair<String, String> link : title.textInfo.getTypefaceLink()) {
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(link.second);
                downloadItem.setFilePath(DirectoryManager.getInstance().getFontsDir() + File.separator + link.first);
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
                    dazzleColorAnimation.localContentImgArray = new ArrayList<>();
                    for (String contentImg : contentImgList) {
                        if (TextUtils.isEmpty(contentImg)) continue;
                        // Local names join the animation id and the remote file name, so id 7 and
                        // a remote a.png give xuancaiani_7_a.gif in the colors-animation folder.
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
                    dazzleBackgroundAnimation.localContentImg = localCarFileDir + ".zip";
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(dazzleBackgroundAnimation.contentImg);
                    downloadItem.setFilePath(dazzleBackgroundAnimation.localContentImg);
                    list.add(downloadItem);
                }
            }
        }
        // Titles are added at once when nothing needs downloading, and otherwise after the whole
        // list has arrived.
        if (list.isEmpty()) {
            addTitleControllers(template);
        } else {
            new DownloadManager(this).downloadAll(list, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    addTitleControllers(template);
                }
            });
        }

        {
            // Each theme URL is replaced by its local target path before downloading, so
            // loadTransVideo in onSuccess reads local files; id 12 gives bg_12.jpg, first_12.jpg,
            // color_12.mp4 and gray_12.mp4.
            transVideo = template.getTransVideo();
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

                    // Label and cover visibility follow isShowTheme; the template opacity then
                    // overrides the 0 that loadTransVideo set.
                    EditVideoMusicEffectActivity.this.tv_switch_theme.setSelected(template.theme.isShowTheme);
                    EditVideoMusicEffectActivity.this.tv_switch_theme.setText(template.theme.isShowTheme ? "显示主题" : "隐藏主题");
                    EditVideoMusicEffectActivity.this.iv_cover.setVisibility(template.theme.isShowTheme ? View.INVISIBLE : View.VISIBLE);
                    if (template.background != null) {
                        EditVideoMusicEffectActivity.this.fl_bg_cover.setAlpha((float) template.background.opacityValue);
                    }
                }
            });
        }

        // 局部播放 / 蒙版形状
        editMode = 0;
        RecordPlay recordPlay = template.recordPlay;
        if (recordPlay != null) {
            // Part-play files get local paths keyed by the shape id, and the shape's URLs are
            // rewritten to those paths before downloading.
            partPlayShape = recordPlay.convertPartPlayShape();
            String colorVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_color_video_" + partPlayShape.getId() + ".mp4";
            String grayVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_gray_video_" + partPlayShape.getId() + ".mp4";
            String firstFramePath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_first_frame_" + partPlayShape.getId() + ".png";
            String shapeIconPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_shape_icon_" + partPlayShape.getId() + ".png";
            String shapeIcon2Path = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_shape_icon2_" + partPlayShape.getId() + ".png";

            DownloadManager.DownloadItem colorVideoItem = new DownloadManager.DownloadItem();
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
            // After its files arrive the part-play view is resized again from the first frame and
            // shows the template's material.
            new DownloadManager(this).downloadAll(partPlayItems, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    applyPartPlayShape();
                    freePhotoView.setVisibility(View.VISIBLE);
                    superPhotoView.setVisibility(View.GONE);
                    freePhotoView.setMediaPath(template.recordPlay.materialPath);
                }
            });
            editMode = 1;
            // The template rectangle holds fractions; it is converted to pixels for this preview
            // and passed as size and center.
            RatioTransformable transformable = template.recordPlay.convertTransformable(screenWidth, screenHeight);
            int left = (int) transformable.offsetX;
            int top = (int) transformable.offsetY;
            int right = (int) (left + transformable.width);
            int bottom = (int) (top + transformable.height);
            Rect rect = new Rect(left, top, right, bottom);
            applyPartPlayShape(rect.width(), rect.height(), rect.centerX(), rect.centerY());
        } else {
            Shape shape = template.shape;
            if (shape != null) {
                String shapeDir = DirectoryManager.getInstance().getTransVideoDir();
                // The timestamp gives each downloaded mask icon its own file name.
                String shapeFileName = "MaskShape" + System.currentTimeMillis() + ".png";
                final String shapeIconPath = shapeDir + "/" + shapeFileName;
                DownloadManager.DownloadCallback shapeCallback = new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        editMode = 2;
                        freePhotoView.setVisibility(View.GONE);
                        superPhotoView.setVisibility(View.VISIBLE);
                        maskAlpha = (float) shape.alpha;
                        if (TextUtils.isEmpty(shape.shapeIcon)) {
                            // no shape icon: use the bundled default mask
                            Bitmap defaultMask = BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.mask_shape_default);
                            maskShapePath = BitmapUtils.saveBitmapToCache(defaultMask);
                        } else {
                            maskShapePath = shapeIconPath;
                        }
                        double pointX = shape.pointX;
                        double pointY = shape.pointY;
                        // Example: pointX 0.25 and width 0.5 on a 720 px preview give left 180,
                        // right 540 and center 360.
                        int right = (int) ((pointX + shape.width) * screenWidth);
                        int bottom = (int) ((pointY + shape.height) * screenHeight);
                        Rect shapeRect = new Rect((int) (screenWidth * pointX), (int) (screenHeight * pointY), right, bottom);
                        applyMaskShape(shapeRect.width(), shapeRect.height(), shapeRect.centerX(),
                                shapeRect.centerY());
                        String materialPath = shape.materialPath;
                        if (FileUtils2.isFileExists(materialPath)) {
                            superPhotoView.setMediaPath(materialPath);
                        }
                        applyFadeAlpha();
                    }
                };
                if (!TextUtils.isEmpty(shape.shapeIcon)) {
                    DownloadManager.DownloadItem shapeIconItem = new DownloadManager.DownloadItem();
                    shapeIconItem.setUrl(template.shape.shapeIcon);
                    shapeIconItem.setFilePath(shapeIconPath);
                    new DownloadManager(this).download(shapeIconItem, shapeCallback);
                } else {
                    // Without an icon the callback runs at once and uses the bundled default mask.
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
            // Opacity from 0 to 1 becomes a percent, so 0.35 gives 35.
            backgroundColor = (int) (background.opacityValue * 100.0);
            if (!TextUtils.isEmpty(background.backgroundPath)) {
                // A path with a video extension becomes a video background; anything else is
                // decoded as a picture.
                if (SelectMediaActivity.isVideoFile(background.backgroundPath)) {
                    bgImageExtra = background.backgroundPath;
                    Bitmap bitmap = BitmapUtils.loadEditBitmap(this, bgImageExtra);
                    this.backgroundPath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                    iv_bg.setImageBitmap(bitmap);
                    bgIsMedia = true;
                } else {
                    String backgroundPath = background.backgroundPath;
                    bgImageSource = backgroundPath;
                    this.backgroundPath = backgroundPath;
                    Bitmap bitmap = BitmapFactory.decodeFile(backgroundPath);
                    iv_bg.setImageBitmap(bitmap);
                    bgIsMedia = false;
                }
            }
        }

        AV av = AVFileEditor.getInstance().getAv();
        List<ShotImageTextStyle> textStyles = null;
        List<ShotImage> shotImages;
        // The AV's shot and text-style lists are emptied, or created, so the template's subtitles
        // replace them; both lists grow together below and stay index-aligned.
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
                // Index 0 gets an empty shot from 0 to the first subtitle's begin time, since
                // refreshSubtitles and layoutSubtitles read lyrics from index 1.
                if (!subtitlesList.isEmpty()) {
                    // empty shot covering the time before the first subtitle
                    ShotImage image = new ShotImage();
                    image.setStartTimeS(0.0F);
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
            // -1 marks an unknown position; the matching margin is then left as it is.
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
            if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
                layoutParams = (ViewGroup.MarginLayoutParams) mouthSettingView.getLayoutParams();
            } else if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode == 5) {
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
            if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
                mouthSettingView.setLayoutParams(layoutParams);
            } else if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode == 5) {
                subTitles.setLayoutParams(layoutParams);
            } else {
                doubleSubtitleView.setLayoutParams(layoutParams);
            }
        }

        //双行字幕
        {
            // Subtitle fonts, the light image, the movement zip and dazzle images are downloaded
            // before inflaterSubtitleAsset runs; with nothing to fetch it runs at once.
            List<DownloadManager.DownloadItem> list1 = new ArrayList<>();
            if (template.subtitlesList != null) {
                for (Subtitle subtitle : template.subtitlesList) {
                    for (Pair<String, String> link : subtitle.textInfo.getTypefaceLink()) {
                        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                        downloadItem.setUrl(link.second);
                        downloadItem.setFilePath(DirectoryManager.getInstance().getFontsDir() + File.separator + link.first);
                        list1.add(downloadItem);

                    }
                }
            }
            SubtitleAnimation subtitleAnimation = template.subtitleAnimation;
            if (subtitleAnimation != null) {
                //处理灯光
                if (!TextUtils.isEmpty(subtitleAnimation.lightImage)) {
                    // Light id 3 gives the file name zhishideng3.png.
                    String lightName = "zhishideng" + subtitleAnimation.lightId + ".png";
                    final String lightImageLocalPath = DirectoryManager.getInstance().getTransVideoDir()
                            + File.separator + lightName;
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(subtitleAnimation.lightImage);
                    downloadItem.setFilePath(lightImageLocalPath);
                    list1.add(downloadItem);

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
                    dazzleColorAnimation.localContentImgArray = new ArrayList<>();
                    //下载
                    String colorsAniDir = DirectoryManager.getInstance().getColorsAniDir();
                    // A null image list is treated as empty.
                    for (String contentImg : contentImgList != null ? contentImgList : new ArrayList<String>()) {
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
        // timeProgress must not be null; each progress bar downloads its own four images and its
        // sticker is added when they arrive.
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
                    // The sticker center is (pointX + width / 2) of the preview size, so pointX
                    // 0.1 and width 0.4 on 720 px give x = 216.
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
                    // The paths are stored only when both videos have arrived, so makePreview uses
                    // the border only after that.
                    EditVideoMusicEffectActivity.this.borderColorPath = borderColorPath;
                    EditVideoMusicEffectActivity.this.borderGrayVideoPath = borderGrayVideoPath;
                }
            });

            // The border preview image is shown at once, before the download ends.
            borderPreImg = colorsBorderItem.pre_img;
            ImageLoader.loadImage(this, borderPreImg, iv_border);
        }
        Timer timeCount = template.timing;
        Timer timeCountDown = template.countdownTime;
        // Timer margins are converted from template fractions to pixels and applied with scale 1.
        if (timeCount != null) {
            ll_time_count.setVisibility(View.VISIBLE);
            ShotImageTextStyle timeCountStyleItem = timeCount.textInfo.getStyle();
            timeCountStyle.cloneValue(timeCountStyleItem);
            timeCountStyle.setPhotoDesc(timeCountStyleItem.getPhotoDesc());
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
            ktvThemeItem = subtitleAnimation.getKtvItem();
        }
    }


    /**
     * Adds a rich-text sticker horizontally centered at the given top. Its scale is the sticker
     * view width over the text canvas width, so a 720 px view over a 1080 px canvas gives about
     * 0.67.
     */
    private void addTextSticker(ShotImageTextStyle shotImageTextStyle, String text, int top) {
        TextControllerInfo textControllerInfo = new TextControllerInfo(5);
        textControllerInfo.setText(text);
        textControllerInfo.setScale(1.0f * this.mTextStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
        textControllerInfo.setLayoutX(fl_preview.getWidth() / 2);
        textControllerInfo.setLayoutY(top);
        textControllerInfo.setTextStyle(shotImageTextStyle);
        textControllerInfo.setTextAlign(textAlign);
        createTextController(textControllerInfo);
    }

    /**
     * 改变预览显示窗口大小
     */
    private void applyPreviewLayout(boolean isPartPlayMode) {
        ViewGroup.LayoutParams layoutParams = fl_preview.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        fl_preview.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = iv_bg.getLayoutParams();
        layoutParams1.width = screenWidth;
        layoutParams1.height = screenHeight;
        iv_bg.setLayoutParams(layoutParams1);
        // The border reuses the background's params object, so both keep the same size.
        iv_border.setLayoutParams(layoutParams1);
        iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        iv_border.setScaleType(ImageView.ScaleType.FIT_XY);


        ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(this.screenWidth, this.screenWidth * 16 / 9);
        iv_cover.setLayoutParams(layoutParams2);
        // Centers the tall cover: at screen width 684 the cover is 1216 px high, so on a 684 px
        // square preview it moves up by (1216 − 684) / 2 = 266.
        this.coverTranslateY = -(((this.screenWidth * 16) / 9f) - screenHeight) / 2;
        iv_cover.setTranslationY(coverTranslateY);


        if (!isPartPlayMode) {
            if (mTextStickerView.getCurrentTextController() == null) {
                // Without a selected sticker the method returns before the subtitle reset.
                return;
            }
            mTextStickerView.getCurrentTextController().setLayoutPos(screenWidth / 2, (int) (screenHeight * 13f / 48));
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) doubleSubtitleView.getLayoutParams();
            layoutParams3.topMargin = screenHeight / 2;
            doubleSubtitleView.setLayoutParams(layoutParams3);
            setupSubtitleView();
        }
    }

    /**
     * Applies note, tail and zhiShiDeng settings and shows placeholder text: rolling lines when
     * mode 1 has several lines, a single line for mode 1, and two lines for mode 2; other modes
     * keep their text.
     */
    private void setupSubtitleView() {
        ShotTxtAppStyle txtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        doubleSubtitleView.setNoteTail(txtAppStyle.noteTailSwitch);
        doubleSubtitleView.setIvNoteStyle(txtAppStyle, screenWidth);
        doubleSubtitleView.setZhiShiDeng(txtAppStyle, screenWidth);
        if (txtAppStyle.showLineMode == 1) {
            if (txtAppStyle.rollLineNum > 1) {
                doubleSubtitleView.setRollingLine("滚动字幕", txtAppStyle.rollLineNum);
            } else {
                doubleSubtitleView.setSingleLine("单排字幕");
            }
        } else if (txtAppStyle.showLineMode == 2) {
            doubleSubtitleView.setDoubleLine("双排字幕1", "双排字幕2");
        }
    }

    /**
     * 滚动字幕
     * 单排字幕
     * 双排字幕
     * 口播字幕
     */
    private void updateSubtitleMargins() {
        ShotTxtAppStyle txtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();

        if (txtAppStyle.showLineMode == 5) {
            // Example: a top of 299 px on a 1200 px preview gives 300 / 1200 = 0.25.
            float top = 1.0f * (subTitles.getTop() + 1) / screenHeight;
            styleA.setMarginTop(top);

            // A fraction that is not positive is replaced by 0.001.
            float left = 1.0f * subTitles.getLeft() / screenWidth > 0 ? 1.0f * subTitles.getLeft() / screenWidth * 1f : 0.001f;
            styleA.setMarginLeft(left);
            float right = 1f - 1f * subTitles.getRight() / screenWidth > 0 ? 1f - 1f * subTitles.getRight() / screenWidth : 0.001f;
            styleA.setMarginRight(right);
            styleA.setMaxHeight(defaultScale);
            styleA.setMaxVerticalLinesInScreen(txtAppStyle.getMaxVerticalLinesInScreen());
            styleA.setTxtHorizontalSpace(txtAppStyle.getLineSpaceAdd());

        } else if (txtAppStyle.showLineMode == 1 && txtAppStyle.rollLineNum > 1) {
            float bottom = 1.0f - (doubleSubtitleView.getBottom() - doubleSubtitleView.getRollViewTotalH(txtAppStyle.rollLineNum)) / screenHeight;
            styleA.setMarginBottom(bottom);
            styleA.setMarginLeft(0.05f);
            styleA.setMarginRight(0.05f);
        } else {
            float bottom = 1f - 1f * doubleSubtitleView.getBottom() / screenHeight;
            styleA.setMarginBottom(bottom);
            styleA.setMarginLeft(0.05f);
            styleA.setMarginRight(0.05f);
        }

        //口播设置
        if (txtAppStyle.isHasKadianMouthAni()) {
            Log.e("MOUTH", "mouthSettingView.getWidth()" + mouthSettingView.getWidth());
            Log.e("MOUTH", "mouthSettingView.getHeight()" + mouthSettingView.getHeight());

            //记录嘴部坐标
            Point point = ShapeHelper.getShapePoint(txtAppStyle.txtAniStyle);
            // Preview-to-canvas scale: a 720 canvas on a 360 px preview gives 2, so a mouth at
            // view left 50 plus point x 50 becomes 200.
            float scaleT994IamgeToScreen = 1.0f * canvasSize / screenWidth;
            float centerFaceAreaX = (mouthSettingView.getLeft() + point.x) * scaleT994IamgeToScreen;
            float centerFaceAreaY = (mouthSettingView.getTop() + point.y) * scaleT994IamgeToScreen;
            txtAppStyle.mouthX = centerFaceAreaX;
            txtAppStyle.mouthY = centerFaceAreaY;

            // Mouth mode sets both vertical margins to 0.
            styleA.setMarginBottom(0f);
            styleA.setMarginTop(0f);
        }

        txtAppStyle.cloneOnlyCustVale(styleA);
        AVFileEditor.getInstance().setSubtitleStyle(txtAppStyle);
    }

    /**
     * Opens the editor for the saved draft named spName; a null or empty name starts without a
     * draft.
     */
    public static void start(Context activity, String spName) {
        Intent intent = new Intent(activity, EditVideoMusicEffectActivity.class);
        intent.putExtra("spName", spName);
        activity.startActivity(intent);
    }

    /**
     * Builds and starts the render. Music and a theme are required, otherwise the matching dialog
     * opens and the compose timer is reset. Styles and margins are read from the views first, then
     * the renderer gets audio, stickers, background, theme, overlays and the part-play or mask
     * layout; a missing layout returns early with the toast from its getter, and ExportCallback
     * handles the result.
     */
    private void makePreview() {
        if (shortMusic == null || musicClip == null) {
            showSelectMusicDlg(false);
            StoryPublishActivity.resetLastComposeTime();
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }
        if (themeId == null) {
            showTransThemeDlg();
            StoryPublishActivity.resetLastComposeTime();
            ToastUtils2.showShort("请先选择一个主题模板...");
            return;
        }
        // Margins must be saved before the AV copy and the subtitle update, which read those
        // styles.
        saveTimeCountMargins();
        AV av = copyAvWithTextStyles();
        updateSubtitleMargins();
        MusicEffectRenderer renderer = new MusicEffectRenderer(this, av);

        renderer.setSize(canvasSize, screenWidth, aspectRatio);


        // A timer is drawn only when both its wrapper and its text are visible.
        if (ll_time_count.getVisibility() == View.VISIBLE && tv_time_count.getVisibility() == View.VISIBLE) {
            renderer.setShotImageStyle(timeCountStyle);
        } else {
            renderer.setShotImageStyle(null);
        }
        if (ll_time_count_down.getVisibility() == View.VISIBLE && tv_time_count_down.getVisibility() == View.VISIBLE) {
            renderer.setShotImageStyleReverse(timeCountDownStyle);
        } else {
            renderer.setShotImageStyleReverse(null);
        }
        // musicClip is rebuilt here so that volume changes made since the last music pick are
        // included.
        if (TextUtils.equals("3D", shortMusic.getStyle())) {
            initVideoEditor(shortMusic);
        } else {

            String musicCut = FileUtils2.isFileExists(shortMusic.getCut_music()) ? shortMusic.getCut_music() : shortMusic.getUrl_music();
            float seconds = FFmpegUtil.getDurationMillis(musicCut) / 1_000f;
            musicClip = new AudioClipInfo(musicCut, 0f, seconds, (int) (musicVolume * 100));
        }
        renderer.setAudioClip(musicClip);
        renderer.setTextControllers(mTextStickerView.getTextControllerInfos());
        renderer.setMainLayout(buildLayoutInfo());

        // A selected button means the theme is hidden, so the theme videos, offset and visible
        // rectangle are sent only while it is shown.
        if (!tv_switch_theme.isSelected()) {
            renderer.setMvColorPath(themeId);
            renderer.setMvGrayPath(grayVideoUrl);
            renderer.setPositionOffset(defaultValue);
            renderer.setVisibleRect(fullRect);
        }
        renderer.setFallbackAnimEnabled(flashOpen);
        renderer.setFlashEnabled(dazzleOpen);
        renderer.setMoveAnim(animateParam2);
        // The crop rectangle matters only with a move animation, type not 0.
        renderer.setCanvasRect(animateParam2.getAniTypeMove() == 0 ? null : cropRect);


        if (!TextUtils.isEmpty(colorFilePath) && !TextUtils.isEmpty(maskFilePath)) {
            renderer.setBgColorPath(colorFilePath);
            renderer.setBgGrayPath(maskFilePath);
        }

        if (!TextUtils.isEmpty(borderColorPath) && !TextUtils.isEmpty(borderGrayVideoPath)) {
            renderer.setOverlayColorPath(borderColorPath);
            renderer.setOverlayGrayPath(borderGrayVideoPath);
        }

        // Ten-second mode stays on only when requested and the clip is over ten seconds: 12 s
        // gives 12,000,000 > 10,000,000.
        if (renderer.durationSeconds * 1000000f > 10_000_000f && currentPosition == 1) {
            currentPosition = 1;
        } else {
            currentPosition = 0;
        }
        renderer.setInfiniteMode(currentPosition);
        // Scale from preview to output pixels, so a 720 output on a 360 px preview gives 2.
        float ratio = (float) renderer.outputWidth / screenWidth;
        LayoutInfo layoutInfo;
        switch (editMode) {
            case 1:
                layoutInfo = getLayoutInfo(ratio, true);
                if (layoutInfo == null) {
                    return;
                }
                // The part shape rectangle is scaled by the same ratio and rounded to whole
                // pixels.
                Rect partShapeLayRect = freePhotoView.getPartShapeLayRect();
                Rect rect = RectUtil2.toRect(new RectF(partShapeLayRect.left * ratio, partShapeLayRect.top * ratio,
                        partShapeLayRect.right * ratio, partShapeLayRect.bottom * ratio));
                renderer.setPart(partPlayShape, layoutInfo);
                renderer.setLayoutRectOverride(rect);
                break;
            case 2:
                MaskLayoutInfo maskLayoutInfo = getMaskLayoutInfo(ratio, true);
                if (maskLayoutInfo == null) {
                    return;
                }

                renderer.setMaskLayout(maskLayoutInfo);
                break;
        }
        if (partPlayShape != null) {

            // Type 0 sets repeat 0, type 2 sets parse, and the mode then overrides the repeat with
            // 4 or 5, so type 0 with mode 0 ends with 4.
            if (!TextUtils.isEmpty(partPlayShape.getAnimation_type())
                    && !TextUtils.isEmpty(partPlayShape.getAnimation_mode())) {
                AnimateParam animateParam = new AnimateParam();
                boolean parse = false;
                animateParam.setMoveStartRotate(0);
                switch (partPlayShape.getAnimation_type()) {
                    case "0":
                        animateParam.setAniTypeRepeate(0);
                        break;
                    case "1":
                        break;
                    case "2":
                        parse = true;
                        break;
                }
                switch (partPlayShape.getAnimation_mode()) {
                    case "0":
                        animateParam.setAniTypeRepeate(4);
                        break;
                    case "1":
                        animateParam.setAniTypeRepeate(5);
                        break;
                }
                // The duration must be a float string or parseFloat throws.
                if (!TextUtils.isEmpty(partPlayShape.getAnimation_duration())) {
                    animateParam.setTimeRepeate(Float.parseFloat(partPlayShape.getAnimation_duration()));
                }
                renderer.setLayerAnim(animateParam, parse);
            }

        }
        renderer.setCompletionCallback(new ExportCallback(this, renderer));
        renderer.start();
    }

    /**
     * 制作预览
     */
    final void onMakePreviewClick() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "3D音效");
        currentPosition = SpUtils.getInstance().getInt("ten_s_preview_mode", 0);
        makePreview();
    }

    /**
     * Schedules subTitles.requestLayout about 5 ms later on the main thread; the call is in
     * onComplete because the timer emits once and then completes.
     */
    private void requestSubtitleLayout() {
        Observable.timer(5, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long aLong) {

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        subTitles.requestLayout();
                    }
                });
    }

    /**
     * 按 ratioType 切换预览比例
     */
    private void switchRatio() {
        switch (ratioType) {
            case 1:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_16v9");
                layoutPreview(16, 9);
                break;
            case 2:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_1v1");
                layoutPreview(1, 1);
                break;
            case 6:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_6v7");
                layoutPreview(6, 7);
                break;
            case 8:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_4v3");
                layoutPreview(4, 3);
                break;
            case 16:
                Log.e("EditVideoMusicEffectAct", "switchratio: AspectRatio_3v4");
                layoutPreview(3, 4);
                break;
            default:
                Log.e("EditVideoMusicEffectAct", "switchratio: default 9:16");
                layoutPreview(9, 16);
                break;
        }

        tv_switch_theme.setSelected(ratioType != 4);
        tv_switch_theme.setText(ratioType == 4 ? "隐藏主题" : "显示主题");
        iv_cover.setVisibility(ratioType == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fresh-start theme picker that dismisses itself after a pick; returns true only when it could
     * not be shown.
     */
    private boolean showTransThemeDialog() {
        try {
            new SelectTransVideoThemeDlg().showWithAutoDismiss(getSupportFragmentManager(), "SelectTransVideoThemeDlg", true);
            return false;
        } catch (Exception e) {
            LogUtils.e("EditVideoMusicEffectAct", "SelectTransVideoThemeDlg:  " + e.toString());
            return true;
        }
    }

    /**
     * Applies the text editor's result to a timer: hides the keyboard, takes text and style from
     * the extras (with a toast and the current or a new style as fallback), sets color, font, size
     * and stroke, and returns the style for the caller to clone.
     */
    private ShotImageTextStyle applyTextFromIntent(Intent data, DragTextViewVertical mDragV) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mDragV.getWindowToken(), 0);
        }
        String text = data.getStringExtra("intent_extra_key_text");
        ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
        if (textStyle == null) {
            ToastUtils2.showShort("设置失败，已使用默认设置");
            textStyle = AVFileEditor.getInstance().getCurrentTextStyle();
            if (textStyle == null) {
                textStyle = new ShotImageTextStyle();
            }
        }
        textStyle.setPhotoDesc(text);
        mDragV.setText(text);

        String fontColor = textStyle.getColor();
        // A # is added when the stored color lacks it.
        if (!fontColor.contains("#")) {
            fontColor = "#" + fontColor;
        }

        if (!TextUtils.isEmpty(textStyle.getColor())) {
            try {
                mDragV.setTextColor(Color.parseColor(fontColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String fontTypeFace = textStyle.getTypeFaceFilePath();
        if (!TextUtils.isEmpty(fontTypeFace)) {
            File fontFile = new File(fontTypeFace);
            if (!fontFile.exists()) {
                fontTypeFace = FontUtils.getDefaultFontPath(this);
                textStyle.setTypeFaceFilePath(fontTypeFace);
            }
            if (!TextUtils.isEmpty(textStyle.getTypeFaceFilePath())) {
                mDragV.setTypeface(PhotoTextActivity.loadTypeface(textStyle.getTypeFaceFilePath()));
            }
        } else {
            fontTypeFace = FontUtils.getDefaultFontPath(this);
            mDragV.setTypeface(PhotoTextActivity.loadTypeface(fontTypeFace));
        }

        float textSize = textStyle.getSize() * textScale;
        mDragV.setTextSize(textSize);

        String stroke = data.getStringExtra("font_border_color");
        if (TextUtils.isEmpty(stroke)) {
            // No stroke color in the result means fully transparent.
            stroke = "#00000000";
        }
        float strokeWith = textStyle.getBorderWidth();
        // A stroke is drawn only for a border width above 0.
        if (strokeWith > 0) {
            mDragV.setStroke(DensityUtils.sp2px(textStyle.getSize() * textScale), PhotoTextActivity.loadTypeface(fontTypeFace), strokeWith, stroke);
        }
        return textStyle;
    }



    /**
     * Sets default timer size 26.67 and 5% side margins for both timers and styleA; text sizes use
     * textScale, so switchRatio must have run first.
     */
    private void initData() {

        timeCountStyle.setSize(26.666666F);
        timeCountStyle.setMarginLeft(0.05F);
        timeCountStyle.setMarginRight(0.05F);

        timeCountDownStyle.setSize(26.666666F);
        timeCountDownStyle.setMarginLeft(0.05F);
        timeCountDownStyle.setMarginRight(0.05F);

        styleA.setMarginLeft(0.05F);
        styleA.setMarginRight(0.05F);


        tv_time_count.setTextSize(timeCountStyle.getSize() * textScale);
        tv_time_count_down.setTextSize(timeCountDownStyle.getSize() * textScale);
    }

    /**
     * Restyles the selected rich-text sticker and redraws the sticker view.
     */
    private void editRichTextStyle(ShotImageTextStyle tmpTextStyle, Paint.Align mAlign) {
        mTextStickerView.editRichTextController(tmpTextStyle,
                mAlign);
        mTextStickerView.invalidate();
    }

    private void addTextToSticker(TextBaseController textController) {
        mTextStickerView.addTextController(textController);
        mTextStickerView.invalidate();
    }

    /**
     * Touches on a timer's text are forwarded to its movable wrapper and consumed, so it can be
     * dragged by the text. A wrapper click opens the text editor with request 4 for the elapsed
     * timer and 5 for the count-down.
     */
    private void initView() {
        tv_time_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_time_count.onTouchEvent(event);
                return true;
            }
        });
        ll_time_count.setOnClickListener(new LinearLayoutCanMove.TextClickListener() {
            @Override
            public void onTextClick(View textView) {
                Intent intent = new Intent(EditVideoMusicEffectActivity.this, PhotoTextActivity.class);
                intent.putExtra("IntentForm", 273);
                intent.putExtra("intent_extra_key_text", tv_time_count.getText().toString());
                intent.putExtra("intent_extra_key_text_style", timeCountStyle);
                intent.putExtra("canBold", true);
                startActivityForResult(intent, 4);
            }
        });
        tv_time_count_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_time_count_down.onTouchEvent(event);
                return true;
            }
        });
        ll_time_count_down.setOnClickListener(new LinearLayoutCanMove.TextClickListener() {
            @Override
            public void onTextClick(View textView) {
                Intent intent = new Intent(EditVideoMusicEffectActivity.this, PhotoTextActivity.class);
                intent.putExtra("IntentForm", 273);
                intent.putExtra("intent_extra_key_text", tv_time_count_down.getText().toString());
                intent.putExtra("intent_extra_key_text_style", timeCountDownStyle);
                intent.putExtra("canBold", true);
                startActivityForResult(intent, 5);
            }
        });

        // Both media views take defaultHeight as their maximum duration in seconds.
        freePhotoView.setMaxDurationS(defaultHeight);
        superPhotoView.setMaxDurationS(defaultHeight);

        // A double-click opens the sticker's editor: rich text goes to text settings with isReady
        // set, a crop picture or video goes to crop with ratio 0, and a mask crop goes with its
        // own ratio when it has a file.
        mTextStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController textController) {
                if (textController instanceof RichTextController) {
                    ShotImageTextStyle tmpTextStyle = ((RichTextController) textController).getTextStyle();
                    TextSetParams.builder().setTextStyle(tmpTextStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(EditVideoMusicEffectActivity.this);
                    isReady = true;
                } else if (textController instanceof CropPicVideoController) {
                    CropPicVideoController tmpController = (CropPicVideoController) textController;
                    SelectCropAreaActivity.start(EditVideoMusicEffectActivity.this, tmpController.getFilePath(), 0F);
                } else if (textController instanceof MaskCropPicVideoController) {
                    MaskCropPicVideoController tmpController = (MaskCropPicVideoController) textController;
                    if (!TextUtils.isEmpty(tmpController.getFilePath())) {
                        SelectCropAreaActivity.start(EditVideoMusicEffectActivity.this, tmpController.getFilePath(), tmpController.getRatio());
                    }
                }

            }
        });


    }


    /**
     * Describes the mask view for rendering or templates: source path and rectangle, on-screen
     * rectangle scaled by ratio, mask path and alpha. With isPop true a missing or unknown file
     * gives null (a toast only for a missing one); with isPop false a layout object is returned
     * anyway.
     */
    final MaskLayoutInfo getMaskLayoutInfo(float ratio, boolean isPop) {
        MaskLayoutInfo layoutInfo;
        String filePath = superPhotoView.getSrcPath();
        Rect srcRect = superPhotoView.getSrcRect();
        Rect tmpRect = superPhotoView.getLayRect();

        // Example: ratio 2 turns 10,20,110,220 into 20,40,220,440.
        Rect layoutRect = RectUtil2.toRect(new RectF(ratio * tmpRect.left,
                ratio * tmpRect.top,
                ratio * tmpRect.right,
                ratio * tmpRect.bottom));

        if (TextUtils.isEmpty(filePath)) {
            layoutInfo = null;

            if (isPop) {
                ToastUtils2.showShort( "请选择溶图模板的图片或者视频");
            }
        } else if (SelectMediaActivity.isImageFile(filePath)) {
            layoutInfo = new MaskLayoutInfo(filePath, srcRect,
                    layoutRect, maskShapePath,
                    maskAlpha);
        } else if (SelectMediaActivity.isVideoFile(filePath)) {
            layoutInfo = new MaskLayoutInfo(filePath, srcRect,
                    layoutRect, maskShapePath,
                    maskAlpha);
        } else {
            layoutInfo = null;

        }

        if (layoutInfo == null && !isPop) {//如果是生成模板不弹框，则返回空的模板信息
            layoutInfo = new MaskLayoutInfo(filePath, srcRect,
                    layoutRect, maskShapePath,
                    maskAlpha);
        }

        return layoutInfo;
    }


    /**
     * Builds vertical subtitle views for non-empty lines from index 1 until the line budget is
     * used, then sets the area's height from the tallest text as a fraction of screen height,
     * capped at 0.8 and padded by 2%.
     */
    private void layoutSubtitles(AV av, ShotTxtAppStyle shotTxtAppStyle, ShotImageTextStyle currentEditTxtAppStyle) {
        int maxLine = 1;
        // The budget comes from the subtitle style and is 1 when the style holds 0.
        int newMaxLineInScreen = AVFileEditor.getInstance().getSubtitleStyle().getMaxVerticalLinesInScreen();
        if (newMaxLineInScreen != 0) {
            maxLine = newMaxLineInScreen;
        }
        if (av.getShotImageTextStyleList().size() - 1 > maxLine) {
        }

        subTitles.removeAllViews();

        float maxW = screenWidth;
        float maxH = 0.8f * screenHeight;

        float txtRealH = computeMaxTextHeight(av, maxH,100f);
        for (int i = 0, len = av.getShotImageTextStyleList().size() ; i < len-1; i++) {
            ShotImageTextStyle currentShotImageTextStyle = av.getShotImageTextStyleList().get(i+1);//i+1 避开第0张
            if(TextUtils.isEmpty(currentShotImageTextStyle.getPhotoDesc())){
                continue;
            }
            VerticalRichTxtView tmpView = new VerticalRichTxtView(this);
            subTitles.addView(tmpView);
            tmpView.setPreMaxH((int) maxW, maxH);

            // The first line gets the app style only in animation style 2.
            if (shotTxtAppStyle.txtAniStyle == 2 && i == 0) {
                tmpView.setTextStyle(currentShotImageTextStyle, shotTxtAppStyle);
            } else {
                tmpView.setTextStyle(currentShotImageTextStyle);
            }
            tmpView.setSupportDrag(false);


            if (tmpView.getTxtInfo() == null) {
            } else if (tmpView.getTxtInfo().mLineList.size() <= 0) {
            } else {
                int lineSize = tmpView.getTxtInfo().mLineList.size();
                txtRealH=Math.max(tmpView.getTxtInfo().getTxtShowRectF().height(),txtRealH);
                // Each view's lines count against the budget; at 0 or below the loop stops.
                maxLine -= lineSize;
                if (maxLine <= 0) {
                    break;
                }
            }

        }
        addIconContainer(shotTxtAppStyle);

        // Example: a tallest text of 300 px on a 1200 px preview gives 0.25, padded to 0.255 and a
        // height of 306 px.
        float scale = Math.min(txtRealH/ screenHeight,0.8f);
        defaultScale = scale * 1.02F;

        ViewGroup.LayoutParams params = subTitles.getLayoutParams();
        params.height = (int) (defaultScale * screenHeight);
        subTitles.setLayoutParams(params);

        requestSubtitleLayout();
    }


    /**
     * Converts the current state to a MusicEffectTemplate with positions as fractions of the
     * preview. Returns null when the opened draft has no version, when transVideo is missing or
     * fails its check, or when a progress bar sticker has no item.
     */
    final MusicEffectTemplate buildMusicEffectTemplate() {
        String spName = getIntent().getStringExtra("spName");

        if (!TextUtils.isEmpty(spName)) {
            String draftListStr = SpUtils.getInstance(spName).getString(spName);
            if (!TextUtils.isEmpty(draftListStr)) {
                if (FileUtils2.isFileExists(DirectoryManager.getInstance().getDraftDir(spName))
                        && FileUtils2.isFileExists(DirectoryManager.getInstance().getSharedPrefsDir() + spName + ".xml")) {
                    MusicEffectDraft musicEffectDraft = JsonUtils.fromJson(draftListStr, MusicEffectDraft.class);
                    if (TextUtils.isEmpty(musicEffectDraft.version)) {
                        return null;
                    }
                }
            }
        }


        Shape shape = null;
        // The shape is included only in mask mode with a mask path; a 360 px wide rectangle at
        // left 180 on a 720 px preview gives width 0.5 and x 0.25.
        if (editMode == 2 && maskShapePath != null) {
            MaskLayoutInfo maskLayoutInfo = getMaskLayoutInfo(1f, false);

            Rect srcRect = maskLayoutInfo.getSrcRect();
            Rect layoutRect = maskLayoutInfo.getLayoutRect();
            float transparent = maskLayoutInfo.getTransparent();//可透明度
            shape = new Shape(1F * layoutRect.width() / screenWidth, 1F * layoutRect.height() / screenHeight
                    , 1F * layoutRect.left / screenWidth, 1F * layoutRect.top / screenHeight, 1.0d, transparent
                    , 1F * srcRect.left / screenWidth, 1F * srcRect.top / screenHeight
                    , 1F * srcRect.width() / screenWidth, 1F * srcRect.height() / screenHeight, maskShapeUrl
                    , null);
        }


        if (transVideo == null || transVideo.checkOriInvalidate()) {
            return null;
        }

        String targetBgImg = bgImageSource != null ? bgImageSource : bgImageExtra;
        String sourceBgImg = transVideo.getBg_image_url();
        if (TextUtils.equals(targetBgImg, sourceBgImg)) {//和默认背景图片一致，则不需要传图片url
            targetBgImg = null;
        }


        MusicEffectBackground musicEffectBackground = new MusicEffectBackground(
                flashOpen, dazzleOpen
                , animateParam2.getAniTypeMove(), animateParam2.getTimeRepeatForMove()
                , backgroundColor, targetBgImg);

        List<Title> titleList = new ArrayList<>();

        ArrayList<TextControllerInfo> textControllerInfos = mTextStickerView.getTextControllerInfos();
        List<TimeProgress> timeProgressList = new ArrayList<>();

        for (int i = 0; i < textControllerInfos.size(); i++) {
            TextControllerInfo textInfo = textControllerInfos.get(i);

            if (textInfo.isRichTextController()) {
                Title title = new Title(textInfo.getTextStyle(), textInfo.getAnimateParam());
                // Size comes from the real picture size, and the point is the top-left corner
                // derived from the center percent, so center 0.5 with width 0.4 gives 0.3.
                title.width = 1f * textInfo.getPicRealWidth() / screenWidth;//真实图片的大小的比例
                title.height = 1f * textInfo.getPicRealHeight() / screenHeight;
                title.pointX = textInfo.getLayoutXPercent() - title.width / 2.0;
                title.pointY = textInfo.getLayoutYPercent() - title.height / 2.0;

                title.scale = textInfo.getScale();
                title.rotating = textInfo.getRotateAngle();
                titleList.add(title);
            } else {
                float width = 1f * textInfo.getPicRealWidth() / screenWidth;
                float height = 1f * textInfo.getPicRealHeight() / screenHeight;
                float pointX = textInfo.getLayoutXPercent() - width / 2f;
                float pointY = textInfo.getLayoutYPercent() - height / 2f;

                // Index i is shared by the info list and the controller list, so both must stay in
                // the same order.
                ProgressBarController progressBarController = (ProgressBarController) mTextStickerView.getmTextControllers().get(i);
                ProgressBarItem item = progressBarController.getItem();

                if (item == null) {
                    return null;
                }
                TimeProgress timeProgress = new TimeProgress(textInfo.getRotateAngle()
                        , width, height, pointX, pointY
                        , textInfo.getScale(), item);
                timeProgressList.add(timeProgress);
            }
        }

        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (AVFileEditor.getInstance().getSubtitleStyle().isHasKadianMouthAni()) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) (mouthSettingView.getLayoutParams());
        } else if (AVFileEditor.getInstance().getSubtitleStyle().showLineMode == 5) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) (subTitles.getLayoutParams());
        } else {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) (doubleSubtitleView.getLayoutParams());
        }

        // With isPop false getLayoutInfo does not return null.
        LayoutInfo layoutInfo = getLayoutInfo(1f, false);
        Rect layoutRect = layoutInfo.getLayoutRect();
        RatioTransformable ratioTransform = new RatioTransformable(screenWidth, screenHeight, layoutRect.left, layoutRect.top,
                layoutRect.width(), layoutRect.height(), 1.0);


        ShotImageTextStyle tmpTag = new ShotImageCustStyle();
        tmpTag.cloneValue(tmpTag);

        PartPlayShape cloneShape = null;
        if (editMode == 1 && partPlayShape != null) {
            try {
                cloneShape = partPlayShape.clone();
            } catch (CloneNotSupportedException | NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        // Timer margins are stored as fractions before packing.
        saveTimeCountMargins();

        // Timers are included only when they were visible at the last saveDraft.
        ShotImageCustStyle timeCountStyle1 = isSelected ? timeCountStyle : null;
        ShotImageCustStyle timeCountDownStyle1 = isVisible ? timeCountDownStyle : null;

        return new MusicEffectTemplate(!tv_switch_theme.isSelected(), ratioType, transVideo, shape, titleList
                , 1f * marginLayoutParams.leftMargin / screenWidth, 1f * marginLayoutParams.topMargin / screenHeight, shortMusic, musicVolume
                , musicEffectBackground, colorsBorderItem, timeProgressList
                , timeCountStyle1, timeCountDownStyle1, cloneShape, ratioTransform, ktvThemeItem);
    }

    //打包成zip
    final String exportTemplateZip() {
        MusicEffectTemplate template = buildMusicEffectTemplate();
        if (template == null) {
            return null;
        }
        try {
            File folder = getCacheDir();
            File outFile = new File(folder, "3d_music_" + System.currentTimeMillis() + ".zip");
            template.inputToZip(this, outFile);
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Describes the part-play media: it needs a media path and a shape, and gives a PicLayoutInfo
     * for pictures or a VideoLayoutInfo for videos. With isPop true a failure returns null with a
     * toast, and a missing shape also opens the theme dialog; with isPop false a PicLayoutInfo is
     * returned even then.
     */
    final LayoutInfo getLayoutInfo(float ratio, boolean isPop) {

        LayoutInfo layoutInfo;
        String filePath = freePhotoView.getSrcPath();
        Rect srcRect = freePhotoView.getSrcRect();
        Rect tmpRect = freePhotoView.getLayRect();

        Rect layoutRect = RectUtil2.toRect(new RectF(ratio * tmpRect.left,
                ratio * tmpRect.top,
                ratio * tmpRect.right,
                ratio * tmpRect.bottom));

        if (TextUtils.isEmpty(filePath)) {
            layoutInfo = null;

            if (isPop) {
                StoryPublishActivity.resetLastComposeTime();
                ToastUtils2.showShort( "请选择局部演奏的图片或者视频");
            }
        } else if (partPlayShape == null) {
            layoutInfo = null;
            if (isPop) {
                StoryPublishActivity.resetLastComposeTime();
                ToastUtils2.showShort( "请选择局部演奏的边框样式");
                showTransThemeDlg();
            }
        } else if (SelectMediaActivity.isImageFile(filePath)) {
            layoutInfo = new PicLayoutInfo(filePath, srcRect,
                    layoutRect);
        } else if (SelectMediaActivity.isVideoFile(filePath)) {
            layoutInfo = new VideoLayoutInfo(filePath, srcRect,
                    layoutRect);
        } else {
            layoutInfo = null;
        }

        if (layoutInfo == null && !isPop) {//如果是生成模板不弹框，则返回空的模板信息
            layoutInfo = new PicLayoutInfo(filePath, srcRect,
                    layoutRect);
        }

        return layoutInfo;
    }


    /**
     * Codes 1, 2 and 3 give center, top and bottom gravity; other codes leave the gravity as it
     * was.
     */
    private void applyVerticalAlign() {
        String verticalAlign = AVFileEditor.getInstance().getSubtitleStyle().getVerticalAlign();
        switch (verticalAlign) {
            case "1":
                subTitles.setGravity(Gravity.CENTER);
                break;
            case "2":
                subTitles.setGravity(Gravity.TOP);
                break;
            case "3":
                subTitles.setGravity(Gravity.BOTTOM);
                break;
        }
    }


    /**
     * Request code of the media-replacement screen, handled as 1 in onActivityResult.
     */
    private static final int RQ_REPLACE_MEDIA = 1;
    /**
     * Request code of the lyric screens; onActivityResult refreshes subtitles for 3.
     */
    private static final int RQ_LYRIC_ENTER_ANIMATION = 3;

    /**
     * Measures non-empty lines from index 1 with throwaway views and returns the tallest text
     * height; the textScale argument acts as a floor, and layoutSubtitles passes 100.
     */
    private float computeMaxTextHeight(AV av, float preMaxH, float textScale) {
        for (int i = 0, size = av.getShotImageTextStyleList().size() - 1; i < size; i++) {
            ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i + 1);
            if (TextUtils.isEmpty(textStyle.getPhotoDesc())) {
                continue;
            }
            VerticalRichTxtView richTxtView = new VerticalRichTxtView(this);
            richTxtView.setPreMaxH(screenWidth, preMaxH);
            richTxtView.setTextStyle(textStyle);
            richTxtView.setSupportDrag(false);
            if (richTxtView.getTxtInfo() != null && richTxtView.getTxtInfo().mLineList.size() > 0) {
                textScale = Math.max(richTxtView.getTxtInfo().getTxtShowRectF().height(), textScale);
            }
        }
        return textScale;
    }

    /**
     * Logs an add or edit event by the button label, creates an AV from current lyrics when none
     * exists (keeping the subtitle style), clears hasLyrics and opens the timeline with request 3.
     */
    private void onEditSubtitleClick() {
        if ("添加歌词".equals(tvEditSubtitle.getText().toString())) {
            MobclickAgent.onEvent(getApplicationContext(), "Click_3DMusic_Add_Lyrics");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "Click_3DMusic_Edit_Lyrics");
        }
        if (AVFileEditor.getInstance().getAv() == null) {
            //合成歌词到视频
            showProgress();
            ShotTxtAppStyle currentShotTxtStyle = AVFileEditor.getInstance().getSubtitleStyle();
            AVFileEditor.getInstance().createVideo(lyricTexts, floatList
                    , musicClip.getPath(), musicClip.getDurationS(), null, null, false);
            //沿用之前的字幕样式
            AVFileEditor.getInstance().setSubtitleStyle(currentShotTxtStyle);
            dismissProgress();
        }
        hasLyrics = false;
        //时间轴 设置时长
        TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setMusicName(currentSubtitle)
                .setSupportRichTxt(true)
                .setSupportTxtLineRole(true)
                .setSupportSearchLyric(true)
                .start(this, RQ_LYRIC_ENTER_ANIMATION);
    }

    /**
     * Copies each view's supplementary zoom matrix into Matrix fields that are created once and
     * reused; called on pause and before an auto-saved draft.
     */
    private void saveMatrices() {
        if (null == bgDisplayMatrix) {
            bgDisplayMatrix = new Matrix();
        }
        iv_bg.getAttacher().getSuppMatrix(bgDisplayMatrix);

        if (null == matrix) {
            matrix = new Matrix();
        }
        SuperPhotoView view = superPhotoView;
        view.getPhotoView().getAttacher().getSuppMatrix(matrix);

        if (null == freePhotoMatrix) {
            freePhotoMatrix = new Matrix();
        }
        SuperPhotoView photoView = freePhotoView;
        photoView.getPhotoView().getAttacher().getSuppMatrix(freePhotoMatrix);
    }

    /**
     * A draft needs its JSON in preferences, its folder and the preferences XML file; without any
     * of them a toast shows and the activity finishes.
     */
    private void loadDraft(String draftName) {
        String jsonStr = SpUtils.getInstance(draftName).getString(draftName);
        if (TextUtils.isEmpty(jsonStr) || !FileUtils2.isFileExists(DirectoryManager.getInstance().getDraftDir(draftName))
                || !FileUtils2.isFileExists(DirectoryManager.getInstance().getSharedPrefsDir() + draftName + ".xml")) {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
            return;
        }
        restoreDraft(JsonUtils.fromJson(jsonStr, MusicEffectDraft.class));
    }

    /**
     * Background for the renderer: a video first (with its volume percent and transparency), then
     * a picture, else the bundled default. The source rectangle is iv_bg's bounds from
     * ViewBoundsHelper, and no target rectangle is set.
     */
    final LayoutInfo buildLayoutInfo() {
        ViewBoundsHelper helper = new ViewBoundsHelper();
        Rect src = helper.getBounds(iv_bg);
        String filePath;
        if (null != (filePath = bgImageExtra)) {
            VideoLayoutInfo videoData = new VideoLayoutInfo(filePath, src, null);
            videoData.setAudioVolume((int) (videoBgVolume * 100));
            videoData.setTransparency(backgroundColor );
            return videoData;
        }
        if (null != (filePath = bgImageSource)) {
            LayoutInfo bgData = new PicLayoutInfo(filePath, src, null);
            bgData.setTransparency(backgroundColor);
            return bgData;
        }
        LayoutInfo bgData = new PicLayoutInfo(getMusicVideoBgData(), src, null);
        bgData.setTransparency(backgroundColor);
        return bgData;
    }

    /**
     * 打开时间轴 输入歌词
     */
    private void openLyricEditor() {
        if (null == shortMusic) {
            showSelectMusicDlg(false);
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }
        if (AVFileEditor.getInstance().getAv() == null) {
            //合成歌词到视频
            showProgress();
            ShotTxtAppStyle currentShotTxtStyle = AVFileEditor.getInstance().getSubtitleStyle();
            AVFileEditor.getInstance().createVideo(lyricTexts, floatList
                    , musicClip.getPath(), musicClip.getDurationS(), null, null, false);
            //沿用之前的字幕样式
            AVFileEditor.getInstance().setSubtitleStyle(currentShotTxtStyle);
            dismissProgress();
            ToastUtils2.showShort("请先编辑字幕...");
            //时间轴 设置时长
            TxtTimeLineActivity.Builder.create().setNeedEditEndTime(true).setMusicName(currentSubtitle)
                    .start(this, RQ_LYRIC_ENTER_ANIMATION);
            return;
        }
        if (lyricTexts.size() == 0) {
            ToastUtils2.showShort("请先编辑字幕...");
            //时间轴 设置时长
            TxtTimeLineActivity.Builder.create().setCanBold(true).setHasBorderColor(true).setNeedEditEndTime(true).setMusicName(currentSubtitle)
                    .start(this, RQ_LYRIC_ENTER_ANIMATION);
        } else {
            if (lyricTexts.size() == 1 && TextUtils.isEmpty(lyricTexts.get(0))) {
                ToastUtils2.showShort("请先编辑字幕...");
                //粗体  边框颜色
                TxtTimeLineActivity.Builder.create().setCanBold(true).setHasBorderColor(true).setNeedEditEndTime(true).setMusicName(currentSubtitle)
                        .start(this, RQ_LYRIC_ENTER_ANIMATION);
            } else {
                SongKaDianActivity.startForResult(this, lyricTexts, RQ_LYRIC_ENTER_ANIMATION);
            }
        }
    }

    /**
     * Builds a new AV from fetched lyrics and times on audioPath, applies the timed words, then
     * opens the timeline with lyric search and KaDian support; the subtitle style captured first
     * is set back at the end.
     */
    private void openLyricTimeline(String audioPath, ArrayList<String> textList, ArrayList<Float> timeList, List<TimeTxtBean> timeTxtBeans) {
        float duration = FFmpegUtil.getDurationSeconds(audioPath);
        ShotTxtAppStyle currentShotTxtStyle = AVFileEditor.getInstance().getSubtitleStyle();
        AVFileEditor.getInstance().createVideo(textList, timeList
                , audioPath, duration, null, null, false);
        AVFileEditor.getInstance().adjustTextPreScales();
        AVFileEditor.applyTimedWords(AVFileEditor.getInstance().getAv(), timeTxtBeans);
        hasLyrics = false;
        TxtTimeLineActivity.Builder.create().setHasBorderColor(true)
                .setNeedEditEndTime(true).setSupportRichTxt(true)
                .setSupportTxtLineRole(true)
                .setMusicName(currentSubtitle).setSupportSearchLyric(true).setSupportKaDian(true).start(this, RQ_LYRIC_ENTER_ANIMATION);
        AVFileEditor.getInstance().setSubtitleStyle(currentShotTxtStyle);
    }

    /**
     * Creates one sticker per template title with screen size 9 and type TITLE, loads its
     * animation, positions it from center fractions, and gives dazzle animations up to three local
     * files and URLs.
     */
    private void addTitleControllers(MusicEffectTemplate musicEffectTemplate) {
        for (Title title : musicEffectTemplate.titleList) {
            title.textInfo.notifyTypefaceDownloadSuccess();
            RichTextController controller = new RichTextController(this,
                    TextSetParams.getCanvasWidth(this), title.textInfo.textContent,
                    title.textInfo.getStyle(), 9, Paint.Align.CENTER, null);
            if (title.animation != null) {
                title.animation.loadAnimationParam(controller.getAnimateParam());
            }
            controller.getTextStyle().setType(ShotImageTextStyle.Type.TITLE);
            controller.setLayoutPos((int) ((title.pointX + title.width / 2.0) * screenWidth), (int) ((title.pointY + title.height / 2.0) * screenHeight));
            controller.setScale((float) title.scale);
            controller.setRotate((float) title.rotating);
            mTextStickerView.addTextController(controller);
            if (title.animation != null) {
                DazzleColorAnimation dazzle = title.animation.dazzleColorAnimation;
                if (dazzle != null) {
                    if (dazzle.localContentImgArray != null) {
                        TxtTitleParams param = controller.getAnimateParam();
                        String file1 = dazzle.localContentImgArray.size() >= 1 ? dazzle.localContentImgArray.get(0) : null;
                        String file2 = dazzle.localContentImgArray.size() >= 2 ? dazzle.localContentImgArray.get(1) : null;
                        String file3 = dazzle.localContentImgArray.size() >= 3 ? dazzle.localContentImgArray.get(2) : null;
                        param.setMaskTxtParams(dazzle.type, file1, file2, file3);
                        String url1 = dazzle.contentImgArray.size() >= 1 ? dazzle.contentImgArray.get(0) : null;
                        String url2 = dazzle.contentImgArray.size() >= 2 ? dazzle.contentImgArray.get(1) : null;
                        String url3 = dazzle.contentImgArray.size() >= 3 ? dazzle.contentImgArray.get(2) : null;
                        param.setTxtMaskImgUrl(url1, url2, url3);
                    }
                }
            }
        }
    }

    /**
     * Shrinks the preview from 95% of screen width in 5% steps, up to six tries (95% down to 70%),
     * until its height fits above the menus. Example: 1080x2000 at 3x density leaves 1511 px, and
     * 9:16 fits at 75%, giving 810x1440. If none fits, the 70% size stays.
     */
    private void layoutPreview(int videoWidth, int videoHeight) {
        int maxWidth = DisplayUtils.getScreenWidth(this);
        int maxHeight = DisplayUtils.getScreenHeight(this) - DensityUtils.dp2px(103) - DensityUtils.dp2px(60);
        float scale = 0.95f;
        for (int i = 0; i < 6; i++) {
            screenWidth = (int) (maxWidth * scale);
            aspectRatio = 1f * videoHeight / videoWidth;
            screenHeight = (int) (screenWidth * aspectRatio);
            if (screenHeight <= maxHeight) {
                break;
            }
            scale -= 0.05f;
        }
        // An 810 px preview gives textScale 0.45.
        textScale = 0.6f * screenWidth / 1080;
        layoutTimeCounts();
        layoutMouthSetting();
    }

    /**
     * Fixed 450x600 px view centered horizontally (225 is half of 450), with its top at half the
     * preview height.
     */
    private void layoutMouthSetting() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
        mouthSettingView.getLayoutParams();
        layoutParams.width = 450;
        layoutParams.height = 600;
        layoutParams.topMargin = screenHeight / 2;
        layoutParams.leftMargin = screenWidth / 2 - 225;
        mouthSettingView.setLayoutParams(layoutParams);
    }

    /**
     * Centers the timers horizontally, the elapsed timer 60 dp above the bottom and the count-down
     * at the bottom; before the first layout their measured sizes are 0, so the left edge lands on
     * the center.
     */
    private void layoutTimeCounts() {
        ViewGroup.MarginLayoutParams framesLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_time_count.getLayoutParams();
        ViewGroup.MarginLayoutParams countDownLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_time_count_down.getLayoutParams();
        framesLayoutParams.leftMargin = screenWidth / 2 - ll_time_count.getWidth() / 2;
        framesLayoutParams.topMargin = screenHeight - ll_time_count.getHeight() - DensityUtils.dp2px(60);
        countDownLayoutParams.leftMargin = screenWidth / 2 - ll_time_count_down.getWidth() / 2;
        countDownLayoutParams.topMargin = screenHeight - ll_time_count_down.getHeight();
        ll_time_count.setLayoutParams(framesLayoutParams);
        ll_time_count_down.setLayoutParams(countDownLayoutParams);
    }

    /**
     * Stores the 3D state and switches the icon between red and gray.
     */
    private void setMusic3dEnabled(boolean isOn) {
        isMusic3d = isOn;
        if (isOn) {
            iv_open_music3d.setImageResource(R.mipmap.music_3d_red);
        } else {
            iv_open_music3d.setImageResource(R.mipmap.music_3d_gray);
        }
    }

    /**
     * Reads the template, lists media to replace (the background, plus part play and mask when
     * present) and opens the replacement screen limited to the music length; its result comes back
     * as request 1 and applies the template.
     */
    private void loadTemplateFromZip(String templateDir) {
        musicEffectTemplate = MusicEffectTemplate.fromZip(new File(templateDir));
        if (musicEffectTemplate == null) {
            ToastUtils2.showLong("工程文件异常");
            finish();
            return;
        }
        List<ReplaceMediaItem> replaceMediaItemList = new ArrayList<>();
        replaceMediaItemList.add(new ReplaceMediaItem(true, true, "背景"));
        if (musicEffectTemplate.recordPlay != null) {
            replaceMediaItemList.add(new ReplaceMediaItem(true,
                    true, "局部演绎"));
        }
        if (musicEffectTemplate.shape != null) {
            replaceMediaItemList.add(new ReplaceMediaItem(true,
                    true, "溶图"));
        }
        if (replaceMediaItemList.isEmpty()) {
            fl_preview.post(new Runnable() {
                @Override
                public void run() {
                    applyMusicEffectTemplate(musicEffectTemplate);
                }
            });
        } else {
            TemplateMusic music = musicEffectTemplate.music;
            Postcard postcard = ARouter.getInstance().build("/timeline/replaceMedia");
            if (music != null) {
                // Begin 10 s and end 70 s give 60000 ms; fractions of a second are dropped before
                // multiplying by 1000.
                long maxMsLength = ((long) (music.endTime - music.beginTime)) * 1000;
                postcard.withLong("maxMsLength", maxMsLength);
            }
            postcard
                    .withString("replaceItemListJson", new Gson().toJson(replaceMediaItemList))
                    .navigation(this, RQ_REPLACE_MEDIA);
        }
    }

    /**
     * Sizes the mask view and places it by its center; without a mask path nothing changes.
     */
    private void applyMaskShape(int n3ViewWidth, int n3ViewHeight,
                                int maxContentWidth, int maxContentHeight) {
        if (null != maskShapePath) {
            superPhotoView.setMaskShapePath(maskShapePath);
            superPhotoView.resize(n3ViewWidth, n3ViewHeight);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) superPhotoView.getLayoutParams();
            // maxContentWidth / maxContentHeight give the center point of the view
            mp.leftMargin = maxContentWidth - n3ViewWidth / 2;
            mp.topMargin = maxContentHeight - n3ViewHeight / 2;
        }
    }

    /**
     * 将形状添加到view中
     */
    private void applyPartPlayShape(int n3ViewWidth, int n3ViewHeight,
                                    int maxContentWidth, int maxContentHeight) {
        if (null != partPlayShape) {
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2()) && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon2());
            } else {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon());
            }
            freePhotoView.setBorderStylePath(partPlayShape.getFirst_frame());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(partPlayShape.getFirst_frame(), options);
            float srcImgWidth = options.outWidth;

            freePhotoView.resize(n3ViewWidth, n3ViewHeight);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) freePhotoView.getLayoutParams();
            // maxContentWidth / maxContentHeight give the center point of the view
            mp.leftMargin = maxContentWidth - n3ViewWidth / 2;
            mp.topMargin = maxContentHeight - n3ViewHeight / 2;

            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2()) && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                float w = Integer.parseInt(partPlayShape.getW());
                float ratio = srcImgWidth / n3ViewWidth;
                int h = (int) (Integer.parseInt(partPlayShape.getH()) / ratio);
                float tx = Integer.parseInt(partPlayShape.getX()) / ratio;
                float ty = Integer.parseInt(partPlayShape.getY()) / ratio;
                freePhotoView.resetRealSize((int) (w / ratio), h, tx, ty);
            }
        }
    }

    /**
     * Sizes the mask view from the mask image: halved once when wider than the preview, then
     * fitted to half the height if still too tall. A 1440x1440 mask on a 720x1280 preview gives
     * 720x720.
     */
    private void applyMaskShapeSize() {
        if (maskShapePath != null) {
            superPhotoView.setMaskShapePath(maskShapePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(maskShapePath, options);
            int contentWidth = options.outWidth;
            int contentHeight = options.outHeight;
            if (contentWidth > screenWidth) {
                contentWidth /= 2;
                contentHeight /= 2;
            }
            if (contentHeight >= screenHeight) {
                float ratio = 1.0f * contentWidth / contentHeight;
                contentHeight = (int) (screenHeight / 2f);
                contentWidth = (int) (contentHeight * ratio);
            }
            superPhotoView.resize(contentWidth, contentHeight);
            LogUtils.d("mask_shape_path: " + maskShapePath
                    + "\nwidth:" + contentWidth
                    + "\nheight:" + contentHeight);

        }
    }



    /**
     * Mirrors applyPartPlayShapeWithOffset for the mask view: width and center come in 720 px
     * units and the height keeps the mask image's ratio.
     */
    private void layoutMaskPhoto(int imageWidth, int x, int y) {
        if (this.maskShapePath != null) {
            superPhotoView.setMaskShapePath(this.maskShapePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.maskShapePath, options);
            int orgWidth = options.outWidth;
            int orgHeight = options.outHeight;

            // sizes and positions are given for a 720 px wide screen
            float scale = 720f / screenWidth;
            float dispW = imageWidth / scale;
            float dispH = 1f * imageWidth / orgWidth * orgHeight / scale;

            float cenX = x / scale;
            float cenY = y / scale;
            if (cenX > screenWidth) {
                cenX /= 2f;
            }

            if (cenY > screenHeight) {
                cenY /= 2f;
            }

            if (dispH >= screenHeight) {
                float rate = dispW / dispH;
                dispH = screenHeight / 2f;
                dispW = rate * dispH;
            }

            if (cenX + dispW / 2f > screenWidth) {
                cenX = screenWidth / 2f;
            }

            if (cenY + dispH / 2f > screenHeight) {
                cenY = screenHeight / 2f;
            }

            superPhotoView.resize((int) dispW, (int) dispH);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) superPhotoView.getLayoutParams();

            lp.leftMargin = (int) (cenX - dispW / 2);
            lp.topMargin = (int) (cenY - dispH / 2);

            LogUtils.d("mask_shape_path: " + maskShapePath + "\norgWidth:" + orgWidth + "\norgHeight:" + orgHeight);
        }
    }

    /********
     * 支持生成竖排字幕的视频
     */
    public void addNoteIcon(ShotTxtAppStyle v, int noteTailNum) {

        if (v == null) {
            return;
        }


        ShadowEffectVerticalView mListenNoteImg = new ShadowEffectVerticalView(this);
        mListenNoteImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListenNoteImg.setNeedShadow(v.noteTailSwitch);
        Bitmap bitmap = BitmapFactory.decodeFile(v.noteImgPath);
        mListenNoteImg.setImageBitmap(bitmap);
        mListenNoteImg.setShadowNum(v.noteTailNum + 1);
        if (noteTailNum > 0) {
            int realSize = noteTailNum * v.noteImgHeight / 600;
            ViewGroup.LayoutParams layoutParams = mListenNoteImg.getLayoutParams();
            layoutParams.width = realSize;
            layoutParams.height = realSize;
            mListenNoteImg.setLayoutParams(layoutParams);
        }
        verticalIconContainer.addView(mListenNoteImg);

    }

    /**
     * Sets spacing on text styles 1 to n−1, where n is the shot count; index 0 is left as is.
     */
    public void setLineSpacing(float lineSpacing) {


        AV av = AVFileEditor.getInstance().getAv();
        if (av != null) {
            for (int i = 1; i < av.getShotImages().size(); i++) {
                av.getShotImageTextStyleList().get(i).setLineSpaceAdd(lineSpacing);
            }
        }
    }


    @Override
    public void onAnimateChanged(AnimateParam animateParam) {

        ArrayList<AnimateParam> animateParmList = mTextStickerView.getAnimateParmList();
        for (int i = 0; i < animateParmList.size(); i++) {
            if (animateParam == animateParmList.get(i)) {
                mTextStickerView.setSelect(i);
            }
        }

    }

    /********
     * 支持生成竖排字幕的视频
     */
    public void addZhiShiDengIcons(ShotTxtAppStyle v, int iconWidth) {

        if (v == null || !v.isZhiShiDengOpen) {
            return;
        }

        Bitmap zsdIcon1 = BitmapFactory.decodeFile(v.zhiShiDengPath);

        Bitmap zsdIcon2 = null;
        if (v.zhiShiDengPath2 != null) {
            zsdIcon2 = BitmapFactory.decodeFile(v.zhiShiDengPath2);
        }

        Bitmap zsdIcon3 = null;
        if (v.zhiShiDengPath3 != null) {
            zsdIcon3 = BitmapFactory.decodeFile(v.zhiShiDengPath3);
        }

        Bitmap zsdIcon4 = null;
        if (v.zhiShiDengPath4 != null) {
            zsdIcon4 = BitmapFactory.decodeFile(v.zhiShiDengPath4);
        }

        for (int i = 0; i < v.zhiShiDengNum; i++) {
            ImageView iconView = new ImageView(this);
            LinearLayout.MarginLayoutParams linearLayout = new LinearLayout.MarginLayoutParams((int) (v.zsdIconWidth * iconWidth), (int) (v.zsdIconWidth * iconWidth));
            linearLayout.rightMargin = (int) (v.zsdIntervalSpace * iconWidth);
            iconView.setLayoutParams(linearLayout);

            if (zsdIcon1 != null && i == 0) {
                iconView.setImageBitmap(zsdIcon1);
            } else if (zsdIcon2 != null && i == 1) {
                iconView.setImageBitmap(zsdIcon2);
            } else if (zsdIcon3 != null && i == 2) {
                iconView.setImageBitmap(zsdIcon3);
            } else if (zsdIcon4 != null && i == 3) {
                iconView.setImageBitmap(zsdIcon4);
            } else {
                iconView.setImageBitmap(zsdIcon1);
            }

            verticalIconContainer.addView(iconView);
        }
    }

    /**
     * Rebuilds lyricTexts and floatList from shot 1 onward, updates the add/edit label, and shows
     * subtitles by mode: 1 single or rolling, 2 double, 5 vertical; mouth animation hides them for
     * mouthSettingView. Without an AV only placeholders are set up.
     */
    public void refreshSubtitles() {
        lyricTexts.clear();
        floatList.clear();
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            setupSubtitleView();
            return;
        }
        ShotTxtAppStyle config = AVFileEditor.getInstance().getSubtitleStyle();
        doubleSubtitleView.setNoteTail(config.noteTailSwitch);
        doubleSubtitleView.setIvNoteStyle(config, screenWidth);
        doubleSubtitleView.setZhiShiDeng(config, screenWidth);
        ArrayList<ShotImageTextStyle> style1List = new ArrayList<>();
        ShotImageTextStyle style1 = null;
        ShotImageTextStyle style2 = null;
        String photoDesc1 = "";
        String photoDesc2 = "";
        for (int i = 1; i < av.getShotImages().size(); i++) {
            String key;
            if (av.getShotImages().get(i).getRoleImageTextStyle() != null) {
                key = av.getShotImages().get(i).getRoleImageTextStyle().getRoleDesc();
            } else {
                key = "";
            }
            String value = av.getShotImages().get(i).getPhotoDesc();
            if (TextUtils.isEmpty(key)) {
                lyricTexts.add(value);
            } else {
                lyricTexts.add(key + "：" + value);
            }
            floatList.add(av.getShotImages().get(i).getStartTimeS());
            // The first two lines are kept for the single and double displays.
            if (i == 1) {
                style1 = av.getShotImageTextStyleList().get(i);
                photoDesc1 = av.getShotImages().get(i).getPhotoDesc();
            } else if (i == 2) {
                style2 = av.getShotImageTextStyleList().get(i);
                photoDesc2 = av.getShotImages().get(i).getPhotoDesc();
            }
            if (config.showLineMode == 1 && (config.rollLineNum > 1 && i <= config.rollLineNum)) {
                style1List.add(av.getShotImageTextStyleList().get(i));
            }
        }
        tvEditSubtitle.setText(lyricTexts == null || lyricTexts.size() == 0 || lyricTexts.size() == 1 && TextUtils.isEmpty(lyricTexts.get(0)) ? "添加歌词" : "歌词编辑");
        if (config.showLineMode == 1) {
            doubleSubtitleView.setVisibility(View.VISIBLE);
            subTitles.setVisibility(View.GONE);
            if (config.rollLineNum > 1) {
                if (config.txtAniStyle == 2) {
                    doubleSubtitleView.setRollingLine(style1List, config, config.rollLineNum);
                } else {
                    doubleSubtitleView.setRollingLine(style1List, config.rollLineNum);
                }
            } else {
                if (TextUtils.isEmpty(photoDesc1)) {
                    doubleSubtitleView.setSingleLine("单排字幕");
                } else {
                    if (config.txtAniStyle == 2) {
                        doubleSubtitleView.setSingleLine(style1, config);
                    } else {
                        doubleSubtitleView.setSingleLine(style1);
                    }
                }


            }
        } else if (config.showLineMode == 2) {
            doubleSubtitleView.setVisibility(View.VISIBLE);
            subTitles.setVisibility(View.GONE);
            if (TextUtils.isEmpty(photoDesc1) && TextUtils.isEmpty(photoDesc2)) {
                doubleSubtitleView.setDoubleLine("双排字幕1", "双排字幕2");
            } else {
                if (config.txtAniStyle == 2) {
                    doubleSubtitleView.setDoubleLine(style1, style2, config);
                } else {
                    doubleSubtitleView.setDoubleLine(style1, style2);
                }
            }
        } else if (config.showLineMode == 5) {

            doubleSubtitleView.setVisibility(View.GONE);
            subTitles.setVisibility(View.VISIBLE);
            setLineSpacing(AVFileEditor.getInstance().getSubtitleStyle().getLineSpaceAdd());
            // Old icons are removed before new ones are added for the vertical placeholder.
            verticalIconContainer.removeAllViews();
            if (TextUtils.isEmpty(photoDesc1)) {
                addNoteIcon(config, screenWidth);
                addZhiShiDengIcons(config, screenWidth);
                ((VerticalRichTxtView) subTitles.getChildAt(0)).setText("竖排字幕");
            } else {
                applyVerticalAlign();
                layoutSubtitles(av, config, style1);
            }
        }
        if (config.isHasKadianMouthAni()) {
            doubleSubtitleView.setVisibility(View.GONE);
            subTitles.setVisibility(View.GONE);
            mouthSettingView.setVisibility(View.VISIBLE);
            int icon = ShapeHelper.getShapeIcon(config.txtAniStyle);
            mouthSettingView.setImageResource(icon);
            mouthSettingView.setMouthPosition(ShapeHelper.getShapePoint(config.txtAniStyle));
        } else {
            mouthSettingView.setVisibility(View.GONE);
        }
    }


    /**
     * Request 3 refreshes subtitles; request 1 applies the template with replaced media; requests
     * 4 and 5 restyle the timers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            refreshSubtitles();
        }

        if (requestCode == 1) {
            ArrayList<String> files = null;
            if (resultCode == RESULT_OK && data != null) {
                files = data.getStringArrayListExtra("videoFinalPath");
                if (files != null) {
                    // Returned files are taken in this order: background (only when the template
                    // had a path), part play, then mask.
                    if (musicEffectTemplate.background != null) {
                        if (musicEffectTemplate.background.backgroundPath != null && !files.isEmpty()) {
                            musicEffectTemplate.background.backgroundPath = files.remove(0);
                        }
                    }
                    if (musicEffectTemplate.recordPlay != null) {
                        if (!files.isEmpty()) {
                            musicEffectTemplate.recordPlay.materialPath = files.remove(0);
                        }
                    }
                    if (musicEffectTemplate.shape != null) {
                        if (!files.isEmpty()) {
                            musicEffectTemplate.shape.materialPath = files.remove(0);
                        }
                    }
                }
            }

            // The template is applied even when the replacement was cancelled, with its original
            // media.
            fl_preview.post(new Runnable() {
                @Override
                public void run() {
                    applyMusicEffectTemplate(musicEffectTemplate);
                }
            });
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 5) {
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                // The count-down text is recomputed from the music length, replacing what was
                // typed.
                data.putExtra("intent_extra_key_text", format.format(shortMusic.getEndMs() - shortMusic.getStartMs() + 1000L));
                timeCountDownStyle.cloneValue(applyTextFromIntent(data, tv_time_count_down));

            } else if (requestCode == 4) {
                // The elapsed timer text is reset to 00:00.
                data.putExtra("intent_extra_key_text", "00:00");
                timeCountStyle.cloneValue(applyTextFromIntent(data, tv_time_count));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Confirming saves a draft and the exit follows from the save; cancelling finishes without
        // saving.
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                exitConfirmed = true;
                saveDraft(false);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen and keep-screen-on are set, views are bound, and switchRatio runs before
        // initView and initData so screen size and textScale exist. Then a draft, a template or a
        // fresh start follows; on a fresh start a dialog that cannot be shown finishes the
        // activity.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕不灭屏幕恒亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_edit_video_music_effect);
        ButterKnife.bind(this);

        switchRatio();
        initView();
        initData();

        String spName = getIntent().getStringExtra("spName");
        String templateName = getIntent().getStringExtra("template");

        if (!TextUtils.isEmpty(spName)) {
            loadDraft(spName);
            ShotTxtAppStyle config = AVFileEditor.getInstance().getSubtitleStyle();
            // The draft route sets the maximum vertical lines to 1.
            config.setMaxVerticalLinesInScreen(1);
            AVFileEditor.getInstance().setSubtitleStyle(config);
        } else if (!TextUtils.isEmpty(templateName)) {
            loadTemplateFromZip(templateName);
        } else {
            if (showTransThemeDialog()) {
                finish();
                return;
            }
            if (showRatioDlg()) {
                finish();
                return;
            }
            if (showSelectMusicDlg(true)) {
                finish();
                return;
            }
            // A fresh start clears the AV and sets text animation style 1.
            AVFileEditor.getInstance().setAv(null);
            ShotTxtAppStyle config = AVFileEditor.getInstance().getSubtitleStyle();
            //给她一个默认文字动画吧，或者还是不设置
            config.txtAniStyle = 1;
            config.noteSelectedId = null;
            config.isTxtAniTransMixed = true;
            config.setMaxVerticalLinesInScreen(1);
            AVFileEditor.getInstance().setSubtitleStyle(config);
            setupSubtitleView();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the media and subtitle views and resets the cover and background images.
        super.onDestroy();

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (superPhotoView != null) {
            superPhotoView.release();
        }

        if (freePhotoView != null) {
            freePhotoView.release();
        }

        if (null != doubleSubtitleView) {
            doubleSubtitleView.release();
        }

        BitmapUtils.resetImageView(iv_cover);
        BitmapUtils.resetImageView(iv_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible mask editor and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (maskEditFragment != null && !maskEditFragment.isHidden()) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.hide(maskEditFragment);
                trans.commit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // EventBus delivers dialog results on the main thread; each code updates fields and views,
        // and some cases return early when their data is missing.
        switch (event.getCode()) {
            case 337:
                Bundle data = event.getData();
                // Mode 1 shows the part-play view, 2 the mask view with the default mask if none
                // is set, and 0 hides both.
                editMode = data.getInt("music_effect_theme_type");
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
                            maskShapePath = BitmapUtils.saveBitmapToCache(BitmapFactory.decodeResource(getResources(), R.mipmap.mask_shape_default));
                        }
                        applyMaskShapeSize();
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
                applyMaskShapeSize();
                break;

            case 341:
                Bundle data2 = event.getData();
                String mask_shape_id = data2.getString("music_effect_mask_shape_id");
                if (!TextUtils.isEmpty(mask_shape_id)) {
                    ivSpacing = Integer.parseInt(mask_shape_id);
                }
                LogUtils.e("mask_shape_id: " + ivSpacing);
                break;
            case 342:
                Bundle data3 = event.getData();
                maskAlpha = data3.getFloat("music_effect_mask_alpha");
                LogUtils.debug("music_effect_mask_alpha: " + maskAlpha);
                applyFadeAlpha();
                break;

            case 308:
                // Transparency arrives as a percent, applied as alpha.
                backgroundColor = event.getData().getInt("bgTransparencyProgress");
                float alpha = backgroundColor / 100f;
                fl_bg_cover.setAlpha(alpha);
                break;

            case 309:
                // The clarity choice sets the canvas size; unless a compose happened recently,
                // matrices are saved and either a draft is saved (preference 1) or the preview
                // starts.
                canvasSize = event.getData().getInt("size");
                if (!StoryPublishActivity.isComposeRecently()) {
                    saveMatrices();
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
                    setMusic(shortMusic);
                    setMusic3dEnabled(false);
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
                if (videoInfo == null) {
                    return;
                }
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
                        setMusic3dEnabled(true);
                        initVideoEditor(shortMusic);
                    } else {
                        setMusic3dEnabled(false);
                        String url_music = TextUtils.isEmpty(shortMusic.getCut_music()) ? shortMusic.getUrl_music() : shortMusic.getCut_music();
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
                // An empty code means left alignment; an unknown code keeps the previous
                // alignment.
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
                // isReady (set by a double-click) restyles the selected sticker; otherwise a new
                // centered sticker is added.
                if (isReady) {
                    editRichTextStyle(textStyle, textAlign);
                } else {
                    TextControllerInfo info = new TextControllerInfo(5);
                    if (textStyle.getRoleImageTextStyle() != null
                            && !TextUtils.isEmpty(textStyle.getRoleImageTextStyle().getRoleDesc())) {
                        info.setText(textStyle.getRoleImageTextStyle().getRoleDesc() + "\uff1a" + textStyle.getPhotoDesc());
                    } else {
                        info.setText(textStyle.getPhotoDesc());
                    }
                    info.setScreenSize(9);
                    info.setScale((float) mTextStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
                    info.setLayoutX(fl_preview.getWidth() / 2);
                    info.setLayoutY(fl_preview.getHeight() / 2);
                    info.setTextStyle(textStyle);
                    info.setTextAlign(textAlign);
                    createTextController(info);
                    mTextStickerView.invalidate();
                    // hand the texts and their enter animations of all stickers to the animation dialog
                    ArrayList<TextControllerInfo> controllerInfos = mTextStickerView.getRichTextControllerInfos();
                    List<AnimateParam> animateParams = new ArrayList<>();
                    List<String> texts = new ArrayList<>();
                    for (int index = 0; index < controllerInfos.size(); index++) {
                        texts.add(controllerInfos.get(index).getText());
                        animateParams.add(controllerInfos.get(index).getAnimateParam());
                    }
                    if (enterAniDialog != null) {
                        enterAniDialog.setAnimateParams(animateParams);
                        enterAniDialog.updateTitles(texts);
                    }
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
                                // height 1000 with mask 300..800 gives 0.2 and 0.7. fullRect is
                                // final, so it is changed in place.
                                fullRect.set(0, (lastMaskRect.top - lastContentRect.top) / lastContentRect.height(), 1, (lastMaskRect.bottom - lastContentRect.top) / lastContentRect.height());

                            }

                        });
                break;
            case 338:
                musicVolume = event.getData().getFloat("musicVolume");
                // musicClip must exist here.
                musicClip.setVolume((int) (musicVolume * 100));
                videoBgVolume = event.getData().getFloat("videoBgVolume");
                break;

            case 409:
                openLyricEditor();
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

                    // The new progress bar is scaled to the preview and centered in it.
                    ProgressBarController controller = new ProgressBarController(this, filePathCanvas, filePathBg, filePathMask, filePathPoint,
                            pointIsOpenAni, pointAniPeriod);
                    controller.setItem(item);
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
        // Zoom matrices are saved so onResume can restore them.
        saveMatrices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The restore runs 300 ms after resuming.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreDisplayMatrix();
            }
        }, 300);
    }



    int selectedIndex;

    int defaultProgress = 50;



    @OnClick({R.id.ll_select_theme, R.id.iv_close, R.id.btn_next, R.id.iv_open_music3d, R.id.tv_select_animation, R.id.ll_select_music, R.id.guide, R.id.tv_switch_theme, R.id.tv_menu_progress_bar, R.id.tv_menu_enter_ani, R.id.tv_menu_colors_border, R.id.tv_menu_particular, R.id.tv_menu_sel_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guide:
                MobclickAgent.onEvent(getApplicationContext(), "Click_3DMusic_Course_Content");
                startActivity(new Intent(this, Music3DGuideActivity.class));
                break;

            case R.id.tv_select_animation:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Lyric_Animation");

                SelectAnimationFragment selectAnimationDialog = new SelectAnimationFragment();

                selectAnimationDialog.setEditMode(1);

                selectAnimationDialog.show(getSupportFragmentManager(), "SelectAnimationDlg");

                break;

            case R.id.btn_next:
                // A double tap is ignored; the chosen clarity (event 309) starts the compose at most once in ten seconds.
                if( !StoryPublishActivity.isDoubleClick()) {
                    showClarityDlg();
                }
                break;

            case R.id.iv_open_music3d:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Surround");

                SelectMusic3DDlg selectMusic3DDlg = new SelectMusic3DDlg();

                selectMusic3DDlg.setMusic(shortMusic);

                selectMusic3DDlg.setEnabledState(isMusic3d);

                selectMusic3DDlg.show(getSupportFragmentManager(), "SelectMusic3DDlg");
                break;

            case R.id.tv_switch_theme:
                // The toggle flips: selected means the theme is hidden.
                boolean selected = tv_switch_theme.isSelected();
                tv_switch_theme.setSelected(!selected);
                tv_switch_theme.setText(tv_switch_theme.isSelected() ? "显示主题" : "隐藏主题");
                iv_cover.setVisibility(tv_switch_theme.isSelected() ? View.INVISIBLE : View.VISIBLE);
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Hide_Theme",tv_switch_theme.isSelected() ? "隐藏" : "显示");

                break;

            case R.id.tv_menu_sel_bg:

                // The background dialog requires a theme and a music first.
                if(themeId==null){
                    showTransThemeDlg();
                    StoryPublishActivity.resetLastComposeTime();

                    ToastUtils2.showShort("请先选择一个主题模板...");
                    return;
                }

                if(shortMusic==null){
                    showSelectMusicDlg(false);
                    StoryPublishActivity.resetLastComposeTime();
                    ToastUtils2.showShort("请先选择一个音乐...");
                    return;
                }

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Background");

                if(animateParam2==null){
                    animateParam2 = new AnimateParam();

                }


                NewSelectBackgroundDlg newSelectBackgroundDlg = new NewSelectBackgroundDlg();
                newSelectBackgroundDlg.setSourceType(1);
                newSelectBackgroundDlg.setRatioType(ratioType);
                newSelectBackgroundDlg.showWithParams(getSupportFragmentManager(), "NewSelectBackgroundDlg",
                        animateParam2, backgroundColor, shortMusic.getEndMs()-shortMusic.getStartMs(),
                        flashOpen,
                        dazzleOpen,
                        backgroundPath
                );

                break;

            case R.id.tv_menu_progress_bar:

                SelectProgressBarDlg selectProgressBarDlg = new SelectProgressBarDlg();

                selectProgressBarDlg.showWithOptions(getSupportFragmentManager(), "selectColorsBorder",
                        ll_time_count.getVisibility() == View.VISIBLE,
                        ll_time_count_down.getVisibility() == View.VISIBLE

                );

                break;

            case R.id.tv_menu_particular://一键特效

                SelectParticularDlg selectParticularDlg = new SelectParticularDlg();

                selectParticularDlg.setSelectedParticularId(curSelectedParticular);

                selectParticularDlg.setAlphaVisible(false);

                selectParticularDlg.show(getSupportFragmentManager(), "selectParticular");

                break;

            case R.id.tv_menu_colors_border:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Frame");

                SelectColorsBorderDlg selectColorsBorderDlg = new SelectColorsBorderDlg();

                String id = null;
                if (colorsBorderItem != null) {

                    id = colorsBorderItem.id;
                }
                selectColorsBorderDlg.showWithSelection(getSupportFragmentManager(), "selectColorsBorder", id);

                break;

            case R.id.tv_menu_enter_ani:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Title_Animation");


                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    UserSession.setShow3dTitlePopWin(false);
                }

                animateParam = null;

                ArrayList<AnimateParam> animateParamList = mTextStickerView.getAnimateParmList();

                ArrayList<String> richTextList = mTextStickerView.getRichTextList();

                TextBaseController currentTextController = mTextStickerView.getCurrentTextController();

                // A selected rich-text sticker preselects its animation; otherwise the first
                // animation is marked selected.
                if (currentTextController instanceof RichTextController) {

                    animateParam = currentTextController.getAnimateParam();

                } else {
                    for (int i = 0; i < animateParamList.size(); i++) {

                        if (i == 0) {
                            animateParamList.get(0).setIsSelect(1);

                        } else {
                            animateParamList.get(i).setIsSelect(0);
                        }
                    }
                }

                // With no stickers, text settings open with a default style, and event 370 adds
                // the first sticker.
                if (animateParamList.size() == 0) {

                    ShotImageTextStyle shotImageCustStyle = new ShotImageTextStyle();
                    shotImageCustStyle.setSize(40.0F);
                    shotImageCustStyle.setColor("#ffffff");
                    shotImageCustStyle.setBorderWidth(6.0F);
                    shotImageCustStyle.setAlign("1");
                    TextSetParams
                            .builder()
                            .setTextStyle(shotImageCustStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(this);

                } else {

                    // The dialog is created once and reused; it is shown only when not already
                    // visible.
                    if (enterAniDialog == null) {
                        enterAniDialog = new SelectEnterAniDlgNew();

                        enterAniDialog.setMode(1);

                        enterAniDialog.setChangeListener(this);

                        if (animateParam != null) {

                            enterAniDialog.showWithSelection(getSupportFragmentManager(), animateParamList, richTextList, animateParam, true);

                        } else {

                            enterAniDialog.showWithoutSelection(getSupportFragmentManager(), animateParamList, richTextList, true);
                        }

                    } else {
                        enterAniDialog.setMode(1);
                        if (!enterAniDialog.isVisible()) {
                            if (animateParam != null) {
                                enterAniDialog.showWithSelection(getSupportFragmentManager(), animateParamList, richTextList, animateParam, true);

                            } else {
                                enterAniDialog.showWithoutSelection(getSupportFragmentManager(), animateParamList, richTextList, true);
                            }

                        }
                    }
                }


                break;
            case R.id.ll_select_music:
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Music");

                showSelectMusicDlg(false);

                break;
            case R.id.ll_select_theme:
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Theme");
                showTransThemeDlg();
                break;

            case R.id.iv_close:

                new ExitConfirmDialog().showConfirm(EditVideoMusicEffectActivity.this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        exitConfirmed = true;
                        saveDraft(false);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * The checks run in a fixed order: a double tap (within a second) is ignored silently, a missing
     * music prompts for one, existing lyrics go straight to the lyric dialog, and only then are
     * the timeline and label consulted.
     */
    @OnClick(2131363812)
    public void onViewClickedTitle(View view) {
        if (StoryPublishActivity.isDoubleClick()) {
            return;
        }

        if (shortMusic == null) {
            showSelectMusicDlg(false);
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }

        if (hasLyrics) {
            showEditLyricDlg();
            return;
        }

        // With a project, the label decides between the lyric dialog and the timeline editor.
        if (AVFileEditor.getInstance().getAv() != null) {

            if ("添加歌词".equals(tvEditSubtitle.getText().toString())) {
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Add_Lyrics");
                showEditLyricDlg();
            } else {
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Edit_Lyrics");
                TxtTimeLineActivity.Builder.create()
                        .setNeedEditEndTime(true)
                        .setNeedEditEndTime(true)
                        .setSupportRichTxt(true)
                        .setSupportTxtLineRole(true)
                        .setMusicName(currentSubtitle)
                        .start(this, 3);
            }

        } else {
            MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Add_Lyrics");
            showEditLyricDlg();
        }
    }
}
