/*
 * Runs the animation-video editing screen: it builds a timeline editor from an init pack, a saved
 * draft or a blank black scene, then wires it to a preview surface, a horizontal scene strip and a
 * scrollable timeline. Two LiveData values hold the shared UI state: the current panel mode and
 * the selected element id, with -1 and -2 treated as "no element". Their observers drive the menu
 * controller, the timeline bars and the preview redraws. Clip edits and activity results change
 * the selected scene through the editor and then call editor.release(). Leaving goes through a
 * save-as-draft dialog, and export ends by saving a cover frame and routing to a publish page.
 */
package com.brareto.animation_video.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.paint.PaintLauncher;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.MenuAdapter;
import com.brareto.animation_video.adapter.SceneIndexAdapter;
import com.brareto.animation_video.adapter.ScreenSpec;
import com.brareto.animation_video.clip.TimelineEditor;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.databinding.EditorBinding;
import com.brareto.animation_video.dialog.SceneMenuPopup;
import com.brareto.animation_video.editor.bar.bar_impl.ElementBar;
import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.animation_video.model.InitPack;
import com.brareto.animation_video.model.PayMode;
import com.brareto.animation_video.model.SceneIndex;
import com.brareto.animation_video.model.event.EventClose;
import com.brareto.animation_video.model.event.EventPayModeChanged;
import com.brareto.animation_video.model.event.EventTextTransformVoice;
import com.brareto.animation_video.preview.PreviewController;
import com.brareto.animation_video.preview.PreviewControllerImpl;
import com.brareto.animation_video.task.ExportListener;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.SliderListener;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.timeline.TimelineController;
import com.brareto.animation_video.ui.layer.LayerManager;
import com.brareto.animation_video.utils.MediaFileChecker;
import com.brareto.animation_video.utils.TimeFormatter;
import com.brareto.animation_video.annotation.DraftStore;
import com.brareto.animation_video.viewmodel.IntValueViewModel;
import com.brareto.animation_video.widget.CenterSelectLinearLayoutManager;
import com.brareto.animation_video.widget.EdgeOffsetDecoration;
import com.brareto.animation_video.widget.RuleTimeView;
import com.brareto.route.bean.PayType;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.brareto.ui.decoration.SpacingDecoration;
import com.brareto.ui.dialog.LoadingDialogHolder;
import com.brareto.ui.dialog.MessageDialogFragment;
import com.brareto.ui.dialog.CancelListener;
import com.brareto.ui.dialog.common.CommonDialogBuilder;
import com.brareto.ui.dialog.OkListener;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动画视频编辑页面 Activity，并作为编辑能力调用的 Host。
 */
public class MainActivity extends AppCompatActivity implements EditMenuController.EditorHost, MenuAdapter.MenuSelectListener {

    /**
     * Data-binding root for the whole layout. It is set in onCreate before anything else, and
     * every view reference in this class reads through it.
     */
    private EditorBinding binding;

    /**
     * Bottom menu adapter. It is created with this activity as its selection listener, so
     * selecting an item writes the panel mode into modeLiveData.
     */
    private MenuAdapter tabAdapter;

    /**
     * Feature-panel controller. Mode changes are forwarded to it through openFeature, and
     * onBackPressed asks it first whether a payment prompt should swallow the back press.
     */
    private EditMenuController backHandler;

    /**
     * Timeline controller bound to one scene at a time. setProject is called again whenever the
     * selected scene changes: on scene select, undo/redo and init.
     */
    private TimelineController timelineHandler;

    /**
     * Editing engine behind the preview, timeline and export. It is created in createEngine before
     * initView runs, because initView reads its viewer, frame source and time map.
     */
    private Player editor;

    // 当前面板类型
    private MutableLiveData<Integer> modeLiveData;
    /**
     * Id of the clip currently selected in the preview and timeline. The values -1 and -2 are
     * checked as "nothing selected" before any clip is searched for, and -1 is reset whenever the
     * scene or history changes.
     */
    private MutableLiveData<Integer> selectedElementId;

    /**
     * Scene strip adapter. Its selected position doubles as the scene index passed to
     * editor.setSceneTime and seek.
     */
    private SceneIndexAdapter sceneAdapter;
    /**
     * Modal progress dialog. showLoading opens it as non-cancelable, and each async path closes it
     * through hideLoading.
     */
    private LoadingDialogHolder loadingHolder;
    /**
     * When false, getMaxScrollOffset returns Integer.MAX_VALUE, so the timeline scroll is not
     * capped to the scene length. It is set through setSelectedClipPlaying.
     */
    private boolean scrollEnabled;

    /**
     * Preview touch handler. It is built from the editor's viewer and frame source plus
     * selectedElementId, so touches in the preview can change the selection.
     */
    private PreviewController previewController;


    /**
     * Reads the "initPack" and "draftPath" intent extras. A draft is loaded from disk only when a
     * path was passed. The layout must be inflated before setupEditor, since engine setup posts
     * work to preview views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timeline scrolling starts capped to the scene length until setSelectedClipPlaying turns
        // the cap off.
        scrollEnabled = true;

        binding = DataBindingUtil.setContentView(this, R.layout.anim_video_act_main);

        InitPack initPack = (InitPack) getIntent().getSerializableExtra("initPack");
        String draftPath = getIntent().getStringExtra("draftPath");
        SceneGroupDraft sceneGroupDraft = draftPath == null ? null : DraftStore.loadDraft(draftPath);
        setupEditor(initPack, sceneGroupDraft);
        // Fetches the pay configuration after setup. The resulting pay-mode events are handled by
        // ePayModeChange.
        PayMode.getInstance().refreshPayConfig();
    }

    /**
     * Initial state: panel mode 1 (the default menu, which also hides the thumb icon) and -1 for
     * no selected element.
     */
    private void initData() {
        modeLiveData = new MutableLiveData<>();
        selectedElementId = new MutableLiveData<>();
        modeLiveData.setValue(1);
        selectedElementId.setValue(-1);
    }

