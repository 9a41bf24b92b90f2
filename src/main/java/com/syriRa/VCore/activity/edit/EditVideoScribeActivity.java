/*
 * Edits a hand-drawn video: a list of timed Scribe segments, each with a title and picture or text
 * controllers laid over a background, plus a drawing hand, a grid overlay and narration and music
 * tracks. The time-axis view and the main TextStickerView drive selection. The sticker view holds
 * only the controllers of the selected segment's linked range, and saveCurrentScribeInfos writes
 * them back into scribeList before the list is read. Most edits end in saveSnapshot, which pushes
 * JSON state onto a bounded history that undo and redo walk. Export deep-copies the list, runs
 * per-segment commands, then previews or combines; dialogs report back through NotifyEvent codes.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.AVTheme;
import com.android.anima.model.MoveParam;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Music3DGuideActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.SelectAnimationFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.ScribeAnimationDlg;
import com.syriRa.VCore.activity.edit.video_scribe.DragSortScribeLayout;
import com.syriRa.VCore.activity.edit.video_scribe.EdgeCommandBuilder;
import com.syriRa.VCore.activity.edit.video_scribe.PreviewScribeFragment;
import com.syriRa.VCore.activity.edit.video_scribe.ScribeBg.SelectScribeBgDialog;
import com.syriRa.VCore.activity.edit.video_scribe.ScribeDraftInfo;
import com.syriRa.VCore.activity.edit.video_scribe.ScribeHand.SelectHandDialog;
import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.NewSearchScribePicActivity;
import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.SelectScribePicActivity;
import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest.ScribePicCache;
import com.syriRa.VCore.activity.edit.video_scribe.VideoCombiner;
import com.syriRa.VCore.activity.edit.video_scribe.scribe_guider.SelectScribeGuiderDialog;
import com.syriRa.VCore.activity.edit.video_scribe.scribe_util.ScribeUtils;
import com.syriRa.VCore.activity.edit.video_scribe.secondary_menu.RasterDialog;
import com.syriRa.VCore.activity.edit.video_scribe.secondary_menu.SecondaryMenuDialog;
import com.syriRa.VCore.activity.edit.video_scribe.secondary_menu.SecondaryMenuListener;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.RasterView;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.draft.VideoScribeDraft;
import com.syriRa.VCore.entity.draft.VideoScribeSnapshot;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.RectUtil2;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.scribe.VideoScribeTimeAxisView;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.rx.observer.CommonObserver;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.RatioSelectDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives the secondary menu callbacks: save draft, preview, tutorial, grid editing, grid
 * alpha and size, and grid on or off. Those handlers appear near the end of the class and share
 * the raster fields declared beside them.
 */
public class EditVideoScribeActivity extends BaseActivity implements SecondaryMenuListener {

    private final Activity activity = this;
    /**
     * Posts the delayed steps of this screen: the 500 ms draft load and segment build, the 100 ms
     * composition start and the 300 ms refreshes after add-one or set-top.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(this);

    @BindView(R.id.flMenuTop)
    RelativeLayout flMenuTop;
    @BindView(R.id.flPreView)
    FrameLayout flPreView;
    @BindView(R.id.iv_menu_change)
    ImageView ivMenuChange;
    @BindView(R.id.iv_menu_delete)
    ImageView ivMenuDelete;
    @BindView(R.id.iv_menu_down)
    ImageView ivMenuDown;
    @BindView(R.id.iv_menu_left)
    ImageView ivMenuLeft;
    @BindView(R.id.iv_menu_lock)
    ImageView ivMenuLock;
    @BindView(R.id.iv_menu_reset)
    ImageView ivMenuReset;
    @BindView(R.id.iv_menu_right)
    ImageView ivMenuRight;
    @BindView(R.id.iv_menu_up)
    ImageView ivMenuUp;
    @BindView(R.id.iv_menu_zoom_in)
    ImageView ivMenuZoomIn;
    @BindView(R.id.iv_menu_zoom_out)
    ImageView ivMenuZoomOut;
    @BindView(R.id.iv_scribe_guider)
    ImageView ivScribeGuider;
    /**
     * Shows the segments on a timeline with audio playback, and reports item clicks, merges,
     * links, transitions, drag sorting and undo or redo back to the listeners set in initView.
     */
    @BindView(R.id.videoScribeTimeAxisView)
    VideoScribeTimeAxisView videoScribeTimeAxisView;
    @BindView(R.id.iv_video_scribe_hand)
    ImageView ivScribeHand;
    /**
     * Holds the controllers of the selected segment's linked range; getTextControllerInfos on it
     * is the source that saveCurrentScribeInfos, syncScribePicLists and mergeTextInfos copy back
     * into segments.
     */
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerView;
    /**
     * Second sticker layer that only ever holds GifController items (guider GIFs). Its infos are
     * saved separately from segments, as the draft's gif list and the snapshot's
     * mTextControllerInfo.
     */
    @BindView(R.id.text_sticker_start_panel1)
    TextStickerView textStickerView1;
    @BindView(R.id.raster_view)
    RasterView rasterView;
    @BindView(R.id.tvSearchPic)
    TextView tvSearchPic;
    /**
     * Background view; its supplementary matrix (the user's pan and zoom) is read with
     * getSuppMatrix and stored per segment in subsection mode, or once for the whole draft
     * otherwise.
     */
    @BindView(R.id.pvBg)
    PhotoView pvBg;
    /**
     * 是否为分段背景
     */
    private boolean subsectionMode;
    /**
     * 0 means one background for all segments; any other value turns subsectionMode on. In the
     * background event handler the value 2 applies a new background to every segment, while other
     * values set only the selected one.
     */
    private int subsectionType;
    /**
     * 预览宽
     */
    private int previewWidth;
    /**
     * 预览高
     */
    private int previewHeight;
    /**
     * Computed in resizePreview so the preview is centred vertically in the top area plus 6 dp,
     * and passed on to the animation dialog.
     */
    private int previewTopMargin;

    /**
     * Narration audio; its length, read through FFmpegUtil, becomes the end time of the last
     * segment and the default and maximum music cut length.
     */
    private String audioPath;

    private ShortMusic bgMusic;
    private String musicPath;
    /**
     * Both volumes are 0 to 1 here and are scaled to whole percent for the audio clips, so 0.8
     * becomes 80.
     */
    private float originalVolume = 1.0f;
    private float musicVolume = 1.0f;
    /**
     * 预览片段列表
     */
    private List<Scribe> scribeList = new ArrayList<>();
    /**
     * Replaced by a fresh id on every draft save; saveDraftInBackground reads it from the IO
     * thread to name the store.
     */
    String draftId;
    /**
     * 画布上呈现的图片路径
     */
    private String bgPath;
    private float audioDuration;
    private ArrayList<TimeTxtBean> timeTxtBeans;
    /**
     * Ratio code chosen in the ratio dialog or read from a draft; applyRatio and setPreviewDstSize
     * map 2, 16, 6, 1 and 8 to 1:1, 3:4, 6:7, 16:9 and 4:3, and anything else to 9:16.
     */
    private int ratio;
    /**
     * Export size in pixels, reset by setPreviewDstSize when a clarity is chosen.
     */
    private int previewDstWidth = 720;
    private int previewDstHeight = 1280;
    /**
     * Export width divided by on-screen preview width; buildScribeEdgePoints multiplies
     * preview-pixel rectangles by it. A 720-pixel export over a 360-pixel preview gives 2.0.
     */
    private float previewRatio = 1.0f;
    /**
     * Index into scribeList of the segment whose controllers are loaded; many callers index
     * scribeList with it directly, so it must stay below the list size.
     */
    private int selectedScribeIndex = 0;

    /**
     * True while the text editor was opened for an existing rich text controller, so the text
     * result event edits that controller in place instead of adding a new one; cleared after each
     * result.
     */
    private boolean editingRichText = false;
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Raw alignment code from the last text style, "1", "2" or "3", which the text result handler
     * turns into textAlign.
     */
    private String align;

    private ScribeHand scribeHand;
    /**
     * Hand size used for export, from 0.1 to 1.5 through the seek bar; the hand preview view is
     * scaled to two thirds of it.
     */
    private float handScale = 0.5f;

    /**
     * Store name of the draft written by the previous save; with auto save on, the next save
     * deletes that draft so only the newest copy stays.
     */
    private String savedDraftName;

