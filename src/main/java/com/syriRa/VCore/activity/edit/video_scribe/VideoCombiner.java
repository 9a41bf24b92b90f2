/*
 * Renders an exported video with the LanSong DrawPadAllExecute2 engine from material gathered
 * through the setters. setAudioClips must run before exportVideo, because the first clip's length
 * becomes the pad duration and the end time of every text animation. exportVideo rounds the canvas
 * size, creates the pad and attaches listeners that drive the loading dialog and the callback. It
 * then adds a background (one cropped video or picture, or timed scribe segments in scribe mode),
 * a canvas layer for scribes and subtitles, the audio clips and the GIF text controllers, and
 * starts rendering.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.api.TxtHorizontalAni;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.edit.various_book.RotationTween;
import com.syriRa.VCore.activity.edit.various_book.ScaleTween;
import com.syriRa.VCore.activity.edit.various_book.TitleAnimation2;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MoveAnimation;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *  将各素材通过兰松sdk合成
 */
public class VideoCombiner {

    /**
     * Supplies the application context, the external cache directory, dialogs and the analytics
     * context.
     */
    private final BaseActivity activity;

    /**
     * Default size until setVideoSize runs; exportVideo rounds both values up in place to
     * multiples of 16, so later exports reuse the rounded size.
     */
    private int canvasWidth = 720;
    private int canvasHeight = 1280;

    /**
     * Length in seconds of the first audio clip; exportVideo multiplies it by 1,000,000 for the
     * pad length, and applyControllerLayout uses it as every animation's end.
     */
    private float duration;
    private List<AudioClipInfo> audioClips;
    private LayoutInfo layoutInfo;
    private ScribeHand scribeHand; // 画笔
    private List<Scribe> scribes; // 画笔内容

    private boolean scribeMode; // 画笔模式
    /**
     * Passed unchanged to ScribeRenderer.
     */
    private float scaleFactor = 1f;
    /**
     * Created anew by each exportVideo call; the listeners and addScribeLayers reach the current
     * pad through this field.
     */
    private DrawPadAllExecute2 drawPad;
    /**
     * Multiplies text-controller positions and sizes and is passed to ScribeRenderer, so layouts
     * made at the standard width fit the real width.
     */
    private float layoutScale = 1f;

    private ArrayList<TextControllerInfo> textControllers;
    /**
     * Passed to ScribeRenderer; black until setColorHex runs.
     */
    private String colorHex = "#000000";