    /**
     * The order matters. LiveData must exist before initView hands it to the preview and timeline
     * controllers, and observers are attached only after initView has created backHandler and
     * timelineHandler, which updateStateView and refreshPlaybackUi call.
     */
    private void setupEditor(InitPack initPack, SceneGroupDraft sceneGroupDraft) {
        initData();
        createEngine(initPack, sceneGroupDraft);
        initView();
        observeLiveData();
        // Guarded so a second setup call cannot register the same subscriber twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Resets the progress bar and time label, then seeks scene 0 to time 0 so the preview
        // shows the first frame.
        updateProgress(0);
        editor.setSceneTime(0, 0);
        // Looks up the main-app provider through ARouter and notifies it of creation. onDestroy
        // performs the matching onDestroy call.
        MainSubscribeAnimVideoProvider provider = (MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation();
        provider.onCreate();
    }


    /**
     * Chooses one of three sources for the engine. An init pack gives its resolution and frame
     * rate plus a black starting scene. A draft restores its scenes and selects scene 0 through
     * setLoop(0). With neither, a default-sized editor gets one black scene.
     */
    private void createEngine(InitPack initPack, SceneGroupDraft sceneGroupDraft) {
        if (initPack != null) {
            Point point = initPack.getResolutionSize();
            editor = new TimelineEditor(point.x, point.y, initPack.frameRate);
            editor.addScene(AssetPackageLoader.blackImagePath);
        } else if (sceneGroupDraft != null) {
            editor = new TimelineEditor(sceneGroupDraft);
            editor.release();
            editor.setLoop(0);
        } else {
            editor = new TimelineEditor();
            editor.addScene(AssetPackageLoader.blackImagePath);
            editor.release();
        }
        if (initPack != null) {
            // Posted because applyInitPack divides the preview parent's width and height by the
            // pack's scene size, and those sizes are zero until the first layout pass.
            binding.previewBinding.engineViewParent.post(() -> applyInitPack(initPack));
        }
        editor.setToggleListener(this::resetPlayButton);
        // Playback slider callbacks receive v as a fraction of the whole duration. They keep the
        // time label, the preview overlay and the timeline scroll in step with the engine.
        editor.setSliderListener(new SliderListener() {
            @Override
            public void onStart(float v) {
                updateProgress(v);
                binding.previewBinding.previewWidget.invalidate();
            }

            @Override
            public void onValueChanged(float v) {
                long startOffset = editor.getSelectedScene().getMaterialTrack().getInPoint();
                long duration = editor.getSelectedScene().getMaterialTrack().getDuration();
                // Converts the fraction to time inside the selected scene. For example, with a
                // 10000 ms total, v = 0.5 and an in-point of 2000, value = 3000.
                float value = (editor.getDuration() * v) - startOffset;

                // Dividing by duration and multiplying back leaves value unchanged apart from
                // float rounding. In the example the offset stays 3000, and toFrame then turns it
                // into the timeline's x position to scroll to.
                final long offset = (long) ((value / (float) duration) * (float) duration);
                int time = editor.getTimeMap().toFrame(offset);
                binding.horizontalScroll.smoothScrollTo(time, 0);
                updateProgress(v);
                binding.previewBinding.previewWidget.invalidate();
            }
        });
        // The two flags from the editor's state listener enable or disable the reset (undo) and
        // clear (redo) toolbar buttons.
        editor.setStateListener(this::updateUndoRedoEnabled);
    }

    /**
     * Makes a scene current across every view: strip highlight and scroll, engine scene, default
     * panel mode 1, no selection, timeline rebound to the scene, timeline scrolled back to its
     * start, and ruler redrawn.
     */
    private void selectScene(int position) {
        ElementBar.isHighlighted();
        sceneAdapter.setSelectedPosition(position);

        binding.toolbar.sceneList.smoothScrollToPosition(position);
        editor.setLoop(position);
        modeLiveData.setValue(1);
        selectedElementId.setValue(-1);
        timelineHandler.setProject(editor.getSelectedScene());
        binding.horizontalScroll.scrollTo(0, 0);
        binding.ruleTimeView.invalidate();
    }

    /**
     * z enables resetButton, which calls editor.undo; z1 enables clearButton, which calls
     * editor.redo.
     */
    private void updateUndoRedoEnabled(boolean z, boolean z1) {
        binding.toolbar.resetButton.setEnabled(z);
        binding.toolbar.clearButton.setEnabled(z1);
    }

    private void refreshEngine() {
        editor.getViewer().refresh();
    }

    /**
     * v is a fraction of the total duration; for example, 0.37 shows 37 on the 0–100 progress bar.
     * The label is built from the engine's current time and total duration, not from v.
     */
    private void updateProgress(float v) {
        binding.toolbar.progressBar.setProgress((int) (v * 100));

        String curStr = TimeFormatter.formatTime(editor.getCurrentTime());
        String totalStr = TimeFormatter.formatTime(editor.getDuration());

        binding.timeText.setText(String.format(Locale.getDefault(), "%s/%s", curStr, totalStr));
    }

    /**
     * Runs after the preview parent has been measured. Scale factors are preview size over pack
     * scene size; for example, a 540 px wide parent and a 1080 wide pack scene give 0.5
     * horizontally.
     */
    private void applyInitPack(InitPack initPack) {
        VideoTrackDraft sceneGroup = editor.getSelectedScene().getMaterialTrack();
        MaterialTrackDraft materialGroup = editor.getSelectedScene().getPaintTrack();
        EditMenuController.fillSceneMaterials(binding.previewBinding.engineViewParent.getWidth() * 1f / initPack.sceneWidth, binding.previewBinding.engineViewParent.getHeight() * 1f / initPack.sceneHeight, editor.getViewer().getTimeline(), initPack.sceneData, sceneGroup, materialGroup);
        List<InitPack.RoleData> roleDataList = initPack.roleList;
        if (roleDataList != null) {
            for (InitPack.RoleData roleData : roleDataList) {
                // Adds each role from the pack to the selected scene's motion track with its
                // motion and asset data. A null role list is skipped.
                editor.getSelectedScene().getMotionTrack().addRole(roleData.roleId, roleData.roleName, roleData.motionName, roleData.previewImg, roleData.motionId, roleData.assetFilePath);
            }
        }
        // When filling the scene added more background clips, the first clip is deleted so the
        // pack's own material leads the track.
        if (sceneGroup.getClips().size() > 1) {
            BackgroundClip clip = sceneGroup.getClips().get(0);
            clip.delete();
        }
        // Refreshes the strip thumbnail from the new first clip, seeks to the start and redraws
        // the timeline bars before calling editor.release().
        onFirstClipChanged();
        seek(0);
        refreshTimeline();
        editor.release();
    }

    /**
     * Builds the views that depend on the engine. It must run after createEngine, because the
     * preview view, keying preview, timeline controller and ruler all take engine objects.
     */
    private void initView() {
        loadingHolder = new LoadingDialogHolder(this, this);
        sceneAdapter = new SceneIndexAdapter(new SceneIndexAdapter.SceneIndexListener() {
            @Override
            public void onItemSelected(int position) {
                selectScene(position);
            }

            @Override
            public void onItemReselected(int adapterPosition, View view) {
                SceneMenuPopup.showMenu(view
                        , getLayoutInflater()
                        , this::onDeleteClick
                        , (View v) -> onCopyClick(adapterPosition, v));
            }

            private void onDeleteClick(View v) {
                confirmDeleteScene();
            }

            private void onCopyClick(int adapterPosition, View v) {
                // A null result means the engine made no copy, so the strip is left untouched.
                Scene scene = editor.copyScene(adapterPosition);
                if (scene == null) {
                    return;
                }

                // The new thumbnail uses the copy's first background clip. The title counts all
                // scenes after the copy; copying with 3 scenes gives "场景4". The selection then
                // moves to the index just after the source.
                String path = scene.getMaterialTrack().getClips().get(0).getFilePath();
                SceneIndex sceneIndex = new SceneIndex(
                        String.format(Locale.getDefault(), "场景%d"
                                , editor.getScenes().size())
                        , path);
                sceneAdapter.addData(sceneIndex);
                selectScene(adapterPosition + 1);
            }
        });
        rebuildSceneList();
        binding.previewBinding.back.setOnClickListener(this::onBackClick);
        binding.previewBinding.compose.setOnClickListener(this::onExportClick);
        // The engine's render view goes into the preview parent, and the overlay widgets draw on
        // top of it using the same viewer.
        binding.previewBinding.engineViewParent.addView(editor.getViewer().createView(this));
        binding.previewBinding.previewWidget.setEnginePreview(editor.getViewer());
        binding.previewBinding.previewKeyingWidget.setEngineKeyingPreview(editor.getFrameSource());

        previewController = new PreviewControllerImpl(editor.getViewer()
                , editor.getFrameSource()
                , binding.previewBinding.previewWidget
                , binding.previewBinding.previewKeyingWidget
                , this.selectedElementId
                , this);
        // The touch view needs the concrete implementation type, so the cast relies on the
        // PreviewControllerImpl created just above.
        binding.previewBinding.touchView.setPreviewController((PreviewControllerImpl) previewController);

        binding.previewBinding.closeWaterMarker.setOnClickListener((v) -> {
            ARouter.getInstance().build("/app/userVip")
                    .withString("actionStr", "去水印")
                    .withString("funcTypeStr", "动画视频")
                    .withSerializable("payType", PayType.TYPE_OPEN_BLACK_VIP)
                    .navigation();
        });

        binding.toolbar.playButton.setOnClickListener(this::onPlayClick);
        // Both history buttons start disabled; updateUndoRedoEnabled turns them on when the editor
        // reports undo or redo is possible.
        binding.toolbar.resetButton.setEnabled(false);
        binding.toolbar.clearButton.setEnabled(false);
        binding.toolbar.resetButton.setOnClickListener(this::onResetClick);
        binding.toolbar.clearButton.setOnClickListener(this::onClearClick);
        binding.toolbar.deleteButton.setOnClickListener(this::onDeleteSceneClick);
        binding.toolbar.addButton.setOnClickListener(this::onAddSceneClick);
        binding.toolbar.sceneList.setLayoutManager(new CenterSelectLinearLayoutManager(this
                , LinearLayoutManager.HORIZONTAL, false));
        binding.toolbar.sceneList.addItemDecoration(new SpacingDecoration(DensityUtil.dp2px(8.0F)
                , DensityUtil.dp2px(8.0F), DensityUtil.dp2px(8.0F)));
        binding.toolbar.sceneList.setAdapter(sceneAdapter);
        // Posted because the edge decoration uses half the list's measured width, which is zero
        // before layout.
        binding.toolbar.sceneList.post(this::addRecyclerDecoration);

        backHandler = new EditMenuController(this);

        tabAdapter = new MenuAdapter(this);
        // Fires the menu listener for type 1 at once, which sets modeLiveData to 1 through
        // onMenuItemSelected.
        tabAdapter.getListener().onMenuItemSelected(1);

        binding.thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.thumbList.setAdapter(tabAdapter);
        binding.thumbIcon.setOnClickListener(this::onTabClick);

        // A spacer half a screen wide, matching the half-screen time offset that getStartTime
        // subtracts, so timeline position zero lines up with the screen centre.
        binding.spacer.setLayoutParams(new RelativeLayout.LayoutParams(AppInfoUtils.getScreenWidth() / 2, 0));

        // The timeline controller shares the engine's time map and the mode LiveData, and the
        // horizontal scroll below sends drag, tap and range events to it.
        timelineHandler = new TimelineController(binding.thumbLineGroup, binding.header, binding.content, binding.drawer, editor.getTimeMap(), modeLiveData, this);
        timelineHandler.setProject(editor.getScenes().get(0));
        binding.scrollView.setScrollChangeListener(this::onScrollChanged);
        binding.horizontalScroll.setMinimumHeight(DensityUtil.dp2px(160.0F));
        binding.horizontalScroll.setOnDownToggleDragListener(timelineHandler);
        binding.horizontalScroll.setOnBarDragListener(timelineHandler);
        binding.horizontalScroll.setBarClickListener(timelineHandler);
        binding.horizontalScroll.setCallback(this::onRangeChanged);
        // Supplies the scroll cap (see getMaxScrollOffset) and the intercept check (see
        // isScrollIntercepted) on demand, so both follow the current scene and mode.
        binding.horizontalScroll.setMaxScrollProvider(this::getMaxScrollOffset);
        binding.horizontalScroll.setScrollIntercept(this::isScrollIntercepted);
        // The ruler's visible time window follows the selected scene's in-point and the content
        // width, converted to time through the shared time map.
        binding.ruleTimeView.setSources(editor.getTimeMap(), new RuleTimeView.TimeRangeProvider() {
            @Override
            public long getStartTime() {
                // 将自定义时间轴对齐屏幕中线
                return editor.getSelectedScene().getMaterialTrack().getInPoint() - editor.getTimeMap().toTime(AppInfoUtils.getScreenWidth() / 2);
            }

            @Override
            public long getEndTime() {
                // The window spans the content view's width; for example, if toTime(content width)
                // were 8000 ms, the window would be [start, start + 8000].
                return getStartTime() + editor.getTimeMap().toTime(binding.content.getWidth());
            }
        });
        binding.previewBinding.closeWaterMarker.setOnClickListener(this::onWatermarkClick);
        // Posted so placeViewBeside sees measured sizes for both the preview parent and the
        // watermark.
        binding.previewBinding.engineViewParent.post(this::updateOverlayPosition);
        binding.toolbar.keyFrameButton.setOnClickListener((v) -> onKeyFrameClick(v));
        // The drawer reports whether the playhead is in the current scene, whether a removable
        // element is selected and whether that element has a keyframe there; updateKeyFrameButton
        // turns this into the button state.
        binding.drawer.setTimePointListener(this::updateKeyFrameButton);
        binding.toolbar.editorButton.setOnClickListener((v) -> onEditorButtonClick(v));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Rebuilds the strip from the engine's scene list with 1-based titles. Each scene must hold at
     * least one background clip, since its thumbnail is clip 0's file path.
     */
    private void rebuildSceneList() {
        List<Scene> scenes = editor.getScenes();
        List<SceneIndex> list = new ArrayList<>();
        int selectedPosition = -1;
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            SceneIndex sceneIndex = new SceneIndex();
            sceneIndex.title = String.format(Locale.getDefault(), "场景%d", i + 1);
            sceneIndex.bgPath = scene.getMaterialTrack().getClips().get(0).getFilePath();
            list.add(sceneIndex);
            // The selected scene is matched by reference. If none matches, the strip's selection
            // is set to -1.
            if (scene == editor.getSelectedScene()) {
                selectedPosition = i;
            }
        }
        sceneAdapter.setList(list);
        sceneAdapter.setSelectedPosition(selectedPosition);
    }

    /**
     * Moves the ruler and thumb line by the vertical scroll offset i1 so they stay in view while
     * the content scrolls vertically.
     */
    private void onScrollChanged(int i, int i1) {
        binding.ruleTimeView.setY(i1);
        binding.thumbLineGroup.setY(i1);
    }

    private void onRangeChanged(boolean isUser, int leftDistance, int viewWidth,
                                int scrollX, int scrollWidth) {
        // Redraws the keyframe drawer only while a real element is selected (not -1 or -2).
        if (selectedElementId.getValue() != -1 && selectedElementId.getValue() != -2) {
            binding.drawer.invalidate();
        }
        // Seeks the engine only for user scrolls or while paused, so scrolling driven by playback
        // does not seek the engine back. The scrolled pixel distance is turned into time within
        // the selected scene.
        if (isUser || !editor.isPlaying()) {
            int index = sceneAdapter.getSelectedPosition();
            editor.setSceneTime(index, editor.getTimeMap().toTime(leftDistance));
        }
    }

    /**
     * Caps scrolling at the selected scene's length in frames; for example, in 1000 and out 6000
     * give toFrame(5000). While the cap is off, Integer.MAX_VALUE leaves scrolling unbounded.
     */
    private int getMaxScrollOffset() {
        if (!scrollEnabled) {
            return Integer.MAX_VALUE;
        }
        TimeConverter timeSource = editor.getTimeMap();
        VideoTrackDraft sceneGroup = editor.getSelectedScene().getMaterialTrack();

        return timeSource.toFrame(sceneGroup.getOutPoint() - sceneGroup.getInPoint());
    }

    private boolean isScrollIntercepted() {
        // Unboxes the mode; initData sets it before the scroll view can call this.
        int mode = modeLiveData.getValue();
        return ScreenSpec.isCommonWidth(mode);
    }

    /**
     * Shows the play icon whenever the editor reports a toggle, whatever isPlaying holds.
     */
    private void resetPlayButton(boolean isPlaying) {
        binding.toolbar.playButton.setImageResource(R.mipmap.anim_video_play);
    }

    private void addRecyclerDecoration() {
        RecyclerView sceneList = binding.toolbar.sceneList;
        int horizontalOffset = sceneList.getWidth() / 2;
        // Pads both ends by half the list width so the first and last scene thumbnails can scroll
        // to the centre.
        sceneList.addItemDecoration(new EdgeOffsetDecoration(horizontalOffset));
    }

    private void observeLiveData() {
        modeLiveData.observe(this, this::updateStateView);
        selectedElementId.observe(this, this::refreshPlaybackUi);
    }

    private void updateStateView(Integer type) {
        // Modes 1 and 100 hide the thumb icon. Every mode is passed to the menu controller, and
        // the timeline bars are redrawn for it.
        if (type == 1 || type == 100) {
            binding.thumbIcon.setVisibility(View.GONE);
        } else {
            binding.thumbIcon.setVisibility(View.VISIBLE);
        }
        backHandler.openFeature(type);
        timelineHandler.refreshBars();
    }

    /**
     * Adds (isAdd) or removes a keyframe at the current engine time on the selected element. Seven
     * collections are searched in a fixed order: background clips, role motions, material groups,
     * stickers, captions, paint clips, then picture-in-picture clips. The search stops at the
     * first matching id, and an id found nowhere changes nothing.
     */
    private void applyToSelectedElement(boolean isAdd) {
        // Null, -1 and -2 all mean nothing is selected. The null check must come first, because
        // the later comparisons unbox the value.
        if (selectedElementId.getValue() == null
                || selectedElementId.getValue() == -1
                || selectedElementId.getValue() == -2) {
            return;
        }
        List<BackgroundClip> list = editor.getSelectedScene().getMaterialTrack().getClips();
        for (BackgroundClip clip : list) {
            if (clip.getId() == selectedElementId.getValue()) {
                if (isAdd) {
                    clip.addKeyframe(editor.getCurrentTime());
                } else {
                    clip.removeKeyframe(editor.getCurrentTime());
                }
                editor.release();
                return;
            }
        }
        for (Role role : editor.getSelectedScene().getMotionTrack().getRoles()) {
            for (MotionClip clip : role.getMotions()) {
                if (clip.getId() == selectedElementId.getValue()) {
                    if (isAdd) {
                        clip.addKeyframe(editor.getCurrentTime());
                    } else {
                        clip.removeKeyframe(editor.getCurrentTime());
                    }
                    editor.release();
                    return;
                }
            }
        }
        for (MaterialGroup group : editor.getSelectedScene().getPaintTrack().getGroups()) {
            for (MaterialClip clip : group.getMaterials()) {
                if (clip.getId() == selectedElementId.getValue()) {
                    if (isAdd) {
                        clip.addKeyframe(editor.getCurrentTime());
                    } else {
                        clip.removeKeyframe(editor.getCurrentTime());
                    }
                    editor.release();
                    return;
                }
            }
        }
        for (StickerGroup group : editor.getSelectedScene().getMusicTrack().getStickerGroups()) {
            for (StickerClip clip : group.getStickers()) {
                if (clip.getId() == selectedElementId.getValue()) {
                    if (isAdd) {
                        clip.addKeyframe(editor.getCurrentTime());
                    } else {
                        clip.removeKeyframe(editor.getCurrentTime());
                    }
                    editor.release();
                    return;
                }
            }
        }
        for (CaptionTrack track : editor.getSelectedScene().getCaptionGroup().getCaptionTracks()) {
            for (CaptionClip clip : track.getCaptions()) {
                if (clip.getId() == selectedElementId.getValue()) {
                    if (isAdd) {
                        clip.addKeyframe(editor.getCurrentTime());
                    } else {
                        clip.removeKeyframe(editor.getCurrentTime());
                    }
                    editor.release();
                    return;
                }
            }
        }
        for (PaintClip clip : editor.getSelectedScene().getMaterialGroup().getPaintClips()) {
            if (clip.getId() == selectedElementId.getValue()) {
                if (isAdd) {
                    clip.addKeyframe(editor.getCurrentTime());
                } else {
                    clip.removeKeyframe(editor.getCurrentTime());
                }
                editor.release();
                return;
            }
        }
        for (PipGroup group : editor.getSelectedScene().getTrack().getClips()) {
            for (PipClip clip : group.getPipClips()) {
                if (clip.getId() == selectedElementId.getValue()) {
                    if (isAdd) {
                        clip.addKeyframe(editor.getCurrentTime());
                    } else {
                        clip.removeKeyframe(editor.getCurrentTime());
                    }
                    editor.release();
                    return;
                }
            }
        }
    }

    /**
     * Runs on every selection change: it refreshes the engine frame and preview overlay, tells the
     * timeline which bar to highlight, and redraws the keyframe drawer.
     */
    private void refreshPlaybackUi(Integer selectedId) {
        refreshEngine();
        binding.previewBinding.previewWidget.invalidate();
        timelineHandler.selectById(selectedId);
        binding.drawer.invalidate();
    }

    private void onExportClick(View view) {
        exportVideo();
    }

    /**
     * Exports to "anim.mp4" inside an "anim_video" folder in the external cache. mkdir creates
     * only that last folder, and if it fails a warning is shown and nothing is exported.
     */
    private void exportVideo() {
        File file = new File(getExternalCacheDir(), "anim_video");
        if (!file.exists() && !file.mkdir()) {
            ToastUtils2.showWarning("合成前创建文件失败");
            return;
        }
        // The progress ViewModel is scoped to this activity, so onProgress writes into the same
        // instance any other owner in this activity obtains.
        IntValueViewModel viewModel = new ViewModelProvider(this
                , ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(IntValueViewModel.class);
        CompileProgressFragment fragment = new CompileProgressFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The progress fragment is laid over the whole content view. State loss is allowed so the
        // commit does not throw if the activity has already saved its state.
        ft.add(android.R.id.content, fragment);
        ft.commitAllowingStateLoss();
        File outputFile = new File(file, "anim.mp4");

        editor.export(outputFile.getAbsolutePath(), new ExportListener() {
            @Override
            public void onProgress(int progress) {
                viewModel.getProgress().setValue(progress);
            }

            @Override
            public void onStart() {
                // Both onStart and onFinish remove the progress fragment.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onFinish(File outFile) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                // After a finished export, a cover is taken from the engine and the publish page
                // is opened.
                saveCoverAndPublish(outFile);
            }
        });
    }

    @Override
    public void hideLoading() {
        loadingHolder.dismissDialog();
    }

    /**
     * Null means nothing was picked. Otherwise the loading dialog stays up while the editor
     * extracts audio from the file in the background.
     */
    private void onImagePicked(String materialPath) {
        if (materialPath == null) return;
        showLoading();
        TimelineEditor.exportAudio(materialPath, voicePath -> {
            selectMusicByPath(materialPath, voicePath);
        });
    }

    private void selectMusicByPath(String materialPath, String voicePath) {
        // Closes the loading dialog before checking the result, so it also closes when extraction
        // fails (voicePath null).
        hideLoading();

        if (voicePath == null) {
            return;
        }
        // Adds the extracted audio with its source file as a material group. A null or empty group
        // means nothing was added, so the selection stays as it was.
        MaterialGroup musicGroup = editor.getSelectedScene().getPaintTrack().addMaterialGroup(voicePath, materialPath);
        if (musicGroup == null || musicGroup.getMaterials().isEmpty()) {
            return;
        }
        MaterialClip voice = musicGroup.getMaterials().get(0);
        int id = voice.getId();
        selectClipById(id);
        editor.release();
    }

    /**
     * Same flow as onImagePicked, but the extracted output goes to the sticker track through
     * selectStickerByPath.
     */
    private void onVideoPicked(String materialPath) {
        if (materialPath == null) return;
        showLoading();
        TimelineEditor.exportAudio(materialPath, (String outPath) -> {
            selectStickerByPath(materialPath, outPath);
        });
    }

    private void selectStickerByPath(String materialPath, String stickerPath) {
        hideLoading();
        if (stickerPath == null) {
            return;
        }

        // Added to the scene's music track as a sticker group; the first sticker becomes the
        // selected element.
        StickerGroup group = editor.getSelectedScene().getMusicTrack().addStickerGroup(stickerPath, materialPath);
        if (group == null || group.getStickers().isEmpty()) {
            return;
        }
        StickerClip sticker = group.getStickers().get(0);
        int id = sticker.getId();
        selectClipById(id);
        editor.release();
    }


    /**
     * Undoes the EventBus registration and the provider onCreate made in setupEditor, and clears
     * the editor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        editor.clear();

        MainSubscribeAnimVideoProvider provider = (MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation();
        provider.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        editor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks VIP status on each resume.
        PayMode.getInstance().refreshUserVip();
    }

    /**
     * The payment check comes first and can consume the back press. Otherwise the dialog offers
     * "直接退出", which finishes without saving, or "存草稿", which saves a draft.
     */
    @Override
    public void onBackPressed() {
        if (backHandler != null && backHandler.checkPaymentRequired()) {
            return;
        }
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newMessage("是否要将视频保存到草稿箱，下次可以继续编辑哦~");
        messageDialogFragment.setTitle("小美提醒您");
        messageDialogFragment.setCancelListener(new CancelListener() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public String cancelText() {
                return "直接退出";
            }
        });
        messageDialogFragment.showMessage(getSupportFragmentManager(), new OkListener() {
            @Override
            public void ok() {
                saveDraft();
            }

            @Override
            public String okText() {
                return "存草稿";
            }
        });
    }

    /**
     * The draft snapshot is taken on the main thread, and only the disk write runs on the RxJava
     * io scheduler.
     */
    private void saveDraft() {
        showLoading();
        SceneGroupDraft draft = editor.outputDraft();
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> saveDraftInBackground(draft));
    }

