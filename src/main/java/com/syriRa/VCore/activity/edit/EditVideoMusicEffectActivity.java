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

import rx.j;

/**
 * Editor screen for music-effect videos. It also receives enter-animation changes from
 * SelectEnterAniDlgNew.
 */
public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {

    public static float defaultScale = 0.5f;

    public static int[] themeColors = new int[]{
            0xFF9000FF, 0xFFF84170, 0xFF009CFF, 0xFFF0FF00
    };
    private AnimateParam animateParam;
    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;
    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;
    @BindView(R.id.tv_time_count)
    DragTextViewVertical tv_time_count;
    @BindView(R.id.tv_time_count_down)
    DragTextViewVertical tv_time_count_down;
    @BindView(R.id.fl_preview)
    ConstraintLayout fl_preview;
    @BindView(R.id.iv_bg)
    PhotoView iv_bg;
    @BindView(R.id.fl_bg_cover)
    FrameLayout fl_bg_cover;
    @BindView(R.id.iv_border)
    ImageView iv_border;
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
    @BindView(R.id.freePhotoView_part)
    SuperPhotoView freePhotoView;
    @BindView(R.id.freePhotoView_fade)
    SuperPhotoView superPhotoView;
    private Matrix matrix;
    private Matrix freePhotoMatrix, bgDisplayMatrix;
    String firstMoveUrl;
    String coverPath;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;
    @BindView(R.id.tv_subtitles)
    VerticalTextViewArea subTitles;
    String draftId;
    ShortMusic shortMusic;
    AudioClipInfo musicClip;
    TransVideo transVideo;
    ParticleThemeItem particleTheme;
    KtvThemeItem ktvThemeItem;
    ColorsBorderItem colorsBorderItem;
    String maskFilePath;
    String maskShapePath;
    String maskShapeUrl;
    String colorFilePath, borderGrayVideoPath, borderColorPath, borderPreImg;
    MusicEffectTemplate musicEffectTemplate;
    private MaskEditFragment maskEditFragment;
    int defaultHeight = 600;
    boolean flashOpen = false;
    boolean isMusic3d = false;
    boolean dazzleOpen = false;
    int editMode = 0;
    PartPlayShape partPlayShape = null;
    String bgImageSource = null;
    String bgImageExtra = null;
    String themeId = null;
    String grayVideoUrl = null;
    int canvasSize = 720;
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
    private String backgroundPath;

    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();

    ShotImageCustStyle timeCountDownStyle = new ShotImageCustStyle();
    private final ArrayList<String> lyricTexts = new ArrayList<String>();
    private final ArrayList<Float> floatList = new ArrayList<>();
    int defaultValue = 50;
    final RectF fullRect = new RectF(0, 0, 1, 1);
    int currentPosition = 0;
    AnimateParam animateParam2 = new AnimateParam();
    boolean exitConfirmed = false;
    String curSelectedParticular = "-1";
    Rect cropRect = null;
    float musicVolume = 1.0f;
    /**
     * By default, music plays at full volume and the background video is silent.
     */
    float videoBgVolume = 0.0f;
    private Rect clipRect;
    private SelectEnterAniDlgNew enterAniDialog;
    private PopupWindow popupWindow;
    private boolean bgIsMedia = false;
    int autoSaveDraft = 1;
    boolean isSelected = false;
    boolean isVisible = false;
    private float textScale;
    private String currentSubtitle;
    private float alpha = 1f;
    private boolean hasLyrics = false;
    private float coverTranslateY;
    @BindView(R.id.ll_edit_subtitle)
    TextView tvEditSubtitle;
    int ivSpacing;
    private String align;
    int screenWidth, screenHeight;

    int backgroundColor;

    {
        // the instance is not kept
        new WeakActivityHandler(this);
    }

    private Paint.Align textAlign = Paint.Align.CENTER;
    private j subscription;
    int ratioType = 4;
    private float aspectRatio = 1.7777778F;
    private boolean isReady = false;

    private CompoundProgressDialog progressDialog7 = null;
    //handler
    protected Handler handler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4368: // show progress
                    // Each show message creates a new dialog and replaces the field.
                    progressDialog7 = new CompoundProgressDialog(EditVideoMusicEffectActivity.this);
                    progressDialog7.setShowProgress(true);
                    progressDialog7.show();
                    break;
                case 4369: // update progress
                    // An update or dismiss that arrives before any show message is ignored by this
                    // null check.
                    if (progressDialog7 != null) {
                        // arg1 carries the progress value.
                        progressDialog7.updateProgress(msg.arg1);
                    }
                    break;
                case 4370: // dismiss progress
                    // Dismissing is skipped once the activity is destroyed, since the dialog's
                    // window is gone by then.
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
     * Sizes freePhotoView from the shape's first frame so it fits the preview width and is at most
     * half the screen height.
     */
    private void applyPartPlayShape() {
        if( partPlayShape != null ) {
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2())
                    && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon2());
            } else {
                freePhotoView.setMaskShapePath(partPlayShape.getShape_icon());
            }
            freePhotoView.setBorderStylePath(partPlayShape.getFirst_frame());

            int screenMaxSize = screenWidth;
            BitmapFactory.Options bitmapSizeFactor = new BitmapFactory.Options();
            bitmapSizeFactor.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(partPlayShape.getFirst_frame(), bitmapSizeFactor);
            // The first frame is always scaled to exactly screenWidth wide. For example, a
            // 1080x1920 frame with screenWidth 720 gives a factor of 1.5 and a size of 720x1280.
            // Only the bounds are decoded. If the file can't be decoded, outWidth and outHeight
            // are -1.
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
            // This is the same condition as the mask choice above. The inner rectangle is applied
            // only when the second shape icon exists on disk. With only the first icon, the whole
            // frame area is used.
            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2())
                    && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                // The shape's W, H, X and Y must be integer strings, or parseInt throws
                // NumberFormatException.
                int width = (int) (Integer.parseInt(partPlayShape.getW()) / widthFactor);
                int height = (int) (Integer.parseInt(partPlayShape.getH()) / widthFactor);
                float x = (Integer.parseInt(partPlayShape.getX()) / widthFactor);
                float y = (Integer.parseInt(partPlayShape.getY()) / widthFactor);
                // This keeps the shape rectangle in step with the capped frame size. The int
                // fields truncate on each compound multiply, so 301 * 0.5 becomes 150.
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
            // Without a shape, the view falls back to a screenWidth square.
            freePhotoView.resize(screenWidth, screenWidth);
        }
    }

    /**
     * This works like applyPartPlayShape, but size and position come from the template's
     * output-space values instead of filling the screen width.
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
            // The height keeps the first frame's aspect ratio at the requested width. For example,
            // a 400x600 frame with refScale 360 gives 540 output pixels, which is about 810 on a
            // 1080-wide screen.
            float changedHeight = (float) refScale / imageWidth * imageHeight / videoViewSizeFactor;
            float changedX = refX / videoViewSizeFactor;
            float changedY = refY / videoViewSizeFactor;

            // A centre that is still off screen after mapping is halved once here, not clamped.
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
            // This check uses the size after the height cap. If the right or bottom half would run
            // past the screen, the centre moves to the screen middle on that axis.
            if (changedX + changedWidth / 2 > screenWidth) {
                changedX = screenWidth / 2.0f;
            }
            if (changedY + changedHeight / 2 > screenHeight) {
                changedY = screenHeight / 2.0f;
            }
            freePhotoView.resize((int) changedWidth, (int) changedHeight);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) freePhotoView.getLayoutParams();
            // refX and refY are treated as the centre of the view, so each margin is the centre
            // minus half the size.
            layoutParams.leftMargin = (int) (changedX - changedWidth  / 2);
            layoutParams.topMargin  = (int) (changedY - changedHeight / 2);

            if (!TextUtils.isEmpty(partPlayShape.getShape_icon2())
                    && FileUtils2.isFileExists(partPlayShape.getShape_icon2())) {
                // The shape rectangle is given in first-frame pixels. Dividing by imageWidth /
                // refScale brings it to output pixels, and dividing by the factor brings it to
                // preview pixels.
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

    private void loadTransVideo() {
        if (transVideo == null) {
            return;
        }
        themeId = transVideo.getColor_video_url();
        grayVideoUrl = transVideo.getGray_video_url();
        // Positioning runs only when the material id and info are both set. If width, x or y is
        // empty, the method returns here, before the background, cover and mask state are reset.
        if (!TextUtils.isEmpty(transVideo.getEx_material_id())
                && transVideo.getEx_material_info() != null) {
            String scaleStr = transVideo.getEx_material_w();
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
            // Only edit modes 1 and 2 use the offsets. Other modes ignore them.
            if (editMode == 1) {
                applyPartPlayShapeWithOffset(refScale, refX, refY);
            } else if (editMode == 2) {
                layoutMaskPhoto(refScale, refX, refY);
            }
        }
        bgImageSource = transVideo.getBg_image_url();
        bgImageExtra = null;
        backgroundPath = bgImageSource;
        iv_bg.setImageBitmap(ImageUtils.getBitmap(bgImageSource));

        firstMoveUrl = transVideo.getFirst_move_url();
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(firstMoveUrl);
        iv_cover.setImageBitmap(bitmap);
        // The cover overlay is hidden and the background colour is cleared.
        fl_bg_cover.setAlpha(0f);
        backgroundColor = 0;
        // The mask editor is removed and the field is nulled, so a later call won't try to remove
        // it again.
        if (maskEditFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.q(maskEditFragment);
            ft.j();
        }
        maskEditFragment = null;
        iv_cover.setTranslationY(coverTranslateY);
        iv_cover.setClipBounds(null);
    }


    final void publishVideo3D(String videoPath, String coverPath) {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = coverPath;
        // Marks the story as a 3D video. Publishing it requires VIP.
        story.setEnter_param(MakeType.VIDEO_3D.getEnterParams());
        NewShortVideoPublishActivity.start(EditVideoMusicEffectActivity.this, NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true)
                .setShowBlackVip(true)
                .setEnableSaveDraft(true)
                .setAeId("21")
                .setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                // Leaving the publish screen also closes this editor.
                finish();
            }

            @Override
            public void onSaveDraft() {

            }
        });
    }

    /**
     * Builds a new AV from the editor's current AV. It carries over its settings and rebuilds each
     * text style with the role name folded into the description.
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
            if (newSt.getRoleImageTextStyle() != null && !TextUtils.isEmpty(newSt.getRoleImageTextStyle().getRoleDesc())) {
                roleDesc = newSt.getRoleImageTextStyle().getRoleDesc();
            }
            String photoDesc = newSt.getPhotoDesc();
            if (TextUtils.isEmpty(roleDesc)) {
                newSt.setPhotoDesc(photoDesc);
            } else {
                // Role lines read as the role, a full-width colon, then the text.
                newSt.setPhotoDesc(roleDesc + "：" + photoDesc);
                if (newSt.getWordStyles() != null && newSt.getWordStyles().size() > 0) {
                    // Prepends one word style for each character of the role plus one for the
                    // colon, so per-character styles still line up with the longer text. For
                    // example, a role "AB" adds three entries. Each entry is cloned from newSt
                    // after the text change. Nothing is added when there are no word styles.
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
}
