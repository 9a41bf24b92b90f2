/*
 * Builds one exported video from several source videos laid out on a single canvas. onCreate turns
 * the intent's path list into VideoLayoutInfo clips. A pre-draw listener then measures the preview
 * area so layoutPuzzleContainer can fit the PuzzleContainer to the canvas ratio and build a
 * LayoutGrid. Each menu handler changes one setting (layout variant, canvas, play mode, corners,
 * margins, matte, background or music), pushes the new rects, corner radius and shade state to the
 * container, and keeps the selection highlights in step. publishCombinedVideo scales the on-screen
 * rects to canvas pixels, fills each clip's crop and placement, and hands everything to
 * VideoCombiner; the exported path opens the publish screen.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.LayoutThumbAdapter;
import com.syriRa.VCore.activity.edit.combine_video.AllPicSelectActivity;
import com.syriRa.VCore.activity.edit.combine_video.LayoutGrid;
import com.syriRa.VCore.activity.edit.combine_video.PuzzleContainer;
import com.syriRa.VCore.activity.edit.combine_video.SelectTransitionDlg;
import com.syriRa.VCore.activity.edit.combine_video.ShadeView;
import com.syriRa.VCore.activity.edit.combine_video.VideoCombiner;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.adapter.TextColorAdapter;
import com.syriRa.VCore.adapter.VideoBackgroundAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.VideoBackgroundTagListDTO;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.EditExitHelper;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditVideoCombineActivity extends BaseActivity implements HorizontalScaleScrollView.OnScrollListener, SeekBar.OnSeekBarChangeListener, VideoBackgroundAdapter2.OnBackgroundSelectedListener, TextColorAdapter.OnColorSelectedListener, LayoutThumbAdapter.OnLayoutSelectListener, PuzzleContainer.OnItemClickListener2 {

    private final Activity self = this;
    /**
     * Set by the transition dialog; initView forces it to false and hides its button whenever the
     * clip count is not exactly two.
     */
    boolean transitionEnabled = true;
    /**
     * Size of modelAreaParent, captured by the pre-draw listener in initView; both stay zero until
     * then, which makes layoutPuzzleContainer return without doing anything.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * Size of the puzzle container after fitting aspectRatio inside the measured area;
     * publishCombinedVideo divides the canvas width by containerWidth to turn on-screen rects into
     * canvas pixels.
     */
    private int containerWidth;
    private int containerHeight;
    ////布局选择
    private int mouldId;//布局编号：十位为视频数，个位为版式序号，11为同时显示
    /**
     * The four canvas buttons set 916, 110, 240 or 430, and the same number goes to
     * LayoutGrid.getRatio, LayoutGrid.getSize and updateMouldSelectionState.
     */
    private int canvasId;//画布比例编号，如916为9:16
    private float aspectRatio = 0.5625f;//图片比例宽除以高
    /**
     * Clips in the order they arrived; the index set in onCreate is the key for srcRectMap and
     * dstRateMap, and the list position pairs each clip with a shade view and a layout rect at
     * export.
     */
    ArrayList<VideoLayoutInfo> videoList = new ArrayList<>();
    /**
     * Holds the same VideoLayoutInfo objects as videoList, reordered by dragging thumbnails; only
     * the concatenated export reads this order, so dragging never reorders videoList.
     */
    ArrayList<VideoLayoutInfo> sortedVideoList = new ArrayList<>();
    /**
     * 10001 while the play-order panel is open and 10002 after it is closed; applyRectLayout
     * resumes in-turn playback only in the 10001 state.
     */
    private int playOrderMode = 10002;
    /**
     * True when export was started from the preview button; the progress dialog shows its cancel
     * button only then.
     */
    private boolean previewRequested = false;
    /**
     * Rebuilt in layoutPuzzleContainer for the current container size, so its rects are in
     * container pixels; it stays null until the preview area has been measured once.
     */
    private LayoutGrid layoutCalculator;

    @BindView(R.id.all_pic)
    ImageView allPic;
    @BindView(R.id.cl_menu_bottom)
    LinearLayout menuBottom;
    @BindView(R.id.rl_menu_top)
    RelativeLayout menuTop;
    @BindView(R.id.original_vol_adjust_layout_1)
    View originalVolAdjustLayout1;
    @BindView(R.id.original_vol_adjust_layout_2)
    View originalVolAdjustLayout2;
    @BindView(R.id.original_vol_adjust_layout_3)
    View originalVolAdjustLayout3;
    @BindView(R.id.original_vol_adjust_layout_4)
    View originalVolAdjustLayout4;
    @BindView(R.id.cb_mute)
    CheckBox mute;
    @BindView(R.id.music_vol_adjust_layout)
    View musicVolAdjustLayout;
    @BindView(R.id.music_select_tv)
    TextView musicSelectText;
    @BindView(R.id.music_name_tv)
    TextView musicNameText;
    @BindView(R.id.civ_music_cover)
    ImageView musicCover;
    @BindView(R.id.music_scale_view)
    HorizontalScaleScrollView musicScaleView;


    @BindView(R.id.rv_pic)
    RecyclerView picRecycleView;
    @BindView(R.id.iv_rongtu)
    ImageView btnRongTu;
    @BindView(R.id.sb_music_volume)
    SeekBar sbMusicVolume;
    @BindView(R.id.ll_select_music)
    LinearLayout selectMusic;
    @BindView(R.id.ll_background_music)
    LinearLayout backgroundMusicLayout;
    @BindView(R.id.ll_volume)
    LinearLayout volumeLayout;
    @BindView(R.id.ll_edit_music)
    LinearLayout editMusic;
    @BindView(R.id.rl_border_size)
    RelativeLayout ll_border;
    @BindView(R.id.rl_set_background)
    LinearLayout ll_background;
    @BindView(R.id.puzzle_container)
    PuzzleContainer puzzleContainer;
    @BindView(R.id.rv_colors)
    RecyclerView colorsRecycleView;
    @BindView(R.id.model_area_parent)
    RelativeLayout modelAreaParent;
    TextColorAdapter colorAdapter;
    @BindView(R.id.local_pic)
    ImageView localPic;

    private List<VideoBackgroundTagListDTO> backgroundTags;
    @BindView(R.id.ivTransition)
    ImageView ivTransition;
    VideoBackgroundAdapter2 picAdapter;

    @BindView(R.id.sb_original_volume_1)
    SeekBar sbOriginalVolume1;
    @BindView(R.id.sb_original_volume_2)
    SeekBar sbOriginalVolume2;
    @BindView(R.id.sb_original_volume_3)
    SeekBar sbOriginalVolume3;
    @BindView(R.id.sb_original_volume_4)
    SeekBar sbOriginalVolume4;
    @BindView(R.id.change_by_corner)
    SeekBar sbChangeBordorCorner;
    @BindView(R.id.change_by_outside)
    SeekBar sbChangeBordorOut;
    @BindView(R.id.change_by_inner)
    SeekBar sbChangeBordorIn;
    @BindView(R.id.iv_mould_2_1)
    ImageView ivMould_2_1;
    @BindView(R.id.iv_mould_2_2)
    ImageView ivMould_2_2;
    @BindView(R.id.iv_mould_2_3)
    ImageView ivMould_2_3;
    @BindView(R.id.iv_mould_2_4)
    ImageView ivMould_2_4;
    @BindView(R.id.iv_mould_2_5)
    ImageView ivMould_2_5;
    @BindView(R.id.iv_mould_2_6)
    ImageView ivMould_2_6;
    @BindView(R.id.iv_mould_3_1)
    ImageView ivMould_3_1;
    @BindView(R.id.iv_mould_3_2)
    ImageView ivMould_3_2;
    @BindView(R.id.iv_mould_3_3)
    ImageView ivMould_3_3;
    @BindView(R.id.iv_mould_3_4)
    ImageView ivMould_3_4;
    @BindView(R.id.iv_mould_3_5)
    ImageView ivMould_3_5;
    @BindView(R.id.iv_mould_4_1)
    ImageView ivMould_4_1;
    @BindView(R.id.iv_mould_4_2)
    ImageView ivMould_4_2;
    @BindView(R.id.iv_mould_4_3)
    ImageView ivMould_4_3;
    @BindView(R.id.iv_mould_4_4)
    ImageView ivMould_4_4;
    @BindView(R.id.iv_mould_4_5)
    ImageView ivMould_4_5;
    @BindView(R.id.iv_mould_4_6)
    ImageView ivMould_4_6;
    @BindView(R.id.iv_mould_4_7)
    ImageView ivMould_4_7;
    @BindView(R.id.iv_mould_4_8)
    ImageView ivMould_4_8;
    @BindView(R.id.iv_mould_in_time)
    ImageView ivMouldInTime;
    @BindView(R.id.tv_canvas_1_1)
    TextView tvCanvas1_1;
    @BindView(R.id.tv_canvas_3_4)
    TextView tvCanvas3_4;
    @BindView(R.id.tv_canvas_4_3)
    TextView tvCanvas4_3;
    @BindView(R.id.tv_canvas_9_16)
    TextView tvCanvas9_16;
    @BindView(R.id.thumb_list)
    RecyclerView thumbList;
    private float cornerRadius = 0.0f;//修改边框弧角的弧度大小
    /**
     * The outer-margin bar has max 10, so this stays between 0.9 and 1.0; the inner bar gives
     * innerScale the same range.
     */
    private float outerScale = 1.f;//外边距缩放，1.0为无边距
    private float innerScale = 1.f;//每个视频view的缩放，1.0为相互挨着
    private int matteMode = 0;//融图模式：0关闭，1开启
    private int playMode = 0;// 播放模式 0轮流播放;1同时播放；2拼接模式
    LayoutThumbAdapter thumbAdapter;
    @BindView(R.id.radioGroupOrder)
    RadioGroup radioGroupOrder;
    @BindView(R.id.radioButton1)
    RadioButton radioButton1;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.radioButton3)
    RadioButton radioButton3;
    @BindView(R.id.radioInTurn)
    RadioButton radioInTurn;
    @BindView(R.id.radioMeanwhile)
    RadioButton radioMeanwhile;
    @BindView(R.id.play_in_turn)
    Button btnInTurn;
    @BindView(R.id.play_same_time)
    Button btnSameTime;
    @BindView(R.id.play_concatenated)
    Button btnConcatenated;
    @BindView(R.id.play_order)
    LinearLayout rl_order;
    @BindView(R.id.rl_canvas_size)
    RelativeLayout rlCanvasSize;
    @BindView(R.id.ll_mould)
    LinearLayout ll_mould;

    /**
     * Crop rects saved per clip index in concatenated mode, when the single shade view is switched
     * to another clip; export reuses them for clips that are not on screen. Cleared on every
     * canvas change, because rects measured at the old container size no longer fit.
     */
    private HashMap<Integer, Rect> srcRectMap;
    /**
     * Companion to srcRectMap holding the view rate rect; an entry is stored only when the shade
     * view's scale type is FIT_CENTER and removed otherwise, so a missing key means no destination
     * rate.
     */
    private HashMap<Integer, RectF> dstRateMap;
    @BindView(R.id.cl_thumbnail)
    ConstraintLayout clThumbnail;
    @BindView(R.id.iv_close)
    ImageView close;
    @BindView(R.id.canvas)
    ConstraintLayout canvas;
    @BindView(R.id.reminder)
    TextView reMinder;

    /**
     * Codes matched in onNotifyEvent against NotifyEvent.getCode().
     */
    private static final int SELECT_MUSIC_EVENT = 327;
    private static final int CHANGE_VOLUME = 338;

    /**
     * Null until a music pick arrives through onNotifyEvent; the music edit panel and the export
     * audio track both require it.
     */
    private ShortMusic music;
    /**
     * Only one background source counts at a time: picking an image sets bgColor to empty, and
     * picking a colour sets bgPath to empty. Both values are passed to the combiner.
     */
    private String bgPath;
    private String bgColor;
    /**
     * Fraction where 1 means full volume; export multiplies it by 100, so 0.8 reaches
     * AudioClipInfo as 80.
     */
    private float musicVolume = 1;
    /**
     * Read only by onScaleScroll, which does nothing while this is null.
     */
    protected ScaleRunnable scaleRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_combine);
        // Starts the background tag request; its result fills picRecycleView through picAdapter.
        loadBackgroundTags();
        // Binds the annotated view fields; every line below that touches a bound view depends on
        // this call coming first.
        ButterKnife.bind(this);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils2.getScreenWidth();
        int index = 0;
        // Each path becomes one clip, and its index follows list order starting at 0.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("intent_extra_VIDEO_PATH");
        for (String path : paths) {
            VideoLayoutInfo videoLayout = new VideoLayoutInfo();
            videoLayout.setIndex(index);
            videoLayout.setPath(path);
            // This thumbnail is drawn in the shade views and used to compute an automatic crop at
            // export; the launcher icon stands in when the frame cannot be loaded, so clips from
            // the intent always carry a bitmap.
            Bitmap bitmapAlbum = BitmapUtils.loadEditBitmap(self, path);
            if (bitmapAlbum == null) {
                bitmapAlbum = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            videoLayout.setBitmapAlbum(bitmapAlbum);
            videoLayout.init();
            videoList.add(videoLayout);
            index++;
        }
        // Copies references, not clips, so crop and volume changes made through either list are
        // seen by both.
        sortedVideoList = new ArrayList<>();
        sortedVideoList.addAll(videoList);
        //字体颜色列表
        ArrayList<TextColorUtil.TextColor> textColors = TextColorUtil.getTextColorsWithTransport(false);
        colorAdapter = new TextColorAdapter(textColors, this);
        colorAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorsRecycleView.setLayoutManager(linearLayoutManager);
        colorsRecycleView.setAdapter(colorAdapter);
        // initView branches on videoList.size(), so the list has to be filled before this call.
        initView();
        puzzleContainer.setOnItemClickListner(this);
        puzzleContainer.setVideoLayoutInfoList(videoList);
    }

    @OnClick({2131362968, 2131363963, 2131362958, 2131362957, 2131363369, 2131363051, 2131363808, 2131363811,
            2131363964, 2131364194, 2131362034, 2131362072, 2131363903, 2131363119, 2131363117, 2131363115, 2131363120,
            2131363116, 2131362964, 2131363415, 2131361913, 2131364035})
    public void onViewClick(View view) {
        // Most buttons open one floating panel through showView, which hides both menu bars until
        // hideFloatingPanel or back closes the panel again.
        switch (view.getId()) {
            case R.id.all_pic:
                startActivity(new Intent(this, AllPicSelectActivity.class));
                break;
            case R.id.btn_confirm:
                hideFloatingPanel();
                break;
            case R.id.btn_next:
                // Publishing directly (not previewing) hides the cancel button on the progress
                // dialog.
                previewRequested = false;
                // isDoubleClick stops a quick second tap from starting a second export.
                if (!StoryPublishActivity.isDoubleClick()) {
                    publishCombinedVideo();
                }
                break;
            case R.id.ivBorderSize:
                showView(ll_border);
                break;
            case R.id.ivCanvasSize:
                showView(rlCanvasSize);
                // Re-highlights the current canvas; selectCanvasOrMould only switches controls on
                // and never clears the others.
                selectCanvasOrMould(canvasId);
                break;
            case R.id.ivModifyBackground:
                showView(ll_background);
                break;
            case R.id.ivTransition:
                // The dialog opens with the current setting and writes the chosen value straight
                // back into transitionEnabled.
                new SelectTransitionDlg().showDialog(getSupportFragmentManager(), "SelectTransitionDlg", transitionEnabled, transition -> transitionEnabled = transition);
                break;
            case R.id.iv_close:
                EditExitHelper.confirmExit(this);
                break;
            case R.id.iv_downward_background:
                hideFloatingPanel();
                break;
            case R.id.iv_downward_border:
                hideFloatingPanel();
                break;
            case R.id.iv_downward_canvas:
                hideFloatingPanel();
                break;
            case R.id.iv_downward_layout:
                hideFloatingPanel();
                break;
            case R.id.iv_downward_order:
                // Closing the play-order panel stops the in-turn preview and marks the panel
                // closed, so later layout changes through applyRectLayout keep playback stopped.
                hideThumbList();
                puzzleContainer.setPlayState(false);
                puzzleContainer.stopPlayInTurn();
                puzzleContainer.setCurrentItemClick(10002);
                playOrderMode = 10002;
                hideFloatingPanel();
                updateMouldVisibility();
                break;
            case R.id.iv_play_order:
                // Opening the order panel starts the in-turn preview at once for mode 0 and keeps
                // playback stopped for the other modes; the thumbnail strip appears only in
                // concatenated mode.
                playOrderMode = 10001;
                selectPlayOrderState(playMode);
                showView(rl_order);
                if (playMode == 0) {
                    puzzleContainer.setPlayState(true);
                    puzzleContainer.setPlayInTurn();
                } else {
                    puzzleContainer.setPlayState(false);
                }
                updateThumbListVisibility();
                updateMouldVisibility();
                break;
            case R.id.iv_rongtu:
                // Turning the matte on zeroes and locks the corner and spacing bars.
                // setProgress(0) fires their listeners, so cornerRadius drops to 0 and innerScale
                // returns to 1.0 before the shades are drawn.
                if (matteMode == 0) {
                    sbChangeBordorCorner.setEnabled(false);
                    sbChangeBordorCorner.setProgress(0);
                    sbChangeBordorIn.setProgress(0);
                    sbChangeBordorIn.setEnabled(false);
                    puzzleContainer.showShades(playMode);
                    matteMode = 1;
                    btnRongTu.setImageResource(R.mipmap.shutrongtu);
                } else {
                    sbChangeBordorCorner.setEnabled(true);
                    sbChangeBordorIn.setEnabled(true);
                    // Turning the matte off unlocks both bars but leaves them at 0; corners and
                    // spacing return only when the user moves the bars again.
                    puzzleContainer.clearShades();
                    matteMode = 0;
                    btnRongTu.setImageResource(R.mipmap.rongtumodle);
                }
                break;
            case R.id.ll_edit_music:
                // The music edit panel needs a chosen track; without one a short toast asks the
                // user to pick music first.
                if (music != null) {
                    showView(backgroundMusicLayout);
                } else {
                    ToastUtils2.showShort("请先选择音乐");
                }
                break;
            case R.id.ll_edit_preview:
                // Runs the same export as the next button but marks it as a preview, after logging
                // an analytics event.
                previewRequested = true;
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "拼接视频");
                if (!StoryPublishActivity.isDoubleClick()) {
                    publishCombinedVideo();
                }
                break;
            case R.id.ll_music_volume:
                showView(volumeLayout);
                break;
            case R.id.ll_select_mould:
                showView(ll_mould);
                // Re-highlights the layout icon for the current mouldId.
                selectCanvasOrMould(mouldId);
                break;
            case R.id.ll_select_music:
                openMusicSelector();
                break;
            case R.id.local_pic:
                // Asks for one image. An empty result leaves the background as it is; otherwise
                // the loaded bitmap is set on modelAreaParent, behind the container.
                SelectMatissePhotoActivity.startPhotoPick(this, 1, "请选择拼接视频的背景", new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> list) {
                        if (list.size() != 0) {
                            bgPath = list.get(0);
                            bgColor = "";
                            ImageLoader.loadBitmapDefault(EditVideoCombineActivity.this, bgPath, new VipPermissions.Callback2<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    modelAreaParent.setBackground(bitmapDrawable);
                                }
                            });
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayoutSelected(VideoLayoutInfo videoLayout) {
        List<ShadeView> listViews = puzzleContainer.getModelViewList();
        if (listViews != null && listViews.size() == 1) {
            VideoLayoutInfo selectedLayout = thumbAdapter.getSelectedLayout();
            srcRectMap.put(selectedLayout.getIndex(), ViewBoundsHelper.getViewRect(listViews.get(0)));
            if (listViews.get(0).getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                dstRateMap.put(selectedLayout.getIndex(), ViewBoundsHelper.getViewRateRect(listViews.get(0)));
            } else {
                dstRateMap.remove(selectedLayout.getIndex());
            }
        }
        ShadeView imageView = puzzleContainer.getModelViewList().get(0);
        imageView.setImageBitmap(videoLayout.getBitmapAlbum());
    }

    @OnClick({R.id.iv_mould_2_1,R.id.iv_mould_2_2,R.id.iv_mould_2_3,R.id.iv_mould_2_4,
            R.id.iv_mould_2_5,R.id.iv_mould_2_6, R.id.iv_mould_3_1,R.id.iv_mould_3_2,
            R.id.iv_mould_3_3,R.id.iv_mould_3_4,R.id.iv_mould_3_5,R.id.iv_mould_4_1,R.id.iv_mould_4_2,
            R.id.iv_mould_4_3,R.id.iv_mould_4_4,R.id.iv_mould_4_5,R.id.iv_mould_4_6, R.id.iv_mould_4_7,
            R.id.iv_mould_4_8,R.id.iv_mould_in_time,R.id.tv_canvas_9_16,R.id.tv_canvas_1_1,R.id.tv_canvas_3_4,R.id.tv_canvas_4_3,
            R.id.play_in_turn, R.id.play_same_time, R.id.play_concatenated})
    public void changeTheMould(View view) {
        // A layout icon stores mouldId, fetches rects for that clip count and variant, rebuilds
        // the views, reapplies the corner radius and matte shades, and moves the highlight. A
        // canvas button changes the ratio and rebuilds through layoutPuzzleContainer instead.
        switch ( view.getId())
        {
            case R.id.play_in_turn:
                // Mode 0 turns in-turn playback on. applyMouldRects then restores the grid for the
                // stored mouldId, because concatenated mode may have replaced it with a single
                // rect.
                hideThumbList();
                playMode = 0;
                puzzleContainer.setPlayState(true);
                puzzleContainer.setPlayInTurn();
                updateMouldSelectionState(431);
                applyMouldRects();
                break;
            case R.id.play_same_time:
                hideThumbList();
                // Mode 1 stops in-turn playback and restores the grid for the stored mouldId.
                playMode = 1;
                puzzleContainer.setPlayState(false);
                puzzleContainer.stopPlayInTurn();
                updateMouldSelectionState(432);
                applyMouldRects();
                break;
            case R.id.play_concatenated:
                // Concatenated mode shows one full rect from getLayoutRects(1,1), hides the layout
                // icons behind the reminder text, and shows the thumbnail strip for choosing which
                // clip is in view.
                playMode = 2;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(1,1));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }
                puzzleContainer.setPlayState(false);
                puzzleContainer.stopPlayInTurn();
                updateMouldSelectionState(433);
                updateThumbListVisibility();
                updateMouldVisibility();

                break;
            case R.id.tv_canvas_9_16:
                canvasId = 916;
                // Recomputes the container for the new ratio. The cached crops are cleared below
                // because they were measured at the old size.
                aspectRatio = LayoutGrid.getRatio(916);
                layoutPuzzleContainer();
                puzzleContainer.setCorner(cornerRadius);

                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }
                // Because the id space is shared, this also switches off every layout icon and
                // play-mode button.
                updateMouldSelectionState(916);
                srcRectMap.clear();
                dstRateMap.clear();
                break;
            case R.id.tv_canvas_1_1:
                canvasId = 110;
                aspectRatio = LayoutGrid.getRatio(110);
                layoutPuzzleContainer();
                puzzleContainer.setCorner(cornerRadius);

                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }
                updateMouldSelectionState(110);
                srcRectMap.clear();
                dstRateMap.clear();
                break;
            case R.id.tv_canvas_3_4:
                canvasId = 240;
                aspectRatio = LayoutGrid.getRatio(240);
                layoutPuzzleContainer();
                puzzleContainer.setCorner(cornerRadius);

                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }
                updateMouldSelectionState(240);
                srcRectMap.clear();
                dstRateMap.clear();
                break;
            case R.id.tv_canvas_4_3:
                canvasId = 430;
                aspectRatio = LayoutGrid.getRatio(430);
                layoutPuzzleContainer();
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }
                updateMouldSelectionState(430);
                srcRectMap.clear();
                dstRateMap.clear();
                break;
            case R.id.iv_mould_in_time:
                // Only hides the transition button, clears every clip's crop rect and moves the
                // highlight; the container's current rects are left as they are.
                setMouldInTime();
                break;
            case R.id.iv_mould_2_1:
                // Example: icon 2_1 gives mouldId 21 and the rects for 2 clips, variant 1;
                // applyMouldRects looks up the same pair for this id later.
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(2,1));
                mouldId = 21;
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }
                // applyMouldSelection with any id other than 11 only moves the highlight.
                applyMouldSelection(21);
                break;
            case R.id.iv_mould_2_2:
                mouldId = 22;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(2,2));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(22);
                break;
            case R.id.iv_mould_2_3:
                mouldId = 23;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(2,3));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                } applyMouldSelection(23);
                break;
            case R.id.iv_mould_2_4:
                mouldId = 24;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(2,4));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                } applyMouldSelection(24);
                break;
            case R.id.iv_mould_2_5:
                mouldId = 25;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(2,5));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                } applyMouldSelection(25);
                break;
            case R.id.iv_mould_2_6:
                mouldId = 26;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(2,6));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                } applyMouldSelection(26);
                break;
            case R.id.iv_mould_3_1:
                mouldId = 31;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(3,1));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(31);
                break;
            case R.id.iv_mould_3_2:
                mouldId = 32;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(3,2));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(32);
                break;
            case R.id.iv_mould_3_3:
                mouldId = 33;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(3,3));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(33);
                break;
            case R.id.iv_mould_3_4:
                mouldId = 34;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(3,4));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(34);
                break;
            case R.id.iv_mould_3_5:
                mouldId = 35;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(3,5));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(35);
                break;
            case R.id.iv_mould_4_1:
                mouldId = 41;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,1));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(41);
                break;
            case R.id.iv_mould_4_2:
                mouldId = 42;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,2));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(42);
                break;
            case R.id.iv_mould_4_3:
                mouldId = 43;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,3));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(43);
                break;
            case R.id.iv_mould_4_4:
                mouldId = 44;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,4));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                } applyMouldSelection(44);
                break;
            case R.id.iv_mould_4_5:
                mouldId = 45;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,5));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                } applyMouldSelection(45);
                break;
            case R.id.iv_mould_4_6:
                mouldId = 46;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,6));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(46);
                break;
            case R.id.iv_mould_4_7:
                mouldId = 47;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,7));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(47);
                break;
            case R.id.iv_mould_4_8:
                mouldId = 48;
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(4,8));
                puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
                puzzleContainer.setCorner(cornerRadius);
                if (matteMode == 1) {
                    puzzleContainer.showShades(playMode);
                } else {
                    puzzleContainer.clearShades();
                }applyMouldSelection(48);
                break;
            default:
                break;
        }
        // Spacing is reapplied to the newly built views, except in matte mode, where the spacing
        // bar is locked.
        refreshInnerScale();
    }

    @OnClick({2131363894, 2131364021, 2131363808, 2131364642, 2131364641, 2131364711})
    public void closefloatingView(View view) {
        hideFloatingPanel();
    }

    @Override
    public void onColorSelected(String color) {
        bgPath = "";
        bgColor = color;
        modelAreaParent.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 is the image picker. Each returned uri is resolved to a file path and
        // appended as a new clip, and then initView runs again; if the pick does not return
        // RESULT_OK, the screen closes.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i("EditVideoCombineActivit", "Matisse结果回调");
                List<Uri> uris = Matisse.obtainResult(data);
                Log.i("EditVideoCombineActivit", "Matisse结果回调" + uris.toString());
                if (uris != null) {
                    Log.i("EditVideoCombineActivit", uris.toString());
                    for (int i = 0; i < uris.size(); i++) {
                        String picPath = getPathFromUri(uris.get(i), null);
                        Log.i("EditVideoCombineActivit", "uriToPath: "+picPath );
                        VideoLayoutInfo videoLayout = new VideoLayoutInfo();
                        videoLayout.setPath(picPath);
                        Bitmap bitmapAlbum = BitmapUtils.loadEditBitmap(self, picPath);
                        videoLayout.setBitmapAlbum(bitmapAlbum);
                        videoList.add(videoLayout);
                    }
                    initView();
                }
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getPathFromUri(Uri uri, String selection) {
        // Returns the DATA column of the first row, or null when the query gives no cursor or no
        // rows; the cursor is closed in both cases.
        Cursor cursor = getApplication().getContentResolver().query(uri, null, selection, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        // Closes the first visible panel in this order: music, volume, layout, canvas, border.
        // Only when none of these is open does back ask to confirm leaving.
        if (backgroundMusicLayout.getVisibility() == View.VISIBLE) {
            hideView(backgroundMusicLayout);
        } else if (volumeLayout.getVisibility() == View.VISIBLE) {
            hideView(volumeLayout);
        } else if (ll_mould.getVisibility() == View.VISIBLE) {
            hideView(ll_mould);
        } else if (rlCanvasSize.getVisibility() == View.VISIBLE) {
            hideView(rlCanvasSize);
        } else if (ll_border.getVisibility() == View.VISIBLE) {
            hideView(ll_border);
        }
        else {
            EditExitHelper.confirmExit(this);
        }
    }

    private void applyMouldSelection(int selectedId) {
        // Id 11 hides the transition button and drops every clip's crop rect, as setMouldInTime
        // does; every id then goes on to updateMouldSelectionState.
        if (selectedId == 11) {
            ivTransition.setVisibility(View.GONE);//隐藏配置转场选择
            //清除缓存的裁切矩阵
            for (VideoLayoutInfo videoLayoutInfo : videoList) {
                videoLayoutInfo.setSrcRect(null);
            }
        }
        updateMouldSelectionState(selectedId);
    }

    private void updateMouldSelectionState(int selectedId) {
        // Layout icons, canvas buttons (916, 110, 240, 430) and play modes (431, 432, 433) share
        // one id space here. Passing one id lights that control and switches off all the others in
        // every group; for example, 432 leaves only the same-time button active.
        ivMouldInTime.setActivated(selectedId == 11);
        ivMould_2_1.setActivated(selectedId == 21);
        ivMould_2_2.setActivated(selectedId == 22);
        ivMould_2_3.setActivated(selectedId == 23);
        ivMould_2_4.setActivated(selectedId == 24);
        ivMould_2_5.setActivated(selectedId == 25);
        ivMould_2_6.setActivated(selectedId == 26);
        ivMould_3_1.setActivated(selectedId == 31);
        ivMould_3_2.setActivated(selectedId == 32);
        ivMould_3_3.setActivated(selectedId == 33);
        ivMould_3_4.setActivated(selectedId == 34);
        ivMould_3_5.setActivated(selectedId == 35);
        ivMould_4_1.setActivated(selectedId == 41);
        ivMould_4_2.setActivated(selectedId == 42);
        ivMould_4_3.setActivated(selectedId == 43);
        ivMould_4_4.setActivated(selectedId == 44);
        ivMould_4_5.setActivated(selectedId == 45);
        ivMould_4_6.setActivated(selectedId == 46);
        ivMould_4_7.setActivated(selectedId == 47);
        ivMould_4_8.setActivated(selectedId == 48);
        tvCanvas9_16.setActivated(selectedId == 916);
        tvCanvas1_1.setActivated(selectedId == 110);
        tvCanvas3_4.setActivated(selectedId == 240);
        tvCanvas4_3.setActivated(selectedId == 430);
        btnInTurn.setActivated(selectedId == 431);
        btnSameTime.setActivated(selectedId == 432);
        btnConcatenated.setActivated(selectedId == 433);
    }

    private void selectCanvasOrMould(int mouldID) {
        // Only switches the matching control on and never clears the others; an id with no case,
        // such as 0, changes nothing.
        switch (mouldID) {
            case 916:
                tvCanvas9_16.setActivated(true);
                break;
            case 110:
                tvCanvas1_1.setActivated(true);
                break;
            case 240:
                tvCanvas3_4.setActivated(true);
                break;
            case 430:
                tvCanvas4_3.setActivated(true);
                break;
            case 21:
                ivMould_2_1.setActivated(true);
                break;
            case 22:
                ivMould_2_2.setActivated(true);
                break;
            case 23:
                ivMould_2_3.setActivated(true);
                break;
            case 24:
                ivMould_2_4.setActivated(true);
                break;
            case 25:
                ivMould_2_5.setActivated(true);
                break;
            case 26:
                ivMould_2_6.setActivated(true);
                break;
            case 31:
                ivMould_3_1.setActivated(true);
                break;
            case 32:
                ivMould_3_2.setActivated(true);
                break;
            case 33:
                ivMould_3_3.setActivated(true);
                break;
            case 34:
                ivMould_3_4.setActivated(true);
                break;
            case 35:
                ivMould_3_5.setActivated(true);
                break;
            case 41:
                ivMould_4_1.setActivated(true);
                break;
            case 42:
                ivMould_4_2.setActivated(true);
                break;
            case 43:
                ivMould_4_3.setActivated(true);
                break;
            case 44:
                ivMould_4_4.setActivated(true);
                break;
            case 45:
                ivMould_4_5.setActivated(true);
                break;
            case 46:
                ivMould_4_6.setActivated(true);
                break;
            case 47:
                ivMould_4_7.setActivated(true);
                break;
            case 48:
                ivMould_4_8.setActivated(true);
                break;
            default:
                break;
        }
    }
    private void selectPlayOrderState(int playMode) {
        // Lights the button for playMode 0, 1 or 2 without clearing the other two.
        switch (playMode) {
            case 0:
                btnInTurn.setActivated(true);
                break;
            case 1:
                btnSameTime.setActivated(true);
                break;
            case 2:
                btnConcatenated.setActivated(true);
                break;
            default:
                break;
        }
    }

    private void setMouldInTime() {
        // Clears every clip's crop rect before selecting id 11, so no crop from an earlier layout
        // carries over.
        ivTransition.setVisibility(View.GONE);//隐藏配置转场选择
        Log.d("EditVideoCombineActivit", "mouldInTime: "+ videoList);
        for (VideoLayoutInfo videoLayoutInfo : videoList) {
            videoLayoutInfo.setSrcRect(null);
        }
        Log.d("EditVideoCombineActivit", "mouldInTime: "+ videoList);
        updateMouldSelectionState(11);
        new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    private void layoutPuzzleContainer() {
        // Nothing can be sized before the preview area is measured; the pre-draw listener in
        // initView calls this again once it has been.
        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }

        // Fits the canvas ratio inside the measured area. Example: an area of 1080x1600 has ratio
        // 0.675, and aspectRatio 0.5625 is narrower, so the height stays 1600 and the width
        // becomes 900. With aspectRatio 1.0 the width is the limit, giving 1080x1080.
        if (aspectRatio > (float) measuredWidth / measuredHeight) {
            containerWidth = measuredWidth;
            containerHeight = (int) (measuredWidth / aspectRatio);
        } else {
            containerHeight = measuredHeight;
            containerWidth = (int) (measuredHeight * aspectRatio);
        }
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        // -1 is RelativeLayout.TRUE, which centres the container in the area.
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        puzzleContainer.setLayoutParams(containerParams);
        // Grid rects are in container pixels, which is why export later scales them by canvas
        // width over containerWidth.
        layoutCalculator = new LayoutGrid(containerWidth, containerHeight);
        // For the current clip count, concatenated mode hides that count's layout icons and uses
        // one full rect; the other modes show the icons and reapply the stored mouldId.
        if (videoList.size() == 2) {
            if (playMode == 2) {
                ivMould_2_1.setVisibility(View.GONE);
                ivMould_2_2.setVisibility(View.GONE);
                ivMould_2_3.setVisibility(View.GONE);
                ivMould_2_4.setVisibility(View.GONE);
                ivMould_2_4.setVisibility(View.GONE);
                ivMould_2_5.setVisibility(View.GONE);
                ivMould_2_6.setVisibility(View.GONE);
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(1,1));
            } else {
                ivMould_2_1.setVisibility(View.VISIBLE);
                ivMould_2_2.setVisibility(View.VISIBLE);
                ivMould_2_3.setVisibility(View.VISIBLE);
                ivMould_2_4.setVisibility(View.VISIBLE);
                ivMould_2_4.setVisibility(View.VISIBLE);
                ivMould_2_5.setVisibility(View.VISIBLE);
                ivMould_2_6.setVisibility(View.VISIBLE);
                applyMouldRects();
            }
        } else if (videoList.size() == 3) {
            if (playMode == 2) {
                ivMould_3_1.setVisibility(View.GONE);
                ivMould_3_2.setVisibility(View.GONE);
                ivMould_3_3.setVisibility(View.GONE);
                ivMould_3_4.setVisibility(View.GONE);
                ivMould_3_5.setVisibility(View.GONE);
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(1,1));
            } else {
                ivMould_3_1.setVisibility(View.VISIBLE);
                ivMould_3_2.setVisibility(View.VISIBLE);
                ivMould_3_3.setVisibility(View.VISIBLE);
                ivMould_3_4.setVisibility(View.VISIBLE);
                ivMould_3_5.setVisibility(View.VISIBLE);
                applyMouldRects();
            }
        } else if (videoList.size() == 4) {
            if (playMode == 2) {
                ivMould_4_1.setVisibility(View.GONE);
                ivMould_4_2.setVisibility(View.GONE);
                ivMould_4_3.setVisibility(View.GONE);
                ivMould_4_4.setVisibility(View.GONE);
                ivMould_4_5.setVisibility(View.GONE);
                ivMould_4_6.setVisibility(View.GONE);
                ivMould_4_7.setVisibility(View.GONE);
                ivMould_4_8.setVisibility(View.GONE);
                puzzleContainer.setRectList(layoutCalculator.getLayoutRects(1,1));
            } else {
                ivMould_4_1.setVisibility(View.VISIBLE);
                ivMould_4_2.setVisibility(View.VISIBLE);
                ivMould_4_3.setVisibility(View.VISIBLE);
                ivMould_4_4.setVisibility(View.VISIBLE);
                ivMould_4_5.setVisibility(View.VISIBLE);
                ivMould_4_6.setVisibility(View.VISIBLE);
                ivMould_4_7.setVisibility(View.VISIBLE);
                ivMould_4_8.setVisibility(View.VISIBLE);
                applyMouldRects();
            }
        }
        // The views are rebuilt at the new container size only after the rect list has been set.
        puzzleContainer.rebuildViews(containerWidth, containerHeight);
    }

    /**
     * Opening a panel hides both menu bars; hideView reverses both changes.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        menuTop.setVisibility(View.GONE);
        menuBottom.setVisibility(View.GONE);
    }
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        menuTop.setVisibility(View.VISIBLE);
        menuBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Closes only the first visible panel in this order, which also brings the menu bars back.
     */
    private void hideFloatingPanel() {
        if (backgroundMusicLayout.getVisibility() == View.VISIBLE) {
            hideView(backgroundMusicLayout);
        } else if (volumeLayout.getVisibility() ==  View.VISIBLE) {
            hideView(volumeLayout);
        } else if (ll_mould.getVisibility() == View.VISIBLE) {
            hideView(ll_mould);
        } else if (rlCanvasSize.getVisibility() == View.VISIBLE) {
            hideView(rlCanvasSize);
        } else if (ll_border.getVisibility() == View.VISIBLE) {
            hideView(ll_border);
        } else if (ll_background.getVisibility() == View.VISIBLE) {
            hideView(ll_background);
        } else if (rl_order.getVisibility() == View.VISIBLE) {
            hideView(rl_order);
        }
    }

    /**
     * Message codes for handler: the three encode codes drive the progress dialog, and the
     * timestamp code is posted from onResume and removed when music is chosen.
     */
    private static final int UPDATE_MUSIC_TIMESTAMP = 4371;
    private static final int ENCODE_START = 4368;
    private static final int ENCODE_PROGRESS = 4369;
    private static final int ENCODE_COMPLETE = 4370;
    /**
     * Created on ENCODE_START; progress and completion messages do nothing while it is null.
     */
    private CompoundProgressDialog progressDialog4 = null;

    protected Handler handler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ENCODE_START:
                    progressDialog4 = new CompoundProgressDialog(EditVideoCombineActivity.this);
                    // The dialog offers cancel only when the export was started as a preview; arg1
                    // of each progress message goes to updateProgress.
                    progressDialog4.setShowCancel(previewRequested);
                    progressDialog4.show();
                    break;
                case ENCODE_PROGRESS:
                    if (progressDialog4 != null) {
                        progressDialog4.updateProgress(msg.arg1);
                    }
                    break;
                case ENCODE_COMPLETE:
                    if (progressDialog4 != null) {
                        progressDialog4.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets defaults for the current clip list: a 9:16 canvas id, in-turn play, the first layout
     * variant for 2, 3 or 4 clips, and all original volumes at 100. Sizing waits for the pre-draw
     * listener. The method runs again after images are added from the picker.
     */
    private void initView() {
        modelAreaParent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at once, so measuring and layout happen only on the
                // first draw after each initView call.
                modelAreaParent.getViewTreeObserver().removeOnPreDrawListener(this);
                measuredWidth = modelAreaParent.getMeasuredWidth();
                measuredHeight = modelAreaParent.getMeasuredHeight();
                previewWidth = measuredWidth;
                previewHeight = measuredHeight;
                layoutPuzzleContainer();
                return true;
            }
        });

        initThumbList();
        btnInTurn.setActivated(true);
        puzzleContainer.setPlayState(true);
        canvasId = 916;
        aspectRatio = LayoutGrid.getRatio(916);
        tvCanvas9_16.setActivated(true);
        // A clip count other than 2, 3 or 4 leaves mouldId unchanged, and no layout icon is lit.
        if (videoList.size() == 2) {
             mouldId = 21;
             ivMould_2_1.setActivated(true);
        } else if(videoList.size() == 3) {
            mouldId = 31;
            ivMould_3_1.setActivated(true);
        } else if(videoList.size() == 4) {
            ivMould_4_1.setActivated(true);
            mouldId = 41;
        }
        ////转场开关控制
        if (videoList.size() != 2) {//设置转场开关
            // Transition is offered only for exactly two clips; any other count hides the button
            // and disables the transition.
            ivTransition.setVisibility(View.GONE);
            transitionEnabled = false;
        }
        //各自音量调节框显示控制
        if (videoList.size() >= 3) {
            // Volume rows 3 and 4 become visible only when that many clips exist.
            originalVolAdjustLayout3.setVisibility(View.VISIBLE);
        }
        if (videoList.size() >= 4) {
            originalVolAdjustLayout4.setVisibility(View.VISIBLE);
        }
        //原声的音量控制滚动条
        sbOriginalVolume1.setProgress(100);
        sbOriginalVolume2.setProgress(100);
        sbOriginalVolume3.setProgress(100);
        sbOriginalVolume4.setProgress(100);
        // The listeners are attached after the initial setProgress calls, so these resets do not
        // write volumes into the clips; after that, moving any one bar writes all of them.
        sbOriginalVolume1.setOnSeekBarChangeListener(this);
        sbOriginalVolume2.setOnSeekBarChangeListener(this);
        sbOriginalVolume3.setOnSeekBarChangeListener(this);
        sbOriginalVolume4.setOnSeekBarChangeListener(this);
        //修改每个view的边角大小，影响预览和导出视频
        sbChangeBordorCorner.setMax(500);
        // The corner radius is the raw progress, 0 to 500, applied live to the preview.
        sbChangeBordorCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cornerRadius = 1.f * progress;
                puzzleContainer.setCorner(cornerRadius);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbChangeBordorOut.setMax(10);//调整外边框的大小
        sbChangeBordorOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 10 gives 1 - 10/100 = 0.9, so the whole container shrinks to
                // 90% and leaves a margin around it.
                outerScale = 1.f - 1.f * progress/100;
                puzzleContainer.setScaleX(outerScale);
                puzzleContainer.setScaleY(outerScale);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbChangeBordorIn.setMax(10);//调整每个view之间的间距
        sbChangeBordorIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same formula as the outer bar, but scaleViews applies it to each view about its
                // own centre.
                innerScale =  1.f - 1.f * progress/100;
                puzzleContainer.scaleViews(innerScale);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ///设置音量滚动条
        musicVolAdjustLayout.setVisibility(View.GONE);
        sbMusicVolume.setProgress(100);
    }

    /**
     * Opens the music dialog with the current track and volume. Each clip's original volume is
     * stored 0 to 100 and passed as a fraction, so 80 becomes 0.8; the CHANGE_VOLUME handler
     * multiplies by 100 to convert back.
     */
    private void openMusicSelector() {
        SelectMusicParams builder = SelectMusicParams.builder();
        builder.setMusic(music).setMusicVol(musicVolume)
                .setHighQuality(true)
                .setSelectShortMusic(true)
                .setSelectMusicAfterOrgVol(1.0f)
                .setSupperMusicVol(true)
                .setFuncName(MakeType.VIDEO_JOIN.parma2_desc);
        if (videoList.size() == 2) {
            builder.setOriginalVol1(videoList.get(0).getAvAudioVolume() / 100f);
            builder.setOriginalVol2(videoList.get(1).getAvAudioVolume() / 100f);
            builder.setSupperOriginalVol1(true);
            builder.setSupperOriginalVol2(true);
        } else if (videoList.size() == 3) {
            builder.setOriginalVol1(videoList.get(0).getAvAudioVolume() / 100f);
            builder.setOriginalVol2(videoList.get(1).getAvAudioVolume() / 100f);
            builder.setOriginalVol3(videoList.get(2).getAvAudioVolume() / 100f);
            builder.setSupperOriginalVol1(true);
            builder.setSupperOriginalVol2(true);
            builder.setSupperOriginalVol3(true);
        } else if (videoList.size() == 4) {
            builder.setOriginalVol1(videoList.get(0).getAvAudioVolume() / 100f);
            builder.setOriginalVol2(videoList.get(1).getAvAudioVolume() / 100f);
            builder.setOriginalVol3(videoList.get(2).getAvAudioVolume() / 100f);
            builder.setOriginalVol4(videoList.get(3).getAvAudioVolume() / 100f);
            builder.setSupperOriginalVol1(true);
            builder.setSupperOriginalVol2(true);
            builder.setSupperOriginalVol3(true);
            builder.setSupperOriginalVol4(true);
        }
        builder.start(getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces any pending timestamp message with one due 500 ms later, so repeated resumes
        // never queue more than one.
        handler.removeMessages(UPDATE_MUSIC_TIMESTAMP);
        handler.sendEmptyMessageDelayed(UPDATE_MUSIC_TIMESTAMP, 500L);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so none reach the handler after the activity is gone.
        // The bitmaps are recycled through videoList, and sortedVideoList holds the same objects.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (picAdapter != null) {
            picAdapter.release();
        }
        if (videoList != null) {

            for (VideoLayoutInfo item : videoList
                 ) {
                if (item.getBitmapAlbum() != null) {
                    if (!item.getBitmapAlbum().isRecycled()) {
                        item.getBitmapAlbum().recycle();
                    }

                }
            }
        }
    }

    /**
     * Used by applyMouldRects: sets the grid rects, rebuilds the views, and restores corners and
     * matte shades. It then runs in-turn playback only when the mode is 0 and the play-order panel
     * is open, and stops it otherwise.
     */
    private void applyRectLayout(int rows, int cols) {
        puzzleContainer.setRectList(layoutCalculator.getLayoutRects(rows,cols));
        puzzleContainer.rebuildViews(measuredWidth, measuredWidth);
        puzzleContainer.setCorner(cornerRadius);
        if (matteMode == 1) {
            puzzleContainer.showShades(playMode);
        } else {
            puzzleContainer.clearShades();
        }
        if (playMode == 0 && playOrderMode == 10001) {
            puzzleContainer.setPlayState(true);
            puzzleContainer.setPlayInTurn();
        } else {
            puzzleContainer.setPlayState(false);
            puzzleContainer.stopPlayInTurn();
        }
    }

    private void refreshInnerScale() {
        if (matteMode != 1) {
            puzzleContainer.scaleViews(innerScale);
        }
    }


    @OnClick({R.id.radioButton1, R.id.radioButton2, R.id.radioButton3})
    public void radioButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.radioButton1:
                radioButton1.setTextColor(getResources().getColor(R.color.colorAccent));
                radioButton2.setTextColor(getResources().getColor(R.color.colorWhite));
                radioButton3.setTextColor(getResources().getColor(R.color.colorWhite));
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                break;
            case R.id.radioButton2:
                radioButton1.setTextColor(getResources().getColor(R.color.colorWhite));
                radioButton2.setTextColor(getResources().getColor(R.color.colorAccent));
                radioButton3.setTextColor(getResources().getColor(R.color.colorWhite));
                radioButton1.setChecked(false);
                radioButton3.setChecked(false);
                break;
            case R.id.radioButton3:
                radioButton1.setTextColor(getResources().getColor(R.color.colorWhite));
                radioButton2.setTextColor(getResources().getColor(R.color.colorWhite));
                radioButton3.setTextColor(getResources().getColor(R.color.colorAccent));
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Maps mouldId to getLayoutRects(clips, variant) only when its tens digit matches the current
     * clip count. For example, mouldId 34 with three clips gives (3,4), while 21 with three clips
     * matches no branch and changes nothing.
     */
    public void applyMouldRects() {
        if (videoList.size() == 2) {
            if (mouldId == 21) {
                applyRectLayout(2,1);
            } else if (mouldId == 22) {
                applyRectLayout(2,2);
            } else if (mouldId == 23) {
                applyRectLayout(2,3);
            } else if (mouldId == 24) {
                applyRectLayout(2,4);
            } else  if (mouldId == 25) {
                applyRectLayout(2,5);
            } else  if (mouldId == 26) {
                applyRectLayout(2,6);
            }
        } else if (videoList.size() == 3) {
            if (mouldId == 31) {
                applyRectLayout(3,1);
            } else  if (mouldId == 32) {
                applyRectLayout(3,2);
            } else if (mouldId == 33) {
                applyRectLayout(3,3);
            } else if (mouldId == 34) {
                applyRectLayout(3,4);
            } else if (mouldId == 35) {
                applyRectLayout(3,5);
            }
        } else if (videoList.size() == 4) {
            if (mouldId  == 41) {
                applyRectLayout(4,1);
            } else if (mouldId  == 42) {
                applyRectLayout(4,2);
            } else if (mouldId == 43) {
                applyRectLayout(4,3);
            } else if (mouldId  == 44) {
                applyRectLayout(4,4);
            } else if (mouldId  == 45) {
                applyRectLayout(4,5);
            } else if (mouldId  == 46) {
                applyRectLayout(4,6);
            } else if (mouldId == 47) {
                applyRectLayout(4,7);
            } else if (mouldId  == 48) {
                applyRectLayout(4,8);
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateOriginalVolumes(videoList.size());
    }

    /**
     * Writes the first two clips unconditionally, so it needs at least two. Bar values 0 to 100
     * (the SeekBar default max) are stored as they are.
     */
    private void updateOriginalVolumes(int i) {
        videoList.get(0).setAudioVolume(sbOriginalVolume1.getProgress());
        videoList.get(1).setAudioVolume(sbOriginalVolume2.getProgress());
        if (i >= 3) {
            videoList.get(2).setAudioVolume(sbOriginalVolume3.getProgress());
        }

        if (i >= 4) {
            videoList.get(3).setAudioVolume(sbOriginalVolume4.getProgress());
        }

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Creates fresh crop caches and a horizontal strip backed by sortedVideoList, with drag
     * reordering. Because initView calls this, adding clips from the picker also empties the
     * caches.
     */
    private void initThumbList() {
        srcRectMap = new HashMap<>();
        dstRateMap = new HashMap<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        thumbAdapter = new LayoutThumbAdapter(this, sortedVideoList);
        thumbList.setAdapter(thumbAdapter);
        thumbList.setLayoutManager(linearLayoutManager);
        thumbAdapter.setOnLayoutSelectListener(this);
        attachDragSort(thumbList, thumbAdapter);
    }


    /**
     * Shows the progress indicator until the request completes. On a result, the background
     * adapter is built from the tag list, and its picks come back through onBackgroundSelected.
     */
    private void loadBackgroundTags() {
        showProgress();
        ApiClient.listPjTags("1").subscribe(new ResultObserver<ListResult<VideoBackgroundTagListDTO>>() {
            @Override
            public void onComplete() {
                dismissProgress();
            }

            @Override
            public void onResult(ListResult<VideoBackgroundTagListDTO> result) {
                backgroundTags = result.list;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditVideoCombineActivity.this);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                picAdapter = new VideoBackgroundAdapter2(backgroundTags, EditVideoCombineActivity.this);
                picAdapter.setListener(EditVideoCombineActivity.this);
                picRecycleView.setLayoutManager(linearLayoutManager);
                picRecycleView.setAdapter(picAdapter);
            }
        });

    }

    @Override
    public void onBackgroundSelected(String path) {
        bgPath = path;
        bgColor = "";
        ImageLoader.loadBitmapDefault(EditVideoCombineActivity.this, path, new VipPermissions.Callback2<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                modelAreaParent.setBackground(bitmapDrawable);
            }
        });

    }

    /**
     * Concatenated mode has no layout choice, so the current count's icons are hidden and the
     * reminder text is shown; the other modes reverse this. Clip counts outside 2 to 4 change
     * nothing.
     */
    public void updateMouldVisibility() {
        if (videoList.size() == 2) {
            if (playMode == 2) {
                reMinder.setVisibility(View.VISIBLE);
                ivMould_2_1.setVisibility(View.GONE);
                ivMould_2_2.setVisibility(View.GONE);
                ivMould_2_3.setVisibility(View.GONE);
                ivMould_2_4.setVisibility(View.GONE);
                ivMould_2_4.setVisibility(View.GONE);
                ivMould_2_5.setVisibility(View.GONE);
                ivMould_2_6.setVisibility(View.GONE);
            } else {
                reMinder.setVisibility(View.GONE);
                ivMould_2_1.setVisibility(View.VISIBLE);
                ivMould_2_2.setVisibility(View.VISIBLE);
                ivMould_2_3.setVisibility(View.VISIBLE);
                ivMould_2_4.setVisibility(View.VISIBLE);
                ivMould_2_4.setVisibility(View.VISIBLE);
                ivMould_2_5.setVisibility(View.VISIBLE);
                ivMould_2_6.setVisibility(View.VISIBLE);
            }
        } else if (videoList.size() == 3) {
            if (playMode == 2) {
                reMinder.setVisibility(View.VISIBLE);
                ivMould_3_1.setVisibility(View.GONE);
                ivMould_3_2.setVisibility(View.GONE);
                ivMould_3_3.setVisibility(View.GONE);
                ivMould_3_4.setVisibility(View.GONE);
                ivMould_3_5.setVisibility(View.GONE);
            } else {
                reMinder.setVisibility(View.GONE);
                ivMould_3_1.setVisibility(View.VISIBLE);
                ivMould_3_2.setVisibility(View.VISIBLE);
                ivMould_3_3.setVisibility(View.VISIBLE);
                ivMould_3_4.setVisibility(View.VISIBLE);
                ivMould_3_5.setVisibility(View.VISIBLE);
            }
        } else if (videoList.size() == 4) {
            if (playMode == 2) {
                reMinder.setVisibility(View.VISIBLE);
                ivMould_4_1.setVisibility(View.GONE);
                ivMould_4_2.setVisibility(View.GONE);
                ivMould_4_3.setVisibility(View.GONE);
                ivMould_4_4.setVisibility(View.GONE);
                ivMould_4_5.setVisibility(View.GONE);
                ivMould_4_6.setVisibility(View.GONE);
                ivMould_4_7.setVisibility(View.GONE);
                ivMould_4_8.setVisibility(View.GONE);
            } else {
                reMinder.setVisibility(View.GONE);
                ivMould_4_1.setVisibility(View.VISIBLE);
                ivMould_4_2.setVisibility(View.VISIBLE);
                ivMould_4_3.setVisibility(View.VISIBLE);
                ivMould_4_4.setVisibility(View.VISIBLE);
                ivMould_4_5.setVisibility(View.VISIBLE);
                ivMould_4_6.setVisibility(View.VISIBLE);
                ivMould_4_7.setVisibility(View.VISIBLE);
                ivMould_4_8.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The strip is visible only in concatenated mode, where the single view needs a way to choose
     * its clip.
     */
    public void updateThumbListVisibility() {
        if (playMode == 2) {
            if (thumbList.getVisibility() == View.GONE) {
                thumbList.setVisibility(View.VISIBLE);
            }
        } else  {
            if (thumbList.getVisibility() == View.VISIBLE) {
                thumbList.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Also makes the container visible again if the strip was showing.
     */
    public void hideThumbList() {
        if (thumbList.getVisibility() == View.VISIBLE) {
            puzzleContainer.setVisibility(View.VISIBLE);
            thumbList.setVisibility(View.GONE);
        }
    }
    /**
     * A long press starts a drag in any direction, and swiping is off. Each move swaps two
     * neighbouring entries of sortedVideoList. Example: dragging the first of A, B, C past C swaps
     * (0,1) then (1,2), giving B, C, A.
     */
    private void attachDragSort(RecyclerView recyclerView, LayoutThumbAdapter adapter) {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores full opacity when a drag ends.
                viewHolder.itemView.setAlpha(1);
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Items of different view types are never swapped.
                if (viewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                Collections.swap(sortedVideoList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        }).attachToRecyclerView(recyclerView);
    }

    /**
     * scrollToScale records the value and reposts itself, dropping any pending post first so only
     * the latest scroll is handled.
     */
    public class ScaleRunnable implements Runnable {
        private int scale;

        public void scrollToScale(int scale) {
            this.scale = scale;
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void run() {

        }
    }

    /**
     * Needs a rect list and shade views, and returns without exporting when either is null or
     * LayoutGrid.getSize gives no canvas size. It converts container rects to canvas pixels and
     * sets crop, shape and placement on each clip according to playMode. It then passes clips,
     * matte, music, background, mode and canvas size to VideoCombiner.
     */
    public void publishCombinedVideo() {
        if (null == videoList || null == puzzleContainer.getRectList() || puzzleContainer.getModelViewList() == null) {
            return;
        }
        int[] canvasXY = LayoutGrid.getSize(this.canvasId);
        List<Rect> layoutList = puzzleContainer.getRectList();
        List<ShadeView> modelViewList = puzzleContainer.getModelViewList();
        if (modelViewList == null || canvasXY == null) {
            return;
        }
        // Example: canvas width 720 with containerWidth 900 gives rx 0.8, so the rect
        // (0,0,900,800) becomes (0,0,720,640). Only this width ratio is used, for both axes.
        float rx = canvasXY[0] / (float) containerWidth;//比例
        VideoCombiner combiner = new VideoCombiner(this);
        // Concatenated mode: every clip, in dragged order, gets the one full rect; the shape path
        // is set only when corners are rounded.
        if (playMode == 2) {
            String shapePath = null;
            if (cornerRadius > 0) {
                shapePath = modelViewList.get(0).getDstBitmapPath_LanSong();
            }
            Rect r = layoutList.get(0);
            RectF rect = new RectF(r.left * rx, r.top * rx, r.right * rx, r.bottom * rx);
            rect = adjustRectForScale(rect, canvasXY);
            int size = sortedVideoList.size();
            for (int i =0; i < size; i++) {
                VideoLayoutInfo videoLayout = sortedVideoList.get(i);
                videoLayout.setShapePicPath(shapePath);//设置边框资源
                {
                    ShadeView shadeView = modelViewList.get(0);
                    // Crop for each clip: the clip on screen takes the live view rect; others
                    // reuse what onLayoutSelected cached; a clip that was never shown gets a crop
                    // computed from its thumbnail for the canvas ratio, with no destination rate.
                    if (videoLayout.getIndex() == thumbAdapter.getSelectedLayout().getIndex()) {
                        videoLayout.setSrcRect(ViewBoundsHelper.getViewRect(shadeView));//校正当前操作的view值
                        if (shadeView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                            videoLayout.setLayoutDstRate(ViewBoundsHelper.getViewRateRect(shadeView));
                        } else {
                            videoLayout.setLayoutDstRate(null);
                        }
                    } else if (srcRectMap.containsKey(videoLayout.getIndex())) {
                        videoLayout.setSrcRect(srcRectMap.get(videoLayout.getIndex()));//使用缓存的裁切矩阵
                        if (dstRateMap.containsKey(videoLayout.getIndex())) {
                            videoLayout.setLayoutDstRate(dstRateMap.get(videoLayout.getIndex()));
                        } else {
                            videoLayout.setLayoutDstRate(null);
                        }
                    } else {
                        videoLayout.setSrcRect(AVFileEditor.computeCropRect(videoLayout.getBitmapAlbum(), 1.f*canvasXY[0] / canvasXY[1]));//自动计算裁切矩阵
                        videoLayout.setLayoutDstRate(null);
                    }
                    videoLayout.setLayoutRectF(rect);
                }

            }
            combiner.setLayoutInfos(sortedVideoList);
        } else if (playMode == 0) {
            // Grid modes pair clip i with shade view i and layout rect i by position in videoList,
            // so the container has to hold one view and one rect per clip, in that order.
            int size = modelViewList.size();//这里设置全部原始裁切矩阵
            for (int i = 0; i < size; i++) {
                VideoLayoutInfo videoLayout = videoList.get(i);
                ShadeView shadeView = modelViewList.get(i);
                videoLayout.setShapePicPath(cornerRadius > 0 ? shadeView.getDstBitmapPath_LanSong() : "");//设置边框资源
                videoLayout.setSrcRect(ViewBoundsHelper.getViewRect(shadeView));
                if (shadeView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                    videoLayout.setLayoutDstRate(ViewBoundsHelper.getViewRateRect(shadeView));
                } else {
                    videoLayout.setLayoutDstRate(null);
                }
            }
            int i = 0;
            for(int j= layoutList.size(); i < j; ++i) {
                Rect r = layoutList.get(i);
                RectF rect = new RectF(r.left * rx, r.top * rx, r.right * rx, r.bottom * rx);
                rect = adjustRectForScale(rect, canvasXY); // apply outer/inner scale adjust
                videoList.get(i).setLayoutRectF(rect);
            }
            // In-turn mode hands over the container's play order instead of videoList.
            combiner.setLayoutInfos(puzzleContainer.getVideoOrder());
        } else {
            int size = modelViewList.size();//这里设置全部原始裁切矩阵
            for (int i = 0; i < size; i++) {
                VideoLayoutInfo videoLayout = videoList.get(i);
                ShadeView shadeView = modelViewList.get(i);
                videoLayout.setShapePicPath(cornerRadius > 0 ? shadeView.getDstBitmapPath_LanSong() : "");//设置边框资源
                videoLayout.setSrcRect(ViewBoundsHelper.getViewRect(shadeView));
                if (shadeView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                    videoLayout.setLayoutDstRate(ViewBoundsHelper.getViewRateRect(shadeView));
                } else {
                    videoLayout.setLayoutDstRate(null);
                }
            }
            int i = 0;
            for(int j= layoutList.size(); i < j; ++i) {
                Rect r = layoutList.get(i);
                RectF rect = new RectF(r.left * rx, r.top * rx, r.right * rx, r.bottom * rx);
                rect = adjustRectForScale(rect, canvasXY);
                videoList.get(i).setLayoutRectF(rect);
            }
            combiner.setLayoutInfos(videoList);
        }
        // The matte flag asks the combiner for round masks; the music volume goes over as 0 to
        // 100.
        combiner.setRoundMask(matteMode == 1);
        if (music != null) {
            combiner.setAudioSource(new AudioClipInfo(music.getCut_music(), (int) (musicVolume * 100)));
        }
        combiner.setBackgroundColor(bgColor);
        combiner.setBackgroundImagePath(bgPath);
        combiner.setMode(playMode);
        combiner.setCanvasSize(canvasXY[0], canvasXY[1]);
        try {
            // On success, a Story is built from the exported file and its edit bitmap path, and
            // the publish screen opens; leaving that screen logs an analytics event and closes
            // this one. Any exception thrown while starting the export is only printed.
            combiner.exportVideo(new VipPermissions.Callback2<String>() {
                @Override
                public void call(String path) {
                    Story story = new Story();
                    story.url = path;
                    story.title = "";
                    story.image1 = BitmapUtils.getEditBitmapPath(path);
                    story.setEnter_param(MakeType.VIDEO_JOIN.getEnterParams());
                    NewShortVideoPublishActivity.Builder from = NewShortVideoPublishActivity.Builder.create().setPublishNeedVip(true).setShowBlackVip(false)
                            .setAeId("32").setStory(story);
                    NewShortVideoPublishActivity.launch(self, from, new NewShortVideoPublishActivity.PublishCallback() {
                        @Override
                        public void onSaveDraft() {

                        }
                        @Override
                        public void onLeave() {
                            MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "拼接视频");
                            finish();
                        }

                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the on-screen matte, margin and spacing effects to a rect in canvas pixels. With the
     * matte on outside concatenated mode, each rect grows by 12.5% of its size on each side, so
     * width 400 becomes 500. The outer scale then pulls every edge toward the canvas centre.
     * Without the matte, the inner scale also shrinks each rect about its own centre.
     */
    private RectF adjustRectForScale(RectF rect, int[] canvasXY) {
        RectF result;
        if (matteMode == 1) {
            result = rect;
            if (playMode != 2) {
                // dx and dy are negative, so subtracting them from right and bottom moves those
                // edges outward too.
                float dy = -0.25f * rect.height() / 2;
                float dx = -0.25f * rect.width() / 2;
                result = new RectF(rect.left + dx, rect.top + dy,
                        rect.right - dx, rect.bottom - dy);
            }
            if (outerScale < 1.0f) {
                // Example: canvas width 720 and outerScale 0.9 move left 0 to 0 - (0 - 360) * 0.1
                // = 36 and right 720 to 684. canvasXY[0] / 2 is integer division.
                result = new RectF(
                        (result.left - (result.left - canvasXY[0] / 2) * (1.0f - outerScale)),
                        (result.top - (result.top - canvasXY[1] / 2) * (1.0f - outerScale)),
                        (result.right - (result.right - canvasXY[0] / 2) * (1.0f - outerScale)),
                        (result.bottom - (result.bottom - canvasXY[1] / 2) * (1.0f - outerScale)));
            }
        } else {
            result = rect;
            if (outerScale < 1.) {
                float sOuterScale = outerScale;
                result = new RectF(
                        (result.left - (result.left - canvasXY[0] / 2) * (1.0f - sOuterScale)),
                        (result.top - (result.top - canvasXY[1] / 2) * (1.0f - sOuterScale)),
                        (result.right - (result.right - canvasXY[0] / 2) * (1.0f - sOuterScale)),
                        (result.bottom - (result.bottom - canvasXY[1] / 2) * (1.0f - sOuterScale)));
            }
            if (innerScale < 1.0f) {//以每个矩形的中心缩放
                // Example: width 300 and innerScale 0.9 give xs = 15, so the rect narrows to 270.
                float ys = result.height() * (1.f - innerScale) / 2;
                float xs = result.width() * (1.f - innerScale) / 2;
                result = new RectF(result.left + xs, result.top + ys,
                        result.right - xs, result.bottom - ys);
            }
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case SELECT_MUSIC_EVENT:
                music = (ShortMusic) event.getData().getSerializable("music");
                if (music != null) {
                    musicVolAdjustLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(UPDATE_MUSIC_TIMESTAMP);
                    music.getUrl_music();
                }
                break;
            case CHANGE_VOLUME:
                musicVolume = event.getData().getFloat("musicVolume");
                if (videoList.size() == 2) {
                    videoList.get(0).setAudioVolume((int) (event.getData().getFloat("OrgVolume1") * 100));
                    videoList.get(1).setAudioVolume((int) (event.getData().getFloat("OrgVolume2") * 100));
                } else if (videoList.size() == 3) {
                    videoList.get(0).setAudioVolume((int) (event.getData().getFloat("OrgVolume1") * 100));
                    videoList.get(1).setAudioVolume((int) (event.getData().getFloat("OrgVolume2") * 100));
                    videoList.get(2).setAudioVolume((int) (event.getData().getFloat("OrgVolume3") * 100));
                } else if (videoList.size() == 4) {
                    videoList.get(0).setAudioVolume((int) (event.getData().getFloat("OrgVolume1") * 100));
                    videoList.get(1).setAudioVolume((int) (event.getData().getFloat("OrgVolume2") * 100));
                    videoList.get(2).setAudioVolume((int) (event.getData().getFloat("OrgVolume3") * 100));
                    videoList.get(3).setAudioVolume((int) (event.getData().getFloat("OrgVolume4") * 100));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScaleScroll(int toScale) {
        ScaleRunnable runnable = scaleRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            scaleRunnable.scrollToScale(toScale);
        }
    }
}
