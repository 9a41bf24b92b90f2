/*
 * Lets the user lay out a "book" video from a background picture or video, movable stickers (rich
 * text, photos, GIFs, crop and mask media) and a music clip, then export it or save it as a draft.
 * Pickers and dialogs report back through EventBus NotifyEvents handled in onNotifyEvent; these
 * set picBgPath or videoBgPath, music, bgTransparency and canvasSize, and add controllers to
 * textStickerView. publishVideo packs this state into a BookVideoComposer and hands the output to
 * the publish screen. Drafts come back either from SharedPreferences (loadDraft at launch) or as a
 * folder of copied files plus JSON, written by writeDraftFiles on a worker thread and reloaded by
 * event 375. The background's pan and zoom matrix is saved to bgMatrixValues on pause and before
 * saving, and put back on resume and while the save dialog is up.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.search_emoji.SearchEmojiActivity;
import com.syriRa.VCore.activity.edit.various_book.BookThemeDraftBean;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.edit.various_book.BookDecorateDialog;
import com.syriRa.VCore.activity.edit.various_book.SelectBookBgDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectEnterAniDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectMaskShapeDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMoveAni;
import com.syriRa.VCore.activity.edit.various_book.SelectTextAniDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectThemeDraftDlg;
import com.syriRa.VCore.activity.edit.various_book.theme.SelectBookThemeDlg;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.BookTheme;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.draft.VariousBookDraft;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.ImageControllerProfileReader;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;

/**
 * showProgressCancelable, showProgressWithMessage, dismissProgress, showVideoDurationDialog and
 * TAG are not declared in this class, so they come from BaseActivity.
 */
public class EditVideoVariousBookActivity extends BaseActivity {

    /**
     * Sent by writeDraftFiles only after the draft JSON has been written; the handler below is the
     * only reader of this code.
     */
    private static final int MSG_DRAFT_SAVE_OVER = 4371;//草稿保存完成

    /**
     * Request code passed to SearchEmojiActivity.start and matched again in onActivityResult,
     * where the picked GIF becomes a sticker.
     */
    private static final int REQUEST_CODE_PICK_GIF_IMAGE = 1;//选择gif图片

    /**
     * Same object as this; inside anonymous callbacks and runnables, this refers to the callback,
     * so controllers get the activity through this field.
     */
    private final Activity hostActivity = this;

    /**
     * Holds the alignment string of the text style last received by event 370; the switch in that
     * case reads it back to pick textAlign.
     */
    private String userDraftName;

    @BindView(R.id.fl_bg_transparency)
    FrameLayout flBgTransparency;
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;

    @BindView(R.id.pv_bg)
    PhotoView pv_bg;

    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerView;

    private SelectTextAniDlg textAniDlg;
    private SelectEnterAniDlg enterAniDlg;

    @BindView(R.id.civ_music_cover)
    CircleImageView musicCover;

    /**
     * Output size passed to BookVideoComposer.setVideoSize. Starts at 720 and is replaced by the
     * size carried in event 309.
     */
    private int canvasSize = 720;
    /**
     * Set to true when a double-tap opens the text editor for an existing rich-text sticker. Event
     * 370 then restyles the selected controller instead of adding a new one. The flag is reset
     * after every 370 event, and the add-text button clears it first.
     */
    private boolean fromRichTextEdit = false;

    /**
     * Null until a clip is chosen. publishVideo refuses to export without it, and the
     * text-animation menu needs it for its duration.
     */
    ShortMusic music;

    /**
     * Replaced by a fresh id from DraftUtils on every saveDraft call.
     */
    String draftSpName;

    /**
     * Signed percentage for the overlay over the background. Negative values give a black overlay
     * and positive ones a white overlay, with alpha = |value| / 100. For example, -40 gives black
     * at 0.4 and 25 gives white at 0.25.
     */
    int bgTransparency;

    /**
     * Prefilled into the save dialog and overwritten on each keystroke there. The save-draft
     * button first resets it to the next free numbered name.
     */
    String draftName = "我的草稿1";

