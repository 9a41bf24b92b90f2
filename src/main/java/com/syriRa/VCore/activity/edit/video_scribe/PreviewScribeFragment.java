/*
 * Plays a preview of a handwriting ("scribe") video draft in a dialog, drawing on a DrawPadView
 * with SoundPlayer2 audio alongside. The background layers come either from each scribe's own
 * image or video, or from one layout file. On top sit a canvas layer with the strokes and a text
 * animation, and a GIF layer for each GIF text item. Calls run in order: onViewCreated posts
 * initView and initSeekBar, and initView schedules setupDrawPad 300 ms later. setupDrawPad
 * registers the callbacks that call restartDrawPad, which builds every layer and starts audio. The
 * runtime listener loops playback at the end, drives the seek bar and swaps video backgrounds
 * through the single shared mediaPlayer.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.anima.api.TxtHorizontalAni;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadRunTimeListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.videoeditor.DrawPadView;
import com.brareto.route.bean.PayType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PreviewScribeFragment extends AppCompatDialogFragment {
    @BindView(R.id.layout_content)
    FrameLayout layout_content;
    @BindView(R.id.tv_time_end)
    TextView tv_time_end;
    @BindView(R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(R.id.sb_progress)
    SeekBar sb_progress;
    @BindView(R.id.id_video_comp_composition_view)
    DrawPadView drawPadView;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.water_print)
    FrameLayout water_print;
    Unbinder unbinder;
    /**
     * Set only by newInstance and never read back from the arguments bundle, so a fragment rebuilt
     * through its no-arg constructor has a null config and callback.
     */
    ScribeDraftInfo scribeConfig;
    /**
     * timeline plays the first draft item's audio; secondTimeline loops the second item and stays
     * null when there is no usable second clip.
     */
    SoundPlayer2 timeline, secondTimeline;
    AudioClipInfo secondClip;
    /**
     * Created lazily inside the draw callback on the first frame, and released in onDestroy.
     */
    TxtHorizontalAni textAnimation;
    //时长，分别以秒和微秒为单位
    float durationS = 20f;
    /**
     * Derived from the default here; initView recomputes both durationS and durationUs from the
     * draft so they stay in step.
     */
    long durationUs = (long) (durationS * 1_000_000);

    /**
     * One player shared by both modes: in scribe mode it plays the current video background and is
     * replaced on every switch; otherwise it loops the layout video.
     */
    MediaPlayer mediaPlayer;
    /**
     * Index into scribeEntries of the video background the runtime listener is tracking; stays 0
     * while the list is empty.
     */
    private int currentBgIndex = 0;
    /**
     * Reused as the destination rect by every image-background draw callback, so no Rect is
     * allocated per frame.
     */
    private Rect tmpRect = new Rect();
    Callback2<Boolean> callback;
    /**
     * Holds only video backgrounds; image backgrounds are canvas layers that test their own time
     * window while drawing.
     */
    private List<ScribeBgEntry> scribeEntries = new ArrayList<>();
    /**
     * Set in restartDrawPad to drawPadWidth / previewWidth; for example a 720-wide pad with a
     * 360-wide preview gives 2, which doubles every text and stroke coordinate.
     */
    float scale = 1f;// 用于将书写时的配置换算到背板

    /**
     * 加载笔迹对应的背景。载入的时候需将位置放入到资源池中，播放时只需切换
     */
    private void loadScribes(List<Scribe> scribes) {
        // Cleared first because restartDrawPad can run again, and old entries would otherwise hold
        // layers from an earlier start.
        scribeEntries.clear();
        if (scribeConfig.enabled) {
            for (int i = 0; i < scribes.size(); i++) {
                final Scribe entry = scribes.get(i);
                float beginS = entry.getBeginS();
                // The first scribe always starts at 0 so a background covers the opening frames; a
                // beginS of 1.5 becomes 0.
                if (i == 0 && beginS != 0) beginS = 0;
                final String bgPath = entry.getScribeBgPath();
                int[] rectValue = entry.getRectValue();
                String imgPath = bgPath;
                //替换背景
                if (bgPath == null || !new File(bgPath).exists()) {
                    // A missing background becomes a 4x4 white JPEG with a crop rect covering the
                    // whole image. If it can't be written, only this scribe gets no background.
                    File file = new File(getContext().getExternalCacheDir(), "white.jpg");
                    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    try (OutputStream os = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        imgPath = file.getAbsolutePath();
                        rectValue = new int[]{0, 0, 4, 4};
                    } catch (IOException e) {
                        ToastUtils2.showLong("背景设置异常");
                        continue;
                    }
                }
                if (rectValue != null) {
                    // A right or bottom value of 0 or less means up to the canvas edge: {10, 20,
                    // 0, 0} on a 1080x1920 canvas becomes Rect(10, 20, 1080, 1920). The writes go
                    // into the array getRectValue returned.
                    rectValue[2] = rectValue[2] <= 0 ? scribeConfig.canvasWidth : rectValue[2];
                    rectValue[3] = rectValue[3] <= 0 ? scribeConfig.canvasHeight : rectValue[3];
                }
                // With no rect at all, the whole canvas area is used as the source crop.
                final Rect rect = rectValue != null
                        ? new Rect(rectValue[0], rectValue[1], rectValue[2], rectValue[3])
                        : new Rect(0, 0, scribeConfig.canvasWidth, scribeConfig.canvasHeight);
                boolean isVideoBg = SelectMediaActivity.isVideoFile(imgPath);
                if (isVideoBg) {
                    try {
                        if (mediaPlayer != null)
                            mediaPlayer.release();
                        // Here the player is prepared only to read the video size for the layer;
                        // it is released right after, and playback onto the entry's surface starts
                        // later in the runtime listener.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(imgPath);
                        mediaPlayer.prepare();
                        VideoLayer layer = drawPadView.addVideoLayer(mediaPlayer.getVideoWidth(), mediaPlayer
                                .getVideoHeight(), null);
                        long ms = (long) (entry.getEndS() * 1000);
                        // layerIndex records the layer count at this moment so the listener can
                        // restore the layer's stacking position. The window is in microseconds:
                        // beginS 2 gives 2,000,000, and endS 5.5 goes through 5500 ms to
                        // 5,500,000, so the end is truncated to whole milliseconds.
                        scribeEntries.add(new ScribeBgEntry(drawPadView.getLayerSize(), (long) (beginS * 1_000_000), ms * 1000, imgPath, layer, new Surface(layer.getVideoTexture())));
                        fitLayerToRect(layer, rect, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Decoded once here; the draw callback reuses this bitmap on every frame
                    // inside its window.
                    final Bitmap background = ImageUtils.getBitmap(imgPath);
                    long beginUs = (long) (beginS * 1_000_000);
                    long endUs = (long) (entry.getEndS() * 1_000_000);
                    CanvasLayer canvasLayer = drawPadView.addCanvasLayer();
                    canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long tUs) {
                            // The window is inclusive at both ends; outside it the callback draws
                            // nothing.
                            if (tUs < beginUs || tUs > endUs) return;
                            tmpRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
                            // Stretches the source crop onto the whole canvas, so the crop's
                            // aspect ratio is not kept.
                            canvas.drawBitmap(background, rect, tmpRect, null);
                        }
                    });
                }
            }
        } else {
            // Without scribe mode there is a single background from layoutInfo, added only when
            // its file exists.
            if (scribeConfig.layoutInfo != null && FileUtils2.isFileExists(scribeConfig.layoutInfo.getPath())) {
                if (scribeConfig.layoutInfo instanceof VideoLayoutInfo) {
                    try {
                        if (mediaPlayer != null)
                            mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(scribeConfig.layoutInfo.getPath());
                        // Muted and looping so it runs for the whole preview on its own; sound
                        // comes from the SoundPlayer2 timelines.
                        mediaPlayer.setVolume(0, 0);
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                        VideoLayer layer = drawPadView.addVideoLayer(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), null);
                        fitLayerToRect(layer, scribeConfig.layoutInfo.getSrcRect(), mediaPlayer.getVideoWidth(), mediaPlayer
                                .getVideoHeight());
                        // In this mode the player renders straight onto the layer texture.
                        // scribeEntries stays empty, so the listener's background switching is
                        // skipped.
                        mediaPlayer.setSurface(new Surface(layer.getVideoTexture()));
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (scribeConfig.layoutInfo instanceof PicLayoutInfo) {
                    Bitmap bitmap = ImageUtils.getBitmap(scribeConfig.layoutInfo.getPath());
                    BitmapLayer layer = drawPadView.addBitmapLayer(bitmap);
                    fitLayerToRect(layer, scribeConfig.layoutInfo.getSrcRect(), bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }
    }

    /**
     * Adds a layer only for text items flagged as GIF; a null layer from addGifLayer is skipped,
     * and the rest are placed with the current pad scale.
     */
    private void addGifLayers() {
        if (scribeConfig.textInfos != null && scribeConfig.textInfos.size() > 0) {
            for (TextControllerInfo entry : scribeConfig.textInfos) {
                if (!entry.isGifController()) continue;
                GifLayer layer = drawPadView.addGifLayer(entry.getBitmapPath());
                if (layer != null)
                    applyTextInfo(layer, entry, scale);
            }
        }
    }

    private void addAnimationLayer() {
        // Both draw callbacks go on this one layer in the order added, so the text animation is
        // drawn over the strokes.
        CanvasLayer canvasLayer = drawPadView.addCanvasLayer();
        ScribeRenderer renderer = new ScribeRenderer(getContext(), scribeConfig.scribes, scribeConfig.scribeHand,
                scribeConfig.scale, scribeConfig.colorHex, scale);
        canvasLayer.addCanvasRunnable(new CanvasRunnable() {
            @Override
            public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long currentTimeUs) {
                // Microseconds become seconds for the renderer: 2,500,000 µs is drawn as 2.5 s.
                renderer.drawScribes(canvas, currentTimeUs / 1_000_000f);
            }
        });
        if (canvasLayer != null)
            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                Paint paint;

                @Override
                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long currentTimeUs) {
                    if (textAnimation == null) {
                        textAnimation = new TxtHorizontalAni();
                        textAnimation.init(BaseApplication.getInstance(), AVFileEditor.getInstance().getSubtitleStyle(),
                                AVFileEditor.getInstance().getAv());
                        paint = new Paint();
                    }
                    if (textAnimation != null) {
                        // The text animation is driven by a frame number at 60 per second:
                        // 1,500,000 µs gives frame 90.
                        textAnimation.draw(canvas, paint, (int) (currentTimeUs * 60L / 1_000_000f));
                    }
                }
            });
    }

    /**
     * Scales the layer so the crop rect's width fills the pad width, then moves it so the crop
     * centre lands on the pad centre; only the width sets the scale. Example: a 1920x1080 video
     * with a 960-wide layer gives scale 0.5. A 960-wide crop centred at x 480 on a 720-wide pad
     * gives scaleSrcToPad = 720 / (960 × 0.5) = 1.5, offsetX = (480 − 960) × 0.5 × 1.5 = −360, and
     * position x = 360 + 360 = 720.
     */
    private void fitLayerToRect(Layer layer, Rect rect, int videoWidth, int videoHeight) {
        int padWidth = layer.getPadWidth();
        int padHeight = layer.getPadHeight();
        //图层尺寸相对源尺寸的比例
        float scale = layer.getLayerWidth() * 1f / videoWidth;
        //使裁剪区域铺满画板宽度
        float scaleSrcToPad = padWidth * 1f / (rect.width() * scale);
        layer.setScale(scaleSrcToPad, scaleSrcToPad);
        //控制位置
        float offsetX = (rect.centerX() - videoWidth / 2) * scale * scaleSrcToPad;
        float offsetY = (rect.centerY() - videoHeight / 2) * scale * scaleSrcToPad;
        layer.setPosition((padWidth / 2) - offsetX, (padHeight / 2) - offsetY);
    }

    /**
     * Converts preview coordinates to pad coordinates. Position is layout × scale, and size is
     * real picture size × item scale × pad scale, so a 200-wide picture at item scale 1.5 and pad
     * scale 2 is 600 wide. Rotation goes through BookVideoComposer.normalizeAngle.
     */
    private void applyTextInfo(Layer layer, TextControllerInfo controllerInfo, float scale) {
        layer.setPosition(controllerInfo.getLayoutX() * scale, controllerInfo.getLayoutY() * scale);
        layer.setScaledValue(controllerInfo.getPicRealWidth() * controllerInfo.getScale() * scale, controllerInfo
                .getPicRealHeight() * controllerInfo.getScale() * scale);
        layer.setRotate(BookVideoComposer.normalizeAngle(controllerInfo.getRotateAngle()));
    }

    private void pausePlayback() {
        // Acts only while the pad is running; the visible play icon then marks the paused state.
        if (drawPadView.isRunning()) {
            timeline.pause();
            if (mediaPlayer != null)
                mediaPlayer.pause();
            if (secondTimeline != null)
                secondTimeline.pause();
            drawPadView.pauseDrawPad();
            iv_play.setVisibility(View.VISIBLE);
        }
    }

    private void resumePlayback() {
        // Does nothing until the pad's texture exists, so a tap before the view is ready leaves
        // everything paused.
        if (drawPadView.isTextureAvailable()) {
            drawPadView.resumeDrawPad();
            timeline.resume();
            if (mediaPlayer != null)
                mediaPlayer.start();
            if (secondTimeline != null)
                secondTimeline.resume();
            iv_play.setVisibility(View.GONE);
        }
    }

    private void setupDrawPad() {
        //设置为自动刷新模式
        drawPadView.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 30);
        drawPadView.setOnDrawPadRunTimeListener(new onDrawPadRunTimeListener() {
            @Override
            public void onRunTime(DrawPad d, long currentTimeUs) {
                // Loops playback: once pad time passes the duration, the pad clock, the main
                // audio, the video player and the second audio are all rewound to 0 and restarted.
                if (currentTimeUs > durationS * 1_000_000) {
                    drawPadView.resetDrawPadRunTime(0);
                    timeline.seekTo(0);
                    timeline.resume();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                    if (secondTimeline != null) {
                        secondTimeline.seekTo(0);
                        secondTimeline.resume();
                    }
                }
                //更新进度条
                int progress = (int) (currentTimeUs * sb_progress.getMax() / durationUs);
                sb_progress.setProgress(progress);
                //更新时间
                tv_time_start.setText(TimeUtils2.convertSecondsToTime(currentTimeUs / 1_000_000L));
                //切换视频背景
                if (!scribeEntries.isEmpty()) {
                    ScribeBgEntry bgEntry = scribeEntries.get(currentBgIndex);
                    // When the tracked entry's window no longer contains the current time, its
                    // player is released and its layer is moved to position 0.
                    if (bgEntry.beginUs > currentTimeUs || bgEntry.endUs <= currentTimeUs) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            drawPadView.changeLayerPosition(bgEntry.layer, 0);
                        }
                        // If any entry covers the current time, the index moves forward one step,
                        // wrapping at the end of the list; otherwise it stays where it is.
                        for (ScribeBgEntry entry : scribeEntries) {
                            if (entry.beginUs <= currentTimeUs && entry.endUs >= currentTimeUs) {
                                currentBgIndex = (currentBgIndex + 1) % scribeEntries.size();
                                break;
                            }
                        }
                    }
                    bgEntry = scribeEntries.get(currentBgIndex);
                    // If the tracked entry covers the time and no player is active, its layer goes
                    // back to its recorded index and a new muted, looping player renders the file
                    // onto that entry's surface.
                    if (bgEntry.beginUs <= currentTimeUs && bgEntry.endUs >= currentTimeUs && mediaPlayer ==
                            null) {
                        try {
                            System.out.println("change video bg:" + currentBgIndex);
                            drawPadView.changeLayerPosition(bgEntry.layer, bgEntry.layerIndex);
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setVolume(0, 0);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.setDataSource(bgEntry.path);
                            mediaPlayer.setSurface(bgEntry.surface);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The pad is given the draft's canvas size; both this size callback and the view-available
        // callback call restartDrawPad, so either one can build the layers.
        drawPadView.setDrawPadSize(scribeConfig.canvasWidth, scribeConfig.canvasHeight, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int ViewWidth, int ViewHeight) {
                restartDrawPad();
            }
        });
        drawPadView.setOnViewAvailable(new DrawPadView.onViewAvailable() {
            @Override
            public void viewAvailable(DrawPadView v) {
                restartDrawPad();
            }
        });
    }

    private void initSeekBar() {
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (drawPadView.isTextureAvailable()) {
                        // Only user drags seek. For example, progress 50 of 100 in a 20 s preview
                        // gives seekUs 10,000,000 and a timeline seek to 10,000 ms. The video and
                        // second audio seeks wrap by their own length, so 10,000 ms on a 4,000 ms
                        // clip lands at 2,000.
                        float ratio = progress * 1.0f / sb_progress.getMax();
                        long seekUs = (long) (durationS * 1_000_000 * ratio);
                        drawPadView.resetDrawPadRunTime(seekUs);
                        timeline.seekTo((int) (ratio * durationS * 1000));
                        if (mediaPlayer != null && mediaPlayer.getDuration() != 0)
                            mediaPlayer.seekTo((int) ((seekUs / 1000) % mediaPlayer.getDuration()));
                        if (secondTimeline != null)
                            secondTimeline.seekTo((int) ((seekUs / 1000) % (secondClip.getDurationS() *
                                    1000)));
                        tv_time_start.setText(TimeUtils2.convertSecondsToTime(seekUs / 1_000_000L));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses while the thumb is held so the clock does not advance during the drag;
                // release resumes.
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                resumePlayback();
            }
        });
    }

    /**
     * Called from onCreateView. It makes the dialog cancelable by back press or an outside touch,
     * sizes it to its content, centres it and gives it a transparent background and the dialog
     * animation style. It returns early if the dialog, window or params are null.
     */
    private void configureDialogWindow() {
        if (getDialog() == null) return;
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        Window win = getDialog().getWindow();
        if (win == null) return;
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        if (lp == null) return;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.dialog_animation; // 添加动画
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The config and callback are kept only in fields, and the bundle set here stays empty.
     */
    public static PreviewScribeFragment newInstance(ScribeDraftInfo scribeConfig, Callback2<Boolean> callback) {
        PreviewScribeFragment previewScribeFragment = new PreviewScribeFragment();
        previewScribeFragment.scribeConfig = scribeConfig;
        previewScribeFragment.callback = callback;
        Bundle args = new Bundle();
        previewScribeFragment.setArguments(args);
        return previewScribeFragment;
    }

    /**
     * Pauses first, and builds only if startDrawPad returns true. scale is computed before the
     * animation and GIF layers because both read it. The first draft item must exist, since its
     * audio is played here.
     */
    private void restartDrawPad() {
        drawPadView.pauseDrawPad();
        if (drawPadView.startDrawPad()) {
            scale = (drawPadView.getDrawPadWidth() * 1.0f) / scribeConfig.previewWidth;
            loadScribes(scribeConfig.scribes);
            addAnimationLayer();
            addGifLayers();
            timeline.play(scribeConfig.items.get(0).getPath());
            if (secondTimeline != null)
                secondTimeline.play(secondClip.getPath());
            drawPadView.resumeDrawPad();
            iv_play.setVisibility(View.GONE);
        }
    }

    private void initView() {
        timeline = new SoundPlayer2();
        // Volume is stored as a percentage: 80 becomes 0.8. This line also requires at least one
        // draft item.
        timeline.setVolume(scribeConfig.items.get(0).getVolume() / 100f);
        if (scribeConfig.items.size() > 1) {
            secondClip = scribeConfig.items.get(1);
            // A second clip with zero volume or no positive duration is dropped, which leaves
            // secondTimeline null everywhere.
            if (secondClip.getVolume() == 0 || secondClip.getDurationS() <= 0)
                secondClip = null;
            if (secondClip != null) {
                secondTimeline = new SoundPlayer2();
                secondTimeline.setLooping(true);
                secondTimeline.setVolume(secondClip.getVolume() / 100f);
            }
        }
        durationS = scribeConfig.totalDurationS;
        durationUs = (long) (durationS * 1_000_000);
        tv_time_end.setText(TimeUtils2.convertSecondsToTime((long) durationS));
        //延迟初始化画板
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawPadView != null)
                    setupDrawPad();
            }
        }, 300);
    }

    @OnClick(R.id.iv_play)
    public void clickPlayPause() {
        if (!drawPadView.isTextureAvailable()) return;
        // The play icon's visibility is the play state: visible means paused, so a tap toggles
        // between the two.
        if (iv_play.getVisibility() == View.VISIBLE) {
            iv_play.setVisibility(View.GONE);
            resumePlayback();
        } else {
            iv_play.setVisibility(View.VISIBLE);
            pausePlayback();
        }
    }

    @OnClick(R.id.btn_create)
    public void onClickCreate(View view) {
        // Dismisses before reporting TRUE; the callback is skipped when null, as it is after the
        // fragment is rebuilt.
        dismissAllowingStateLoss();
        if (callback != null) callback.call(Boolean.TRUE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialogWindow();
        View v = inflater.inflate(R.layout.fragment_scribe_preview, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each scribe's point data, the text animation, the shared player and every
        // background surface; the layers themselves are left to the draw pad.
        if (scribeConfig != null && scribeConfig.scribes != null) {
            for (Scribe scribe : scribeConfig.scribes) {
                if (scribe.getPtsList() != null) {
                    for (EdgePTS pts : scribe.getPtsList()) {
                        pts.release();
                    }
                }
            }
        }
        if (textAnimation != null) {
            textAnimation.release();
            textAnimation = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        for (ScribeBgEntry entry : scribeEntries) {
            if (entry.surface != null) entry.surface.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops drawing and all audio; onResume sets the pad up again when its texture is still
        // available.
        if (drawPadView != null) {
            //停止绘制
            drawPadView.stopDrawPad();
            if (timeline != null) timeline.stopAll();
            if (mediaPlayer != null) mediaPlayer.stop();
            if (secondTimeline != null) secondTimeline.stopAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (drawPadView.isTextureAvailable()) {
            setupDrawPad();
        }

        // Shows the watermark when userLevel is below 11 and hides it otherwise; the null check
        // covers a result that arrives after the views are unbound.
        UserSession.getVipInfo()
                .subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (water_print == null) return;
                        if (result.info.userLevel >= 11) {
                            water_print.setVisibility(View.GONE);
                        } else {
                            water_print.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @OnClick({R.id.iv_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the content view so that setup runs from the message queue after this callback
        // returns, rather than inside it.
        layout_content.post(new Runnable() {
            @Override
            public void run() {
                initView();
                initSeekBar();
            }
        });
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so it can be shown after the host has saved
     * its state. First it sets DialogFragment's private mDismissed and mShownByMe flags through
     * reflection, the way a normal show marks the dialog. Any exception falls through to the
     * ordinary show(), which does not allow state loss.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // 通过反射修改DialogFragment的显示状态
            final Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
            final Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            return;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 出现异常依然使用原有的方式
        show(manager, tag);
    }

    @OnClick(R.id.water_print)
    public void water_print() {
        // Tapping the watermark opens the membership page with this pay type and empty extra
        // strings.
        NewMemberInfoActivity.startWithFunc(getActivity(), PayType.TYPE_OPEN_BLACK_VIP, false,
                "", "");
    }
}