    /**
     * Runs off the main thread, so dialog and toast calls are posted back with runOnUiThread.
     */
    private void saveDraftInBackground(SceneGroupDraft draft) {
        runOnUiThread(this::hideLoading);

        boolean success = DraftStore.saveAsVideoDraft(draft, editor);
        if (success) {
            finish();
        } else {
            runOnUiThread(() -> ToastUtils2.showToast("草稿生成失败"));
        }
    }

    /**
     * Only RESULT_OK is handled. Request codes route the result: 1 image path to audio, 2 paint
     * board, 3 gallery pick to sticker, 4 picture-in-picture media, 5 new background clip, 6
     * replacement for the selected background clip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    String ret = data.getStringExtra("imagePath");
                    onImagePicked(ret);
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    // The paint result's cached file becomes a new paint clip in the scene's
                    // material group, and the new clip becomes the selection.
                    String filePath = PaintLauncher.getResultCachePath(data);
                    PaintClip paintItem = editor.getSelectedScene().getMaterialGroup().addPaintBoard(filePath);
                    if (paintItem != null) {
                        selectedElementId.setValue(paintItem.getId());
                        editor.release();
                    }
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    List<String> paths = Matisse.obtainPathResult(data);
                    // An empty gallery result is ignored. Otherwise only the first path is used.
                    if (paths.isEmpty()) {
                        return;
                    }
                    onVideoPicked(paths.get(0));
                }
            } else if (requestCode == 4) {
                if (data != null) {
                    List<String> paths = Matisse.obtainPathResult(data);
                    String mediaPath = paths.get(0);

                    // Picture-in-picture accepts only image or video files; anything else is
                    // logged and dropped.
                    if (!MediaFileChecker.isImageFile(mediaPath) && !MediaFileChecker.isVideoFile(mediaPath)) {
                        LogUtils.info("画中画相册选择返回，既不是图片也不是视频:" + mediaPath);
                        return;
                    }

                    Item item = editor.getSelectedScene().getTrack().addClip(paths.get(0), null);
                    if (item != null) {
                        selectedElementId.setValue(item.getId());
                        editor.release();
                    } else {
                        ToastUtils2.showWarning("添加失败");
                    }
                }
            } else if (requestCode == 5) {
                if (data == null) {
                    return;
                }

                String selectedKey = data.getStringExtra("trimVideoPath");
                // The trimmed file is appended as a background clip, and the new clip is selected.
                Item item = editor.getSelectedScene().getMaterialTrack().appendImageClip(selectedKey);
                if (item != null) {
                    selectClipById(item.getId());
                    editor.release();
                }
            } else if (requestCode == 6) {
                if (data == null) {
                    return;
                }
                String selectedKey = data.getStringExtra("trimVideoPath");
                // Finds the selected background clip by id. If the selection is not a background
                // clip, nothing changes.
                BackgroundClip item = null;
                List<BackgroundClip> list = editor.getSelectedScene().getMaterialTrack().getClips();
                for (BackgroundClip clip : list) {
                    if (clip.getId() == selectedElementId.getValue()) {
                        item = clip;
                        break;
                    }
                }
                if (item != null) {
                    item.setFilePath(selectedKey);
                    selectedElementId.setValue(item.getId());
                    // Only a change to the first clip affects the scene thumbnail, so the strip is
                    // refreshed only in that case.
                    if (item == editor.getSelectedScene().getMaterialTrack().getClips().get(0)) {
                        onFirstClipChanged();
                    }
                    editor.release();
                }
            }
        }
    }

    /**
     * Calls editor.selectLayer with the strip position, then rebuilds the strip. If the old
     * position is now past the end, it steps back one; for example, position 2 with 2 scenes left
     * becomes 1.
     */
    void deleteCurrentScene() {
        int selectedPosition = sceneAdapter.getSelectedPosition();
        editor.selectLayer(selectedPosition);
        rebuildSceneList();
        int targetPosition = selectedPosition;
        if (targetPosition >= editor.getScenes().size()) {
            targetPosition--;
        }
        selectScene(targetPosition);
        editor.release();
    }