    public VideoCombiner(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAudioClips(List<AudioClipInfo> audioClips) {
        this.audioClips = audioClips;
        // Only the first clip sets the duration, so an empty list throws IndexOutOfBoundsException
        // here.
        this.duration = FFmpegUtil.getDurationSeconds(audioClips.get(0).getPath());
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public void setVideoSize(int width, int height, int standardWidth) {
        canvasWidth = width;
        canvasHeight = height;
        // Float division, e.g. width 1080 with standard 720 gives 1.5; equal widths give 1.
        layoutScale = (float) width / standardWidth;
    }

    public void setTextControllers(ArrayList<TextControllerInfo> textControllers) {
        this.textControllers = textControllers;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setScaleRatio(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setScribeHand(ScribeHand scribeHand) {
        this.scribeHand = scribeHand;
    }

    public void setScribes(List<Scribe> scribes) {
        this.scribes = scribes;
    }

    public void setScribeMode(boolean scribeMode) {
        this.scribeMode = scribeMode;
    }

    public void exportVideo(VipPermissions.Callback2<String> callback) {
        // 宽高向上对齐到16像素的倍数
        int nAlignHeightSize = 16; // 要求成多少的倍数(宽)
        int nAddWidth = 0; // (宽)差值
        if(canvasWidth % nAlignHeightSize != 0) { // 要求是16的倍数
            // Rounds up to the next multiple of 16, e.g. width 730: 730 / 16 = 45, (45 + 1) * 16 =
            // 736, so 6 is added; a width already divisible is left alone.
            nAddWidth = ((canvasWidth / nAlignHeightSize + 1) * nAlignHeightSize - canvasWidth);
            canvasWidth += nAddWidth;
        }
        if(canvasHeight % nAlignHeightSize != 0) {
            // Same rounding for height, e.g. 1281: 80 segments plus 1 gives 81 * 16 = 1296.
            int segCount = canvasHeight / nAlignHeightSize;
            segCount += 1;
            int newHeight = segCount * nAlignHeightSize;
            int diffHeight = newHeight - canvasHeight;
            canvasHeight = canvasHeight + diffHeight;
        }

        try {
            // The pad length is in microseconds; if construction throws, the loading dialog is
            // released, the message is shown, and the method returns without calling the callback.
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), canvasWidth, canvasHeight,
                    (long) (duration * 1000000));
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }

        drawPad.setFrameRate(30);
        // 比特率取设置的倍数乘以宽高与建议比特率中的较大者
        int iVideoBitRate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2());
        // The configured number is a multiplier per pixel, e.g. 2 at 720x1280 gives 1,843,200; the
        // larger of this and the SDK suggestion is used.
        drawPad.setEncodeBitrate(Math.max(iVideoBitRate * canvasHeight * canvasWidth, LanSongUtil.getSuggestBitRate(canvasHeight * canvasWidth)));

        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long timeInUS, int percent) {
                // Remaps SDK percent onto the dialog: up to 30 percent rises steeply to 0.69, then
                // the rest climbs from 0.7 toward about 1.0; e.g. 50 percent gives 0.7 + 0.2 *
                // 0.428 = 0.7856.
                float total = percent / 100f;
                if(total <= 0.3f) {
                    total = total * 2.3f;
                } else {
                    total = 0.7f +  (total - 0.3f) * 0.428f;
                }
                LoadingDialogManager.getInstance().updateProgress(total);
            }
        });

        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String saveUri) {
                // Releases the dialog and pad and detaches all three listeners before handing the
                // saved URI to the optional callback.
                LoadingDialogManager.getInstance().release();
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                if (callback != null) {
                    callback.call(saveUri);
                }
            }
        });

        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int err) {
                // On failure the pad is released and the dialog reset, a bug report dialog opens,
                // and an analytics event is sent; the callback is never called on this path.
                drawPad.release();
                LoadingDialogManager.getInstance().reset();
                new BugCollector(activity, "手绘视频").showDialog();
                MobclickAgent.onEvent(activity, "ffmpeg_comp_Erorr");
            }
        });

        // 先画上视频
        if (scribeMode) {
            // In scribe mode the timed segments replace the single background layout.
            addScribeLayers();
        } else {
            if (layoutInfo instanceof VideoLayoutInfo) {
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(layoutInfo.getPath());
                    videoOption.setAudioMute();
                    videoOption.setLooping(true);
                    Rect rect = layoutInfo.getSrcRect();
                    int width = rect.width();
                    int height = rect.height();

                    // Crop width and height are truncated down to multiples of 4, e.g. 723 becomes
                    // 720; left and top stay as they are.
                    if (width % 4 != 0)
                        width = width / 4 * 4;
                    if (height % 4 != 0)
                        height = height / 4 * 4;

                    videoOption.setCropRect(rect.left, rect.top, width, height);

                    Layer videoLayer =
                            drawPad.addVideoLayer(videoOption);
                    // The cropped video is stretched to fill the whole canvas; any exception is
                    // only printed, so the export goes on without a background.
                    videoLayer.setScaledValue(canvasWidth, canvasHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (layoutInfo instanceof PicLayoutInfo) {
                try {
                    // A picture background is cropped to its source rectangle and then stretched
                    // to the canvas like a video.
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(layoutInfo.getPath(), layoutInfo.getSrcRect());
                    LSOBitmapAsset layer = new LSOBitmapAsset(bitmap);
                    Layer bitmapLayer = drawPad.addBitmapLayer(layer);
                    bitmapLayer.setScaledValue(canvasWidth, canvasHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // 再画上画笔
        final ScribeRenderer scribeRenderer = new ScribeRenderer(activity, scribes, scribeHand, scaleFactor, colorHex, layoutScale);
        CanvasLayer canvasLayer = drawPad.addCanvasLayer();
        if (canvasLayer != null) {
            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                public void onDrawCanvas(CanvasLayer l, Canvas c, long timeUs) {
                    // The SDK gives frame time in microseconds; the renderer gets seconds, e.g.
                    // 2,500,000 becomes 2.5.
                    scribeRenderer.drawScribes(c, timeUs / 1000000f);
                }
            });
        }

        if (canvasLayer != null) {
            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                // Lazily created on the first frame, so subtitle style and data are read when
                // rendering begins rather than when the runnable is added.
                TxtHorizontalAni txtAnimation;
                Paint paint;

                public void onDrawCanvas(CanvasLayer l, Canvas c, long timeUs) {
                    if (txtAnimation == null) {
                        txtAnimation = new TxtHorizontalAni();
                        txtAnimation.init(BaseApplication.getInstance(),
                                AVFileEditor.getInstance().getSubtitleStyle(),
                                AVFileEditor.getInstance().getAv());
                        paint = new Paint();
                    }
                    // The subtitle animation is driven by a frame index at 60 per second, e.g.
                    // 1,500,000 microseconds gives frame 90.
                    txtAnimation.draw(c, paint, (int) (timeUs * 60 / 1000000f));
                }
            });
        }

        for (int i = 0; i < audioClips.size(); i++) {
            AudioClipInfo clipInfo = audioClips.get(i);
            String path = clipInfo.getPath();
            // Every clip becomes an audio layer; its volume percent becomes a fraction, e.g. 80
            // gives 0.8.
            drawPad.addAudioLayer(path, true, clipInfo.getVolume() / 100f);
        }

        // Only GIF controllers become layers here; other text controllers are skipped.
        if (textControllers != null && textControllers.size() > 0) {
            for (TextControllerInfo controllerInfo : textControllers) {
                if (controllerInfo.isGifController()) {
                    GifLayer gifLayer = drawPad.addGifLayer(controllerInfo.getBitmapPath());
                    if (gifLayer != null) {
                        applyControllerLayout(gifLayer, controllerInfo);
                    }
                }
            }
        }

        // Rendering starts before the loading dialog is shown; progress updates then go to that
        // dialog.
        drawPad.start();

        LoadingDialogManager.getInstance().show(activity);
    }

    // 添加手绘素材
    private void addScribeLayers() {
        // Each segment's start and end in microseconds are rounded up to a 1/300-second grid; the
        // first segment always starts at 0, and the last segment's end is kept exact.
        for (int i = 0; i < scribes.size(); i++) {
            Scribe scribe = scribes.get(i);

            float beginTime = scribe.getBeginS() * 1000000f; // 每段手绘播放的起始点
            if (i == 0 && beginTime != 0.0f) {
                beginTime = 0.0f;
            } else if (i != 0) {
                // 向上对齐到 1/300 秒
                int frameWork = (int) (beginTime / (1000000f / 300f));
                if (beginTime % (1000000f / 300f) != 0.0f) {
                    frameWork = frameWork + 1;
                }

                beginTime = frameWork * (1000000f / 300f);
            }

            float endTime = scribe.getEndS() * 1000000f;       // 每段手绘播放的结束点
            if (i != scribes.size() - 1) {
                // 向上对齐到 1/300 秒
                int frameWorkEnd = (int) (endTime / (1000000f / 300f));
                if (endTime % (1000000f / 300f) != 0.0f) {
                    frameWorkEnd = frameWorkEnd + 1;
                }

                endTime = frameWorkEnd * (1000000f / 300f);
            }

            String path = scribe.getScribeBgPath(); // 手绘的背景, 没有可用默认的白色背景图
            int[] realSize = scribe.getRectValue();

            // A missing or absent background is replaced by a 4x4 white JPEG in the external cache
            // with a matching crop; if writing it fails, a toast is shown and the segment is
            // skipped.
            if (path == null || !new File(path).exists()) {
                File file = new File(activity.getExternalCacheDir(), "white.jpg");
                Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);

                try (OutputStream os = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    path = file.getAbsolutePath();
                    realSize = new int[] {0, 0, 4, 4};
                } catch (IOException e) {
                    ToastUtils2.showLong("背景设置异常");
                    continue;
                }
            }

            // Non-positive values at indices 2 and 3 fall back to the canvas size, and a null
            // array means the full canvas.
            if (realSize != null) {
                realSize[2] = realSize[2] > 0 ? realSize[2] : canvasWidth;
                realSize[3] = realSize[3] > 0 ? realSize[3] : canvasHeight;
            } else {
                realSize = new int[] {0, 0, canvasWidth, canvasHeight};
            }

            // Rect takes left, top, right, bottom, so indices 2 and 3 act as the right and bottom
            // edges, not as width and height.
            Rect clipRect = new Rect(realSize[0], realSize[1], realSize[2], realSize[3]);

            // The path decides whether the segment is added as a muted, looping video or as a
            // bitmap.
            if (SelectMediaActivity.isVideoFile(path)) {
                try {
                    LSOVideoOption option = new LSOVideoOption(path);
                    option.setAudioMute();
                    option.setLooping(true);
                    int width = clipRect.width();
                    int height = clipRect.height();

                    if (width % 4 != 0) {
                        width = width / 4 * 4;
                    }
                    if (height % 4 != 0) {
                        height = height / 4 * 4;
                    }

                    option.setCropRect(clipRect.left, clipRect.top, width, height);

                    // The layer shows only between the rounded start and end times, then is
                    // stretched to the canvas; exceptions are printed and the segment is dropped.
                    Layer vscribeLayer = drawPad.addVideoLayer(option, (long) (beginTime), (long) (endTime), false, false);
                    vscribeLayer.setScaledValue(canvasWidth, canvasHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Bitmap scribeBitmap = BitmapUtils.cropBitmapFromFile(path, clipRect);
                    LSOBitmapAsset asset = new LSOBitmapAsset(scribeBitmap);
                    // The bitmap layer is limited to the same time window as a video segment.
                    Layer bitmapLayer = drawPad.addBitmapLayer(asset, (long)(beginTime), (long)(endTime));
                    bitmapLayer.setScaledValue(canvasWidth, canvasHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void applyControllerLayout(Layer layer, TextControllerInfo layout) {
        // Every animation runs until the end of the video; its start is the entry time when an
        // entry animation type is set, otherwise 0, e.g. 10 s total with entry at 2 s gives start
        // 2,000,000 and duration 8,000,000.
        long endTime = (long) (duration * 1000000f); // 结束时间（消失）
        long moveStartTime = layout.getAnimateParam() != null && layout.getAnimateParam().getAniTypeEnter() != 0 ? (long) (layout.getAnimateParam().getTimeEnter() * 1000000f) : 0; // 平移开始时间
        long moveDuration = endTime - moveStartTime; // 平移动画持续时间
        long scaleStartTime = moveStartTime;
        long scaleDuration = moveDuration;
        long rotateStartTime = moveStartTime;
        long rotateDuration = moveDuration;

        // With valid move values the layer moves between scaled start and end points over the
        // shared window; otherwise it sits at the scaled layout position.
        if (layout.getAnimateParam() != null && layout.getAnimateParam().checkMoveXYValid()) {
            MoveAnimation moveTween = new MoveAnimation(moveStartTime, moveDuration,
                    (int) (layout.getAnimateParam().getMoveStartX() * layoutScale), (int) (layout.getAnimateParam().getMoveStartY() * layoutScale),
                    (int) (layout.getAnimateParam().getMoveEndX() * layoutScale), (int) (layout.getAnimateParam().getMoveEndY() * layoutScale));
            layer.addAnimationOLD(moveTween);
        } else {
            layer.setPosition(layout.getLayoutX() * layoutScale, layout.getLayoutY() * layoutScale);
        }

        // 添加缩放动画
        if (layout.getAnimateParam() != null && layout.getAnimateParam().checkMoveScaleValid()) {
            // Scale tween sizes are the picture size times the start or end scale times
            // layoutScale, e.g. 200 px at scale 1.5 and layoutScale 1.5 gives 450.
            ScaleTween scaleTween = new ScaleTween(scaleStartTime, scaleDuration,
                    layout.getPicRealWidth() * layout.getAnimateParam().getMoveStartScale() * layoutScale, layout.getPicRealHeight() * layout.getAnimateParam().getMoveStartScale() * layoutScale,
                    layout.getPicRealWidth() * layout.getAnimateParam().getMoveEndScale() * layoutScale, layout.getPicRealHeight() * layout.getAnimateParam().getMoveEndScale() * layoutScale);
            layer.addAnimationOLD(scaleTween);
        } else {
            layer.setScaledValue(layout.getPicRealWidth() * layout.getScale() * layoutScale, layout.getPicRealHeight() * layout.getScale() * layoutScale);
        }

        // 添加旋转动画
        if (layout.getAnimateParam() != null && layout.getAnimateParam().checkMoveRotateValid()) {
            RotationTween rotationTween = new RotationTween(rotateStartTime, rotateDuration,
                    BookVideoComposer.normalizeAngle(layout.getAnimateParam().getMoveStartRotate()),
                    BookVideoComposer.normalizeAngle(layout.getAnimateParam().getMoveEndRotate()));
            layer.addAnimationOLD(rotationTween);
        } else {
            layer.setRotate(BookVideoComposer.normalizeAngle(layout.getRotateAngle()));
        }

        // 无动画参数时直接设置位置、缩放与旋转，否则添加字幕动画
        if (layout.getAnimateParam() == null) {
            float repairX = layout.getLayoutX() * layoutScale;
            float repairY = layout.getLayoutY() * layoutScale;
            layer.setScaledValue(layout.getPicRealWidth() * layout.getScale() * layoutScale, layout.getPicRealHeight() * layout.getScale() * layoutScale);
            layer.setRotate(BookVideoComposer.normalizeAngle(layout.getRotateAngle()));
            layer.setPosition(repairX, repairY);
        } else {
            TitleAnimation2 titleAnimation = new TitleAnimation2(layout, layoutScale, (long) (duration * 1000000f), canvasWidth, canvasHeight);
            layer.addAnimationOLD(titleAnimation);
        }
    }
}
