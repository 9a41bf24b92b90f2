/*
 * Runs a full-screen green-screen video studio: a camera view keys out the backdrop, replaces it
 * with a chosen image or video, and overlays text, tag and image stickers, with looping music
 * played alongside. Setup flows from onCreate through initView, which wires the clicks and sticker
 * callbacks, and through the camera's create and resume callbacks, which both lead into
 * startCamera; startCamera then opens the background carousel after a short delay. A
 * CameraControlPresenter owns the panel animation, key handling and layout switching, and calls
 * back through CameraEditorHost. A studio service reached through ServiceRouter opens the
 * template, music and watermark screens and returns results as JSON strings. Shared fields such as
 * backgroundPath, volume, musicInfo and awaitingSticker link these paths, so a later callback can
 * re-apply what an earlier one chose.
 */
package com.syrira.green_video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.anima.model.ShotImageTextStyle;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CancelListener;
import com.syrira.common.view.dialog.CommonDialogBuilder;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;
import com.syrira.green_video.adapter.FilterAdapter2;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;
import com.syrira.green_video.bean.GreenVideoFilterBean;
import com.syrira.green_video.bean.GreenVideoSticker;
import com.syrira.green_video.bean.TagTextInfoBean;
import com.syrira.green_video.panel.BeautyFragment;
import com.syrira.green_video.panel.SelectTypeDialog;
import com.syrira.green_video.popup.FilterPopup;
import com.syrira.green_video.control.camera.CameraControlPresenter;
import com.syrira.green_video.control.camera.CameraEditorHost;
import com.syrira.green_video.control.background.BackgroundCarousel;
import com.syrira.green_video.control.background.OnThemeSelectedListener;
import com.syrira.green_video.settings.GreenVideoSettings;
import com.syrira.green_video.util.BitmapFileUtils;
import com.syrira.green_video.util.DoubleClickViewGroup;
import com.syrira.green_video.util.MusicPlayer2;
import com.syrira.green_video.util.TLAPILayerTouchView;
import com.syrira.green_video.util.textScene.AnimatedImageController;
import com.syrira.green_video.util.textScene.BaseTextScene;
import com.syrira.green_video.util.textScene.MirrorImageController;
import com.syrira.green_video.util.textScene.RichTextScene;
import com.syrira.green_video.util.textScene.TagTextScene;
import com.syrira.green_video.util.textScene.TextControllerInfo;
import com.syrira.green_video.util.textScene.TextStickerView;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.TLAPICamera;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.BooleanListener;
import com.brareto.route.callback.MusicVolumeListener;
import com.brareto.route.callback.StringTripleListener;
import com.brarilio.segment.TLAPISegmentSDK;
import com.brarilio.segment.box.OnCreateListener;
import com.brarilio.segment.box.OnErrorListener;
import com.brarilio.segment.box.OnRecordCompletedListener;
import com.brarilio.segment.box.OnRecordProgressListener;
import com.brarilio.segment.box.OnResumeListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under this route path so it can be opened by path; it handles the toolbar clicks
 * itself, receives theme picks from the background carousel and serves as the host the control
 * presenter calls.
 */
@Route(path = "/brareto_virtual_studio/entrance")
public class ShootVideoActivity extends AppCompatActivity implements View.OnClickListener, OnThemeSelectedListener, CameraEditorHost {
    /**
     * Root container; once bindTouchListeners has run, a double tap on it restores the hidden
     * control panel.
     */
    private DoubleClickViewGroup contentView;
    /**
     * Holds the text, tag and image sticker scenes drawn over the preview; a double tap on a tag
     * or rich-text scene starts an edit round trip through the studio service.
     */
    private TextStickerView stickerView;
    private RelativeLayout waterMarkLayout;
    /**
     * Camera view that previews, keys out the green backdrop and composes the background and
     * foreground layers; almost every feature here goes through it.
     */
    private TLAPICamera camera;
    /**
     * Touch overlay that takes gestures over from the camera and turns its previous/next gestures
     * into background switches.
     */
    private TLAPILayerTouchView touchView;

    /**
     * Owns the panel show/hide animator, the numpad key handler and layout switching; created in
     * initView and used by back, key and click handling.
     */
    private CameraControlPresenter operatePresenter;
    private LinearLayout operateLayout;
    private LinearLayout overturnLayout;
    private LinearLayout beautyLayout;
    private LinearLayout filterLayout;
    private LinearLayout mattingLayout;
    private LinearLayout backgroundLayout;
    private ImageView mattingImg;
    private TextView mattingText;
    private ImageView closeImg;
    private ImageView selectMusicImg;
    private ImageView picInPicImg;

