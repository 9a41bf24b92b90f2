/*
 * Hosts the timeline editor screen: it binds the layout, attaches a GLDrawMain renderer to the
 * preview surface and keeps the thumbnail strip, time scale, sound manager and renderer on one
 * shared current time. Editor state is kept in the Time3dManager singleton, while EleMainUiHelper
 * is handed to the bars as their callback and EventBus codes drive selection, group and music
 * changes. Drafts are saved and loaded off the main thread through DraftProcess, and each save
 * grabs a screenshot by blocking on a one-slot queue filled by the GL thread. Exporting moves the
 * renderer from the window surface to an output surface, renders every frame on request and
 * optionally mixes audio. It then saves a template and hands the file to a publish screen.
 * onCreate must inject the routed fields before reading them and must create the renderer before
 * the surface callback can fire.
 */
package com.valtara.time3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lansosdk.box.Animation;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.DataLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.onAudioPadThreadProgressListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.brareto.magic_common.common.draft.DraftUtils;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.ui.dialog.LoadingDialog;
import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.brareto.magic_common.ui.base.BottomSheetFragment;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.MainProviderParam;
import com.brareto.route.callback.CrashListener;
import com.brareto.route.provider.DraftProvider;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.base.IOptFunListener;
import com.valtara.time3d.base.ITimeViewListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.Time3dDraft;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.dialog.SelSizeDialog;
import com.valtara.time3d.dialog.SelectTimeDialog;
import com.valtara.time3d.dialog.add_type.AddEleTypeV2Dialog;
import com.valtara.time3d.draft.DraftProcess;
import com.valtara.time3d.draft.loader.BaseDraftLoader;
import com.valtara.time3d.draft.loader.IOSDraftLoader;
import com.valtara.time3d.element_view.LeftSelectedView;
import com.valtara.time3d.element_view.TimeScaleViewV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.function_bar.AlignOptView;
import com.valtara.time3d.function_bar.DragSortElementLayout;
import com.valtara.time3d.function_bar.EleMainUiHelper;
import com.valtara.time3d.function_bar.EleOptFuncLayout;
import com.valtara.time3d.function_bar.GroupNaviBar;
import com.valtara.time3d.function_bar.PenNaviBar;
import com.valtara.time3d.function_bar.PreNextHistoryOpt;
import com.valtara.time3d.render.DrawPreviewView;
import com.valtara.time3d.render.GLDrawMain;
import com.valtara.time3d.render.GLSurface;
import com.valtara.time3d.render.IRuntimeListener;
import com.valtara.time3d.render.compose.CreateVideo;
import com.valtara.time3d.render.compose.IMovieListener;
import com.valtara.time3d.render.compose.MovieParams;
import com.valtara.time3d.render.paint.IDrawInteractListener;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GuideUtil;
import com.valtara.time3d.util.ShapeResourceUtil;
import com.valtara.time3d.util.SizeType;
import com.valtara.time3d.util.SoundPlayer;
import com.valtara.time3d.util.TimeFormate;
import com.valtara.time3d.widget.FlagView;
import com.valtara.time3d.widget.ObservableHorizontalScrollView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 3D主页面
 */
@Route(path = "/time3d/entrance")
public class Time3DMainActivity extends AppCompatActivity implements CrashListener, IMainSupportListener {
    LinearLayout layout_thumb_content;      //顶部展示區域
    LinearLayout layout_left_set_content;   //左側设置区域
    ObservableHorizontalScrollView scrollview_thumbs;
    EleOptFuncLayout mFuncEnterLayout;      //底部入口功能区域
    GroupNaviBar groupNaviBar;
    PenNaviBar mPenNaviBar;//画笔
    FrameLayout layout_bottom_func;
    AlignOptView align_opt_view;            //对齐相关
    TimeScaleViewV2 time_scale_view;        //时间轴
    DrawPreviewView preview_view;
    ImageView iv_play;
    ImageView iv_pre;
    ImageView iv_next;
    TextView tv_cur_time;
    ImageView tv_add_element;
    ImageView iv_copy;
    ImageView iv_group_back;                //组合编辑返回主页面按钮
    ConstraintLayout layout_control_center;  //控制栏区域
    FlagView tv_flag_opt;                   //时间标记选择
    DragSortElementLayout layout_center;
    LeftSelectedView iv_select;             //全选元素
    TextView tv_drag_time;
    View line_center_top;
    View line_center_botton;

    GLSurface glWindowSurface;//窗口显示用的surface
    GLDrawMain glDrawMain;

    /**
     * One helper object serves as the history target, the callback of the function, group and pen
     * bars, and the value returned by getMainActCallBack, so UI actions from every bar reach the
     * same element state.
     */
    EleMainUiHelper elementManager = new EleMainUiHelper();
    PreNextHistoryOpt preNextOpt;
    /**
     * Shared by draft loading, composing and publishing; the loading and compose paths dismiss and
     * null it before building a new one, and publishing dismisses it when finished.
     */
    LoadingDialog progressDlg;  //进度框
    /**
     * Set by composeVideo_v2 and cleared in its onFinished; while true, surfaceChanged does not
     * reattach the window surface and onPause/onResume leave sound and auto refresh untouched, so
     * encoding is not disturbed.
     */
    boolean isCreatingVideo = false;
    /**
     * Guard read and written inside the synchronized saveDraftDirect; it is cleared only from the
     * save success or failure callback, so a save requested meanwhile is dropped rather than
     * queued.
     */
    boolean savingDraft = false;

    /**
     * Output target attached to the renderer only while exporting; afterCompose uses its null
     * state to tell whether there is a swap to undo.
     */
    GLSurface outSurface;

    /**
     * Stops sound, renderer and the playing flag together; the play button's selected state is
     * what onClickView reads to toggle, so it must be cleared here too. seekPadToMills calls this
     * before every seek.
     */
    @Override
    public void pausePreview() {
        Time3dManager.getInstance().getSoundManager().pause();
        iv_play.setSelected(false);
        if (glDrawMain != null)
            glDrawMain.pause();
        Time3dManager.getInstance().setPlaying(false);
    }


    /**
     * Lets any view holding this activity's context reach it through the interface; a null context
     * or one that does not implement it yields null.
     */
    public static IMainSupportListener getMainSupportListener(Context context) {
        if (context != null && context instanceof IMainSupportListener) {
            return (IMainSupportListener) context;
        }
        return null;
    }

    @Override
    public IEleMainActCallBack getMainActCallBack() {
        return elementManager;
    }

    @Override
    public GLDrawMain getGlDrawMain() {
        return glDrawMain;
    }

    @Override
    public IOptFunListener getOptFunListener() {
        return mFuncEnterLayout;
    }

    @Override
    public IDrawInteractListener getDrawInteractListener() {
        // Returns null while preview_view is not bound yet.
        return preview_view != null ? preview_view.getDrawInteractListener() : null;
    }

    @Override
    public ITimeViewListener getTimeViewListener() {
        return time_scale_view;
    }

