/*
 * Lets the user pick one video, build an opening and a closing still image for it with their own
 * durations and rich-text stickers, then hand the three parts to FFmpegUtil for composition and
 * open the publish screen with the result. The field position (0 for the opening, 1 for the
 * closing) decides which image view, image path, duration and sticker list each picker result and
 * edit applies to. Both sides share one TextStickerView. Switching sides caches the outgoing
 * side's stickers into coverTextInfos or endTextInfos and rebuilds the incoming side's stickers
 * from its list. Picker and editor screens report back through onActivityResult request codes and
 * NotifyEvent codes, and compose progress reaches the dialog through the Handler.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.SelectCoverTagStickerDlg;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfoWithDuration;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TagSticker;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.textScene.BitmapController;
import com.syriRa.VCore.view.textScene.GifBitmapController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetVideoCoverActivity extends EditPicVideoBaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    @BindView(R.id.iv_cover_img)
    PhotoView ivCoverImg;
    @BindView(R.id.iv_end_img)
    PhotoView ivEndImg;
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerPanel;
    @BindView(R.id.ll_bottom_btns)
    LinearLayout llBottomBtns;
    @BindView(R.id.layout_background)
    RelativeLayout layoutBackground;
    @BindView(R.id.tv_cover_time)
    TextView tvCoverTime;
    @BindView(R.id.rb_start)
    RadioButton rbStart;
    @BindView(R.id.rb_end)
    RadioButton rbEnd;
    @BindView(R.id.rg_positions)
    RadioGroup rgPositions;
    @BindView(R.id.ll_cover_time)
    LinearLayout llCoverTime;
    @BindView(R.id.sb_time)
    SeekBar sbTime;
    @BindView(R.id.tv_select_time)
    TextView tvSelectTime;
    @BindView(R.id.btn_background_close)
    Button btnBackgroundClose;
    @BindView(R.id.btn_cover_time_confirm)
    Button btnCoverTimeConfirm;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.tv_local_photo)
    TextView tvLocalPhoto;
    @BindView(R.id.tv_photo_scene)
    TextView tvPhotoScene;
    @BindView(R.id.tv_photo_from_video)
    TextView tvPhotoFromVideo;
    @BindView(R.id.iv_edit_text)
    ImageView ivEditText;

    /**
     * Created anew each time the handler gets message 4368, so it refers to the dialog of the
     * latest compose run; messages 4369 and 4370 act on whichever instance is stored here.
     */
    private CompoundProgressDialog progressDialog11;
    /**
     * Duration in seconds for the side now on screen, set from the seek bar as 0 to 2 rounded to
     * two decimals; cacheLayoutInfo copies it into coverDuration or endDuration, and
     * switchPosition loads it back when a side is shown.
     */
    private float selectedDuration = 0.5f;
    /**
     * Fit factor from video pixels to on-screen pixels, computed in the 1003 result branch as the
     * smaller of the width and height ratios.
     */
    private float coverScale = 0.5f;
    /**
     * 0 while the opening side is selected, 1 for the closing side; picker results, sticker edits
     * and export branch on it.
     */
    private int position = 0;
    private int screenWidth;
    private int screenHeight;
    //封面视频编辑信息
    private PicLayoutInfoWithDuration coverLayoutInfo;
    /**
     * Built by cacheLayoutInfo only when the matching image path is set, so it stays null until a
     * side has both an image and a cache pass.
     */
    private PicLayoutInfoWithDuration endLayoutInfo;
    /**
     * PhotoView supplementary matrices holding the user's zoom and pan; captured in onPause and
     * before export, and reapplied in onResume and in each compose callback.
     */
    private Matrix coverMatrix;
    private Matrix endMatrix;
    /**
     * Last alignment key received from a text editor or style event; "1", "2" and "3" map to
     * CENTER, LEFT and RIGHT.
     */
    private String textAlignKey;


    //视频参数
    private String videoPath;
    /**
     * Display-orientation size of the chosen video, swapped for 90 or 270 degree rotation; both
     * stay 0 until probing succeeds, which checkVideoLoaded tests.
     */
    private int videoWidth;
    private int videoHeight;
    //封面图片路径
    private String coverImagePath;
    private String endImagePath;

    /**
     * Uri returned by the video picker; videoPath is resolved from it.
     */
    private Uri selectedUri;

    //片头/片尾加时间
    private float endDuration = 0.5f;
    /**
     * Per-side durations in seconds; export refuses to run while a side with an image has a
     * duration of 0.
     */
    private float coverDuration = 0.5f;

    /**
     * Alignment applied to newly added rich text and passed when editing an existing rich-text
     * sticker; a key outside "1" to "3" leaves the previous value.
     */
    private Paint.Align textAlignment = Paint.Align.CENTER;


    //封面时间选择图片
    private Bitmap videoFrameBitmap;
    //文字
    private final ArrayList<TextControllerInfo> coverTextInfos = new ArrayList<>();
    /**
     * Snapshots of rich-text stickers per side, filled by cacheLayoutInfo and replayed by
     * restoreTextControllers when a side is shown or rendered for export.
     */
    private final ArrayList<TextControllerInfo> endTextInfos = new ArrayList<>();

    //片头，片尾选择图片场景
    private TextSceneImage coverScene;
    /**
     * Last scene chosen per side, passed back into PhotoTextSceneActivity so that screen reopens
     * with the earlier choice.
     */
    private TextSceneImage endScene;
    /**
     * Directory for the ten video thumbnails; empty until prepareCoverDirectory runs.
     */
    private String coverDir = "";
    /**
     * Makes prepareCoverDirectory run once per activity instance, so later thumbnail requests
     * reuse frames already extracted.
     */
    private boolean coverDirCreated = false;


    /**
     * Runs on the looper of the thread that builds the activity, so compose callbacks drive the
     * dialog through messages: 4368 creates and shows it, 4369 sets progress from arg1, 4370
     * dismisses it if showing.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4370:
                    if (progressDialog11 != null && progressDialog11.isShowing()) {
                        progressDialog11.dismiss();
                    }
                    break;
                case 4368:
                    progressDialog11 = new CompoundProgressDialog(SetVideoCoverActivity.this);
                    progressDialog11.setShowCancel(true);
                    progressDialog11.show();
                    break;
                case 4369:
                    if (progressDialog11 != null) {
                        progressDialog11.updateProgress(msg.arg1);
                    }
                    break;

            }
        }
    };

    /**
     * Takes only the first path in the list, loads it as a scaled bitmap, writes that bitmap to a
     * cache file and stores the file path for the current side; an empty or null list changes
     * nothing.
     */
    public void onImagesPicked(Activity activity, List images) {
        if (images != null && images.size() > 0) {
            String path = (String) images.get(0);
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(path);
            if (position == 0) {
                coverImagePath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                ivCoverImg.setImageBitmap(bitmap);
            } else {
                endImagePath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                ivEndImg.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Builds the per-user covers directory and creates it if absent; if it already exists its
     * files are deleted so stale thumbnails from another video are not offered.
     */
    private void prepareCoverDirectory() {
        String userId = UserSession.getUserInfo().getId();
        coverDir = DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit/covers/";
        if (!new File(coverDir).exists()) {
            new File(coverDir).mkdirs();
        } else {
            ImageLoader.deleteFiles(coverDir, false);
        }
    }

    /**
     * Runs with the storage permission result; when granted it opens the single-picture selector
     * with scale support, whose listener feeds onImagesPicked, and closes the background chooser
     * panel. When denied nothing happens and the chooser stays open.
     */
    private void openMediaSelector(Boolean granted) throws Exception {
        if (granted) {
            SelectMediaActivity.startWithScale(SetVideoCoverActivity.this, SelectMediaActivity.SelectMediaParams
                            .builder()
                            .setSupportPic(true)
                            .setSupportGif(false)
                            .setSupportVideo(false)
                            .setMaxSelectNum(1),
                    true, new SetVideoCoverSelectListener(SetVideoCoverActivity.this));
            layoutBackground.setVisibility(View.GONE);
            llBottomBtns.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Snapshots one side from the live views: flag 0 stores the opening, 1 the closing, any other
     * value does nothing. The duration comes from selectedDuration and the image bounds from the
     * visible PhotoView, so callers must invoke this before the panel is cleared or the duration
     * reloaded.
     */
    private void cacheLayoutInfo(int flag) {
        // Source rectangle is the whole video frame in display orientation, e.g. 0,0,1080,1920 for
        // a rotated 1920x1080 clip.
        Rect srcRect = new Rect(0, 0, videoWidth, videoHeight);
        ArrayList<TextControllerInfo> info = textStickerPanel.getTextControllerInfos();
        switch (flag) {
            case 0:
                coverDuration = selectedDuration;
                Rect rect = new ViewBoundsHelper().getBounds(ivCoverImg);
                // Without an image path the previous coverLayoutInfo, possibly null, is kept, but
                // the text list below is still rebuilt.
                if (!TextUtils.isEmpty(coverImagePath)) {
                    coverLayoutInfo = new PicLayoutInfoWithDuration(coverImagePath, rect, srcRect, coverDuration);

                }
                coverTextInfos.clear();
                // Only rich-text stickers survive the snapshot; each is rebuilt as a new type-5
                // info carrying position, background, rotation, scale, screen size, text,
                // alignment and style.
                for (TextControllerInfo textControllerInfo : info) {
                    if (textControllerInfo.isRichTextController()) {
                        TextControllerInfo newInfo = new TextControllerInfo(5);
                        newInfo.setLayoutX(textControllerInfo.getLayoutX());
                        newInfo.setLayoutY(textControllerInfo.getLayoutY());
                        newInfo.setmBgPath(textControllerInfo.getmBgPath());
                        newInfo.setRotateAngle(textControllerInfo.getRotateAngle());
                        newInfo.setScale(textControllerInfo.getScale());
                        newInfo.setScreenSize(textControllerInfo.getScreenSize());
                        newInfo.setText(textControllerInfo.getText());
                        newInfo.setTextAlign(textControllerInfo.getTextAlign());
                        newInfo.setTextStyle(textControllerInfo.getTextStyle());
                        coverTextInfos.add(newInfo);
                    }
                }
                break;
            case 1:
                endDuration = selectedDuration;
                Rect rect1 = new ViewBoundsHelper().getBounds(ivEndImg);
                if (!TextUtils.isEmpty(endImagePath)) {
                    endLayoutInfo = new PicLayoutInfoWithDuration(endImagePath, rect1,
                            srcRect, endDuration);
                }
                // Same procedure as the opening branch, writing into the closing side's fields.
                endTextInfos.clear();
                for (TextControllerInfo textControllerInfo : info) {
                    if (textControllerInfo.isRichTextController()) {
                        TextControllerInfo newInfo = new TextControllerInfo(5);
                        newInfo.setLayoutX(textControllerInfo.getLayoutX());
                        newInfo.setLayoutY(textControllerInfo.getLayoutY());
                        newInfo.setmBgPath(textControllerInfo.getmBgPath());
                        newInfo.setRotateAngle(textControllerInfo.getRotateAngle());
                        newInfo.setScale(textControllerInfo.getScale());
                        newInfo.setScreenSize(textControllerInfo.getScreenSize());
                        newInfo.setText(textControllerInfo.getText());
                        newInfo.setTextAlign(textControllerInfo.getTextAlign());
                        newInfo.setTextStyle(textControllerInfo.getTextStyle());
                        endTextInfos.add(newInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for storage read and write permission, then opens Matisse for exactly one video of at
     * least 3000 ms; the pick arrives in onActivityResult with request code 1003. On denial no
     * picker opens and the screen stays empty.
     */
    private void requestPermissionsAndPickVideo() {
        RxPermissions rxPermissions = new RxPermissions(SetVideoCoverActivity.this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {//权限获取成功
                    Matisse.from(SetVideoCoverActivity.this)
                            .choose(MimeType.ofVideo())
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .minSelectable(1)
                            .thumbnailScale(0.85f)
                            .minTimeSelectableMs(3000L) //设置最小可选时间ms
                            .originalEnable(false)
                            .imageEngine(new GlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(1003);


                }
            }
        });
    }

    /**
     * Shows the side named by position: clears every sticker from the shared panel, toggles which
     * PhotoView is visible, loads that side's duration and replays its cached stickers. It expects
     * the outgoing side to have been cached first.
     */
    private void switchPosition() {
        textStickerPanel.clear();

        switch (position) {
            case 1:
                ivEndImg.setVisibility(View.VISIBLE);
                ivCoverImg.setVisibility(View.INVISIBLE);
                selectedDuration = endDuration;
                restoreTextControllers(endTextInfos);
                break;
            case 0:
                ivEndImg.setVisibility(View.INVISIBLE);
                ivCoverImg.setVisibility(View.VISIBLE);
                selectedDuration = coverDuration;
                restoreTextControllers(coverTextInfos);
                break;


        }

        // Clearing focus after the restore leaves no sticker selected on the newly shown side.
        textStickerPanel.clearAllFocus();
        // Inverse of the seek-bar mapping, e.g. 0.5 s gives round(0.5 / 2 * 100) = 25.
        sbTime.setProgress(Math.round(selectedDuration / 2.0f * 100));
        tvSelectTime.setText(selectedDuration + "s");
    }

    /**
     * Reads screen size for the later fit calculation and wires every clickable view to onClick.
     */
    private void initView() {
        int[] screenSize = ScreenUtils2.getScreenSize();
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        ivClose.setOnClickListener(this);
        ivVideoCover.setOnClickListener(this);
        tvCoverTime.setOnClickListener(this);
        btnBackgroundClose.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvLocalPhoto.setOnClickListener(this);
        tvPhotoScene.setOnClickListener(this);
        tvPhotoFromVideo.setOnClickListener(this);
        btnCoverTimeConfirm.setOnClickListener(this);
        ivEditText.setOnClickListener(this);
        findViewById(R.id.ll_cover_time).setOnClickListener(this);

        // A double tap on a rich-text sticker opens the text editor with its style and the current
        // side's image as background; the result returns with request code 1006.
        textStickerPanel.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController controller) {
                if (controller instanceof RichTextController) {
                    ShotImageTextStyle textStyle = ((RichTextController) controller).getTextStyle();
                    String bgPath = position == 0 ? coverImagePath : endImagePath;
                    TextSetParams.builder()
                            .setTextStyle(textStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(bgPath)
                            .start(SetVideoCoverActivity.this);

                }
            }
        });

        sbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps progress to seconds so 100 gives 2.0; e.g. progress 37 gives 0.74,
                // formatted with pattern ".00" as "0.74" and parsed back, which rounds any float
                // noise to two decimals.
                selectedDuration = (progress / 100.0f) * 2;
                // The US symbols keep the decimal separator a dot so Float.valueOf can parse the
                // text in any device locale.
                DecimalFormat decimalFormat2 = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                selectedDuration = Float.valueOf(decimalFormat2.format(selectedDuration));
                tvSelectTime.setText(selectedDuration + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Checked before the listener is attached, so the initial selection does not trigger a
        // cache and switch.
        rgPositions.check(R.id.rb_start);
        rgPositions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // position changes first, then the side just left is cached while the panel and
                // selectedDuration still hold its state: selecting start caches the end side (1),
                // selecting end caches the start side (0). switchPosition then loads the new side.
                switch (checkedId) {
                    case R.id.rb_start:
                        position = 0;
                        cacheLayoutInfo(1);
                        break;
                    case R.id.rb_end:
                        position = 1;
                        cacheLayoutInfo(0);
                        break;


                }
                switchPosition();

            }
        });
    }

    /**
     * Rebuilds one sticker from its snapshot and adds it to the panel. Plain text, bitmap and gif
     * stickers are sized against the opening PhotoView's current width; rich text uses the editor
     * canvas width and relies on the info's scale to fit the panel.
     */
    private void restoreTextController(TextControllerInfo info) {
        TextBaseController controller = null;
        if (info.isTextController()) {
            controller = new TextController(this, ivCoverImg.getWidth(), info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign());
        } else if (info.isBitmapController()) {
            controller = new BitmapController(this, ivCoverImg.getWidth(), info.getBitmapPath(), info.isFullScreenType());
        } else if (info.isGifController()) {
            controller = new GifBitmapController(this, ivCoverImg.getWidth(), info.getBitmapPath(), info.isFullScreenType());
        } else if (info.isRichTextController()) {

            controller = new RichTextController(this, TextSetParams.getCanvasWidth(this), info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign(), info.getmBgPath());


        }
        controller.setLayoutPos(info.getLayoutX(), info.getLayoutY());
        controller.setScale(info.getScale());
        controller.setRotate(info.getRotateAngle());
        textStickerPanel.addTextController(controller);
    }

    /**
     * Adds every snapshot in list order, then invalidates once so the panel redraws with all of
     * them.
     */
    private void restoreTextControllers(List<TextControllerInfo> infos) {
        for (TextControllerInfo info : infos) {
            restoreTextController(info);
        }
        textStickerPanel.invalidate();
    }

    /**
     * Adds a new rich-text sticker centred on the image, using the given text colour, size 60 and
     * align key "1", and the tag's background image when one is given.
     */
    private void addTagSticker(String bgPath, String textColor) {
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setColor(textColor);
        style.setSize(60);
        style.setAlign("1");
        ArrayList<ShotImageTextStyle> styles = new ArrayList<>();
        // Six word styles are attached, each with the same colour and size as the base style.
        for (int i = 0; i < 6; i++) {
            ShotImageTextStyle style1 = new ShotImageTextStyle();
            style1.setColor(textColor);
            style1.setSize(60);
            styles.add(style1);
        }
        style.setWordStyles(styles);
        TextControllerInfo info = new TextControllerInfo(5);
        info.setText("双击编辑文字");
        info.setScreenSize(9);
        // Scale converts editor-canvas units to panel pixels, e.g. a 540 px panel over a 1080 px
        // canvas gives 0.5.
        float scale = (float) textStickerPanel.getWidth() / TextSetParams.getCanvasWidth(this);

        info.setScale(scale);
        info.setLayoutX(ivCoverImg.getWidth() / 2);
        info.setLayoutY(ivCoverImg.getHeight() / 2);
        info.setTextStyle(style);
        info.setTextAlign(textAlignment);
        if (!TextUtils.isEmpty(bgPath)) {
            info.setmBgPath(bgPath);
        }

        restoreTextController(info);
        textStickerPanel.invalidate();


    }

    /**
     * Captures both PhotoView matrices, describes the video as full frame, renders each side's
     * stickers into a bitmap file, attaches those files to the side layouts and starts a
     * three-part compose into the per-user videoEdit directory. On finish it opens the publish
     * screen and finishes this activity once the user leaves it.
     */
    private void exportVideoWithCover() {
        if (coverMatrix == null) {
            coverMatrix = new Matrix();
        }
        // Saving the user's zoom and pan here lets every callback below put the same matrix back
        // on the PhotoViews during composition.
        ivCoverImg.getAttacher().getSuppMatrix(coverMatrix);
        if (endMatrix == null) {
            endMatrix = new Matrix();
        }
        ivEndImg.getAttacher().getSuppMatrix(endMatrix);


        VideoLayoutInfo videoLayoutInfo = new VideoLayoutInfo();
        videoLayoutInfo.setPath(videoPath);
        Rect videoRect = new Rect(0, 0, videoWidth, videoHeight);
        Rect screenRect = new Rect(0, 0, videoWidth, videoHeight);
        videoLayoutInfo.setSrcRect(videoRect);
        videoLayoutInfo.setLayoutRect(screenRect);
        String userId = UserSession.getUserInfo().getId();
        // Output keeps the source extension, e.g. "/x/clip.mp4" yields ".mp4" and
        // "videoWithCover.mp4" in the videoEdit directory.
        String videoType = videoPath.substring(videoPath.lastIndexOf("."));
        File file = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        String outputPath = file.getAbsolutePath() + "/videoWithCover" + videoType;
        //ffmpeg后台合成封面视频
        MovieGeneratorProgressCallback callback = new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                // Handler message 4368 opens a new progress dialog.
                handler.sendEmptyMessage(4368);
                ivCoverImg.setDisplayMatrix(coverMatrix);
                ivEndImg.setDisplayMatrix(endMatrix);
            }

            @Override
            public void onFinish(File resultFile, float compositeInfo) {
                handler.sendEmptyMessage(4370);
                ivCoverImg.setDisplayMatrix(coverMatrix);
                ivEndImg.setDisplayMatrix(endMatrix);
                // The composed file becomes the story url, and the edit-bitmap path derived from
                // it becomes the story image.
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                String path = BitmapUtils.getEditBitmapPath(story.url);
                story.image1 = path;
                story.setEnter_param(MakeType.TOOLS_ADD_COVER.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(false)
                        .setShowBlackVip(false)
                        .setStory(story);
                NewShortVideoPublishActivity.launch(SetVideoCoverActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onLeave() {
                        MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "视频加封面");
                        finish();
                    }

                    @Override
                    public void onSaveDraft() {

                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                // Progress arrives as a fraction and is sent as a percentage, e.g. 0.42 becomes
                // arg1 42.
                Message m = Message.obtain();
                m.what = 4369;
                int rate = (int) (progress * 100);
                m.arg1 = rate;
                handler.sendMessage(m);
                ivCoverImg.setDisplayMatrix(coverMatrix);
                ivEndImg.setDisplayMatrix(endMatrix);
            }

            @Override
            public void onFail(int reason) {
                // Dismisses the dialog, reports the failure with a toast and opens the error
                // collection dialog.
                handler.sendEmptyMessage(4370);
                ivCoverImg.setDisplayMatrix(coverMatrix);
                ivEndImg.setDisplayMatrix(endMatrix);
                ToastUtils2.showShort(getString(R.string.video_edit_error));
                //弹出错误收集弹窗
                new BugCollector(SetVideoCoverActivity.this, "视频加封面").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        };
        // Each side is passed to the composer only if it has an image path, so a missing side is
        // sent as null.
        PicLayoutInfoWithDuration startLayoutInfo = null;
        PicLayoutInfoWithDuration endInfo = null;
        if (!TextUtils.isEmpty(coverImagePath)) {
            if (coverTextInfos != null) {
                // The panel is cleared and filled with only the opening stickers, with focus
                // cleared so no sticker is selected, before it is saved as a bitmap; the file is
                // attached only if it was actually written.
                String coverTxtImg = DirectoryManager.getInstance().getFileCachesDir() + "/video_start_text.bmp";
                ViewImageSaver viewImageSaver = new ViewImageSaver(coverTxtImg);
                textStickerPanel.clear();
                restoreTextControllers(coverTextInfos);
                textStickerPanel.clearAllFocus();
                viewImageSaver.saveViewAsImage(textStickerPanel);
                if (FileUtils2.isFileExists(coverTxtImg)) {
                    coverLayoutInfo.setTextPath(coverTxtImg);
                }
            } else {
                coverLayoutInfo.setTextPath(null);
            }
            startLayoutInfo = coverLayoutInfo;
        }
        if (!TextUtils.isEmpty(endImagePath)) {
            if (endTextInfos != null) {
                // Same rendering for the closing side, written into the video-edit directory
                // instead of the caches directory.
                String endTxtImg = DirectoryManager.getInstance().getVideoEditDir() + "video_end_text.bmp";
                ViewImageSaver endImgSaver = new ViewImageSaver(endTxtImg);
                textStickerPanel.clear();
                restoreTextControllers(endTextInfos);
                textStickerPanel.clearAllFocus();
                endImgSaver.saveViewAsImage(textStickerPanel);
                if (FileUtils2.isFileExists(endTxtImg)) {
                    endLayoutInfo.setTextPath(endTxtImg);
                }
            } else {
                endLayoutInfo.setTextPath(null);

            }
            endInfo = endLayoutInfo;
        }
        // Rendering left the panel showing the last rendered side, so it is rebuilt for the side
        // the user is on before composing starts.
        textStickerPanel.clear();
        switch (position) {
            case 0:
                restoreTextControllers(coverTextInfos);
                break;
            case 1:
                restoreTextControllers(endTextInfos);
                break;
        }
        FFmpegUtil.composeThreePartVideo(this, startLayoutInfo, videoLayoutInfo, endInfo, outputPath, callback);
    }

    private void editRichText(ShotImageTextStyle textStyle, Paint.Align align) {
        textStickerPanel.editRichTextController(textStyle, align);
        textStickerPanel.invalidate();
    }

    /**
     * Only warns with a toast while the video size is still 0; callers continue with their work
     * either way.
     */
    private void checkVideoLoaded() {
        if (videoWidth != 0 && videoHeight != 0)
            return;
        ToastUtils2.showShort("请稍等,视频正在加载中。。。");
    }

    /**
     * Opens the frame chooser (request 1005) for the video. If the thumbnail directory already
     * holds files they are reused; otherwise ten frames are extracted first and the chooser opens
     * when extraction finishes.
     */
    private void generateThumbnails(String path) {
        if (!coverDirCreated) {
            prepareCoverDirectory();
            coverDirCreated = true;
        }

        VideoInfo info = new VideoInfo();
        info.setPath(path);
        File file = new File(coverDir);
        // The first call in an activity clears the directory through prepareCoverDirectory, so
        // reuse only happens on later calls.
        if (file.isDirectory() && file.listFiles().length > 0) {
            SelectVideoCoverActivity.start(SetVideoCoverActivity.this, 1005, info, coverDir);
        } else {
            showProgress();
            String fileName = "test";
            if (!new File(coverDir).exists())
                new File(coverDir).mkdirs();
            ImageLoader.deleteFiles(coverDir, false);
            // Duration in whole seconds, truncated by long division, e.g. 25400 ms gives 25.
            long time = FFmpegUtil.getDurationMillis(path) / 1000;
            MovieGeneratorProgressCallback mCallback = new MovieGeneratorProgressCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onFinish(File resultFile, float compositeInfo) {
                    dismissProgress();
                    SelectVideoCoverActivity.start(SetVideoCoverActivity.this, 1005, info, coverDir);
                }

                @Override
                public void onFail(int reason) {
                    dismissProgress();
                    ToastUtils2.showShort(getString(R.string.video_edit_error));
                }
            };
            // Ten evenly spaced offsets: for 25 s, dealTime is 2.5 and the -ss values are 0, 2, 5,
            // 7, 10, 12, 15, 17, 20, 22, producing test0.jpg to test9.jpg at 72x128.
            float dealTime = (time * (1.0f)) / 10;
            String[][] cmds = new String[10][];
            Float[] stepWight = new Float[10];
            for (int i = 0; i < 10; i++) {
                String currentPath = coverDir + fileName + i + ".jpg";
                cmds[i] = new String[]{"-y", "-ss", ((int) (dealTime * i)) + "", "-i", path, "-frames", "1", "-f", "image2", "-s", "72x128", currentPath};
                // Each of the ten steps counts for a tenth of overall progress.
                stepWight[i] = 1.0f / 10;
            }
            FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(path) / 1000.0f, cmds, stepWight, mCallback);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches results by request code: 1003 video picked, 1005 frame time chosen, 1002 text
        // scene image, 1006 edited rich text, 1004 finish on success, 1007 new text sticker.
        switch (requestCode) {
            case 1003:
                if (resultCode == RESULT_OK) {
                    Log.i(BaseActivity.TAG, "Matisse结果回调");
                    List<Uri> results = Matisse.obtainResult(data);
                    Log.i(BaseActivity.TAG, "Matisse结果回调" + results.toString());
                    // Cancelling the picker, an empty result or a failed probe each finish the
                    // activity, since the screen needs a video to work with.
                    if (results != null) {
                        Log.i(BaseActivity.TAG, results.toString());
                        selectedUri = results.get(0);
                        videoPath = FileUtils2.getPath(SetVideoCoverActivity.this, selectedUri);

                        FFmpegUtil.VideoMetadataInfo ffmpegInfo = FFmpegUtil.probeMetadata(videoPath);
                        if (ffmpegInfo != null) {
                            videoWidth = ffmpegInfo.getVideoWidth();
                            videoHeight = ffmpegInfo.getVideoHeight();
                            // Rotations of 90 or 270 give a remainder of 90, so width and height
                            // are swapped, e.g. a 1920x1080 stream rotated 90 is treated as
                            // 1080x1920.
                            if (ffmpegInfo.getRotation() % 180 == 90) {
                                videoWidth = ffmpegInfo.getVideoHeight();
                                videoHeight = ffmpegInfo.getVideoWidth();
                            }
                            coverScale = 1.0f;
                            int statusHeight = 0;
                            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                statusHeight = getResources().getDimensionPixelSize(resourceId);
                            }

                            // Available height excludes the status bar and 116 dp of controls;
                            // with a 2340x1080 screen, 80 px status bar and density 3, a 1080x1920
                            // video gives height ratio 1912/1920 ≈ 0.996 and width ratio 1.0, so
                            // 0.996 is used.
                            float heightScale = (screenHeight - DensityUtils.dp2px(116) - statusHeight) * 1.0f / videoHeight;
                            float widthScale = screenWidth * 1.0f / videoWidth;
                            if (widthScale < heightScale) {
                                coverScale = widthScale;

                            } else {
                                coverScale = heightScale;

                            }
                            // The same size goes to both PhotoViews and the sticker panel so
                            // sticker coordinates line up with either image.
                            ViewGroup.LayoutParams params = ivCoverImg.getLayoutParams();
                            params.width = (int) (videoWidth * coverScale);
                            params.height = (int) (videoHeight * coverScale);
                            ivCoverImg.setLayoutParams(params);
                            ivEndImg.setLayoutParams(params);
                            textStickerPanel.setLayoutParams(params);

                            videoFrameBitmap = BitmapUtils.loadEditBitmap(SetVideoCoverActivity.this, videoPath);
                            ivCoverImg.setImageBitmap(videoFrameBitmap);
                            ivEndImg.setImageBitmap(videoFrameBitmap);
                            ivCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ivEndImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The frame bitmap loaded for the video becomes the default opening
                            // image; the closing path stays unset until the user picks one.
                            coverImagePath = BitmapUtils.saveBitmapToCacheFile(videoFrameBitmap, false);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case 1005:
                if (resultCode == RESULT_OK && data != null) {
                    float duration = FFmpegUtil.getDurationMillis(videoPath) / 1000.0f;
                    // This local shadows the position field, which is why the callback below
                    // reaches the field through the outer instance.
                    int position = data.getIntExtra("time_position_ms", 0);
                    // position is in milliseconds, duration in seconds
                    if (position >= duration * 1000) {
                        position = position - 1000;
                    }
                    String userId = UserSession.getUserInfo().getId();
                    File coverFile = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
                    String outPutPath = coverFile.getAbsolutePath() + "/image-cover.jpeg";
                    String[][] cmd = new String[1][];
                    cmd[0] = new String[]{"-y", "-ss", position / 1000.0f + "", "-i", videoPath, "-frames", "1", "-f", "image2", outPutPath};
                    MovieGeneratorProgressCallback frameCallback = new MovieGeneratorProgressCallback() {


                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onFinish(File resultFile, float compositeInfo) {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(outPutPath);
                            // The extracted frame is rescaled and cached, then stored for
                            // whichever side is current when extraction finishes.
                            if (SetVideoCoverActivity.this.position == 0) {
                                coverImagePath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                                ivCoverImg.setImageBitmap(bitmap);
                            } else {
                                endImagePath = BitmapUtils.saveBitmapToCacheFile(bitmap, false);
                                ivEndImg.setImageBitmap(bitmap);
                            }

                        }

                        @Override
                        public void onFail(int reason) {
                            ToastUtils2.showShort("请先选择封面");
                        }
                    };
                    FFmpegUtil.executeFfmpegSteps(SetVideoCoverActivity.this, duration, cmd, new Float[]{1.0f}, frameCallback);

                }
                break;
            case 1002:
                if (resultCode == RESULT_OK && data != null) {
                    // Only the first returned scene image is used; its image path becomes the
                    // current side's image.
                    List<TextSceneImage> textSceneImages = (ArrayList<TextSceneImage>) data.getSerializableExtra("story_imgs");
                    if (position == 0) {
                        coverScene = textSceneImages.get(0);
                        coverImagePath = coverScene.getImage();
                        Bitmap bitmap = BitmapFactory.decodeFile(coverImagePath);
                        ivCoverImg.setImageBitmap(bitmap);
                    } else {
                        endScene = textSceneImages.get(0);
                        endImagePath = endScene.getImage();
                        Bitmap bitmap = BitmapFactory.decodeFile(endImagePath);
                        ivEndImg.setImageBitmap(bitmap);
                    }

                }
                break;
            case 1006:
                if (resultCode == RESULT_OK && data != null) {
                    ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
                    textAlignKey = data.getStringExtra("intent_extra_key_text_align");
                    // Maps the returned align key to a Paint alignment, then applies the style and
                    // alignment to the rich-text sticker being edited.
                    switch (textAlignKey) {
                        case "1":
                            textAlignment = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlignment = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlignment = Paint.Align.RIGHT;
                            break;
                    }
                    editRichText(textStyle, textAlignment);
                }

                break;
            case 1004:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 1007:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra("intent_extra_key_text");
                    String borderColor = data.getStringExtra("font_border_color");
                    String textBg = data.getStringExtra("intent_extra_key_text_background");
                    ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
                    // The border colour arrives as a separate extra and is merged into the style
                    // before the sticker is built.
                    textStyle.setBorderColor(borderColor);
                    textAlignKey = data.getStringExtra("intent_extra_key_text_align");
                    switch (textAlignKey) {
                        case "1":
                            textAlignment = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlignment = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlignment = Paint.Align.RIGHT;
                            break;
                    }
                    // Builds a new rich-text sticker centred on the image at panel scale, with the
                    // optional background image, then adds it through the same path used to
                    // restore snapshots.
                    TextControllerInfo info = new TextControllerInfo(5);
                    info.setText(text);
                    info.setScreenSize(9);
                    float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

                    info.setScale((float) textStickerPanel.getWidth() / TextSetParams.getCanvasWidth(this));
                    info.setLayoutX(ivCoverImg.getWidth() / 2);
                    info.setLayoutY(ivCoverImg.getHeight() / 2);
                    info.setTextStyle(textStyle);
                    info.setTextAlign(textAlignment);
                    if (!TextUtils.isEmpty(textBg)) {
                        info.setmBgPath(textBg);
                    }
                    restoreTextController(info);
                    textStickerPanel.invalidate();
                }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom panels, background sources, preview and text buttons; most background
        // sources close the chooser panel and show the bottom buttons again.
        switch (v.getId()) {
            case R.id.iv_close:
                showDiscardDialog();
                break;
            case R.id.iv_video_cover:
                //封面背景
                checkVideoLoaded();
                layoutBackground.setVisibility(View.VISIBLE);
                llBottomBtns.setVisibility(View.GONE);
                break;
            case R.id.btn_background_close:
                //关闭背景
                checkVideoLoaded();
                layoutBackground.setVisibility(View.GONE);
                llBottomBtns.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cover_time:
                //片头显示时间
                checkVideoLoaded();
                llBottomBtns.setVisibility(View.GONE);
                llCoverTime.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cover_time_confirm:
            case R.id.ll_cover_time:
                //片头时间操作确定
                llCoverTime.setVisibility(View.GONE);
                llBottomBtns.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_local_photo:
                // A second tap within the throttle window is ignored.
                if (TimeLogger.checkThrottle1s()) return;
                //从本地选取
                RxPermissions rxPermissions = new RxPermissions(SetVideoCoverActivity.this);
                // The subscription is added through addDisposable, and openMediaSelector receives
                // the grant result.
                addDisposable(rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::openMediaSelector));


                break;
            case R.id.tv_photo_scene:
                //从图片场景选取
                if (position == 0) {
                    if (coverScene != null) {
                        Intent intent = new Intent(SetVideoCoverActivity.this, PhotoTextSceneActivity.class);
                        intent.putExtra("text_scene", coverScene);
                        intent.putExtra("is_short_video", false);
                        intent.putExtra("screen_size", 8);
                        startActivityForResult(intent, 1002);
                    } else {
                        PhotoTextSceneActivity.startForResult(SetVideoCoverActivity.this, false, 8, 1002);
                    }
                } else {
                    if (endScene != null) {
                        Intent intent = new Intent(SetVideoCoverActivity.this, PhotoTextSceneActivity.class);
                        intent.putExtra("text_scene", endScene);
                        intent.putExtra("is_short_video", false);
                        intent.putExtra("screen_size", 8);
                        startActivityForResult(intent, 1002);
                    } else {
                        PhotoTextSceneActivity.startForResult(SetVideoCoverActivity.this, false, 8, 1002);
                    }
                }

                layoutBackground.setVisibility(View.GONE);
                llBottomBtns.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_photo_from_video:
                //从视频截取
                generateThumbnails(videoPath);
                layoutBackground.setVisibility(View.GONE);
                llBottomBtns.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_preview:
                //保存视频封面，切换界面
                if (TextUtils.isEmpty(coverImagePath) && TextUtils.isEmpty(endImagePath)) {
                    ToastUtils2.showShort("请设置视频片头或者片尾封面图~");
                    return;
                } else {
                    switch (position) {
                        case 0:
                            if (!TextUtils.isEmpty(coverImagePath)) {
                                cacheLayoutInfo(0);
                            }
                            break;
                        case 1:
                            if (!TextUtils.isEmpty(endImagePath)) {
                                cacheLayoutInfo(1);
                            }

                            break;
                    }
                }

                //判断是否可以输出视频
                if (!TextUtils.isEmpty(coverImagePath) && coverDuration == 0) {
                    ToastUtils2.showShort("请设置视频片头时长~");
                    return;
                }
                if (!TextUtils.isEmpty(endImagePath) && endDuration == 0) {
                    ToastUtils2.showShort("请设置视频片尾时长~");
                    return;
                }
                // Skips export when StoryPublishActivity reports a recent composition.
                if (StoryPublishActivity.isComposeRecently())
                    return;

                exportVideoWithCover();
                break;
            case R.id.iv_edit_text:
                //选择文字贴纸
                switch (position) {
                    case 0:
                        if (TextUtils.isEmpty(coverImagePath)) {
                            ToastUtils2.showShort("请选择片头图片");
                            return;
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(endImagePath)) {
                            ToastUtils2.showShort("请选择片尾图片");
                            return;
                        }
                        break;
                }

                SelectCoverTagStickerDlg dlg = new SelectCoverTagStickerDlg();
                dlg.show(getSupportFragmentManager(), "SelectTagStickerDlg");
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initView wires listeners to them; the video picker is requested
        // here and its result arrives later through onActivityResult.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_video_cover);
        ButterKnife.bind(this);
        requestPermissionsAndPickVideo();
        initView();

    }


    /**
     * Code 307 carries a TagSticker and adds it as new rich text; code 370 carries an edited style
     * and applies it to the rich-text sticker being edited. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 307:
                Bundle bundle = event.getData();
                TagSticker tagSticker = (TagSticker) bundle.getSerializable("tag");
                String bgImg = tagSticker.getBg_img();
                String text_color = tagSticker.getText_color();
                // Colours given with a "0x" prefix are rewritten to "#" form, e.g. "0xFF3300"
                // becomes "#FF3300".
                if (text_color.startsWith("0x")) {
                    text_color = text_color.replace("0x", "#");
                }
                addTagSticker(bgImg, text_color);
                break;
            case 370:
                bundle = event.getData();
                ShotImageTextStyle textStyle = (ShotImageTextStyle) bundle.getSerializable("ShotImageTextStyle");
                textAlignKey = textStyle.getAlign();
                // A style with no align key defaults to LEFT; a key outside "1" to "3" keeps the
                // previous alignment.
                if (TextUtils.isEmpty(textAlignKey)) {
                    textAlignment = Paint.Align.LEFT;
                } else {
                    switch (textAlignKey) {
                        case "1":
                            textAlignment = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlignment = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlignment = Paint.Align.RIGHT;
                            break;
                    }
                }
                editRichText(textStyle, textAlignment);
                textStickerPanel.invalidate();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves each PhotoView's zoom and pan so onResume can restore it after another screen has
        // been shown.
        if (coverMatrix == null) {
            coverMatrix = new Matrix();
        }
        ivCoverImg.getAttacher().getSuppMatrix(coverMatrix);
        if (endMatrix == null) {
            endMatrix = new Matrix();
        }
        ivEndImg.getAttacher().getSuppMatrix(endMatrix);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matrices are only reapplied if they were captured before.
        if (coverMatrix != null) {
            ivCoverImg.setDisplayMatrix(coverMatrix);
        }
        if (endMatrix != null) {
            ivEndImg.setDisplayMatrix(endMatrix);
        }
    }

}