    /**
     * Request for VIP info started by event 327; disposed in onDestroy so its callback cannot open
     * a dialog on a destroyed activity.
     */
    private Disposable subscription;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. Messages sent from writeDraftFiles' runnable therefore touch views safely.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Ends a successful theme-draft save. It stops pinning the background matrix, hides
            // the progress shown by saveDraftAsync and shows the success toast.
            if (msg.what == MSG_DRAFT_SAVE_OVER) {

                if (drawListener != null) {
                    pv_bg.getViewTreeObserver().removeOnDrawListener(drawListener);
                }

                dismissProgress();

                ToastUtils2.showShort("草稿保存成功");
            }
        }
    };

    /**
     * While a save is in progress, this listener forces the captured matrix onto pv_bg on every
     * frame. Every exit path (negative, cancel, storage failure, copy failure, success) must
     * remove it, or the user can no longer pan or zoom the background.
     */
    private ViewTreeObserver.OnDrawListener drawListener;

    /**
     * Name of the timestamp folder of the theme draft last saved or loaded, not a full path. It is
     * passed to SelectThemeDraftDlg. saveDraft declares a local of the same name, so it does not
     * touch this field.
     */
    private String curDraftDir = "";

    /**
     * The nine values of PhotoView's supplementary matrix, captured in onPause and
     * showSaveDraftDialog. It is stored in theme drafts as picMatrix or videoMatrix and reapplied
     * in onResume.
     */
    private float[] bgMatrixValues;

    /**
     * Updated by event 370 from the style's align string and passed to new or edited rich-text
     * controllers.
     */
    private Paint.Align textAlign = Paint.Align.CENTER;

    /**
     * Preview size taken just before saved controllers are restored; restoreController multiplies
     * stored percentage coordinates by these.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Each place that assigns one of these nulls the other. publishVideo and writeDraftFiles check
     * the picture path first and treat an empty or null path as no background of that kind.
     */
    String picBgPath;
    String videoBgPath;

    /**
     * Linear volume for the music track; set by event 338 or from a loaded draft and passed to the
     * composer and the music selector.
     */
    float musicVolume = 1.0f;

    /**
     * Length of the cut clip (end minus start). Event 327 compares it with 60 000 ms and derives
     * the text animation end time from it.
     */
    Long musicDurationMs = 0L;

    /**
     * Reloaded from SpUtils key auto_save_draft on each tap of the next button. 1 (also the
     * default) saves a draft with publish set; any other value exports directly.
     */
    int autoSaveDraft = 1;

    String lastDraftSpName = "";

    /**
     * Opens the theme-draft name dialog. Before it shows, the background's current matrix is
     * captured so that the text watcher and a draw listener can keep putting it back, and the
     * background stays exactly as placed until the save ends.
     */
    private void showSaveDraftDialog() {
        Matrix matrix = new Matrix();
        pv_bg.getAttacher().getSuppMatrix(matrix);
        float[] value = new float[9];
        matrix.getValues(value);
        // Shared with writeDraftFiles, which records these values as the draft's picMatrix or
        // videoMatrix.
        bgMatrixValues = value;

        View layout = LinearLayout.inflate(this, R.layout.layout_book_draft, null);
        EditText editText = layout.findViewById(R.id.et_contact);
        editText.setText(draftName);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept per keystroke so that writeDraftFiles, started from the positive button,
                // reads the final text.
                draftName = s.toString();
                //保持背景图片当前的显示矩阵
                pv_bg.setDisplayMatrix(matrix);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        drawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // Runs on every frame of pv_bg's tree, so any matrix change made while the dialog
                // is open or the save is running is undone on the next draw.
                pv_bg.setDisplayMatrix(matrix);
            }
        };

        // Removed in the negative and cancel callbacks, by the handler after MSG_DRAFT_SAVE_OVER,
        // or when the save fails.
        pv_bg.getViewTreeObserver().addOnDrawListener(drawListener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // The false argument tells MaterialDialogs not to wrap the custom view in a ScrollView.
        builder.customView(layout, false);
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#999999"));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Negative button: nothing is saved, so only the pinning listener has to go.
                pv_bg.getViewTreeObserver().removeOnDrawListener(drawListener);
            }
        });
        builder.positiveText("确定");
        builder.positiveColor(getResources().getColor(R.color.colorAccent));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The draw listener stays attached here; saveDraftAsync, onDraftSaveFailed or the
                // MSG_DRAFT_SAVE_OVER handler removes it.
                saveDraftAsync();
            }
        });

        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A dialog dismissed by back or an outside tap reaches neither button, so the
                // listener is removed here too.
                pv_bg.getViewTreeObserver().removeOnDrawListener(drawListener);
            }
        });

        builder.show();
    }

    /**
     * Starts the editor without the spName extra, so onCreate shows the theme picker instead of
     * loading a draft.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, EditVideoVariousBookActivity.class));
    }

    /**
     * The spName extra is both the SharedPreferences file name and the key that loadDraft reads.
     */
    public static void launchWithDraft(Context context, String spName) {
        Intent intent = new Intent(context, EditVideoVariousBookActivity.class);
        intent.putExtra("spName", spName);
        context.startActivity(intent);
    }

    /**
     * 添加一个控制器
     */
    private void addController(TextBaseController controller) {
        // Every sticker addition, including restores from drafts and themes, goes through these
        // caps. Once 30 items or 10 videos exist, the call shows a toast and the controller is
        // dropped. The item cap is checked first, so it wins when both apply. applyDemoTheme adds
        // its items straight to the list and is not capped here.
        if (textStickerView.getCurPicSize() >= 30) {
            ToastUtils2.showShort("最多可添加 30 个素材");
            return;
        }
        if (textStickerView.getCurVideoSize() >= 10) {
            ToastUtils2.showShort("最多可添加 10 个视频素材");
            return;
        }
        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    /**
     * Wires the two gestures on textStickerView. A double-tap edits the tapped item by type, and a
     * long press replaces the media of a mask item. Called from onCreate after ButterKnife has
     * bound the views.
     */
    private void initView() {

        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController bmpStartX) {
                // Reopens the text editor with the sticker's own style. The flag makes the
                // resulting event 370 edit this controller rather than add a new one.
                if (bmpStartX instanceof RichTextController) {
                    RichTextController controller = (RichTextController) bmpStartX;
                    ShotImageTextStyle textStyle = controller.getTextStyle();
                    TextSetParams.builder()
                            .setTextStyle(textStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(EditVideoVariousBookActivity.this);
                    fromRichTextEdit = true;
                } else if (bmpStartX instanceof CropPicVideoController) {
                    CropPicVideoController cropController = (CropPicVideoController) bmpStartX;
                    // Opens the crop screen on the sticker's file with 0 as the ratio argument.
                    SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, cropController.getFilePath(), 0);
                }
                // 蒙版 双击修改媒体
                else if (bmpStartX instanceof MaskCropPicVideoController) {
                    // The media picker allows one picture or video. The type of the returned path
                    // decides how the mask controller's source is replaced before the crop screen
                    // opens with the controller's own ratio.
                    MaskCropPicVideoController maskController = (MaskCropPicVideoController) bmpStartX;
                    SelectMediaActivity.start(EditVideoVariousBookActivity.this, SelectMediaActivity.SelectMediaParams.builder()
                                    .setSupportPic(true)
                                    .setSupportVideo(true)
                                    .setMaxSelectNum(1),
                            new SelectMediaActivity.MediaSelectCallback() {
                                @Override
                                public void getDataList(Activity mediaSelectActivity, List<String> dataList) {
                                    // Reads only the first path, so the picker is expected to
                                    // return at least one item.
                                    String filePath = dataList.get(0);
                                    // 更换图片
                                    if (SelectMediaActivity.isImageFile(filePath)) {
                                        // Pictures are downscaled and written to a cache file
                                        // first, and the controller then points at that copy.
                                        // Videos are used from their original path.
                                        filePath = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(filePath));
                                        maskController.initSrcFile(filePath);
                                        SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, filePath, maskController.getRatio());
                                    }
                                    // 更换视频
                                    else if (SelectMediaActivity.isVideoFile(filePath)) {
                                        maskController.initSrcFile(filePath);
                                        SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, filePath, maskController.getRatio());
                                    }
                                }

                                @Override
                                public void selectNothingAndFinishActivity() {

                                }
                            });
                }
            }
        });

        // 长按事件监听
        textStickerView.setOnChooseClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController bmpStartX) {
                // 蒙版 长按修改媒体
                if (bmpStartX instanceof MaskCropPicVideoController) {
                    // Unlike the double-tap path, this callback looks up the selected controller
                    // again when the picker returns. If nothing is selected, or the selection is
                    // no longer a mask item, the result is ignored. The picker is limited to 300
                    // seconds.
                    SelectMediaActivity.start(EditVideoVariousBookActivity.this, SelectMediaActivity.SelectMediaParams.builder()
                            .setMaxDurationS(300.0f), new SelectMediaActivity.MediaSelectCallback() {
                        @Override
                        public void getDataList(Activity mediaSelectActivity, List<String> dataList) {
                            if (textStickerView.getCurrentTextController() == null) {
                                return;
                            }
                            if (textStickerView.getCurrentTextController() instanceof MaskCropPicVideoController) {
                                MaskCropPicVideoController maskController = (MaskCropPicVideoController) textStickerView.getCurrentTextController();
                                String filePath = dataList.get(0);
                                if (SelectMediaActivity.isImageFile(filePath)) {
                                    filePath = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(filePath));
                                    maskController.initSrcFile(filePath);
                                    SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, filePath, maskController.getRatio());
                                } else if (SelectMediaActivity.isVideoFile(filePath)) {
                                    maskController.initSrcFile(filePath);
                                    SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, filePath, maskController.getRatio());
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

    /**
     * Opens the music picker seeded with the current clip and volume. Cuts may run up to 300 000
     * ms (300 s) from a default of 0. Only the music volume slider is enabled; all four
     * original-volume switches are off.
     */
    private void openMusicSelector() {
        SelectMusicParams.builder()
                .setDefCutMills(0L)
                .setMaxCutMills(300000L)
                .setHighQuality(true)
                .setSelectShortMusic(true)
                .setMusic(music)
                .setMusicTypeMp3(true)
                .setSupperMusicVol(true)
                .setMusicVol(musicVolume)
                .setSupperOriginalVol1(false).setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false).setSupperOriginalVol4(false)
                .setFuncName(MakeType.VIDEO_BOOK.parma2_desc)
                .start(getSupportFragmentManager());
    }

    /**
     * 加载本地草稿
     *
     * @param spName 草稿的 sp 名称
     */
    private void loadDraft(String spName) {
        // Reads the draft JSON stored under the key spName in the preferences file spName. An
        // empty or missing value shows a toast and closes the editor, because the screen is
        // useless without it.
        SpUtils spUtils = SpUtils.getInstance(spName);
        String json = spUtils.getString(spName);
        if (!TextUtils.isEmpty(json)) {
            VariousBookDraft draft = JsonUtils.fromJson(json, VariousBookDraft.class);
            restoreFromDraft(draft);
        } else {
            ToastUtils2.showShort("草稿文件丢失");
            finish();
        }
    }

    /**
     * Rebuilds one sticker from saved info. The type flags are tested in order: photo, GIF, crop,
     * rich text, mask. Saved percentages are then converted to pixels of the current preview, and
     * previewWidth and previewHeight must be set before the call. The result goes through
     * addController, so the caps apply to restored drafts too.
     */
    private void restoreController(TextControllerInfo textControllerInfo) {
        StandardController currentController = null;

        if (textControllerInfo.isPhotoController()) {
            PhotoController controller = new PhotoController(hostActivity, textControllerInfo.getBitmapPath());
            currentController = controller;
        } else if (textControllerInfo.isGifController()) {
            GifController controller = new GifController(hostActivity, textControllerInfo.getBitmapPath());
            currentController = controller;
        } else if (textControllerInfo.isCropController()) {
            CropPicVideoController controller = new CropPicVideoController(hostActivity, textControllerInfo.getBitmapPath());
            currentController = controller;
            if (textControllerInfo.getCropRect() != null) {
                // Copies the four edges into a new Rect instead of passing the saved object.
                controller.setCropRect(new Rect(textControllerInfo.getCropRect().left, textControllerInfo.getCropRect().top, textControllerInfo.getCropRect().right, textControllerInfo.getCropRect().bottom));
            }
        } else if (textControllerInfo.isRichTextController()) {
            // 按当前设备与保存时的 scaledDensity 比例换算文字大小
            if (textControllerInfo.getScaledDensity() != 0) {
                // Converts saved text sizes to this device's font scale. ca = current / saved, and
                // each size is divided by ca. For example, saved at 3.0 and restored at 2.0 gives
                // ca ≈ 0.667, so size 30 becomes 45. The main style and every word style are
                // scaled. A saved density of 0 leaves sizes as stored.
                float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
                float ca = scaledDensity / textControllerInfo.getScaledDensity();
                textControllerInfo.getTextStyle().setSize(textControllerInfo.getTextStyle().getSize() / ca);
                List<ShotImageTextStyle> wordStyles = textControllerInfo.getTextStyle().getWordStyles();
                if (wordStyles != null) {
                    for (int styleIndex = 0; styleIndex < wordStyles.size(); styleIndex++) {
                        wordStyles.get(styleIndex).setSize(wordStyles.get(styleIndex).getSize() / ca);
                    }
                }
            }
            RichTextController controller = new RichTextController(hostActivity, TextSetParams.getCanvasWidth(hostActivity), textControllerInfo.getText(),
                    textControllerInfo.getTextStyle(), textControllerInfo.getScreenSize(),
                    textControllerInfo.getTextAlign(), textControllerInfo.getmBgPath());
            currentController = controller;
        } else if (textControllerInfo.isMaskCropController()) {
            // Mask controllers are built with the preview size. That is why restoreFromDraft waits
            // for layout before restoring.
            MaskCropPicVideoController controller = new MaskCropPicVideoController(hostActivity, textControllerInfo.getMaskPath(), flPreview.getWidth(), flPreview.getHeight());
            currentController = controller;
            controller.initSrcFile(textControllerInfo.getBitmapPath());
            controller.setCropRect(textControllerInfo.getCropRect());
            controller.setAlpha(textControllerInfo.getMaskAlpha());
        }
        // Move start and end points, and the layout position below, use the stored percentage
        // times the current preview size when it is non-zero, else the stored absolute value. For
        // example, 0.25 × 1000 px gives 250. A genuine 0 percent also falls back to the absolute
        // value.
        AnimateParam animateParam = textControllerInfo.getAnimateParam();
        if (animateParam != null) {
            // 没有坐标百分比数据时使用原坐标
            animateParam.setMoveStartX(animateParam.getMoveStartXPercent() != 0 ? animateParam.getMoveStartXPercent() * previewWidth : animateParam.getMoveStartX());
            animateParam.setMoveStartY(animateParam.getMoveStartYPercent() != 0 ? animateParam.getMoveStartYPercent() * previewHeight : animateParam.getMoveStartY());
            animateParam.setMoveEndX(animateParam.getMoveEndXPercent() != 0 ? animateParam.getMoveEndXPercent() * previewWidth : animateParam.getMoveEndX());
            animateParam.setMoveEndY(animateParam.getMoveEndYPercent() != 0 ? animateParam.getMoveEndYPercent() * previewHeight : animateParam.getMoveEndY());
            currentController.setAnimateParam(animateParam);
        }
        // 没有坐标百分比数据时使用原坐标
        currentController.setLayoutPos(
                textControllerInfo.getLayoutXPercent() != 0 ? (int) (textControllerInfo.getLayoutXPercent() * previewWidth) : textControllerInfo.getLayoutX(),
                textControllerInfo.getLayoutYPercent() != 0 ? (int) (textControllerInfo.getLayoutYPercent() * previewHeight) : textControllerInfo.getLayoutY());
        // Rich-text scale is restored as saved. Other stickers rescale to the new preview width:
        // scale / savedWidth × previewWidth. For example, 0.5 saved at width 720 and restored at
        // 1080 gives 0.75.
        if (textControllerInfo.isRichTextController()) {
            currentController.setScale(textControllerInfo.getScale());
        } else {
            currentController.setScale(textControllerInfo.getScaleParentWidth() != 0 ? textControllerInfo.getScale() / textControllerInfo.getScaleParentWidth() * previewWidth : textControllerInfo.getScale());
        }
        currentController.setRotate(textControllerInfo.getRotateAngle());
        addController(currentController);
    }

    /**
     * Restores in list order, which is also drawing order, and invalidates once after all items
     * are added.
     */
    private void restoreControllers(List<TextControllerInfo> list) {
        for (TextControllerInfo textControllerInfo : list) {
            restoreController(textControllerInfo);
        }
        textStickerView.invalidate();
    }

    /**
     * Exports the composition. Without music it opens the picker, resets StoryPublishActivity's
     * compose-time record (the same class whose isDoubleClick gates the next button) and stops.
     * Without a background it stops with a toast.
     */
    final void publishVideo() {
        if (music == null) {
            openMusicSelector();
            StoryPublishActivity.resetLastComposeTime();
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }

        LayoutInfo layoutInfo;
        // A picture background is preferred over a video one. Both take pv_bg's on-screen bounds
        // and the signed transparency.
        if (!TextUtils.isEmpty(picBgPath)) {
            layoutInfo = new PicLayoutInfo(picBgPath, new ViewBoundsHelper().getBounds(pv_bg), null);
            layoutInfo.setTransparency(bgTransparency);
        } else if (!TextUtils.isEmpty(videoBgPath)) {
            layoutInfo = new VideoLayoutInfo(videoBgPath, new ViewBoundsHelper().getBounds(pv_bg), null);
            layoutInfo.setTransparency(bgTransparency);
        } else {
            ToastUtils2.showShort("请先选择一个背景");
            return;
        }

        MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "百变书单");

        BookVideoComposer composer = new BookVideoComposer(EditVideoVariousBookActivity.this);
        // Passes the output size from event 309 together with the preview width the sticker
        // coordinates were measured in.
        composer.setVideoSize(canvasSize, flPreview.getWidth());
        composer.setAudioSource(music.getCut_music(), musicVolume);
        composer.setLayoutInfo(layoutInfo);
        // Hands the composer a snapshot of every sticker's info as it stands now.
        composer.setTextControllers(textStickerView.getTextControllerInfos());
        composer.exportBook(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String s) {
                // The callback receives the exported file path. It becomes the story URL, and
                // BitmapUtils.getEditBitmapPath derives the cover path from it.
                Story story = new Story();
                story.url = s;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(s);
                story.setEnter_param(MakeType.VIDEO_BOOK.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(true)// 是否发布需要vip
                        .setShowBlackVip(true)// 是否展示黑钻弹框
                        .setEnableSaveDraft(true)
                        .setAeId("27")
                        .setStory(story);
                // Saving from the publish screen goes through saveDraft with publish false;
                // leaving the publish screen also closes this editor.
                NewShortVideoPublishActivity.launch(hostActivity, builder, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {
                        saveDraft(false);
                    }

                    @Override
                    public void onLeave() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Applies the returned style and alignment to the rich-text controller the view is currently
     * editing, then redraws.
     */
    private void editRichText(ShotImageTextStyle textStyle, Paint.Align textAlign) {
        textStickerView.editRichTextController(textStyle, textAlign);
        textStickerView.invalidate();
    }

    /**
     * Theme coordinates are integers on a 1080 × 1920 design canvas, scaled here to the sticker
     * view's size. For example, (540, 960) on a 720 × 1280 view gives (360, 640). Integer.parseInt
     * rejects strings such as "12.5" with NumberFormatException.
     */
    private Point toPreviewPoint(String x, String y) {
        float nx = Integer.parseInt(x);
        float ny = Integer.parseInt(y);
        // 将 1080 * 1920 画布上的坐标换算到预览尺寸
        nx = nx * textStickerView.getWidth() / 1080f;
        ny = ny * textStickerView.getHeight() / 1920f;
        return new Point((int) nx, (int) ny);
    }

    /**
     * Saves a draft under a new DraftUtils id. The storage check and the non-cancelable progress
     * come first. Sticker focus is cleared and flPreview is captured to coverImage.png on the
     * calling thread. The remaining work is scheduled on RxJava's io scheduler as a SaveDraftTask,
     * which gets the draft directory, cover path and publish flag.
     */
    private void saveDraft(final boolean publish) {
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            return;
        }
        showProgressCancelable(false);

        draftSpName = DraftUtils.INSTANCE.getNewDraftId();

        String curDraftDir = DirectoryManager.getInstance().getDraftDir(draftSpName);

        textStickerView.clearAllFocus();

        final String draftCover = curDraftDir + "/coverImage.png";
        ViewImageSaver viewImageSaver = new ViewImageSaver(draftCover);
        viewImageSaver.saveViewAsImage(flPreview);

        io.reactivex.schedulers.Schedulers.io()
                .scheduleDirect(new SaveDraftTask(EditVideoVariousBookActivity.this, curDraftDir, draftCover, publish));
    }

    /**
     * Writes a theme draft on the thread started by saveDraftAsync. The folder under the account's
     * book-draft directory is named by the current time in milliseconds. Music, sticker resources
     * and background are copied into it, and each in-memory path is rewritten to its copy. That
     * includes the live music object and picBgPath or videoBgPath, so the editor keeps using the
     * copies afterwards. The first failed copy logs, reports failure and stops.
     */
    private void writeDraftFiles() {

        final String draftDir = String.valueOf(System.currentTimeMillis());

        final String draftDirTemp = DirectoryManager.getInstance().getBookDraftDir() + "/" + UserSession.getAccountId() + "/" + draftDir;
        final String draftCover = draftDirTemp + "/book_draft_cover.png";
        final String draftJson = draftDirTemp + "/book_draft_json.json";

        // 如果存放草稿的目录不存在的时候，创建它
        File file = new File(draftDirTemp);
        if (!file.exists()) {
            file.mkdirs();
        }

        //构建创建草稿实体数据
        BookThemeDraftBean draftBean = new BookThemeDraftBean();
        // Stores only the timestamp name; curDraftDir later receives this same short name.
        draftBean.draftDir = draftDir;

        if (music != null) {
            //保存音乐文件到草稿箱文件目录
            String srcPath = music.getCut_music();
            String musicTempPath = draftDirTemp + "/" + new File(srcPath).getName();
            // FileUtils2.copy reporting false aborts the whole save; the music path is switched to
            // the copy only on success.
            if (FileUtils2.copy(srcPath, musicTempPath)) {
                music.setCut_music(musicTempPath);
            } else {
                LogUtils.e("BookVideo draft save fail,------cut_music------ file is exists " + new File(srcPath).exists() + ",file path:" + srcPath);
                onDraftSaveFailed();
                return;
            }
        }
        draftBean.shortMusic = music;

        //复制各素材的资源文件到草稿目录
        ArrayList<TextControllerInfo> textControllerInfoArray = textStickerView.getTextControllerInfos();
        for (TextControllerInfo tci : textControllerInfoArray) {
            // Shader images are copied only for rich text whose style and word-style list are both
            // non-null. The one copied path is then written to the main style and to every word
            // style, so all of them share it.
            if (tci.isRichTextController()
                    && tci.getTextStyle() != null
                    && tci.getTextStyle().getWordStyles() != null) {
                //保存文字模板中的图片资源
                if (!TextUtils.isEmpty(tci.getTextStyle().getShaderPath())) {
                    String srcPath = tci.getTextStyle().getShaderPath();
                    String bgPath = draftDirTemp + "/" + new File(srcPath).getName();
                    if (FileUtils2.copy(srcPath, bgPath)) {
                        tci.getTextStyle().setShaderPath(bgPath);
                        List<ShotImageTextStyle> wordStyles = tci.getTextStyle().getWordStyles();
                        if (wordStyles != null) {
                            for (ShotImageTextStyle textStyle : wordStyles) {
                                textStyle.setShaderPath(bgPath);
                            }
                        }
                    } else {
                        LogUtils.e("BookVideo draft save fail,------Shader------ file is exists " + new File(tci.getTextStyle().getShaderPath()).exists() + ",file path:" + tci.getTextStyle().getShaderPath());
                        onDraftSaveFailed();
                        return;
                    }

                }
            }
            //保存素材资源
            if (!TextUtils.isEmpty(tci.getBitmapPath())) {
                // A sticker file that no longer exists is skipped: its path stays unchanged and
                // the save continues. A copy that fails on an existing file aborts the save.
                File controllerResource = new File(tci.getBitmapPath());
                if (controllerResource.exists()) {
                    String srcPath = tci.getBitmapPath();
                    String bitmapTempPath = draftDirTemp + "/" + new File(srcPath).getName();
                    if (FileUtils2.copy(srcPath, bitmapTempPath)) {
                        tci.setBitmapPath(bitmapTempPath);
                    } else {
                        LogUtils.e("BookVideo draft save fail,------Controller Bitmap------ file is exists " + new File(tci.getBitmapPath()).exists() + ",file path:" + tci.getBitmapPath());
                        onDraftSaveFailed();
                        return;
                    }
                }
            }
            //保存蒙版素材
            if (!TextUtils.isEmpty(tci.getMaskPath())) {
                // Mask images follow the same rule: missing files keep their path, and a failed
                // copy aborts.
                File maskResource = new File(tci.getMaskPath());
                if (maskResource.exists()) {
                    String srcPath = tci.getMaskPath();
                    String bitmapTempPath = draftDirTemp + "/" + new File(srcPath).getName();
                    if (FileUtils2.copy(srcPath, bitmapTempPath)) {
                        tci.setMaskPath(bitmapTempPath);
                    } else {
                        LogUtils.e("BookVideo draft save fail,------Controller Mask------ file is exists " + new File(tci.getMaskPath()).exists() + ",file path:" + tci.getMaskPath());
                        onDraftSaveFailed();
                        return;
                    }
                }
            }
        }
        draftBean.textControllerInfos = textControllerInfoArray;

        draftBean.draftName = draftName;
        //保存背景到草稿文件夹
        if (!TextUtils.isEmpty(picBgPath)) {
            // Only one background is stored, the picture in preference to the video, along with
            // the matrix captured when the dialog opened. With neither set, the draft has no
            // layout info.
            String srcPath = picBgPath;
            String picBgPathTemp = draftDirTemp + "/" + new File(srcPath).getName();
            if (FileUtils2.copy(srcPath, picBgPathTemp)) {
                picBgPath = picBgPathTemp;
                PicLayoutInfo picLayoutInfo = new PicLayoutInfo(picBgPath, new ViewBoundsHelper().getBounds(pv_bg), null);
                picLayoutInfo.setTransparency(bgTransparency);
                draftBean.picLayoutInfo = picLayoutInfo;
                draftBean.picMatrix = bgMatrixValues;
            } else {
                LogUtils.e("BookVideo draft save fail,------PicBg------ file is exists " + new File(srcPath).exists() + ",file path:" + srcPath);
                onDraftSaveFailed();
                return;
            }
        } else if (!TextUtils.isEmpty(videoBgPath)) {
            String srcPath = videoBgPath;
            String videoBgPathTemp = draftDirTemp + "/" + new File(srcPath).getName();
            if (FileUtils2.copy(srcPath, videoBgPathTemp)) {
                videoBgPath = videoBgPathTemp;
                VideoLayoutInfo videoLayoutInfo = new VideoLayoutInfo(videoBgPath, new ViewBoundsHelper().getBounds(pv_bg), null);
                videoLayoutInfo.setTransparency(bgTransparency);
                draftBean.videoLayoutInfo = videoLayoutInfo;
                draftBean.videoMatrix = bgMatrixValues;
            } else {
                LogUtils.e("BookVideo draft save fail,------VideoBg------ file is exists " + new File(srcPath).exists() + ",file path:" + srcPath);
                onDraftSaveFailed();
                return;
            }
        }

        // Cleared again just before the cover is captured below.
        textStickerView.clearAllFocus();
        // The cover capture, JSON serialisation and file write are posted to the UI thread.
        // draftCover is set on the bean before toJson, so the JSON records it. Only after the
        // write succeeds does curDraftDir change and the success message go out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewImageSaver viewImageSaver = new ViewImageSaver(draftCover);
                viewImageSaver.saveViewAsImage(flPreview);
                draftBean.draftCover = draftCover;
                String draftBeanString = JsonUtils.toJson(draftBean);
                if (!EditVideoVariousBookActivity.writeTextFile(draftJson, draftBeanString)) {
                    onDraftSaveFailed();
                    return;
                }
                EditVideoVariousBookActivity.this.curDraftDir = draftDir;
                handler.sendEmptyMessage(MSG_DRAFT_SAVE_OVER);
            }
        });
    }

    /**
     * May be called from the worker thread, so its view work is posted to the UI thread. It undoes
     * what the dialog and saveDraftAsync set up: the draw listener and the progress indicator.
     */
    private void onDraftSaveFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (drawListener != null) {
                    pv_bg.getViewTreeObserver().removeOnDrawListener(drawListener);
                }
                dismissProgress();
                ToastUtils2.showShort("保存失败");
            }
        });
    }

    /**
     * Checks storage before starting. On failure it also detaches the draw listener, since no save
     * will run to remove it. The progress is shown after the thread starts; that is safe because
     * every dismissal is posted to the main thread and cannot run before this method returns.
     */
    private void saveDraftAsync() {
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            pv_bg.getViewTreeObserver().removeOnDrawListener(drawListener);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeDraftFiles();
            }
        }).start();

        showProgressWithMessage("正在保存中");
    }

    /**
     * Writes content with the platform default charset, replacing any existing file. Nothing is
     * written unless external storage is mounted. A write error prints a stack trace. Returns
     * false when the file was not written; the caller then shows the failure toast.
     */
    public static boolean writeTextFile(String fileName, String content) {
        // Only the external storage state is checked, whatever directory fileName is in. The
        // parent folder must already exist, or FileOutputStream throws and the method returns
        // false. writeDraftFiles creates it with mkdirs beforehand.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(fileName);

                OutputStream output = new FileOutputStream(file);

                try {
                    byte[] buffer = content.getBytes();

                    output.write(buffer);
                } finally {
                    output.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opened on every onCreate, before a draft or theme is loaded.
     */
    private void showClarityDialog() {
        new SelectVideoClarityDlg().showDialog(getSupportFragmentManager(), "SelectVideoClarityDlg",
                MakeType.VIDEO_BOOK.parma2_desc);
    }

    /**
     * The sign of the percentage picks a black or white overlay and its magnitude / 100 the alpha.
     * For example, -60 gives black at 0.6, and 0 gives a white overlay at alpha 0, which is
     * invisible. A matrix is applied only when exactly nine values are present. Events 375 and 308
     * repeat the overlay part inline.
     */
    private void applyBgTransparency(int bgTransparency, float[] matrixValue) {
        float alpha = (bgTransparency) / 100f;
        if (alpha < 0.f) {
            alpha = Math.abs(alpha);
            flBgTransparency.setBackgroundColor(getResources().getColor(R.color.black));
            flBgTransparency.setAlpha(alpha);
        } else {
            alpha = Math.abs(alpha);
            flBgTransparency.setBackgroundColor(getResources().getColor(R.color.white));
            flBgTransparency.setAlpha(alpha);
        }
        if (matrixValue != null && matrixValue.length == 9) {
            Matrix matrix = new Matrix();
            matrix.setValues(matrixValue);
            pv_bg.setDisplayMatrix(matrix);
        }
    }

    /**
     * 应用阴影预设参数
     *
     * @param style      文字特效风格
     * @param shadowType 阴影预设类型
     */
    private void applyShadowPreset(ShotImageTextStyle style, String shadowType) {
        // The type is stored even when it matches none of the three presets; radius and offsets
        // are then left unchanged. Preset 3 has no offset, so it gives a glow around the text.
        // Callers check the string for emptiness first, because a switch on a null String throws.
        style.setShadowType(shadowType);
        switch (shadowType) {
            case "1":
                style.setShadowRadius(8f);
                style.setShadowDx(8f);
                style.setShadowDy(8f);
                break;
            case "2":
                style.setShadowRadius(0.1f);
                style.setShadowDx(6f);
                style.setShadowDy(6f);
                break;
            case "3":
                style.setShadowDx(0f);
                style.setShadowDy(0f);
                style.setShadowRadius(16f);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one themed rich-text sticker from a BookTheme text entry; a null entry is skipped.
     */
    private void addThemeText(int canvasWidth, BookTheme.TextInfoBean textInfoBean) {
        if (textInfoBean == null) {
            return;
        }
        ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
        // The size is converted from px to sp, then divided by 0.6. For example, a value that
        // px2sp turns into 30 becomes 50.
        shotImageTextStyle.setSize(DensityUtils.px2sp(Float.parseFloat(textInfoBean.getText_Size())) / 0.6f);
        // Colours here always get a "#" prefix; applyDemoTheme adds it only when it is missing.
        shotImageTextStyle.setColor("#" + textInfoBean.getText_Color());
        shotImageTextStyle.setTypeFaceFilePath(textInfoBean.getText_FontData());
        // A stroke is applied only when both colour and width are present. Projection opacity is a
        // percentage: "60" becomes 0.6.
        if (!textInfoBean.getText_Stroke_Color().isEmpty() && !textInfoBean.getText_Stroke_Width().isEmpty()) {
            shotImageTextStyle.setBorderColor("#" + textInfoBean.getText_Stroke_Color());
            shotImageTextStyle.setBorderWidth(Float.parseFloat(textInfoBean.getText_Stroke_Width()));
        }
        if (!textInfoBean.getText_Projection_Type().isEmpty()) {
            applyShadowPreset(shotImageTextStyle, textInfoBean.getText_Projection_Type());
            shotImageTextStyle.setShadowColor("#" + textInfoBean.getText_Projection_Color());
            shotImageTextStyle.setShadowAlpha(Float.parseFloat(textInfoBean.getText_Projection_Opacity()) / 100);
        }

        // Theme align types are remapped to the style's align strings. Read through the mapping
        // onNotifyEvent uses for the same strings, type 1 is LEFT, 2 is CENTER and 3 is RIGHT.
        // Type 0 and other values keep the style's default.
        switch (textInfoBean.getAlign_Type()) {
            case 0:
                break;
            case 1:
                shotImageTextStyle.setAlign("2");
                break;
            case 2:
                shotImageTextStyle.setAlign("1");
                break;
            case 3:
                shotImageTextStyle.setAlign("3");
                break;
        }

        // Uses 9 as the screen size and CENTER as the paint alignment, the same screen size event
        // 370 uses for new text.
        RichTextController richTextController = new RichTextController(hostActivity, canvasWidth,
                textInfoBean.getText_Content(), shotImageTextStyle, 9,
                Paint.Align.CENTER, "");
        if (!textInfoBean.getText_Angle().isEmpty()) {
            richTextController.setRotate(Float.parseFloat(textInfoBean.getText_Angle()));
        }

        Point pos = toPreviewPoint(textInfoBean.getText_Preview_X(), textInfoBean.getText_Preview_Y());
        richTextController.setLayoutPos(pos.x, pos.y);
        // The text is laid out at the full canvas width and then shrunk to the view. For example,
        // a 720 px view with a 1080 canvas gives a scale of about 0.667. Help boxes are hidden,
        // and the item is flagged as a theme element like every other theme item in this class.
        richTextController.setScale((float) textStickerView.getWidth() / canvasWidth);
        richTextController.showHelpBox(false);
        richTextController.setIsTheme(true);
        addController(richTextController);
    }

    /**
     * Replaces the current theme stickers with a demo theme's photos and texts, placed by their
     * 1-based layer numbers. The layers together must cover 1..N, where N is photos plus texts; a
     * layer outside that range throws ArrayIndexOutOfBoundsException, and a repeated layer
     * overwrites the earlier item. The filled array is appended straight to the view's controller
     * list, so addController's caps do not apply.
     */
    private void applyDemoTheme(DemoBean demoBean) {

        textStickerView.clearThemeController();

        // Every demo photo, GIF or mask item gets the same scale from the 1080-wide design canvas.
        // For example, a 720 px view gives about 0.667.
        float gifScale = textStickerView.getWidth() / 1080f;

        // 元素个数
        TextBaseController[] items = new TextBaseController[demoBean.getPhoto().size() + demoBean.getText().size()];

        // 添加图层：素材
        for (int i = 0; i < demoBean.getPhoto().size(); i++) {
            DemoBean.PhotoBean photoBean = demoBean.getPhoto().get(i);
            StandardController currentController = null;
            // Treats any path containing "gif" anywhere as a GIF, not just by extension.
            if (photoBean.getPhoto().contains("gif")) {
                GifController controller = new GifController(EditVideoVariousBookActivity.this, photoBean.getPhoto());
                currentController = controller;
            } else {
                // 未创建蒙版
                if (TextUtils.isEmpty(photoBean.getPhotoMask())) {
                    // Photos without a mask path become crop stickers.
                    CropPicVideoController controller = new CropPicVideoController(EditVideoVariousBookActivity.this, photoBean.getPhoto());
                    currentController = controller;
                }
                // 创建了蒙版
                else {
                    // Photos with a mask become mask stickers sized to the preview. The photo is
                    // their source and the change box is hidden.
                    MaskCropPicVideoController controller = new MaskCropPicVideoController(EditVideoVariousBookActivity.this, photoBean.getPhotoMask(), flPreview.getWidth(), flPreview.getHeight());
                    currentController = controller;
                    controller.initSrcFile(photoBean.getPhoto());
                    controller.setShowChangeBox(false);
                }
            }
            currentController.setScale(gifScale);
            Point pos = toPreviewPoint(photoBean.getPhotoMask_X(), photoBean.getPhotoMask_Y());
            currentController.setLayoutPos(pos.x, pos.y);
            currentController.showHelpBox(false);
            currentController.setIsTheme(true);
            items[(photoBean.getLayer() - 1)] = currentController;

        }

        // 添加图层：文字
        for (int i = 0; i < demoBean.getText().size(); i++) {
            DemoBean.TextBean textBean = demoBean.getText().get(i);
            ShotImageTextStyle textStyle = new ShotImageTextStyle();

            // Sizes convert as in addThemeText. Colours, stroke and shadow colours get "#" only
            // when missing. The three style flags use Boolean.parseBoolean, so anything but "true"
            // (any case) is false.
            textStyle.setSize(DensityUtils.px2sp(Float.parseFloat(textBean.getText_Size())) / 0.6f);
            if (textBean.getText_Color().startsWith("#")) {
                textStyle.setColor(textBean.getText_Color());
            } else {
                textStyle.setColor("#" + textBean.getText_Color());
            }
            textStyle.setTypeFaceFilePath(textBean.getText_FontData());
            textStyle.setTxtStyleUnderline(Boolean.parseBoolean(textBean.getText_Underline()));
            textStyle.setTxtStyleBold(Boolean.parseBoolean(textBean.getText_Thicker()));
            textStyle.setTxtStyleItalics(Boolean.parseBoolean(textBean.getText_Tilt()));
            // Letter and line spacing are optional and are applied only when present.
            if (!TextUtils.isEmpty(textBean.getLetter_Space())) {
                textStyle.setLetterSpace(Float.parseFloat(textBean.getLetter_Space()));
            }
            if (!TextUtils.isEmpty(textBean.getLine_Space())) {
                textStyle.setLineSpaceAdd(Float.parseFloat(textBean.getLine_Space()));
            }
            if (!TextUtils.isEmpty(textBean.getText_Stroke_Color()) && !TextUtils.isEmpty(textBean.getText_Stroke_Width())) {
                if (textBean.getText_Stroke_Color().startsWith("#")) {
                    textStyle.setBorderColor(textBean.getText_Stroke_Color());
                } else {
                    textStyle.setBorderColor("#" + textBean.getText_Stroke_Color());
                }
                textStyle.setBorderWidth(Float.parseFloat(textBean.getText_Stroke_Width()));
            }
            if (!TextUtils.isEmpty(textBean.getText_Projection_Type())) {
                applyShadowPreset(textStyle, textBean.getText_Projection_Type());
                if (textBean.getText_Projection_Color().startsWith("#")) {
                    textStyle.setShadowColor(textBean.getText_Projection_Color());
                } else {
                    textStyle.setShadowColor("#" + textBean.getText_Projection_Color());
                }
                textStyle.setShadowAlpha(Float.parseFloat(textBean.getText_Projection_Opacity()) / 100);
            }
            switch (textBean.getAlign_Type()) {
                case 0:
                    break;
                case 1:
                    textStyle.setAlign("2");
                    break;
                case 2:
                    textStyle.setAlign("1");
                    break;
                case 3:
                    textStyle.setAlign("3");
                    break;
            }

            RichTextController richTextController = new RichTextController(hostActivity, TextSetParams.getCanvasWidth(hostActivity),
                    textBean.getText_Content(), textStyle, 9,
                    Paint.Align.CENTER, "");
            if (!TextUtils.isEmpty(textBean.getText_Angle())) {
                richTextController.setRotate(Float.parseFloat(textBean.getText_Angle()));
            }

            Point pos = toPreviewPoint(textBean.getText_Preview_X(), textBean.getText_Preview_Y());
            richTextController.setLayoutPos(pos.x, pos.y);
            richTextController.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(hostActivity));
            richTextController.showHelpBox(false);
            richTextController.setIsTheme(true);
            items[(textBean.getLayer() - 1)] = richTextController;
        }

        // Demo backgrounds use FIT_CENTER; every other background path here uses CENTER_CROP. The
        // picture becomes the background and any video background is cleared.
        pv_bg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pv_bg.setImageBitmap(BitmapFactory.decodeFile(demoBean.getBackground()));
        picBgPath = demoBean.getBackground();
        videoBgPath = null;

        textStickerView.getmTextControllers().addAll(Arrays.asList(items));
        // Called after the theme items are appended, so the user's own stickers end up above them.
        textStickerView.setUserControllerTop();

    }


    /**
     * Applies a SharedPreferences draft; a null draft changes nothing. Stickers are cleared at
     * once but rebuilt on the next global layout, because their percentage coordinates and mask
     * sizes need the real preview size. The listener removes itself so the restore runs once.
     * Background, overlay, saved matrix and music are applied straight away.
     */
    private void restoreFromDraft(VariousBookDraft draft) {
        if (draft != null) {
            textStickerView.clear();

            flPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    previewWidth = flPreview.getWidth();
                    previewHeight = flPreview.getHeight();
                    restoreControllers(draft.textControllerInfos);
                    flPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            if (draft.picLayoutInfo != null) {
                String path = picBgPath = draft.picLayoutInfo.getPath();
                videoBgPath = null;
                pv_bg.setImageBitmap(BitmapFactory.decodeFile(path));
                pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgTransparency = draft.picLayoutInfo.getTransparency();
                applyBgTransparency(bgTransparency, draft.bgMatrix);
            } else if (draft.videoLayoutInfo != null) {
                String path = videoBgPath = draft.videoLayoutInfo.getPath();
                picBgPath = null;
                pv_bg.setImageBitmap(BitmapUtils.loadEditBitmap(hostActivity, path));
                pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgTransparency = draft.videoLayoutInfo.getTransparency();
                applyBgTransparency(bgTransparency, draft.bgMatrix);
            }

            music = draft.shortMusic;
            if (music != null) {
                // Volume is taken from the draft only when it has music; otherwise musicVolume
                // keeps its value.
                ImageLoader.loadImage(this, music.getUrl_pic(), musicCover);
                musicVolume = draft.musicVol;
                musicDurationMs = music.getEndMs() - music.getStartMs();
            }
        }
    }

    /**
     * Handles only the GIF search result. The returned item's local file becomes a GIF sticker
     * sized to the preview and centred; other results and cancelled requests are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_GIF_IMAGE:
                    if (data != null) {
                        GiphyImgResult.DataBean dataBean = (GiphyImgResult.DataBean) data.getSerializableExtra("gif_item");
                        GifController currentController = new GifController(hostActivity, dataBean.getImage_local());
                        currentController.initScale(flPreview.getWidth(), flPreview.getHeight());
                        currentController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                        addController(currentController);
                    }
                    break;
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly. Confirming saves a draft with
     * exitAfterSave set; declining closes without saving.
     */
    @Override
    public void onBackPressed() {
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                exitAfterSave = true;
                saveDraft(false);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * ButterKnife must bind before initView, which uses textStickerView. A non-empty spName extra
     * loads that draft; otherwise the theme picker opens in editable mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_various_book);
        ButterKnife.bind(this);

        initView();
        showClarityDialog();

        String spName = getIntent().getStringExtra("spName");
        if (!TextUtils.isEmpty(spName)) {
            loadDraft(spName);
        } else {
            // 显示模板选择提示弹框
            new SelectBookThemeDlg().showWithEditable(getSupportFragmentManager(), "SelectBookThemeDlg", true);
        }

    }

    /**
     * Disposes the pending VIP request and releases the sticker view's resources; both are
     * null-checked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        if (textStickerView != null) {
            textStickerView.release();
        }
    }

    /**
     * Last mask shape picked (event 341); passed back to SelectMaskShapeDlg so it opens on the
     * same shape.
     */
    private int maskShapeId;

    /**
     * EventBus delivers these on the main thread, so every case may touch views directly. Each
     * case reads its own Bundle keys, and codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 370:
                // Result of the text editor: a style carrying the text in photoDesc and an align
                // string.
                ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");

                if (TextUtils.isEmpty(userDraftName = textStyle.getAlign()))
                    textAlign = Paint.Align.LEFT;
                else
                    switch (userDraftName) {
                        // An empty align string means LEFT. "1", "2" and "3" give CENTER, LEFT and
                        // RIGHT. Any other value leaves textAlign as it was.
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

                if (fromRichTextEdit) {
                    editRichText(textStyle, textAlign);
                } else {
                    // New text starts centred in the preview, scaled from canvas width to view
                    // width, with no rotation. It goes through addController, so the 30-item cap
                    // applies.
                    TextControllerInfo textControllerInfo = new TextControllerInfo(5);
                    textControllerInfo.setText(textStyle.getPhotoDesc());
                    textControllerInfo.setScreenSize(9);
                    textControllerInfo.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(hostActivity));
                    textControllerInfo.setLayoutX(flPreview.getWidth() / 2);
                    textControllerInfo.setLayoutY(flPreview.getHeight() / 2);
                    textControllerInfo.setTextStyle(textStyle);
                    textControllerInfo.setTextAlign(textAlign);
                    StandardController currentController = new RichTextController(hostActivity, TextSetParams.getCanvasWidth(hostActivity),
                            textControllerInfo.getText(), textControllerInfo.getTextStyle(),
                            textControllerInfo.getScreenSize(), textControllerInfo.getTextAlign(),
                            textControllerInfo.getmBgPath());
                    currentController.setLayoutPos(textControllerInfo.getLayoutX(), textControllerInfo.getLayoutY());
                    currentController.setScale(textControllerInfo.getScale());
                    currentController.setRotate(textControllerInfo.getRotateAngle());
                    addController(currentController);
                }
                fromRichTextEdit = false;
                break;
            case 327:
                // A new music clip. Clips over 60 s trigger a VIP lookup, and a userLevel under 11
                // gets the duration dialog with whole seconds. For example, 90 000 ms gives 90.
                music = (ShortMusic) event.getData().getSerializable("music");
                if (music != null) {
                    ImageLoader.loadImage(this, music.getUrl_pic(), musicCover);
                    musicDurationMs = music.getEndMs() - music.getStartMs();
                    if (musicDurationMs > 60 * 1000) {
                        subscription = UserSession.getVipInfo().subscribeWith(new ResultObserver<UservipInfoResult>() {
                            @Override
                            public void onResult(UservipInfoResult data) {
                                super.onResult(data);
                                if (data.info.userLevel < 11) {
                                    showVideoDurationDialog((int) (musicDurationMs / 1000), "BLACK_VIP_DLG_FIRST_VARIOUS_BOOK_VIDEO");
                                }
                            }
                        });
                    }

                    //已经添加过文本的时候
                    ArrayList<TextControllerInfo> textControllerInfos = textStickerView.getRichTextControllerInfos();
                    // If text stickers already exist, each animation window is reset to run from 0
                    // to the clip length minus one second, rounded down. For example, 15 500 ms
                    // gives 14.0 s. The text animation dialog then opens.
                    if (textControllerInfos.size() != 0) {
                        float durSec = (int) ((musicDurationMs - 1000) / 1000) * 1.0f;
                        for (int i = 0; i < textControllerInfos.size(); i++) {
                            TextControllerInfo item = textControllerInfos.get(i);
                            AnimateParam animateParam = item.getAnimateParam();
                            animateParam.setLeftTempTime(0);
                            animateParam.setTxtAniStartTime(0);
                            animateParam.setRightTempTime(durSec);
                            animateParam.setTxtAniEndTime(durSec);
                        }
                        new SelectTextAniDlg().showDialog(getSupportFragmentManager(), textControllerInfos, musicDurationMs);
                    }
                }
                break;
            case 375:
                // Loads a theme draft chosen from the draft list and records its folder name. The
                // preview is already laid out here, so its size is taken and stickers are restored
                // right away. The background matrix is applied only when nine values were saved.
                // Unlike restoreFromDraft, the music volume is not restored.
                BookThemeDraftBean draftBean = (BookThemeDraftBean) event.getData().getSerializable("BookDraft");
                curDraftDir = event.getData().getString("CurDraftDir");
                if (draftBean != null) {
                    previewWidth = flPreview.getWidth();
                    previewHeight = flPreview.getHeight();

                    textStickerView.clear();

                    restoreControllers(draftBean.textControllerInfos);

                    if (draftBean.picLayoutInfo != null) {
                        String path = picBgPath = draftBean.picLayoutInfo.getPath();
                        videoBgPath = null;
                        pv_bg.setImageBitmap(BitmapFactory.decodeFile(path));
                        pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bgTransparency = draftBean.picLayoutInfo.getTransparency();

                        if (draftBean.picMatrix != null && draftBean.picMatrix.length == 9) {
                            Matrix matrix = new Matrix();
                            matrix.setValues(draftBean.picMatrix);
                            pv_bg.setDisplayMatrix(matrix);
                        }
                    } else {
                        if (draftBean.videoLayoutInfo != null) {
                            String path = videoBgPath = draftBean.videoLayoutInfo.getPath();
                            picBgPath = null;
                            pv_bg.setImageBitmap(BitmapUtils.loadEditBitmap(hostActivity, path));
                            pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            bgTransparency = draftBean.videoLayoutInfo.getTransparency();

                            if (draftBean.videoMatrix != null && draftBean.videoMatrix.length == 9) {
                                Matrix matrix = new Matrix();
                                matrix.setValues(draftBean.videoMatrix);
                                pv_bg.setDisplayMatrix(matrix);
                            }
                        }
                    }

                    // Same signed overlay rule as applyBgTransparency, without the matrix part.
                    float alpha = (bgTransparency) / 100f;
                    if (alpha < 0.f) {
                        alpha = Math.abs(alpha);
                        flBgTransparency.setBackgroundColor(getResources().getColor(R.color.black));
                        flBgTransparency.setAlpha(alpha);
                    } else {
                        alpha = Math.abs(alpha);
                        flBgTransparency.setBackgroundColor(getResources().getColor(R.color.white));
                        flBgTransparency.setAlpha(alpha);
                    }

                    music = draftBean.shortMusic;
                    if (music != null) {
                        ImageLoader.loadImage(this, music.getUrl_pic(), musicCover);
                        musicDurationMs = music.getEndMs() - music.getStartMs();
                    }
                }
                break;
            case 358:
                // Carries either a BookTheme or a DemoBean; anything else, including null, changes
                // nothing.
                if (event.getData().getSerializable("localBookTheme") == null) {
                    return;
                }

                float scale;

                BookTheme bookTheme = null;
                if (event.getData().getSerializable("localBookTheme") instanceof BookTheme) {
                    bookTheme = (BookTheme) event.getData().getSerializable("localBookTheme");
                    // The theme background replaces any current background, and the previous theme
                    // stickers are removed before the new ones are added.
                    String path = picBgPath = bookTheme.getBg_img();
                    videoBgPath = null;
                    pv_bg.setImageBitmap(BitmapFactory.decodeFile(path));
                    pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    textStickerView.clearThemeController();

                    List<BookTheme.MaterialBean> materialList = bookTheme.getMaterialList();

                    for (int i = 0; i < materialList.size(); i++) {
                        BookTheme.MaterialBean materialBean = materialList.get(i);
                        String materialUrl = materialBean.getM_url();
                        String materialXStr = materialBean.getM_x();
                        String materialYStr = materialBean.getM_y();
                        String materialWidthStr = materialBean.getM_w();
                        String materialAngleStr = materialBean.getM_ra();

                        // Material positions are in 1080-wide design units. scale = 1080 / preview
                        // width, and coordinates are divided by it. For example, in a 720 px
                        // preview, scale is 1.5 and m_x 540 lands at 360. Y is divided by the same
                        // width-based scale. A missing x or y falls back to the preview centre.
                        scale = ((float) 1080) / flPreview.getWidth();

                        int materialX = flPreview.getWidth() / 2;
                        int materialY = flPreview.getHeight() / 2;
                        float materialAngle = 0;
                        if (!TextUtils.isEmpty(materialXStr)) {
                            materialX = (int) (Float.parseFloat(materialXStr) / scale);
                        }
                        if (!TextUtils.isEmpty(materialYStr)) {
                            materialY = (int) (Float.parseFloat(materialYStr) / scale);
                        }
                        if (!TextUtils.isEmpty(materialAngleStr)) {
                            materialAngle = Float.parseFloat(materialAngleStr);
                        }
                        if (!TextUtils.isEmpty(materialUrl)) {
                            StandardController currentController = null;
                            ImageControllerProfileReader imageControllerProfileReader = null;
                            if (BitmapUtils.isGifFile(materialUrl)) {
                                GifController controller = new GifController(hostActivity, materialUrl);
                                currentController = controller;
                                imageControllerProfileReader = controller;
                            } else {
                                PhotoController controller = new PhotoController(hostActivity, materialUrl);
                                currentController = controller;
                                imageControllerProfileReader = controller;
                            }
                            // Width is resized only when the image's real width is known. Scale =
                            // design width / real width / scale: m_w 540 on a 270 px image in a
                            // 720 px preview gives 2 / 1.5 ≈ 1.33.
                            if (!TextUtils.isEmpty(materialWidthStr) && imageControllerProfileReader.getRealWidth() > 0) {
                                float materialWidth = Float.parseFloat(materialWidthStr);
                                currentController.setScale((materialWidth / imageControllerProfileReader.getRealWidth()) / scale);
                            }
                            currentController.setLayoutPos(materialX, materialY);
                            currentController.setRotate(materialAngle);
                            currentController.setIsTheme(true);
                            addController(currentController);
                        }
                    }

                    int canvasWidth = TextSetParams.getCanvasWidth(this);
                    BookTheme.TextInfoBean[] textInfos = bookTheme.getAllTextInfo();
                    for (BookTheme.TextInfoBean textInfoBean : textInfos) {
                        addThemeText(canvasWidth, textInfoBean);
                    }

                    // Lifts the user's own stickers above the theme items just added.
                    textStickerView.setUserControllerTop();

                } else if (event.getData().getSerializable("localBookTheme") instanceof DemoBean) {
                    DemoBean demoBean = (DemoBean) event.getData().getSerializable("localBookTheme");
                    applyDemoTheme(demoBean);
                }
                break;
            case 359:
                // A decoration picked from the decorate dialog becomes a GIF or photo sticker,
                // sized to the preview and centred.
                BookDecorate decorate = (BookDecorate) event.getData().getSerializable("localBookDecorate");
                String content_url1 = decorate.getContent_url1();
                if (BitmapUtils.isGifFile(content_url1)) {
                    GifController controller = new GifController(hostActivity, content_url1);
                    controller.initScale(flPreview.getWidth(), flPreview.getHeight());
                    controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addController(controller);
                } else {
                    PhotoController controller = new PhotoController(hostActivity, content_url1);
                    controller.initScale(flPreview.getWidth(), flPreview.getHeight());
                    controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addController(controller);
                }
                break;
            case 360:
                // A picture background replaces any video background. The overlay and matrix are
                // left as they are.
                String path = event.getData().getString("path");
                videoBgPath = null;
                picBgPath = path;
                pv_bg.setImageBitmap(BitmapFactory.decodeFile(path));
                pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 310:
                // For a video background the preview shows a still frame loaded by
                // BitmapUtils.loadEditBitmap; the path itself goes to export.
                String videoPath = videoBgPath = event.getData().getString("path");
                picBgPath = null;
                pv_bg.setImageBitmap(BitmapUtils.loadEditBitmap(hostActivity, videoPath));
                pv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 309:
                canvasSize = event.getData().getInt("size");
                break;
            case 308:
                // Same signed overlay rule as applyBgTransparency.
                bgTransparency = event.getData().getInt("bgTransparencyProgress");
                float alpha = (bgTransparency) / 100f;
                if (alpha < 0.f) {
                    alpha = Math.abs(alpha);
                    flBgTransparency.setBackgroundColor(getResources().getColor(R.color.black));
                    flBgTransparency.setAlpha(alpha);
                } else {
                    alpha = Math.abs(alpha);
                    flBgTransparency.setBackgroundColor(getResources().getColor(R.color.white));
                    flBgTransparency.setAlpha(alpha);
                }
                break;
            case 338:
                musicVolume = event.getData().getFloat("musicVolume");
                break;
            case 385:
                // Applies the edited animation to the selected sticker; ignored when nothing is
                // selected.
                AnimateParam animateParam = (AnimateParam) event.getData().getSerializable("AnimateParam");
                if (textStickerView.getCurrentTextController() != null) {
                    textStickerView.getCurrentTextController().setAnimateParam(animateParam);
                    textStickerView.invalidate();
                }
                break;
            case 341:
                // An empty id keeps the previous shape; a non-numeric id throws
                // NumberFormatException.
                String maskShapeIdStr = event.getData().getString("music_effect_mask_shape_id");
                if (!TextUtils.isEmpty(maskShapeIdStr)) {
                    maskShapeId = Integer.parseInt(maskShapeIdStr);
                }
                break;
            case 342:
                // Passes the mask opacity to textStickerView.editMaskControllerAlpha.
                float alpha1 = event.getData().getFloat("music_effect_mask_alpha");
                textStickerView.editMaskControllerAlpha(alpha1);
                break;
            case 340:
                // Creates a new mask sticker from the chosen shape and a picked picture or video
                // of up to 300 s. The sticker is centred, its source set as in the double-tap path
                // (videos are also flagged with setIsVideo), and the crop screen opens with its
                // ratio. The sticker is added before any crop is chosen.
                String maskPath = event.getData().getString("music_effect_mask_shape_path");
                SelectMediaActivity.start(EditVideoVariousBookActivity.this, SelectMediaActivity.SelectMediaParams.builder()
                                .setMaxDurationS(300.0f),
                        new SelectMediaActivity.MediaSelectCallback() {
                            @Override
                            public void getDataList(Activity mediaSelectActivity, List<String> dataList) {
                                String filePath = dataList.get(0);

                                // 创建一个蒙版控制器
                                MaskCropPicVideoController controller = new MaskCropPicVideoController(hostActivity,
                                        maskPath, flPreview.getWidth(), flPreview.getHeight());
                                controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                                // 根据控制器 获取 裁剪比例
                                if (SelectMediaActivity.isImageFile(filePath)) {
                                    filePath = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(filePath));
                                    controller.initSrcFile(filePath);
                                    SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, filePath, controller.getRatio());
                                } else if (SelectMediaActivity.isVideoFile(filePath)) {
                                    controller.setIsVideo(true);
                                    controller.initSrcFile(filePath);
                                    SelectCropAreaActivity.start(EditVideoVariousBookActivity.this, filePath, controller.getRatio());
                                }

                                // 加进舞台
                                addController(controller);
                            }

                            @Override
                            public void selectNothingAndFinishActivity() {

                            }
                        });
                break;
            case 374:
                // Hands the crop rectangle to textStickerView.editCropPicController and redraws.
                Rect rect = event.getData().getParcelable("cropRect");
                textStickerView.editCropPicController(rect);
                textStickerView.invalidate();
                break;
        }
    }

    /**
     * Saves the background's pan and zoom so that onResume can restore them after another
     * activity, such as a picker, has been in front.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (pv_bg != null) {
            Matrix matrix = new Matrix();
            pv_bg.getAttacher().getSuppMatrix(matrix);
            float[] value = new float[9];
            matrix.getValues(value);
            bgMatrixValues = value;
        }
    }

    /**
     * Reapplies the saved matrix only when all nine values are present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pv_bg != null && bgMatrixValues != null && bgMatrixValues.length == 9) {
            Matrix matrix = new Matrix();
            matrix.setValues(bgMatrixValues);
            pv_bg.setDisplayMatrix(matrix);
        }
    }

    /**
     * Set to true by both exit dialogs before they call saveDraft(false).
     */
    boolean exitAfterSave;

    /**
     * Toolbar actions. Of the labelled buttons, tv_move_top only logs every sticker's text under
     * TAG.
     */
    @OnClick({R.id.tv_add_text, R.id.btn_next, R.id.tv_add_pic, R.id.iv_close, R.id.btn_save_draft, R.id.ll_select_music, R.id.tv_search_gif, R.id.tv_add_video, R.id.tv_add_fuzzy_pic, R.id.tv_move_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_move_top:
                ArrayList<TextControllerInfo> textControllerInfoArray = textStickerView.getTextControllerInfos();
                for (int i = 0; i < textControllerInfoArray.size(); i++) {
                    TextControllerInfo info = textControllerInfoArray.get(i);
                    String text = info.getText();
                    Log.e(TAG, text);
                }
                break;
            case R.id.tv_add_text:
                fromRichTextEdit = false;
                // New text starts at size 40, black, border width 6 and align "2", which event 370
                // reads as LEFT. fromRichTextEdit is cleared so the editor's result adds a new
                // sticker.
                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                shotImageTextStyle.setSize(40);
                shotImageTextStyle.setColor("#000000");
                shotImageTextStyle.setBorderWidth(6f);
                shotImageTextStyle.setAlign("2");
                TextSetParams.builder()
                        .setTextStyle(shotImageTextStyle)
                        .setSupportVerAlign(false)
                        .setContentBgImgPath(null)
                        .start(this);
                break;
            case R.id.tv_add_pic:
                // Picks one picture. GIFs are used as they are; other images are downscaled into a
                // cache file first. Either way the sticker is sized to the preview and centred.
                SelectMatissePhotoActivity.startPhotoPick(hostActivity, 1, "", new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> paths) {
                        String path = paths.get(0);
                        if (BitmapUtils.isGifFile(path)) {
                            GifController currentController = new GifController(hostActivity, path);
                            currentController.initScale(flPreview.getWidth(), flPreview.getHeight());
                            currentController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                            addController(currentController);
                        } else {
                            path = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(path));
                            CropPicVideoController currentController = new CropPicVideoController(hostActivity, path);
                            currentController.initScale(flPreview.getWidth(), flPreview.getHeight());
                            currentController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                            addController(currentController);
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
                break;
            case R.id.iv_close:
                // Same choice as the back button: save and exit, or exit without saving.
                new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        exitAfterSave = true;
                        saveDraft(false);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                break;
            case R.id.btn_save_draft:
                ArrayList<String> al = new ArrayList<>();
                // Counts saved theme drafts: each folder under the account's book-draft directory
                // that holds book_draft_json.json. draftNum starts at 1, so it is the number of
                // the next draft. For example, 3 saved drafts give the name suffix 4. The dialog
                // opens while draftNum ≤ 30, which allows 30 drafts in total.
                String draftIndexPath = DirectoryManager.getInstance().getBookDraftDir() + "/" + UserSession.getAccountId();
                File f = new File(draftIndexPath);
                if (f.exists()) {
                    String[] relative = f.list();
                    for (int i = 0; i < relative.length; i++) {
                        relative[i] = draftIndexPath + "/" + relative[i];
                    }
                    al.addAll(Arrays.asList(relative));
                }
                int draftNum = 1;
                for (int i = 0; i < al.size(); i++) {
                    File bookFile = new File(al.get(i) + "/book_draft_json.json");
                    if (bookFile.exists()) {
                        draftNum++;
                    }
                }
                draftName = "我的主题" + draftNum;
                if (draftNum <= 30)
                    showSaveDraftDialog();
                else
                    ToastUtils2.showShort("最多只能保存30个主题");

                break;
            case R.id.tv_search_gif:
                // The chosen GIF comes back through onActivityResult with this request code.
                SearchEmojiActivity.start(hostActivity, REQUEST_CODE_PICK_GIF_IMAGE);
                break;
            case R.id.ll_select_music:
                openMusicSelector();
                break;
            case R.id.btn_next:

                // Ignored when StoryPublishActivity reports a double click. With auto-save on (the
                // default), a draft is saved with the publish flag set; otherwise the video is
                // exported directly.
                if (!StoryPublishActivity.isDoubleClick()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "自定义书单");
                    autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
                    if (autoSaveDraft == 1) {
                        saveDraft(true);
                    } else {
                        publishVideo();
                    }
                }
                break;
            case R.id.tv_add_video:
                // Picks one video, with 300 as the duration limit argument. It is added as a
                // centred crop sticker flagged as video, so addController's 10-video cap applies.
                SelectMatisseVideoActivity.startVideoPick(hostActivity, 1, 300L, "", new SelectMatisseVideoActivity.VideoPickCallback() {
                    @Override
                    public void onVideosSelected(List<String> paths) {
                        String path = paths.get(0);
                        if (!TextUtils.isEmpty(path)) {
                            CropPicVideoController currentController = new CropPicVideoController(hostActivity, path);
                            currentController.initScale(flPreview.getWidth(), flPreview.getHeight());
                            currentController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                            currentController.setIsVideo(true);
                            addController(currentController);
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
                break;
            case R.id.tv_add_fuzzy_pic:
                SelectMaskShapeDlg dlg = new SelectMaskShapeDlg();
                // Opens the shape picker with the current mask opacity and the last shape id.
                dlg.showDialog(getSupportFragmentManager(), "SelectMaskShapeDlg", textStickerView.getMaskControllerAlpha(), maskShapeId);
                break;
        }
    }

    /**
     * Menu actions that open pickers and dialogs; their results come back as events to
     * onNotifyEvent.
     */
    @OnClick({R.id.tv_menu_enter_ani, R.id.tv_menu_select_theme, R.id.tv_menu_select_bg, R.id.tv_menu_select_decorate, R.id.tv_menu_select_draft, R.id.tv_menu_move, R.id.iv_menu_text_ani})
    public void onViewClicked_dlg(View view) {
        switch (view.getId()) {
            case R.id.tv_menu_select_theme:
                new SelectBookThemeDlg().show(getSupportFragmentManager(), "SelectBookThemeDlg");
                break;
            case R.id.tv_menu_select_decorate:
                new BookDecorateDialog().show(getSupportFragmentManager(), "SelectBookDecorateDlg");
                break;
            case R.id.tv_menu_select_bg:
                // Passes the current signed transparency so the dialog starts from it, plus 300 as
                // its second numeric argument.
                new SelectBookBgDlg().showWithProgress(getSupportFragmentManager(), "SelectBookBgDlg", bgTransparency, 300);
                break;
            case R.id.tv_menu_select_draft:
                // Passes the folder name of the last saved or loaded theme draft.
                new SelectThemeDraftDlg().showDialog(getSupportFragmentManager(), "SelectThemeDraftDlg", curDraftDir);
                break;
            case R.id.tv_menu_enter_ani:
                // Needs a selected sticker. The enter-animation dialog is created once and reused,
                // and a second tap while it is visible does nothing.
                if (textStickerView.getCurrentTextController() == null) {
                    ToastUtils2.showShort("请先选中一个素材");
                    return;
                }
                AnimateParam animateParam = textStickerView.getCurrentTextController().getAnimateParam();
                if (enterAniDlg == null) {
                    enterAniDlg = new SelectEnterAniDlg();
                }
                if (!enterAniDlg.isVisible()) {
                    enterAniDlg.showDialog(getSupportFragmentManager(), animateParam, false, false);
                }
                break;
            case R.id.tv_menu_move:
                if (textStickerView.getCurrentTextController() == null) {
                    ToastUtils2.showShort("请先选中一个素材");
                    return;
                }
                AnimateParam animateParam1 = textStickerView.getCurrentTextController().getAnimateParam();
                // Items whose animation params report no move support get a toast instead of the
                // move dialog.
                if (!animateParam1.isSupportMove()) {
                    ToastUtils2.showShort("当前素材不支持移动效果");
                    return;
                }
                new SelectMoveAni().showWithParam(getSupportFragmentManager(), animateParam1);
                break;
            case R.id.iv_menu_text_ani:
                // Needs both music and at least one text sticker. The reused dialog gets the clip
                // length (end minus start in ms) to bound the animation times.
                ArrayList<TextControllerInfo> textControllerInfos = textStickerView.getRichTextControllerInfos();
                if (music == null) {
                    ToastUtils2.showShort("请先选择一个音乐...");
                } else if (textControllerInfos.size() == 0) {
                    ToastUtils2.showShort("请先添加文本...");
                } else {
                    if (textAniDlg == null) {
                        textAniDlg = new SelectTextAniDlg();
                    }
                    if (!textAniDlg.isVisible()) {
                        textAniDlg.showDialog(getSupportFragmentManager(), textControllerInfos, music.getEndMs() - music.getStartMs());
                    }
                }
                break;
        }
    }

}