    /**
     * Asks for a fresh frame, posts a capture job to the GL thread and blocks the calling thread
     * until that job puts the bitmap into the queue. Returns null if the wait throws.
     * saveDraftDirect and toPublishStep1 use it for the draft thumbnail.
     */
    private Bitmap getScreenCapture() {
        glDrawMain.requestRender();
        // Capacity one is enough because the posted runnable puts exactly one bitmap and the
        // caller takes exactly one.
        final BlockingQueue<Bitmap> queue = new ArrayBlockingQueue<>(1);
        glDrawMain.postRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = glDrawMain.getGlScreenCapture();
                try {
                    queue.put(bitmap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        Bitmap bitmap = null;
        try {
            bitmap = queue.take();
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.log("gl获取bitmap异常;" + e1.getMessage());
        }

        return bitmap;
    }

    private boolean isRunning() {
        return glDrawMain != null && glDrawMain.isRunning();
    }

    /**
     * The routed fields below are filled by ARouter.inject in onCreate and read only after that
     * call. timelineType 2 with a non-empty name loads a draft, oldDraftId is passed on when
     * saving and publishing, and nonzero size and background types preset a new canvas.
     */
    @Autowired(name = "timelineDraftSpName")
    String draftName;
    @Autowired(name = "replaceItemListJson")
    String draftReplaceInfo;
    @Autowired(name = "timelineType")
    int timelineType;
    @Autowired(name = "draftId")
    int oldDraftId;
    @Autowired(name = "sizeType")
    int outSizeType;
    @Autowired(name = "bgType")
    int outBgType;
    /**
     * True between onResume and onPause; the auto-save timer checks it so no automatic draft is
     * written while the page is paused.
     */
    boolean isResume;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time3d_activity_main);
        initView();
        // Built after initView because it needs the bound undo and redo buttons; it is also stored
        // in the manager so other parts can reach history.
        preNextOpt = new PreNextHistoryOpt(iv_pre, iv_next, elementManager);
        Time3dManager.getInstance().setPreNextHistoryOpt(preNextOpt);
        elementManager.init(this, layout_thumb_content, layout_left_set_content, iv_group_back,
                layout_center, iv_select);
        // Shared by the function layout and the group bar so both fill the width and sit at the
        // bottom of layout_bottom_func; the pen bar is added with default parameters.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        mFuncEnterLayout = new EleOptFuncLayout(this);
        layout_bottom_func.addView(mFuncEnterLayout, layoutParams);
        mFuncEnterLayout.setMainActCallBack(elementManager);
        // Starts hidden; other UI code decides when the bottom function area appears.
        mFuncEnterLayout.setVisibility(View.GONE);

        groupNaviBar = new GroupNaviBar(this);
        groupNaviBar.setListener(elementManager);
        layout_bottom_func.addView(groupNaviBar, layoutParams);
        groupNaviBar.setVisibility(View.GONE);
        // The group bar is notified of timeline scrolls through the helper, next to the pen bar
        // which receives them directly from the scroll listener.
        elementManager.addTimeLineScrollListener(groupNaviBar);

        mPenNaviBar = new PenNaviBar(this);
        layout_bottom_func.addView(mPenNaviBar);
        mPenNaviBar.setListener(elementManager);
        // Pen operations from the bar go straight to the preview's interaction listener, so
        // preview_view must already be bound by initView.
        mPenNaviBar.setPenOptListener(preview_view.getDrawInteractListener().getPenOptListener());
        EventBusUtil.register(this);
        // The renderer must exist before the preview surface reports a size, because
        // surfaceChanged adds the window surface to glDrawMain.
        initGlInteract();
        // Injection has to come before the branch below, which reads draftName, timelineType,
        // outSizeType and outBgType.
        ARouter.getInstance().inject(this);
        // Posted so it runs after layout, when the GL view has real width and height. It sets size
        // type 1 as a default and stores the matching canvas size in the template.
        preview_view.post(new Runnable() {
            @Override
            public void run() {
                preview_view.setSizeType(1);
                Time3dManager.getInstance().getTemplate().setCanvasWidth(preview_view.getGlWidth(), preview_view.getGlHeight());
            }
        });
        // Three start modes: load a named draft, apply an external size and background preset, or
        // ask the user for a size first.
        if (timelineType == 2 && !TextUtils.isEmpty(draftName)) {//加载草稿
            loadDraft(draftName);
        } else if (outSizeType != 0 && outBgType != 0) {//外部指定了比例和背景
            // Queued after the default-size runnable above, so it overrides size type 1. For
            // example outSizeType 3 becomes canvas type 1 and outBgType 3 becomes color #575A60,
            // and then the add-element panel opens.
            preview_view.post(new Runnable() {
                @Override
                public void run() {
                    Time3dManager.getInstance().getTemplate().setVideoBgColor(convertBgColor(outBgType));
                    Time3dManager.getInstance().getTemplate().setCanvasSizeType(convertSizeType(outSizeType));
                    Time3dManager.getInstance().getTemplate().setCanvasWidth(preview_view.getGlWidth(), preview_view.getGlHeight());
                    preview_view.setSizeType(convertSizeType(outSizeType));
                    // Queues a background-color command so the renderer picks up the color just
                    // stored in the template.
                    Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_BG_COLOR, null));
                    showAddEleTypeDlg();//直接弹出添加元素的面板
                }
            });
        } else {
            refreshTotalTime();
            SelSizeDialog.getInstance().showV2(getSupportFragmentManager());
        }

        // Both branches register this activity for crash callbacks, and onCrash writes an
        // emergency draft; only the non-module branch shows the draft entry.
        if (ModuleAppUtil.isModule()) {
            ServiceRouter.getInstance().getAppService().registerCrashListener(this);
        } else {
            Time3dApp.getInstance().registerCrashListener(this);
            //非模块模式展示草稿入口
            findViewById(R.id.layout_draft).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the external background code to a color: 1 gives white, 2 black, 3 the gray #575A60,
     * and any other value black.
     */
    private int convertBgColor(int bgType){
        switch (bgType){
            case 1:return Color.parseColor("#FFFFFF");
            case 2:return Color.parseColor("#000000");
            case 3:return Color.parseColor("#575A60");
            default:return Color.parseColor("#000000");
        }
    }

    /**
     * Maps the external size code to the internal canvas size type: 1→4, 2→5, 3→1, 4→2, and any
     * other value, including 0, gives 3. The result is used for both the template and the preview
     * so they agree.
     */
    private int convertSizeType(int outSizeType) {
        switch (outSizeType) {
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return 3;
        }
    }

    private void initView() {
        layout_thumb_content = findViewById(R.id.layout_thumb_content);
        layout_left_set_content = findViewById(R.id.layout_left_set_content);
        scrollview_thumbs = findViewById(R.id.scrollview_thumbs);
        layout_bottom_func = findViewById(R.id.layout_bottom_func);
        time_scale_view = findViewById(R.id.time_scale_view);
        preview_view = findViewById(R.id.preview_view);
        iv_play = findViewById(R.id.iv_play);
        iv_pre = findViewById(R.id.iv_pre);
        iv_next = findViewById(R.id.iv_next);
        tv_cur_time = findViewById(R.id.tv_cur_time);
        tv_add_element = findViewById(R.id.tv_add_element);
        iv_copy = findViewById(R.id.iv_copy);
        iv_group_back = findViewById(R.id.iv_group_back);
        layout_center = findViewById(R.id.layout_center);
        iv_select = findViewById(R.id.iv_select);
        tv_drag_time = findViewById(R.id.tv_drag_time);
        layout_control_center = findViewById(R.id.layout_control_center);
        tv_flag_opt = findViewById(R.id.tv_flag_opt);
        line_center_top = findViewById(R.id.line_center_top);
        line_center_botton = findViewById(R.id.line_center_botton);
        align_opt_view = findViewById(R.id.align_opt_view);

        // The thumbnail strip's horizontal offset is what defines the current time; every scroll,
        // from the user or from playback progress, passes through this listener.
        scrollview_thumbs.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean isManual) {
                // The pixel offset is converted to seconds and stored as the shared current time
                // before the helper, pen bar and time label read it.
                float time = Time3DConfig.translateWidthToTime(x);
                Time3dManager.getInstance().setCurTimeS(time);
                if (elementManager != null) {
                    elementManager.onThumbScoll(isManual, x, y, oldx, oldy);
                }
                mPenNaviBar.onThumbScoll(isManual, x, y, oldx, oldy);
                tv_cur_time.setText(TimeFormate.secondToTime_v3(time));
                if (isManual) {//手动才触发滚动seek
                    // Seconds are truncated to whole milliseconds, e.g. 2.5037 s becomes 2503 ms;
                    // the seek also pauses playback.
                    seekPadToMills((int) (time * 1000));
                }
                // The time scale copies the strip's offset so the two rulers stay aligned.
                time_scale_view.scrollTo(x, y);
            }
        });
    }


    private void initGlInteract() {
        // The render loop starts at once; surfaces are attached later in surfaceChanged or during
        // export.
        this.glDrawMain = new GLDrawMain();
        this.glDrawMain.startRender();
        // Callbacks from the native renderer are delivered to the preview view.
        this.glDrawMain.setNativeCallJavaListener(preview_view);
        preview_view.getGlRenderView().getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // During export the renderer draws only into the output surface, so a size change
                // then does not reattach the window; onFinished and afterCompose add
                // glWindowSurface back.
                if (!isCreatingVideo) {
                    // The old window surface is detached first so the renderer never holds two
                    // window targets after a resize.
                    if (glWindowSurface != null)
                        glDrawMain.removeSurface(glWindowSurface);

                    glWindowSurface = new GLSurface(holder.getSurface(), width, height);
                    // The tag gets a random number from 0 to 99 appended to "window=".
                    glWindowSurface.setTag("window=" + new Random().nextInt(100));
                    glDrawMain.addSurface(glWindowSurface);
                    glDrawMain.requestRender();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        // Total length in whole milliseconds, e.g. 12.5 s gives 12500; refreshTotalTime updates it
        // when durations change.
        glDrawMain.setTotalMills((int) (Time3dManager.getInstance().getTotalDurationS() * 1000));
        glDrawMain.setRuntimeListener(new IRuntimeListener() {
            @Override
            public void onProgress(long currentTimeUs, boolean isEnd) {
                if(isEnd){ //播放结束时同步音频位置
                    Time3dManager.getInstance().getSoundManager().seekToMills((int) currentTimeUs);
                }
                Time3dManager.getInstance().getSoundManager().refreshTimeLineMills((int) currentTimeUs);
                int x = (int) Time3DConfig.translateTimeToWidth(currentTimeUs / 1000.0F);
                // Scrolling the strip makes the scroll listener update the current time and
                // labels, so playback moves the whole timeline UI.
                scrollview_thumbs.manualScrollTo(x, 0);
                // Broadcasts the position as code 21003 with curMills for other subscribers; this
                // activity does not handle that code itself.
                BaseEvent progressEvent = new CodeEvent(21003);
                progressEvent.putInt("curMills", (int) currentTimeUs);
                EventBus.getDefault().post(progressEvent);
            }
        });
    }


    @Subscribe
    public void handleEvent(BaseEvent event) {
        int code = event.getCode();
        switch (code) {
            case 546: //直接关闭当前页
                finish();
                break;
            case 21004:
                // Posted so the preview is reconfigured after layout; the size type is read back
                // from the template and the GL size is copied into the canvas.
                preview_view.post(new Runnable() {
                    @Override
                    public void run() {
                        preview_view.setSizeType(Time3dManager.getInstance().getTemplate().getCanvasSizeType());
                        Time3dManager.getInstance().getTemplate().setCanvasWidth(preview_view.getGlWidth(), preview_view.getGlHeight());
                    }
                });
                break;
            case 21005:
                // Re-syncs the renderer length and the time scale after durations change.
                refreshTotalTime();
                break;
            case 21042: {  //刷新选择的元素状态
                // The key is spelled "visiable" by both senders and receivers; a missing key reads
                // as false.
                boolean isShowOrig = event.getExtras().getBoolean("visiable");
                if (elementManager != null) {
                    // The selected element UI is shown when the flag asks for it or something is
                    // selected; otherwise the element list is redrawn.
                    if (isShowOrig || Time3dManager.getInstance().getCurElement() != null) {
                        elementManager.showSelectElement();
                    } else {
                        elementManager.refreshElementUi();
                    }
                }
                break;
            }
            case 21041: {
                // Selection changed: a non-null current element gets selection UI, and null means
                // nothing is selected.
                if (Time3dManager.getInstance().getCurElement() != null) {
                    if (Time3dManager.getInstance().getCurElement() instanceof MusicElement) {
                        iv_copy.setVisibility(View.GONE);//音乐不能复制，只能删除
                    } else {
                        iv_copy.setVisibility(View.VISIBLE);
                    }
                    elementManager.showSelectElement();
                    iv_select.setVisibility(View.GONE);
                    BaseElement selectEle = Time3dManager.getInstance().getCurElement();
                    // In mask-group point editing, the element actually being edited is
                    // editPointEle, so that one is checked below instead of the group.
                    if (ElementUtil.isMaskGroupEditingPointMode(selectEle)) {
                        selectEle = selectEle.runtimeInfo().editPointEle;
                    }
                    // Elements of type 109 are cast to PenElement; when it asks for the big edit
                    // page the center area grows to 150 dp.
                    if (selectEle.elementType == 109 && ((PenElement) selectEle).isShowBigEditPage()) {
                        ViewGroup.LayoutParams layoutParams = layout_center.getLayoutParams();
                        layoutParams.height = DensityUtil.dp2px(150.0F);
                        layout_center.setLayoutParams(layoutParams);
                    }

                } else {
                    iv_copy.setVisibility(View.GONE);
                    elementManager.refreshElementUi();

                    // The select-all button only makes sense with at least one element, so it is
                    // hidden for an empty template.
                    if (Time3dManager.getInstance().getTemplate().getElementList().size() > 0) {
                        iv_select.setVisibility(View.VISIBLE);
                    } else {
                        iv_select.setVisibility(View.GONE);
                    }

                    // The guide is shown once: the flag is saved before showing, so later
                    // deselections skip it.
                    if (!Time3DConfig.isHasShowUnSelectEleGuide() && Time3dManager.getInstance().getTemplate().getElementList().size() >= 1) {
                        Time3DConfig.setHasShowUnSelectEleGuide(true);
                        GuideUtil.showGuide_4(Time3DMainActivity.this, tv_cur_time);
                    }
                    // Restores the normal center height, undoing the 150 dp enlargement set for
                    // the big pen edit page.
                    ViewGroup.LayoutParams layoutParams = layout_center.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.time3d_main_btm_height);
                    layout_center.setLayoutParams(layoutParams);
                }

                // Both the preview overlay and undo/redo state are refreshed after either branch,
                // so they match the new selection.
                preview_view.getDrawInteractListener().onSelectEleChanged();
                preNextOpt.onSelectEleChanged();
                break;
            }
            case 21047: {
                // With two or more checked elements the align bar replaces the control bar; with
                // one or none the control bar comes back.
                List<BaseElement> selectList = elementManager.getCheckedEleList(true);
                groupNaviBar.refreshGroupUiStatus();
                preview_view.getDrawInteractListener().onGroupSelectedEleChanged(selectList);
                if (selectList.size() >= 2) {
                    align_opt_view.setVisibility(View.VISIBLE);
                    layout_control_center.setVisibility(View.GONE);
                    align_opt_view.refreshGroupUiStatus(selectList);
                } else {
                    align_opt_view.setVisibility(View.GONE);
                    layout_control_center.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 21002:
            case 21025: {
                // For 21025 the group UI is always shown; for 21002 it follows the "visiable"
                // extra, which defaults to true when absent.
                boolean isShowTag = true;
                boolean visible = event.getExtras().getBoolean("visiable", true);
                if (event.getCode() != 21025)
                    isShowTag = visible;
                // Leaving group mode clears the align bar's list and brings the control bar back.
                if (!isShowTag) {
                    align_opt_view.refreshGroupUiStatus(null);
                    align_opt_view.setVisibility(View.GONE);
                    layout_control_center.setVisibility(View.VISIBLE);
                }
                groupNaviBar.setVisibility(isShowTag ? View.VISIBLE : View.GONE);

                iv_select.setChoiceMode(isShowTag);
                if (isShowTag) {
                    // While the group bar is visible, both scrolling columns get 60 dp of bottom
                    // padding.
                    layout_thumb_content.setPadding(0, 0, 0, DensityUtil.dp2px(60.0F));
                    layout_left_set_content.setPadding(0, 0, 0, DensityUtil.dp2px(60.0F));
                } else {
                    layout_thumb_content.setPadding(0, 0, 0, 0);
                    layout_left_set_content.setPadding(0, 0, 0, 0);
                    // Clears the preview's multi-selection when group mode is left.
                    preview_view.getDrawInteractListener().onGroupSelectedEleChanged(null);
                }
                break;
            }
            case 21008:
                showAddEleTypeDlg();
                break;
            case 21006: {
                // The chosen music arrives as a serializable extra; a missing musicInfo only shows
                // a toast and changes nothing.
                MainProviderParam mainProviderParam = (MainProviderParam) (event.getExtras().getSerializable("MainProviderParam"));
                if (mainProviderParam.musicInfo == null) {
                    ToastUtils2.show("请重新选择音乐数据");
                    return;
                }
                // If a music element is selected it is updated in place, otherwise a new music
                // element is created.
                if (Time3dManager.getInstance().getCurElement() != null && Time3dManager.getInstance().getCurElement() instanceof MusicElement) {
                    MusicElement musicElement = (MusicElement) Time3dManager.getInstance().getCurElement();
                    //删除老的
                    musicElement.moduleMusiic = mainProviderParam.musicInfo;
                    musicElement.sourcePath = musicElement.moduleMusiic.musicCutPath;
                    musicElement.volume = musicElement.moduleMusiic.musicVolume;
                    // The duration is read from the cut file and the out point moved to match,
                    // e.g. in point 2 s with a 30 s file gives out point 32 s.
                    musicElement.durationS = SoundPlayer.getDurationS(musicElement.sourcePath);
                    musicElement.showOutPoint = musicElement.showInPoint + musicElement.durationS;
                    elementManager.refreshSelectEleUi(musicElement);

                    // The old player for this uuid is released before a new one is registered
                    // under the same uuid, so only one player plays this element.
                    Time3dManager.getInstance().getSoundManager().release(musicElement.uuid, true);
                    SoundPlayer mSoundPlayer = new SoundPlayer();
                    // The mixed in and out points are recomputed first because the player range is
                    // built from them, in milliseconds, e.g. 2.0–32.0 s gives 2000–32000.
                    musicElement.calcRealShowTimeInTimeLine();
                    mSoundPlayer.setPlayTimeRange((int) (musicElement.runtimeInfo().mixedShowInPointS * 1000), (int) (musicElement.runtimeInfo().mixedShowOutPointS * 1000));
                    mSoundPlayer.play(musicElement.sourcePath);
                    mSoundPlayer.setVolume(musicElement.volume);
                    Time3dManager.getInstance().getSoundManager().addPlayer(musicElement.uuid, mSoundPlayer);
                } else {
                    // A new element is built from the cut path, and the volume is copied from the
                    // picked music before it is added to the timeline.
                    MusicElement element = Time3dManager.getInstance().createMusicEle(mainProviderParam.musicInfo.musicCutPath);
                    element.moduleMusiic = mainProviderParam.musicInfo;
                    element.volume = element.moduleMusiic.musicVolume;
                    elementManager.onAddMusic(element, false);
                }
                break;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        // While exporting, sound and auto refresh are left as they are so encoding is not
        // interrupted by the page going to the background.
        if (!isCreatingVideo) {
            Time3dManager.getInstance().getSoundManager().pause();
            if (glDrawMain != null)
                glDrawMain.setAuToRefresh(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Mirrors onPause: playback and auto refresh resume only when no export is running.
        if (!isCreatingVideo) {
            Time3dManager.getInstance().getSoundManager().autoPlay();
            if (glDrawMain != null)
                glDrawMain.setAuToRefresh(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further EventBus events from reaching views that are released
        // below.
        EventBusUtil.unRegister(this);
        mFuncEnterLayout.onRelease();
        mPenNaviBar.onRelease();
        if (glDrawMain != null) {
            glDrawMain.setAuToRefresh(false);
            glDrawMain.release();
            // Nulled so later null checks, such as in pausePreview, skip the released renderer.
            glDrawMain = null;
        }
        if (elementManager != null) {
            elementManager.release();
        }
        // Resets the shared singleton so a later editor session starts from empty state.
        Time3dManager.getInstance().clear();

        if (ModuleAppUtil.isModule()) {
            ServiceRouter.getInstance().getAppService().unRegisterCrashListener(this);
        } else {
            Time3dApp.getInstance().unRegisterCrashListener(this);
        }
    }

    @Override
    public void onCrash(String error, Throwable e) {
        // Writes a manual draft with crashFinish set, which turns auto refresh off and leaves it
        // off after the save.
        saveDraftDirect(false, true);
    }

    private void showAddEleTypeDlg() {
        // Clears the selection first; at top level (no group shown) it also resets the page
        // status, redraws the list and leaves the group mode if its bar is visible.
        Time3dManager.getInstance().setCurElement(null);
        if (TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())) {
            Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
            elementManager.refreshElementUi();
            if (groupNaviBar != null && groupNaviBar.getVisibility() == View.VISIBLE) {
                groupNaviBar.setVisibility(View.GONE);
                iv_select.setChoiceMode(false);
            }
        }
        AddEleTypeV2Dialog.getInstance().show(getSupportFragmentManager());
    }

    private void refreshTotalTime() {
        // The renderer gets the total duration in milliseconds, while the time scale below gets
        // the maximum shown duration.
        if (glDrawMain != null)
            glDrawMain.setTotalMills((int) (Time3dManager.getInstance().getTotalDurationS() * 1000));
        // With no elements left, both the time scale and the strip go back to time zero.
        if (Time3dManager.getInstance().getTemplate().getElementList().size() == 0) {
            time_scale_view.scrollTo(0, 0);//没有元素了，滑动到0时间处
            scrollview_thumbs.setScrollX(0);//顶部时间变化也要同时归零
        }
        time_scale_view.setDurationS(Time3dManager.getInstance().getMaxShowDurationS());
    }

    @Override
    public void onBackPressed() {
        // For module builds under one specific host package name, an empty template exits without
        // asking; every other case asks whether to keep a draft.
        if (ModuleAppUtil.isModule() && "com.syriRa.moshow".equals(this.getPackageName())) {
            if (Time3dManager.getInstance().getTemplate().getElementList().size() > 0) {
                confirmBack();
            } else {
                finish();
            }
        } else {//直接提示是否保留草稿
            confirmBack();
        }
    }

    public void confirmBack() {
        CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(this);
        builder.setTitle(ModuleAppUtil.isMoXiuModule() ? "提示" : "小美提醒您");
        builder.setMessage("确定要放弃编辑吗？");
        builder.setCancelable4(true);
        // The cancel button, labelled to leave directly, finishes without saving; the OK button
        // saves a draft and then finishes once the save completes.
        builder.setCancelListener(new CommonDialog2.CancelListener() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public String cancelText() {
                return "直接退出";
            }
        });
        builder.setOk("存草稿", () -> saveDraftAndFinish());
        builder.build().show();
    }


    public void onClickView(View view) {
        if (view.getId() == R.id.iv_play) {
            // The play button's selected state is the playback flag for this toggle; pausePreview
            // and startPreivew keep it in step.
            if (iv_play.isSelected()) {
                pausePreview();
            } else {
                startPreivew();
            }
        } else if (view.getId() == R.id.back) {
            confirmBack();
        } else if (view.getId() == R.id.tv_size_ratio) {
            SelSizeDialog.getInstance().showV2(getSupportFragmentManager());
        } else if (view.getId() == R.id.preview_view) {
            //画布点击不在这里处理
        } else if (view.getId() == R.id.layout_draft) {
            // Opens the draft list and closes this editor.
            Time3dTestDraftsActivity.start(this);
            finish();
        } else if (view.getId() == R.id.tv_compose) {
            // Taps repeated within two seconds are ignored so a second export cannot start.
            if (TimingUtils.isRepeatedWithin2s()) return;
            composeVideo_v2();
        } else if (view.getId() == R.id.tv_add_element) {
            showAddEleTypeDlg();
        } else if (view.getId() == R.id.iv_copy) {
            // Copies the selected element; the second argument is 0.
            elementManager.onCopy(Time3dManager.getInstance().getCurElement(), 0); //复制到当前时间
        } else if (view.getId() == R.id.tv_cur_time) {
            List<BaseElement> list = Time3dManager.getInstance().getTemplate().getElementList();
            float totalTime = Time3dManager.getInstance().getTotalDurationS();
            float maxTime = 0f;
            // With no elements the dialog's maximum time is 0, otherwise it is the total duration.
            if (list == null || list.size() == 0) {
                maxTime = 0f;
            } else {
                maxTime = totalTime;
            }
            new SelectTimeDialog.Builder(this)
                    .setCancelAble(true) // 是否可以手动取消
                    .setCurTime(Time3dManager.getInstance().getCurTimeS())
                    .setMaxTime(maxTime)
                    .setSureListener(new SelectTimeDialog.SureListener() {
                        @Override
                        public void ok(String time) {
                            // The chosen time string is turned into seconds, then into strip
                            // width, and scrollTimeLineTo seeks and scrolls to it.
                            float width = Time3DConfig.translateTimeToWidth(TimeFormate.timeToSecond_v2(time));
                            scrollTimeLineTo(width);
                        }
                    }).build().show();
        } else if (view.getId() == R.id.iv_frame_pre) { //逐帧
            // Frame stepping uses 1/30 s (about 0.0333 s) and pauses playback first; results at or
            // below zero clamp to the start, e.g. 0.02 s steps to 0.
            if (Time3dManager.getInstance().isPlaying()) pausePreview();
            float curTime = Time3dManager.getInstance().getCurTimeS() - (1f / 30f);
            if (curTime <= 0f) {
                scrollTimeLineTo(0);
            } else {
                scrollTimeLineTo(Time3DConfig.translateTimeToWidth(TimeFormate.timeMillsToFrame(curTime)));
            }
        } else if (view.getId() == R.id.iv_frame_next) {
            if (Time3dManager.getInstance().isPlaying()) pausePreview();
            float curTime = Time3dManager.getInstance().getCurTimeS() + (1f / 30f);
            // A step past the maximum shown duration is ignored, so the playhead never goes beyond
            // the timeline end.
            if (curTime > Time3dManager.getInstance().getMaxShowDurationS()) return;
            scrollTimeLineTo(Time3DConfig.translateTimeToWidth(TimeFormate.timeMillsToFrame(curTime)));
        } else if (view.getId() == R.id.tv_save_draft) {//暂存草稿
            saveDraft(false);
        }
    }


    Disposable autoSaveTimer;

    public void startSaveDraftTimer() {
        // Fires every 180 seconds and handles each tick on the io scheduler; each tick saves an
        // automatic draft only while the page is resumed.
        autoSaveTimer = Observable.interval(180, TimeUnit.SECONDS).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //暂停页面的时候不自动保存草稿
                        if (isResume) {
                            saveDraftDirect(true, false);
                        }
                    }
                });
    }

    public void stopSaveDraftTimer() {
        // Does nothing when the timer was never started or is already disposed.
        if (autoSaveTimer != null && !autoSaveTimer.isDisposed()) {
            autoSaveTimer.dispose();
        }
    }

    private void startPreivew() {
        // With no content there is nothing to play, so nothing changes.
        if (Time3dManager.getInstance().getTotalDurationS() <= 0) return;
        Time3dManager.getInstance().getSoundManager().autoPlay();
        iv_play.setSelected(true);
        if (glDrawMain != null)
            glDrawMain.start();
        Time3dManager.getInstance().setPlaying(true);
    }

    public void scrollTimeLineTo(float x) {
        // The seek happens before the scroll; the scroll then moves the strip and fires the scroll
        // listener, which updates the current time and labels.
        seekPadToMills((int) (Time3DConfig.translateWidthToTime(x) * 1000));
        scrollview_thumbs.manualScrollTo((int) x, 0);
    }


    String autoSaveDraftName; //上一次自动保存的草稿名称，下次自动保存前删除

    public void saveDraft(boolean finish) {
        // Auto refresh stops while saving; saveDraftDirect turns it back on only when finish is
        // false.
        glDrawMain.setAuToRefresh(false);
        LoadingDialog dlg = new LoadingDialog.Builder(this).build();
        dlg.showProcessingMessage();
        // saveDraftDirect runs on an io thread, because it blocks on the screenshot and writes
        // files, and the dialog is closed back on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                // finish is passed as crashFinish, so when the page is about to close, rendering
                // stays paused after the save.
                saveDraftDirect(false, finish);
                subscriber.onNext("");
                subscriber.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("t3d", "saveDraft:onError" + e.getMessage());
                        dlg.dismissAsync();
                        // An error still closes the dialog and, if requested, the page, so leaving
                        // never depends on the save succeeding.
                        if (finish)
                            finish();
                    }

                    @Override
                    public void onComplete() {
                        Log.e("t3d", "saveDraft:onComplete");
                        dlg.dismissAsync();
                        if (finish)
                            finish();
                    }
                });
    }

    //保存草稿并且退出
    private void saveDraftAndFinish() {
        saveDraft(true);
    }

    //直接保存草稿
    private synchronized void saveDraftDirect(final boolean auto, final boolean crashFinish) {
        // A second call while a save is still running returns at once without saving; synchronized
        // only makes this check-and-set atomic.
        if (!savingDraft) {
            savingDraft = true;
            if (crashFinish)
                glDrawMain.setAuToRefresh(false);
            LogUtil.log("time3d", "3d saveDraft:onBegin auto=" + auto);
            // Blocks this thread until the GL thread hands back the current frame, used as the
            // draft's image.
            Bitmap bitmap = getScreenCapture();//获取展示图
            // Each automatic save deletes the previous automatic draft first, so only the latest
            // one is kept.
            if (auto && !TextUtils.isEmpty(autoSaveDraftName)) {
                DraftUtils.INSTANCE.delDraft(autoSaveDraftName);
            }
            final boolean isAndroidDraft;//是否按安卓草稿格式保存
            String basePath;
            // Module builds under this package write drafts in the other draft format to its own
            // folder; all other builds use the app's files directory in the Android format.
            if (ModuleAppUtil.isModule() && "com.syriRa.moshow".equals(this.getPackageName())) {//魔秀模块下存到IOS草稿目录
                isAndroidDraft = false;
                basePath = IOSDraftLoader.getDraftBaseDir(true);
            } else {
                isAndroidDraft = true;
                basePath = getFilesDir().getAbsolutePath();
            }
            DraftProcess draftProcess = new DraftProcess(this);
            draftProcess.saveDraft(isAndroidDraft, basePath, bitmap, new BaseDraftLoader.ISaveCallBack() {
                @Override
                public void onSaveSucee(String templateJson, String spName) {
                    if (auto) {
                        // Remembers the name so the next automatic save can delete this draft.
                        autoSaveDraftName = spName;
                    }
                    // Manual saves in the non-Android format also update the draft record held by
                    // the routed draft provider, keyed by oldDraftId.
                    if (!auto && !isAndroidDraft) { //手动保存时同步更新草稿记录
                        DraftProvider provider = (DraftProvider) ARouter.getInstance().build("/data/draft").navigation();
                        if (provider != null) {
                            provider.saveDraft(oldDraftId, null, templateJson);
                        }
                    }
                    // The flag is cleared only here and in onSaveFail, and auto refresh comes back
                    // unless the page is finishing.
                    savingDraft = false;
                    if (!crashFinish) {
                        glDrawMain.setAuToRefresh(true);
                    }
                }

                @Override
                public void onSaveFail(int errorcode, String desc) {
                    savingDraft = false;
                    if (!crashFinish) {
                        glDrawMain.setAuToRefresh(true);
                    }
                }
            });
        }
    }

    public void loadDraft(String path) {
        if (Time3DConfig.RELEASE) {

        } else {

        }
        // A non-cancelable dialog stays up until onLoadFail, a parse error or the end of the
        // delayed parse dismisses it.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setCancelable(false);
        progressDlg = builder.build();
        progressDlg.updateMessageAsync("正在加载中...");
        DraftProcess draftProcess = new DraftProcess(this);
        draftProcess.loadDraft(path, draftReplaceInfo, new BaseDraftLoader.ILoadCallBack() {
            @Override
            public void onLoadFail(int errorcode, String desc) {
                // Release builds show a generic message, and other builds show the loader's own
                // description.
                if (Time3DConfig.RELEASE) {
                    ToastUtils2.show("草稿加载失败");
                } else {
                    ToastUtils2.showDebug(desc);
                }
                if (progressDlg != null) {
                    progressDlg.dismissAsync();
                    progressDlg = null;
                }
            }

            @Override
            public void onLoadSucess(Time3dDraft data) {
                // Parsing is delayed 100 ms on the preview's thread rather than run inside the
                // loader callback.
                preview_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parseDraft(data);
                    }
                }, 100);

            }
        });
    }

    /**
     * Returns true once the element replay has been scheduled, and false for null data or an
     * exception while preparing.
     */
    private boolean parseDraft(final Time3dDraft data) {
        if (data != null) {
            try {
                data.template.setCanvasSizeType(data.template.getCanvasSizeType());
                // Walks backwards so removing an invalid element does not shift the elements not
                // yet visited.
                for (int k = data.template.getElementList().size() - 1; k >= 0; k--) {
                    BaseElement element = data.template.getElementList().get(k);
                    // jniUid is reset to -1 on every element before it is added again.
                    element.jniUid = -1;
                    if (!element.checkDraftValid()) {
                        data.template.getElementList().remove(element);
                    } else {
                        data.restoreDataValid(element);
                    }
                }
                data.template.refreshDurations();

                // The elements are copied and the template's list cleared before the template is
                // installed, so each element is added again through the helper rather than taken
                // over directly.
                List<BaseElement> elementList = new ArrayList<>();
                elementList.addAll(data.template.getElementList());
                data.template.getElementList().clear();
                Time3dManager.getInstance().setTemplate(data.template);
                preview_view.setSizeType(data.template.getCanvasSizeType());
                // Waits for the layout caused by the new size type; the listener removes itself
                // after its first call, so the replay runs once.
                preview_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        preview_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Drafts without a stored canvas size take the preview's current
                                // GL size.
                                if (data.template.getCanvasWidth() <= 0 || data.template.getCanvasHeight() <= 0) {
                                    data.template.setCanvasWidth(preview_view.getGlWidth(), preview_view.getGlHeight());
                                }
                                List<String> shapes = null;
                                if (elementList != null) {
                                    // Elements are added from the last to the first, each through
                                    // the helper method for its type.
                                    for (int i = elementList.size() - 1; i >= 0; i--) {
                                        BaseElement element = elementList.get(i);
                                        if (element instanceof PicElement) {
                                            elementManager.onAddPic((PicElement) element, true);
                                        } else if (element instanceof GifElement) {
                                            elementManager.onAddGif((GifElement) element, true);
                                        } else if (element instanceof TxtElement) {
                                            elementManager.onAddTxt((TxtElement) element, true);
                                        } else if (element instanceof TxtImgElement) {
                                            elementManager.onAddTxtImg((TxtImgElement) element, true);
                                        } else if (element instanceof MusicElement) {
                                            elementManager.onAddMusic((MusicElement) element, true);
                                        } else if (element instanceof VideoElement) {
                                            elementManager.onAddVideo((VideoElement) element, true);
                                        } else if (element instanceof ShapeElement) {
                                            // 刷新形状元素的资源路径，确保指向当前的形状资源
                                            if (!data.template.isSupportGroupEditMixed()) {
                                                // Shape resources are loaded at most once per
                                                // replay, and only when some shape needs them.
                                                if (shapes == null)
                                                    shapes = new ShapeResourceUtil().loadShapeSync();
                                                ShapeElement shape = ((ShapeElement) element);
                                                String fileName = FileUtils2.getFileName(shape.getSourcePath());
                                                for (String old : shapes) {
                                                    // The first resource whose path contains the shape's
                                                    // file name wins; its path is used only when the
                                                    // file sizes differ, and the search stops at that
                                                    // match either way.
                                                    if (old.contains(fileName)) {
                                                        if (FileUtils2.getFileSize(old) != FileUtils2.getFileSize(shape.getSourcePath())) {
                                                            shape.setSourcePath(old);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            elementManager.onAddShape((ShapeElement) element, true);
                                        } else if (element instanceof GroupElement) {
                                            GroupElement groupEle = (GroupElement) element;
                                            // Groups always get a non-null sub-list so the pass
                                            // below can append children.
                                            if (groupEle.subElementList == null)
                                                groupEle.subElementList = new ArrayList<>();
                                            elementManager.addGropFromDraft(groupEle);
                                        } else if (element instanceof PenElement) {
                                            elementManager.onAddPen((PenElement) element, true);
                                        }
                                        if (!(element instanceof GroupElement) && !(element instanceof MusicElement)) {
                                        }
                                    }

                                    int count = elementList.size();
                                    // Second pass: each element with a group uuid is appended to
                                    // its parent's sub-list, in list order; elements whose parent
                                    // is not found stay ungrouped.
                                    for (int k = 0; k < count; k++) {
                                        BaseElement ele = elementList.get(k);
                                        if (!TextUtils.isEmpty(ele.relateGroupUuid)) {
                                            GroupElement parent = ele.getParentGroup();
                                            if (parent != null) {
                                                if (parent.subElementList == null)
                                                    parent.subElementList = new ArrayList<>();
                                                parent.subElementList.add(ele);
                                            }
                                        }
                                    }

                                    //添加到命令管理器
                                    count = elementList.size();
                                    for (int k = 0; k < count; k++) {
                                        BaseElement ele = elementList.get(k);
                                        // Only groups with a sub-list get a command, and each
                                        // command gets its own copy of the children.
                                        if (!(ele instanceof GroupElement)) continue;
                                        GroupElement group = (GroupElement) ele;
                                        if (group.subElementList == null) continue;
                                        EleCommand command = new EleCommand(EleCommand.OptType.TYPT_ADD_ELE_IN_GROUP, ele);
                                        command.relateEleList = new ArrayList<>();
                                        command.relateEleList.addAll(group.subElementList);
                                        Time3dManager.getInstance().putCommond(command);
                                    }
                                }

                                // After the elements, background color and order commands are
                                // queued, the UI and durations are refreshed and the loading
                                // dialog is closed.
                                Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_BG_COLOR, null));
                                Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null));
                                elementManager.refreshElementUi();
                                refreshTotalTime();
                                if (progressDlg != null) {
                                    progressDlg.dismissAsync();
                                    progressDlg = null;
                                }
                            }
                        }, 50);
                        preview_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                return true;
            } catch (Exception e) {
                // Any exception while preparing closes the loading dialog and reports false.
                e.printStackTrace();
                if (progressDlg != null) {
                    progressDlg.dismissAsync();
                    progressDlg = null;
                }
                return false;
            }
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // A back press with a bottom sheet on top only closes that sheet and is consumed;
        // otherwise the default handling runs, which leads to onBackPressed.
        if (fragmentList.size() > 0 && keyCode == KeyEvent.KEYCODE_BACK && fragmentList.get(fragmentList.size() - 1) instanceof BottomSheetFragment) {
            ((BottomSheetFragment) fragmentList.get(fragmentList.size() - 1)).dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStopDrag() {
        if (time_scale_view != null)
            time_scale_view.onStopDrag();
        tv_drag_time.setVisibility(View.GONE);
        // After a drag the align bar returns only if it was active; otherwise the control bar
        // returns.
        if (align_opt_view.isActiveMode()) {
            align_opt_view.setVisibility(View.VISIBLE);
            layout_control_center.setVisibility(View.GONE);
        } else {
            align_opt_view.setVisibility(View.GONE);
            layout_control_center.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDraging(int type, Object data) {
        // Type 0 shows the target in-point as "至" in white followed by the time in 0xFF32C5FF,
        // e.g. an element at 3.2 s shows "至" plus the formatted 3.2 s.
        if (type == 0) { //是否显示时间跳转
            tv_drag_time.setVisibility(View.VISIBLE);
            layout_control_center.setVisibility(View.GONE);
            align_opt_view.setVisibility(View.GONE); //不显示对齐时候，才会显示拖动时间
            BaseElement element = (BaseElement) data;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("至").append(TimeFormate.secondToTime_v3(element.getShowInPoint()));
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF32C5FF), 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_drag_time.setText(builder);
        }
        else if (type == 1) {//拖动中隐藏控制栏和对齐栏
            layout_control_center.setVisibility(View.GONE);
            align_opt_view.setVisibility(View.GONE);
        }

        // Every drag type is forwarded to the time scale after the bars are updated.
        if (time_scale_view != null)
            time_scale_view.onDraging(type, data);
    }

    @Override
    public void onTimeFlagSelected(boolean isStartFlag) {
        // Both center lines turn 0xFFFF3F56 when the start flag is selected and white otherwise.
        line_center_botton.setBackgroundColor(isStartFlag ? 0xFFFF3F56 : 0XFFFFFFFF);
        line_center_top.setBackgroundColor(isStartFlag ? 0xFFFF3F56 : 0XFFFFFFFF);
    }

    private void seekPadToMills(int mills) {
        // Playback is paused first so it does not continue from the old position; sound and
        // renderer then move to the same millisecond.
        pausePreview();
        Time3dManager.getInstance().getSoundManager().seekToMills(mills);
        if (glDrawMain != null)
            glDrawMain.seekTo(mills);
    }


    // =========================合成相关===============================
    private void composeVideo() {
        // An empty template shows a toast and nothing is exported.
        if (Time3dManager.getInstance().getTemplate().getElementList().size() == 0) {
            ToastUtils2.show("请添加元素");
            return;
        }
        if (progressDlg != null) {
            progressDlg.dismissAsync();
            progressDlg = null;
        }
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setCancelable(false);
        progressDlg = builder.build();

        try {
            // When group mixing is on and a group is being viewed, the editor leaves the group,
            // clears the selection and refreshes durations so the whole timeline is exported.
            if (Time3DConfig.TIME_GROUP_MIXED && !TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())) {
                Time3dManager.getInstance().setCurShowGroupUuid(null);
                Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
                elementManager.refreshElementUi();
                if (Time3dManager.getInstance().getCurElement() != null) {
                    Time3dManager.getInstance().setCurElement(null);
                }
                Time3dManager.getInstance().refreshDurations();
            }
            beforeCompose();
            int[] sizes = SizeType.getSizeWH(Time3dManager.getInstance().getTemplate().getCanvasSizeType());
            // The total length is given to the pad in microseconds, e.g. 12.5 s becomes
            // 12,500,000.
            long totalUs = (long) (Time3dManager.getInstance().getTemplate().getTotalDurationS() * 1E6f);
            final DrawPadAllExecute2 drawPad = new DrawPadAllExecute2(getApplicationContext(), sizes[0], sizes[1], totalUs);
            drawPad.setBackgroundColor(Time3dManager.getInstance().getTemplate().getVideoBgColor());
            // The data layer covers the whole output from 0 to Long.MAX_VALUE, so it is present
            // for every frame.
            final DataLayer dataLayer = drawPad.addDataLayer(sizes[0], sizes[1], 0L, Long.MAX_VALUE);

            dataLayer.addAnimationOLD(new Animation() { //每帧回调一次，推送当前画面
                @Override
                public void run(Layer layer, long us) {
                    final BlockingQueue<Bitmap> queue = new ArrayBlockingQueue<>(1);
                    glDrawMain.seekTo((int) (us / 1000L));
                    glDrawMain.requestRender();
                    glDrawMain.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = glDrawMain.getGlScreenCapture();
                            try {
                                queue.put(bitmap);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        Bitmap bitmap = queue.take();//等待渲染线程截图完成
                        dataLayer.pushBitmapWithCycle(bitmap, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log("3d合成 gl获取bitmap异常;" + e.getMessage());
                    }
                }
            });

            drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int i) {
                    // On error the dialog closes, the pad is released, its listeners are detached
                    // and the renderer is switched back to the window.
                    progressDlg.dismissAsync();
                    drawPad.release();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    afterCompose();
                }
            });
            drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long l, int i) {
                    progressDlg.updateMessageAsync(i + "%");
                }
            });
            drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String pathName) {
                    drawPad.release();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    // With an audible music or video element the silent file goes through audio
                    // mixing first; otherwise it goes straight to publishing.
                    if (hasMusic()) {
                        addAudio(pathName);
                    } else {
                        toPublishStep1(pathName);
                    }
                }
            });
            drawPad.start();
            progressDlg.showProcessingMessage();
        } catch (Exception e) {
            LogUtil.log("3D合成失败：" + e.getMessage());
        }
    }

    private void afterCompose() {
        // Without an output surface there is nothing to undo. After composeVideo_v2, onFinished
        // has already nulled outSurface, so the later call from toPublishStep2 returns here.
        if (outSurface == null) return;
        glDrawMain.setAuToRefresh(true);
        glDrawMain.removeSurface(outSurface);
        if (glWindowSurface != null) {
            glDrawMain.addSurface(glWindowSurface);
        }
        glDrawMain.requestRender();
        outSurface = null;
    }

    private void beforeCompose() {//创建一个输出surface
        // Auto refresh stops and the window surface is removed so the renderer draws only into an
        // offscreen surface of the export size.
        glDrawMain.setAuToRefresh(false);
        if (glWindowSurface != null)
            glDrawMain.removeSurface(glWindowSurface);
        int[] size = SizeType.getSizeWH(Time3dManager.getInstance().getTemplate().getCanvasSizeType());
        outSurface = new GLSurface(size[0], size[1]);
        glDrawMain.addSurface(outSurface);
        Time3dManager.getInstance().getSoundManager().pause();
        iv_play.setSelected(false);
    }

    private boolean hasMusic() {
        List<BaseElement> list = Time3dManager.getInstance().getTemplate().getElementList();
        boolean hasMusic = false;
        for (BaseElement ele : list) {
            // Returns true at the first music or video element with volume above zero; muted media
            // does not count.
            if ((ele instanceof MusicElement || ele instanceof VideoElement) && ele.volume > 0f) {
                hasMusic = true;
                break;
            }
        }
        return hasMusic;
    }


    private void composeVideo_v2() {
        // Marks the export so surface changes and lifecycle callbacks leave the renderer alone
        // until onFinished clears the flag.
        isCreatingVideo = true;
        glDrawMain.setAuToRefresh(false);
        if (glWindowSurface != null)
            glDrawMain.removeSurface(glWindowSurface);
        // Output width and height come from the template's canvas size type, not from the
        // preview's on-screen size.
        final int[] w_h = SizeType.getSizeWH(Time3dManager.getInstance().getTemplate().getCanvasSizeType());
        if (progressDlg != null) {
            progressDlg.dismissAsync();
            progressDlg = null;
        }
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setCancelable(false);
        progressDlg = builder.build();
        Time3dManager.getInstance().getSoundManager().pause();
        iv_play.setSelected(false);
        CreateVideo cv = new CreateVideo();
        final MovieParams mvp = new MovieParams.Builder()
                .setTotalTimeS(Time3dManager.getInstance().getTemplate().getTotalDurationS())
                .setWidth(w_h[0], w_h[1])
                .setDstMp4Path(LanSongFileUtil.newMp4PathInBox())
                .build();

        cv.start(mvp, new IMovieListener() {
            @Override
            public void onCreateSurface(Surface surface) {//视频合成时，为合成视频生成一个surface。
                // The encoder's input surface is wrapped and added as the renderer's only target,
                // since the window surface was removed above.
                outSurface = new GLSurface(surface, w_h[0], w_h[1]);
                outSurface.setTag("outSurface");
                glDrawMain.addSurface(outSurface);
            }

            @Override
            public void onDrawFrame(float curVideoPosS, int percent) { //每绘制一帧回调一次
                // Called for each frame: the renderer is moved to the frame time in milliseconds,
                // e.g. 1.5 s gives 1500, and drawn; the callback returns only after the GL thread
                // has run the posted runnable.
                final BlockingQueue<String> queue = new ArrayBlockingQueue<>(1);
                glDrawMain.seekTo((int) (curVideoPosS * 1000));
                glDrawMain.requestRender();
                glDrawMain.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            queue.put("1");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    queue.take();//等待渲染线程执行完成
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("3d合成 gl获取bitmap异常;" + e.getMessage());
                }
                progressDlg.updateMessageAsync(percent + "%");
            }

            @Override
            public void onFinished(String dstMp4Path) {
                // Output surface out and window surface back in before auto refresh resumes, so
                // preview drawing goes to the screen again.
                glDrawMain.removeSurface(outSurface);
                if (glWindowSurface != null)
                    glDrawMain.addSurface(glWindowSurface);
                glDrawMain.setAuToRefresh(true);
                outSurface = null;
                if (hasMusic()) {
                    addAudio(dstMp4Path);
                } else {
                    toPublishStep1(dstMp4Path);
                }

                // Cleared after the next step has been started, and audio mixing runs on its own.
                isCreatingVideo = false;
            }
        });
        progressDlg.showProcessingMessage();
    }

    private void addAudio(String videoPath) {
        try {
            final AudioPadExecute audioPadExecute = new AudioPadExecute(this, videoPath);
            final List<BaseElement> musicElementList = new ArrayList<>();
            final List<AudioLayer> audioLayerList = new ArrayList<>();
            List<BaseElement> list = Time3dManager.getInstance().getTemplate().getElementList();

            for (BaseElement ele : list) {
                // Music layers start at the element's mixed in point in microseconds, loop, and
                // use the element volume.
                if (ele instanceof MusicElement && ele.volume > 0f) { //本地音乐
                    MusicElement music = (MusicElement) ele;
                    music.calcRealShowTimeInTimeLine();
                    AudioLayer layer = audioPadExecute.addAudioLayer(music.sourcePath, (long) (music.runtimeInfo().mixedShowInPointS * 1E6f));
                    layer.setLooping(true);
                    layer.setVolume(ele.volume);
                    musicElementList.add(music);
                    audioLayerList.add(layer);
                } else if (ele instanceof VideoElement && ele.volume > 0f) { //视频
                    VideoElement video = (VideoElement) ele;
                    // Video audio runs from trimIn for trimIn + out − in seconds, e.g. trimIn 1,
                    // in 2, out 5 gives 4 s, i.e. 4,000,000 µs.
                    long duration = (long) ((video.trimIn + video.showOutPoint - video.showInPoint) * 1E6f);
                    AudioLayer layer = audioPadExecute.addAudioLayer(video.sourcePath, (long) (video.runtimeInfo().mixedShowInPointS * 1E6f), (long) (video.trimIn * 1E6f), duration);
                    layer.setLooping(true);
                    layer.setVolume(ele.volume);
                    // The element list and layer list are filled together, so index i in one
                    // matches index i in the other.
                    musicElementList.add(video);
                    audioLayerList.add(layer);
                }
            }
            audioPadExecute.setOnAudioPadThreadProgressListener(new onAudioPadThreadProgressListener() {
                @Override
                public void onProgress(AudioPad audioPad, long currentTimeUs) {
                    for (int i = 0, size = musicElementList.size(); i < size; i++) {
                        BaseElement music = musicElementList.get(i);
                        // Because layers loop, a layer is muted once playback passes its element's
                        // mixed out point, e.g. out 32 s mutes it after 32,000,000 µs.
                        if (music.runtimeInfo().mixedShowOutPointS * 1E6f < currentTimeUs) {
                            audioLayerList.get(i).setVolume(0f);
                        }
                    }
                }
            });
            audioPadExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String dstPath) {
                    // The mixed file replaces the silent one for publishing.
                    toPublishStep1(dstPath);
                }
            });
            audioPadExecute.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Publishes the video without its music; toPublishStep1 dismisses the dialog.
            toPublishStep1(videoPath);
        }
    }

    private void toPublishStep1(final String pathName) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                DraftProcess draftProcess = new DraftProcess(Time3DMainActivity.this);
                // A template draft with a screenshot is always written in the other draft format
                // to its folder before publishing, and the result is emitted as a string.
                draftProcess.saveDraft(false, IOSDraftLoader.getDraftBaseDir(true), getScreenCapture(), new BaseDraftLoader.ISaveCallBack() {
                    @Override
                    public void onSaveFail(int errorcode, String desc) {
                        LogUtil.log("3d魔秀模板保存失败：" + desc);
                        subscriber.onNext("");
                        subscriber.onComplete();
                    }

                    @Override
                    public void onSaveSucee(String templateJson, String spName) {
                        // The returned value is checked as a file path; a missing file is reported
                        // as "".
                        if (!FileUtils2.isFileExists(templateJson)) { //文件不存在时返回""
                            templateJson = "";
                        }
                        subscriber.onNext(templateJson);
                        subscriber.onComplete();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String o) {
                        // Both success and failure go on to the publish step, with the template
                        // path or "", and close the progress dialog.
                        toPublishStep2(pathName, o);
                        if (progressDlg != null)
                            progressDlg.dismissAsync();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error while saving the template still publishes the video, only
                        // without a template path.
                        toPublishStep2(pathName, "");
                        if (progressDlg != null)
                            progressDlg.dismissAsync();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void toPublishStep2(String pathName, String timeLineDraft) {
        // Module builds open the routed publish page with the video, template path and draft id;
        // other builds open the test player. Both restore the preview surface first.
        if (ModuleAppUtil.isModule()) {
            afterCompose();
            ARouter.getInstance().build("/app/videoPublish")
                    .withBoolean("freeLocalSave", true)
                    .withInt("userLevel", -1)
                    .withInt("draftId", oldDraftId)
                    .withString("filePath", pathName)
                    .withString("enterParamType", "20")
                    .withString("templateFilePath", timeLineDraft).navigation();
        } else {
            afterCompose();
            PlayerTestActivity.start(this, pathName, timeLineDraft);
        }
    }

}
