/*
 * Builds a vertical video from a background clip or image, up to two cut-out photos and a music
 * track using the Meishe streaming SDK, then compiles it and opens the publish screen with the
 * result. Nothing is built until an event carrying a canvas "size" arrives. initData then sizes
 * the 9:16 preview, creates the timeline with an audio track and a main video track, and posts
 * intent extras as events. Later changes arrive as EventBus events or edit-fragment callbacks;
 * these swap clips on the tracks, re-trim them to a shared length and rewind playback to zero. A
 * default theme is fetched and downloaded in the background; if it is ready before the timeline
 * exists, it is stored in theme and applied by initData instead.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.player.ProgressBar;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.various_book.SelectBookBgDlg;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ImageMattingTheme;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the timeline, its six tracks and the playback state as shared fields. The tracks are null
 * until initTimeline runs, and the four material tracks stay null until the edit fragment reports
 * that matting is ready.
 */
public class ImageMattingActivity extends BaseActivity {

    @BindView(R.id.iv_image_matting_start)
    ImageButton ivImageMattingStart;
    @BindView(R.id.tv_cur_time)
    TextView tvCurTime;
    @BindView(R.id.tv_all_time)
    TextView tvAllTime;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.nvs_live_image_matting)
    NvsLiveWindow nvsLiveWindow;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.fl_preview)
    FrameLayout flPreview;

    /**
     * A single theme dialog is reused for every theme tap.
     */
    private final ImageMattingThemeDlg themeDlg = new ImageMattingThemeDlg();

    /**
     * Created in initView and shown over fl_container whenever material, adjust or theme editing
     * starts; its two photo views hold the material sources.
     */
    private ImageMattingEditFragment editFragment;
    /**
     * Created, updated and dismissed only inside MessageHandler, so all work on the compile dialog
     * happens on the handler's thread.
     */
    private CompoundProgressDialog progressDialog13 = null;
    /**
     * Built together with the activity, so it is bound to the looper of the thread that creates
     * the activity.
     */
    MessageHandler handler = new MessageHandler(this);
    /**
     * Output width in pixels, taken from a "size" event and later rounded up to a multiple of 4 in
     * initTimeline; it is zero until then.
     */
    private int canvasWidth = 0;
    /**
     * Output height, set in initData to 16/9 of the width; for example, 1080 gives 1920.
     */
    private int canvasHeight = 0;
    /**
     * Last value received from a progress event; it is passed on to the background dialog when
     * that dialog opens.
     */
    private int progress;

    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    private NvsVideoTrack mainTrack;
    private NvsVideoTrack material1ColorTrack;
    private NvsVideoTrack material1Track;
    private NvsVideoTrack material2ColorTrack;
    private NvsVideoTrack material2Track;
    private NvsAudioTrack audioTrack;

    private ImageMattingTheme.ListBean theme;
    /**
     * Timeline position in microseconds. Play resumes from it, and resetPlayback returns it to
     * zero.
     */
    private long playbackPosition;
    /**
     * Output pixels per preview pixel; converts on-screen offsets of the photo views into timeline
     * translations.
     */
    float previewScale;

    /**
     * Current music choice, handed back to the music picker when it opens again.
     */
    private ShortMusic music;

    @Override
    public void onBackPressed() {
        // Back goes through the same discard dialog as the close button instead of finishing
        // straight away.
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_matting);
        ButterKnife.bind(this);
        // The clarity dialog cannot be cancelled, so the screen stays behind it until a choice is
        // made.
        showClarityDialog();
        // Creates and attaches the edit fragment that the event handlers and callbacks below rely
        // on.
        initView();
        // Starts the default-theme request now; its result waits in theme if the timeline does not
        // exist yet.
        loadDefaultTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The streaming context is set only once initTimeline runs, so a screen closed before that
        // has nothing to release.
        if (null != streamingContext) {
            streamingContext.removeAllCaptureVideoFx();
            streamingContext.removeCurrentCaptureScene();
            streamingContext.stop();
            // The context comes from getInstance and outlives this activity, so its callbacks are
            // cleared to stop them from reaching this activity's views.
            streamingContext.setPlaybackCallback(null);
            streamingContext.setPlaybackCallback2(null);
            streamingContext.setStreamingEngineCallback(null);
            streamingContext.setCompileCallback(null);
            streamingContext = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing rewinds to zero and shows the play icon again.
        if (null != streamingContext) {
            resetPlayback();
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_image_matting_start, R.id.tv_music_select,
            R.id.tv_image_matting_background, R.id.tv_image_matting_material,
            R.id.tv_image_matting_adjust, R.id.tv_image_matting_theme})
    public void onViewClicked(View view) {
        final int id = view.getId();
        if (id == R.id.iv_close) {
            DeviceUtils.showDiscardDialog(this);

        } else if (id == R.id.iv_image_matting_start) {
            // The button's selected state doubles as the playing flag. When it is selected, a tap
            // stops playback; otherwise a tap plays from playbackPosition to the end.
            if (ivImageMattingStart.isSelected()) {
                ivImageMattingStart.setSelected(false);
                ivImageMattingStart.setImageResource(R.mipmap.ic_particular_player);
                streamingContext.stop();
            } else {
                ivImageMattingStart.setSelected(true);
                ivImageMattingStart.setImageResource(R.mipmap.ic_particular_pause);
                streamingContext.playbackTimeline(timeline, playbackPosition, timeline.getDuration(), 1, true, 0);
            }

        } else if (id == R.id.tv_image_matting_background) {
            // Opens the background picker with the last stored progress value.
            new SelectBookBgDlg().showWithProgressVisibility(getSupportFragmentManager(),
                    "ImageMattingActivity", progress, 400, false);

        } else if (id == R.id.tv_image_matting_material) {
            // At most two materials are allowed. When both photo views already have a source, a
            // toast is shown and nothing opens.
            if (null != editFragment.superPV1.getSrcPath() && null != editFragment.superPV2.getSrcPath()) {
                ToastUtils2.showShort("最多支持两个素材");
                return;
            }
            // The edit fragment is shown before its add-material dialog opens.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(editFragment);
            transaction.commit();
            flContainer.setVisibility(View.VISIBLE);
            editFragment.showAddMaterialDialog();

        } else if (id == R.id.tv_image_matting_adjust) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(editFragment);
            transaction.commit();
            flContainer.setVisibility(View.VISIBLE);
            // Adjusting also rewinds playback to zero.
            resetPlayback();

        } else if (id == R.id.tv_image_matting_theme) {
            // Passes the current theme id, or null when no theme has been applied.
            themeDlg.showTheme(getSupportFragmentManager(), "ImageMattingActivity", null == theme ? null : theme.getId());

        } else if (id == R.id.tv_music_select) {
            // Timeline durations are in microseconds, so dividing by 1000 gives the maximum cut in
            // milliseconds; for example, 15,000,000 becomes 15000. An empty timeline falls back to
            // 400 * 1000 ms.
            SelectMusicParams.builder().setDefCutMills(0L)
                    .setMaxCutMills(0L == timeline.getDuration() ? 400 * 1000 : timeline.getDuration() / 1000L)
                    .setHighQuality(false).setSelectShortMusic(true).setMusic(music)
                    .setSupperMusicVol(true).setMusicVol(1.0f).setSupperOriginalVol1(false)
                    .setSupperOriginalVol2(false).setSupperOriginalVol3(false).setSupperOriginalVol4(false)
                    .setFuncName(MakeType.VIDEO_CUT_PIC.parma2_desc).start(getSupportFragmentManager());
        }
    }

    @OnClick(R.id.tv_preview)
    public void preview() {
        // Rewinds the preview before the whole timeline is compiled.
        resetPlayback();
        // The output file goes to the cache directory with the current time in milliseconds in its
        // name, so each compile writes a new file.
        final String outputPath = DirectoryManager.getInstance().getFileCachesDir() + "/image_matting_" + new Date().getTime() + ".mp4";
        // The compile callback is installed for each compile and replaces any earlier one.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // Dismissal goes through the handler rather than touching the dialog here, which
                // keeps all dialog work on the handler's thread.
                handler.sendEmptyMessage(MessageHandler.MSG_DISMISS_DIALOG);
                ToastUtils2.showShort(getString(R.string.video_edit_error));
                new BugCollector(ImageMattingActivity.this, "ImageMattingActivity").showDialog();
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                handler.sendEmptyMessage(MessageHandler.MSG_DISMISS_DIALOG);
                EventBus.getDefault().post(new NotifyEvent(400));
                // The story points at the compiled file and gets a cover image path that
                // BitmapUtils derives from that file's path.
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(story.url);
                story.setEnter_param(MakeType.VIDEO_CUT_PIC.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setStory(story).setFromVideoEdit(true).setPublishNeedVip(false).setShowBlackVip(false);
                NewShortVideoPublishActivity.launch(ImageMattingActivity.this, builder,
                        new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onLeave() {
                                finish();
                            }

                            @Override
                            public void onSaveDraft() {

                            }
                        });
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                // Progress travels as arg1 of a pooled message, and the handler applies it to the
                // dialog.
                Message message = Message.obtain();
                message.what = MessageHandler.MSG_UPDATE_PROGRESS;
                message.arg1 = progress;
                handler.sendMessage(message);
            }
        });
        // The show message is queued before compileTimeline is called, so it reaches the handler
        // ahead of any progress or dismiss messages the callback sends later.
        handler.sendEmptyMessage(MessageHandler.MSG_SHOW_DIALOG);
        // The compiled height is set to canvasHeight so the output matches the canvas.
        streamingContext.setCustomCompileVideoHeight(canvasHeight);
        streamingContext.compileTimeline(timeline, 0L, timeline.getDuration(), outputPath, 256, 2, 1);
    }

    /**
     * Events arrive on the main thread, so each case can touch views and tracks directly. Cases
     * that use tracks rely on initData having already built the timeline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Replaces the main background with the media at the given path.
            case 310:
                loadMediaPath(event.getData().getString("path"));
                break;
            case 308:
                progress = event.getData().getInt("progress");
                onProgressUpdated();
                break;
            case 309:
                // The canvas width arrives here and triggers all timeline setup; another event of
                // this kind would run initData again and build a new timeline.
                canvasWidth = event.getData().getInt("size");
                initData();
                break;
            case 338:
                float musicVolume = event.getData().getFloat("musicVolume");
                // The same gain is applied to the left and right channels.
                audioTrack.setVolumeGain(musicVolume, musicVolume);
                break;
            case 358:
                // A progress message is shown here; this class dismisses it only at the end of the
                // edit fragment's onFinish callback.
                showProgressWithMessage("设置主题中");
                theme = (ImageMattingTheme.ListBean) event.getData().getSerializable("localImageMattingTheme");
                // The theme's background video becomes the main clip before the fragment receives
                // the theme.
                loadMediaPath(theme.getVideo_url());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(editFragment);
                transaction.commit();
                flContainer.setVisibility(View.VISIBLE);
                editFragment.setLayoutPending(true);
                editFragment.applyTheme(theme);
                break;
            case 360:
                // With an empty timeline, an image background would have zero length. In that case
                // the music picker opens through a simulated tap on its button and a toast
                // appears; the path is loaded either way.
                if (0 == timeline.getDuration()) {
                    findViewById(R.id.tv_music_select).performClick();
                    ToastUtils2.showShort("图片背景必须选择音乐,不然时长为0");
                }
                loadMediaPath(event.getData().getString("path"));
                break;
            case 327:
                music = (ShortMusic) event.getData().getSerializable("music");
                // A null music choice leaves the current audio untouched.
                if (null != music) {
                    // Only one music clip is kept on the audio track. The new cut replaces it, and
                    // the total-time label is refreshed because the duration may change.
                    audioTrack.removeAllClips();
                    audioTrack.appendClip(music.getCut_music());
                    resetPlayback();
                    updateTotalTime();
                }
                break;
        }
    }

    private void onProgressUpdated() {

    }

    private void initData() {
        // Height follows a 9:16 ratio using integer math; for example, width 720 gives 16 * 720 /
        // 9 = 1280.
        canvasHeight = 16 * canvasWidth / 9;
        ViewGroup.LayoutParams layoutParams = flPreview.getLayoutParams();
        // The preview keeps its laid-out height and takes a width of 9/16 of it; for example, a
        // height of 1600 px gives a width of 900 px.
        layoutParams.height = flPreview.getHeight();
        layoutParams.width = (int) (9 * layoutParams.height / 16f);
        flPreview.setLayoutParams(layoutParams);
        // The edit fragment is given the same box, so its photo views line up with the preview.
        editFragment.updatePreviewSize(layoutParams);

        // Computed before initTimeline rounds canvasWidth; for example, 1080 / 900 gives 1.2.
        previewScale = (float) canvasWidth / layoutParams.width;

        // Creates the streaming context, the timeline and the first tracks, which everything below
        // depends on.
        initTimeline();
        // Music and volume from the intent are applied directly; the volume defaults to a full
        // gain of 1.0.
        music = (ShortMusic) getIntent().getSerializableExtra("music");
        if (null != music) {
            audioTrack.removeAllClips();
            audioTrack.appendClip(music.getCut_music());
            updateTotalTime();
        }
        float musicVolume = getIntent().getFloatExtra("volume", 1.0f);
        audioTrack.setVolumeGain(musicVolume, musicVolume);

        // Picture and video paths from the intent are posted as events rather than loaded here.
        String path = getIntent().getStringExtra("picPath");
        if (null != path) {
            EventBus.getDefault().post(new NotifyEvent(306).put("path", path));
        }

        String videoPath = getIntent().getStringExtra("videoPath");
        if (null != videoPath) {
            EventBus.getDefault().post(new NotifyEvent(307).put("path", videoPath));
        }

        // A default theme that arrived before the timeline existed is applied now through the same
        // event a later theme would use. Otherwise, a plain white image at canvas size becomes the
        // main clip, lasting 3,000,000 µs (3 seconds) or the current timeline length.
        if (null != theme) {
            EventBus.getDefault().post(new NotifyEvent(358).put("localImageMattingTheme", theme));
        } else {
            Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            mainTrack.removeAllClips();
            NvsVideoClip nvsVideoClip = mainTrack.appendClip(BitmapUtils.saveBitmapToCache(bitmap), 0,
                    0L == timeline.getDuration() ? 3 * 1000 * 1000 : timeline.getDuration());
            nvsVideoClip.setImageMotionAnimationEnabled(false);
            nvsVideoClip.setImageMotionMode(0);
            nvsVideoClip.setSourceBackgroundColor(new NvsColor(1.0f, 1.0f, 1.0f, 1.0f));
        }

        resetPlayback();
    }

    private void resetPlayback() {
        // Empties the bar, seeks to zero, shows the play icon and resets the stored position and
        // the time label; it is called after track changes throughout the class.
        progressBar.setProgress(0f);
        streamingContext.seekTimeline(timeline, 0, 1, 0);
        ivImageMattingStart.setSelected(false);
        ivImageMattingStart.setImageResource(R.mipmap.ic_particular_player);
        playbackPosition = 0;
        tvCurTime.setText(formatTime(0));
    }

    private void initView() {
        ivImageMattingStart.setSelected(false);
        // Both drag callbacks seek in the same way.
        progressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {
            @Override
            public void onGragging(float progress) {
                seekToProgress(progress);
            }

            @Override
            public void onProgressDrag(float progress) {
                seekToProgress(progress);
            }
        });

        // The fragment is attached to fl_container only here; later code only shows it, and its
        // callbacks go to editListener.
        editFragment = ImageMattingEditFragment.newInstance();
        editFragment.setCallback(editListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, editFragment);
        transaction.commit();

        // The white live-window background matches the white clip backgrounds used on the tracks.
        nvsLiveWindow.setBackgroundColor(1.0f, 1.0f, 1.0f);
    }

    /**
     * Connects the edit fragment to the timeline. Deleting a photo clears its track pair,
     * matting-ready rebuilds the four material tracks, and finish turns the on-screen placements
     * into clip effects.
     */
    private final ImageMattingEditFragment.EditCallback editListener = new ImageMattingEditFragment.EditCallback() {
        @Override
        public void onSuperPhotoDelete(int view) {
            // View numbers 1 and 2 select the first or second material pair; any other number
            // clears nothing but still re-trims.
            if (1 == view) {
                material1Track.removeAllClips();
                material1ColorTrack.removeAllClips();
            } else if (2 == view) {
                material2Track.removeAllClips();
                material2ColorTrack.removeAllClips();
            }
            trimAllClips();
        }

        @Override
        public void onMattingReady() {
            // Tracks 4 down to 1 are removed from the top, so each removal leaves the lower
            // indices unchanged; track 0, the main track, is kept.
            for (int i = 4; i >= 1; i--) {
                timeline.removeVideoTrack(i);
            }
            // For a level-1 theme, each colour track is appended before its material track;
            // otherwise it comes after, which swaps their order in the timeline.
            if (theme != null && 1 == theme.getLevel()) {
                material1ColorTrack = timeline.appendVideoTrack();
                material1Track = timeline.appendVideoTrack();
                material2ColorTrack = timeline.appendVideoTrack();
                material2Track = timeline.appendVideoTrack();
            } else {
                material1Track = timeline.appendVideoTrack();
                material1ColorTrack = timeline.appendVideoTrack();
                material2Track = timeline.appendVideoTrack();
                material2ColorTrack = timeline.appendVideoTrack();
            }

            String path1 = editFragment.superPV1.getSrcPath();
            if (null != path1) {
                // The material clip keeps its source length. The colour clip is appended with the
                // timeline's length, and trimAllClips later aligns both.
                NvsVideoClip clip1 = material1Track.appendClip(path1);
                if (null != theme) {
                    material1ColorTrack.removeAllClips();
                    NvsVideoClip nvsVideoClip = material1ColorTrack.appendClip(theme.getVideo_color(), 0,
                            timeline.getDuration());
                    // Colour and material clips share the same image settings apart from the wrap
                    // mode.
                    applyImageClipSettings(nvsVideoClip, 2);
                }
                if (null != clip1) {
                    applyImageClipSettings(clip1, 0);
                }
            }

            String path2 = editFragment.superPV2.getSrcPath();
            if (null != path2) {
                NvsVideoClip clip2 = material2Track.appendClip(path2);
                if (null != theme) {
                    material2ColorTrack.removeAllClips();
                    NvsVideoClip nvsVideoClip = material2ColorTrack.appendClip(theme.getVideo_color(), 0,
                            timeline.getDuration());
                    applyImageClipSettings(nvsVideoClip, 2);
                }
                if (null != clip2) {
                    applyImageClipSettings(clip2, 0);
                }
            }
            // Aligns all clips to the longest of the audio and material lengths, then rewinds.
            trimAllClips();
            resetPlayback();
        }

        @Override
        public void onFinish() {
            // The background photo view's supplementary matrix is turned into transforms on the
            // main clip once its earlier effects are removed.
            Matrix matrix = new Matrix();
            editFragment.pvImageMatting.getAttacher().getSuppMatrix(matrix);
            NvsVideoClip clipMain = mainTrack.getClipByIndex(0);
            if (null != clipMain) {
                clipMain.removeAllFx();
                MattingTransformUtils.applyMatrixTransform(clipMain, matrix, editFragment.pvImageMatting, canvasWidth);
            }

            // For each material that has a clip, a missing colour clip is added first when a theme
            // is set, so the effects below apply to both.
            NvsVideoClip clipMaterial1 = material1Track.getClipByIndex(0);
            if (null != clipMaterial1) {
                NvsVideoClip clipMaterial1Color = material1ColorTrack.getClipByIndex(0);
                if (null != theme && null == clipMaterial1Color) {
                    clipMaterial1Color = material1ColorTrack.appendClip(theme.getVideo_color(), 0, timeline.getDuration());
                    applyImageClipSettings(clipMaterial1Color, 2);
                }
                applyMattingFx(editFragment.superPV1, clipMaterial1, clipMaterial1Color);
            }

            NvsVideoClip clipMaterial2 = material2Track.getClipByIndex(0);
            if (null != clipMaterial2) {
                NvsVideoClip clipMaterial2Color = material2ColorTrack.getClipByIndex(0);
                if (null != theme && null == clipMaterial2Color) {
                    clipMaterial2Color = material2ColorTrack.appendClip(theme.getVideo_color(), 0, timeline.getDuration());
                    applyImageClipSettings(clipMaterial2Color, 2);
                }
                applyMattingFx(editFragment.superPV2, clipMaterial2, clipMaterial2Color);
            }
            resetPlayback();
            // Closes the progress message opened when a theme is applied.
            dismissProgress();
        }
    };

    /**
     * Fetches the theme list, takes its first entry as the default, and makes sure its five assets
     * exist locally before applying it.
     */
    private void loadDefaultTheme() {
        ApiClient.listKtImageMatting(0, "8")
                .subscribe(new ResultObserver2<ImageMattingTheme>() {
                    @Override
                    public void onResult(ImageMattingTheme mattingTheme) {
                        ImageMattingTheme.ListBean defTheme = mattingTheme.getList().get(0);
                        // The clone receives local file paths, while defTheme keeps the remote
                        // ones that serve as download sources.
                        ImageMattingTheme.ListBean mine = defTheme.clone(defTheme);
                        // Each local name combines the asset's kind, the theme id and the remote
                        // file's extension, so a later run looks for the same files.
                        String videoColor = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_color_" + defTheme.getId() + "." + FileUtils2.getFileExtension(defTheme.getVideo_color());
                        String videoGray = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_gray_" + defTheme.getId() + "." + FileUtils2.getFileExtension(defTheme.getVideo_gray());
                        String maskShape = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_Mask_" + defTheme.getId() + "." + FileUtils2.getFileExtension(defTheme.getMask_shape());
                        String first = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_First_" + defTheme.getId() + "." + FileUtils2.getFileExtension(defTheme.getFirst_frame());
                        String bg = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_bg_" + defTheme.getId() + "." + FileUtils2.getFileExtension(defTheme.getVideo_url());
                        List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
                        MaterialDownloader.DownloadTask task1 = new MaterialDownloader.DownloadTask();
                        task1.setUrl(defTheme.getVideo_color());
                        task1.setFilePath(videoColor);
                        downloadTasks.add(task1);
                        MaterialDownloader.DownloadTask task2 = new MaterialDownloader.DownloadTask();
                        task2.setUrl(defTheme.getVideo_gray());
                        task2.setFilePath(videoGray);
                        downloadTasks.add(task2);
                        MaterialDownloader.DownloadTask task3 = new MaterialDownloader.DownloadTask();
                        task3.setUrl(defTheme.getMask_shape());
                        task3.setFilePath(maskShape);
                        downloadTasks.add(task3);
                        MaterialDownloader.DownloadTask task4 = new MaterialDownloader.DownloadTask();
                        task4.setUrl(defTheme.getFirst_frame());
                        task4.setFilePath(first);
                        downloadTasks.add(task4);
                        MaterialDownloader.DownloadTask task5 = new MaterialDownloader.DownloadTask();
                        task5.setUrl(defTheme.getVideo_url());
                        task5.setFilePath(bg);
                        downloadTasks.add(task5);

                        mine.setVideo_color(videoColor);
                        mine.setVideo_gray(videoGray);
                        mine.setMask_shape(maskShape);
                        mine.setFirst_frame(first);
                        mine.setVideo_url(bg);
                        // Downloads all five assets when any one is missing; otherwise the cached
                        // files are used directly.
                        if (!FileUtils2.isFileExists(videoColor) || !FileUtils2.isFileExists(maskShape)
                                || !FileUtils2.isFileExists(first) || !FileUtils2.isFileExists(videoGray)
                                || !FileUtils2.isFileExists(bg)) {
                            MaterialDownloader downloader = new MaterialDownloader(ImageMattingActivity.this);
                            downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                                @Override
                                public void onComplete() {
                                    // mainTrack is null until initData runs. In that case the
                                    // theme is stored, and initData posts it later.
                                    if (null != mainTrack) {
                                        EventBus.getDefault().post(new NotifyEvent(358).put("localImageMattingTheme", mine));
                                    } else {
                                        theme = mine;
                                    }
                                }
                            });
                        } else {
                            if (null != mainTrack) {
                                EventBus.getDefault().post(new NotifyEvent(358).put("localImageMattingTheme", mine));
                            } else {
                                theme = mine;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showShort("默认主题获取失败");
                    }
                });
    }

    /**
     * Creates the timeline at the canvas size with 30 fps, square pixels and 44.1 kHz stereo
     * audio, then connects the playback callbacks to the progress controls.
     */
    private void initTimeline() {
        streamingContext = NvsStreamingContext.getInstance();
        NvsVideoResolution vResolution = new NvsVideoResolution();
        // Round width up to a multiple of 4 and height up to a multiple of 2
        if (canvasWidth % 4 != 0) {
            // For example, 1078 becomes 269 * 4 + 4 = 1080; canvasHeight is not recomputed from
            // the rounded width.
            canvasWidth = (canvasWidth / 4) * 4 + 4;
        }
        if (canvasHeight % 2 != 0) {
            // For example, 1917 becomes 958 * 2 + 2 = 1918.
            canvasHeight = (canvasHeight / 2) * 2 + 2;
        }
        vResolution.imageWidth = canvasWidth;
        vResolution.imageHeight = canvasHeight;
        vResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution aResolution = new NvsAudioResolution();
        aResolution.sampleRate = 44100;
        aResolution.channelCount = 2;

        timeline = streamingContext.createTimeline(vResolution, videoFps, aResolution);
        // The audio track is appended first, and the main video track becomes video track 0, which
        // onMattingReady keeps.
        audioTrack = timeline.appendAudioTrack();
        mainTrack = timeline.appendVideoTrack();

        nvsLiveWindow.setFillMode(1);
        streamingContext.connectTimelineWithLiveWindow(timeline, nvsLiveWindow);
        streamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long stamp) {
                // Keeps the last reported position so a later play resumes from there. The bar
                // shows it as a fraction of the duration; for example, 3,000,000 of 12,000,000 µs
                // gives 0.25.
                playbackPosition = stamp;
                tvCurTime.setText(formatTime(playbackPosition));
                progressBar.setProgress((float) playbackPosition / nvsTimeline.getDuration());
            }
        });
        streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // At the end of the timeline, everything returns to zero with the play icon.
                resetPlayback();
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }
        });
        streamingContext.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
            @Override
            public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
                // Both engine callbacks refresh the total-time label from the timeline's current
                // duration.
                updateTotalTime();
            }

            @Override
            public void onStreamingEngineStateChanged(int i) {
                updateTotalTime();
            }
        });
    }

    private void seekToProgress(float progress) {
        // progress is a fraction from 0 to 1 of the duration; for example, 0.5 of 10,000,000 µs
        // seeks to 5,000,000 µs. Seeking also shows the play icon.
        playbackPosition = (long) (progress * timeline.getDuration());
        streamingContext.seekTimeline(timeline, playbackPosition, 1, 0);
        tvCurTime.setText(formatTime(playbackPosition));
        ivImageMattingStart.setSelected(false);
        ivImageMattingStart.setImageResource(R.mipmap.ic_particular_player);
    }

    private void showClarityDialog() {
        SelectVideoClarityDlg clarityDlg = new SelectVideoClarityDlg();
        clarityDlg.setCancelable(false);
        clarityDlg.showDialog(getSupportFragmentManager(), "ImageMattingActivity", MakeType.VIDEO_CUT_PIC.parma2_desc);
    }

    /**
     * Replaces the main clip with the file at path, or with a white canvas-sized image when path
     * is empty, and shows the same content in the fragment's background photo view.
     */
    private void loadMediaPath(String path) {
        mainTrack.removeAllClips();
        if (!path.isEmpty()) {
            // The clip is trimmed to the timeline's current length, muted so only the music track
            // is heard, and given a white background.
            NvsVideoClip clip = mainTrack.appendClip(path, 0, timeline.getDuration());
            clip.setVolumeGain(0f, 0f);
            clip.setClipWrapMode(2);
            clip.setPanAndScan(0, 0f);
            clip.setSourceBackgroundColor(new NvsColor(1.0f, 1.0f, 1.0f, 1.0f));
            clip.setImageMotionAnimationEnabled(false);
            clip.setImageMotionMode(0);
            resetPlayback();
            // Image files are decoded directly; other files get their preview bitmap from
            // BitmapUtils.loadEditBitmap.
            if (SelectMediaActivity.isImageFile(path)) {
                editFragment.pvImageMatting.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                editFragment.pvImageMatting.setImageBitmap(BitmapUtils.loadEditBitmap(this, path));
            }
        } else {
            // The white placeholder lasts 3 seconds when the timeline is empty, and the photo view
            // is cleared.
            Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            NvsVideoClip nvsVideoClip = mainTrack.appendClip(BitmapUtils.saveBitmapToCache(bitmap), 0,
                    0L == timeline.getDuration() ? 3 * 1000 * 1000 : timeline.getDuration());
            nvsVideoClip.setImageMotionAnimationEnabled(false);
            nvsVideoClip.setImageMotionMode(0);
            nvsVideoClip.setSourceBackgroundColor(new NvsColor(1.0f, 1.0f, 1.0f, 1.0f));
            editFragment.pvImageMatting.setImageDrawable(null);
        }
    }

    private void updateTotalTime() {
        tvAllTime.setText(formatTime(timeline.getDuration()));
    }

    /**
     * Turns microseconds into mm:ss, or hh:mm:ss from one hour up. For example, 3,725,000,000 µs
     * is 3725 s, which shows as 01:02:05, while 65,000,000 µs shows as 01:05.
     */
    private String formatTime(long duration) {
        int seconds = (int) (duration / 1000000L);
        int hours = seconds / 3600;
        int remainder = seconds % 3600;
        int minutes = remainder / 60;
        int seconds1 = remainder % 60;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds1) : String.format("%02d:%02d", minutes, seconds1);
    }

    /**
     * Turns off image motion, sets pan and scan to zero and applies the given wrap mode.
     */
    private void applyImageClipSettings(NvsVideoClip clip, int warpMode) {
        clip.setImageMotionAnimationEnabled(false);
        clip.setPanAndScan(0, 0f);
        clip.setImageMotionMode(0);
        clip.setClipWrapMode(warpMode);
    }

    /**
     * Makes each track's first clip end at the longest of the audio and the two material tracks,
     * or at 3,000,000 µs when all three are empty. For example, 12 s of music and a 5 s material
     * trim every clip to 12 s.
     */
    private void trimAllClips() {
        long outPoint = Math.max(Math.max(audioTrack.getDuration(),
                material1Track.getDuration()), material2Track.getDuration());
        if (null != mainTrack && null != mainTrack.getClipByIndex(0)) {
            mainTrack.getClipByIndex(0).changeTrimOutPoint(0L == outPoint ? 3 * 1000 * 1000 : outPoint, false);
        }
        if (null != material1ColorTrack.getClipByIndex(0)) {
            material1ColorTrack.getClipByIndex(0).changeTrimOutPoint(0L == outPoint ? 3 * 1000 * 1000 : outPoint,
                    false);
        }
        if (null != material2ColorTrack.getClipByIndex(0)) {
            material2ColorTrack.getClipByIndex(0).changeTrimOutPoint(0L == outPoint ? 3 * 1000 * 1000 : outPoint,
                    false);
        }
        if (null != material1Track.getClipByIndex(0)) {
            material1Track.getClipByIndex(0).changeTrimOutPoint(0L == outPoint ? 3 * 1000 * 1000 : outPoint,
                    false);
        }
        if (null != material2Track.getClipByIndex(0)) {
            material2Track.getClipByIndex(0).changeTrimOutPoint(0L == outPoint ? 3 * 1000 * 1000 : outPoint,
                    false);
        }
    }

    /**
     * Places a material clip and its colour clip from the photo view's rectangles. The view's own
     * transform goes first, then the theme's mask as alpha, then a 2D transform scaled and moved
     * to the rectangle.
     */
    private void applyMattingFx(SuperPhotoView view, NvsVideoClip clip, NvsVideoClip clipColor) {
        clip.removeAllFx();
        MattingTransformUtils.applySuperPhotoTransform(clip, view, canvasWidth, canvasHeight);
        if (null != theme) {
            NvsFx alphaFx = clip.appendBuiltinFx("Set Alpha");
            // The mask_shape file becomes the material's alpha channel.
            alphaFx.setStringVal("Alpha File", theme.getMask_shape());
        }
        if (null != theme && null != clipColor) {
            clipColor.removeAllFx();
            NvsFx alphaFx = clipColor.appendBuiltinFx("Set Alpha");
            // The colour clip takes the gray video as its alpha and follows the view's lay rect,
            // while the material below follows the part-shape rect.
            alphaFx.setStringVal("Alpha File", theme.getVideo_gray());

            NvsFx transformFx = clipColor.appendBuiltinFx("Transform 2D");
            Rect rect = view.getLayRect();
            double ratioX = (float) rect.width() / (float) flPreview.getWidth();
            double ratioY = (float) rect.height() / (float) flPreview.getHeight();
            double ratio;
            // Scale is the larger of the width and height ratios to the preview. For example, a
            // 450 by 400 rect in a 900 by 1600 preview gives 0.5 and 0.25, so 0.5.
            if (ratioX > ratioY) {
                ratio = rect.width() / (float) flPreview.getWidth();
            } else {
                ratio = rect.height() / (float) flPreview.getHeight();
            }
            transformFx.setFloatVal("Scale X", ratio);
            transformFx.setFloatVal("Scale Y", ratio);
            // Offsets from the preview centre become canvas pixels through previewScale, with the
            // Y offset negated. For example, centerX 600 in a 900-wide preview gives (600 - 450) *
            // 1.2 = 180.
            transformFx.setFloatVal("Trans X", (rect.centerX() - flPreview.getWidth() / 2f) * previewScale);
            transformFx.setFloatVal("Trans Y", -(rect.centerY() - flPreview.getHeight() / 2f) * previewScale);
        }
        // The material's transform is computed like the colour clip's above, but from the
        // part-shape rect.
        NvsFx transformFx = clip.appendBuiltinFx("Transform 2D");
        Rect rect = view.getPartShapeLayRect();
        double ratioX = (float) rect.width() / (float) flPreview.getWidth();
        double ratioY = (float) rect.height() / (float) flPreview.getHeight();
        double ratio;
        if (ratioX > ratioY) {
            ratio = rect.width() / (float) flPreview.getWidth();
        } else {
            ratio = rect.height() / (float) flPreview.getHeight();
        }
        transformFx.setFloatVal("Scale X", ratio);
        transformFx.setFloatVal("Scale Y", ratio);
        transformFx.setFloatVal("Trans X", (rect.centerX() - flPreview.getWidth() / 2f) * previewScale);
        transformFx.setFloatVal("Trans Y", -(rect.centerY() - flPreview.getHeight() / 2f) * previewScale);
    }

    /**
     * Runs dialog work on the looper it was created with, and holds the activity through a weak
     * reference so queued messages do not keep it alive.
     */
    private static class MessageHandler extends Handler {

        static final int MSG_SHOW_DIALOG = 4368;
        static final int MSG_UPDATE_PROGRESS = 4369;
        static final int MSG_DISMISS_DIALOG = 4370;

        private final WeakReference<ImageMattingActivity> activityRef;

        MessageHandler(ImageMattingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageMattingActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // Each show creates a fresh dialog; update and dismiss act on the latest one
                    // and do nothing before the first one exists.
                    activity.progressDialog13 = new CompoundProgressDialog(activity);
                    activity.progressDialog13.show();
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (null != activity.progressDialog13)
                        activity.progressDialog13.updateProgress(msg.arg1);
                    break;
                case MSG_DISMISS_DIALOG:
                    if (null != activity.progressDialog13)
                        activity.progressDialog13.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