    /**
     * 自动保存草稿设置
     */
    private int autoSaveMode = 1;
    /**
     * 缓存纯色背景位置
     */
    private int bgColorPosition = -1;
    /**
     * 缓存配图背景picId
     */
    private String picBgId = "-1";
    /**
     * Hex colour pushed into every segment's enter and exit hand animations by applyHandColor
     * before composition.
     */
    private String handColor = "#000000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while editing and playing the timeline.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_edit_video_scribe);
        ButterKnife.bind(this);
        // Listeners are wired before either start path, because the draft load and the ratio
        // dialog both end in calls that use the time axis and sticker views.
        initView();
        // 没有草稿时先选择画面比例
        String draftName = getIntent().getStringExtra("key_draft_name");
        if (!TextUtils.isEmpty(draftName)) {
            loadDraft(draftName);
        } else {
            showRatioDialog();
        }
    }

    /**
     * Main-thread handler used only for the long-press repeat runnables below, separate from the
     * weak handler used for delayed steps.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * 长按连发线程
     */
    private final Runnable moveLeftRunnable = new Runnable() {
        @Override
        public void run() {
            TextBaseController controller = textStickerView.getCurrentTextController();
            moveControllerLeft(controller);
            if (longPressing) {
                uiHandler.postDelayed(this, 100);
            } else {
                uiHandler.removeCallbacks(this);
            }
        }
    };
    /**
     * Same repeat loop as the left runnable, stepping right each 100 ms.
     */
    private final Runnable moveRightRunnable = new Runnable() {
        @Override
        public void run() {
            TextBaseController controller = textStickerView.getCurrentTextController();
            moveControllerRight(controller);
            if (longPressing) {
                uiHandler.postDelayed(this, 100);
            } else {
                uiHandler.removeCallbacks(this);
            }
        }
    };
    /**
     * Same repeat loop, stepping up.
     */
    private final Runnable moveUpRunnable = new Runnable() {
        @Override
        public void run() {
            TextBaseController controller = textStickerView.getCurrentTextController();
            moveControllerUp(controller);
            if (longPressing) {
                uiHandler.postDelayed(this, 100);
            } else {
                uiHandler.removeCallbacks(this);
            }
        }
    };
    /**
     * Same repeat loop, stepping down.
     */
    private final Runnable moveDownRunnable = new Runnable() {
        @Override
        public void run() {
            TextBaseController controller = textStickerView.getCurrentTextController();
            moveControllerDown(controller);
            if (longPressing) {
                uiHandler.postDelayed(this, 100);
            } else {
                uiHandler.removeCallbacks(this);
            }
        }
    };
    /**
     * Grows the current controller by 0.01 scale per 100 ms tick. When there is no current
     * controller or its help box is hidden, it neither scales nor reposts, so the loop stops even
     * while the button is still held.
     */
    private final Runnable zoomInRunnable = new Runnable() {
        @Override
        public void run() {
            TextBaseController controller = textStickerView.getCurrentTextController();
            if (controller != null && controller.getShowHelpBoxStatus()) {
                float currentScale = controller.getScale();
                controller.setScale(currentScale + 0.01f);
                if (longPressing) {
                    uiHandler.postDelayed(this, 100);
                } else {
                    uiHandler.removeCallbacks(this);
                }
            }

        }
    };
    /**
     * Shrinks by 0.01 per tick with a floor of 0.1, so a scale of 0.105 goes to 0.095 and is
     * clamped to 0.1; after that each tick keeps it at 0.1.
     */
    private final Runnable zoomOutRunnable = new Runnable() {
        @Override
        public void run() {
            TextBaseController controller = textStickerView.getCurrentTextController();
            if (controller != null && controller.getShowHelpBoxStatus()) {
                float currentScale = controller.getScale();
                float newScale = currentScale - 0.01f;
                if (newScale < 0.1) {
                    newScale = 0.1f;
                }
                controller.setScale(newScale);
                if (longPressing) {
                    uiHandler.postDelayed(this, 100);
                } else {
                    uiHandler.removeCallbacks(this);
                }
            }

        }
    };
    /**
     * Shared by all six repeat runnables; set on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL of whichever menu button is held.
     */
    private boolean longPressing;

    /**
     * Attaches listeners to the time axis, the two sticker layers and the menu buttons; each
     * listener edits scribeList or the sticker controllers and most end with saveSnapshot.
     */
    private void initView() {
        videoScribeTimeAxisView.setListener(new VideoScribeTimeAxisView.CallBackListener() {
            // Timeline click on segment parentId and item childId, where -1 is the segment itself:
            // selects the item, toggles its temporary visibility and shows its help box only while
            // the time axis move buttons are visible; every other controller loses temporary
            // visibility and its box.
            @Override
            public void clickItemId(int parentId, int childId) {
                Log.e("111111111111111111111", parentId + " activityClickItemId " + childId);
                TextBaseController prevController = textStickerView.getCurrentTextController();
                ArrayList<TextBaseController> controllers = textStickerView.getmTextControllers();
                // The item is selected before the toggle loop so the current controller and menu
                // icons reflect the clicked item.
                if (childId != -1) {
                    //选中的图片
                    selectControllerAt(parentId, childId, prevController);
                    videoScribeTimeAxisView.notifyPicItem(selectedScribeIndex, scribeList.get(selectedScribeIndex));
                }
                // Rich text counts here only when isEnableAddOne is true, which
                // addRichTextController sets for non-title text; the title controller is left
                // untouched by the toggle and box changes.
                for (int i = controllers.size() - 1; i >= 0; i--) {
                    TextBaseController controller = controllers.get(i);
                    boolean matched;
                    if (parentId == controller.getParentId() && childId == controller.getChildId()) {
                        //改变状态
                        controller.setTempShow(!controller.isTempShow());
                        if (controller instanceof RichTextController) {
                            if (((RichTextController) controller).isEnableAddOne()) {
                                updateMenuIcons(videoScribeTimeAxisView.getMoveButtonVisible(), controller.isLock());
                            }
                        } else {
                            updateMenuIcons(videoScribeTimeAxisView.getMoveButtonVisible(), controller.isLock());
                        }
                        matched = true;
                    } else {
                        controller.setTempShow(false);
                        matched = false;
                    }
                    //控制是否显示边框
                    if (controller instanceof RichTextController) {
                        if (((RichTextController) controller).isEnableAddOne()) {
                            if (matched) {
                                controller.showHelpBox(videoScribeTimeAxisView.getMoveButtonVisible());
                            } else {
                                controller.showHelpBox(false);
                            }
                        }
                    } else {
                        if (matched) {
                            controller.showHelpBox(videoScribeTimeAxisView.getMoveButtonVisible());
                        } else {
                            controller.showHelpBox(false);
                        }
                    }
                }
                // The remaining steps only run when a different segment is clicked: the old
                // background matrix is stored, the new range is loaded, and the item is selected
                // again because selectScribe rebuilt every controller.
                if (selectedScribeIndex == parentId) return;
                if (!videoScribeTimeAxisView.getMoveButtonVisible()) {
                    textStickerView.clearAllFocus();
                }
                // Must run before selectScribe, since saveBgMatrix writes into the segment at
                // selectedScribeIndex and selectScribe replaces that index.
                saveBgMatrix();
                selectScribe(parentId);
                if (childId != -1) {
                    selectControllerAt(parentId, childId, prevController);
                }
                showScribeBg(scribeList.get(parentId));
            }


            @Override
            public void combineItemId(int foreId, int backId) {
                Log.d("EditVideoScribeActivity", "combineItemId: foreId=" + foreId + "    backId=" + backId);
                // Writes on-screen controllers back first, so the infos read below include unsaved
                // moves.
                saveCurrentScribeInfos();
                Scribe foreItem = scribeList.get(foreId);
                Scribe backItem = scribeList.get(backId);
                foreItem.setEndS(backItem.getEndS());
                String newStr = foreItem.getText() + backItem.getText();
                foreItem.setText(newStr);

                ArrayList<TextControllerInfo> foreInfoList = foreItem.getTextInfos();
                for (int i = 0; i < foreInfoList.size(); i++) {
                    TextControllerInfo foreInfo = foreInfoList.get(i);
                    if (!foreInfo.isRichTextController()) continue;
                    ShotImageTextStyle style = foreInfo.getTextStyle();
                    if (style == null) continue;
                    if (!ShotImageTextStyle.Type.TITLE.equals(style.getType())) continue;
                    //合并标题，并使标题style的子style同步添加
                    style.setPhotoDesc(newStr);
                    foreInfo.setText(newStr);
                    List<ShotImageTextStyle> foreWordStyles = style.getWordStyles();
                    if (foreWordStyles != null && foreWordStyles.size() > 0) {
                        for (int k = 0; k < backItem.getText().length(); k++) {
                            String str = String.valueOf(backItem.getText().charAt(k));
                            ShotImageTextStyle newTitleStyle = new ShotImageTextStyle();
                            newTitleStyle.cloneValue(style, true);
                            newTitleStyle.setPhotoDesc(str);
                            foreWordStyles.add(newTitleStyle);
                        }
                    }
                    foreItem.setTitleStyle(style);
                }

                // Title entries of the back segment are dropped so the merged segment keeps a
                // single title; its other items are then appended after the front segment's items.
                ArrayList<TextControllerInfo> backInfoList = backItem.getTextInfos();
                for (int i = 0; i < backInfoList.size(); i++) {
                    TextControllerInfo backInfo = backInfoList.get(i);
                    if (!backInfo.isRichTextController()) continue;
                    ShotImageTextStyle style = backInfo.getTextStyle();
                    if (style == null) continue;
                    if (!ShotImageTextStyle.Type.TITLE.equals(style.getType())) continue;
                    backInfoList.remove(i);
                }
                foreInfoList.addAll(backInfoList);
                foreItem.setTextInfos(foreInfoList);

                List<String> foreScribePicList = foreItem.getScribePicList();
                List<String> backScribePicList = backItem.getScribePicList();
                foreScribePicList.addAll(backScribePicList);
                foreItem.setScribePicList(foreScribePicList);

                // The back segment is removed and the merged one unlinked from its next neighbour;
                // refreshTimeAxis then recomputes every end time from the next segment's begin.
                scribeList.remove(backId);
                Scribe foreItem2 = scribeList.get(foreId);
                foreItem2.setRelatedNext(false);
                refreshTimeAxis();
                selectScribe(foreId);
                refreshScribeViews();
                AVFileEditor.getInstance().deleteProject(null);
                showScribeBg(foreItem);
                saveSnapshot();
            }

            @Override
            public void onClickAddItem() {
                openTextEditor();
                saveSnapshot();
            }

            @Override
            public void onLongClickItemId(int parentId, int childId) {
                TextBaseController prevController = textStickerView.getCurrentTextController();
                textStickerView.clearAllFocus();
                selectControllerAt(parentId, childId, prevController);
                saveCurrentScribeInfos();
                selectScribe(parentId);
            }

            @Override
            public void refreshToItem(int parentId) {
                saveBgMatrix();
                saveCurrentScribeInfos();
                selectScribe(parentId);
                textStickerView.clearAllFocus();
                Scribe scribe = scribeList.get(parentId);
                showScribeBg(scribe);
                saveSnapshot();
            }

            @Override
            public void relateItemId(int foreId, int backId) {
                Log.e("111111111111111111111", "relateItemId: foreId=" + foreId + "     backId=" + backId);
                saveCurrentScribeInfos();
                Scribe forScribe = scribeList.get(foreId);
                forScribe.setRelatedNext(true);
                forScribe.setLensOutAniType(0);
                selectScribe(foreId);
                saveSnapshot();
            }

            @Override
            public void separateItemId(int foreId, int backId) {
                Log.e("111111111111111111111", "separateItemId: foreId=" + foreId + "     backId=" + backId);
                saveCurrentScribeInfos();
                Scribe forScribe = scribeList.get(foreId);
                forScribe.setRelatedNext(false);
                selectScribe(foreId);
                saveSnapshot();
            }

            @Override
            public void transItemId(int foreId, int backId, int transitionId, boolean setAll) {
                Log.e("111111111111111111111", "separateItemId: foreId=" + foreId + "     backId=" + backId);
                saveCurrentScribeInfos();
                if (setAll && scribeList.size() > 0) {

                    for (int j = 0; j < scribeList.size() - 1; j++) {
                        Scribe scribe = scribeList.get(j);
                        if (j == foreId || !scribe.isRelatedNext()) {
                            scribe.setLensOutAniType(transitionId);

                            if (transitionId != 0) {
                                scribe.setRelatedNext(false);
                            }
                        }
                    }
                    refreshTimeAxis();
                } else {
                    Scribe foreScribe = scribeList.get(foreId);
                    foreScribe.setLensOutAniType(transitionId);
                    if (transitionId != 0) {
                        foreScribe.setRelatedNext(false);
                    }
                }
                // Reloading the current segment and refreshing rebuild the controllers and
                // timeline with the new transition values.
                selectScribe(selectedScribeIndex);
                refreshScribeViews();
                saveSnapshot();
            }
        });

        videoScribeTimeAxisView.setSortListener(new DragSortScribeLayout.SortListener() {
            // After a drag, sparseArray maps each new position to the old item index. When the
            // controller count equals its size, controllers are reordered directly; when it is one
            // larger, the first controller stays first and the indexes shift by one, so {0:1, 1:0}
            // over [c0, c1, c2] gives [c0, c2, c1].
            @Override
            public void onActionUp(SparseArray<Integer> sparseArray, Scribe nowScribe) {
                int size = textStickerView.getmTextControllers().size();
                boolean sortText = size == sparseArray.size() || size == sparseArray.size() + 1;//针对第一个标题排序
                if (sortText) {
                    List<TextBaseController> newLayers = new ArrayList<>();
                    if (size == sparseArray.size() + 1) {//第一个标题排序
                        newLayers.add(textStickerView.getmTextControllers().get(0));
                        for (int i = 0; i < sparseArray.size(); i++) {
                            Integer idx = sparseArray.get(i);
                            newLayers.add(textStickerView.getmTextControllers().get(idx + 1));
                        }
                    } else {
                        for (int i = 0; i < sparseArray.size(); i++) {
                            Integer idx = sparseArray.get(i);
                            TextBaseController itAt = textStickerView.getmTextControllers().get(idx);
                            newLayers.add(itAt);
                        }
                    }
                    textStickerView.getmTextControllers().clear();
                    textStickerView.getmTextControllers().addAll(newLayers);
                    textStickerView.invalidate();
                    selectScribe(selectedScribeIndex);
                    refreshScribeViews();
                    saveSnapshot();
                } else {
                    for (int i = 0; i < scribeList.size(); i++) {
                        Scribe scribe = scribeList.get(i);
                        if (nowScribe == scribe) {
                            selectScribe(i);
                            refreshScribeViews();
                            break;
                        }
                    }
                }
            }
        });

        videoScribeTimeAxisView.setReTryListener(new VideoScribeTimeAxisView.ReTryListener() {

            @Override
            public void onRedo() {
                videoScribeTimeAxisView.pause();
                // Restores the newest undone state and returns it to redoStack; the button that
                // uses this list is disabled once it is empty.
                if (undoStack.size() > 0) {
                    Gson gson = new Gson();
                    VideoScribeSnapshot snapshot = gson.fromJson(undoStack.get(undoStack.size() - 1), VideoScribeSnapshot.class);
                    restoreSnapshot(snapshot);
                    redoStack.add(undoStack.get(undoStack.size() - 1));
                    undoStack.remove(undoStack.size() - 1);
                    videoScribeTimeAxisView.setRevokeStatus(true);
                    if (undoStack.size() == 0) {
                        videoScribeTimeAxisView.setRedoStatus(false);
                    }
                }
            }

            @Override
            public void onRevoke() {
                videoScribeTimeAxisView.pause();
                if (redoStack.size() == 0) {
                    return;
                }

                // Drops the oldest undone entry once more than 20 are held.
                if (undoStack.size() > 20) {
                    undoStack.remove(0);
                }

                // At least two entries are needed because the last one is the state on screen; it
                // is moved to undoStack only when that exact JSON is not already there, and the
                // entry beneath it is restored.
                if (redoStack.size() > 1) {

                    if (!undoStack.contains(redoStack.get(redoStack.size() - 1))) {
                        undoStack.add(redoStack.get(redoStack.size() - 1));
                    }
                    redoStack.remove(redoStack.size() - 1);

                    Gson gson = new Gson();
                    VideoScribeSnapshot snapshot = gson.fromJson(redoStack.get(redoStack.size() - 1), VideoScribeSnapshot.class);
                    restoreSnapshot(snapshot);
                    videoScribeTimeAxisView.setRedoStatus(true);
                    if (redoStack.size() <= 1) {
                        videoScribeTimeAxisView.setRevokeStatus(false);
                    }
                }

            }
        });
        textStickerView.setOnSingleClickListener(new TextStickerView.TextClickListener() {

            @Override
            public void onTextClick(View v, TextBaseController textController) {
                //更新所有状态
                TextBaseController prevController = textStickerView.getCurrentTextController();
                List<TextBaseController> controllers = textStickerView.getmTextControllers();
                for (TextBaseController controller : controllers) {
                    if (textController != null
                            && textController.getParentId() == controller.getParentId()
                            && textController.getChildId() == controller.getChildId()
                            && textController.isTempShow()) {
                        continue;
                    }
                    controller.setTempShow(false);
                }

                if (textController != null && textController.isLockAndHide()) {
                    if (!textController.isTempShow()) {
                        return;
                    }
                }
                // The controller that is current at entry is reported to the time axis; with none,
                // the segment index and -1 select the segment itself and the menu icons grey out.
                int selectedChildId = -1;
                int selectedParentId = selectedScribeIndex;
                if (prevController != null) {
                    selectedChildId = prevController.getChildId();
                    selectedParentId = prevController.getParentId();
                    updateMenuIcons(true, prevController.isLock());
                } else {
                    updateMenuIcons(false, false);
                }
                saveSnapshot();
                Log.e("11111111111111111111", "parentId:=" + selectedParentId + "    ---     childId=" + selectedChildId);
                videoScribeTimeAxisView.setSelectPic(selectedParentId, selectedChildId);
                videoScribeTimeAxisView.pause();
                textStickerView.invalidate();
            }
        });
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {

            @Override
            public void onTextClick(View v, TextBaseController textController) {
                if (ClickAndTimeUtils.isFastClickUpDate()) {
                    return;
                }
                if (textController instanceof RichTextController) {
                    ShotImageTextStyle shotImageTextStyle = ((RichTextController) textController).getTextStyle();

                    TextSetParams params = TextSetParams.builder().setTextStyle(shotImageTextStyle)
                            .setSupportVerAlign(false).setContentBgImgPath(null);
                    if (shotImageTextStyle != null && ShotImageTextStyle.Type.TITLE.equals(shotImageTextStyle.getType())) {
                        params.setSupportSetAll(true);
                    }
                    params.start(activity);
                    editingRichText = true;
                }

                videoScribeTimeAxisView.pause();
            }
        });
        textStickerView.setOnHelperBoxClickListener(new TextStickerView.OnHelperBoxClickListener() {
            @Override
            public void onAddOne(TextBaseController controller) {
                if (controller == null) {
                    return;
                }
                videoScribeTimeAxisView.pause();
                TextControllerInfo info = controller.saveInfo();
                if (controller instanceof RichTextController) {
                    ShotImageTextStyle textStyle = info.getTextStyle();
                    ShotImageTextStyle newTitleStyle = new ShotImageTextStyle();
                    // The style is cloned so the copy and the original can be edited
                    // independently.
                    newTitleStyle.cloneValue(textStyle, true);

                    TextControllerInfo newInfo = new TextControllerInfo(5);
                    newInfo.setText(newTitleStyle.getPhotoDesc());
                    newInfo.setScreenSize(9);
                    newInfo.setScale(info.getScale());
                    newInfo.setRotateAngle(info.getRotateAngle());
                    newInfo.setLayoutX(info.getLayoutX() + DensityUtils.dp2px(6.0f));
                    newInfo.setLayoutY(info.getLayoutY() + DensityUtils.dp2px(6.0f));
                    newInfo.setTextStyle(newTitleStyle);
                    newInfo.setTextAlign(info.getTextAlign());
                    newInfo.setParentId(selectedScribeIndex);
                    int sum = scribeList.get(selectedScribeIndex).getScribePicList().size();
                    newInfo.setChildId(sum);


                    addRichTextController(newInfo, false);

                } else if (controller instanceof PhotoController) {
                    TextControllerInfo newInfo = new TextControllerInfo(4);
                    // A photo copy gets its own file, named after the current time in milliseconds
                    // in the same folder with the same extension, so removing one file leaves the
                    // other's image in place.
                    String dir = FileUtils2.getDirName(info.getBitmapPath());
                    String subfix = FileUtils2.getFileExtension(info.getBitmapPath());
                    String filePath = dir + System.currentTimeMillis() + "." + subfix;
                    FileUtils2.copy(info.getBitmapPath(), filePath);
                    newInfo.setBitmapPath(filePath);
                    newInfo.setScale(info.getScale());
                    newInfo.setRotateAngle(info.getRotateAngle());
                    newInfo.setLayoutX(info.getLayoutX() + DensityUtils.dp2px(6.0f));
                    newInfo.setLayoutY(info.getLayoutY() + DensityUtils.dp2px(6.0f));

                    newInfo.setParentId(selectedScribeIndex);
                    int sum = scribeList.get(selectedScribeIndex).getScribePicList().size();
                    newInfo.setChildId(sum);

                    addPhotoController(newInfo);
                }
                // The refresh is delayed 300 ms and then writes the controllers back and rebuilds
                // the timeline from them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScribeViews();
                    }
                }, 300);
            }

            @Override
            public void onSetTop(TextBaseController controller) {
                videoScribeTimeAxisView.pause();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScribeViews();
                        selectScribe(selectedScribeIndex);
                    }
                }, 300);
            }

            @Override
            public void onDelete(TextBaseController controller) {
                videoScribeTimeAxisView.pause();
                if (controller instanceof RichTextController) {
                    ShotImageTextStyle targetStyle = ((RichTextController) controller).getTextStyle();
                    if (ShotImageTextStyle.Type.TITLE.equals(targetStyle.getType())) {
                        Scribe scribe = scribeList.get(selectedScribeIndex);
                        ArrayList<TextControllerInfo> infos = scribe.getTextInfos();
                        for (int i = 0; i < infos.size(); i++) {
                            TextControllerInfo info = infos.get(i);
                            ShotImageTextStyle style = info.getTextStyle();
                            if (style == null) continue;
                            if (ShotImageTextStyle.Type.TITLE.equals(style.getType())) {
                                scribe.setText("");
                                info.setText("");

                                ShotImageTextStyle fromStyle = scribe.getTitleStyle();
                                fromStyle.setPhotoDesc("");
                                fromStyle.setWordStyles(new ArrayList<>());
                                info.setTextStyle(fromStyle);
                                break;
                            }
                        }
                    }
                }
                updateMenuIcons(false, false);
                textStickerView.clearAllFocus();
                saveCurrentScribeInfos();
                syncScribePicLists();
                videoScribeTimeAxisView.refreshData(scribeList);
                updateSceneEndTimes(scribeList);
                videoScribeTimeAxisView.moveButtonVisible(false);
                videoScribeTimeAxisView.notifyPicItem(selectedScribeIndex, scribeList.get(selectedScribeIndex));
            }

            @Override
            public void onLocked(TextBaseController controller) {

                if (controller != null && controller.isLockAndHide()) {
                    if (!controller.isTempShow()) {
                        return;
                    }
                }
                confirmUnlock(controller);
            }
        });
        textStickerView1.setOnSingleClickListener(new TextStickerView.TextClickListener() {

            @Override
            public void onTextClick(View v, TextBaseController textController) {
                saveSnapshot();
            }
        });
        bindMenuTouchListeners();
    }

    /**
     * Only acts in subsection mode: stores the background's on-screen bounds and its pan and zoom
     * matrix into the selected segment, so it must run before selectedScribeIndex changes.
     */
    private void saveBgMatrix() {
        //保存分段背景编辑的矩阵
        if (scribeList != null && scribeList.size() > 0 && subsectionMode) {
            Scribe scribe = scribeList.get(selectedScribeIndex);
            ViewBoundsHelper boundsHelper = new ViewBoundsHelper();
            Rect rect = boundsHelper.getViewBounds(pvBg);
            scribe.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
            Matrix suppMatrix = new Matrix();
            pvBg.getAttacher().getSuppMatrix(suppMatrix);
            float[] matrixValues = new float[9];
            suppMatrix.getValues(matrixValues);
            scribe.setBgMatrixValues(matrixValues);
        }
    }

    /**
     * 选中对应分镜
     *
     * @param parentId
     */
    private void selectScribe(int parentId) {
        highlightScribeItem(parentId);
        selectedScribeIndex = parentId;
        textStickerView.clear();
        if (scribeList != null && scribeList.size() > 0) {
            int[] range = ScribeUtils.searchHeadAndTail(parentId, scribeList);
            int minParentId = range[0];
            int maxParentId = range[1];
            for (int i = minParentId; i <= maxParentId; i++) {
                Scribe scribe = scribeList.get(i);
                ArrayList<TextControllerInfo> infos = scribe.getTextInfos();
                int j = -1;//由于包含标题，因此这里从-1开始计算childId
                for (int k = 0; k < infos.size(); k++) {
                    TextControllerInfo info = infos.get(k);

                    // Parent ids are renumbered from list position on every load, since merges,
                    // inserts and moves shift indexes.
                    info.setParentId(i);
                    if (info.isRichTextController()) {
                        ShotImageTextStyle textStyle = info.getTextStyle();
                        if (ShotImageTextStyle.Type.TITLE.equals(textStyle.getType())) {
                            if (parentId == i) {
                                info.setChildId(-1);
                                addRichTextController(info, true);
                            }
                        } else {
                            j++;
                            info.setChildId(j);
                            addRichTextController(info, false);
                        }
                    } else if (info.isPhotoController()) {
                        j++;
                        info.setChildId(j);
                        addPhotoController(info);
                    }
                }
            }
        }
    }

    private void addTextController(TextBaseController textBaseController) {
        textStickerView.addTextController(textBaseController);
    }

    /**
     * Rebuilds a rich text controller from its saved info. mainTxt marks the title, which keeps
     * the controller's defaults; other text has set-top turned off and add-one turned on, the flag
     * many handlers use to tell ordinary text from the title.
     */
    private void addRichTextController(TextControllerInfo info, boolean mainTxt) {
        RichTextController controller = new RichTextController(this,
                TextSetParams.getCanvasWidth(this),
                info.getText(),
                info.getTextStyle(),
                info.getScreenSize(), info.getTextAlign(), null);

        controller.setLayoutPos(info.getLayoutX(), info.getLayoutY());

        controller.setScale(info.getScale());
        controller.setRotate(info.getRotateAngle());
        controller.setAnimateParam(info.getAnimateParam());
        controller.setParentId(info.getParentId());
        controller.setChildId(info.getChildId());
        controller.setLock(info.isLock());
        controller.setLockAndHide(info.isHide());
        controller.setTempShow(info.isTempShow());
        if (!mainTxt) {
            controller.setEnableSetTop(false);
            controller.setEnableAddOne(true);
        }
        addTextController(controller);
    }

    /**
     * Rebuilds a picture controller; when its bitmap file is missing nothing is added, so such
     * items drop out of the segment at the next write-back.
     */
    private void addPhotoController(TextControllerInfo info) {
        String gifPath = info.getBitmapPath();
        if (FileUtils2.isFileExists(gifPath)) {
            PhotoController photoController = new PhotoController(activity, info.getBitmapPath());
            photoController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
            photoController.setScale(info.getScale());
            photoController.setRotate(info.getRotateAngle());
            photoController.setEnableRotate(true);
            photoController.setAnimateParam(info.getAnimateParam());
            photoController.setParentId(info.getParentId());
            photoController.setChildId(info.getChildId());
            photoController.showMirrorBox(true);
            photoController.setEnableSetTop(false);
            photoController.setEnableAddOne(true);
            photoController.setLock(info.isLock());
            photoController.setLockAndHide(info.isHide());
            photoController.setTempShow(info.isTempShow());
            // Mirroring is reapplied from the saved flag, using the same bitmap path for both
            // branches.
            if (info.isMirror()) {
                photoController.setMirror(info.getBitmapPath());
            } else {
                photoController.mirrorReset(info.getBitmapPath());
            }
            addTextController(photoController);
        }
    }

    /**
     * Rebuilds each segment's picture list in the linked range from controllers on screen: paths
     * of non-title rich text and of photos, empty paths skipped. The list size is the next child
     * id for new items, and each segment's transition data is rechecked afterwards.
     */
    private void syncScribePicLists() {
        ArrayList<TextControllerInfo> controllerPics = textStickerView.getTextControllerInfos();
        int[] searchHeadAndTail = ScribeUtils.searchHeadAndTail(selectedScribeIndex, scribeList);
        for (int a = searchHeadAndTail[0]; a <= searchHeadAndTail[1]; a++) {
            Scribe newFg = scribeList.get(a);
            List<String> scribePics = new ArrayList<>();
            for (int i = 0; i < controllerPics.size(); i++) {
                TextControllerInfo controllerInfo = controllerPics.get(i);
                if (a != controllerInfo.getParentId()) continue;
                String picPath = "";
                if (controllerInfo.isRichTextController()) {
                    ShotImageTextStyle style = controllerInfo.getTextStyle();
                    if (!ShotImageTextStyle.Type.TITLE.equals(style.getType())) {
                        picPath = controllerInfo.getBitmapPath();
                    }
                } else if (controllerInfo.isPhotoController()) {
                    picPath = controllerInfo.getBitmapPath();
                }
                if (!TextUtils.isEmpty(picPath)) {
                    scribePics.add(picPath);
                }
            }
            newFg.checkTextInfoTransAniValid(scribeList, a);
            newFg.setScribePicList(scribePics);
        }
    }

    /**
     * Locks the controller and hides its box; the menu icons grey out because nothing is boxed
     * after this.
     */
    void lockController(TextBaseController controller) {
        controller.setLock(true);
        controller.showHelpBox(false);
        ivMenuLock.setImageResource(R.mipmap.ic_scribe_unlock);//更新锁定UI
        updateMenuIcons(false, false);
        refreshScribeViews();
        saveSnapshot();
    }

    /**
     * Like lockController but also sets lock-and-hide, which the click handlers check so the item
     * ignores taps unless it is temporarily shown.
     */
    void lockAndHideController(TextBaseController controller) {
        controller.setLock(true);
        controller.setLockAndHide(true);
        controller.showHelpBox(false);
        ivMenuLock.setImageResource(R.mipmap.ic_scribe_unlock);//更新锁定UI
        updateMenuIcons(false, false);
        refreshScribeViews();
        saveSnapshot();
    }

    /**
     * Clears both lock flags and shows the help box again.
     */
    void unlockController(TextBaseController controller) {
        controller.setLock(false);
        controller.setLockAndHide(false);
        controller.showHelpBox(true);
        ivMenuLock.setImageResource(R.mipmap.ic_scribe_lock);//更新锁定UI
        updateMenuIcons(false, false);
        refreshScribeViews();
    }

    /**
     * Only acts on a controller whose help box is shown; title rich text, where isEnableAddOne is
     * false, is never deleted here.
     */
    void deleteController(TextBaseController controller) {
        if (controller != null && controller.getShowHelpBoxStatus()) {
            if (controller instanceof RichTextController) {
                if (((RichTextController) controller).isEnableAddOne()) {
                    updateMenuIcons(false, false);
                    textStickerView.deleteView();
                    saveSnapshot();
                }
            } else {
                textStickerView.deleteView();
                saveSnapshot();
            }
        }
    }

    /**
     * Selects the controller matching parentId and childId, skipping it when it is already the
     * previous current controller.
     */
    private void selectControllerAt(int parentId, int childId, TextBaseController prevController) {
        ArrayList<TextBaseController> controllers = textStickerView.getmTextControllers();
        for (int i = 0; i < controllers.size(); i++) {
            TextBaseController controller = controllers.get(i);
            if (parentId == controller.getParentId() && childId == controller.getChildId()) {
                boolean changeStatus = true;
                if (prevController != null) {
                    int parentId0 = prevController.getParentId();
                    int childId0 = prevController.getChildId();
                    changeStatus = !(parentId0 == parentId && childId0 == childId);
                }

                if (changeStatus) {
                    textStickerView.setSelect(i);
                }
            }
        }
    }

    private void openTextEditor() {
        // The editing model is brought in line with the segments first, so the timed text screen
        // opens with the current texts and titles; request code 3 returns to onActivityResult.
        syncAvWithScribes(scribeList);
        TxtTimeLineActivity.Builder.create()
                .setCanBold(true).setHasBorderColor(true)
                .setNeedEditEndTime(true).setSupportRichTxt(true).setSupportSearchLyric(true)
                .setSupportKaDian(true).setShowTxtSizeTip(false).setSupportHorAlign(true)
                .start(activity, 3);
    }

    /**
     * 更换手绘
     */
    private void changeScribeHand() {

        String id = "-2";
        if (scribeHand != null) {
            id = scribeHand.getId();
            if (!"-1".equals(id)) {
                ImageLoader.loadImage(this, scribeHand.getContent_img(), ivScribeHand);
            }
        } else {
            ivScribeHand.setImageResource(R.mipmap.ic_hand);
        }
        SelectHandDialog dialog = new SelectHandDialog();
        dialog.setHandListener(new SelectHandDialog.OnHandSelectListener() {

            @Override
            public void onHandSelected(String color) {
                handColor = color;
                saveSnapshot();
            }
        });
        dialog.showDialog(getSupportFragmentManager(), "SelectHandDialog"
                , handScale, handColor, id, new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        saveSnapshot();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        //progress  0-100
                        handScale = progress / 100.0f * 1.4f + 0.1f;
                        ivScribeHand.setScaleX(handScale * 2.0f / 3.0f);
                        ivScribeHand.setScaleY(handScale * 2.0f / 3.0f);
                    }
                });
        if ("-1".equals(id)) {
            ivScribeHand.setVisibility(View.INVISIBLE);
        } else {
            ivScribeHand.setVisibility(View.VISIBLE);
        }
        ivScribeHand.setScaleX(handScale * 2.0f / 3.0f);
        ivScribeHand.setScaleY(handScale * 2.0f / 3.0f);
        // The preview hand is only visible while the dialog is open.
        dialog.getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                ivScribeHand.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 为所有片段设置同一背景
     */
    public void setBgForAllScribes(String bgPath) {
        for (Scribe scribe : scribeList) {
            scribe.setScribeBgPath(bgPath);
            ViewBoundsHelper boundsHelper = new ViewBoundsHelper();
            Rect rect = boundsHelper.getViewBounds(pvBg);
            scribe.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
            Matrix matrix = new Matrix();
            pvBg.getAttacher().getSuppMatrix(matrix);
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            scribe.setBgMatrixValues(matrixValues);
        }
    }


    private void applyBgMatrix(Matrix matrix) {
        pvBg.setDisplayMatrix(matrix);
    }

    /**
     * 合成准备
     */
    private void prepareComposition(boolean onExist) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyHandColor();
                if (!onExist) {
                    saveCurrentScribeInfos();
                }
                startCompositing();
            }
        }, 100);
    }

    private void startCompositing() {

        // The cache is a deep copy made by a Gson round trip, so export edits such as point lists
        // never touch scribeList; it is only rebuilt when empty, and saveCurrentScribeInfos
        // empties it.
        if (scribeListCache == null || scribeListCache.size() == 0) {
            Gson gson = new Gson();
            String json = gson.toJson(scribeList);
            Type type = new TypeToken<List<Scribe>>() {

            }.getType();
            scribeListCache = gson.fromJson(json, type);
            mergeTextInfos(scribeListCache);
        }
        boolean hasPic = false;
        for (Scribe scribe : scribeListCache) {
            if (scribe.getScribePicList() != null && scribe.getScribePicList().size() != 0) {
                hasPic = true;
                break;
            }
        }
        // Export needs at least one segment with a picture; otherwise the user is told to add
        // drawn items.
        if (!hasPic) {
            dismissProgress();
            ToastUtils2.showShort("请先添加手绘元素");
            return;
        }

        showProgress();
        Observable<Boolean> composeFlow = Observable.just(true);
        int size = scribeListCache.size();
        // Each flatMap waits for the previous segment's single emission, so segments are processed
        // one after another in index order and one value reaches onNext after the last one.
        for (int i = 0; i < size; i++) {
            Scribe scribe = scribeListCache.get(i);
            int index = i;
            composeFlow = composeFlow.flatMap(b -> createScribeObservable(scribe, index));
        }
        composeFlow
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean b) {
                        dismissProgress();
                        syncAvWithScribes(scribeListCache);
                        startCombine(scribeListCache);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException err = (ApiException) e;
                            ToastUtils2.showShort(err.getDisplayMessage());
                            LogUtils.e("手绘视频合成预处理失败:" + err.getDisplayMessage());
                        } else {
                            ToastUtils2.showShort(e.getMessage());
                            LogUtils.e("手绘视频合成预处理失败:" + e.getMessage());
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Wraps one segment's command run in an Observable subscribed on the IO scheduler; quote is
     * the segment's index in the cache.
     */
    final Observable<Boolean> createScribeObservable(Scribe scribe, int quote) {
        return Observable.<Boolean>create(emitter -> buildScribeEdgePoints(scribe, quote, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }


    /**
     * Builds drawing regions for one segment and runs the resulting commands. The title only
     * updates its move parameters; every other item must have an animate parameter and an existing
     * file, or the emitter fails with an ApiException carrying code 320 and a message naming the
     * segment and item.
     */
    private void buildScribeEdgePoints(Scribe scribe, int quote, ObservableEmitter<Boolean> e) throws Exception {
        List<EdgePTS> ptsList = new ArrayList<>();
        //确定当前片段文字进出场属性
        scribe.checkTextInfoTransAniValid(scribeListCache, quote);
        scribe.setPtsList(ptsList);
        for (int i = 0; i < scribe.getTextInfos().size(); i++) {
            TextControllerInfo info = scribe.getTextInfos().get(i);
            ShotImageTextStyle titleStyle = info.getTextStyle();
            if (titleStyle != null && ShotImageTextStyle.Type.TITLE.equals(titleStyle.getType())) {
                if (scribe.getTitleStyle() == null) {
                    scribe.setTitleStyle(titleStyle);
                }
                MoveParam moveParam = scribe.getTitleStyle().getMoveParam();
                if (moveParam == null) {
                    moveParam = new MoveParam();
                }

                moveParam.setCenterX(info.getLayoutX());
                moveParam.setCenterY(info.getLayoutY());
                moveParam.setMeasureCanvasWidth(info.getRichTxtCanvasWidth());
                // A zero canvas width falls back to the default rich text canvas width.
                if (moveParam.getMeasureCanvasWidth() == 0) {
                    moveParam.setMeasureCanvasWidth(TextSetParams.getCanvasWidth(BaseApplication.getInstance()));
                }
                moveParam.setScale(info.getScale());
                moveParam.setRotateDegree(info.getRotateAngle());
                moveParam.setPreviewWidth(previewWidth);

                scribe.getTitleStyle().setMoveParam(moveParam);
                continue;
            }

            if (info.getAnimateParam() == null) {
                String msg = "第" + (quote + 1) + "个时间段内的第" + i + "个素材数据异常，请重新添加后再合成";
                e.onError(new ApiException(320, msg));
                e.onComplete();
                return;
            }

            float scale = info.getScale();
            // Only the bounds are decoded; an item whose size cannot be read is skipped without
            // error.
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(info.getBitmapPath(), op);
            int bmpWidth = op.outWidth;
            int bmpHeight = op.outHeight;
            if (bmpWidth <= 0 || bmpHeight <= 0) {
                continue;
            }

            Rect srcRect = new Rect(0, 0, bmpWidth, bmpHeight);
            int centerX = info.getLayoutX();
            int centerY = info.getLayoutY();
            // Width and height are halved as integers before scaling: a 400 by 200 bitmap at scale
            // 0.5 centred at (180, 320) gives (80, 270, 280, 370), and a previewRatio of 2 turns
            // that into (160, 540, 560, 740).
            int dstHalfWidth = (int) (srcRect.width() / 2 * scale);
            int dstHalfHeight = (int) (srcRect.height() / 2 * scale);
            Rect dstRect = new Rect(
                    centerX - dstHalfWidth,
                    centerY - dstHalfHeight,
                    centerX + dstHalfWidth,
                    centerY + dstHalfHeight);

            Rect edgeRect = RectUtil2.toRect(
                    new RectF(dstRect.left * previewRatio, dstRect.top * previewRatio,
                            dstRect.right * previewRatio, dstRect.bottom * previewRatio));
            EdgePTS pts = new EdgePTS();
            pts.setScribeAnimaType(info.getAnimateParam().getScribeAniType());
            pts.setScribeEmphasizeAnimType(info.getAnimateParam().getScribeEmphasizeAniType());
            pts.setScribeEnterHand(info.getAnimateParam().getScribeEnterHand());
            pts.setScribeOutHand(info.getAnimateParam().getScribeOutHand());
            pts.setSrcImage(info.getBitmapPath());
            pts.setAnimateParam(info.getAnimateParam());
            pts.setDegrees(info.getRotateAngle());
            if (info.isRichTextController()) {
                pts.setImgType(EdgePTS.ImgType.richText);
            } else {
                pts.setImgType(EdgePTS.ImgType.picture);
            }
            pts.setBeginS(info.getAnimateParam().getTxtAniStartTime());
            pts.setEndS(info.getAnimateParam().getTxtAniEndTime());
            pts.setLayRect(edgeRect);
            // An item linked to a next animation gets that animation's parameters looked up by
            // uuid across the cache.
            if (!TextUtils.isEmpty(info.getAnimateParam().getNextRelateAniUuid())) {
                pts.setMainRelateParam(scribe.getAnimateParamByUuid(info.getAnimateParam().getNextRelateAniUuid()
                        , scribeListCache, quote));
            }
            pts.setLensOutAniType(scribe.getLensOutAniType());
            ptsList.add(pts);

            //检查素材是否有效
            String filePath = info.getBitmapPath();
            boolean isResExisted = FileUtils2.isFileExists(filePath);
            if (!isResExisted) {
                LogUtils.e("手绘视频：" + filePath + " not exit");
                String msg = "找不到第" + (quote + 1) + "个时间段内的第" + i + "个素材，请更换素材后重试";
                e.onError(new ApiException(320, msg));
                e.onComplete();
                return;
            }
        }

        EdgeCommandBuilder builder = new EdgeCommandBuilder(ptsList);
        String[][] commands = builder.getCommands();
        Float[] progressWeight = builder.getWeights();

        LogUtils.e("手绘视频： 第" + quote + "个时间段，num=" + commands.length);
        // A segment with nothing to draw completes at once so the chain moves on.
        if (commands.length == 0) {
            //没有需要执行的命令，直接完成
            e.onNext(true);
            e.onComplete();
            return;
        }

        MovieGeneratorProgressCallback callback =
                new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFinish(File file, float length) {
                        e.onNext(true);
                        e.onComplete();
                    }

                    @Override
                    public void onFail(int errorCode) {
                        e.onError(new ApiException(320, "ffmpeg error " + errorCode));
                        e.onComplete();
                    }
                };

        // The callback ends this segment's emitter when the command run finishes or fails.
        FFmpegUtil.executeFfmpegSteps(activity, 1.0f, commands, progressWeight, callback);
    }

    /**
     * In subsection mode more than 10 video backgrounds stops export. While previewMode is set,
     * the result is shown in the preview fragment; confirming there clears previewMode and calls
     * this again to export for real.
     */
    private void startCombine(List<Scribe> scribeList) {
        if (subsectionMode) {
            int size = 0;
            for (Scribe scribe : scribeList) {
                boolean videoFile = SelectMediaActivity.isVideoFile(scribe.getScribeBgPath());
                if (!videoFile) continue;
                size++;
                if (size > 10) {
                    ToastUtils2.showLong("分段背景视频类型不能超过10个");
                    return;
                }
            }
        }

        if (previewMode) {
            //回显预览
            ScribeDraftInfo info = new ScribeDraftInfo();
            info.canvasWidth = previewDstWidth;
            info.canvasHeight = previewDstHeight;
            info.previewWidth = previewWidth;
            info.scribes = scribeList;
            info.scribeHand = scribeHand;
            info.scale = handScale;
            info.colorHex = handColor;
            info.enabled = subsectionMode;
            info.items = buildAudioTracks();
            info.textInfos = textStickerView1.getTextControllerInfos();
            // Audio with no items or a duration of zero or less stops the preview.
            if (info.items.size() == 0) {
                ToastUtils2.showShort("音频数据有误");
                return;
            }
            info.totalDurationS = info.items.get(0).getDurationS();
            if (info.totalDurationS <= 0) {
                ToastUtils2.showShort("音频数据有误");
                return;
            }
            boolean videoFile = SelectMediaActivity.isVideoFile(bgPath);
            if (videoFile) {
                info.layoutInfo = new VideoLayoutInfo(bgPath, new ViewBoundsHelper().getViewBounds(pvBg), null);
            } else {
                info.layoutInfo = new PicLayoutInfo(bgPath, new ViewBoundsHelper().getViewBounds(pvBg), null);
            }
            PreviewScribeFragment.newInstance(info, (s1) -> onPreviewConfirmed(scribeList, s1))
                    .showAllowingStateLoss(getSupportFragmentManager(), "scribe");
            return;
        }

        // Export uses the export size, the audio clips, the guider layer and the hand settings;
        // the background layout is a video or picture layout chosen by file type, and the finished
        // file opens the publish screen.
        VideoCombiner combiner = new VideoCombiner(this);
        Log.e("EditVideoScribeActivity", "combineLanSong2: \n" +
                "previewDstWidth=" + previewDstWidth + "\n" +
                "previewDstHeight=" + previewDstHeight);
        combiner.setVideoSize(previewDstWidth, previewDstHeight, previewWidth);
        combiner.setAudioClips(buildAudioTracks());
        combiner.setTextControllers(textStickerView1.getTextControllerInfos());
        combiner.setScribes(scribeList);
        combiner.setScribeHand(scribeHand);
        combiner.setScaleRatio(handScale);
        combiner.setColorHex(handColor);
        combiner.setScribeMode(subsectionMode);
        if (SelectMediaActivity.isVideoFile(bgPath)) {
            VideoLayoutInfo layoutInfo = new VideoLayoutInfo(bgPath, new ViewBoundsHelper().getViewBounds(pvBg), null);
            combiner.setLayoutInfo(layoutInfo);
        } else {
            PicLayoutInfo layoutInfo = new PicLayoutInfo(bgPath, new ViewBoundsHelper().getViewBounds(pvBg), null);
            combiner.setLayoutInfo(layoutInfo);
        }
        combiner.exportVideo(url -> openPublish(url));

    }

    /**
     * Same write-back as saveCurrentScribeInfos but into the given copy, also dropping empty text
     * and empty picture paths. The linked range comes from the live list, so the copy must match
     * it in size and order.
     */
    private void mergeTextInfos(List<Scribe> scribeList0) {
        if (scribeList0 == null || scribeList0.size() == 0) {
            return;
        }

        ArrayList<TextControllerInfo> controllerPics = textStickerView.getTextControllerInfos();
        int[] searchHeadAndTail = ScribeUtils.searchHeadAndTail(selectedScribeIndex, scribeList);
        for (int a = searchHeadAndTail[0]; a <= searchHeadAndTail[1]; a++) {
            Scribe newFg = scribeList0.get(a);
            ArrayList<TextControllerInfo> scribePics = new ArrayList<>();
            for (int i = 0; i < controllerPics.size(); i++) {
                TextControllerInfo controllerInfo = controllerPics.get(i);
                if (a != controllerInfo.getParentId()) continue;

                if (controllerInfo.isRichTextController()) {
                    boolean isNotEmptyTxt = !TextUtils.isEmpty(controllerInfo.getText());
                    if (!isNotEmptyTxt) {
                        continue;
                    }

                    ShotImageTextStyle style = controllerInfo.getTextStyle();
                    if (ShotImageTextStyle.Type.TITLE.equals(style.getType())) {
                        if (a == selectedScribeIndex) {
                            scribePics.add(0, controllerInfo);
                        }
                    } else {
                        scribePics.add(controllerInfo);
                    }

                } else {
                    boolean isNotEmptyPic = !TextUtils.isEmpty(controllerInfo.getBitmapPath());
                    if (!isNotEmptyPic) {
                        continue;
                    }
                    scribePics.add(controllerInfo);
                }
            }

            ArrayList<TextControllerInfo> infos = newFg.getTextInfos();
            for (int i = 0; i < infos.size(); i++) {
                TextControllerInfo info = infos.get(i);
                boolean isRichText = info.isRichTextController();
                if (!isRichText) continue;
                ShotImageTextStyle style = info.getTextStyle();
                boolean isHideTitle = ShotImageTextStyle.Type.TITLE.equals(style.getType());
                if (!isHideTitle) continue;

                if (a != selectedScribeIndex) {
                    scribePics.add(0, info);
                }
                break;
            }
            newFg.setTextInfos(scribePics);
        }

    }

    /**
     * Narration comes first with its volume in percent, then the cut background music when one is
     * chosen; the preview reads the total duration from the first item.
     */
    private ArrayList<AudioClipInfo> buildAudioTracks() {
        ArrayList<AudioClipInfo> items = new ArrayList<>();

        AudioClipInfo item = new AudioClipInfo(audioPath, (int) (originalVolume * 100));
        items.add(item);
        if (bgMusic != null) {
            AudioClipInfo musicItem = new AudioClipInfo(bgMusic.getCut_music(), (int) (musicVolume * 100));
            items.add(musicItem);
        }

        if (items.size() == 0) {
            return null;
        } else {
            return items;
        }
    }

    private void showVideoClarityDialog() {
        // The chosen clarity arrives as a NotifyEvent carrying a size, which sets the export size
        // and starts saving or composing.
        SelectVideoClarityDlg dlg = new SelectVideoClarityDlg();
        dlg.showDialog(getSupportFragmentManager(), "SelectVideoClarityDlg", MakeType.VIDEO_SCRIBE.parma2_desc);
    }

    /**
     * 选择背景音乐
     */
    private void openMusicSelector() {
        Log.d("EditVideoScribeActivity", "新版的设置音乐");
        // The narration length is both the default and the maximum cut length for music; the
        // result arrives through NotifyEvent as a new music and as new volumes.
        long durationMills = FFmpegUtil.getDurationMillis(audioPath);


        SelectMusicParams.builder()
                .setDefCutMills(durationMills)//默认裁边时长
                .setSelectMusicAfterOrgVol(1.0f)//选择音乐后源视频音量自动调整的值
                .setSelectMusicAfterMusicVol(1.0f)//选择音乐后已选音乐音量自动调整的值
                .setHighQuality(true)
                .setSelectShortMusic(true).setSupperMusicVol(true)
                .setMusic(bgMusic).setMusicVol(musicVolume).setSupperOriginalVol1(true).setMaxCutMills(durationMills)
                .setOriginalVol1(originalVolume)
                .setFuncName(MakeType.VIDEO_SCRIBE.parma2_desc)
                .start(getSupportFragmentManager());
    }

    /**
     * Looks up views whose ids equal segment indexes and highlights only the one at parentId.
     */
    private void highlightScribeItem(int parentId) {
        for (int i = 0; i < scribeList.size(); i++) {
            View viewById = findViewById(i);

            if (viewById != null) {
                if (i == parentId) {
                    viewById.setBackground(getResources().getDrawable(R.drawable.fg_pink_round));
                } else {
                    viewById.setBackground(null);
                }
            }
        }
    }

    /**
     * Clears focus, stores controller infos, rebuilds picture lists and reloads the timeline, in
     * that order, so the timeline shows what is on the canvas.
     */
    private void refreshScribeViews() {
        textStickerView.clearAllFocus();
        saveCurrentScribeInfos();
        syncScribePicLists();
        videoScribeTimeAxisView.refreshData(scribeList);
        highlightScribeItem(selectedScribeIndex);
    }


    /**
     * Recomputes end times and reloads the timeline with narration, volumes and, when the file
     * exists, music.
     */
    private void refreshTimeAxis() {
        Log.e("EditVideoScribeActivity", "refreshTimeAxisView: 重新设置结束时间，结束时间用下一个的开始时间。");
        float totalDurationS = updateSceneEndTimes(scribeList);
        videoScribeTimeAxisView.setData(scribeList, totalDurationS, audioPath);
        videoScribeTimeAxisView.setOriginalVol(originalVolume);
        if (FileUtils2.isFileExists(musicPath)) {
            videoScribeTimeAxisView.setMusicPath(musicPath);
            videoScribeTimeAxisView.setMusicVol(musicVolume);
        }
    }

    /**
     * Each segment ends where the next begins and the last ends at the audio length: begins 0, 2.5
     * and 6 with 10 s of audio give ends 2.5, 6 and 10.
     */
    private float updateSceneEndTimes(List<Scribe> scribeList) {
        // 重置片段结束时间
        float totalDurationS = FFmpegUtil.getDurationSeconds(audioPath);
        LogUtils.d(audioPath + "\n" + totalDurationS + "\n" + scribeList);
        for (int i = 0; i < scribeList.size(); i++) {
            Scribe fg = scribeList.get(i);
            int j = i + 1;
            fg.setEndS(j == scribeList.size() ? totalDurationS : scribeList.get(j).getBeginS());
        }
        return totalDurationS;
    }

    /**
     * Starts the repeat loop on press and records a history entry on release or cancel; returning
     * false leaves the event to the view's own handling, so click listeners still receive it.
     */
    private boolean onLeftArrowTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //长按连发操作
                longPressing = true;
                uiHandler.post(moveLeftRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressing = false;
                saveSnapshot();
                break;
        }
        return false;
    }

    private boolean onRightArrowTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //长按连发操作
                longPressing = true;
                uiHandler.post(moveRightRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressing = false;
                saveSnapshot();
                break;
        }
        return false;
    }

    private boolean onUpArrowTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //长按连发操作
                longPressing = true;
                uiHandler.post(moveUpRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressing = false;
                saveSnapshot();
                break;
        }
        return false;
    }

    private boolean onDownArrowTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //长按连发操作
                longPressing = true;
                uiHandler.post(moveDownRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressing = false;
                saveSnapshot();
                break;
        }
        return false;
    }

    private boolean onZoomInTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //长按连发操作
                longPressing = true;
                uiHandler.post(zoomInRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressing = false;
                saveSnapshot();
                break;
        }
        return false;
    }

    private boolean onZoomOutTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //长按连发操作
                longPressing = true;
                uiHandler.post(zoomOutRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressing = false;
                saveSnapshot();
                break;
        }
        return false;
    }

    /**
     * The band is half the sticker width plus or minus 2 dp, and centerX is half the width in
     * whole pixels. At 1080 wide with 2 dp as 6 px, 540 lies inside the band, so the step is 546 -
     * 540 + 1 = 7 px; title text does not move in that branch.
     */
    public void moveControllerRight(TextBaseController controller) {
        boolean b = controller != null && controller.getShowHelpBoxStatus();
        if (!b) {
            return;
        }
        int centerX = textStickerView.getWidth() / 2;
        float semiLineSize = textStickerView.getWidth() / 2.0f - DensityUtils.dp2px(2.0f);
        float semiLineSize2 = textStickerView.getWidth() / 2.0f + DensityUtils.dp2px(2.0f);
        if (centerX < semiLineSize || centerX > semiLineSize2) {
            controller.updateLayoutPos(1, 0, textStickerView.getWidth(), textStickerView.getHeight());
        } else {
            if (controller instanceof RichTextController) {
                if (((RichTextController) controller).isEnableAddOne()) {
                    controller.updateLayoutPos((semiLineSize2 - centerX + 1), 0, textStickerView.getWidth(), textStickerView.getHeight());
                }
            } else {
                controller.updateLayoutPos((semiLineSize2 - centerX + 1), 0, textStickerView.getWidth(), textStickerView.getHeight());
            }
        }
    }

    /**
     * Same band test on the height: at 1920 high and 6 px for 2 dp, the step is -(960 - 954 + 1),
     * that is 7 px up.
     */
    public void moveControllerUp(TextBaseController controller) {
        boolean b = controller != null && controller.getShowHelpBoxStatus();
        if (!b) {
            return;
        }
        int centerY = textStickerView.getHeight() / 2;
        float semiLineSize = textStickerView.getHeight() / 2.0f - DensityUtils.dp2px(2.0f);
        float semiLineSize2 = textStickerView.getHeight() / 2.0f + DensityUtils.dp2px(2.0f);
        if (centerY < semiLineSize || centerY > semiLineSize2) {
            controller.updateLayoutPos(0, -1, textStickerView.getWidth(), textStickerView.getHeight());
        } else {
            if (controller instanceof RichTextController) {
                if (((RichTextController) controller).isEnableAddOne()) {
                    controller.updateLayoutPos(0, -(centerY - semiLineSize + 1), textStickerView.getWidth(), textStickerView.getHeight());
                }
            } else {
                controller.updateLayoutPos(0, -(centerY - semiLineSize + 1), textStickerView.getWidth(), textStickerView.getHeight());
            }
        }
    }

    /**
     * Playback pauses first; the current controller is read once and used by the menu cases below.
     */
    @OnClick({2131362835, 2131362959, R.id.iv_menu_up, R.id.iv_scribe_add_pic, R.id.iv_secondary_menu,
            R.id.tvAddTxt, R.id.tvSearchPic, R.id.tv_scribe_preview, R.id.tv_set_music,
            R.id.iv_menu_change, R.id.iv_menu_delete, R.id.iv_menu_down, R.id.iv_menu_left, R.id.iv_menu_lock,
            R.id.iv_menu_reset, R.id.iv_menu_right, R.id.iv_menu_zoom_in, R.id.iv_menu_zoom_out,
            R.id.iv_scribe_animation, R.id.iv_scribe_change_hand, R.id.iv_scribe_edit_animate,
            R.id.iv_scribe_edit_lyr, R.id.iv_scribe_guider, R.id.iv_scribe_set_all, R.id.iv_scribe_set_bg})
    public void onViewClicked(View view) {


        videoScribeTimeAxisView.pause();
        TextBaseController controller = textStickerView.getCurrentTextController();
        switch (view.getId()) {
            case R.id.ivClose: {
                confirmExit();
                return;
            }
            case R.id.tv_scribe_preview: {
                // Preview needs at least one segment; previewMode makes the export after the
                // clarity choice go to the preview fragment.
                if (scribeList == null || scribeList.size() == 0) {
                    ToastUtils2.showShort("请先添加手绘元素");
                    return;
                }

                previewMode = true;
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "手绘视频");
                showVideoClarityDialog();
                return;
            }
            case R.id.iv_menu_delete: {
                // Deleting asks for confirmation and only works on a controller whose help box is
                // shown.
                boolean b = controller != null && controller.getShowHelpBoxStatus();
                if (!b) return;
                CommonDialog2.Builder builder = new CommonDialog2.Builder(view.getContext());
                builder.setTitle("小美提醒您");
                builder.setMessage("是否删除当前元素？");
                builder.setCancelable2(true);
                builder.setOkButton("删除", () -> deleteController(controller));
                builder.create().show();
                break;
            }
            case R.id.iv_menu_lock: {
                // Title text cannot be locked; an unlocked item gets a choice of locking or
                // locking and hiding.
                boolean b = (controller != null && controller.getShowHelpBoxStatus());
                if (!b) {
                    return;
                }
                if (controller instanceof RichTextController) {
                    boolean isEnableAddOne = ((RichTextController) controller).isEnableAddOne();
                    if (!isEnableAddOne) {
                        return;
                    }
                }
                if (controller.isLock()) {
                    confirmUnlock(controller);
                } else {
                    CommonDialog2.Builder builder = new CommonDialog2.Builder(view.getContext());
                    builder.setTitle("小美提醒您");
                    builder.setMessage("是否锁定或隐藏当前元素？");
                    builder.setCancelable2(true);
                    builder.setSureColor(R.color.common_dialog_common_message_cancel_color);
                    builder.setOkButton("锁定元素", () -> lockController(controller));
                    builder.setCancelButton("隐藏元素", () -> lockAndHideController(controller));
                    builder.create().show();
                }
                break;
            }
            case R.id.iv_menu_reset: {
                // Resets to no rotation, a width of a quarter of the preview and the preview
                // centre; a 450-pixel-wide image in a 360-pixel preview gets 90 / 450 = 0.2.
                boolean b = (controller != null && controller.getShowHelpBoxStatus());
                if (!b) return;
                if (controller instanceof RichTextController) {
                    boolean isEnableAddOne = ((RichTextController) controller).isEnableAddOne();
                    if (!isEnableAddOne) {
                        return;
                    }
                }
                controller.setRotate(0);
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                TextControllerInfo info = controller.saveInfo();
                BitmapFactory.decodeFile(info.getBitmapPath(), op);
                float scale = (flPreView.getWidth() / 4.0f) / op.outWidth;
                controller.setScale(scale);
                controller.setLayoutPos(flPreView.getWidth() / 2, flPreView.getHeight() / 2);
                textStickerView.invalidate();
                saveSnapshot();
                break;
            }
            case R.id.iv_menu_change: {
                // Replacing text opens the text editor in edit mode; replacing a picture or GIF
                // opens the picture picker, and the new picture arrives through NotifyEvent and
                // replaces the current photo's file.
                boolean b = (controller != null && controller.getShowHelpBoxStatus()) && controller.isShowView();
                if (!b) return;
                if (controller instanceof RichTextController) {
                    RichTextController textController = (RichTextController) controller;
                    if (textController.isEnableAddOne()) {
                        ShotImageTextStyle shotImageTextStyle = textController.getTextStyle();

                        TextSetParams params = TextSetParams.builder().setTextStyle(shotImageTextStyle)
                                .setSupportVerAlign(false).setContentBgImgPath(null);
                        if (shotImageTextStyle != null && ShotImageTextStyle.Type.TITLE.equals(shotImageTextStyle.getType())) {
                            params.setSupportSetAll(true);
                        }
                        params.start(activity);
                        editingRichText = true;
                    }
                } else if (controller instanceof PhotoController || controller instanceof GifController) {
                    Intent intent = new Intent(this, SelectScribePicActivity.class);
                    intent.putExtra("scribeChange", true);
                    startActivity(intent);
                }
                videoScribeTimeAxisView.pause();
                break;
            }
            case R.id.iv_menu_up: {
                moveControllerUp(controller);
                break;
            }
            case R.id.iv_menu_down: {
                moveControllerDown(controller);
                break;
            }
            case R.id.iv_menu_left: {
                moveControllerLeft(controller);
                break;
            }
            case R.id.iv_menu_right: {
                moveControllerRight(controller);
                break;
            }
            case R.id.tvAddTxt: {
                // A new text starts at size 40, black and align "1"; editingRichText is cleared so
                // the result adds a controller.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                editingRichText = false;
                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                shotImageTextStyle.setSize(40.0f);
                shotImageTextStyle.setColor("#000000");
                shotImageTextStyle.setAlign("1");
                TextSetParams.builder()
                        .setTextStyle(shotImageTextStyle)
                        .setSupportVerAlign(false).setContentBgImgPath(null)
                        .start(activity);
                break;
            }
            case R.id.tvSearchPic: {
                NewSearchScribePicActivity.start(this, 0);
                break;
            }
            case R.id.tv_set_music: {
                openMusicSelector();
                break;
            }
            case R.id.iv_secondary_menu: {
                new SecondaryMenuDialog().showWithRasterState(getSupportFragmentManager(),
                        "SecondaryMenuDialog", openRaster);
                break;
            }
            case R.id.iv_scribe_add_pic: {
                Intent intent = new Intent(this, SelectScribePicActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_scribe_edit_animate: {
                syncAvWithScribes(scribeList);
                SelectAnimationFragment fragment = new SelectAnimationFragment();
                fragment.setEditMode(3);
                fragment.show(getSupportFragmentManager(), "SelectAnimationDlg");
                break;
            }
            case R.id.iv_scribe_edit_lyr: {
                saveCurrentScribeInfos();
                openTextEditor();
                break;
            }
            case R.id.iv_scribe_guider: {
                SelectScribeGuiderDialog dialog = new SelectScribeGuiderDialog();
                dialog.show(getSupportFragmentManager(), "SelectScribeGuiderDialog");
                break;

            }
            case R.id.iv_scribe_animation: {
                // Needs a segment and a selected non-title controller with animate parameters.
                // Point lists are cleared on every segment before the animation dialog opens.
                TextBaseController controller1 = textStickerView.getCurrentTextController();
                if (scribeList == null || scribeList.size() == 0) {
                    ToastUtils2.showShort("请选择一个标签");
                    return;
                }

                if (controller1 == null) {
                    ToastUtils2.showShort("请选择一个标签");
                    return;
                }

                Scribe scribe = scribeList.get(selectedScribeIndex);
                if (controller1.getAnimateParam() != null) {
                    TextControllerInfo info = controller1.saveInfo();
                    ShotImageTextStyle textStyle = info.getTextStyle();
                    if (textStyle != null && ShotImageTextStyle.Type.TITLE.equals(textStyle.getType())) {
                        ToastUtils2.showShort("请选择一个标签");
                        return;
                    }
                    scribe.checkTextInfoTransAniValid(scribeList, selectedScribeIndex);
                    for (Scribe fg : scribeList) {
                        fg.setPtsList(null);
                    }
                    ScribeAnimationDlg dlg = new ScribeAnimationDlg();
                    dlg.showAnimationSelect(getSupportFragmentManager(), "ScribeAnimationDlg",
                            info, scribeList, selectedScribeIndex, previewWidth, previewHeight, previewTopMargin);
                }
                break;
            }
            case R.id.iv_scribe_change_hand: {
                changeScribeHand();
                break;
            }
            case R.id.iv_scribe_set_bg: {
                // The chosen background arrives through NotifyEvent with its path, colour position
                // and picture id.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                SelectScribeBgDialog dialog = new SelectScribeBgDialog();
                dialog.showWithOptions(getSupportFragmentManager(), "SelectScribeBgDialog", false, audioDuration,
                        bgColorPosition, picBgId, subsectionType, subsectionMode);


                break;
            }
            case R.id.iv_scribe_set_all: {
                // Confirming applies the current title's position and style to every segment's
                // title.
                Dialog dialog = new Dialog(this, R.style.dialog);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_draft_save, null);
                dialogView.findViewById(R.id.ivClose).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.tvContent)).setText("是否应用当前字幕的样式及位置？");
                TextView tvSave = dialogView.findViewById(R.id.tvSave);
                tvSave.setText("应用");
                tvSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        syncTitleStyle(false);
                        dialog.dismiss();
                    }
                });
                TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
                tvCancel.setText("取消");
                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(dialogView);
                dialog.show();
                break;

            }
        }
    }

    /**
     * Sizes the preview to the ratio inside the top area. For portrait ratios the width left for
     * it shrinks by 2.5 times the search button's width; previewRatio is recomputed from the new
     * width.
     */
    private void resizePreview(int spaceSquare, int spaceSquare0) {

        Log.e("EditVideoScribeActivity", "initSize");
        final int[] size;
        if (spaceSquare < spaceSquare0) {
            size = DisplayUtils.getPreviewSize(spaceSquare,
                    spaceSquare0, (int) (flMenuTop.getWidth() - tvSearchPic.getWidth() * 2.5), flMenuTop.getHeight());
        } else {
            size = DisplayUtils.getPreviewSize(spaceSquare,
                    spaceSquare0, flMenuTop.getWidth(), flMenuTop.getHeight());
        }
        previewWidth = size[0];
        previewHeight = size[1];
        previewTopMargin = (flMenuTop.getHeight() - previewHeight) / 2 + DensityUtils.dp2px(6.0f);

        previewRatio = previewDstWidth * 1.0f / previewWidth;
        LogUtils.d("尺寸\n"
                + "previewWidth=" + previewWidth + "\n"
                + "previewHeight=" + previewHeight + "\n"
                + "previewRatio=" + previewRatio);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flPreView.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        layoutParams.topMargin = previewTopMargin;
        flPreView.setLayoutParams(layoutParams);
    }


    /**
     * Copies hand scale and colour into the hand and into every segment's enter and exit hand
     * animations before export.
     */
    private void applyHandColor() {
        if (scribeHand != null) {
            scribeHand.setScale(handScale);
            scribeHand.setColor(handColor);
        }

        if (scribeList != null) {
            for (Scribe fg : scribeList) {
                if (fg.getTextInfos() == null) continue;
                for (TextControllerInfo info : fg.getTextInfos()) {

                    if (info.getAnimateParam() != null && info.getAnimateParam().getScribeEnterHand() != null) {
                        info.getAnimateParam().getScribeEnterHand().setColor(handColor);
                    }

                    if (info.getAnimateParam() != null && info.getAnimateParam().getScribeOutHand() != null) {
                        info.getAnimateParam().getScribeOutHand().setColor(handColor);
                    }
                }
            }
        }
    }

    private void onPreviewConfirmed(List<Scribe> scribeList, Boolean aBoolean) {
        previewMode = false;
        startCombine(scribeList);
    }

    /**
     * Writes controller infos back into each segment of the linked range and empties the export
     * cache so it is rebuilt. Segments other than the selected one keep the title from their
     * stored list, placed first.
     */
    private void saveCurrentScribeInfos() {
        if (scribeList == null || scribeList.size() == 0) {
            return;
        }
        if (scribeListCache != null) {
            scribeListCache.clear();
        }
        ArrayList<TextControllerInfo> controllerPics = textStickerView.getTextControllerInfos();
        int[] searchHeadAndTail = ScribeUtils.searchHeadAndTail(selectedScribeIndex, scribeList);
        for (int a = searchHeadAndTail[0]; a <= searchHeadAndTail[1]; a++) {
            Scribe fg = scribeList.get(a);
            ArrayList<TextControllerInfo> scribePics = new ArrayList<>();
            for (int i = 0; i < controllerPics.size(); i++) {
                TextControllerInfo controllerInfo = controllerPics.get(i);
                if (a != controllerInfo.getParentId()) {
                    continue;
                }
                if (controllerInfo.isRichTextController()) {
                    ShotImageTextStyle style = controllerInfo.getTextStyle();
                    if (ShotImageTextStyle.Type.TITLE.equals(style.getType())) {
                        //添加主标题需要确保在首位
                        if (a == selectedScribeIndex) {
                            scribePics.add(0, controllerInfo);
                        }
                    } else {
                        scribePics.add(controllerInfo);
                    }
                } else {
                    scribePics.add(controllerInfo);
                }
            }
            //确保textInfos中包含标题信息
            ArrayList<TextControllerInfo> infos = fg.getTextInfos();
            for (int i = 0; i < infos.size(); i++) {
                TextControllerInfo info = infos.get(i);
                boolean isRichText = info.isRichTextController();
                if (!isRichText) continue;
                ShotImageTextStyle style = info.getTextStyle();
                boolean isHideTitle = ShotImageTextStyle.Type.TITLE.equals(style.getType());
                if (!isHideTitle) continue;

                if (a != selectedScribeIndex) {
                    scribePics.add(0, info);
                }

                break;
            }
            fg.setTextInfos(scribePics);
        }

    }

    /**
     * Closing the dialog without a choice uses code 4, which applyRatio treats as 9:16.
     */
    private void showRatioDialog() {
        RatioSelectDialog.newInstance(true, new RatioSelectDialog.RatioListener() {

            @Override
            public void cancel() {
                ratio = 4;
                applyRatio();
                showBackgroundDialog();
            }

            @Override
            public void selectRatio(int r) {
                ratio = r;
                applyRatio();
                showBackgroundDialog();
            }
        }).show(getSupportFragmentManager(), "SelectRatioDialog");

    }

    /**
     * 设置片段背景
     */
    private void showBackgroundDialog() {
        // Intent data for a new project is read here, so the audio path exists before the segments
        // are built.
        timeTxtBeans = (ArrayList<TimeTxtBean>) getIntent().getSerializableExtra("key_list");
        audioPath = getIntent().getStringExtra("key_audio");
        audioDuration = FFmpegUtil.getDurationSeconds(audioPath);

        SelectScribeBgDialog dialog = new SelectScribeBgDialog();
        dialog.showWithOptions(getSupportFragmentManager(), "SelectScribeBgDialog", true,
                audioDuration, bgColorPosition, picBgId, subsectionType, subsectionMode);

        // The segments are built 500 ms later from the timed text, using the preview size set by
        // applyRatio, and become the first history entry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buildScribesFromTimeTxt();
                refreshTimeAxis();
                highlightScribeItem(selectedScribeIndex);
                saveSnapshot();
            }
        }, 500);
    }


    private void applyRatio() {

        switch (ratio) {
            case 2:
                Log.e("EditVideoScribeActivity", "switchratio: AspectRatio_1v1");
                resizePreview(1, 1);
                break;
            case 16:
                Log.e("EditVideoScribeActivity", "switchratio: AspectRatio_3v4");
                resizePreview(3, 4);
                break;
            case 6:
                Log.e("EditVideoScribeActivity", "switchratio: AspectRatio_6v7");
                resizePreview(6, 7);
                break;
            case 1:
                Log.e("EditVideoScribeActivity", "switchratio: AspectRatio_16v9");
                resizePreview(16, 9);
                break;
            case 8:
                Log.e("EditVideoScribeActivity", "switchratio: AspectRatio_4v3");
                resizePreview(4, 3);
                break;
            default:
                Log.e("EditVideoScribeActivity", "switchratio: default 9:16");
                resizePreview(9, 16);
                break;
        }
    }


    /**
     * Needs the editing model to exist, since its theme is changed first. Builds one segment per
     * timed text with a centred title at 13/48 of the height, so a 360 by 640 preview places it at
     * (180, 173); times go from milliseconds to seconds.
     */
    private void buildScribesFromTimeTxt() {

        AV av = AVFileEditor.getInstance().getAv();
        AVTheme avTheme = av.getTheme();

        avTheme.setDefaultTextPhotoDescSize(55);
        avTheme.setDefaultTextPhotoDescColor("#FFFFFF");
        if (timeTxtBeans != null && timeTxtBeans.size() > 0) {
            textStickerView.clear();

            scribeList.clear();
            for (int i = 0; i < timeTxtBeans.size(); i++) {
                TimeTxtBean txtBean = timeTxtBeans.get(i);
                String text = txtBean.getSectionTxt();
                ShotImageTextStyle style = new ShotImageTextStyle();
                style.setSize(55);
                style.setColor("#FFFFFF");
                style.setBorderWidth(10);
                style.setBorderColor("#000000");
                style.setType(ShotImageTextStyle.Type.TITLE);
                int x = previewWidth / 2;
                int y = previewHeight * 13 / 48;
                style.setAlign("1");

                ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                // One word style per character, so later merges and edits can style single
                // characters.
                for (int j = 0; j < text.length(); j++) {
                    char ch = text.charAt(j);
                    ShotImageTextStyle wordStyle = new ShotImageTextStyle();
                    wordStyle.setColor("#FFFFFF");
                    wordStyle.setSize(55);
                    wordStyle.setBorderWidth(10);
                    wordStyle.setBorderColor("#000000");
                    wordStyle.setPhotoDesc(String.valueOf(ch));
                    wordStyles.add(wordStyle);
                }
                style.setWordStyles(wordStyles);

                style.setPhotoDesc(text);
                TextControllerInfo info = new TextControllerInfo(5);
                info.setText(text);
                // The scale maps the text canvas width onto the sticker view width.
                float scale = (float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(this);
                info.setScale(scale);
                info.setLayoutX(x);
                info.setLayoutY(y);
                info.setTextStyle(style);
                info.setTextAlign(Paint.Align.CENTER);
                info.setChildId(-1);
                ArrayList<TextControllerInfo> textInfos = new ArrayList<>();
                textInfos.add(info);
                Scribe fg = new Scribe(text, txtBean.getBeginTime() / 1000f, txtBean.getEndTime() / 1000f, textInfos, bgPath);

                fg.setTitleStyle(style);
                scribeList.add(fg);
            }
            // Only the first segment's title is put on the canvas; selectScribe loads others when
            // chosen.
            addRichTextController(this.scribeList.get(0).getTextInfos().get(0), true);
        }

    }

    /**
     * Copies the style of the rich text whose text equals the selected segment's text onto the
     * matching title of every segment, keeping each title's own text; with menuFlag false,
     * position, angle, scale, alignment and size are copied too.
     */
    private void syncTitleStyle(boolean menuFlag) {
        TextControllerInfo sourceInfo = null;
        List<TextBaseController> controllers = textStickerView.getmTextControllers();
        for (TextBaseController controller : controllers) {
            if (controller instanceof RichTextController && TextUtils.equals(((RichTextController) controller).getText(), scribeList.get(selectedScribeIndex).getText())) {
                sourceInfo = controller.saveInfo();
                break;
            }
        }
        if (sourceInfo == null) {
            return;
        }

        for (Scribe fg : scribeList) {
            ArrayList<TextControllerInfo> infoList = fg.getTextInfos();
            for (TextControllerInfo destInfo : infoList) {
                boolean c = destInfo.isRichTextController() && TextUtils.equals(destInfo.getText(), fg.getText());
                if (c) {
                    if (!menuFlag) {
                        destInfo.setLayoutX(sourceInfo.getLayoutX());
                        destInfo.setLayoutY(sourceInfo.getLayoutY());
                        destInfo.setRotateAngle(sourceInfo.getRotateAngle());
                        destInfo.setScale(sourceInfo.getScale());
                        destInfo.setTextAlign(sourceInfo.getTextAlign());
                        destInfo.setScreenSize(sourceInfo.getScreenSize());
                        destInfo.setRichTxtCanvasWidth(sourceInfo.getRichTxtCanvasWidth());
                    }

                    ShotImageTextStyle textStyle = destInfo.getTextStyle();
                    ShotImageTextStyle textStyle2 = new ShotImageTextStyle();
                    textStyle2.cloneValue(sourceInfo.getTextStyle(), true);
                    textStyle2.setPhotoDesc(textStyle.getPhotoDesc());
                    destInfo.setTextStyle(textStyle2);

                    fg.setTitleStyle(textStyle2);
                    break;
                }
            }
        }
    }

    /**
     * The draft name extra makes onCreate load that draft instead of asking for a ratio.
     */
    public static void startWithDraft(Context context, String draftName) {
        Intent intent = new Intent(context, EditVideoScribeActivity.class);
        intent.putExtra("key_draft_name", draftName);
        context.startActivity(intent);
    }

    /**
     * Extras read later by showBackgroundDialog for a new project.
     */
    public static void startWithTimeTxt(Context context, ArrayList<TimeTxtBean> list, String audioPath) {
        Intent intent = new Intent(context, EditVideoScribeActivity.class);
        intent.putExtra("key_list", list);
        intent.putExtra("key_audio", audioPath);
        context.startActivity(intent);
    }


    /**
     * Resets the editing model, then after 500 ms reads the draft JSON. That JSON is pushed as the
     * first history entry, and the undo code parses it as a snapshot.
     */
    private void loadDraft(final String draftName) {
        showProgress();
        if (AVFileEditor.getInstance().getAv() != null) {
            AVFileEditor.getInstance().reset();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpUtils spUtils = SpUtils.getInstance(draftName);
                Gson gson = new Gson();
                String draftJsonStr = spUtils.getString("json");
                VideoScribeDraft draft = gson.fromJson(draftJsonStr, VideoScribeDraft.class);
                redoStack.add(draftJsonStr);
                // A draft without an audio path cannot be edited, so the screen closes.
                if (TextUtils.isEmpty(draft.getAudioPath())) {
                    ToastUtils2.showShort("草稿加载失败");
                    finish();
                    return;
                }
                subsectionType = draft.subsectionType;
                subsectionMode = subsectionType != 0;
                AVFileEditor.getInstance().setAv(draft.av);
                audioPath = draft.getAudioPath();
                bgMusic = draft.getBgMusic();
                if (bgMusic != null) {
                    musicPath = bgMusic.getCut_music();
                }
                originalVolume = draft.getOriginalVolume();
                musicVolume = draft.getMusicVolume();
                ratio = draft.getRatio();
                applyRatio();
                if (!TextUtils.isEmpty(draft.getImagePath())) {
                    bgPath = draft.getImagePath();
                    Bitmap bitmap;
                    boolean videoFile = SelectMediaActivity.isVideoFile(bgPath);
                    if (videoFile) {
                        bitmap = BitmapUtils.loadEditBitmap(activity, bgPath);
                    } else {
                        bitmap = BitmapFactory.decodeFile(bgPath);
                    }

                    pvBg.setImageBitmap(bitmap);
                    pvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The saved background matrix is applied on the next layout pass and the
                    // listener then removes itself.
                    if (draft.getBgMatrixValues() != null && draft.getBgMatrixValues().length > 0) {
                        pvBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                Matrix matrix = new Matrix();
                                matrix.setValues(draft.getBgMatrixValues());
                                pvBg.setDisplayMatrix(matrix);
                                pvBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }
                scribeHand = draft.getScribeHand();
                handScale = draft.getHandScale();
                // A stored hand scale of 0 falls back to 0.5.
                if (handScale == 0) {
                    handScale = 0.5f;
                }
                if (scribeHand != null) {
                    ImageLoader.loadImage(activity, scribeHand.getContent_img(), ivScribeHand);
                } else {
                    ivScribeHand.setImageResource(R.mipmap.ic_hand);
                }
                ivScribeHand.setScaleY(handScale * 2.0f / 3.0f);
                ivScribeHand.setScaleX(handScale * 2.0f / 3.0f);
                scribeList = draft.getScribeList();
                if (scribeList == null) {
                    scribeList = new ArrayList<>();
                }
                // Segments holding a Rect object are converted to the int array form, and the Rect
                // is cleared.
                for (Scribe fg : scribeList) {
                    Rect rect = fg.getRect();
                    if (rect != null) {
                        fg.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                        fg.setRect(null);
                    }
                }
                audioDuration = FFmpegUtil.getDurationSeconds(audioPath);
                videoScribeTimeAxisView.setData(scribeList, audioDuration, audioPath);
                videoScribeTimeAxisView.setOriginalVol(originalVolume);
                if (FileUtils2.isFileExists(musicPath)) {
                    videoScribeTimeAxisView.setMusicPath(musicPath);
                    videoScribeTimeAxisView.setMusicVol(musicVolume);
                }
                selectScribe(0);

                openRaster = draft.openRaster;
                rasterAlpha = draft.rasterAlpha;
                rasterSize = draft.rasterSize;
                rasterView.setVisibility(draft.openRaster ? View.VISIBLE : View.INVISIBLE);
                if (draft.openRaster) {
                    rasterView.setAlphaAndSize(draft.rasterAlpha, draft.rasterSize);
                }

                ArrayList<TextControllerInfo> gifList = draft.getGifControllerInfo();
                if (gifList != null && gifList.size() > 0) {
                    for (int i = 0; i < gifList.size(); i++) {
                        addGifController(gifList.get(i));
                    }

                }

                dismissProgress();
            }
        }, 500);

    }

    /**
     * Adds one guider GIF to the guider layer at its saved scale, position and angle.
     */
    private void addGifController(TextControllerInfo info) {

        GifController gifController = new GifController(activity, info.getBitmapPath());
        gifController.setScale(info.getScale());
        gifController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
        gifController.setEnableSetTop(false);
        gifController.setRotate(info.getRotateAngle());
        textStickerView1.addTextController(gifController);
        textStickerView1.invalidate();
    }

    /**
     * 保存草稿
     *
     * @param commitNotSave 为 true 时保存后开始合成
     */
    private void saveDraft(boolean commitNotSave) {
        if (!DeviceUtils.hasEnoughStorage(this)) {
            dismissProgress();
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            return;
        }
        for (Scribe fg : scribeList) {
            if (TextUtils.isEmpty(fg.getScribeBgPath())) {
                fg.setScribeBgPath(bgPath);
            }
        }
        Gson gson = new Gson();
        String str1 = gson.toJson(scribeList);
        scribeListCache.clear();
        scribeListCache = gson.fromJson(str1, new TypeToken<List<Scribe>>() {

        }.getType());
        mergeTextInfos(scribeListCache);
        refreshTimeAxis();
        ArrayList<TextControllerInfo> infoList = textStickerView1.getTextControllerInfos();
        showProgress();
        draftId = DraftUtils.INSTANCE.getNewDraftId();
        String dirPath = DirectoryManager.getInstance().getDraftDir(draftId);
        final String coverImgPath = dirPath + "/coverImage.png";
        ViewImageSaver saver = new ViewImageSaver(coverImgPath);
        saver.saveViewAsImage(flPreView);
        Observable.<String>create(emitter -> saveDraftInBackground(dirPath, infoList, coverImgPath, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    public void onError(com.syrira.common.download.exception.ApiException e) {
                        e.printStackTrace();
                        dismissProgress();
                        ToastUtils2.showShort("保存草稿失败");
                    }

                    @Override
                    public void onNext(String r) {
                        super.onNext(r);
                        dismissProgress();
                        selectScribe(selectedScribeIndex);
                        if (commitNotSave) {
                            prepareComposition(true);
                        } else {
                            ToastUtils2.showShort("保存草稿成功");
                        }
                        if (finishAfterSave) {
                            finish();
                        }
                    }
                });
    }

    /**
     * In subsection mode the first segment's background and matrix become the draft's main ones. A
     * draft that reports isSaveSuccess false fails the emitter; otherwise the JSON, extra options
     * and a draft list entry are written.
     */
    private void saveDraftInBackground(
            String videoDraftDir, ArrayList<TextControllerInfo> infoList0, String coverImgPath, ObservableEmitter<String> emitter) throws Exception {
        SpUtils spUtils = SpUtils.getInstance(draftId);
        Gson gson = new Gson();
        Matrix matrix = new Matrix();
        pvBg.getAttacher().getSuppMatrix(matrix);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        AV av = AVFileEditor.getInstance().getAv();
        Scribe firstScribe = scribeListCache.get(0);
        if (subsectionMode && firstScribe != null && !TextUtils.isEmpty(firstScribe.getScribeBgPath())) {
            bgPath = firstScribe.getScribeBgPath();
            matrixValues = firstScribe.getBgMatrixValues();
        }
        if (subsectionMode) {
            Scribe scribe = scribeListCache.get(selectedScribeIndex);
            ViewBoundsHelper boundsHelper = new ViewBoundsHelper();
            Rect rect = boundsHelper.getViewBounds(pvBg);
            scribe.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
            Matrix matrix1 = new Matrix();
            pvBg.getAttacher().getSuppMatrix(matrix1);
            float[] matrixValues1 = new float[9];
            matrix.getValues(matrixValues1);
            scribe.setBgMatrixValues(matrixValues1);
        }

        VideoScribeDraft draft = new VideoScribeDraft(ratio, videoDraftDir, audioPath, bgPath, matrixValues, scribeHand, handScale,
                scribeListCache, bgMusic, originalVolume, musicVolume, infoList0, av, subsectionType, openRaster, rasterAlpha, rasterSize);
        if (!draft.isSaveSuccess) {
            emitter.onError(new ApiException(320, "保存草稿失败"));
            return;
        } else {
            spUtils.put("json", gson.toJson(draft, VideoScribeDraft.class));

        }

        SpUtils.getInstance(draftId).put(draftId + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));

        VideoDraft draft1 = new VideoDraft();
        draft1.setName(VideoDraft.Type.VIDEO_SCRIBE.type_desc + "_" + draftId);
        draft1.setDurationS(FFmpegUtil.getDurationSeconds(audioPath));
        draft1.setSpName(draftId);
        draft1.setCoverImgPath(coverImgPath);
        draft1.setType(VideoDraft.Type.VIDEO_SCRIBE);
        draft1.setCanShare(true);
        DraftUtils.INSTANCE.addDraft(draft1);

        // With auto save on, the previous save's folder, preferences file and list entry are
        // removed, so repeated saves keep one draft.
        if (autoSaveMode == 1) {
            if (!TextUtils.isEmpty(savedDraftName)) {
                List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
                if (draftList != null && draftList.size() > 0) {
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(savedDraftName));
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + savedDraftName + ".xml");
                    for (int i = 0; i < draftList.size(); i++) {
                        VideoDraft draft2 = draftList.get(i);
                        if (savedDraftName.equals(draft2.getSpName())) {
                            draftList.remove(i);
                            break;
                        }
                    }
                    DraftUtils.INSTANCE.resetDraft(draftList);
                }
            }

            savedDraftName = draftId;
        }
        emitter.onNext(draftId);
    }

    /**
     * Only acts in subsection mode; a video background shows a still image from loadEditBitmap.
     * The matrix is posted so it applies after the new image is set.
     */
    public void showScribeBg(Scribe scribe) {

        if (!subsectionMode) {
            return;
        }
        Bitmap bitmap;
        boolean videoFile = SelectMediaActivity.isVideoFile(scribe.getScribeBgPath());
        if (videoFile) {
            bitmap = BitmapUtils.loadEditBitmap(activity, scribe.getScribeBgPath());
        } else {
            bitmap = BitmapFactory.decodeFile(scribe.getScribeBgPath());
        }

        pvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pvBg.setImageBitmap(bitmap);
        float[] matrixValues = scribe.getBgMatrixValues();
        if (matrixValues != null) {
            Matrix matrix = new Matrix();
            matrix.setValues(matrixValues);
            pvBg.post(new Runnable() {
                @Override
                public void run() {
                    pvBg.setDisplayMatrix(matrix);
                }
            });
        }
    }

    /**
     * Request code 3 is the timed text editor. Shot image 0 has no segment, so image i maps to
     * segment i - 1; segments are trimmed or added until there is one fewer segment than images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            AV av = AVFileEditor.getInstance().getAv();
            if (av == null) return;
            videoScribeTimeAxisView.resetMusicPlayer();
            // Four segments with three images keep the first two; three segments with five images
            // append one, since 5 - (3 + 1) = 1.
            if (scribeList.size() + 1 > av.getShotImages().size() && av.getShotImages().size() > 1) {
                List<Scribe> newTxts = scribeList.subList(0, av.getShotImages().size() - 1);
                scribeList = new ArrayList<>(newTxts);
            } else if (scribeList.size() + 1 < av.getShotImages().size()) {
                int txtSum = av.getShotImages().size() - (scribeList.size() + 1);
                int start = scribeList.size();
                for (int i = 0; i < txtSum; i++) {
                    insertScribe(-1, av.getShotImages().get(start + i).getPhotoDesc()
                            , av.getShotImages().get(start + i).getStartTimeS(), 0);
                }
            }

            if (scribeList.size() + 1 == av.getShotImages().size()) {
                List<ShotImageTextStyle> textStyles = av.getShotImageTextStyleList();
                for (int i = 1; i < av.getShotImages().size(); i++) {
                    ShotImageTextStyle textStyle = textStyles.get(i);
                    String scribeText = av.getShotImages().get(i).getPhotoDesc();
                    Scribe scribe = scribeList.get(i - 1);

                    // Begin times and titles are copied from the edited images; end times are
                    // recomputed by refreshTimeAxis below.
                    scribe.setBeginS(av.getShotImages().get(i).getStartTimeS());

                    ArrayList<TextControllerInfo> textControllerInfos = scribe.getTextInfos();
                    for (int k = 0; k < textControllerInfos.size(); k++) {
                        TextControllerInfo info = textControllerInfos.get(k);
                        ShotImageTextStyle style = info.getTextStyle();
                        if (style == null) continue;
                        if (ShotImageTextStyle.Type.TITLE.equals(style.getType())) {
                            Log.e("EditVideoScribeActivity", "onActivityResult: 如果是Title文字设置为：\n" + scribeText);
                            textStyle.setType(ShotImageTextStyle.Type.TITLE);
                            textStyle.setPhotoDesc(scribeText);
                            scribe.setText(scribeText);
                            scribe.getTitleStyle().cloneValue(textStyle, true);

                            info.setText(scribeText);

                            ShotImageTextStyle fromStyle = scribe.getTitleStyle();
                            // Per-character word styles are only built when the title has none.
                            if (fromStyle.getWordStyles() == null) {
                                ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                                for (int j = 0; j < scribeText.length(); j++) {
                                    char ch = scribeText.charAt(j);
                                    ShotImageTextStyle wordStyle = new ShotImageTextStyle();
                                    wordStyle.setSize(55);
                                    wordStyle.setColor("#FFFFFF");
                                    wordStyle.setBorderWidth(10);
                                    wordStyle.setBorderColor("#000000");
                                    wordStyle.setPhotoDesc(String.valueOf(ch));
                                    wordStyles.add(wordStyle);
                                }
                                fromStyle.setWordStyles(wordStyles);
                            }
                            info.setTextStyle(fromStyle);
                            break;
                        }

                    }
                }
            }

            refreshTimeAxis();
            selectScribe(selectedScribeIndex);
        }
    }

    /**
     * Creates the editing model when absent, from the segments or from one empty text spanning the
     * audio, then copies each segment's text and title style into shot images 1 onward.
     */
    private void syncAvWithScribes(List<Scribe> scribes) {
        if (scribes == null) scribes = new ArrayList<>();
        if (AVFileEditor.getInstance().getAv() == null) {
            List<TimeTxtBean> timeTxtBeanList = new ArrayList<>();
            float audioDuration = FFmpegUtil.getDurationSeconds(audioPath);
            for (int i = 0; i < (scribes.size() > 0 ? scribes.size() : 1); i++) {
                TimeTxtBean timeTxtBean = new TimeTxtBean();
                if (scribes.size() > 0) {
                    Scribe scribe = scribes.get(i);
                    timeTxtBean.setSectionTxt(scribe.getText());
                    timeTxtBean.setBeginTime((int) (scribe.getBeginS() * 1000));
                    timeTxtBeanList.add(timeTxtBean);
                } else {
                    timeTxtBean.setSectionTxt("");
                    timeTxtBean.setBeginTime(0);
                    timeTxtBean.setEndTime((int) (audioDuration * 1000));
                    timeTxtBeanList.add(timeTxtBean);
                    timeTxtBeans = new ArrayList<>();
                    timeTxtBeans.add(timeTxtBean);
                }

            }

            AVFileEditor.getInstance().createFromTimedText(timeTxtBeanList, audioPath
                    , audioDuration, null, null);

            // With no segments, the segments are rebuilt from the single empty text made above.
            if (scribes.size() == 0) {
                buildScribesFromTimeTxt();
                refreshTimeAxis();
            }
        }

        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();

        style.supportFreeMove = true;
        style.isTxtAniTransMixed = true;
        style.baseLineType = 1;
        AVFileEditor.getInstance().setSubtitleStyle(style);

        AV av = AVFileEditor.getInstance().getAv();
        for (int i = 1; i < av.getShotImages().size(); i++) {
            int idx = i - 1;
            if (idx < scribes.size()) {
                Scribe scribe = scribes.get(idx);

                ShotImageTextStyle style2 = scribe.getTitleStyle();
                String desc = scribe.getText();
                av.getShotImages().get(i).setPhotoDesc(desc);
                av.getShotImageTextStyleList().get(i).cloneValue(style2, true);
            }

        }
    }

    /**
     * Builds a segment with a centred title and per-character word styles; -1 appends, any other
     * index inserts there. The end time given is replaced when end times are recomputed.
     */
    private void insertScribe(int insertIndex, String text, float startTime, float endTime) {
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setSize(55);
        style.setType(ShotImageTextStyle.Type.TITLE);
        int x = previewWidth / 2;
        int y = previewHeight * 13 / 48;
        style.setAlign("1");
        ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
        for (int j = 0; j < text.length(); j++) {
            char ch = text.charAt(j);
            ShotImageTextStyle wordStyle = new ShotImageTextStyle();
            wordStyle.setSize(55);
            wordStyle.setColor("#FFFFFF");
            wordStyle.setBorderWidth(10);
            wordStyle.setBorderColor("#000000");
            wordStyle.setPhotoDesc(String.valueOf(ch));
            wordStyles.add(wordStyle);
        }
        style.setWordStyles(wordStyles);
        style.setPhotoDesc(text);
        TextControllerInfo info = new TextControllerInfo(5);
        info.setText(text);
        float scale = (float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(this);
        info.setScale(scale);
        info.setLayoutX(x);
        info.setLayoutY(y);
        info.setTextStyle(style);
        info.setTextAlign(Paint.Align.CENTER);
        ArrayList<TextControllerInfo> textInfos = new ArrayList<>();
        textInfos.add(info);
        Scribe scribe = new Scribe(text, startTime, endTime, textInfos, bgPath);

        scribe.setTitleStyle(style);
        if (insertIndex == -1) {
            scribeList.add(scribe);
        } else {
            scribeList.add(insertIndex, scribe);
        }

    }

    @Override
    protected void onDestroy() {
        if (videoScribeTimeAxisView != null) {
            videoScribeTimeAxisView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoScribeTimeAxisView != null) {
            videoScribeTimeAxisView.pause();
        }
        saveBgMatrix();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected segment's matrix is posted so it applies after the view is laid out.
        if (subsectionMode && pvBg != null && scribeList != null && scribeList.size() > selectedScribeIndex) {
            float[] bgMatrixValues = scribeList.get(selectedScribeIndex).getBgMatrixValues();
            if (bgMatrixValues != null) {
                Matrix matrix = new Matrix();
                matrix.setValues(bgMatrixValues);
                pvBg.post(() -> applyBgMatrix(matrix));
            }
        }
    }

    /**
     * Results from dialogs and child screens, chosen by event code and read from the event's
     * Bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // New narration and music volumes from the music screen.
            case 338: {
                originalVolume = event.getData().getFloat("OrgVolume1");
                musicVolume = event.getData().getFloat("musicVolume");
                videoScribeTimeAxisView.setOriginalVol(originalVolume);
                videoScribeTimeAxisView.setMusicVol(musicVolume);
                Log.d("EditVideoScribeActivity", "调节音量: \n"
                        + "originalVolume=" + originalVolume + "\n"
                        + "musicVolume=" + musicVolume);


                saveSnapshot();
                break;
            }
            case 309: {
                // Sets the export size and ratio, then saves and composes or composes directly,
                // depending on the auto save setting; a repeat within 2 s is ignored.
                int size = event.getData().getInt("size");
                setPreviewDstSize(size);
                Log.e("EditVideoScribeActivity", "尺寸选择:\n"
                        + "ratio=" + ratio + "\n"
                        + "previewDstWidth=" + previewDstWidth + "\n"
                        + "previewDstHeight=" + previewDstHeight);
                previewRatio = previewDstWidth * 1.0f / previewWidth;

                showProgressCancelable(false);
                if (!TimeLogger.checkThrottle2s()) {
                    autoSaveMode = SpUtils.getInstance().getInt("auto_save_draft", 1);
                    if (autoSaveMode == 1) {
                        saveDraft(true);
                    } else {
                        prepareComposition(false);
                    }
                }
                break;
            }
            case 325: {
                //位置从1开始
                int insertIndexArr[] = event.getData().getIntArray("insertIndexArr");
                String insertStrArr[] = event.getData().getStringArray("insertStrArr");
                float insertStartTimeArr[] = event.getData().getFloatArray("insertStartTimeArr");

                if (insertIndexArr != null && insertStrArr != null && insertStartTimeArr != null) {
                    // Inserts are applied in array order, and the last inserted segment is
                    // selected.
                    for (int i = 0; i < insertIndexArr.length; i++) {
                        insertScribe(insertIndexArr[i] - 1, insertStrArr[i], insertStartTimeArr[i], 0);
                    }
                    selectScribe(insertIndexArr[insertIndexArr.length - 1] - 1);
                    Log.e("EditVideoScribeActivity", "onNotifyEvent: 添加一句话");
                }
                saveSnapshot();
                break;
            }
            case 324: {
                int selection = event.getData().getInt("selection");
                Log.e("EditVideoScribeActivity", "onNotifyEvent: 更新一句话：id=" + selection);
                saveSnapshot();
                break;
            }
            case 326: {
                // Removes the segment at selection; the first segment is selected after.
                int selection = event.getData().getInt("selection");
                Log.e("EditVideoScribeActivity", "onNotifyEvent: 删除一句话：" + selection);
                scribeList.remove(selection);
                refreshTimeAxis();
                selectScribe(0);
                saveSnapshot();
                break;
            }
            case 327: {
                // A new music is loaded into the timeline only when its cut file exists.
                bgMusic = (ShortMusic) event.getData().getSerializable("music");
                if (bgMusic != null) {
                    musicPath = bgMusic.getCut_music();
                    if (FileUtils2.isFileExists(musicPath)) {
                        //重新加载音频
                        videoScribeTimeAxisView.setMusicPath(musicPath);
                        videoScribeTimeAxisView.resetMusicPlayer();
                    }
                }
                Log.d("EditVideoScribeActivity", "bgMusic: \n" + bgMusic);
                saveSnapshot();
                break;
            }
            case 577: {
                // Moves the segment from oldIndex to newIndex, then selects the first.
                int oldIndex = event.getData().getInt("oldIndex");
                int newIndex = event.getData().getInt("newIndex");
                Log.e("EditVideoScribeActivity", "onNotifyEvent: 交互句子原来下标：" + oldIndex +
                        "  交互句子新的下标：" + newIndex);
                Scribe scribe = scribeList.get(oldIndex);
                scribeList.remove(scribe);
                scribeList.add(newIndex, scribe);
                refreshTimeAxis();
                selectScribe(0);
                saveSnapshot();
                break;
            }
            case 370: {
                // A text result with no text is ignored. Align "1", "2" and "3" map to centre,
                // left and right, an empty value to centre, and any other value keeps the last
                // alignment.
                ShotImageTextStyle imageTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                boolean isSetAll = event.getData().getBoolean("isSetAll", false);
                if (imageTextStyle == null || TextUtils.isEmpty(imageTextStyle.getPhotoDesc())) {
                    return;
                }
                align = imageTextStyle.getAlign();
                if (TextUtils.isEmpty(align)) {
                    textAlign = Paint.Align.CENTER;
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
                    }
                }

                //更新标题样式
                if (editingRichText) {
                    if (ShotImageTextStyle.Type.TITLE.equals(imageTextStyle.getType())) {
                        scribeList.get(selectedScribeIndex).setText(imageTextStyle.getPhotoDesc());
                        scribeList.get(selectedScribeIndex).setTitleStyle(imageTextStyle);
                    }
                    textStickerView.editRichTextController(imageTextStyle, textAlign);
                    textStickerView.invalidate();
                    if (ShotImageTextStyle.Type.TITLE.equals(imageTextStyle.getType()) && isSetAll) {
                        syncTitleStyle(true);
                    }
                } else {
                    // A new text is centred on the preview, scaled from the text canvas to the
                    // sticker width, and placed in the selected segment with the picture count as
                    // child id.
                    TextControllerInfo info = new TextControllerInfo(5);
                    info.setText(imageTextStyle.getPhotoDesc());
                    info.setScreenSize(9);
                    float scale = (float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(this);
                    info.setScale(scale);

                    info.setLayoutX(flPreView.getWidth() / 2);
                    info.setLayoutY(flPreView.getHeight() / 2);
                    info.setTextStyle(imageTextStyle);
                    info.setTextAlign(textAlign);
                    info.setParentId(selectedScribeIndex);
                    int sum = scribeList.get(selectedScribeIndex).getScribePicList().size();
                    info.setChildId(sum);
                    addRichTextController(info, false);
                }

                editingRichText = false;
                refreshScribeViews();
                saveSnapshot();
                break;
            }
            case 357: {
                // Applies the subtitle style of the editing model to every text on the canvas.
                AV av = AVFileEditor.getInstance().getAv();
                if (av == null) return;
                Log.e("EditVideoScribeActivity", "AVFileEditor   " + av);
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                textStickerView.changeAllTextStyle(subtitleStyle, textAlign);
                textStickerView.invalidate();
                saveSnapshot();
                break;
            }
            case 409: {
                // Opens the timed text editor; its result arrives with request code 3.
                TxtTimeLineActivity.Builder.create().setCanBold(true).setHasBorderColor(true)
                        .setNeedEditEndTime(true).setMusicName("").start(this, 3);
                saveSnapshot();
                break;
            }
            case 583: {
                // Switching to per-segment backgrounds replaces a video background with its still
                // image path and gives it to every segment.
                subsectionType = event.getData().getInt("switchSubsection");
                if (subsectionType == 0) {
                    //切换为整体背景
                    subsectionMode = false;
                } else {
                    //切换为分段背景
                    subsectionMode = true;
                    if (SelectMediaActivity.isVideoFile(bgPath)) {
                        bgPath = BitmapUtils.getEditBitmapPath(bgPath);
                    }
                    setBgForAllScribes(bgPath);
                }
                saveSnapshot();
                break;
            }
            case 576: {
                // Shows or hides the controller matching parentId and childId.
                boolean showController = event.getData().getBoolean("showController");
                int parentId = event.getData().getInt("parentId");
                int childId = event.getData().getInt("childId");
                ArrayList<TextBaseController> controllers = textStickerView.getmTextControllers();
                for (int i = 0; i < controllers.size(); i++) {
                    boolean equals = controllers.get(i).getParentId() == parentId &&
                            controllers.get(i).getChildId() == childId;
                    if (equals) {
                        controllers.get(i).setShowView(showController);
                        break;
                    }
                }
                saveSnapshot();
                break;
            }
            case 546: {
                // A new guider GIF replaces any on the guider layer, so it holds one at a time.
                textStickerView.clearAllFocus();
                String filePath = event.getData().getString("scribeGuiderGif");
                Log.e("EditVideoScribeActivity", "onNotifyEvent:  " + filePath);

                GifController controller = new GifController(activity, filePath);
                controller.initScale(flPreView.getWidth(), flPreView.getHeight());
                controller.setLayoutPos(flPreView.getWidth() / 3, flPreView.getHeight() / 3);
                controller.setEnableSetTop(false);
                textStickerView1.clear();
                textStickerView1.addTextController(controller);
                textStickerView1.invalidate();
                saveSnapshot();
                break;
            }
            case 515: {
                refreshScribeViews();
                saveSnapshot();
                break;
            }
            case 581: { //更改手绘样式或可见性
                // Updates only the preview hand: hidden when not visible or when its id is "-1",
                // the default icon for "-2" or no hand, and scaled to two thirds of the given
                // scale.
                boolean handVisible = event.getData().getBoolean("imgVisible");
                if (!handVisible) {
                    ivScribeHand.setVisibility(View.INVISIBLE);
                } else {
                    ScribeHand data = (ScribeHand) event.getData().getSerializable("scribeHand");
                    String idStr = "-2";
                    if (data != null) {
                        idStr = data.getId();
                        if ("-2".equals(idStr)) {
                            ivScribeHand.setImageResource(R.mipmap.ic_hand);
                        } else if (!"-1".equals(idStr)) {
                            ImageLoader.loadImage(activity, data.getContent_img(), ivScribeHand);
                        }
                    } else {
                        ivScribeHand.setImageResource(R.mipmap.ic_hand);
                    }
                    float scale = event.getData().getFloat("scribeHandScale");
                    if ("-1".equals(idStr)) {
                        ivScribeHand.setVisibility(View.INVISIBLE);
                    } else {
                        ivScribeHand.setVisibility(View.VISIBLE);
                    }
                    ivScribeHand.setScaleX(scale * 2.0f / 3.0f);
                    ivScribeHand.setScaleY(scale * 2.0f / 3.0f);
                }

                saveSnapshot();
                break;
            }
            case 404: {
                // Id "-2" clears the hand and shows the default icon; "-1" keeps the hand but
                // hides the preview.
                ScribeHand hand = (ScribeHand) event.getData().getSerializable("scribeHand");
                scribeHand = hand;
                if (hand != null && "-2".equals(hand.getId())) {
                    scribeHand = null;
                    ivScribeHand.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(this, R.mipmap.ic_hand, ivScribeHand);
                } else if (scribeHand != null && "-1".equals(scribeHand.getId())) {
                    ivScribeHand.setVisibility(View.GONE);
                } else if (scribeHand != null) {
                    ivScribeHand.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, scribeHand.getContent_img(), ivScribeHand);
                }
                saveSnapshot();
                break;
            }
            case 385: {
                // Applies new animate parameters to the matching controller, or to the current one
                // when none matches; a set move end also moves, scales and rotates it to that end
                // state.
                AnimateParam animateParam = (AnimateParam) event.getData().getSerializable("AnimateParam");
                int parentId = event.getData().getInt("parentId");
                int childId = event.getData().getInt("childId");
                TextBaseController controller = textStickerView.getCurrentTextController();
                ArrayList<TextBaseController> controllers1 = textStickerView.getmTextControllers();
                for (int i = 0; i < controllers1.size(); i++) {
                    boolean equals = controllers1.get(i).getParentId() == parentId &&
                            controllers1.get(i).getChildId() == childId;
                    if (equals) {
                        controller = controllers1.get(i);
                        break;
                    }
                }
                if (animateParam != null) {
                    if (animateParam.isHasSetMoveEnd()) {
                        controller.setLayoutPos((int) animateParam.getMoveEndX(), (int) animateParam.getMoveEndY());
                        controller.setScale(animateParam.getMoveEndScale());
                        controller.setRotate(animateParam.getMoveEndRotate());
                    }
                    controller.setAnimateParam(animateParam);
                    textStickerView.invalidate();
                }
                saveSnapshot();
                break;
            }
            case 403: {
                // Non-GIF pictures are decoded with a longest side of 720 and cached; the item
                // starts at a quarter of the preview width, so a 720-pixel image in a 360-pixel
                // preview gets 0.125.
                String filePath = event.getData().getString("scribePic");
                //记录缓存数据
                new ScribePicCache().addRecent(filePath);
                String bmpPath;
                if (!BitmapUtils.isGifType(filePath)) {
                    bmpPath = BitmapUtils.saveBitmapToCacheFile(BitmapUtils.decodeBitmapWithMaxSide(filePath, 720), true);
                } else {
                    bmpPath = filePath;
                }
                if (TextUtils.isEmpty(bmpPath)) return;
                Log.e("EditVideoScribeActivity", "onNotifyEvent: 添加一个手绘图片" + bmpPath);
                PhotoController photoController = new PhotoController(activity, bmpPath);
                photoController.initScale(flPreView.getWidth(), flPreView.getHeight());
                photoController.setLayoutPos(flPreView.getWidth() / 2, flPreView.getHeight() / 2);
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(bmpPath, op);
                float scale = (flPreView.getWidth() / 4.0f) / op.outWidth;
                Log.d("EditVideoScribeActivity", "onNotifyEvent: \n"
                        + "options.outWidth=" + op.outWidth + "\n"
                        + "scale=" + scale);
                photoController.setParentId(selectedScribeIndex);
                int sum = scribeList.get(selectedScribeIndex).getScribePicList().size();
                photoController.setChildId(sum);
                photoController.setScale(scale);
                photoController.setEnableRotate(true);
                photoController.setEnableSetTop(false);
                photoController.setEnableAddOne(true);
                photoController.showMirrorBox(true);

                addTextController(photoController);
                refreshScribeViews();
                saveSnapshot();
                break;
            }
            case 582: {
                // Swaps the image of the current controller, which must be a photo, keeping its
                // position and scale.
                String filePath = event.getData().getString("scribePic");
                //记录缓存数据
                new ScribePicCache().addRecent(filePath);
                String bmpPath;
                if (!BitmapUtils.isGifType(filePath)) {
                    bmpPath = BitmapUtils.saveBitmapToCacheFile(BitmapUtils.decodeBitmapWithMaxSide(filePath, 720), true);
                } else {
                    bmpPath = filePath;
                }
                PhotoController controller = (PhotoController) textStickerView.getCurrentTextController();
                controller.setFilePath(bmpPath);
                refreshScribeViews();
                textStickerView.invalidate();
                saveSnapshot();
                break;
            }
            case 405: {
                // More than 10 video backgrounds in subsection mode stops the change. Subsection
                // type 2 gives the background to every segment; otherwise only the selected
                // segment takes it with the current bounds and matrix.
                bgPath = event.getData().getString("scribeBg");
                bgColorPosition = event.getData().getInt("colorBgPosition");
                picBgId = event.getData().getString("picBgId");
                pvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap;

                boolean videoFile = SelectMediaActivity.isVideoFile(bgPath);
                if (videoFile) {
                    //分段模式下视频背景数量受限

                    int size = 0;
                    if (subsectionMode) {
                        for (Scribe scribe : scribeList) {
                            boolean videoFile1 = SelectMediaActivity.isVideoFile(scribe.getScribeBgPath());
                            if (!videoFile1) continue;
                            size++;
                            if (size > 10) {
                                ToastUtils2.showLong("分段视频背景不能大于10个");
                                return;
                            }
                        }
                    }

                    bitmap = BitmapUtils.loadEditBitmap(this, bgPath);
                } else {
                    bitmap = BitmapFactory.decodeFile(bgPath);
                }
                pvBg.setImageBitmap(bitmap);
                if (subsectionType != 2) {
                    Scribe scribe = scribeList.get(selectedScribeIndex);
                    scribe.setScribeBgPath(bgPath);
                    ViewBoundsHelper boundsHelper = new ViewBoundsHelper();
                    Rect rect = boundsHelper.getViewBounds(pvBg);
                    scribe.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                    Matrix matrix = new Matrix();
                    pvBg.getAttacher().getSuppMatrix(matrix);
                    float[] matrixValues = new float[9];
                    matrix.getValues(matrixValues);
                    scribe.setBgMatrixValues(matrixValues);
                } else {
                    setBgForAllScribes(bgPath);
                }
                saveSnapshot();
                break;
            }
        }
    }

    /**
     * Touch listeners give the move and zoom buttons press-and-hold repeat.
     */
    private void bindMenuTouchListeners() {
        //上下左右及缩放都支持长按
        ivMenuLeft.setOnTouchListener((v, event) -> onLeftArrowTouch(v, event));
        ivMenuRight.setOnTouchListener((v, event) -> onRightArrowTouch(v, event));
        ivMenuUp.setOnTouchListener((v, event) -> onUpArrowTouch(v, event));
        ivMenuDown.setOnTouchListener((v, event) -> onDownArrowTouch(v, event));
        ivMenuZoomIn.setOnTouchListener((v, event) -> onZoomInTouch(v, event));
        ivMenuZoomOut.setOnTouchListener((v, event) -> onZoomOutTouch(v, event));
    }

    /**
     * With enabled false every menu icon shows its inactive image; when enabled, the lock icon
     * shows unlock for a locked item.
     */
    private void updateMenuIcons(boolean enabled, boolean locked) {
        ivMenuChange.setImageResource(enabled ? R.mipmap.ic_scribe_change : R.mipmap.ic_scribe_change_unclick);
        ivMenuLock.setImageResource(enabled ? locked ? R.mipmap.ic_scribe_unlock : R.mipmap.ic_scribe_lock : R.mipmap.ic_scribe_lock_unclick);
        ivMenuReset.setImageResource(enabled ? R.mipmap.ic_scribe_reset : R.mipmap.ic_scribe_reset_unclick);
        ivMenuDelete.setImageResource(enabled ? R.mipmap.ic_scribe_delete : R.mipmap.ic_scribe_delete_unclick);
        ivMenuUp.setImageResource(enabled ? R.mipmap.ic_scribe_up : R.mipmap.ic_scribe_up_unclick);
        ivMenuDown.setImageResource(enabled ? R.mipmap.ic_scribe_down : R.mipmap.ic_scribe_down_unclick);
        ivMenuLeft.setImageResource(enabled ? R.mipmap.ic_scribe_left : R.mipmap.ic_scribe_left_unclick);
        ivMenuRight.setImageResource(enabled ? R.mipmap.ic_scribe_menu_right : R.mipmap.ic_scribe_menu_right_unclick);

        ivMenuZoomIn.setImageResource(enabled ? R.mipmap.ic_scribe_zoom_in : R.mipmap.ic_scribe_zoom_in_unclick);
        ivMenuZoomOut.setImageResource(enabled ? R.mipmap.ic_scribe_zoom_out : R.mipmap.ic_scribe_zoom_out_unclick);
    }

    /**
     * 设置导出尺寸
     */
    private void setPreviewDstSize(int maxSize) {

        previewDstWidth = maxSize;
        switch (ratio) {
            case 2:
                previewDstHeight = maxSize;
                break;
            case 16:
                previewDstHeight = maxSize * 4 / 3;
                break;
            case 6:
                previewDstHeight = maxSize * 7 / 6;
                break;
            case 1:
                previewDstHeight = maxSize;
                previewDstWidth = maxSize * 16 / 9;
                break;
            case 8:
                previewDstHeight = maxSize * 3 / 4;
                break;
            default:
                previewDstHeight = maxSize * 16 / 9;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Confirming saves a draft and then closes; cancelling closes without saving. With no
     * segments, confirming only shows a notice.
     */
    private void confirmExit() {
        videoScribeTimeAxisView.pause();

        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {

                if (scribeList == null || scribeList.size() == 0) {
                    ToastUtils2.showShort("请先添加手绘元素");
                    return;
                }

                finishAfterSave = true;
                saveDraft(false);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });


    }

    private final List<String> undoStack = new ArrayList<>();
    private final List<String> redoStack = new ArrayList<>();
    /**
     * Deep copy of scribeList used for export and drafts.
     */
    private List<Scribe> scribeListCache = new ArrayList<>();
    /**
     * Starts true, so the first export after a clarity choice goes to preview until the user
     * confirms.
     */
    private boolean previewMode = true;
    private boolean finishAfterSave = false;

    /**
     * Applies a snapshot like loadDraft but at once: audio, music, editing model, background,
     * hand, segments, grid and guider layer. The existing list object is refilled, and the closing
     * refresh writes the restored controllers back.
     */
    public void restoreSnapshot(VideoScribeSnapshot snapshot) {
        subsectionType = snapshot.getSubsectionType();
        subsectionMode = subsectionType != 0;
        audioPath = snapshot.getAudioPath();
        bgMusic = snapshot.getBgMusic();
        if (bgMusic != null) {
            musicPath = bgMusic.getCut_music();
        }
        originalVolume = snapshot.getOriginalVolume();
        musicVolume = snapshot.getMusicVolume();
        AVFileEditor.getInstance().setAv(snapshot.getAv());
        if (!TextUtils.isEmpty(snapshot.getImagePath())) {
            bgPath = snapshot.getImagePath();
            Bitmap bitmap;
            boolean videoFile = SelectMediaActivity.isVideoFile(bgPath);
            if (videoFile) {
                bitmap = BitmapUtils.loadEditBitmap(this, bgPath);
            } else {
                bitmap = BitmapFactory.decodeFile(bgPath);
            }

            pvBg.setImageBitmap(bitmap);
            pvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (snapshot.getBgMatrixValues() != null && snapshot.getBgMatrixValues().length > 0) {
                pvBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Matrix matrix = new Matrix();
                        matrix.setValues(snapshot.getBgMatrixValues());
                        pvBg.setDisplayMatrix(matrix);
                        pvBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        scribeHand = snapshot.getScribeHand();
        handScale = snapshot.getHandScale();
        if (handScale == 0) {
            handScale = 0.5f;
        }
        if (scribeHand != null) {
            ImageLoader.loadImage(activity, scribeHand.getContent_img(), ivScribeHand);
        } else {
            ivScribeHand.setImageResource(R.mipmap.ic_hand);
        }
        ivScribeHand.setScaleY(handScale * 2.0f / 3.0f);
        ivScribeHand.setScaleX(handScale * 2.0f / 3.0f);
        scribeList.clear();
        scribeList.addAll(snapshot.getScribeList());
        if (scribeList == null) {
            scribeList = new ArrayList<>();
        }
        for (Scribe fg : scribeList) {
            Rect rect = fg.getRect();
            if (rect != null) {
                fg.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                fg.setRect(null);
            }
        }
        audioDuration = FFmpegUtil.getDurationSeconds(audioPath);
        videoScribeTimeAxisView.setData(scribeList, audioDuration, audioPath);
        videoScribeTimeAxisView.setOriginalVol(originalVolume);
        if (FileUtils2.isFileExists(musicPath)) {
            videoScribeTimeAxisView.setMusicPath(musicPath);
            videoScribeTimeAxisView.setMusicVol(musicVolume);
        }
        selectScribe(snapshot.getCurrentSelect());

        openRaster = snapshot.isOpenRaster();
        rasterAlpha = snapshot.getRasterAlpha();
        rasterSize = snapshot.getRasterSize();
        rasterView.setVisibility(snapshot.isOpenRaster() ? View.VISIBLE : View.INVISIBLE);
        if (openRaster) {
            rasterView.setAlphaAndSize(rasterAlpha, rasterSize);
        }

        textStickerView1.clear();
        ArrayList<TextControllerInfo> textControllerInfos = snapshot.getmTextControllerInfo();
        if (textControllerInfos != null && textControllerInfos.size() > 0) {
            for (int i = 0; i < textControllerInfos.size(); i++) {
                addGifController(textControllerInfos.get(i));
            }

        }

        refreshScribeViews();
    }

    /**
     * Stores controller infos, then pushes the full state as JSON. At 20 entries the oldest is
     * dropped first, so history holds at most 20; revoke turns on once two exist.
     */
    public void saveSnapshot() {
        saveCurrentScribeInfos();
        ArrayList<TextControllerInfo> infoList = textStickerView1.getTextControllerInfos();
        Matrix matrix = new Matrix();
        pvBg.getAttacher().getSuppMatrix(matrix);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        AV av = AVFileEditor.getInstance().getAv();
        Scribe firstScribe = null;
        if (scribeList != null && scribeList.size() > 0) {
            firstScribe = scribeList.get(0);
        }
        String kbgPath = bgPath;
        // In subsection mode the first segment's background and matrix are recorded as the main
        // ones.
        if (subsectionMode && firstScribe != null && !TextUtils.isEmpty(firstScribe.getScribeBgPath())) {
            kbgPath = firstScribe.getScribeBgPath();
            matrixValues = firstScribe.getBgMatrixValues();
        }
        if (scribeList != null && scribeList.size() > 0 && subsectionMode) {
            Scribe scribe = scribeList.get(selectedScribeIndex);
            ViewBoundsHelper boundsHelper = new ViewBoundsHelper();
            Rect rect = boundsHelper.getViewBounds(pvBg);
            scribe.setRectValue(new int[]{rect.left, rect.top, rect.right, rect.bottom});
            Matrix matrix1 = new Matrix();
            pvBg.getAttacher().getSuppMatrix(matrix1);
            float[] matrixValues1 = new float[9];
            matrix.getValues(matrixValues1);
            scribe.setBgMatrixValues(matrixValues1);
        }

        VideoScribeSnapshot snapshot = new VideoScribeSnapshot();
        snapshot.setAv(av);
        snapshot.setHandScale(handScale);
        snapshot.setmTextControllerInfo(infoList);
        snapshot.setOpenRaster(openRaster);
        snapshot.setRasterAlpha(rasterAlpha);
        snapshot.setRasterSize(rasterSize);
        snapshot.setRatio(ratio);
        snapshot.setScribeHand(scribeHand);
        snapshot.setScribeList(scribeList);
        snapshot.setSubsectionType(subsectionType);

        snapshot.setAudioPath(audioPath);
        snapshot.setBgMatrixValues(matrixValues);
        snapshot.setBgMusic(bgMusic);
        snapshot.setImagePath(kbgPath);
        snapshot.setMusicVolume(musicVolume);
        snapshot.setOriginalVolume(originalVolume);
        snapshot.setCurrentSelect(selectedScribeIndex);

        if (redoStack.size() == 20) {
            redoStack.remove(0);
        }
        String json = new Gson().toJson(snapshot, VideoScribeSnapshot.class);

        redoStack.add(json);

        if (redoStack.size() > 1) {
            videoScribeTimeAxisView.setRevokeStatus(true);
        }
    }

    /**
     * Same band test downward: at 1920 high and 6 px for 2 dp, the step is 966 - 960 + 1 = 7 px.
     */
    public void moveControllerDown(TextBaseController controller) {
        boolean b = controller != null && controller.getShowHelpBoxStatus();
        if (!b) {
            return;
        }
        int centerY = textStickerView.getHeight() / 2;
        float semiLineSize = textStickerView.getHeight() / 2.0f + DensityUtils.dp2px(2.0f);
        float semiLineSize2 = textStickerView.getHeight() / 2.0f - DensityUtils.dp2px(2.0f);
        if (centerY < semiLineSize2 || centerY > semiLineSize) {
            controller.updateLayoutPos(0, 1, textStickerView.getWidth(), textStickerView.getHeight());
        } else {
            if (controller instanceof RichTextController) {
                if (((RichTextController) controller).isEnableAddOne()) {
                    controller.updateLayoutPos(0, (semiLineSize - centerY + 1), textStickerView.getWidth(), textStickerView.getHeight());
                }
            } else {
                controller.updateLayoutPos(0, (semiLineSize - centerY + 1), textStickerView.getWidth(), textStickerView.getHeight());
            }
        }
    }

    /**
     * Same band test leftward: at 1080 wide and 6 px for 2 dp, the step is -(540 - 534 + 1), 7 px
     * left.
     */
    public void moveControllerLeft(TextBaseController controller) {
        boolean b = controller != null && controller.getShowHelpBoxStatus();
        if (!b) {
            return;
        }
        int centerX = textStickerView.getWidth() / 2;
        float semiLineSize = textStickerView.getWidth() / 2.0f - DensityUtils.dp2px(2.0f);
        float semiLineSize2 = textStickerView.getWidth() / 2.0f + DensityUtils.dp2px(2.0f);
        if (centerX < semiLineSize || centerX > semiLineSize2) {
            controller.updateLayoutPos(-1, 0, textStickerView.getWidth(), textStickerView.getHeight());
        } else {
            if (controller instanceof RichTextController) {
                if (((RichTextController) controller).isEnableAddOne()) {
                    controller.updateLayoutPos(-(centerX - semiLineSize + 1), 0, textStickerView.getWidth(), textStickerView.getHeight());
                }
            } else {
                controller.updateLayoutPos(-(centerX - semiLineSize + 1), 0, textStickerView.getWidth(), textStickerView.getHeight());
            }
        }
    }

    @Override
    public void onSaveDraft() {
        if (scribeList == null || scribeList.size() == 0) {
            ToastUtils2.showShort("请先添加手绘元素");
            return;
        }
        if (TimeLogger.checkThrottle10s()) {
            ToastUtils2.showShort("10秒内请勿重复点击！");
            return;
        }
        saveDraft(false);
    }

    @Override
    public void onPreview() {
        if (scribeList == null || scribeList.size() == 0) {
            ToastUtils2.showShort("请先添加手绘元素");
            return;
        }

        previewMode = true;
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "手绘视频");
        showVideoClarityDialog();
    }

    @Override
    public void onCourse() {
        Intent intent = new Intent(this, Music3DGuideActivity.class);
        intent.putExtra("tag_title", "手绘视频教程");
        intent.putExtra("tag_type", "3");
        startActivity(intent);
    }

    @Override
    public void onEditRaster() {
        new RasterDialog().showWithSettings(getSupportFragmentManager(),
                "RasterDialog", rasterAlpha, rasterSize);
    }

    @Override
    public void onAlphaChanged(int alpha) {
        rasterAlpha = alpha;
        rasterView.setAlpha(alpha);
    }

    @Override
    public void onSizeChanged(int size) {
        rasterSize = size;
        rasterView.setCalculationParams(size);
    }

    /**
     * Grid cell size and alpha, kept in drafts and snapshots; alpha runs up to 255.
     */
    private int rasterSize = 7;
    private int rasterAlpha = 255;
    private boolean openRaster;

    @Override
    public void setRasterEnabled(boolean enabled) {
        openRaster = enabled;
        rasterView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Confirming unlocks the item and shows its help box again.
     */
    private void confirmUnlock(TextBaseController controller) {
        CommonDialog2.Builder builder = new CommonDialog2.Builder(this);
        builder.setTitle("小美提醒您");
        builder.setMessage("是否解锁当前元素？");
        builder.setCancelable2(true);
        builder.setOkButton("解锁", () -> unlockController(controller));
        builder.create().show();
    }

    /**
     * Opens publishing with the exported video and its edit bitmap path; saving from there writes
     * a draft, and leaving logs an analytics event and closes this screen.
     */
    private void openPublish(String videoUrl) {
        Story story = new Story();
        story.url = videoUrl;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(videoUrl);
        story.setEnter_param(MakeType.VIDEO_SCRIBE.getEnterParams());
        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true)
                .setShowBlackVip(true).setEnableSaveDraft(true).setAeId("19").setStory(story);
        NewShortVideoPublishActivity.launch(activity, builder, new NewShortVideoPublishActivity.PublishCallback() {

            @Override
            public void onSaveDraft() {
                saveDraft(false);
            }

            @Override
            public void onLeave() {
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "手绘视频");
                finish();
            }
        });
    }
}
