/*
 * Runs an editor that turns one piece of music into a paged video. Each entry in the pages list
 * has a photo or video background, a tint, an optional blur, a pan/zoom matrix, a set of sticker
 * controllers (text, pictures, masks, GIFs) and a slice of the music's time. The page strip
 * adapter and the TextStickerView both work from that list. saveCurrentPageState writes the
 * editing views back into the current page before currentPageIndex changes, and refreshCurrentPage
 * loads the newly selected page. Dialogs and other screens report back mostly through NotifyEvents
 * handled in onNotifyEvent. A preview run may first save a draft, then calls renderPage once per
 * page in a chain that fills compiledClips, and compileVideo joins those clips with transitions
 * and the music before opening the publish screen.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.image_matting.MattingTransformUtils;
import com.syriRa.VCore.activity.edit.music_effect.PreviewBookPaginDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.various_book.BookDecorateDialog;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectEnterAniDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectMaskShapeDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectNewTextAniDlg;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MusicPageTheme;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.tools.VideoFileUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.FreeCutDialog;
import com.syriRa.VCore.view.OnSingleClickListener;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.MaskCropPicVideoController;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.AudioEditor;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPagingActivity extends BaseActivity {
    /**
     * Name of the SpUtils store that holds the user themes written by saveLocalTheme;
     * clearDraftCache wipes it.
     */
    public static final String TAG2 = MusicPagingActivity.class.getSimpleName();
    @BindView(R.id.iv_music_paging_preview)
    PhotoView pvMusicPagingPreview;
    @BindView(R.id.fl_bg_transparency)
    FrameLayout flBgTransparency;
    @BindView(R.id.rv_music_paging)
    RecyclerView rvMusicPaging;
    @BindView(R.id.text_sticker_music_paging_)
    TextStickerView textStickerView;
    /**
     * Unblurred bitmap of the current page's background. applyBlur shows a blurred copy of it and
     * shows this bitmap again when blur is turned off, so it must be replaced every time the
     * page's background changes.
     */
    private Bitmap bgBitmap;
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;
    /**
     * Strip adapter built over the same pages list object, so every change to pages needs a notify
     * call on it.
     */
    private MusicPageAdapter pageAdapter;
    //页面最短时长
    private final static long MIN_DURATION_SLICE_MS = 200;
    /**
     * Tint of the page on screen. The sign picks black (negative) or white (positive) and the
     * magnitude over 100 is the alpha. It is stored per page in MusicPageItem's track type:
     * saveCurrentPageState copies it there and refreshCurrentPage copies it back.
     */
    private int bgTransparency;
    /**
     * Online themes applied most recently, oldest first. applyTheme caps the list at three and
     * persists it as JSON under lately_music_page_theme, and initData reads it back.
     */
    private final LinkedList<MusicPageThemeListBean> recentThemes = new LinkedList<>();
    /**
     * One sticker action menu reused for every selection. StickerClickListener shows it in mode 0,
     * 1 or 2 and reopens it only when the mode has to change.
     */
    private final EditStickerViewDlg editStickerDlg = new EditStickerViewDlg();
    /**
     * Moves progress and completion from compile and preview callbacks onto the thread that built
     * the activity; PageHandler lists the message codes.
     */
    PageHandler handler = new PageHandler(this);
    /**
     * Progress dialog of the current preview or compile run. preview() or message 4368 creates it,
     * and message 4370 or its own cancel listener dismisses it.
     */
    private CompoundProgressDialog progressDlg;
    private float musicVolume = 1.0f;
    /**
     * Music the video is built from. Its start-to-end span is the total length shared out among
     * the pages, and getCut_music is the trimmed audio file used for page previews, the final mix
     * and drafts. It is null until a music is chosen.
     */
    private ShortMusic shortMusic;
    private float musicDurationS = 0;
    /**
     * Output width in pixels, set by event 309 or read from a draft. A value of 0 means no width
     * has been chosen yet, and preview() refuses to run. createTimeline may round it up in place.
     */
    private int videoWidth = 0;
    /**
     * Derived by adjustPreviewSize as the 9:16 height for videoWidth, and rounded to an even
     * number by createTimeline.
     */
    private int videoHeight = 0;
    /**
     * Text canvas width from TextSetParams, read again in every onResume. Rich text controllers
     * are scaled by the sticker view's width divided by this value.
     */
    private int canvasWidth;
    /**
     * While false, every page gets an equal share of the music (updatePageDurations). It becomes
     * true once the cut dialog sets explicit break points; after that, adding, copying or deleting
     * a page splits or merges durations locally instead of averaging them again.
     */
    private boolean customDuration = false;
    /**
     * Set by the exit dialog's save choice, so that the end of the draft save, or its storage-full
     * early return, closes the activity.
     */
    private boolean finishAfterSave = false;
    /**
     * Pages in playback order. Index i is page i of the video, and clip i in compileVideo belongs
     * to it.
     */
    private List<MusicPageItem> pages = new ArrayList<>();
    //选中的背景index
    private int currentPageIndex = 0;
    /**
     * Id of the draft written by the latest saveDraft; every save takes a new id.
     */
    String draftId;
    /**
     * Created the first time the text animation menu entry is used, and reused after that.
     */
    private SelectNewTextAniDlg textAniDlg;
    /**
     * Tells event 370 whether the text editor's result replaces the selected rich text (true) or
     * is added as a new sticker (false).
     */
    private boolean editingText = false;

    /**
     * Shared streaming context instance used for timelines and compiling; createTimeline fetches
     * it again if it is null.
     */
    private NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();

    /**
     * Copy of the auto_save_draft preference, read when a preview starts, default 1. While it is
     * 1, saveDraft also deletes the draft saved earlier in this session.
     */
    private int autoSaveDraft = 1;
    /**
     * Rendered page clips of the current preview run, in page order. The list is cleared before
     * renderPage(0), and each page's callback adds one clip until the size reaches pageCount.
     */
    private final List<String> compiledClips = new ArrayList<>();
    /***
     * 合成结束后，跳过 onPause 时保存页面矩阵
     */
    private boolean skipSaveOnPause;
    /**
     * Layout description of the page renderPage is working on, rebuilt for each page.
     */
    private LayoutInfo layoutInfo;
    /**
     * Composer for the current preview run. The cancel listener sets it to null, and a pending
     * renderPage step then returns without doing any work.
     */
    private BookVideoComposer previewDialog;
    /**
     * Default online theme found by loadThemes, with its resource file already on disk. Event 309
     * applies it to the first pages once the output size is picked; until then it stays null.
     */
    private MusicPageThemeListBean localTheme;
    /**
     * Draft id saved earlier in this session. The next save made while auto_save_draft is 1
     * deletes it, so only the newest copy remains.
     */
    private String previousDraftId;
    /**
     * Page last selected in the strip. A second tap on that same page plays a preview of it
     * instead of only selecting it.
     */
    private int selectedPageIndex;
    /**
     * Background mode handed to layout infos. It starts as NORMAL; the null checks in previewPage
     * and renderPage fall back to the blur flag only if it is null.
     */
    private LayoutInfo.BackgroundEnum backgroundEnum = LayoutInfo.BackgroundEnum.NORMAL;
    /**
     * Blur switch of the page last shown, set by applyBlur. The layout infos built for previews
     * read it.
     */
    private boolean blurBackground = false;
    /**
     * Display scale of the page being previewed, kept as an int; half of it is passed on as the
     * blur radius.
     */
    private int blurRadius = 0;
    /**
     * Page count fixed when a preview run starts, so that the render chain, its audio offsets and
     * its progress math all use one count.
     */
    private int pageCount = 0;
    /**
     * Time of the last accepted preview click, used for the three-second throttle.
     */
    private long lastPreviewTime;
    /**
     * Id of the last chosen mask shape (event 341), passed back to the shape dialog so it can show
     * the current choice.
     */
    private int maskShapeId;
    /**
     * Set when material picking starts. While it is set, onActivityResult request 2 adds a new
     * mask controller instead of replacing the selected controller's source.
     */
    private boolean pickingMaterial = false;
    /**
     * Free cut dialog last shown by showFreeCutDialog.
     */
    FreeCutDialog freeCutDialog;

    /**
     * 构建新页面
     */
    private void showAddPageDialog() {
        // The new page is added only after a theme has been chosen in the dialog.
        new AddPageDlg().showWithListener(getSupportFragmentManager(), "", new AddPageDlg.ThemeSelectListener() {
            @Override
            public void onThemeSelected(MusicPageThemeListBean theme) {
                // Must run before addPage, because addPage moves currentPageIndex and reloads the
                // editing views; edits on screen would otherwise not be kept on the old page.
                saveCurrentPageState();
                addPage(theme);
            }
        });
    }

    /**
     * 添加空白页
     */
    private void addPage(MusicPageThemeListBean theme) {
        // The new page goes right after the current one and becomes the current page. With pages
        // 0..2 and current page 1, it is inserted at 2 and the old page 2 moves to 3. It starts
        // with a default page curl transition.
        currentPageIndex++;
        MusicPageItem newPage = new MusicPageItem();
        //默认增加卷页转场效果
        newPage.setTransition(new CoverTransitions("Page Curl", "卷页", 0, R.mipmap.transition_curl));
        pages.add(currentPageIndex, newPage);
        // The page before the new one gets a default page curl only if it has no transition yet,
        // so a transition the user chose is kept.
        if (!pages.isEmpty() && currentPageIndex > 0) {
            MusicPageItem presetPage = pages.get(currentPageIndex - 1);
            if (presetPage.getTransition() == null) {
                //为上一页添加默认转场效果
                presetPage.setTransition(new CoverTransitions("Page Curl", "卷页", 0, R.mipmap.transition_curl));
            }
        }
        // With custom durations, the new page takes half of the previous page's time and the
        // previous page keeps the rest, so the total is unchanged: 5001 ms becomes 2500 for the
        // new page and 2501 for the previous one. Otherwise every page gets an equal share again.
        if (customDuration) {
            long parentDuration = pages.get(currentPageIndex - 1).getDurationMs();
            //从前一个 duration 分出一半来
            pages.get(currentPageIndex).setDurationMs(parentDuration / 2);
            pages.get(currentPageIndex - 1).setDurationMs(parentDuration - parentDuration / 2);
        } else {
            updatePageDurations();
        }
        // Selection and views move to the empty new page before the theme is applied, because
        // applyTheme writes into pages.get(currentPageIndex) and into the sticker view.
        pageAdapter.setSelectedPosition(currentPageIndex);
        refreshCurrentPage();
        if (theme != null) {
            applyTheme(theme);
            // The strip shows the theme's preview image as the new page's thumbnail.
            newPage.setLocalPath(theme.getPre_img());
        }
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Sets videoHeight to the 9:16 height of videoWidth (720 gives 1280). It then sizes the
     * preview frame to the largest 9:16 box that fits the screen below the status bar and above
     * the 210 dp control area.
     */
    private void adjustPreviewSize() {
        videoHeight = (int) (videoWidth * 16.0f / 9);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flPreview.getLayoutParams();
        int controllerHeight = DensityUtils.dp2px(210);
        int previewWidth = ScreenUtils2.getScreenWidth();
        int previewHeight = ScreenUtils2.getScreenHeight() - controllerHeight - StatusBarUtils.getStatusBarHeight();

        float orgRatio = 1.0f * previewWidth / previewHeight;

        float aspRatio = 9.0f / 16;
        // If the free area is wider than 9:16, its height is the limit. For example, 1080 x 1620
        // free gives a ratio of 0.667, which is above 0.5625, so the frame is 911 x 1620. A
        // narrower area keeps the full width and derives the height from it.
        if (orgRatio > aspRatio) {
            lp.height = previewHeight;
            lp.width = (int) (previewHeight * aspRatio);
        } else {
            lp.width = previewWidth;
            lp.height = (int) (previewWidth * 16.0f / 9);
        }
        flPreview.setLayoutParams(lp);
    }

    /**
     * Gives every page an equal share of the music span using integer division: 10000 ms over 3
     * pages is 3333 ms each, and the 1 ms remainder goes to no page. It needs shortMusic to be set
     * and at least one page to exist.
     */
    private void updatePageDurations() {
        long averageTimeMs = (shortMusic.getEndMs() - shortMusic.getStartMs()) / pages.size();
        for (MusicPageItem page : pages) {
            page.setDurationMs(averageTimeMs);
        }
    }

    /**
     * The sign of bgTransparency picks the overlay colour and its magnitude over 100 picks the
     * alpha: -40 gives black at 0.4, 60 gives white at 0.6, and 0 gives a fully transparent white.
     */
    private void updateBgTransparency() {
        float transparency = bgTransparency / 100.0f;
        if (transparency < 0) {
            transparency = Math.abs(transparency);
            flBgTransparency.setBackgroundColor(getResources().getColor(R.color.black));
            flBgTransparency.setAlpha(transparency);
        } else {
            transparency = Math.abs(transparency);
            flBgTransparency.setBackgroundColor(getResources().getColor(R.color.white));
            flBgTransparency.setAlpha(transparency);
        }
    }

    /**
     * 替换遮罩素材
     */
    private void replaceMaterial(StandardController originCtrl) {
        // Treats the controller as a mask controller and opens the picker that replaces its
        // source.
        replaceMaskMaterial((MaskCropPicVideoController) originCtrl);
    }

    /**
     * Wipes the saved user themes and the recent theme list. Drafts live in stores named by their
     * own draft id and are not touched here.
     */
    public static void clearDraftCache() {
        SpUtils.getInstance(TAG2).clear();
        SpUtils.getInstance("lately_music_page_theme").clear();
    }

    /**
     * Previews one page with its own slice of the music. The start is the sum of the durations of
     * all earlier pages, so with durations 3000, 2000 and 4000, page 2 starts at 5.0 s and lasts
     * 4.0 s.
     */
    private void previewPageAudio(int currentPageIndex) {
        float durationS = pages.get(currentPageIndex).getDurationMs() / 1000f;
        long startTimeMs = 0;
        if (currentPageIndex != 0) {
            for (int i = 0; i < pages.size(); i++) {
                if (currentPageIndex > i) {
                    startTimeMs += pages.get(i).getDurationMs();
                }
            }
        }
        // The slice is cut from the trimmed music file. previewPage reads selectedPageIndex, which
        // the only caller has just confirmed is equal to this index.
        String dstAudioUrl = new AudioEditor().executeCutAudio(shortMusic.getCut_music(), startTimeMs / 1000f, durationS);
        previewPage(dstAudioUrl);
    }

    /**
     * Last step of a preview run. It puts the rendered page clips from compiledClips on one video
     * track over the trimmed music at musicVolume, applies each page's transition after its clip,
     * and compiles the timeline to a time-stamped mp4 in the video edit folder.
     */
    private void compileVideo() {
        NvsTimeline timeline = createTimeline();
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        audioTrack.appendClip(shortMusic.getCut_music());
        audioTrack.setVolumeGain(musicVolume, musicVolume);
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        for (String url : compiledClips) {
            videoTrack.appendClip(url);
        }
        // Clip i belongs to page i, because renderPage adds its results in page order. Transition
        // type 0 is looked up as a built-in effect and any other type as a package id; a page
        // without a transition clears the one after its clip.
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            MusicPageItem localItem = pages.get(i);
            CoverTransitions coverTransitions = localItem.getTransition();
            NvsVideoTransition transition = null;
            if (coverTransitions == null) {
                transition = videoTrack.setPackagedTransition(i, null);
                videoTrack.setPackagedTransition(i, null);
            } else {
                if (coverTransitions.getTransitionsType() == 0) {
                    transition = videoTrack.setBuiltinTransition(i, coverTransitions.getTransitionId());
                } else {
                    transition = videoTrack.setPackagedTransition(i, coverTransitions.getTransitionId());
                }

            }
            // The length is converted from the page's milliseconds to microseconds, so 800 ms
            // becomes 800000. A single clip has no joint, so nothing is set in that case.
            if (videoTrack.getClipCount() > 1 && transition != null) {
                transition.setVideoTransitionDuration(localItem.getMaxDurationMs() * 1000L, 0);
            }
        }

        String outputPath = DirectoryManager.getInstance().getVideoEditDir() + "/videoCover_" + new Date().getTime() + ".mp4";
        // Both ending callbacks dismiss the progress dialog through message 4370 and release the
        // streaming context. On success the finished file is then handed to the publish screen.
        NvsStreamingContext.getInstance().setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                handler.sendEmptyMessage(4370);
                ToastUtils2.showShort(getString(R.string.video_edit_error));
                new BugCollector(MusicPagingActivity.this, "MusicPagingActivity").showDialog();
                releaseCompiler();// 释放资源
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                NvsStreamingContext.getInstance().removeTimeline(nvsTimeline);
                handler.sendEmptyMessage(4370);
                EventBus.getDefault().post(new NotifyEvent(400));
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(story.url);
                story.setEnter_param(MakeType.VIDEO_PAGING.getEnterParams());
                // Recomputed from the music span. Music longer than 61 s makes publishing require
                // VIP and shows the black VIP badge; shorter music turns both off.
                musicDurationS = (shortMusic.getEndMs() - shortMusic.getStartMs()) / 1000f;
                NewShortVideoPublishActivity.Builder builder;
                if (musicDurationS > 61) {
                    builder = NewShortVideoPublishActivity.Builder.create()
                            .setPublishNeedVip(true)
                            .setShowBlackVip(true)
                            .setEnableSaveDraft(true)
                            .setAeId("33")
                            .setStory(story);
                } else {
                    builder = NewShortVideoPublishActivity.Builder.create()
                            .setPublishNeedVip(false)
                            .setShowBlackVip(false)
                            .setEnableSaveDraft(true)
                            .setAeId("33")
                            .setStory(story);
                }
                // From the publish screen, saving goes through the normal manual draft save, and
                // leaving logs an analytics event and closes this editor.
                NewShortVideoPublishActivity.launch(MusicPagingActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {

                    @Override
                    public void onSaveDraft() {
                        saveDraft(false);
                    }

                    @Override
                    public void onLeave() {
                        MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "图文分页");
                        finish();
                    }
                });

                releaseCompiler();// 释放资源
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                Message message = Message.obtain();
                message.what = 4369;
                // Engine progress from 0 to 100 maps to 50 to 100 in the dialog, since renderPage
                // fills the lower half: 40 is shown as 70.
                message.arg1 = 50 + i / 2;
                handler.sendMessage(message);
            }
        });
        // Output height follows the timeline's height, which createTimeline rounded to an even
        // number.
        NvsStreamingContext.getInstance().setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        NvsStreamingContext.getInstance().compileTimeline(timeline, 0, timeline.getDuration(), outputPath, 256, 2, 1);
    }

    /**
     * Exports a quick single-page video for the preview dialog, using the page at
     * selectedPageIndex and the given audio slice. A photo background is used before a video one.
     * A page with neither, or one shorter than 200 ms, stops here with a toast.
     */
    private void previewPage(String dstAudioUrl) {
        MusicPageItem musicPageItem = pages.get(selectedPageIndex);
        LayoutInfo pageLayoutInfo;
        if (!TextUtils.isEmpty(musicPageItem.getRemoteUrl())) {
            pageLayoutInfo = new PicLayoutInfo(musicPageItem.getRemoteUrl(),
                    new ViewBoundsHelper().getViewRect(pvMusicPagingPreview),
                    null);
            pageLayoutInfo.setTransparency(bgTransparency);
        } else if (!TextUtils.isEmpty(musicPageItem.getThumbUrl())) {
            pageLayoutInfo = new VideoLayoutInfo(musicPageItem.getThumbUrl(), new ViewBoundsHelper().getViewRect(pvMusicPagingPreview), null);
            pageLayoutInfo.setTransparency(bgTransparency);
        } else {
            ToastUtils2.showShort("请先选择一个背景");
            return;
        }
        if (musicPageItem.getDurationMs() < 200) {
            ToastUtils2.showShort("当前页面时长不能小于0.2s");
            return;
        }
        if (backgroundEnum == null) {
            if (blurBackground) {
                backgroundEnum = LayoutInfo.BackgroundEnum.BLURRY;
            } else {
                backgroundEnum = LayoutInfo.BackgroundEnum.NORMAL;
            }
        }
        // The blur radius passed on is half the page's display scale: a blurred page (scale 50)
        // gives 25, and an unblurred page gives 0.
        blurRadius = (int) musicPageItem.getDisplayScale();
        pageLayoutInfo.setBgEnum(backgroundEnum);
        pageLayoutInfo.setBlur(blurBackground);
        pageLayoutInfo.setBlurRadius(blurRadius / 2);
        BookVideoComposer composer = new BookVideoComposer(MusicPagingActivity.this);
        composer.setAudioSource(dstAudioUrl, musicVolume);
        composer.setVideoSize(videoWidth, flPreview.getWidth());
        composer.setLayoutInfo(pageLayoutInfo);
        // Controllers are passed as saved info snapshots in sticker order, not as the live
        // objects.
        ArrayList<TextControllerInfo> controllerInfos = new ArrayList<>();
        for (int i = 0; i < musicPageItem.getTextControllers().size(); i++) {
            TextControllerInfo info = musicPageItem.getTextControllers().get(i).saveInfo();
            controllerInfos.add(info);
        }
        composer.setTextControllers(controllerInfos);
        // The composer reports the finished file through this callback, which opens the preview
        // dialog on it.
        composer.exportBookSimple(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String dstVideoUrl) {
                new PreviewBookPaginDlg().showPreview(getSupportFragmentManager(), "preivew", dstVideoUrl);
            }
        });
    }

    /**
     * Inserts a copy of the current page right after it, without changing the selection. The
     * current page is saved first, so the copy includes edits not yet saved. The transition is
     * cloned, the matrix is copied into a new Matrix, and each controller is rebuilt from its
     * saved info, so later edits to one page do not reach the other through those objects. File
     * paths are shared between the two pages.
     */
    private void copyPage() {
        saveCurrentPageState();
        MusicPageItem currentPage = pages.get(currentPageIndex);
        MusicPageItem newPage = new MusicPageItem();
        if (currentPage.getTransition() != null) {
            try {
                newPage.setTransition(currentPage.getTransition().clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        newPage.setTrackType(currentPage.getTrackType());
        newPage.setRemoteUrl(currentPage.getRemoteUrl());
        newPage.setThumbUrl(currentPage.getThumbUrl());
        newPage.setTransform(new Matrix(currentPage.getTransform()));
        newPage.setLocalPath(currentPage.getLocalPath());
        newPage.setDisplayScale(currentPage.getDisplayScale());
        ArrayList<TextBaseController> newControllers = new ArrayList<>();
        List<TextBaseController> oldControllers = currentPage.getTextControllers();
        for (TextBaseController controller : oldControllers) {
            StandardController newController = null;
            TextControllerInfo info = controller.saveInfo();
            // Each controller is rebuilt by its concrete type; mask controllers need the preview
            // size and start without the change box. Position, scale, rotation and theme flag are
            // then copied for every type, and the help box is hidden.
            if (controller instanceof GifController) {
                newController = new GifController(this, info.getBitmapPath());
                newController.setIsGif(true);
            } else if (controller instanceof PhotoController) {
                newController = new PhotoController(this, info.getBitmapPath());
            } else if (controller instanceof CropPicVideoController) {
                newController = new CropPicVideoController(this, info.getBitmapPath());
                ((CropPicVideoController) newController).setCropRect(info.getCropRect());
            } else if (controller instanceof RichTextController) {
                newController = new RichTextController(this, info.getRichTxtCanvasWidth(), info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign(), info.getmBgPath());
            } else if (controller instanceof MaskCropPicVideoController) {
                newController = new MaskCropPicVideoController(this, info.getMaskPath(), flPreview.getWidth(), flPreview.getHeight());
                ((MaskCropPicVideoController) newController).initSrcFile(info.getBitmapPath());
                ((MaskCropPicVideoController) newController).setCropRect(info.getCropRect());
                ((MaskCropPicVideoController) newController).setShowChangeBox(false);
            }
            newController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
            newController.setScale(info.getScale());
            newController.setRotate(info.getRotateAngle());
            newController.showHelpBox(false);
            newController.setIsTheme(controller.isTheme());
            newControllers.add(newController);
        }
        newPage.setTextControllers(newControllers);
        pages.add(currentPageIndex + 1, newPage);
        // Uses the same split rule as addPage: 3001 ms gives the copy 1500 and leaves 1501 on the
        // original.
        if (customDuration) {
            long duration2 = currentPage.getDurationMs() / 2;
            newPage.setDurationMs(duration2);
            currentPage.setDurationMs(currentPage.getDurationMs() - duration2);
        } else {
            updatePageDurations();
        }
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * New rich text goes to the centre of the preview, scaled by the sticker view's width over
     * canvasWidth: a 720 px view over a 1080 canvas gives 0.667. The count limits in addController
     * apply.
     */
    private void addTextSticker(ShotImageTextStyle textStyle, Paint.Align align) {
        RichTextController controller = new RichTextController(this, canvasWidth, textStyle.getPhotoDesc(), textStyle, 9, align, "");
        controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
        controller.setScale((float) textStickerView.getWidth() / canvasWidth);
        addController(controller);
    }

    /**
     * Rounds videoWidth up to a multiple of 4 and videoHeight up to an even number, writing both
     * back to the fields; 721 x 1281 becomes 724 x 1282, and 720 x 1280 stays the same. It then
     * creates a 30 fps timeline with square pixels and 44.1 kHz stereo audio.
     */
    private NvsTimeline createTimeline() {
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        NvsVideoResolution videoResolution = new NvsVideoResolution();
        if (videoWidth % 4 != 0) {
            videoWidth = videoWidth / 4 * 4 + 4;
        }
        if (videoHeight % 2 != 0) {
            videoHeight = videoHeight / 2 * 2 + 2;
        }
        videoResolution.imageWidth = videoWidth;
        videoResolution.imageHeight = videoHeight;
        videoResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videofps = new NvsRational(30, 1);
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        return streamingContext.createTimeline(videoResolution, videofps, audioResolution);
    }

    /**
     * Fetches the theme list and takes its first entry as the default theme. A copy of that entry
     * points its resource at a local file named after the theme id, with the remote file's
     * extension. If the file already exists it is used at once; otherwise it is downloaded first.
     * localTheme stays null until then, so an event 309 that comes earlier applies no theme.
     */
    private void loadThemes() {
        ApiClient.listTfSongs(null, 1).subscribe(new ResultObserver<ListResult<MusicPageThemeListBean>>() {
            @Override
            public void onResult(ListResult<MusicPageThemeListBean> result) {
                MusicPageThemeListBean theme = result.list.get(0);
                if (theme != null) {
                    String filePath = DirectoryManager.getInstance().getUserThemeDir() + "mpTheme_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getResource_url());
                    MusicPageThemeListBean clone = MusicPageThemeListBean.clone(theme);
                    clone.setResource_url(filePath);
                    if (FileUtils2.isFileExists(filePath)) {
                        localTheme = clone;
                    } else {
                        MaterialDownloader downloader = new MaterialDownloader(MusicPagingActivity.this);
                        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                        task.setUrl(theme.getResource_url());
                        task.setFilePath(filePath);
                        downloader.download(task, new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                localTheme = clone;
                                downloader.release();
                            }
                        });
                    }
                } else {
                    ToastUtils2.showShort("数据错误");
                }
            }
        });
    }

    /**
     * Theme coordinates are integers in a 1080 x 1920 layout and are scaled to the sticker view: x
     * 540 on a 720 px wide view gives 360, and y 960 on a 1280 px tall view gives 640. A string
     * that is not an integer throws NumberFormatException.
     */
    private Point scaleToPoint(String x, String y) {
        float xF = Integer.parseInt(x);
        float yF = Integer.parseInt(y);
        xF = xF * textStickerView.getWidth() / 1080;
        yF = yF * textStickerView.getHeight() / 1920;
        return new Point((int) xF, (int) yF);
    }

    /**
     * Rebuilds the editor from draft beans, one per page. Music, volume and output width are read
     * from the first bean only, because saveDraft stores them there; the preview size is then
     * derived from the width. A controller of unknown type stops the load, shows a toast and
     * closes the activity, leaving the pages loaded so far in the list.
     */
    private void loadDraft(ArrayList<MusicPageDraftBean> data) {
        shortMusic = data.get(0).music;
        musicVolume = data.get(0).musicVolume;
        videoWidth = data.get(0).videoWidth;
        adjustPreviewSize();
        musicDurationS = (shortMusic.getEndMs() - shortMusic.getStartMs()) / 1000F;
        for (int i = 0; i < data.size(); i++) {
            MusicPageDraftBean pageBean = data.get(i);
            MusicPageItem localPageItem = new MusicPageItem();
            localPageItem.setLocalPath(pageBean.bgTheme);
            localPageItem.setThumbUrl(pageBean.bgVideo);
            localPageItem.setRemoteUrl(pageBean.bgPhoto);
            localPageItem.setDurationMs(pageBean.duration);
            localPageItem.setTransition(pageBean.transition);
            localPageItem.setTrackType(pageBean.progress);
            localPageItem.setDisplayScale(pageBean.blur);
            Matrix matrix = new Matrix();
            matrix.setValues(pageBean.matrix);
            localPageItem.setTransform(matrix);
            ArrayList<TextBaseController> viewList = new ArrayList<>();
            StandardController controller2;
            for (int j = 0; j < pageBean.infoList.size(); j++) {
                TextControllerInfo cInfo = pageBean.infoList.get(j);
                // A crop controller decides between image and video from the file extension of the
                // copy stored in the draft.
                if (cInfo.isCropController()) {
                    String bitmapPath = cInfo.getBitmapPath();
                    controller2 = new CropPicVideoController(this, bitmapPath, !VideoFileUtils.isVideoFile(bitmapPath));
                    ((CropPicVideoController) controller2).setCropRect(cInfo.getCropRect());
                } else if (cInfo.isMaskCropController()) {
                    controller2 = new MaskCropPicVideoController(this, cInfo.getMaskPath(), flPreview.getWidth(), flPreview.getHeight());
                    ((MaskCropPicVideoController) controller2).initSrcFile(cInfo.getBitmapPath());
                    ((MaskCropPicVideoController) controller2).setCropRect(cInfo.getCropRect());
                    ((MaskCropPicVideoController) controller2).setShowChangeBox(false);
                } else if (cInfo.isRichTextController()) {
                    controller2 = new RichTextController(this, cInfo.getRichTxtCanvasWidth(), cInfo.getText(), cInfo.getTextStyle(), cInfo.getScreenSize(), cInfo.getTextAlign(), cInfo.getmBgPath());
                } else if (cInfo.isGifController()) {
                    controller2 = new GifController(this, cInfo.getBitmapPath());
                    controller2.setIsGif(true);
                } else if (cInfo.isPhotoController()) {
                    controller2 = new PhotoController(this, cInfo.getBitmapPath());
                } else {
                    Toast.makeText(this, "草稿箱数据错误", Toast.LENGTH_SHORT).show();
                    Log.e("load draft failed", "TextBaseController 不匹配:" + cInfo.getType());
                    finish();
                    return;
                }
                controller2.setLayoutPos(cInfo.getLayoutX(), cInfo.getLayoutY());
                controller2.setScale(cInfo.getScale());
                controller2.setRotate(cInfo.getRotateAngle());
                controller2.showHelpBox(false);
                // A stored layout percentage lets the original canvas size be recovered: x 360 at
                // 0.5 gives a canvas width of 720. A zero percentage keeps the controller's own
                // canvas size.
                if (0f != cInfo.getLayoutXPercent()) {
                    controller2.setCanvasWidth((int) (cInfo.getLayoutX() / cInfo.getLayoutXPercent()));
                    controller2.setCanvasHeight((int) (cInfo.getLayoutY() / cInfo.getLayoutYPercent()));
                }
                viewList.add(controller2);
            }
            localPageItem.setTextControllers(viewList);
            pages.add(localPageItem);
        }
        pageAdapter.notifyDataSetChanged();
        // Loads the first page into the views, since currentPageIndex is still 0.
        refreshCurrentPage();
    }

    /**
     * Applies a theme saved by saveLocalTheme to the current page. Earlier theme controllers are
     * removed, and the saved ones are added with the theme flag and placed under the user's own
     * controllers. Tint, background, preview image, blur and pan/zoom all come from the theme.
     */
    private void applyUserTheme(MusicPageDraftBean theme) {
        textStickerView.clearThemeController();
        MusicPageItem currentPage = pages.get(currentPageIndex);
        TextBaseController[] textBaseControllers = new TextBaseController[theme.infoList.size()];
        for (int i = 0; i < theme.infoList.size(); i++) {
            StandardController controller2 = null;
            TextControllerInfo cInfo = theme.infoList.get(i);
            if (cInfo.isRichTextController()) {
                controller2 = new RichTextController(this, cInfo.getRichTxtCanvasWidth(), cInfo.getText(), cInfo.getTextStyle(), cInfo.getScreenSize(), cInfo.getTextAlign(), cInfo.getmBgPath());
            } else if (cInfo.isCropController()) {
                controller2 = new CropPicVideoController(this, cInfo.getBitmapPath());
                ((CropPicVideoController) controller2).setCropRect(cInfo.getCropRect());
            } else if (cInfo.isMaskCropController()) {
                controller2 = new MaskCropPicVideoController(this, cInfo.getMaskPath(), flPreview.getWidth(), flPreview.getHeight());
                ((MaskCropPicVideoController) controller2).initSrcFile(cInfo.getBitmapPath());
                ((MaskCropPicVideoController) controller2).setCropRect(cInfo.getCropRect());
            } else if (cInfo.isGifController()) {
                controller2 = new GifController(this, cInfo.getBitmapPath());
                controller2.setIsGif(true);
            } else if (cInfo.isPhotoController()) {
                controller2 = new PhotoController(this, cInfo.getBitmapPath());
            }
            controller2.setLayoutPos(cInfo.getLayoutX(), cInfo.getLayoutY());
            controller2.setScale(cInfo.getScale());
            controller2.setRotate(cInfo.getRotateAngle());
            controller2.showHelpBox(false);
            controller2.setIsTheme(true);
            textBaseControllers[i] = controller2;
        }
        textStickerView.getmTextControllers().addAll(Arrays.asList(textBaseControllers));
        textStickerView.setUserControllerTop();
        textStickerView.invalidate();
        bgTransparency = theme.progress;
        updateBgTransparency();
        // Both background paths are cleared first, so a theme without a background leaves the page
        // with none.
        currentPage.setThumbUrl(null);
        currentPage.setRemoteUrl(null);
        if (theme.bgPhoto != null) {
            bgBitmap = BitmapFactory.decodeFile(theme.bgPhoto);
            pvMusicPagingPreview.setImageBitmap(bgBitmap);
            currentPage.setRemoteUrl(theme.bgPhoto);
        } else if (theme.bgVideo != null) {
            bgBitmap = BitmapUtils.loadEditBitmap(this, theme.bgVideo);
            pvMusicPagingPreview.setImageBitmap(bgBitmap);
            currentPage.setThumbUrl(theme.bgVideo);
        } else {
            bgBitmap = null;
            pvMusicPagingPreview.setImageBitmap(null);
        }
        // The strip thumbnail is the theme's stored preview image.
        currentPage.setLocalPath(theme.bgTheme);//给预览缓存一张图片
        pageAdapter.notifyDataSetChanged();
        currentPage.setDisplayScale(theme.blur);
        Matrix matrix = new Matrix();
        matrix.setValues(theme.matrix);
        // Blur and matrix are applied in a posted runnable, after the preview has taken the new
        // bitmap.
        pvMusicPagingPreview.post(new Runnable() {
            @Override
            public void run() {
                applyBlur(theme.blur > 0);
                pvMusicPagingPreview.setDisplayMatrix(matrix);
            }
        });
    }

    /**
     * One step of the preview chain. It renders page index, and the composer's callback starts the
     * next page or, after the last one, compileVideo. It returns at once when previewDialog is
     * null, which is how a cancelled run stops. A page without a background path stops the chain
     * with a toast.
     */
    private void renderPage(int index) {
        if (previewDialog == null) {
            return;
        }
        MusicPageItem musicPageItem = pages.get(index);
        // Timeline durations are in microseconds: 2500 ms becomes 2500000.
        long durationMs = 1000L * musicPageItem.getDurationMs();
        NvsTimeline timeline = createTimeline();
        NvsVideoTrack mainTrack = timeline.appendVideoTrack();
        NvsVideoTrack childTrack = timeline.appendVideoTrack();
        // The photo background is used if set, otherwise the video. If the file does not exist, a
        // white bitmap at one twelfth of the output size is cached and used, and the page matrix
        // is then skipped.
        String remoteUrl = musicPageItem.getRemoteUrl() == null ? musicPageItem.getThumbUrl() : musicPageItem.getRemoteUrl();
        NvsVideoClip defClip;
        if (remoteUrl != null && new File(remoteUrl).exists()) {
            defClip = mainTrack.appendClip(remoteUrl, 0, durationMs);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(videoWidth / 12, videoHeight / 12, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            defClip = mainTrack.appendClip(BitmapUtils.saveBitmapToCache(bitmap), 0, durationMs);
            remoteUrl = null;
        }
        if (defClip != null) {
            defClip.setImageMotionAnimationEnabled(false);//禁止图片自带动画
            // The background clip is muted, placed without pan or scan on a white source
            // background, and has image motion turned off. The page's pan/zoom matrix is mapped
            // onto the clip only when a real file is used.
            defClip.setVolumeGain(0, 0);
            defClip.setClipWrapMode(2);
            defClip.setPanAndScan(0, 0);
            defClip.setSourceBackgroundColor(new NvsColor(1, 1, 1, 1));
            defClip.setImageMotionMode(0);
            if (remoteUrl != null) {
                MattingTransformUtils.applyMatrixTransform(defClip, musicPageItem.getTransform(), pvMusicPagingPreview, videoWidth);
            }
            // Any positive display scale (50 when blur is on) adds a Gaussian blur with radius 40.
            if (musicPageItem.getDisplayScale() > 0) {
                NvsFx gaussian = defClip.appendBuiltinFx("Gaussian Blur");
                if (gaussian != null) {
                    gaussian.setFloatVal("Radius", 40);
                }
            }
        }
        // An overlay the size of the sticker view carries the tint. A positive track type makes it
        // white and a negative one black, with the alpha from the magnitude: 40 and -40 both give
        // alpha 102, and 100 gives 255.
        Bitmap bitmap1 = Bitmap.createBitmap(textStickerView.getWidth(), textStickerView.getHeight(), Bitmap.Config.ARGB_8888);
        if (musicPageItem.getTrackType() > 0) {
            bitmap1.eraseColor(Color.argb(musicPageItem.getTrackType() * 255 / 100, 255, 255, 255));
        } else {
            bitmap1.eraseColor(Color.argb(musicPageItem.getTrackType() * -255 / 100, 0, 0, 0));
        }
        NvsVideoClip clip;
        // Without controllers, the overlay is just the tint bitmap. Otherwise image controllers
        // are drawn onto it by a temporary sticker view, and each video crop controller gets its
        // own track above it.
        if (musicPageItem.getTextControllers().isEmpty()) {
            clip = childTrack.appendClip(BitmapUtils.saveBitmapToCache(bitmap1), 0, durationMs);
        } else {
            List<TextBaseController> clipControllers = new ArrayList<>();
            for (TextBaseController controller : musicPageItem.getTextControllers()) {
                if (controller instanceof CropPicVideoController) {
                    CropPicVideoController picVideoController = (CropPicVideoController) controller;

                    if (!VideoFileUtils.isVideoFile(picVideoController.getFilePath())) {
                        clipControllers.add(controller);
                        continue;
                    } else { //视频需要单独处理
                        // A video material cannot be flattened into the bitmap, so it is added as
                        // a muted clip on a new track that spans the page, and placed with a 2D
                        // transform.
                        NvsVideoTrack _childTrack = timeline.appendVideoTrack();
                        NvsVideoClip _childClip = _childTrack.addClip(picVideoController.getFilePath(), 0, 0, durationMs);
                        _childClip.setVolumeGain(0, 0);
                        FFmpegUtil.FfmpegVideoInfo videoSize = FFmpegUtil.probeVideoInfo(this, picVideoController.getFilePath());
                        NvsVideoResolution videoRes = timeline.getVideoRes();
                        // The scale follows the controller's on-screen size: the crop rectangle
                        // times its scale, divided by the sticker view's width when the
                        // output-to-source width ratio is the smaller ratio, otherwise by its
                        // height. A 360 px wide rectangle at scale 1 on a 720 px view gives 0.5.
                        float widthScale = 1.0f * videoRes.imageWidth / videoSize.getWidth();
                        float heightScale = 1.0f * videoRes.imageHeight / videoSize.getHeight();

                        Rect cropRect = picVideoController.getmTextRect();
                        float widthExt = 1.0f * cropRect.width() * picVideoController.getScale();
                        float heightExt = 1.0f * cropRect.height() * picVideoController.getScale();

                        float harZoom;
                        if (widthScale < heightScale) {
                            harZoom = widthExt / textStickerView.getWidth();
                        } else {
                            harZoom = heightExt / textStickerView.getHeight();
                        }

                        // The offset from the view centre is taken as a fraction of the view and
                        // scaled to output pixels. layoutX 180 on a 720 px view is 0.25, which on
                        // a 720 px output is 180 and is passed as Trans X -180. Y is passed
                        // without the sign change, and the rotation is negated.
                        float deltaX = (textStickerView.getWidth() / 2.0f - picVideoController.getLayoutX());
                        float deltaY = (textStickerView.getHeight() / 2.0f - picVideoController.getLayoutY());

                        float rateXlo = deltaX / textStickerView.getWidth();
                        float rateYlo = deltaY / textStickerView.getHeight();

                        float rateX = videoRes.imageWidth * rateXlo;
                        float rateY = videoRes.imageHeight * rateYlo;

                        //缩放、旋转、平移参数
                        NvsFx _childFx = _childClip.appendBuiltinFx("Transform 2D");
                        _childFx.setFloatVal("Scale X", harZoom);
                        _childFx.setFloatVal("Scale Y", harZoom);
                        _childFx.setFloatVal("Rotation", -picVideoController.getRotate());
                        _childFx.setFloatVal("Trans X", -rateX);
                        _childFx.setFloatVal("Trans Y", rateY);
                    }
                } else {
                    clipControllers.add(controller);
                }
            }
            TextStickerView stickerView = new TextStickerView(this);
            stickerView.setLayoutParams(textStickerView.getLayoutParams());
            stickerView.getmTextControllers().addAll(clipControllers);
            stickerView.draw(new Canvas(bitmap1));
            // The flattened overlay is scaled to the output resolution before it is cached, and
            // the temporary view is cleared afterwards.
            clip = childTrack.appendClip(BitmapUtils.saveBitmapToCache(Bitmap.createScaledBitmap(bitmap1, timeline.getVideoRes().imageWidth, timeline.getVideoRes().imageHeight, true)), 0, durationMs);
            stickerView.clear();
        }
        if (clip != null) {
            clip.setImageMotionAnimationEnabled(false);//禁止图片自带动画
            // The overlay clip keeps its transparent areas transparent over the background track.
            clip.setSourceBackgroundMode(0);
            clip.setSourceBackgroundColor(new NvsColor(0, 0, 0, 0));
        }
        // Layout info for the composer follows the same background preference. Its rect is what
        // the preview would show for this page, computed by pageViewRect.
        if (!TextUtils.isEmpty(musicPageItem.getRemoteUrl())) {
            layoutInfo = new PicLayoutInfo(musicPageItem.getRemoteUrl(),
                    pageViewRect(musicPageItem),
                    null);
            layoutInfo.setTransparency(musicPageItem.getTrackType());
        } else if (!TextUtils.isEmpty(musicPageItem.getThumbUrl())) {
            layoutInfo = new VideoLayoutInfo(musicPageItem.getThumbUrl(), pageViewRect(musicPageItem), null);
            layoutInfo.setTransparency(musicPageItem.getTrackType());
        } else {
            ToastUtils2.showShort("请先选择一个背景");
            return;
        }
        float durationS = musicPageItem.getDurationMs() / 1000f;
        // The audio start is the sum of the durations of the pages before index, counted up to
        // pageCount.
        long startTimeMs = 0;
        if (index != 0) {
            for (int i = 0; i < pageCount; i++) {
                if (index > i) {
                    startTimeMs += pages.get(i).getDurationMs();
                }
            }
        }
        if (backgroundEnum == null) {
            if (blurBackground) {
                backgroundEnum = LayoutInfo.BackgroundEnum.BLURRY;
            } else {
                backgroundEnum = LayoutInfo.BackgroundEnum.NORMAL;
            }
        }
        blurRadius = (int) musicPageItem.getDisplayScale();
        layoutInfo.setBgEnum(backgroundEnum);
        layoutInfo.setBlur(blurBackground);
        layoutInfo.setBlurRadius(blurRadius / 2);
        // The page's slice of the music goes to the composer at volume 0.
        String dstAudioUrl = new AudioEditor().executeCutAudio(shortMusic.getCut_music(), startTimeMs / 1000f, durationS);
        previewDialog.setAudioSource(dstAudioUrl, 0);
        previewDialog.setVideoSize(videoWidth, flPreview.getWidth());
        previewDialog.setLayoutInfo(layoutInfo);
        ArrayList<TextControllerInfo> controllerInfos = new ArrayList<>();
        for (int i = 0; i < musicPageItem.getTextControllers().size(); i++) {
            TextControllerInfo info = musicPageItem.getTextControllers().get(i).saveInfo();
            controllerInfos.add(info);
        }
        previewDialog.setTextControllers(controllerInfos);
        previewDialog.makePreview(new VipPermissions.IndexedCallback<String>() {
            @Override
            public void onIndex(int progress) {
                // Each page owns an equal integer part of the lower 50 percent. With 3 pages each
                // part is 16, so 2 pages done and the current one at 50 show 32 + 8 = 40. When 50
                // does not divide evenly, the top of that range is not reached before compileVideo
                // takes over.
                int everyVideo = 50 / pageCount;
                Message message = Message.obtain();
                message.what = 4369;
                message.arg1 = everyVideo * compiledClips.size() + (int) (everyVideo * (progress * 0.01f));
                handler.sendMessage(message);
            }

            @Override
            public void call(String resultUrl) {
                // The timeline is freed and the clip recorded. The chain goes on while there are
                // fewer clips than pageCount.
                streamingContext.removeTimeline(timeline);
                compiledClips.add(resultUrl);
                if (compiledClips.size() < pageCount) {
                    renderPage(index + 1);
                } else {
                    compileVideo();
                }
            }
        });
    }

    /**
     * Detaches both compile callbacks, then stops the shared streaming context and clears its
     * cached resources. It runs after a compile succeeds or fails, and on cancel.
     */
    private void releaseCompiler() {
        streamingContext.setCompileCallback(null);
        streamingContext.setCompileCallback2(null);
        streamingContext.stop();
        streamingContext.clearCachedResources(false);
    }

    /**
     * Loads currentPageIndex into the editing views. The sticker view receives that page's
     * controller objects, the tint comes from its track type, and the background bitmap is decoded
     * from the photo, taken from the video's frame, or left empty. Callers save the previous page
     * first with saveCurrentPageState.
     */
    private void refreshCurrentPage() {
        MusicPageItem currentPage = pages.get(currentPageIndex);
        textStickerView.clear();
        textStickerView.getmTextControllers().addAll(currentPage.getTextControllers());
        textStickerView.invalidate();
        bgTransparency = currentPage.getTrackType();
        updateBgTransparency();
        if (currentPage.getRemoteUrl() != null) {
            bgBitmap = BitmapFactory.decodeFile(currentPage.getRemoteUrl());
            pvMusicPagingPreview.setImageBitmap(bgBitmap);
        } else if (currentPage.getThumbUrl() != null) {
            bgBitmap = BitmapUtils.loadEditBitmap(this, currentPage.getThumbUrl());
            pvMusicPagingPreview.setImageBitmap(bgBitmap);
        } else {
            bgBitmap = null;
            pvMusicPagingPreview.setImageBitmap(bgBitmap);
        }
        // Blur and matrix wait for a posted runnable, so they are applied after the preview has
        // taken the new bitmap.
        pvMusicPagingPreview.post(new Runnable() {
            @Override
            public void run() {
                applyBlur(currentPage.getDisplayScale() > 0);
                pvMusicPagingPreview.setDisplayMatrix(currentPage.getTransform());
            }
        });
        pvMusicPagingPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The part of the page's own picture that the preview shows when that page is chosen
     * (refreshCurrentPage): the picture centre-cropped into the preview's size, then the page's
     * zoom and pan.
     */
    private Rect pageViewRect(MusicPageItem page) {
        // A PhotoView off screen, laid out at the preview's size with the page's bitmap and
        // matrix, gives the visible rect without disturbing the real preview.
        PhotoView view = new PhotoView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.layout(0, 0, pvMusicPagingPreview.getWidth(), pvMusicPagingPreview.getHeight());
        view.setImageBitmap(page.getRemoteUrl() != null ? BitmapFactory.decodeFile(page.getRemoteUrl()) : BitmapUtils.loadEditBitmap(this, page.getThumbUrl()));
        view.setDisplayMatrix(page.getTransform());
        return new ViewBoundsHelper().getViewRect(view);
    }

    /**
     * Writes the editing views back into the current page. Focus is cleared so no help box is
     * saved, the sticker view's controller list becomes the page's list, the tint goes into the
     * track type, and the preview's pan/zoom is copied into the page's matrix. Call it before
     * currentPageIndex changes; otherwise the edits are written into the newly selected page.
     */
    private void saveCurrentPageState() {
        MusicPageItem currentPage = pages.get(currentPageIndex);
        textStickerView.clearAllFocus();
        currentPage.setTextControllers(textStickerView.getmTextControllers());
        currentPage.setTrackType(bgTransparency);
        pvMusicPagingPreview.getAttacher().getSuppMatrix(currentPage.getTransform());
    }

    /**
     * Saves all pages as a new draft. The cover is taken from the preview on the UI thread. A
     * background task then copies each page's background, crop and mask files, text shader and the
     * trimmed music into the draft folder, and points the stored paths at those copies. Any failed
     * copy ends the task with false. With an auto save, the render chain starts afterwards
     * whatever the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveDraft(boolean autoSave) {
        //判断剩余空间
        if (!DeviceUtils.hasEnoughStorage(this)) {
            ToastUtils2.showShort("存储空间不足，保存草稿失败");
            // An auto save still goes on to rendering, as after a failed save.
            if (autoSave) {
                compiledClips.clear();
                renderPage(0);
            }
            if (finishAfterSave) {
                finish();
            }
            return;
        }
        saveCurrentPageState();
        // Every save takes a fresh id and folder rather than overwriting an earlier draft.
        draftId = DraftUtils.INSTANCE.getNewDraftId();
        String draftPath = DirectoryManager.getInstance().getDraftDir(draftId);
        //保存封面图片
        String coverPath = draftPath + "/coverImage.png";
        new ViewImageSaver(coverPath).saveViewAsImage(flPreview);
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean shouldReturn = false;
                ArrayList<MusicPageDraftBean> dataList = new ArrayList<>(pages.size());
                for (int i = 0; i < pages.size(); i++) {
                    //保存页面数据（包含图片，文本内容）
                    MusicPageDraftBean pageBean = new MusicPageDraftBean();
                    MusicPageItem pageItem = pages.get(i);
                    if (pageItem.getRemoteUrl() != null) {
                        boolean success = FileUtils2.copy(pageItem.getRemoteUrl(), draftPath + "/" + FileUtils2.getFileName(pageItem.getRemoteUrl()));
                        if (!success) return shouldReturn;
                        pageBean.bgPhoto = draftPath + "/" + FileUtils2.getFileName(pageItem.getRemoteUrl());
                    }
                    pageBean.bgTheme = pageItem.getLocalPath();
                    if (pageItem.getThumbUrl() != null) {
                        boolean success = FileUtils2.copy(pageItem.getThumbUrl(), draftPath + "/" + FileUtils2.getFileName(pageItem.getThumbUrl()));
                        if (!success) return shouldReturn;
                        pageBean.bgVideo = draftPath + "/" + FileUtils2.getFileName(pageItem.getThumbUrl());
                    }
                    pageBean.duration = pageItem.getDurationMs();
                    pageBean.progress = pageItem.getTrackType();
                    pageBean.transition = pageItem.getTransition();
                    pageBean.blur = pageItem.getDisplayScale();
                    pageItem.getTransform().getValues(pageBean.matrix);
                    pageBean.infoList = new ArrayList<>(pageItem.getTextControllers().size());
                    for (int j = 0; j < pageItem.getTextControllers().size(); j++) {
                        TextBaseController controller = pageItem.getTextControllers().get(j);
                        TextControllerInfo info = controller.saveInfo();
                        if (controller instanceof CropPicVideoController || controller instanceof MaskCropPicVideoController) {
                            String dstPath = info.getBitmapPath();
                            boolean success = FileUtils2.copy(dstPath, draftPath + "/" + FileUtils2.getFileName(dstPath));
                            if (!success) {
                                Log.e("save draft img failed", dstPath);
                                return shouldReturn;
                            }
                            info.setBitmapPath(draftPath + "/" + FileUtils2.getFileName(dstPath));
                            if (info.getMaskPath() != null) {
                                boolean success2 = FileUtils2.copy(info.getMaskPath(), draftPath + "/" + FileUtils2.getFileName(info.getMaskPath()));
                                if (!success2) {
                                    Log.e("save draft img failed", info.getMaskPath());
                                    return shouldReturn;
                                }
                                info.setMaskPath(draftPath + "/" + FileUtils2.getFileName(info.getMaskPath()));
                            }
                        } else if (controller instanceof RichTextController) {
                            if (info.getTextStyle() != null) {
                                if (info.getTextStyle().getWordStyles() != null && info.getTextStyle().getShaderPath() != null) {
                                    String dstPath = info.getTextStyle().getShaderPath();
                                    boolean success = FileUtils2.copy(dstPath, draftPath + "/" + FileUtils2.getFileName(dstPath));
                                    if (!success) {
                                        Log.e("save shader failed", dstPath);
                                        return shouldReturn;
                                    }
                                    info.getTextStyle()
                                            .setShaderPath(draftPath + "/" + FileUtils2.getFileName(dstPath));
                                }
                            }
                        }
                        pageBean.infoList.add(info);
                    }
                    dataList.add(pageBean);
                }
                // 音乐需要拷贝
                boolean success = FileUtils2.copy(shortMusic.getCut_music(), draftPath + "/" + FileUtils2.getFileName(shortMusic.getCut_music()));
                if (!success) {
                    Log.e("save music img failed", shortMusic.getCut_music());
                    return shouldReturn;
                }
                // Music, volume and width are stored once, on the first page bean, where loadDraft
                // reads them. The cut music path on shortMusic now points at the draft's copy.
                dataList.get(0).music = shortMusic;
                dataList.get(0).music.setCut_music(draftPath + "/" + FileUtils2.getFileName(shortMusic.getCut_music()));
                dataList.get(0).musicVolume = musicVolume;
                dataList.get(0).videoWidth = videoWidth;
                String dstVideoUrl = JsonUtils.toJson(dataList);
                // The JSON goes into an SpUtils store named by the draft id, under that same id as
                // key; the draft options go under the id plus extraData.
                SpUtils.getInstance(draftId).put(draftId, dstVideoUrl);
                DraftOptions options = new DraftOptions(false, false);
                String optionsJson = JsonUtils.toJson(options);
                SpUtils.getInstance(draftId).put(draftId + "extraData", optionsJson);

                VideoDraft videoDraft = new VideoDraft();
                VideoDraft.Type draftType = VideoDraft.Type.VIDEO_PAGING;
                videoDraft.setName(draftType.type_desc + DraftUtils.INSTANCE.getCreateTime());
                videoDraft.setSpName(draftId);
                if (shortMusic == null) {
                    videoDraft.setDurationS(0);
                } else {
                    videoDraft.setDurationS((shortMusic.getEndMs() - shortMusic.getStartMs()) / 1000f);
                }
                videoDraft.setCoverImgPath(coverPath);
                videoDraft.setType(draftType);
                DraftUtils.INSTANCE.addDraft(videoDraft);
                // While the preference is on, the draft saved earlier in this session is removed:
                // its folder and preferences file are deleted and its list entry dropped, so
                // repeated saves leave one draft.
                if (autoSaveDraft == 1) {
                    if (!TextUtils.isEmpty(previousDraftId)) {
                        List<VideoDraft> videoDraftList = DraftUtils.INSTANCE.getDraftList();
                        if (videoDraftList != null && videoDraftList.size() > 0) {
                            // 删除草稿文件
                            FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(previousDraftId));
                            // 删除草稿缓存文件
                            FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + previousDraftId + ".xml");

                            for (int i = 0; i < videoDraftList.size(); i++) {
                                if (previousDraftId.equals(videoDraftList.get(i).getSpName())) {
                                    videoDraftList.remove(i);
                                    break;
                                }
                            }
                            DraftUtils.INSTANCE.resetDraft(videoDraftList);
                        }
                    }
                    previousDraftId = draftId;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean o) {
                super.onPostExecute(o);
                // An auto save always goes on to render from page 0 and shows a toast only on
                // failure; a manual save reports either outcome.
                if (autoSave) {
                    if (!o) {
                        ToastUtils2.showShort("自动保存草稿失败");
                    }
                    compiledClips.clear();
                    renderPage(0);
                } else {
                    if (o) {
                        ToastUtils2.showShort("保存草稿成功");
                    } else {
                        ToastUtils2.showShort("保存草稿失败");
                    }
                }
                dismissProgress();
                if (finishAfterSave) {
                    finish();
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Saves the current page as a user theme in its own time-stamped folder. Background files are
     * copied, a snapshot of the preview becomes its thumbnail, and tint, blur, matrix and
     * controller infos are stored as JSON under the timestamp in the TAG2 store. A failed
     * background copy returns without a message. Controller files keep their current paths and are
     * not copied.
     */
    private void saveLocalTheme() {
        saveCurrentPageState();
        long saveTimeMs = System.currentTimeMillis();
        String draftPath = DirectoryManager.getInstance().getUserThemeDir() + "musicPage" + saveTimeMs;
        FileUtils2.createOrExistsDir(draftPath);
        MusicPageDraftBean theme = new MusicPageDraftBean();
        theme.saveTimeMs = saveTimeMs;
        MusicPageItem pageItem = pages.get(currentPageIndex);
        if (pageItem.getRemoteUrl() != null) {
            boolean success = FileUtils2.copy(pageItem.getRemoteUrl(), draftPath + "/" + FileUtils2.getFileName(pageItem.getRemoteUrl()));
            if (!success) return;
            theme.bgPhoto = draftPath + "/" + FileUtils2.getFileName(pageItem.getRemoteUrl());
        }
        theme.bgTheme = pageItem.getLocalPath();
        if (pageItem.getThumbUrl() != null) {
            boolean success = FileUtils2.copy(pageItem.getThumbUrl(), draftPath + "/" + FileUtils2.getFileName(pageItem.getThumbUrl()));
            if (!success) return;
            theme.bgVideo = draftPath + "/" + FileUtils2.getFileName(pageItem.getThumbUrl());
        }
        String previewPath = draftPath + "/" + saveTimeMs + ".png";
        new ViewImageSaver(previewPath).saveViewAsImage(flPreview);
        // The preview snapshot replaces the path set a few lines earlier as the theme's thumbnail.
        theme.bgTheme = previewPath;// 预览路径
        theme.progress = pageItem.getTrackType();
        theme.blur = pageItem.getDisplayScale();
        pageItem.getTransform().getValues(theme.matrix);
        theme.infoList = new ArrayList<>(pageItem.getTextControllers().size());
        for (int j = 0; j < pageItem.getTextControllers().size(); j++) {
            TextBaseController controller = pageItem.getTextControllers().get(j);
            theme.infoList.add(controller.saveInfo());
        }
        String json = JsonUtils.toJson(theme);
        SpUtils instance = SpUtils.getInstance(TAG2);
        Set<String> all = instance.getAll().keySet();
        // At 15 or more saved themes, the oldest is removed first. Keys are save timestamps, so
        // the smallest key is the oldest. Any key that is not a number throws here.
        if (all.size() >= 15) {
            Iterator<String> iterator = all.iterator();
            long min = Long.MAX_VALUE;
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (min > Long.parseLong(next)) {
                    min = Long.parseLong(next);
                }
            }
            instance.remove(String.valueOf(min));
        }
        instance.put(String.valueOf(saveTimeMs), json);
        Toast.makeText(this, "保存本地主题成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the media picker for a new material, using only the first picked path. A GIF is
     * refused. A video becomes a mask controller at the preview centre and then opens the crop
     * area screen at a 1:1 ratio. An image is loaded scaled and shown in the free cut dialog,
     * whose result cutCompleteListener adds.
     */
    private void pickMaterial() {
        pickingMaterial = true;
        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder().setMaxDurationS(180);
        SelectMediaActivity.start(this, params, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> dataResult) {
                String finalDestPath = dataResult.get(0);
                if (BitmapUtils.isGifType(finalDestPath)) {
                    ToastUtils2.showShort("暂不支持GIF");
                } else if (SelectMediaActivity.isVideoFile(finalDestPath)) {
                    MaskCropPicVideoController controller = new MaskCropPicVideoController(MusicPagingActivity.this, null, flPreview.getWidth(), flPreview.getHeight());
                    controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    controller.setIsVideo(true);
                    controller.initSrcFile(finalDestPath);
                    addController(controller);
                    SelectCropAreaActivity.start(MusicPagingActivity.this, finalDestPath, 1.0f);
                } else {
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(dataResult.get(0));
                    showFreeCutDialog(bitmap, cutCompleteListener);
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {
            }
        });
    }

    /**
     * Opens the entry animation dialog with the selected controller's AnimateParam object; with
     * nothing selected it only shows a toast.
     */
    private void editEnterAnimation() {
        TextBaseController currentTextController = textStickerView.getCurrentTextController();
        if (currentTextController == null) {
            ToastUtils2.showShort("请先选中一个素材");
            return;
        }
        AnimateParam animateParam = textStickerView.getCurrentTextController().getAnimateParam();
        new SelectEnterAniDlg().showDialog(getSupportFragmentManager(), animateParam, false, false);
    }

    /**
     * Turns background blur on or off for the current page; the argument is the blur switch.
     * Display scale 50 marks a blurred page and 0 an unblurred one; rendering, previews and the
     * background dialog read it. The preview shows a radius-100 blurred copy, so bgBitmap stays
     * unblurred and can be shown again. With no background bitmap, only the flag and the scale
     * change.
     */
    private void applyBlur(boolean isVideo) {
        blurBackground = isVideo;
        if (blurBackground) {
            pages.get(currentPageIndex).setDisplayScale(50);
            if (bgBitmap == null) return;
            Bitmap bitmap = BitmapUtils.blurBitmapWithRenderScript(this, bgBitmap, 100, false);
            pvMusicPagingPreview.setImageBitmap(bitmap);
        } else {
            pages.get(currentPageIndex).setDisplayScale(0);
            pvMusicPagingPreview.setImageBitmap(bgBitmap);
        }
    }

    /**
     * Opens the cut dialog with the current break points as cumulative fractions of the music
     * span: durations 3000, 3000 and 4000 of 10000 give 0.3, 0.6 and 1.0.
     */
    private void cutPages() {
        float[] percentage = new float[pages.size()];
        long wholeD = shortMusic.getEndMs() - shortMusic.getStartMs();
        long timeOffset = 0L;
        for (int i = 0; i < pages.size(); i++) {
            timeOffset += pages.get(i).getDurationMs();
            percentage[i] = (timeOffset * 1.0f / wholeD);
        }
        MusicPageCutDlg cutDialog = new MusicPageCutDlg();
        cutDialog.setBreakListener(new MusicPageCutDlg.BreaksCallback() {
            @Override
            public void onBreaksConfirmed(List<Float> percentages) {
                // An empty result goes back to equal shares.
                if (percentages.isEmpty()) {
                    customDuration = false;
                    updatePageDurations();
                    pageAdapter.notifyDataSetChanged();
                    return;
                }
                customDuration = true;
                // The page count becomes the number of breaks plus one. Blank pages are appended,
                // or trailing pages are removed and the last remaining page is selected and
                // loaded.
                if (percentages.size() + 1 > pages.size()) {
                    int change = percentages.size() + 1 - pages.size();
                    for (int i = 0; i < change; i++) {
                        MusicPageItem newPage = new MusicPageItem();
                        pages.add(newPage);
                    }
                } else {
                    int change = pages.size() - (percentages.size() + 1);
                    for (int i = 0; i < change; i++) {
                        pages.remove(pages.size() - 1);
                    }
                    currentPageIndex = pages.size() - 1;
                    refreshCurrentPage();
                }
                // Each page gets the span between two consecutive breaks and the last page gets
                // the rest: breaks 0.25 and 0.7 over 10000 ms give 2500, 4500 and 3000.
                float lasPercentage = 0;
                for (int i = 0; i < percentages.size(); i++) {
                    long duration = (long) (wholeD * (percentages.get(i) - lasPercentage));
                    pages.get(i)
                            .setDurationMs(duration);
                    lasPercentage = percentages.get(i);
                }
                pages.get(percentages.size()).setDurationMs((long) (wholeD - wholeD * lasPercentage));
                pageAdapter.notifyDataSetChanged();
            }
        });
        cutDialog.showCutDialog(getSupportFragmentManager(), "MusicPageCut", percentage, shortMusic.getCut_music(), customDuration);
    }

    /**
     * Starts a new project with one blank page and takes the music and volume from the intent
     * extras. Without music, the selector opens and cannot be cancelled. With music, the page gets
     * the full span and the strip shows the total length.
     */
    private void initData() {
        MusicPageItem musicPageItem = new MusicPageItem();
        pages.add(musicPageItem);
        shortMusic = (ShortMusic) getIntent().getSerializableExtra("music");
        musicVolume = getIntent().getFloatExtra("volume", 1f);

        String stringLately = SpUtils.getInstance("lately_music_page_theme")
                .getString("lately_music_page_theme", "");
        if (!stringLately.isEmpty()) {
            // The recent theme list comes back from its JSON, oldest first, as applyTheme wrote
            // it.
            recentThemes.addAll((Collection<MusicPageThemeListBean>) JsonUtils.fromJson(stringLately,
                    new TypeToken<List<MusicPageThemeListBean>>() {
                    }.getType()));
        }

        if (shortMusic == null) {
            showMusicSelector(false);
        } else {
            updatePageDurations();
            musicDurationS = (shortMusic.getEndMs() - shortMusic.getStartMs()) / 1000f;
            pageAdapter.setOverlayText("总时长:" + String.format("%.1f", musicDurationS) + "秒\n音乐时长");
        }
    }

    /**
     * Sets up the horizontal page strip over the shared pages list, with change animations turned
     * off, and attaches the sticker view's single and double tap listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMusicPaging.setLayoutManager(layoutManager);
        pageAdapter = new MusicPageAdapter(this, pages);
        rvMusicPaging.setAdapter(pageAdapter);

        pageAdapter.setListener(new PageAdapterListener(this));
        ((SimpleItemAnimator) rvMusicPaging.getItemAnimator()).setSupportsChangeAnimations(false);
        textStickerView.setOnDoubleClickListener(new TextDoubleClickListener(this));
        // 点击文本监听
        textStickerView.setOnSingleClickListener(new StickerClickListener());
        pvMusicPagingPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Not cancelable. The output width is set where onNotifyEvent handles case 309.
     */
    private void showClarityDlg() {
        SelectVideoClarityDlg clarityDlg = new SelectVideoClarityDlg();
        clarityDlg.setCancelable(false);
        clarityDlg.showDialog(getSupportFragmentManager(), "SelectVideoClarityDlg", MakeType.VIDEO_PAGING.parma2_desc);
    }

    /**
     * Passes the current mask alpha and the last chosen shape id, so the dialog opens on the
     * current values.
     */
    private void showMaskShapeDlg() {
        new SelectMaskShapeDlg()
                .showDialog(getSupportFragmentManager(), "SelectMaskShapeDlg", textStickerView.getMaskControllerAlpha(), maskShapeId);
    }

    /**
     * Lets the user pick one image or video as the new source of the given mask controller, then
     * opens the crop area screen at the controller's ratio.
     */
    private void replaceMaskMaterial(MaskCropPicVideoController controller) {
        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(true)
                .setSupportVideo(true)
                .setMaxSelectNum(1);
        SelectMediaActivity.start(MusicPagingActivity.this, params, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> dataResult) {
                String dataPath = dataResult.get(0);
                if (SelectMediaActivity.isImageFile(dataPath)) {
                    // Images are loaded scaled and cached first, so the controller gets the cached
                    // copy while the crop screen gets the original path.
                    String path = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(dataPath));
                    controller.initSrcFile(path);
                    SelectCropAreaActivity.start(MusicPagingActivity.this, dataPath, controller.getRatio());
                } else if (SelectMediaActivity.isVideoFile(dataPath)) {
                    controller.initSrcFile(dataPath);
                    SelectCropAreaActivity.start(MusicPagingActivity.this, dataPath, controller.getRatio());
                }
                controller.initHint("双击替换素材");
            }

            @Override
            public void selectNothingAndFinishActivity() {
            }
        });
    }

    /**
     * Opens the music select-and-cut dialog starting from the current music, with music volume
     * only and cuts of up to 180 s. The callback does not store the chosen music; shortMusic is
     * assigned in onNotifyEvent case 327.
     */
    private void showMusicSelector(boolean cancelable) {
        //1. 制作参数
        SelectMusicParams params = SelectMusicParams.builder()

                .setDefCutMills(0)
                .setMaxCutMills(180000)
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(shortMusic)
                .setSupperMusicVol(true)
                .setMusicVol(1f)
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        //2. 新建dialog
        NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
        dlg.setCancelable(cancelable);
        dlg.show(getSupportFragmentManager(), "selectMusic", params);

        dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onMusicVolumeChange(float volume) {

            }

            @Override
            public void onVideoBgVolumeChange(float volume) {
                // Range changes are handed to MusicCallbackHelper together with this callback
                // object.
                MusicCallbackHelper.setStartFraction(this, volume);
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                MusicCallbackHelper.setEndFraction(this, volume);
            }

            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                // Choosing nothing while no music exists yet ends the activity, since every page's
                // duration is derived from the music span.
                if (shortMusic == null && MusicPagingActivity.this.shortMusic == null) {
                    Toast.makeText(MusicPagingActivity.this, "必须选择音乐才能继续", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onDismiss() {
                MusicCallbackHelper.resetRange(this);
            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }
        });

        // When a pick is required, the dialog goes straight to music selection the first time it
        // resumes, and the observer then removes itself so this happens once.
        if (!cancelable) {
            dlg.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                void onResume() {
                    dlg.selectMusic();
                    dlg.getLifecycle().removeObserver(this);
                }
            });
        }
    }

    /**
     * Starts the text editor for a new sticker with a default style. Setting editingText to false
     * makes event 370 add the result instead of editing the selection.
     */
    private void openTextEditor() {
        editingText = false;
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setSize(50);
        style.setColor("#000000");
        style.setBorderWidth(6);
        style.setAlign("1");
        TextSetParams.builder().setTextStyle(style).setSupportVerAlign(false).setContentBgImgPath(null).start(this);
    }

    /**
     * Applies an online theme to the current page. It loads the theme's description from its
     * downloaded resource, replaces earlier theme controllers with its photos and texts, sets its
     * background as the page photo with no blur and reset pan/zoom, and records the theme in the
     * recent list. If the theme fails to load, nothing changes.
     */
    private void applyTheme(MusicPageThemeListBean theme) {
        MusicPageTheme localTheme = MusicPageThemeLoader.getInstance().loadTheme(theme.getResource_url());
        if (localTheme == null) return;
        textStickerView.clearThemeController();
        pages.get(currentPageIndex).setLocalPath(theme.getPre_img());
        pageAdapter.notifyItemChanged(currentPageIndex);
        float widthRatio = textStickerView.getWidth() / 1080f;
        // Array slots are filled by 1-based layer numbers, so layer 1 is drawn first; photos and
        // texts share one numbering.
        TextBaseController[] textBaseControllers = new TextBaseController[localTheme.getPhoto().size() + localTheme.getText().size()];
        for (int i = 0; i < localTheme.getPhoto().size(); i++) {
            MusicPageTheme.PhotoBean photoBean = localTheme.getPhoto().get(i);
            StandardController controller;
            // Photos without a mask become plain crop controllers with an empty hint; masked
            // photos get the double-tap replace hint.
            if (TextUtils.isEmpty(photoBean.getPhotoMask())) {
                controller = new CropPicVideoController(this, photoBean.getPhoto());
                controller.initHint("");
            } else {
                controller = new MaskCropPicVideoController(this, photoBean.getPhotoMask(), flPreview.getWidth(), flPreview.getHeight());
                ((MaskCropPicVideoController) controller).initSrcFile(photoBean.getPhoto());
                ((MaskCropPicVideoController) controller).setShowChangeBox(false);
                controller.initHint("双击替换素材");
            }
            // Photos are scaled from the 1080 px wide layout to the sticker view: a 720 px view
            // gives 0.667.
            controller.setScale(widthRatio);
            Point point = scaleToPoint(photoBean.getPhotoMask_X(), photoBean.getPhotoMask_Y());
            controller.setLayoutPos(point.x, point.y);
            controller.showHelpBox(false);
            controller.setIsTheme(true);
            textBaseControllers[photoBean.getLayer() - 1] = controller;
        }
        for (int i = 0; i < localTheme.getText().size(); i++) {
            MusicPageTheme.TextBean textBean = localTheme.getText().get(i);
            ShotImageTextStyle style = new ShotImageTextStyle();
            // Theme font sizes are halved. Stroke and shadow are set only when their fields are
            // not empty.
            style.setSize(Float.parseFloat(textBean.getText_Size()) / 2);
            style.setColor("#" + textBean.getText_Color());
            style.setTypeFaceFilePath(textBean.getText_FontData());
            if (!textBean.getText_Stroke_Color().isEmpty() && !textBean.getText_Stroke_Width().isEmpty()) {
                style.setBorderColor("#" + textBean.getText_Stroke_Color());
                style.setBorderWidth(Float.parseFloat(textBean.getText_Stroke_Width()));
            }
            if (!textBean.getText_Projection_Type().isEmpty()) {
                style.setShadowType(textBean.getText_Projection_Type());
                style.setShadowColor("#" + textBean.getText_Projection_Color());
                style.setShadowAlpha(Float.parseFloat(textBean.getText_Projection_Opacity()));
            }
            // Theme align types map to style codes that event 370 reads as 1 = left, 2 = centre
            // and 3 = right; other values keep the style's default.
            switch (textBean.getAlign_Type()) {
                case 1:
                    style.setAlign("2");
                    break;
                case 2:
                    style.setAlign("1");
                    break;
                case 3:
                    style.setAlign("3");
                    break;
                default:
                    break;
            }
            RichTextController controller = new RichTextController(this, TextSetParams.getCanvasWidth(this), textBean.getText_Content(), style, 9, Paint.Align.CENTER, "");
            if (!textBean.getText_Angle().isEmpty()) {
                controller.setRotate(Float.parseFloat(textBean.getText_Angle()));
            }
            Point point = scaleToPoint(textBean.getText_Preview_X(), textBean.getText_Preview_Y());
            controller.setLayoutPos(point.x, point.y);
            controller.setScale((float) textStickerView.getWidth() / canvasWidth);
            controller.showHelpBox(false);
            controller.setIsTheme(true);
            textBaseControllers[textBean.getLayer() - 1] = controller;
        }
        pages.get(currentPageIndex).getTransform().reset();
        pages.get(currentPageIndex).setThumbUrl(null);
        pages.get(currentPageIndex).setRemoteUrl(localTheme.getBackground());
        pages.get(currentPageIndex).setDisplayScale(0);
        pvMusicPagingPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bgBitmap = BitmapFactory.decodeFile(localTheme.getBackground());
        pvMusicPagingPreview.setImageBitmap(bgBitmap);
        textStickerView.getmTextControllers().addAll(Arrays.asList(textBaseControllers));
        textStickerView.setUserControllerTop();
        // The recent list holds each theme once, most recent last. Removing a theme first moves a
        // reapplied one to the end, and past three entries the oldest is dropped.
        recentThemes.remove(theme);
        recentThemes.add(theme);
        if (recentThemes.size() > 3) {
            recentThemes.remove();
        }

        SpUtils.getInstance("lately_music_page_theme")
                .put("lately_music_page_theme", JsonUtils.toJson(recentThemes));
    }

    /**
     * Starts the full build. Clicks within three seconds of the last accepted one are ignored, and
     * a run needs both music and an output width.
     */
    private void preview() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "图文分页");

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPreviewTime <= 3000) {
            return;
        }
        lastPreviewTime = currentTime;
        if (shortMusic == null || videoWidth == 0) {
            ToastUtils2.showShort("请先选择音乐素材");
            return;
        }
        pageCount = pages.size();
        previewDialog = new BookVideoComposer(this);
        progressDlg = new CompoundProgressDialog(this);
        // Cancel releases the composer and sets previewDialog to null, so the next renderPage step
        // returns; it then stops the streaming context and closes the dialog.
        progressDlg.setCancelListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (previewDialog != null) {
                    previewDialog.release();
                    previewDialog = null;
                }
                releaseCompiler(); //释放资源
                progressDlg.setCancelListener(null);
                progressDlg.dismiss();
                return true;
            }
        });
        // Every page must have a background and last at least MIN_DURATION_SLICE_MS; otherwise a
        // toast names the first failing page, counted from 1.
        for (int i = 0; i < pages.size(); i++) {
            if (TextUtils.isEmpty(pages.get(i).getRemoteUrl()) && TextUtils.isEmpty(pages.get(i).getThumbUrl())) {
                ToastUtils2.showShort("第" + (i + 1) + "个背景为空，请先选择一个背景");
                return;
            }
            if (pages.get(i).getDurationMs() < MIN_DURATION_SLICE_MS) {
                ToastUtils2.showShort("第" + (i + 1) + "个页面时长不能小于" + 1.0f * MIN_DURATION_SLICE_MS / 1000 + "s");
                return;
            }
        }
        saveCurrentPageState();
        progressDlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Once the dialog is showing, the run either saves an auto draft first (which then
                // renders) or renders from page 0 directly.
                autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
                if (autoSaveDraft == 1) {
                    saveDraft(true);
                } else {
                    compiledClips.clear();
                    renderPage(0);
                }
            }
        });
        progressDlg.show();
    }

    /**
     * 打开页面
     */
    public static void startNew(Activity activity, String filePath) {
        // The extra with an empty key makes sure getExtras() is non-null in onCreate, which reads
        // spName from it; without spName, the new-project path runs.
        Intent intent = new Intent(activity, MusicPagingActivity.class);
        intent.putExtra("", 0);
        activity.startActivity(intent);
    }

    /**
     * 打开草稿
     */
    public static void startFromDraft(Context activity, String draftId) {
        // Opens a saved draft. spName is the draft id, which is also the name and the key of the
        // SpUtils store that holds its JSON.
        Intent intent = new Intent(activity, MusicPagingActivity.class);

        intent.putExtra("spName", draftId);
        activity.startActivity(intent);
    }

    /**
     * Adds a controller to the sticker view unless it already holds 30 materials or 10 videos; in
     * that case the controller is dropped with a toast.
     */
    private void addController(TextBaseController controller) {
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
     * Request 3 is a Matisse pick: GIFs are refused, videos go to the video cutter, and images are
     * scaled, cached and sent to the crop area screen. Request 2 is a crop result carrying
     * imgPath: while material is being picked it becomes a new mask controller, otherwise the new
     * source of the selected mask controller. Request 1 adds a GIF at the preview centre.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            List<String> mSelectedPaths = Matisse.obtainPathResult(data);
            List<Uri> mSelectedUris = Matisse.obtainResult(data);
            ArrayList<Uri> uriArrayList = new ArrayList<>(mSelectedUris);
            String selectPath = mSelectedPaths.get(0);
            // GIF不支持
            if (BitmapUtils.isGifType(selectPath)) {
                ToastUtils2.showShort("暂不支持GIF");
            } else if (SelectMediaActivity.isVideoFile(selectPath)) {
                Intent intent = new Intent(MusicPagingActivity.this, NewCutVideoActivity.class);
                intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uriArrayList);
                intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "MusicPagingActivity");
                intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, false);
                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, -1L);
                startActivity(intent);
            } else {
                Bitmap scaledBitmap = BitmapUtils.loadScaledBitmap(selectPath);
                String selectImage = BitmapUtils.saveBitmapToCache(scaledBitmap);
                SelectCropAreaActivity.start(MusicPagingActivity.this, selectImage, 0);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String imgPath = data.getStringExtra("imgPath");
            if (pickingMaterial) {
                String editTargetImg = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(imgPath));
                MaskCropPicVideoController cropController =
                        new MaskCropPicVideoController(MusicPagingActivity.this, null, flPreview.getWidth(), flPreview.getHeight());
                cropController.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                cropController.initSrcFile(editTargetImg);
                addController(cropController);
            } else {
                MaskCropPicVideoController controller2 = (MaskCropPicVideoController) textStickerView.getCurrentTextController();
                controller2.initSrcFile(imgPath);
            }
        } else if (requestCode == 1 && data != null) {// gif
            GiphyImgResult.DataBean itemData = (GiphyImgResult.DataBean) data.getSerializableExtra("gif_item");
            GifController controller = new GifController(MusicPagingActivity.this, itemData.getImage_local());
            controller.initScale(flPreview.getWidth(), flPreview.getHeight());
            controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
            controller.setIsGif(true);
            addController(controller);
        }
    }

    /**
     * Back asks first. Saving sets finishAfterSave so the activity closes when the draft save
     * ends.
     */
    @Override
    public void onBackPressed() {
        new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
            @Override
            public void onSaveDraft() {
                finishAfterSave = true;
                saveDraft(false);
            }

            @Override
            public void onLeave() {
                finish();
            }
        });
    }

    /**
     * initView must run before loading, because loadDraft and initData notify the adapter it
     * creates. An spName extra opens that draft from its SpUtils store; otherwise the default
     * theme is fetched and a new project is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_paging);
        ButterKnife.bind(this);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        String spName = getIntent().getExtras().getString("spName");
        if (!TextUtils.isEmpty(spName)) {
            SpUtils instance = SpUtils.getInstance(spName);
            String json = instance.getString(spName);
            ArrayList<MusicPageDraftBean> dataList = (ArrayList<MusicPageDraftBean>) JsonUtils.fromJson(json, new TypeToken<List<MusicPageDraftBean>>() {
            }.getType());
            loadDraft(dataList);
        } else {
            loadThemes();
            initData();
        }
    }

    /**
     * Releases the sticker view and the preview's image and drops the page list; pages is null
     * after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textStickerView != null) {
            textStickerView.release();
        }
        if (pvMusicPagingPreview != null) {
            BitmapUtils.resetImageView(pvMusicPagingPreview);
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }
    }

    /**
     * Results from the dialogs and screens opened here arrive as NotifyEvents on the main thread.
     * Each code carries its values in the event's bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 327: // 选择音乐
                // A new music resets the pages to equal shares and, while no width has been
                // picked, asks for the output size. Music of 61 s or more is checked against the
                // user's VIP level, and below level 11 the duration dialog is shown.
                shortMusic = (ShortMusic) event.getData().getSerializable("music");
                musicDurationS = (shortMusic.getEndMs() - shortMusic.getStartMs()) / 1000f;
                pageAdapter.setOverlayText("总时长:" + String.format("%.1f", (shortMusic.getEndMs() - shortMusic.getStartMs()) / 1000f) + "秒\n音乐时长");
                if (videoWidth == 0) {
                    showClarityDlg();
                }
                updatePageDurations();
                customDuration = false;
                pageAdapter.notifyDataSetChanged();
                // 检测会员权限
                if (musicDurationS >= 61) {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                        public void onResult(UservipInfoResult result) {
                            super.onResult(result);
                            if (result.info.userLevel < 11) {
                                showVideoDurationDialog((int) musicDurationS, "BLACK_VIP_DLG_FIRST_3D_VIDEO");
                            }
                        }
                    });
                }
                break;
            case 338: // 音乐音量
                musicVolume = event.getData().getFloat("musicVolume");
                break;
            case 309: // 视频尺寸
                // After resizing, a default theme that has been downloaded is applied 20 ms later
                // by posting event 358. Page 0 then gets a page curl and copyPage duplicates the
                // current page.
                videoWidth = event.getData().getInt("size");
                adjustPreviewSize();
                if (localTheme != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new NotifyEvent(358)
                                    .put("localTheme", localTheme));
                            if (!pages.isEmpty()) {
                                pages.get(0).setTransition(
                                        new CoverTransitions("Page Curl", "卷页", 0, R.mipmap.transition_curl));
                            }
                            copyPage();
                        }
                    }, 20L);
                }
                break;
            case 310: // 视频背景
                // New video background: pan/zoom is reset, the photo is cleared, and the display
                // scale is reset before the current blur switch is applied again.
                pages.get(currentPageIndex).getTransform().reset();
                pages.get(currentPageIndex).setThumbUrl(event.getData().getString("path"));
                pages.get(currentPageIndex).setRemoteUrl(null);
                pages.get(currentPageIndex).setDisplayScale(0);
                pvMusicPagingPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgBitmap = BitmapUtils.loadEditBitmap(this, pages.get(currentPageIndex).getThumbUrl());
                pvMusicPagingPreview.setImageBitmap(bgBitmap);
                pageAdapter.notifyItemChanged(currentPageIndex);
                applyBlur(blurBackground);
                break;
            case 360: // 图片背景
                // New photo background, handled the same way as a video background but with the
                // two paths swapped.
                pages.get(currentPageIndex).getTransform().reset();
                pages.get(currentPageIndex).setRemoteUrl(event.getData().getString("path"));
                pages.get(currentPageIndex).setThumbUrl(null);
                pages.get(currentPageIndex).setDisplayScale(0);
                pvMusicPagingPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgBitmap = BitmapFactory.decodeFile(pages.get(currentPageIndex).getRemoteUrl());
                pvMusicPagingPreview.setImageBitmap(bgBitmap);
                pageAdapter.notifyItemChanged(currentPageIndex);
                applyBlur(blurBackground);
                break;
            case 370: // 文本样式完成
                // Text editor result. Style align code 1 means centre, 2 left and 3 right. It
                // edits the selected rich text when editingText is set, and otherwise adds a new
                // sticker.
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                Paint.Align align = Paint.Align.CENTER;
                if (!TextUtils.isEmpty(shotImageTextStyle.getAlign())) {
                    switch (shotImageTextStyle.getAlign()) {
                        case "1":
                            align = Paint.Align.CENTER;
                            break;
                        case "2":
                            align = Paint.Align.LEFT;
                            break;
                        case "3":
                            align = Paint.Align.RIGHT;
                            break;
                        default:
                            break;
                    }
                }
                if (editingText) {
                    if (textStickerView.getCurrentTextController() != null) {
                        RichTextController richTextController = (RichTextController) textStickerView.getCurrentTextController();
                        richTextController.edit(shotImageTextStyle, align);
                    }
                    textStickerView.invalidate();
                } else {
                    addTextSticker(shotImageTextStyle, align);
                }
                break;
            case 359: // 装饰
                // A decoration GIF is refused when two GIFs are already present; the return also
                // leaves the handler. Other decorations become photo controllers at the preview
                // centre.
                String path = ((BookDecorate) event.getData().getSerializable("localBookDecorate")).getContent_url1();
                if (BitmapUtils.isGifType(path)) {
                    if (textStickerView.getCurGifSize() >= 2) {
                        ToastUtils2.showShort("最多可添加 2 Gif个素材");
                        return;
                    }
                    GifController controller = new GifController(MusicPagingActivity.this, path);
                    controller.initScale(flPreview.getWidth(), flPreview.getHeight());
                    controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    controller.setIsGif(true);
                    addController(controller);
                } else {
                    PhotoController controller = new PhotoController(MusicPagingActivity.this, path);
                    controller.initScale(flPreview.getWidth(), flPreview.getHeight());
                    controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addController(controller);
                }
                break;
            case 308: // 背景透明度
                bgTransparency = event.getData().getInt("bgTransparencyProgress");
                updateBgTransparency();
                break;
            case 373: // 背景模糊
                applyBlur(event.getData().getBoolean("blurValue", false));
                break;
            case 358: // 应用主题
                // A theme event carries either an online theme or a user theme saved by
                // saveLocalTheme.
                MusicPageThemeListBean localTheme = (MusicPageThemeListBean) event.getData().getSerializable("localTheme");
                if (localTheme != null) {
                    applyTheme(localTheme);
                } else {
                    MusicPageDraftBean userTheme = (MusicPageDraftBean) event.getData().getSerializable("userTheme");
                    if (userTheme != null) {
                        applyUserTheme(userTheme);
                    }
                }
                break;
            case 374: // 裁剪区域
                // The crop rectangle from the crop area screen goes to the selected crop
                // controller.
                Rect cropRect = event.getData().getParcelable("cropRect");
                textStickerView.editCropPicController(cropRect);
                textStickerView.invalidate();
                break;
            case 596: // 选择素材
                // A picked material replaces the selected mask controller's source, or becomes a
                // new mask controller at the centre when nothing is selected.
                String finalDestPath = event.getData().getString("finalDestPath");
                boolean isVideo = SelectMediaActivity.isVideoFile(finalDestPath);
                MaskCropPicVideoController currentTextController = (MaskCropPicVideoController) textStickerView.getCurrentTextController();
                if (currentTextController == null) {
                    MaskCropPicVideoController controller =
                            new MaskCropPicVideoController(MusicPagingActivity.this, null, flPreview.getWidth(), flPreview.getHeight());
                    if (isVideo) {
                        controller.setIsVideo(true);
                    }
                    controller.initSrcFile(finalDestPath);
                    controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
                    addController(controller);
                } else {
                    currentTextController.initSrcFile(finalDestPath);
                    currentTextController.initHint("双击替换素材");
                    textStickerView.invalidate();
                }
                break;
            case 340: // 遮罩形状
                // A new mask shape rebuilds the selected mask controller with that shape, keeping
                // its position and source file.
                String shapePath = event.getData().getString("music_effect_mask_shape_path");
                MaskCropPicVideoController maskCtrl = (MaskCropPicVideoController) textStickerView.getCurrentTextController();
                int layoutX = maskCtrl.getLayoutX();
                int layoutY = maskCtrl.getLayoutY();
                String filePath = maskCtrl.getFilePath();
                textStickerView.removeTextController(maskCtrl);
                MaskCropPicVideoController controller = new MaskCropPicVideoController(MusicPagingActivity.this, shapePath, flPreview.getWidth(), flPreview.getHeight());
                controller.initSrcFile(filePath);
                controller.setLayoutPos(layoutX, layoutY);
                controller.initHint("双击替换素材");
                addController(controller);
                break;
            case 342: // 遮罩透明度
                // Mask alpha applies to the selected controller, if there is one.
                float alpha = event.getData().getFloat("music_effect_mask_alpha");
                if (textStickerView.getCurrentTextController() != null) {
                    ((MaskCropPicVideoController) textStickerView.getCurrentTextController()).setAlpha(alpha);
                    textStickerView.invalidate();
                }
                break;
            case 341: // 遮罩形状id
                // An empty shape id keeps the previous maskShapeId.
                String shapeId = event.getData().getString("music_effect_mask_shape_id");
                if (!TextUtils.isEmpty(shapeId)) {
                    maskShapeId = Integer.parseInt(shapeId);
                }
                break;
        }
    }

    /**
     * Keeps the preview's pan/zoom in the current page while paused, unless a composition has just
     * finished and reloaded the page (skipSaveOnPause).
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!skipSaveOnPause) {
            pvMusicPagingPreview.getAttacher().getSuppMatrix(pages.get(currentPageIndex).getTransform());
        }
    }

    /**
     * Restores the current page's pan/zoom 300 ms after resuming, clears the skip flag, and reads
     * canvasWidth, which addTextSticker and applyTheme divide by.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pvMusicPagingPreview.postDelayed(new Runnable() {
            @Override
            public void run() {
                pvMusicPagingPreview.setDisplayMatrix(pages.get(currentPageIndex).getTransform());
            }
        }, 300);
        skipSaveOnPause = false;
        canvasWidth = TextSetParams.getCanvasWidth(this);
    }

    /**
     * Toolbar clicks. Copying and adding pages are capped at 15 pages, and copying is also
     * throttled to once per 2 s.
     */
    @OnClick({R.id.tv_music_paging_theme, R.id.tv_music_paging_decorate, R.id.tv_music_paging_background,
            R.id.iv_close, R.id.tv_music_paging_txt, R.id.tv_music_paging_delete,
            R.id.tv_music_paging_copy, R.id.tv_music_paging_save_theme,
            R.id.tv_music_paging_select, R.id.ll_music_paging_add, R.id.tv_music_paging_cut, R.id.tv_music_paging_pic, R.id.btn_music_paging_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_music_paging_preview:
                preview();
                break;
            case R.id.iv_close:
                new ExitConfirmDialog().show(this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSaveDraft() {
                        finishAfterSave = true;
                        saveDraft(false);
                    }

                    @Override
                    public void onLeave() {
                        finish();
                    }
                });
                break;
            case R.id.tv_music_paging_background:
                new SelectBgBlurDlg().showDialog(
                        getSupportFragmentManager(),
                        "SelectBgBlurDlg",
                        bgTransparency,
                        180,
                        pages.get(currentPageIndex).getDisplayScale() > 0);
                break;
            case R.id.tv_music_paging_select:
                if (OnSingleClickListener.isSingleClick()) {
                    showMusicSelector(true);
                }
                break;
            case R.id.tv_music_paging_txt:
                openTextEditor();
                break;
            case R.id.tv_music_paging_copy:
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                if (pages.size() >= 15) {
                    ToastUtils2.showShort("最多15页");
                    return;
                }
                copyPage();
                break;
            case R.id.tv_music_paging_save_theme:
                saveLocalTheme();
                break;
            case R.id.ll_music_paging_add:
                if (pages.size() >= 15) {
                    ToastUtils2.showShort("最多15页");
                    return;
                }
                showAddPageDialog();
                break;
            case R.id.tv_music_paging_cut:
                cutPages();
                break;
            case R.id.tv_music_paging_theme:
                new MusicPapeThemeDlg().show(getSupportFragmentManager(), "MusicPageTheme");
                break;
            case R.id.tv_music_paging_decorate:
                new BookDecorateDialog().show(getSupportFragmentManager(), "SelectBookDecorateDlg");
                break;
            case R.id.tv_music_paging_pic:
                pickMaterial();
                break;
            // The strip always keeps at least one page. With custom durations, the removed page's
            // time goes to the page before it, or to the new first page when page 0 is removed, so
            // the total stays equal to the music span.
            case R.id.tv_music_paging_delete:
                if (pages.size() <= 1) {
                    ToastUtils2.showShort("至少1页");
                    return;
                }
                MusicPageItem deletePage = pages.remove(currentPageIndex);
                if (customDuration) {
                    //删除页的时长并入前一页
                    if (currentPageIndex == 0) {
                        pages.get(0).setDurationMs(pages.get(0).getDurationMs() + deletePage.getDurationMs());
                    } else {
                        pages.get(currentPageIndex - 1).setDurationMs(pages.get(currentPageIndex - 1).getDurationMs() + deletePage.getDurationMs());
                    }
                } else {
                    updatePageDurations();
                }
                // Deleting the last page moves the selection back one, and that page, now the
                // last, is given a page curl.
                if (currentPageIndex == pages.size()) {
                    currentPageIndex--;
                    pages.get(currentPageIndex).setTransition(
                            new CoverTransitions("Page Curl", "卷页", 0, R.mipmap.transition_curl));
                    pageAdapter.setSelectedPosition(currentPageIndex);
                }
                pageAdapter.notifyDataSetChanged();
                refreshCurrentPage();
                break;
            default:
                break;
        }
    }

    /**
     * 显示裁剪界面
     */
    public void showFreeCutDialog(Bitmap bitmap, FreeCutDialog.OnCutCompleteListener listener) {
        // Keeps the dialog in freeCutDialog; the listener receives the path of the cut image.
        freeCutDialog = FreeCutDialog.getInstance(bitmap, listener);
        freeCutDialog.show(getSupportFragmentManager());
    }

    /**
     * A cut image becomes a new mask controller, without a shape, at the preview centre.
     */
    public FreeCutDialog.OnCutCompleteListener cutCompleteListener = new FreeCutDialog.OnCutCompleteListener() {
        @Override
        public void onCutComplete(String path) {
            MaskCropPicVideoController controller = new MaskCropPicVideoController(MusicPagingActivity.this, null, flPreview.getWidth(), flPreview.getHeight());
            controller.setLayoutPos(flPreview.getWidth() / 2, flPreview.getHeight() / 2);
            controller.initSrcFile(path);
            addController(controller);
        }
    };

    /**
     * Single taps on the sticker view. A tap on empty space closes the menu; rich text opens mode
     * 1, crop and mask controllers mode 0, and GIFs and photos mode 2. The menu is reopened only
     * when the mode differs, so tapping another sticker of the same kind keeps it open.
     */
    private final class StickerClickListener implements TextStickerView.TextClickListener {
        @Override
        public void onTextClick(View view, TextBaseController controller) {
            if (controller == null) {
                if (editStickerDlg.isAdded()) {
                    editStickerDlg.dismiss();
                }
            } else if (!(controller instanceof GifController) && !(controller instanceof PhotoController)) {
                if (controller instanceof RichTextController) {
                    if (!editStickerDlg.isAdded()) {
                        editStickerDlg.showWithMode(getSupportFragmentManager(),
                                "editStickerViewDlg", 1, new StickerMenuListener(MusicPagingActivity.this));
                    } else if (editStickerDlg.getMode() != 1) {
                        editStickerDlg.dismiss();
                        editStickerDlg.showWithMode(getSupportFragmentManager(),
                                "editStickerViewDlg", 1, new StickerMenuListener(MusicPagingActivity.this));
                    }
                } else if (controller instanceof MaskCropPicVideoController
                        || controller instanceof CropPicVideoController) {
                    if (!editStickerDlg.isAdded()) {
                        editStickerDlg.showWithMode(getSupportFragmentManager(),
                                "editStickerViewDlg", 0, new StickerMenuListener(MusicPagingActivity.this));
                    } else if (editStickerDlg.getMode() != 0) {
                        editStickerDlg.dismiss();
                        editStickerDlg.showWithMode(getSupportFragmentManager(),
                                "editStickerViewDlg", 0, new StickerMenuListener(MusicPagingActivity.this));
                    }
                }
            } else if (!editStickerDlg.isAdded()) {
                editStickerDlg.showWithMode(getSupportFragmentManager(), "editStickerViewDlg",
                        2, new StickerMenuListener(MusicPagingActivity.this));
            } else if (editStickerDlg.getMode() != 2) {
                editStickerDlg.dismiss();
                editStickerDlg.showWithMode(getSupportFragmentManager(), "editStickerViewDlg",
                        2, new StickerMenuListener(MusicPagingActivity.this));
            }
        }
    }

    /**
     * Menu actions for the selected controller. The listener holds the activity through a weak
     * reference, and does nothing when there is no activity or no selection.
     */
    private final static class StickerMenuListener implements EditStickerViewDlg.StickerViewClickListener {
        private final WeakReference<MusicPagingActivity> activityRef;

        StickerMenuListener(MusicPagingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStickerViewClick(View view) {
            MusicPagingActivity activity = activityRef.get();
            if (activity == null || activity.textStickerView == null) {
                return;
            }

            TextBaseController controller = activity.textStickerView.getCurrentTextController();
            if (controller == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.ll_enter_img_ani: // 进入动画
                    activity.editEnterAnimation();
                    break;
                case R.id.ll_edit_img_adjust: // 裁剪
                    // Mask controllers crop at their shape's ratio, plain crop controllers freely
                    // (ratio 0).
                    if (controller instanceof MaskCropPicVideoController) {
                        MaskCropPicVideoController picVideoController = (MaskCropPicVideoController) controller;
                        if (!TextUtils.isEmpty(picVideoController.getFilePath())) {
                            SelectCropAreaActivity.start(activity, picVideoController.getFilePath(), picVideoController.getRatio());
                        }
                    } else if (controller instanceof CropPicVideoController) {
                        CropPicVideoController picController = ((CropPicVideoController) controller);
                        if (!TextUtils.isEmpty(picController.getFilePath())) {
                            SelectCropAreaActivity.start(activity, picController.getFilePath(), 0);
                        }
                    }
                    break;
                case R.id.ll_edit_img_fuzzy: // 遮罩
                    activity.showMaskShapeDlg();
                    break;
                case R.id.ll_edit_img_replace: // 替换
                    activity.replaceMaterial((StandardController) controller);
                    break;
                case R.id.ll_edit_img_delete: // 删除
                    // 删除当前贴纸
                    activity.textStickerView.deleteCurrentController();
                    break;
                case R.id.ll_edit_text_ani:
                    AnimateParam param = activity.textStickerView.getCurrentTextController().getAnimateParam();
                    // The animation length limit is an equal share of the music, whatever custom
                    // durations are set: 12000 ms over 4 pages gives 3000.
                    long perPageMs = (activity.shortMusic.getEndMs() - activity.shortMusic.getStartMs()) / activity.pages.size();
                    if (activity.textAniDlg == null) {
                        activity.textAniDlg = new SelectNewTextAniDlg();
                        activity.textAniDlg.showDialog(activity.getSupportFragmentManager(), param, perPageMs);
                    } else {
                        if (!activity.textAniDlg.isVisible()) {
                            activity.textAniDlg.showDialog(activity.getSupportFragmentManager(), param, perPageMs);
                        }
                    }
                    break;
                case R.id.ll_edit_text_edit:
                    ShotImageTextStyle textStyle = ((RichTextController) controller).getTextStyle();
                    TextSetParams.builder().setTextStyle(textStyle).setSupportVerAlign(false).setContentBgImgPath(null).start(activity);
                    // Marks the editor's coming result as an edit of this rich text.
                    activity.editingText = true;
                    break;
                case R.id.ll_edit_text_copy:
                    // The copy is rebuilt from saved info and placed at the view centre with the
                    // same scale and rotation.
                    TextControllerInfo info = controller.saveInfo();
                    RichTextController richTextController = new RichTextController(activity, info.getRichTxtCanvasWidth(),
                            info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign(), info.getmBgPath());
                    richTextController.setLayoutPos(activity.textStickerView.getWidth() / 2, activity.textStickerView.getHeight() / 2);
                    richTextController.setScale(info.getScale());
                    richTextController.setRotate(info.getRotateAngle());
                    richTextController.showHelpBox(false);
                    activity.addController(richTextController);
                    break;
                case R.id.ll_edit_text_delete:
                    activity.textStickerView.deleteCurrentController();
                    break;
                case R.id.ll_enter_img_delete:
                    activity.textStickerView.deleteCurrentController();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Double taps. Rich text reopens the editor in edit mode. A crop controller on an image opens
     * the crop area screen unless it came from a theme, and one on a video is ignored. A mask
     * controller opens the replace picker.
     */
    private static final class TextDoubleClickListener implements TextStickerView.TextClickListener {
        private final WeakReference<MusicPagingActivity> activityRef;

        TextDoubleClickListener(MusicPagingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTextClick(View view, TextBaseController controller) {
            MusicPagingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (controller instanceof RichTextController) {
                ShotImageTextStyle textStyle = ((RichTextController) controller).getTextStyle();
                TextSetParams.builder().setTextStyle(textStyle).setSupportVerAlign(false).setContentBgImgPath(null)
                        .start(activity);
                activity.editingText = true;
            } else if (controller instanceof CropPicVideoController) {
                CropPicVideoController picController = (CropPicVideoController) controller;
                if (VideoFileUtils.isVideoFile(picController.getFilePath())) {
                    return;
                }
                if (!picController.isTheme()) {
                    SelectCropAreaActivity.start(activity, picController.getFilePath(), 0.0F);
                }
            } else if (controller instanceof MaskCropPicVideoController) {
                activity.replaceMaterial((MaskCropPicVideoController) controller);
            }
        }
    }

    /**
     * Page strip actions; the listener holds the activity through a weak reference.
     */
    private final static class PageAdapterListener implements MusicPageAdapter.ThumbActionListener {
        private final WeakReference<MusicPagingActivity> activityRef;

        PageAdapterListener(MusicPagingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Every tap saves the page on screen and loads the tapped one. A tap on the page that is
         * already selected also previews it, at most once per 2 s; the first tap only records the
         * selection.
         */
        @Override
        public void onItemSelected(int position) {
            MusicPagingActivity activity = activityRef.get();
            activity.saveCurrentPageState();
            activity.currentPageIndex = position;
            activity.refreshCurrentPage();
            if (activity.selectedPageIndex == position) {
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                activity.previewPageAudio(position);
            } else {
                activity.selectedPageIndex = position;
            }
        }

        /**
         * A tap between two pages opens the transition chooser for the page before the gap, with
         * its current transition id (empty when it has none) and its transition length.
         */
        @Override
        public void onIntervalClick(int pageIndex) {
            MusicPagingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            new SelectPageTransitionDlg().showForSelection(activity.getSupportFragmentManager(),
                    "SelectPageTransitionDlg",
                    activity.pages.get(pageIndex).getTransition() == null ? "" : activity.pages.get(pageIndex).getTransition().getTransitionId(),
                    activity.pages.get(pageIndex).getMaxDurationMs(),
                    new SelectPageTransitionDlg.TransitionSelectListener() {
                        @Override
                        public void onTransitionChosen(CoverTransitions transition, boolean applyToAll) {
                            // When applied to all pages, the last page is then left without a
                            // transition.
                            if (applyToAll) {
                                for (int i = 0; i < activity.pages.size(); i++) {
                                    MusicPageItem pageItem = activity.pages.get(i);
                                    pageItem.setTransition(transition);
                                    activity.pageAdapter.notifyDataSetChanged();
                                    if (activity.pages.size() - 1 == i) {
                                        pageItem.setTransition(null);
                                    }
                                }
                            } else {
                                activity.pages.get(pageIndex).setTransition(transition);
                                activity.pageAdapter.notifyItemChanged(pageIndex);
                            }
                        }

                        @Override
                        public void onDurationChosen(long durationMs) {
                            // The transition length is stored on the page; compileVideo reads it
                            // back through getMaxDurationMs.
                            activity.pages.get(pageIndex).withMaxDuration(durationMs);
                        }
                    });
        }
    }

    /**
     * Runs progress UI for compile and preview callbacks and holds the activity through a weak
     * reference. Message 4368 opens a fresh progress dialog and 4369 sets its progress from arg1.
     * Message 4370 dismisses the dialog, reloads the current page and makes the next onPause skip
     * saving the matrix; with no dialog, 4370 does nothing.
     */
    private static class PageHandler extends Handler {
        private final WeakReference<MusicPagingActivity> activityRef;

        PageHandler(MusicPagingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPagingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 4368:
                    activity.progressDlg = new CompoundProgressDialog(activity);
                    activity.progressDlg.setCancelListener(new CompoundProgressDialog.CancelListener() {
                        @Override
                        public boolean onCancel() {
                            activity.releaseCompiler(); //释放资源
                            activity.progressDlg.setCancelListener(null);
                            activity.progressDlg.dismiss();
                            return true;
                        }
                    });
                    activity.progressDlg.show();
                    break;
                case 4369:
                    if (activity.progressDlg != null) {
                        activity.progressDlg.updateProgress(msg.arg1);
                    }
                    break;
                case 4370:
                    if (activity.progressDlg != null) {
                        activity.progressDlg.dismiss();
                        activity.refreshCurrentPage();
                        activity.skipSaveOnPause = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
