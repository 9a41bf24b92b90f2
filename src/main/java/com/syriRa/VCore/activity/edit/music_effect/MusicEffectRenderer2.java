/*
 * Composes an output video from a background video or picture, optional mask clips, MV overlay
 * pairs, canvas-drawn tint, flash and text layers, and a mixed audio track, all on a
 * DrawPadAllExecute2 pad whose progress feeds the shared loading dialog. Callers fill the fields
 * through the setters (width and height come from setOutputSize), then call prepareAudioTrack.
 * That method mixes the AudioClipInfo list into one WAV, optionally runs it through a volume
 * filter, and then calls renderVideo, going through startWaveformAnalysis first when a picture
 * background shows the visualizer. renderVideo adds the layers, starts the pad and passes the
 * output path to the completion callback.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.anima.api.TxtHorizontalAni;
import com.android.anima.model.ShotImageCustStyle;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MusicInfo3D;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.various_book.TitleTextDrawer;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.tools.BitmapCache;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.LanSongFilter.m2;
import com.lansosdk.LanSongFilter.r1;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.AudioEditor;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class MusicEffectRenderer2 {
    /**
     * Main MV video and its mask; used only when both files exist and pass
     * DirectoryManager.isMaterialValid, and the only MV layer that gets positionOffset and
     * visibleRect.
     */
    public String mvPath;
    public String mvMaskPath;
    /**
     * Each entry becomes a video or image layer cut to its mask shape; renderVideo skips paths
     * that are neither video nor image.
     */
    private List<MaskLayoutInfo> maskLayers;
    /**
     * Overlay MV pair, scaled to the output height with its aspect ratio kept and added after the
     * text layer.
     */
    private String overlayMvPath;
    private String overlayMvMaskPath;
    /**
     * Boxed so that null can mean the main MV keeps the pad's default position; see
     * applyLayerPlacement for the mapping.
     */
    private Integer positionOffset;
    private RectF visibleRect;
    /**
     * Passed into every LayerPositionAnimation; stays null unless setClipRect is called.
     */
    private Rect clipRect = null;
    /**
     * Output length in seconds; renderVideo stops at once when it is zero or negative, and it also
     * sets animation length, the volume filter length and the tail text timing.
     */
    public float durationS;
    /**
     * Four ARGB colours cycled by the colour-flash layer, which indexes with a value taken modulo
     * 4, so the array needs at least four entries.
     */
    public int[] colorPalette = {
            0xFF9000FF,
            0xFFF84170,
            0xFF009CFF,
            0xFFF0FF00
    };
    private boolean showColorFlash;
    /**
     * Turned off by setAnimateParam whenever a movement animation is set, because the animated
     * branches of renderVideo add no wave or pulse animation.
     */
    private boolean showVisualizer = false;
    private AnimateParam animateParam;
    public MusicInfo3D musicInfo;
    /**
     * Recreated on each renderVideo call; the progress, completion, error and cancel listeners all
     * reach the current pad through this field.
     */
    private DrawPadAllExecute2 drawPad;
    private VipPermissions.Callback2<String> completionCallback;
    private String secondMvPath;
    private String secondMvMaskPath;
    private ShotImageCustStyle titleStyle;
    private ShotImageCustStyle tailStyle;
    private ArrayList<TextControllerInfo> textControllers;
    /**
     * The second argument to setOutputSize; scale maps it to the output width, and the head and
     * tail text size factor is derived from it.
     */
    public int sourceWidth;
    public LayoutInfo layoutInfo;
    public List<AudioClipInfo> musicInfos;
    public String audioPath;
    /**
     * When 1, the pad length is a fixed 10,000,000 microseconds (10 s) instead of durationS.
     */
    private int timeMode;
    /**
     * Output width divided by sourceWidth; stays 1.0 until setOutputSize runs.
     */
    private float scale = 1.0f;
    /**
     * Fraction of the loading dialog's bar reserved for waveform analysis; 0 unless
     * startWaveformAnalysis sets it to 0.05, after which rendering fills only the remaining part.
     */
    private float progressOffset = 0f;
    /**
     * Shared with every TitleTextDrawer through setCaches and emptied in the completion listener
     * once the pad has finished.
     */
    HashMap<String, BitmapShader> shaderCache = new HashMap<>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private BaseActivity activity;
    public int width;
    /**
     * Output size in pixels, each a multiple of 16 after setOutputSize.
     */
    public int height;
    /**
     * For more than one mask layer, makes each mask video span the pad from 0 to Integer.MAX_VALUE
     * microseconds instead of being placed one after another.
     */
    private boolean fullLength;

    public MusicEffectRenderer2(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Places the main MV layer: horizontally centred, with its vertical position taken from
     * positionOffset, then limited to visibleRect when that is set.
     */
    private void applyLayerPlacement(Layer layer) {
        final int padWidth = layer.getPadWidth();
        final int padHeight = layer.getPadHeight();
        if (this.positionOffset != null) {
            final int layerX = padWidth / 2;
            // Maps the offset linearly onto the pad height: with padHeight 1280, offset 50 gives
            // 1280 * 25 / 50 = 640 (centre), offset 25 gives 1280 (bottom edge) and offset 0 gives
            // 1920, below the pad.
            final int layerY = padHeight * (75 - this.positionOffset) / 50;
            layer.setPosition(layerX, layerY);
        }
        final RectF visibleRect = this.visibleRect;
        if (visibleRect != null) {
            // The edges are handed over in the order left, right, top, bottom.
            layer.setVisibleRect(visibleRect.left, visibleRect.right, visibleRect.top, visibleRect.bottom);
        }
    }

    /**
     * Puts a mask-shape filter on the layer, then centres it on the mask's layout rectangle and
     * scales it to that rectangle's size, so the clip fills exactly the area the layout reserves.
     */
    private void applyMaskLayer(final Layer layer, final MaskLayoutInfo maskLayout) {
        final m2 maskFilter = new r1();
        maskFilter.e(ImageUtils.getBitmap(maskLayout.getMaskShapePath()));
        layer.switchFilterTo(maskFilter);
        final Rect layoutRect = maskLayout.getLayoutRect();
        layer.setPosition(layoutRect.centerX(), layoutRect.centerY());
        layer.setScaledValue((float)layoutRect.width(), (float)layoutRect.height());
    }

    /**
     * Reads the mixed audio file into a SoundFile on a background thread, mirrors its progress
     * into the first 5% of the loading dialog and then calls renderVideo on the main thread with
     * the result, which is null when reading failed.
     */
    private void startWaveformAnalysis() {
        // Set before the task starts so both this task's progress and the later render progress
        // split the bar at 0.05.
        this.progressOffset = 0.05f;
        new AsyncTask<String, Integer, SoundFile>() {
            @Override
            protected SoundFile doInBackground(String[] array) {
                SoundFile create;
                try {
                    create = SoundFile.create(array[0], new SoundFile.ProgressListener() {
                        @Override
                        public boolean onProgress(final double n) {
                            // The listener reports a fraction from 0 to 1; it is published as a
                            // whole percentage, for example 0.437 becomes 43.
                            publishProgress(new Integer[] { (int)(n * 100.0) });
                            // Returning true keeps the read going; there is no way to cancel it
                            // from here.
                            return true;
                        }
                    });
                }
                catch (Exception ex) {
                    LogUtils.e("\u97f3\u9891\u6ce2\u5f62\u6570\u636e\u8bfb\u5199\u6709\u8bef\uff1a", ex.getMessage());
                    ex.printStackTrace();
                    // A null result makes renderVideo skip the wave animation; a picture
                    // background then gets the pulse animation because showVisualizer is still on.
                    create = null;
                }
                return create;
            }

            @Override
            protected void onPostExecute(final SoundFile soundFile) {
                super.onPostExecute(soundFile);
                MusicEffectRenderer2.this.renderVideo(soundFile);
            }

            @Override
            protected void onProgressUpdate(final Integer... array) {
                super.onProgressUpdate(array);
                // Scales the percentage into the reserved slice, for example 60 becomes 0.05 * 0.6
                // = 0.03 of the bar.
                LoadingDialogManager.getInstance().updateProgress(MusicEffectRenderer2.this.progressOffset * (array[0] / 100.0f));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the dialog again for this phase; prepareAudioTrack already showed it, so
                // this runs the manager's show once more on the same activity.
                LoadingDialogManager.getInstance().show(MusicEffectRenderer2.this.activity);
            }
        }.execute(new String[] { this.audioPath });
    }

    /**
     * Chooses the source area that LayerPositionAnimation moves over, for a source of n by n2
     * pixels; the type comes from animateParam, which callers check for null and non-zero first.
     */
    private Rect computeMoveRect(final int n, final int n2, final Rect rect) {
        final Rect rect2 = new Rect();
        final int n3 = n / 2;
        final int n4 = n2 / 2;
        switch (this.animateParam.getAniTypeMove()) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // Types 1 to 4 take the largest centred square: for 1920 x 1080, n3 = 960 and n4 =
                // 540, giving (420, 0, 1500, 1080).
                if (n < n2) {
                    rect2.set(0, n4 - n3, n, n4 + n3);
                    break;
                }
                rect2.set(n3 - n4, 0, n3 + n4, n2);
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8: {
                // Types 5 to 8 take a centred strip whose height is 2.8 times its width: 1000 x
                // 4000 has ratio 4 > 2.8 and gives (0, 600, 1000, 3400); 1000 x 1000 gives (321,
                // 0, 678, 1000).
                if (n2 * 1.0f / n > 2.8f) {
                    rect2.set(0, (int)(n4 - n3 * 2.8f), n, (int)(n4 + n3 * 2.8f));
                    break;
                }
                rect2.set((int)(n3 - n4 / 2.8f), 0, (int)(n3 + n4 / 2.8f), n2);
                break;
            }
            case 9:
            case 10:
            case 11: {
                // Types 9 to 11 keep the crop the user picked; any other type leaves the rectangle
                // empty.
                rect2.set(rect);
                break;
            }
        }
        return rect2;
    }

    public void setDurationS(final float durationS) {
        this.durationS = durationS;
    }

    public void setMaskLayers(final List<MaskLayoutInfo> list) {
        this.maskLayers = list;
    }

    public void setMusicInfo(final MusicInfo3D musicInfo) {
        this.musicInfo = musicInfo;
    }

    public void setShowColorFlash(final boolean showColorFlash) {
        this.showColorFlash = showColorFlash;
    }

    public void setShowVisualizer(final boolean showVisualizer) {
        this.showVisualizer = showVisualizer;
    }

    public void setOverlayMvPath(final String overlayMvPath) {
        this.overlayMvPath = overlayMvPath;
    }

    public void setOverlayMvMaskPath(final String overlayMvMaskPath) {
        this.overlayMvMaskPath = overlayMvMaskPath;
    }

    public void setTailStyle(final ShotImageCustStyle tailStyle) {
        this.tailStyle = tailStyle;
    }

    public void setTitleStyle(final ShotImageCustStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    public void setMvPath(final String mvPath) {
        this.mvPath = mvPath;
    }

    public void setMvMaskPath(final String mvMaskPath) {
        this.mvMaskPath = mvMaskPath;
    }

    public void setVisibleRect(final RectF visibleRect) {
        this.visibleRect = visibleRect;
    }

    public void setFullLength(final boolean fullLength) {
        this.fullLength = fullLength;
    }

    public void setPositionOffset(final int n) {
        this.positionOffset = n;
    }

    /**
     * Mixes every AudioClipInfo into one track on the thread that subscribes, then converts it to
     * WAV, optionally reshapes its volume, stores the path in audioPath and starts the render; any
     * failure shows a toast and closes the loading dialog.
     */
    public void prepareAudioTrack() {
        LoadingDialogManager.getInstance().show(this.activity);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                AudioClipInfo audioClipInfo = null;
                // Finds the longest clip; on a tie the earlier one stays, because only a strictly
                // longer clip replaces it.
                final Iterator<AudioClipInfo> iterator = MusicEffectRenderer2.this.musicInfos.iterator();
                while (iterator.hasNext()) {
                    final AudioClipInfo audioClipInfo2 = iterator.next();
                    if (audioClipInfo == null) {
                        audioClipInfo = audioClipInfo2;
                    }
                    else {
                        if (audioClipInfo2.getDurationS() <= audioClipInfo.getDurationS()) {
                            continue;
                        }
                        audioClipInfo = audioClipInfo2;
                    }
                }
                AudioPadExecute audioPadExecute;
                try {
                    // The longest clip becomes the main audio layer, so it sets the mix length.
                    // With an empty list audioClipInfo is still null, the call inside this try
                    // throws, and the error goes to onError.
                    audioPadExecute = new AudioPadExecute(MusicEffectRenderer2.this.activity, audioClipInfo.getPath());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                    return;
                }
                final AudioLayer mainAudioLayer = audioPadExecute.getMainAudioLayer();
                if (mainAudioLayer != null) {
                    // Volumes are stored as percentages: 80 becomes 0.8.
                    mainAudioLayer.setVolume(audioClipInfo.getVolume() / 100.0f);
                }
                for (final AudioClipInfo audioClipInfo3 : MusicEffectRenderer2.this.musicInfos) {
                    // Identity check so only the chosen main clip is skipped; other clips are
                    // added even if their values match it.
                    if (audioClipInfo == audioClipInfo3) {
                        continue;
                    }
                    final AudioLayer addAudioLayer = audioPadExecute.addAudioLayer(audioClipInfo3.getPath(), audioClipInfo3.isHasAudio());
                    // A clip the pad cannot add is skipped, and the mix goes on without it.
                    if (addAudioLayer == null) {
                        continue;
                    }
                    addAudioLayer.setVolume(audioClipInfo3.getVolume() / 100.0f);
                }
                audioPadExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                    @Override
                    public void onCompleted(final String s) {
                        // The mixed file is converted to WAV before being emitted; only this
                        // callback emits, so the stream either yields one path or ends in onError.
                        subscriber.onNext(new AudioEditor().executeConvertToWav(s, 0));
                    }
                });
                audioPadExecute.start();
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(final String s) {
                // Without a MusicInfo3D the WAV goes straight on; otherwise its volume is reshaped
                // over durationS using the period and minimum volume into a new cache file.
                if (MusicEffectRenderer2.this.musicInfo == null) {
                    return Observable.just(s);
                }
                final String wavPath = DirectoryManager.getFileCachePathFor(".wav");
                // The built command string is split on single spaces into the argument array the
                // editor takes.
                final String[] split = VolumeFilterBuilder.buildVolumeFilterCommand(s, MusicEffectRenderer2.this.durationS, MusicEffectRenderer2.this.musicInfo.getPeriodS(), MusicEffectRenderer2.this.musicInfo.getMinVol(), wavPath).split(" ");
                if (new VideoEditor().executeVideoEditor(split) == 0) {
                    return Observable.just(wavPath);
                }
                // An empty path marks failure; onNext then finds no file and shows the failure
                // toast.
                return Observable.just("");
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onNext(final String audioPath) {
                if (FileUtils2.isFileExists(audioPath)) {
                    MusicEffectRenderer2.this.audioPath = audioPath;
                    // Waveform analysis runs only for a picture background with the visualizer on;
                    // every other case renders right away without waveform data.
                    if (MusicEffectRenderer2.this.showVisualizer && MusicEffectRenderer2.this.layoutInfo != null && MusicEffectRenderer2.this.layoutInfo instanceof PicLayoutInfo) {
                        MusicEffectRenderer2.this.startWaveformAnalysis();
                        return;
                    }
                    MusicEffectRenderer2.this.renderVideo(null);
                }
                else {
                    LoadingDialogManager.getInstance().release();
                    ToastUtils2.showShort("\u5408\u6210\u5931\u8d25\uff0c\u8bf7\u5173\u95ed3D\u73af\u7ed5\u97f3\u6548\u5f00\u5173\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onError(final Throwable t) {
                ToastUtils2.showShort("\u5408\u6210\u5931\u8d25\uff0c\u8bf7\u5173\u95ed3D\u73af\u7ed5\u97f3\u6548\u5f00\u5173\u540e\u91cd\u8bd5");
                LoadingDialogManager.getInstance().release();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Builds and starts the pad for one render. Layers are added in this order: background video
     * or picture, black tint, colour flash, masks, main MV, second MV, one text canvas, overlay
     * MV, then the audio. The file argument, when non-null, drives a WaveAnimation on a
     * non-animated background.
     */
    public void renderVideo(final SoundFile file) {
        if (this.durationS <= 0f) {
            // Nothing is built for a zero or negative length; the dialog is closed so the user is
            // not left waiting.
            LoadingDialogManager.getInstance().release();

            return;
        }
        // Pad length in microseconds: 12.5 s becomes 12,500,000.
        final long n = ((this.timeMode == 1) ? 10000000L : ((long)(this.durationS * 1000000.0f)));
        try {
            this.drawPad = new DrawPadAllExecute2(this.activity.getApplicationContext(), this.width, this.height, n);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(ex.getMessage());
            ToastUtils2.showShort(ex.getMessage());
            return;
        }
        // At 30 fps; the frame index for the subtitle animation below is computed at 60 per second
        // on its own.
        this.drawPad.setFrameRate(30);
        // Bitrate is the larger of the configured per-pixel rate times the pixel count and the
        // SDK's suggestion for that many pixels, so the configured value can only raise the rate.
        this.drawPad.setEncodeBitrate(Math.max(Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * (this.height  * this.width ), LanSongUtil.getSuggestBitRate(this.height  * this.width)));
        this.drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(final long n, final int n2) {
                // Maps the pad's 0 to 100 percent onto the part of the bar left after waveform
                // analysis: with offset 0.05, 50% gives 0.05 + 0.95 * 0.5 = 0.525.
                LoadingDialogManager.getInstance().updateProgress(MusicEffectRenderer2.this.progressOffset + (1.0f - MusicEffectRenderer2.this.progressOffset) * n2 / 100.0f);
            }
        });
        this.drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(final String s) {
                // Releases the pad and detaches its listeners before handing on the output path,
                // then frees the bitmaps and shaders the title drawers filled during the render.
                MusicEffectRenderer2.this.drawPad.release();
                MusicEffectRenderer2.this.drawPad.setOnLanSongSDKProgressListener(null);
                MusicEffectRenderer2.this.drawPad.setOnLanSongSDKCompletedListener(null);
                MusicEffectRenderer2.this.drawPad.setOnLanSongSDKErrorListener(null);
                LoadingDialogManager.getInstance().release();
                if (MusicEffectRenderer2.this.completionCallback != null) {
                    MusicEffectRenderer2.this.completionCallback.call(s);
                }
                //realse bitmap
                BitmapCache.realse(bitmapCache);
                shaderCache.clear();
            }
        });
        this.drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(final int n) {
                MusicEffectRenderer2.this.drawPad.release();
                // The dialog is reset here instead of released, then an error-report dialog is
                // shown and an analytics event is logged.
                LoadingDialogManager.getInstance().reset();
                new BugCollector(MusicEffectRenderer2.this.activity, "溶图K歌").showDialog();
                MobclickAgent.onEvent(MusicEffectRenderer2.this.activity.getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
        if (this.layoutInfo != null) {
            if (this.layoutInfo instanceof VideoLayoutInfo) {
                final VideoLayoutInfo videoLayoutInfo = (VideoLayoutInfo)this.layoutInfo;
                final Rect srcRect = videoLayoutInfo.getSrcRect();    //截取的矩形尺寸
                try {
                    final LSOVideoOption videoOpt = new LSOVideoOption(videoLayoutInfo.getPath());
                    videoOpt.setLooping(true);
                    videoOpt.setAudioMute();
                    //判断是否有动画效果
                    if (this.animateParam != null && this.animateParam.getAniTypeMove() != 0) {
                        final int width = videoOpt.getWidth(); //视频原始宽高
                        final int height = videoOpt.getHeight();
                        final Layer videoLayer = this.drawPad.addVideoLayer(videoOpt);
                        if (videoLayer != null) {
                            final Rect computeMoveRect = this.computeMoveRect(width, height, srcRect);
                            videoLayer.addAnimationOLD(new LayerPositionAnimation(this.animateParam.getAniTypeMove(), this.animateParam.getTimeRepeatForMove(), this.durationS * 1000000.0f, this.width, this.height, width, height, computeMoveRect, this.clipRect));
                        }
                    }
                    else {
                        int width2 = srcRect.width();
                        int height2 = srcRect.height();
                        // The crop size is rounded down to a multiple of 4, for example 722
                        // becomes 720; the left and top corner stay as picked.
                        if (width2 % 4 != 0) {
                            width2 = width2 / 4 * 4;
                        }
                        if (height2 % 4 != 0) {
                            height2 = height2 / 4 * 4;
                        }
                        videoOpt.setCropRect(srcRect.left, srcRect.top, width2, height2);
                        final Layer videoLayer2 = this.drawPad.addVideoLayer(videoOpt);
                        if (videoLayer2 != null) {
                            // The cropped video is stretched to the whole output, so the crop's
                            // aspect ratio is not preserved when it differs from width by height.
                            videoLayer2.setScaledValue((float)this.width, (float)this.height);
                            if (file != null) {
                                videoLayer2.addAnimationOLD(new WaveAnimation(file, this.width, this.height));
                            }
                            else if (this.showVisualizer) {
                                videoLayer2.addAnimationOLD(new PulseAnimation(this.width, this.height));
                            }
                        }
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    LogUtils.e("pk视频异常：" + ex2.getMessage());
                }
            }
            else if (this.layoutInfo instanceof PicLayoutInfo) {
                final PicLayoutInfo picLayoutInfo = (PicLayoutInfo)this.layoutInfo;
                // GIFs go on a GifLayer; other pictures go on bitmap layers below.
                if (BitmapUtils.isGifType(picLayoutInfo.getPath())) {
                    final GifLayer gifLayer = this.drawPad.addGifLayer(picLayoutInfo.getPath());
                    if (gifLayer != null) {
                        final Rect srcRect2 = picLayoutInfo.getSrcRect();
                        if (this.animateParam != null && this.animateParam.getAniTypeMove() != 0) {
                            final int picRawWidth = picLayoutInfo.getPicRawWidth();
                            final int picRawHeight = picLayoutInfo.getPicRawHeight();
                            final Rect computeMoveRect2 = this.computeMoveRect(picRawWidth, picRawHeight, srcRect2);
                            gifLayer.addAnimationOLD(new LayerPositionAnimation(this.animateParam.getAniTypeMove(), this.animateParam.getTimeRepeatForMove(), this.durationS * 1000000.0f, this.width, this.height, picRawWidth, picRawHeight, computeMoveRect2, this.clipRect));
                        }
                        else {
                            // Scales so the crop's width fills the output width; the height
                            // follows the same factor.
                            final float scale = 1.0f * this.width / srcRect2.width();
                            gifLayer.setScale(scale);
                            // Shifts the layer so the crop's centre lands on the pad's centre: raw
                            // width 1000, crop centre x 300, output width 720 and crop width 360
                            // give scale 2 and x = 360 + 200 * 2 = 760.
                            gifLayer.setPosition(this.width / 2.0f + (picLayoutInfo.getPicRawWidth() / 2.0f - srcRect2.centerX()) * scale, this.height / 2.0f + (picLayoutInfo.getPicRawHeight() / 2.0f - srcRect2.centerY()) * scale);
                            if (file != null) {
                                gifLayer.addAnimationOLD(new WaveAnimation(file, scale));
                            }
                            else if (this.showVisualizer) {
                                gifLayer.addAnimationOLD(new PulseAnimation(scale));
                            }
                        }
                    }
                }
                else if (this.animateParam != null && this.animateParam.getAniTypeMove() != 0) {
                    try {
                        // The whole decoded picture is added and its own pixel size is used both
                        // for computeMoveRect and for the animation.
                        final Bitmap bitmap = ImageUtils.getBitmap(picLayoutInfo.getPath());
                        final int width3 = bitmap.getWidth();
                        final int height3 = bitmap.getHeight();
                        final Layer bitmapLayer = this.drawPad.addBitmapLayer(bitmap);
                        if (bitmapLayer != null) {
                            final Rect computeMoveRect3 = this.computeMoveRect(width3, height3, picLayoutInfo.getSrcRect());
                            bitmapLayer.addAnimationOLD(new LayerPositionAnimation(this.animateParam.getAniTypeMove(), this.animateParam.getTimeRepeatForMove(), this.durationS * 1000000.0f, this.width, this.height, width3, height3, computeMoveRect3, this.clipRect));
                        }
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
                else {
                    try {
                        // Only the cropped part is decoded and added, then stretched to the output
                        // size.
                        final Layer bitmapLayer2 = this.drawPad.addBitmapLayer(BitmapUtils.cropBitmapFromFile(picLayoutInfo.getPath(), picLayoutInfo.getSrcRect()));
                        if (bitmapLayer2 != null) {
                            bitmapLayer2.setScaledValue((float)this.width, (float)this.height);
                            if (file != null) {
                                bitmapLayer2.addAnimationOLD(new WaveAnimation(file, this.width, this.height));
                            }
                            else if (this.showVisualizer) {
                                bitmapLayer2.addAnimationOLD(new PulseAnimation(this.width, this.height));
                            }
                        }
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                }
            }
            // A positive transparency adds a full-frame black fill above the background to darken
            // it.
            if (this.layoutInfo.getTransparency() > 0) {
                final CanvasLayer canvasLayer = this.drawPad.addCanvasLayer();
                if (canvasLayer != null) {
                    canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        Paint paint;

                        @Override
                        public void onDrawCanvas(final CanvasLayer canvasLayer, final Canvas canvas, final long n) {
                            if (this.paint == null) {
                                (this.paint = new Paint()).setColor(-16777216);
                                // The alpha comes from a 0 to 100 percentage: 40 gives 40 * 255 /
                                // 100 = 102. It is read once on the first frame and reused after
                                // that.
                                this.paint.setAlpha(Math.abs(MusicEffectRenderer2.this.layoutInfo.getTransparency() * 255 / 100));
                            }
                            canvas.drawPaint(this.paint);
                        }
                    });
                }
            }
        }
        if (this.showColorFlash) {
            final CanvasLayer canvasLayer2 = this.drawPad.addCanvasLayer();
            final Paint mPaint = new Paint();
            if (canvasLayer2 != null) {
                canvasLayer2.addCanvasRunnable(new CanvasRunnable() {
                    @Override
                    public void onDrawCanvas(final CanvasLayer canvasLayer, final Canvas canvas, final long n) {
                        // 每200ms切换一次颜色
                        final int n2 = (int)(n / 200000L) % 4;
                        mPaint.setColor(MusicEffectRenderer2.this.colorPalette[n2]);
                        // setColor replaces the alpha with the palette colour's own, so the fixed
                        // 64 of 255 (about 25%) has to be set again after it on each frame.
                        mPaint.setAlpha(64);
                        canvas.drawPaint(mPaint);
                    }
                });
            }
        }
        if (this.maskLayers != null && this.maskLayers.size() > 0) {
            final int size = this.maskLayers.size();
            float n3 = 0.0f;
            // Masks are added in list order; for video masks n3 keeps the running start time in
            // seconds.
            for (int i = 0; i < size; ++i) {
                final MaskLayoutInfo maskLayoutInfo = this.maskLayers.get(i);
                if (SelectMediaActivity.isVideoFile(maskLayoutInfo.getPath())) {
                    final Rect srcRect3 = maskLayoutInfo.getSrcRect();
                    try {
                        final LSOVideoOption videoOpt2 = new LSOVideoOption(maskLayoutInfo.getPath());
                        int width4 = srcRect3.width();
                        int height4 = srcRect3.height();
                        if (width4 % 4 != 0) {
                            width4 = width4 / 4 * 4;
                        }
                        if (height4 % 4 != 0) {
                            height4 = height4 / 4 * 4;
                        }
                        videoOpt2.setCropRect(srcRect3.left, srcRect3.top, width4, height4);
                        videoOpt2.setAudioMute();
                        Layer layer;
                        // A lone mask video loops for the whole pad; with more than one, each is
                        // either stretched over the full pad (fullLength) or played in turn.
                        if (size == 1) {
                            videoOpt2.setLooping(true);
                            layer = this.drawPad.addVideoLayer(videoOpt2);
                        }
                        else if (this.fullLength) {
                            layer = this.drawPad.addVideoLayer(videoOpt2, 0L, 2147483647L, true, true);
                        }
                        else {
                            final MediaInfo mediaInfo = new MediaInfo(maskLayoutInfo.getPath());
                            mediaInfo.prepare();
                            // Back-to-back timing: mask videos of 3 s and 5 s play from 0 to 3 s
                            // and from 3 to 8 s, and n3 ends at 8.
                            layer = this.drawPad.addVideoLayer(videoOpt2, (long)(n3 * 1000000.0f), (long)((n3 + mediaInfo.vDuration) * 1000000.0f), true, true);
                            n3 += mediaInfo.vDuration;
                        }
                        if (layer != null) {
                            this.applyMaskLayer(layer, maskLayoutInfo);
                            // Only values below 1 change the layer's alpha; 1 or more leaves it
                            // opaque.
                            if (maskLayoutInfo.getTransparent() < 1.0f) {
                                layer.setRGBAPercent(maskLayoutInfo.getTransparent());
                            }
                        }
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        LogUtils.e("pk视频异常：" + ex5.getMessage());
                    }
                }
                else {
                    if (!SelectMediaActivity.isImageFile(maskLayoutInfo.getPath())) {
                        continue;
                    }//添加图片
                    try {
                        final Layer bitmapLayer3 = this.drawPad.addBitmapLayer(BitmapUtils.cropBitmapFromFile(maskLayoutInfo.getPath(), maskLayoutInfo.getSrcRect()));
                        this.applyMaskLayer(bitmapLayer3, maskLayoutInfo);
                        if (maskLayoutInfo.getTransparent() < 1.0f) {
                            bitmapLayer3.setRGBAPercent(maskLayoutInfo.getTransparent());
                        }
                    }
                    catch (Exception ex6) {
                        ex6.printStackTrace();
                    }
                }
            }
        }
        // The main MV needs all four checks to pass; it loops, fills the output and is the only MV
        // layer placed by positionOffset and visibleRect.
        if (FileUtils2.isFileExists(this.mvPath) && FileUtils2.isFileExists(this.mvMaskPath) && DirectoryManager.isMaterialValid(this.mvPath) && DirectoryManager.isMaterialValid(this.mvMaskPath)) {
            final MVCacheLayer mainMvLayer = this.drawPad.addMVLayer(this.mvPath, this.mvMaskPath);
            if (mainMvLayer != null) {
                mainMvLayer.setScaledValue((float)this.width, (float)this.height);
                mainMvLayer.setLooping(true);
                this.applyLayerPlacement(mainMvLayer);
            }
        }
        if (FileUtils2.isFileExists(this.secondMvPath) && FileUtils2.isFileExists(this.secondMvMaskPath) && DirectoryManager.isMaterialValid(this.secondMvPath) && DirectoryManager.isMaterialValid(this.secondMvMaskPath)) {
            final MVCacheLayer secondMvLayer = this.drawPad.addMVLayer(this.secondMvPath, this.secondMvMaskPath);
            if (secondMvLayer != null) {
                secondMvLayer.setScaledValue((float)this.width, (float)this.height);
                secondMvLayer.setLooping(true);
            }
        }
        // One canvas layer carries every text drawer; each runnable below builds its drawer on the
        // first frame and then draws with the frame time in seconds.
        CanvasLayer textCanvasLayer = drawPad.addCanvasLayer();
        if (textControllers != null) {
            for (TextControllerInfo controller : textControllers) {
                if (controller.isRichTextController()) {  //添加字体
                    // A rich-text controller whose description still equals this fixed string gets
                    // no drawer, so it is left out of the output.
                    if (controller.getTextStyle() != null && "\u70b9\u51fb\u4fee\u6539\u6807\u9898".equals(controller.getTextStyle().getPhotoDesc())) {
                        //当前标题为默认提示标题，不显示
                    } else if (textCanvasLayer != null) {
                        //添加字体
                        textCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                            TitleTextDrawer titleDrawer;
                            @Override
                            public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long timeUs) {
                                if (titleDrawer == null) {
                                    titleDrawer = new TitleTextDrawer(controller, MusicEffectRenderer2.this.scale, durationS);
                                    // The drawer fills the shared caches, which the completion
                                    // listener empties after the render.
                                    titleDrawer.setCaches(shaderCache, bitmapCache);
                                }
                                titleDrawer.draw(canvas, timeUs * 1.f / 1000000);
                            }
                        });
                    }
                } else if (controller.isProgressBarController()) {
                    //添加进度条
                    if (textCanvasLayer != null) {
                        textCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                            TextMaskDrawer maskDrawer;
                            @Override
                            public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long timeUs) {
                                if (maskDrawer == null) {
                                    maskDrawer = new TextMaskDrawer(controller, scale, durationS);
                                }
                                maskDrawer.draw(canvas, timeUs * 1.0f / 1000000);
                            }
                        });
                    }
                }
            }
        }

        if (textCanvasLayer != null) {
            // The map starts empty, so the recycle loop below does nothing here; the same map is
            // then handed to both TimeTextRenderer instances.
            final ArrayMap arrayMap = new ArrayMap<>();
            //清空图片
            if (arrayMap.size() > 0) {
                for (Bitmap bitmap : (Collection<Bitmap>) arrayMap.values()) {
                    bitmap.recycle();
                }
                arrayMap.clear();
            }
            final float isTail = 1080.0f;
            // Size factor for head and tail text, based on a 1080-pixel reference width: with
            // scale 2 and sourceWidth 360 it is 0.6 * 2 * 360 / 1080 = 0.4.
            final float isHead = 0.6f * scale * sourceWidth / isTail;
            textCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                TimeTextRenderer headRenderer;
                TimeTextRenderer tailRenderer;
                @Override
                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long timeUs) {
                    //片头和片尾文字特效
                    if (titleStyle != null) {
                        if (headRenderer == null) {
                            headRenderer = new TimeTextRenderer();
                            headRenderer.init(BaseApplication.getInstance(), titleStyle, arrayMap, isHead, MusicEffectRenderer2.this.scale);
                        }
                        // The head is drawn with the time elapsed, the tail with the time left
                        // until durationS, so the tail is timed from the end.
                        headRenderer.draw(canvas, timeUs * 1.0f / 1000000, false);
                    }
                    if (tailStyle != null) {
                        if (tailRenderer == null) {
                            tailRenderer = new TimeTextRenderer();
                            tailRenderer.init(BaseApplication.getInstance(), tailStyle, arrayMap, isHead, MusicEffectRenderer2.this.scale);
                        }
                        tailRenderer.draw(canvas, durationS - timeUs * 1.0f / 1000000, true);
                    }
                }
            });
        }

        if (textCanvasLayer != null) {
            textCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                TxtHorizontalAni txtAni;
                Paint paint;

                @Override
                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long l) {
                    if (txtAni == null) {
                        txtAni = new TxtHorizontalAni();
                        txtAni.init(BaseApplication.getInstance(), AVFileEditor.getInstance().getSubtitleStyle(), AVFileEditor.getInstance().getAv());
                        paint = new Paint();
                    }
                    // The frame number is counted at 60 per second: 1.5 s gives 90.
                    txtAni.draw(canvas, paint, (int) (l * 60L / 1000000f));
                }
            });
        }

        if (FileUtils2.isFileExists(this.overlayMvPath) && FileUtils2.isFileExists(this.overlayMvMaskPath) && DirectoryManager.isMaterialValid(this.overlayMvPath) && DirectoryManager.isMaterialValid(this.overlayMvMaskPath)) {
            final MVCacheLayer mvLayer = this.drawPad.addMVLayer(this.overlayMvPath, this.overlayMvMaskPath);
            if (mvLayer != null) {
                // Scales the overlay to the output height, keeping its aspect ratio: a 540 x 960
                // layer on a 1280-high pad becomes 720 x 1280.
                final float n5 = this.height / (float)mvLayer.getLayerHeight();
                mvLayer.setScaledValue(mvLayer.getLayerWidth() * n5, (float)this.height);
                mvLayer.setLooping(true);
            }
        }
        // audioPath is set by prepareAudioTrack; when it is empty the video is produced without
        // sound.
        if (!TextUtils.isEmpty(this.audioPath)) {
            this.drawPad.addAudioLayer(this.audioPath);
        }
        this.drawPad.start();
        // Cancelling from the dialog stops a running pad and detaches its listeners, so neither
        // completion nor error handling runs; returning false when no pad is running hands the
        // cancel back to the dialog.
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (MusicEffectRenderer2.this.drawPad != null && MusicEffectRenderer2.this.drawPad.isRunning()) {
                    MusicEffectRenderer2.this.drawPad.cancel();
                    MusicEffectRenderer2.this.drawPad.setOnLanSongSDKProgressListener(null);
                    MusicEffectRenderer2.this.drawPad.setOnLanSongSDKCompletedListener(null);
                    MusicEffectRenderer2.this.drawPad.setOnLanSongSDKErrorListener(null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only drops the activity reference. renderVideo and both dialog paths read this field, so
     * this belongs after rendering has ended.
     */
    public void release() {
        this.activity = null;
    }

    /**
     * A non-zero movement type switches the visualizer off, but a later setShowVisualizer(true)
     * turns it back on, so the call order matters. The parameter is used without a null check.
     */
    public void setAnimateParam(final AnimateParam animateParam) {
        this.animateParam = animateParam;
        if (animateParam.getAniTypeMove() != 0) {
            this.showVisualizer = false;
        }
    }

    public void setMusicInfos(final List<AudioClipInfo> musicInfos) {
        this.musicInfos = musicInfos;
    }

    public void setClipRect(final Rect clipRect) {
        this.clipRect = clipRect;
    }

    public void setLayoutInfo(final LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public void setCompletionCallback(final VipPermissions.Callback2<String> completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setSecondMvPath(final String secondMvPathValue) {
        this.secondMvPath = secondMvPathValue;
    }

    public void setSecondMvMaskPath(final String secondMvMaskPathValue) {
        this.secondMvMaskPath = secondMvMaskPathValue;
    }

    public void setTextControllers(final ArrayList<TextControllerInfo> textControllers) {
        this.textControllers = textControllers;
    }

    public void setTimeMode(final int timeMode) {
        this.timeMode = timeMode;
    }

    /**
     * Derives an output size with a 9:16 ratio from width n, rounds both sides up to a multiple of
     * 16 and sets scale against sourceWidth.
     */
    public void setOutputSize(final int n, final int sourceWidth) {
        this.sourceWidth = sourceWidth;
        this.width = n / 2 * 2;
        // The height is taken from the unrounded n: n = 721 gives width 720 and height 721 * 16 /
        // 9 = 1281, which is then rounded up to 1296.
        this.height = n * 16 / 9;
        if (this.width % 16 != 0) {
            // Rounds up to the next multiple of 16: 730 becomes 736, while 720 stays 720.
            this.width = this.width / 16 * 16 + 16;
        }
        if (this.height % 16 != 0) {
            this.height = this.height / 16 * 16 + 16;
        }
        // Uses the rounded width, so a source 360 wide with an output 736 wide gives scale about
        // 2.044.
        this.scale = this.width / (float)sourceWidth;
    }
}