    private BackgroundCarousel themePresenter;

    /**
     * Screen size read once in initView and used to centre and fit new stickers and to rescale
     * saved positions and scales.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Last beauty level the slider settled on; handed to each new BeautyFragment as its starting
     * value.
     */
    private float beautyProgress;//美颜
    /**
     * Position of the chosen filter, handed to the next filter popup so it opens on the current
     * choice.
     */
    private int filterIndex = 0;//滤镜

    private DownloadManager downloadTask;

    /**
     * Acquired in onResume and released in onPause, so the screen stays bright only while the
     * studio is in front.
     */
    private PowerManager.WakeLock mWakeLock;
    //双击贴纸后等待编辑结果
    private boolean awaitingSticker = false;
    /**
     * Shared music player instance, set to loop, that plays the cut music track beside the
     * preview.
     */
    private MusicPlayer2 musicPlayer;
    /**
     * Current music choice and its volume; replaced by the picker's result, and its musicVolume is
     * re-applied on each resume.
     */
    private ModuleMusiic musicInfo;
    /**
     * Starts at 0, so a video background set before the user changes it plays silent;
     * setOriginalVolume updates it, and closing the music picker restores the camera player to it.
     */
    private float volume = 0;//视频音量
    /**
     * While true, onResume leaves the music paused, matching the pause done when the picker
     * opened.
     */
    private boolean musicPlaying = false;//音乐面板是否显示
    /**
     * Last background image or video path; kept even when the camera is not running so
     * toggleGreenMatting can apply it later.
     */
    private String backgroundPath;
    /**
     * Cut track path from the last music selection, loaded into musicPlayer.
     */
    private String cutMusicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示预览画面
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The segmentation SDK (and the natives of its camera layers) starts with the studio; its
        // licence check decides only whether the person is segmented.
        TLAPISegmentSDK.initSDKFromAsset(this, "brareto_LanSongSDK_android_202104.key", null, null);
        // The layout, which holds the camera view, is inflated only after the segmentation SDK has
        // been initialised.
        setContentView(R.layout.green_video_activity_shoot_video);
        initView();

        // The type-choice dialog appears only while this setting is set; either answer in it
        // clears the setting.
        if (GreenVideoSettings.getInstance().isSelectType()) {
            showPermissionDialog();
        }