    /**
     * Takes the cover frame at 1500 ms, or at the duration when the video is shorter; an 800 ms
     * video uses 800. A null frame or a write error shows a toast and skips publishing.
     */
    private void saveCoverAndPublish(File file) {
        File cover = new File(CacheFiles.getCacheDir(), "cover.jpg");
        Bitmap bitmap = editor.getFrameAt(Math.min(1500L, editor.getDuration()));
        if (bitmap == null) {
            ToastUtils2.showToast("海报生成失败");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(cover)) {
            // JPEG at quality 100. The try-with-resources closes the stream even when compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils2.showToast("海报生成失败");
            return;
        }
        // 发布
        ARouter.getInstance().build("/app/videoPublish")
                .withBoolean("freeLocalSave", true)
                .withInt("userLevel", 11)
                .withString("enterParamType", "31")
                .withString("filePath", file.getAbsolutePath())
                .withString("imageCover", cover.getAbsolutePath())
                .navigation();
    }


    /**
     * Opens feature panel 2 directly through the menu controller.
     */
    private void onTabClick(View v) {
        this.backHandler.openFeature(2);
    }

    private void onEditorButtonClick(View view) {
        showElementEditor();
    }

    /**
     * Pins the overlay 10 dp inside the bottom-right corner of the fitted video area. For example,
     * a 1920x1080 video in a 1000x1000 parent gives scales 1.92 and 1.08. Width wins, so the
     * fitted height is 562, the bottom edge is 500 + 281 = 781, and topMargin = 781 − overlay
     * height − 10 dp.
     */
    private void placeViewBeside(View overlay) {
        Point inputVideoSize = editor.getSize();
        int width = binding.previewBinding.engineViewParent.getWidth();
        int height = binding.previewBinding.engineViewParent.getHeight();
        float widthSizeScale = inputVideoSize.x * 1f / width;
        float heightSizeScale = inputVideoSize.y * 1f / height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) overlay.getLayoutParams();
        if (widthSizeScale > heightSizeScale) {
            int realViewHeight = (int) (inputVideoSize.y / widthSizeScale);
            int startY = height / 2 + realViewHeight / 2;
            lp.leftMargin = width - overlay.getWidth() - DensityUtil.dp2px(10.0F);
            lp.topMargin = startY - overlay.getHeight() - DensityUtil.dp2px(10.0F);
        } else {
            int realViewWidth = (int) (inputVideoSize.x / heightSizeScale);
            int startX = width / 2 + realViewWidth / 2;
            lp.leftMargin = startX - overlay.getWidth() - DensityUtil.dp2px(10.0F);
            lp.topMargin = height - overlay.getHeight() - DensityUtil.dp2px(10.0F);
        }
        overlay.setLayoutParams(lp);
    }

    /**
     * Asks the provider to play its tutorial for "去水印".
     */
    private void openRemoveWatermark() {
        MainSubscribeAnimVideoProvider provider = (MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation();
        provider.playVideo(this, "去水印");
    }

    private void onWatermarkClick(View v) {
        openRemoveWatermark();
    }

    private void updateOverlayPosition() {
        placeViewBeside(binding.previewBinding.waterMarker);
    }

    /**
     * Asks the provider to play its tutorial for "关键帧".
     */
    void openKeyFrameHint() {
        MainSubscribeAnimVideoProvider provider = (MainSubscribeAnimVideoProvider) ARouter.getInstance().build("/main_provider/mainFromVideoAnim").navigation();
        provider.playVideo(this, "关键帧");
    }

    /**
     * Keyframes need a paid mode; without it a dialog offers the upgrade and nothing is changed.
     */
    private void onKeyFrameClick(View v) {
        if (PayMode.getInstance().needPayFun()) {
            CommonDialogBuilder builder = new CommonDialogBuilder(this);
            builder.setMessage("开通黑钻会员即可解锁全部功能");
            builder.setOkButton("开通黑钻", new MainActivityOkCallback(this));
            builder.create().show();
            return;
        }
        boolean hasKeyFrame = false;
        // The tag holds the flag set in updateKeyFrameButton. True removes the keyframe at the
        // current time; a missing tag or false adds one.
        if (v.getTag() != null) {
            hasKeyFrame = (boolean) v.getTag();
        }
        applyToSelectedElement(!hasKeyFrame);
        binding.drawer.invalidate();
    }

    /**
     * Opens the layer sheet for the current selection. Its callbacks refresh the engine, change
     * the selected id, or redraw the timeline bars on save.
     */
    private void showElementEditor() {
        LayerManager meManager = new LayerManager(selectedElementId.getValue(), editor, new LayerManager.LayerActions() {
            @Override
            public void refresh() {
                refreshEngine();
            }

            @Override
            public void select(int id) {
                selectedElementId.setValue(id);
            }

            @Override
            public void save() {
                refreshTimeline();
            }
        });
        // The sheet's height is taken from the menu list's current height.
        meManager.showLayerSheet(binding.thumbList.getHeight(), getSupportFragmentManager());
    }

    public void releaseKeying() {
        // Leaves keying mode on the preview controller.
        previewController.exitKeying();
    }

    public void startKeying() {
        // Keying starts at the engine's current time.
        previewController.startKeying(editor.getCurrentTime());
    }

    /**
     * The button is enabled and white only when a removable element is selected. It shows the
     * delete icon only when all three flags hold; otherwise it shows the add icon. The tag keeps
     * the has-keyframe flag for onKeyFrameClick.
     */
    private void updateKeyFrameButton(boolean inCurrentScene, boolean hasRemoveSelected, boolean isSelectLayerHasKeyFrame) {
        if (hasRemoveSelected) {
            binding.toolbar.keyFrameButton.setEnabled(true);
            binding.toolbar.keyFrameButton.setImageTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        } else {
            binding.toolbar.keyFrameButton.setEnabled(false);
            binding.toolbar.keyFrameButton.setImageTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
        }

        if (inCurrentScene && hasRemoveSelected && isSelectLayerHasKeyFrame) {
            binding.toolbar.keyFrameButton.setImageResource(R.mipmap.anim_video_delete_key_frame);
        } else {
            binding.toolbar.keyFrameButton.setImageResource(R.mipmap.anim_video_add_key_frame);
        }
        binding.toolbar.keyFrameButton.setTag(isSelectLayerHasKeyFrame);
    }

    /**
     * Undoes via the editor. The scene list, mode, selection and timeline binding are then reset,
     * because the undone state may have a different set of scenes.
     */
    private void onResetClick(View v) {
        editor.undo();
        rebuildSceneList();
        modeLiveData.setValue(1);
        selectedElementId.setValue(-1);
        timelineHandler.setProject(editor.getSelectedScene());
        refreshPreview();
    }

    /**
     * Redo counterpart of onResetClick with the same reset of scenes, mode, selection and
     * timeline.
     */
    private void onClearClick(View v) {
        editor.redo();
        rebuildSceneList();
        modeLiveData.setValue(1);
        selectedElementId.setValue(-1);
        timelineHandler.setProject(editor.getSelectedScene());
        refreshPreview();
    }

    /**
     * At least one scene must remain, so with one scene only a toast is shown. Otherwise
     * confirmation goes to a callback object that receives this activity.
     */
    private void confirmDeleteScene() {
        List<Scene> scenes = editor.getScenes();
        if (scenes.size() <= 1) {
            ToastUtils2.showToast("必须保留一个场景哦～");
            return;
        }

        CommonDialogBuilder builder = new CommonDialogBuilder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否删除当前场景？（同时删除内容）");
        builder.setOkButton("确定", new MainActivityUpdateCallback(this));
        builder.create().show();
    }

    private void onDeleteSceneClick(View view) {
        confirmDeleteScene();
    }

    private void onAddSceneClick(View view) {
        addLastMaterialScene();
    }

    /**
     * Pausing switches the icon back to play. Otherwise the selected strip index goes to
     * editor.selectScene and the icon switches to pause.
     */
    private void onPlayClick(View view) {
        if (editor.isPlaying()) {
            editor.pause();
            binding.toolbar.playButton.setImageResource(R.mipmap.anim_video_play);
        } else {
            int currentScene = sceneAdapter.getSelectedPosition();
            editor.selectScene(currentScene);
            binding.toolbar.playButton.setImageResource(R.mipmap.anim_video_pause);
        }
    }

    /**
     * The new scene starts from the last background clip's file of the current scene. With no
     * clips, or if the editor returns no scene, nothing is added.
     */
    private void addLastMaterialScene() {
        String path = null;
        List<BackgroundClip> list = editor.getSelectedScene().getMaterialTrack().getClips();
        if (!list.isEmpty()) {
            path = list.get(list.size() - 1).getFilePath();
        }
        if (path == null) {
            return;
        }
        Scene scene = editor.addScene(path);
        if (scene != null) {
            // Posted so the strip is updated on the next frame; editor.release() runs straight
            // away.
            binding.toolbar.sceneList.post(() -> {
                addSceneFromMaterial(scene);
            });
            editor.release();
        }
    }

    /**
     * The new thumbnail is titled with the scene count, and the selection moves to the last engine
     * scene.
     */
    private void addSceneFromMaterial(Scene scene) {
        String path = scene.getMaterialTrack().getClips().get(0).getFilePath();
        SceneIndex sceneIndex = new SceneIndex(
                String.format(Locale.getDefault(), "场景%d"
                        , editor.getScenes().size())
                , path);
        sceneAdapter.addData(sceneIndex);
        selectScene(editor.getScenes().size() - 1);
    }

    /**
     * 订阅关闭事件。
     *
     * @param eventClose 事件对象
     */
    @Subscribe
    public void eClose(EventClose eventClose) {
        finish();
    }

    /**
     * 订阅支付模式变更事件。
     *
     * @param eventPayModeChanged 事件对象
     */
    @Subscribe
    public void ePayModeChange(EventPayModeChanged eventPayModeChanged) {
        // Shows the VIP badge and the watermark only while features need payment. binding is
        // checked because the event may be delivered before it is set.
        if (binding != null) {
            boolean needPay = PayMode.getInstance().needPayFun();
            binding.toolbar.vipBadge.setVisibility(needPay ? View.VISIBLE : View.GONE);
            binding.previewBinding.waterMarker.setVisibility(needPay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 订阅文本转语音完成事件，自动选中生成的音频。
     *
     * @param eventTextTransformVoice 事件对象
     */
    @Subscribe
    public void eTextTransformVoice(EventTextTransformVoice eventTextTransformVoice) {
        // The converted audio goes onto the selected scene's background track, and the new voice
        // clip becomes the selection.
        VoiceClip voice = editor.getSelectedScene()
                .getBackground()
                .addVoice(eventTextTransformVoice.getAudioFilePath());
        if (voice != null) {
            selectedElementId.setValue(voice.getId());
            editor.release();
        }
    }

    /**
     * Entry point for the confirm callback created in confirmDeleteScene.
     */
    public void onSceneDeleted() {
        deleteCurrentScene();
    }

    @Override
    public void showLoading() {
        // The dialog cannot be cancelled by the user; only hideLoading closes it.
        loadingHolder.showCancelable(false);
    }

    @Override
    public void refreshPreview() {
        refreshEngine();
    }

    @Override
    public void refreshTimeline() {
        timelineHandler.refreshBars();
    }

    @Override
    public void selectClipById(int elementId) {
        selectedElementId.setValue(elementId);
    }

    @Override
    public int getCanvasWidth() {
        return binding.previewBinding.engineViewParent.getWidth();
    }

    @Override
    public int getCanvasHeight() {
        return binding.previewBinding.engineViewParent.getHeight();
    }

    @Override
    public void onCanvasSizeChanged() {
        placeViewBeside(binding.previewBinding.waterMarker);
    }

    @Override
    public int getCurrentPanel() {
        // Returns the current engine time as a frame index on the timeline, not a panel id.
        return editor.getTimeMap().toFrame(editor.getCurrentTime());
    }

    @Override
    public void onPlaybackChanged() {
        binding.drawer.invalidate();
    }

    @Override
    public Player getTimeline() {
        return editor;
    }

    @Override
    public int getSelectedClipId() {
        // Unboxes the LiveData value; it always holds a value after initData.
        return selectedElementId.getValue();
    }

    @Override
    public int getCurrentSectionIndex() {
        return sceneAdapter.getSelectedPosition();
    }

    @Override
    public void seek(long timelineTime) {
        // Seeks within the scene selected in the strip; the time is in the units of the engine's
        // time map.
        editor.setSceneTime(sceneAdapter.getSelectedPosition(), timelineTime);
    }

    /**
     * Keeps the strip thumbnail in step with the selected scene's first background clip. It
     * requires a valid strip selection and at least one clip.
     */
    @Override
    public void onFirstClipChanged() {
        int selectedIndex = sceneAdapter.getSelectedPosition();
        SceneIndex sceneIndex = sceneAdapter.getItem(selectedIndex);
        String backPath = editor.getSelectedScene().getMaterialTrack().getClips().get(0).getFilePath();
        sceneIndex.bgPath = backPath;
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPaymentRequired() {
        // Passes the current time as a fraction of the duration.
        updateProgress(editor.getCurrentTime() * 1f / editor.getDuration());
    }

    @Override
    public int getCurrentTab() {
        // Returns the timeline's horizontal scroll offset in pixels.
        return binding.horizontalScroll.getScrollX();
    }

    @Override
    public void setSelectedTab(int tabIndex) {
        // Scrolls so the given x sits under the screen centre; 1000 on a 1080 px wide screen
        // scrolls to 460.
        binding.horizontalScroll.scrollTo(tabIndex - AppInfoUtils.getScreenWidth() / 2, 0);
    }

    /**
     * Stores the scroll-cap flag. When the cap comes back on, the current scroll is pulled back
     * within the scene length.
     */
    @Override
    public void setSelectedClipPlaying(boolean enabled) {
        scrollEnabled = enabled;
        if (enabled && binding.horizontalScroll.getMaxScrollProvider() != null) {
            int maxOffset = binding.horizontalScroll.getMaxScrollProvider().getMaxScroll();
            binding.horizontalScroll.scrollTo(Math.min(maxOffset, binding.horizontalScroll.getScrollX()), 0);
        }
    }

    @Override
    public void setCurrentPanelType(int mode) {
        // Changing the mode triggers updateStateView through the observer.
        modeLiveData.setValue(mode);
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public MutableLiveData<Integer> getStatusLiveData() {
        return modeLiveData;
    }

    @Override
    public MenuAdapter getItemListAdapter() {
        return tabAdapter;
    }

    @Override
    public void onMenuItemSelected(int type) {
        // Menu selections write their type straight into the mode LiveData, which opens the
        // matching panel.
        this.modeLiveData.setValue(type);
    }
}