        // Asks the studio service about the watermark without a removal request; the watermark
        // view is hidden only if the answer says not to keep it.
        showWaterMark(false);
    }


    /**
     * Pauses the camera and music and gives up the screen lock, undoing what onResume started; the
     * lock field is nulled so the next onResume acquires a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (null != camera) {
            if (camera.getCameraLayer() != null) {
                camera.getCameraLayer().getCurrentRectInView();
            }
            camera.onPause();
        }
        if (null != musicPlayer) {
            musicPlayer.pause();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Hides the system navigation before super.onResume, keeps the screen on, resumes the camera
     * asynchronously and restarts the music unless the picker is open. startCamera runs from the
     * resume callback, and its isRunning guard stops the setup from repeating when the create
     * callback has already run it.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        LanSongUtil.hideBottomUIMenu(this);
        super.onResume();
        if (mWakeLock == null) {// 保持屏幕常亮
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Camera");
            mWakeLock.acquire();
        }
        camera.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                ShootVideoActivity.this.startCamera();
            }
        });
        // Music resumes only when a player and a choice exist and the picker is not showing, and
        // its stored volume is re-applied; for example, a track set to 0.5 before leaving plays at
        // 0.5 again on return.
        if (musicPlayer != null && musicInfo != null && !musicPlaying) {
            musicPlayer.play();
            musicPlayer.setVolume(musicInfo.musicVolume);
        }
    }

    /**
     * A close icon at exactly alpha 0 marks the panel as hidden, so back reverses the panel
     * animator to bring the panel back instead of asking to quit. Any other alpha, or no animator,
     * leads to the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (closeImg != null) {
            float alpha = closeImg.getAlpha();
            if (alpha == 0f && operatePresenter.animator != null) {
                operatePresenter.animator.reverse();
                return;
            }
        }
        confirmBack();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (operatePresenter.keyHandler.onNumpadEnter(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != downloadTask) {
            downloadTask.release();
        }
        if (themePresenter != null) {
            themePresenter.cancelCarousel();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        ServiceRouter.getInstance().getVirtualStudioService().clear();
        camera.onDestroy();//释放资源,防止内存泄露.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.shoot_video_overturn_ll) {//翻转
            if (null != camera) {
                camera.changeCamera();
            }
        } else if (vId == R.id.shoot_video_beauty_ll) {//美颜

            showBeautyDialog();
        } else if (vId == R.id.shoot_video_filter_ll) {//滤镜
            showFilterPopup();
        } else if (vId == R.id.shoot_video_background_ll) {//背景
            showBackgroundPanel();
        } else if (vId == R.id.shoot_video_close) {//关闭
            finish();
        } else if (vId == R.id.shoot_video_sticker_ll) {//字
            if (!ClickAndTimeUtils.isQuickClick()) {
                openStickerSelect();
            }
        } else if (vId == R.id.shoot_video_hide_ll) {//收起
            operatePresenter.togglePanel();
        } else if (vId == R.id.shoot_video_select_music) {//音乐
            openMusicPicker();
        } else if (vId == R.id.iv_close_water_mark) {
            showWaterMark(true);
        } else if (vId == R.id.shoot_video_pic_in_pic_ll) {//画中画
            // Passes the inverse of the icon's selected state, so each tap requests the other
            // layout.
            operatePresenter.switchCameraLayout(!picInPicImg.isSelected());
        } else if (vId == R.id.shoot_video_matting_ll) {//抠图
            toggleGreenMatting();
        }
    }

    /**
     * Looks up the views, sets the click listeners, hooks sticker double taps and the studio
     * service callbacks, creates the presenter and prepares the music player; the camera's
     * full-screen create callback leads into startCamera.
     */
    private void initView() {
        screenWidth = ScreenUtils2.getScreenWidth();
        screenHeight = ScreenUtils2.getScreenHeight();

        contentView = findViewById(R.id.dcvg_content);
        stickerView = findViewById(R.id.tsv_sticker);
        camera = findViewById(R.id.id_yt_demo_camera_view);
        touchView = findViewById(R.id.camera_touch_view);
        operateLayout = findViewById(R.id.shoot_video_operate_ll);
        overturnLayout = findViewById(R.id.shoot_video_overturn_ll);
        beautyLayout = findViewById(R.id.shoot_video_beauty_ll);
        filterLayout = findViewById(R.id.shoot_video_filter_ll);
        mattingLayout = findViewById(R.id.shoot_video_matting_ll);
        backgroundLayout = findViewById(R.id.shoot_video_background_ll);
        mattingImg = findViewById(R.id.shoot_video_matting_img);
        mattingText = findViewById(R.id.shoot_video_matting_tv);
        waterMarkLayout = findViewById(R.id.rl_water_mark);
        findViewById(R.id.iv_close_water_mark).setOnClickListener(this);
        closeImg = findViewById(R.id.shoot_video_close);
        findViewById(R.id.shoot_video_close).setOnClickListener(this);
        selectMusicImg = findViewById(R.id.shoot_video_select_music);
        selectMusicImg.setOnClickListener(this);
        findViewById(R.id.shoot_video_hide_ll).setOnClickListener(this);
        findViewById(R.id.shoot_video_sticker_ll).setOnClickListener(this);
        picInPicImg = findViewById(R.id.shoot_video_pic_in_pic_img);
        findViewById(R.id.shoot_video_pic_in_pic_ll).setOnClickListener(this);
        overturnLayout.setOnClickListener(this);
        mattingLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        // A double tap on a tag or rich-text sticker packs its current styles into a
        // GreenVideoSticker and sends it as JSON to the studio editor. It also sets
        // awaitingSticker, so the reply edits this sticker instead of adding a new one; other
        // scene types, such as image scenes, are ignored.
        stickerView.setOnDoubleClickListener(new TextStickerView.OnItemClickListener2() {
            @Override
            public void onClick(View view, BaseTextScene item) {

                if (item instanceof TagTextScene) {
                    GreenVideoSticker greenVideoSticker = new GreenVideoSticker();
                    greenVideoSticker.tagStickerStyle1 = ((TagTextScene) item).getMainStyle();
                    greenVideoSticker.tagStickerStyle2 = ((TagTextScene) item).getSecondStyle();
                    greenVideoSticker.tagStickerStyle3 = ((TagTextScene) item).getThirdStyle();
                    greenVideoSticker.tagTextInfoBean1 = ((TagTextScene) item).getMainInfo();
                    greenVideoSticker.tagTextInfoBean2 = ((TagTextScene) item).getSecondInfo();
                    greenVideoSticker.tagTextInfoBean3 = ((TagTextScene) item).getThirdInfo();
                    greenVideoSticker.bgPath = ((TagTextScene) item).getBgPath();
                    greenVideoSticker.fullWidth = ((TagTextScene) item).isFitWidth();
                    ServiceRouter.getInstance().getVirtualStudioService().loadTemplate(JsonUtils.toJson(greenVideoSticker));
                    awaitingSticker = true;
                } else if (item instanceof RichTextScene) {
                    GreenVideoSticker greenVideoSticker = new GreenVideoSticker();
                    greenVideoSticker.normalTextStickerStyle = ((RichTextScene) item).getTextStyle();
                    ServiceRouter.getInstance().getVirtualStudioService().loadTemplate(JsonUtils.toJson(greenVideoSticker));
                    awaitingSticker = true;
                }

            }
        });
        camera.onCreateFullScreen(new OnCreateListener() {
            @Override
            public void onCreate() {
                startCamera();
            }
        });
        // The presenter gets the icons and toolbar it animates, then this activity as its host for
        // camera access and volume callbacks.
        operatePresenter = new CameraControlPresenter(this);
        operatePresenter.bindViews(selectMusicImg, closeImg, picInPicImg, operateLayout);
        operatePresenter.setController(this);
        ServiceRouter.getInstance().getVirtualStudioService().bindActivity(this);

        // Registers the three result callbacks from the studio editor: onTitle for tag stickers,
        // onSubtitle for plain text styles and onContent for image or animated decorations.
        ServiceRouter.getInstance().getVirtualStudioService().registerClearListener(new StringTripleListener() {
            @Override
            public void onTitle(String tripleJsonStr) {
                GreenVideoSticker sticker = JsonUtils.fromJson(tripleJsonStr, GreenVideoSticker.class);
                ShotImageTextStyle mainStyle = sticker.tagStickerStyle1;
                ShotImageTextStyle secondStyle = sticker.tagStickerStyle2;
                ShotImageTextStyle thirdStyle = sticker.tagStickerStyle3;
                TagTextInfoBean info1 = sticker.tagTextInfoBean1;
                TagTextInfoBean info2 = sticker.tagTextInfoBean2;
                TagTextInfoBean info3 = sticker.tagTextInfoBean3;
                String optBitPath = sticker.viewImg;
                String bgPath = sticker.bgPath;
                boolean fullWidth = sticker.fullWidth;
                // A tag result is used only when it has a main style, a first info, a rendered
                // image path and a background path; otherwise nothing is added or changed, but
                // awaitingSticker is still cleared below.
                if (mainStyle != null && info1 != null && !TextUtils.isEmpty(optBitPath) && !TextUtils.isEmpty(bgPath)) {
                    if (awaitingSticker) {//编辑样式
                        // When editing, the sticker view updates its tag scene in place with the
                        // new infos, styles and image.
                        updateTagSticker(info1, info2, info3, mainStyle, secondStyle, thirdStyle, optBitPath);
                    } else {
                        // A new tag scene gets half the screen size as its position, e.g. 540 by
                        // 960 on a 1080 by 1920 screen, and is fitted to the full screen before it
                        // is added and redrawn.
                        TagTextScene controller = new TagTextScene(ShootVideoActivity.this, info1, info2, info3, mainStyle, secondStyle, thirdStyle, optBitPath, bgPath, fullWidth);
                        controller.onSizeChanged(screenWidth / 2, screenHeight / 2);
                        controller.fitToSize(screenWidth, screenHeight);
                        stickerView.addTextController(controller);
                        stickerView.invalidate();
                    }
                }
                // Cleared after every title reply, whether or not it was usable, so the next reply
                // adds a new sticker.
                awaitingSticker = false;
            }

            @Override
            public void onSubtitle(String styleStr) {
                GreenVideoSticker sticker = JsonUtils.fromJson(styleStr, GreenVideoSticker.class);
                ShotImageTextStyle normalTextStyle = sticker.normalTextStickerStyle;
                if (normalTextStyle != null) {
                    // Maps the style's align code: "1" is centre, "2" left and "3" right, and an
                    // empty or unknown code keeps the left default; for example "3" gives RIGHT
                    // and "7" stays LEFT.
                    String alignStr = normalTextStyle.getAlign();
                    Paint.Align align = Paint.Align.LEFT;
                    if (!TextUtils.isEmpty(alignStr)) {
                        switch (alignStr) {
                            case "1":
                                align = Paint.Align.CENTER;
                                break;
                            case "2":
                                align = Paint.Align.LEFT;
                                break;
                            case "3":
                                align = Paint.Align.RIGHT;
                                break;
                        }
                    }
                    if (awaitingSticker) {//编辑样式
                        updateTextStyle(normalTextStyle, align);
                    } else {
                        // New plain text is added only when its text is non-empty; it is built as
                        // a TextControllerInfo at scale 0.8 at the screen centre and turned into a
                        // scene by addSceneFromInfo.
                        if (!TextUtils.isEmpty(normalTextStyle.getPhotoDesc())) {
                            TextControllerInfo controller = new TextControllerInfo(5);
                            controller.setText(normalTextStyle.getPhotoDesc());
                            controller.setScale(0.8f);
                            controller.setLayoutX(screenWidth / 2);
                            controller.setLayoutY(screenHeight / 2);
                            controller.setTextStyle(normalTextStyle);
                            controller.setTextAlign(align);
                            addSceneFromInfo(controller);
                            stickerView.invalidate();
                        }
                    }
                    // Reset only when a text style arrived, so a reply without one leaves a
                    // pending edit in place.
                    awaitingSticker = false;
                }
            }

            @Override
            public void onContent(String tripleJsonStr) {
                GreenVideoSticker sticker = JsonUtils.fromJson(tripleJsonStr, GreenVideoSticker.class);
                // A decoration is placed only when its file exists; GIF files get an animated
                // scene and any other file a still image scene, both fitted to the screen and
                // centred.
                String decoratePath = sticker.decoratePath;
                if (FileUtils2.isFileExists(decoratePath)) {
                    if (BitmapFileUtils.isGif(decoratePath)) {
                        AnimatedImageController imageController = new AnimatedImageController(ShootVideoActivity.this, decoratePath);
                        imageController.fitToSize(screenWidth, screenHeight);
                        imageController.onSizeChanged(screenWidth / 2, screenHeight / 2);
                        addSticker(imageController);
                    } else {
                        MirrorImageController imageController = new MirrorImageController(ShootVideoActivity.this, decoratePath);
                        imageController.fitToSize(screenWidth, screenHeight);
                        imageController.onSizeChanged(screenWidth / 2, screenHeight / 2);
                        addSticker(imageController);
                    }
                }
            }
        });
        // The shared player loops the track, and musicInfo starts as an empty choice with a length
        // cap before it is handed to the presenter.
        musicPlayer = MusicPlayer2.getInstance();
        musicPlayer.setLooping(true);
        musicInfo = new ModuleMusiic();
        musicInfo.supportMaxMills = 3600000;
        operatePresenter.setMusic(musicInfo);
    }

    /**
     * Both answers run the guide and clear the setting checked in onCreate; the "no" answer also
     * calls switchCameraLayout(true) first.
     */
    private void showPermissionDialog() {
        SelectTypeDialog typeDialog = new SelectTypeDialog(this);
        typeDialog.setListener(new SelectTypeDialog.SelectTypeListener() {
            @Override
            public void onGreenSelected() {
                showGuide();
                GreenVideoSettings.getInstance().setSelectType(false);
            }

            @Override
            public void onNoSelected() {
                operatePresenter.switchCameraLayout(true);
                showGuide();
                GreenVideoSettings.getInstance().setSelectType(false);
            }
        });
        typeDialog.show();
    }

    /**
     * Builds two transparent guide pages, move and then scale, each closed only by its own button
     * because tapping elsewhere is disabled; the label together with alwaysShow(false) lets the
     * guide library track this guide by name.
     */
    private void showGuide() {
        Builder controller = NewbieGuide.with(this);
        controller.setLabel("GuideGreenVideoMain");
        controller.alwaysShow(false);
        GuidePage moveBuilder = GuidePage.newInstance();
        moveBuilder.setEverywhereCancelable(false);
        moveBuilder.setLayoutRes(R.layout.guide_green_video_move, R.id.tv_known);
        moveBuilder.setBackgroundColor(getResources().getColor(R.color.transparent));
        controller.addGuidePage(moveBuilder);
        GuidePage scaleBuilder = GuidePage.newInstance();
        scaleBuilder.setEverywhereCancelable(false);
        scaleBuilder.setLayoutRes(R.layout.guide_green_video_scale, R.id.tv_known);
        scaleBuilder.setBackgroundColor(getResources().getColor(R.color.transparent));
        controller.addGuidePage(scaleBuilder);
        controller.show();
    }


    /**
     * Sets up the camera once: it is reached from both the create and the resume callbacks and
     * returns early if the camera is already running. After it registers listeners and mutes the
     * mic, it starts the preview, switches matting on and binds touch when the start succeeds,
     * flips the camera, and half a second later opens the background panel.
     */
    private void startCamera() {
        if (camera.isRunning()) {
            //已经初始化开始, 则return.
            return;
        }
        // Errors and progress are received but not acted on; only a finished recording with a null
        // path shows a failure toast.
        camera.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onLanSongSDKError(int errorcode) {

            }
        });
        //监听录制进度
        camera.setOnRecordProgressListener(new OnRecordProgressListener() {
            @Override
            public void onRecordProgress(long nowTimeUs, long totalTimeUs) {
            }
        });
        //录制成功监听
        camera.setOnRecordCompletedListener(new OnRecordCompletedListener() {
            @Override
            public void onRecordCompleted(String dstPath) {
                if (dstPath == null) {
                    ToastUtils2.showShort("拍摄失败");
                }
            }
        });
        // The mic is muted, so the camera takes no sound from it.
        camera.setMicMute(true);
        if (!camera.start()) {//开始预览摄像头画面.
            camera.setGreenMatting();
        } else {
            // On a successful start, matting is switched on if it is off, which also applies any
            // stored background, and the touch overlay is wired.
            if (!camera.isGreenMatting()) {
                //开始预览就开背景
                toggleGreenMatting();
            }
            bindTouchListeners();
        }
        if (null != camera) {
            camera.changeCamera();
        }
        // After 500 ms the carousel is created once, with this activity as its theme listener, its
        // panel is shown, and switchCameraLayout gets the inverse of the icon's selected state, as
        // in the toolbar click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isEmpty(themePresenter)) {
                    themePresenter = new BackgroundCarousel(ShootVideoActivity.this);
                    themePresenter.initCarousel(ShootVideoActivity.this);
                }
                showBackgroundPanel();
                operatePresenter.switchCameraLayout(!picInPicImg.isSelected());
            }
        }, 500);
    }

    /**
     * 设置绿幕背景(图片或视频)
     */
    public void setBackgroundPath(String path) {
        // The path is stored first, even when the camera is not running or the call is dropped as
        // a quick repeat, so toggleGreenMatting can apply it later. Images become the bitmap
        // background; anything else is treated as video and played at the current original volume.
        backgroundPath = path;
        if (null != camera && camera.isRunning()) {
            if (!ClickAndTimeUtils.isQuickClick()) {
                if (ImageUtils.isImage(backgroundPath)) {
                    camera.setBackGroundBitmapPath(backgroundPath);
                } else {//视频背景
                    camera.setBackGroundVideoPath(backgroundPath, volume);
                }
            }
        }
    }

    @Override
    public void onThemeSelected(GreenVideoBackgroundTheme entity) {
        if (FileUtils2.isFileExists(entity.getBg_img())) {
            setBackgroundPath(entity.getBg_img());
            if (!FileUtils2.isFileExists(entity.getFg_color())) {
                camera.setForeGroundVideoPath(SpUtils.getInstance().getString("green_video_empty_video"), SpUtils.getInstance().getString("green_video_empty_video"));
            } else {
                camera.setForeGroundVideoPath(entity.getFg_color(), entity.getFg_gray());
            }
        }
    }

    private void openStickerSelect() {
        // Opens the template picker with no sticker data; awaitingSticker stays false, so the
        // reply adds a new sticker.
        ServiceRouter.getInstance().getVirtualStudioService().loadTemplate(null);
    }

    @Override
    public TLAPICamera getCamera() {
        return camera;
    }

    /**
     * Moves to the previous or next background only in piecewise mode, using the path the carousel
     * returns. Without a carousel it does nothing, and outside piecewise mode a toast asks the
     * user to switch modes.
     */
    @Override
    public void switchItem(boolean shouldPlay) {
        if (themePresenter == null) {
            return;
        }
        if (themePresenter.editorDialog.piecewise) {
            setBackgroundPath(themePresenter.switchBackground(shouldPlay));
        } else {
            ToastUtils2.showShort("请切换为分段背景");
        }
    }

    @Override
    public void togglePause() {
        toggleGreenMatting();
    }

    @Override
    public void handleTabKey() {
        if (null != camera) {
            camera.changeCamera();
        }
    }

    @Override
    public float getOriginalVolume() {
        return volume;
    }

    /**
     * Public close entry that finishes the activity without the confirm dialog.
     */
    public void onCloseRequested() {
        finishActivity();
    }

    /**
     * Runs after a successful start: the camera's own touch is turned off and the overlay drives
     * it instead, with its selection line hidden and its previous/next gestures mapped to
     * switchItem(false) and switchItem(true). A double tap on the root view restores the panel
     * when the close icon is fully transparent.
     */
    private void bindTouchListeners() {
        contentView.setOnDoubleClickListener(new DoubleClickViewGroup.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (closeImg.getAlpha() == 0) {
                    operatePresenter.animator.reverse();
                }
            }
        });
        camera.setTouchEnable(false);
        touchView.reset();
        touchView.setTouchPlayer(camera, false);
        touchView.setDisableSelectLine(true);
        touchView.setBrareToTouchListener(new TLAPILayerTouchView.TouchSwitchListener() {
            @Override
            public void onPrevious() {
                switchItem(false);
            }

            @Override
            public void onNext() {
                switchItem(true);
            }
        });
    }


    private void finishActivity() {
        finish();
    }


    /**
     * Passes the removal request to the studio service; the watermark view is hidden only when the
     * answer is false, and nothing here shows it again.
     */
    private void showWaterMark(boolean shouldRemove) {
        ServiceRouter.getInstance().getVirtualStudioService().setEffectEnabled(shouldRemove, new BooleanListener() {
            @Override
            public void onResult(boolean keepWatermark) {
                if (!keepWatermark) {
                    waterMarkLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks before leaving; the cancel button runs no code, and confirm is handled by
     * ShootVideoConfirmListener with this activity.
     */
    public void confirmBack() {
        CommonDialogBuilder builder = new CommonDialogBuilder(this);
        builder.setTitle("助手提醒您");
        builder.setMessage("确定要退出吗？");
        builder.setShowCancel(true);
        builder.setCancelListener(new CancelListener() {
            @Override
            public void cancel() {

            }

            @Override
            public String cancelText() {
                return "取消";
            }
        });
        builder.setConfirmButton("确认", new ShootVideoConfirmListener(this));
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (operatePresenter.keyHandler.onNumpadKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips matting and the toolbar icon and label together. Turning it on re-applies
     * backgroundPath when that file exists, as an image or as a video at the current original
     * volume; turning it off keeps the path stored for next time.
     */
    private void toggleGreenMatting() {
        if (camera.isGreenMatting()) {
            mattingImg.setSelected(false);
            mattingText.setText("抠像OFF");
            camera.cancelGreenMatting();
        } else {
            mattingImg.setSelected(true);
            mattingText.setText("抠像ON");
            camera.setGreenMatting();
            if (!TextUtils.isEmpty(backgroundPath) && FileUtils2.isFileExists(backgroundPath)) {
                if (ImageUtils.isImage(backgroundPath)) {
                    camera.setBackGroundBitmapPath(backgroundPath);
                } else {
                    camera.setBackGroundVideoPath(backgroundPath, volume);
                }
            }
        }
    }

    /**
     * Does nothing until the delayed step in startCamera has created the carousel.
     */
    private void showBackgroundPanel() {
        if (themePresenter == null) {
            return;
        }
        themePresenter.showDialog(getSupportFragmentManager());
    }

    /**
     * The panel is 40% of the toolbar height, so 500 px gives 200. The slider applies levels live
     * while dragging, but beautyProgress is saved only when the drag stops, so the next dialog
     * opens at that value.
     */
    private void showBeautyDialog() {
        int beautyDialogHeight = (int) (operateLayout.getHeight() * 0.4f);
        BeautyFragment beautyFragment = new BeautyFragment(beautyDialogHeight
                , beautyProgress, new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                camera.setBeautyLevel(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                beautyProgress = seekBar.getProgressFloat();
            }
        });
        beautyFragment.show(getSupportFragmentManager(), beautyFragment.getTag());
    }

    /**
     * Builds a full-width filter popup 40% of the toolbar height, non-focusable and closed by
     * outside taps, seeded with filterIndex and wired to the camera and the panel animator; each
     * selection stores its position and sets the camera filter.
     */
    private void showFilterPopup() {
        View rootView = getLayoutInflater().inflate(R.layout.green_video_popupwindow_shoot_filter, null);
        int filterPopupWindowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int filterPopupWindowHeight = (int) (operateLayout.getHeight() * 0.4f);
        FilterPopup filterPopup = new FilterPopup(rootView, filterPopupWindowWidth, filterPopupWindowHeight, this, filterIndex);
        filterPopup.setFocusable(false);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setAnimator(operatePresenter.animator);
        filterPopup.setCamera(camera);
        filterPopup.setFilterSelectListener(new FilterAdapter2.FilterSelectListener() {
            @Override
            public void onFilterSelected(int pos, GreenVideoFilterBean filter) {
                filterIndex = pos;
                camera.setFilter(filter.getFilter());
            }
        });
    }

    /**
     * Opens the studio music screen with the current original volume and choice. Opening hides the
     * panel, mutes the camera player and pauses the music with musicPlaying set; closing reverses
     * all three and restores the camera player to volume.
     */
    private void openMusicPicker() {

        ServiceRouter.getInstance().getVirtualStudioService().renderSky(volume, musicInfo, new MusicVolumeListener() {
            @Override
            public void onMusicSelected(ModuleMusiic info) {
                // A null pick keeps the previous choice; otherwise the new choice replaces
                // musicInfo and its cut file is loaded into the player.
                if (info != null) {
                    musicInfo = info;
                    cutMusicPath = musicInfo.musicCutPath;
                    if (musicPlayer != null) {
                        musicPlayer.setMusicPath(cutMusicPath);
                    }
                }
            }

            @Override
            public void onVolumeChanged(float volume) {
                setMusicVolume(volume);
            }

            @Override
            public void onSpeedChanged(float speed) {
                setOriginalVolume(speed);
            }

            @Override
            public void onDismiss() {
                if (operatePresenter.animator != null) {
                    operatePresenter.animator.reverse();
                }
                if (camera.getMediaPlayer() != null) {
                    camera.getMediaPlayer().setVolume(volume, volume);
                }
                if (musicPlayer != null && !musicPlayer.isPlaying()) {
                    musicPlayer.play();
                }
                musicPlaying = false;

            }

            @Override
            public void onStartView() {
                if (operatePresenter.animator != null) {
                    operatePresenter.animator.start();
                }
                if (camera.getMediaPlayer() != null) {
                    camera.getMediaPlayer().setVolume(0, 0);
                }
                if (musicPlayer != null && musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
                musicPlaying = true;

            }
        });

    }

    @Override
    public void setMusicVolume(float value) {
        musicInfo.musicVolume = value;
        musicPlayer.setVolume(musicInfo.musicVolume);
    }

    @Override
    public void setOriginalVolume(float value) {
        volume = value;
        if (camera.getMediaPlayer() != null) {
            camera.getMediaPlayer().setVolume(value, value);
        }
    }


    /**
     * Adds a scene to the sticker view and redraws; used by the decoration callback and
     * addSceneFromInfo.
     */
    private void addSticker(BaseTextScene controller) {
        stickerView.addTextController(controller);
        stickerView.invalidate();
    }

    /**
     * Hands the edited tag content to the sticker view to replace the data of its existing tag
     * scene, then redraws.
     */
    private void updateTagSticker(TagTextInfoBean info1, TagTextInfoBean info2, TagTextInfoBean info3
            , ShotImageTextStyle style1, ShotImageTextStyle style2, ShotImageTextStyle style3, String path) {
        stickerView.updateTagText(info1, info2, info3, style1, style2, style3, path);
        stickerView.invalidate();
    }

    /**
     * Applies an edited rich-text style and alignment through the sticker view, then redraws.
     */
    private void updateTextStyle(ShotImageTextStyle style, Paint.Align align) {
        stickerView.updateRichTextStyle(style, align);
        stickerView.invalidate();
    }

    /**
     * Turns a saved controller description into a scene by its kind, rich text, tag, still image
     * or GIF, each built from its own fields. The info has to match one of these kinds, since the
     * position and value calls below run on the scene built here.
     */
    private void addSceneFromInfo(TextControllerInfo info) {
        BaseTextScene controller = null;
        if (info.isRichTextController()) {
            controller = new RichTextScene(this, screenWidth, info.getText(), info.getTextStyle(), info.getTextAlign(), null);
        } else if (info.isTagController()) {
            controller = new TagTextScene(this, info.getmTagTextInfoBean1(), info.getmTagTextInfoBean2()
                    , info.getmTagTextInfoBean3(), info.getmTagTextStyle1(), info.getmTagTextStyle2()
                    , info.getmTagTextStyle3(), info.getBitmapPath()
                    , info.getmBgPath(), info.isFullWidth());
        } else if (info.isPhotoController()) {
            controller = new MirrorImageController(ShootVideoActivity.this, info.getBitmapPath());
        } else if (info.isGifController()) {
            controller = new AnimatedImageController(ShootVideoActivity.this, info.getBitmapPath());
        }
        // A non-zero percent position takes priority over the absolute one, e.g. x percent 0.25 on
        // a 1080 px wide screen gives 270, and 0 uses getLayoutX as is. The scale is rescaled to
        // this screen when a parent width was saved: 0.8 saved against 720 becomes 0.8 / 720 *
        // 1080 = 1.2, and a zero parent width keeps 0.8.
        controller.onSizeChanged(info.getLayoutXPercent() != 0 ? (int) (info.getLayoutXPercent() * screenWidth) : info.getLayoutX()
                , info.getLayoutYPercent() != 0 ? (int) (info.getLayoutYPercent() * screenHeight) : info.getLayoutY());
        // In TextSceneBase setRotation stores the scale and setAlpha the rotation angle.
        controller.setRotation(info.getScaleParentWidth() != 0 ? info
                .getScale() / info.getScaleParentWidth() * screenWidth : info.getScale());
        controller.setAlpha(info.getRotateAngle());
        addSticker(controller);
    }

}
