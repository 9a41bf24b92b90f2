/*
 * Builds a book-list video from a background (a video or a cropped picture), an optional black or
 * white tint, a stack of content layers made from TextControllerInfo entries, and a music track,
 * all rendered by a DrawPadAllExecute2 for exactly the length of the audio. Callers set up the
 * composer through setCanvasSize, setAudio and setTextControllers, then call startCompose, which
 * refuses to run without audio of positive duration. applyLayerParams turns each entry's layout
 * and animation settings into layer position, size, rotation and tweens, scaled by canvasScale and
 * timed against the durationUs that startCompose stores. Progress, completion, error and cancel
 * all go through the shared LoadingDialogManager, and on success the saved file path is handed to
 * the stored callback.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.RevealAnimation;
import com.syriRa.VCore.activity.edit.various_book.RotationTween;
import com.syriRa.VCore.activity.edit.various_book.ScaleTween;
import com.syriRa.VCore.activity.edit.various_book.TitleAnimation2;
import com.syriRa.VCore.activity.edit.various_book.WordByWordDrawer;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MoveAnimation;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Keeps the compose settings between the setter calls and startCompose; the instance is not reset
 * after a compose, so a second startCompose reuses whatever was set before.
 */
public class BookVideoComposer {

    private final BaseActivity activity;
    /**
     * Output size in pixels; 720x1280 is used until setCanvasSize replaces it, and every
     * background layer is stretched to this size.
     */
    private int canvasWidth = 720;
    private int canvasHeight = 1280;
    /**
     * Factor that turns layout coordinates and sizes from TextControllerInfo into canvas pixels;
     * 1.0 until setCanvasSize computes it.
     */
    private float canvasScale = 1.0f;
    private String audioPath;
    private float audioVolume = 1.0f;
    /**
     * Probed in setAudio; startCompose stops with a toast while this is null or its audio duration
     * is not positive.
     */
    private MediaInfo mediaInfo;
    private ArrayList<TextControllerInfo> textControllers;
    private LayoutInfo layoutInfo;
    /**
     * Total pad length in microseconds, written by startCompose before any layer is built, and
     * read by applyLayerParams to time the tweens, so applyLayerParams is only meaningful during
     * startCompose.
     */
    private long durationUs;
    /**
     * Stored in a field and read by the completion listener when rendering ends, so a later
     * startCompose call replaces the receiver of an earlier run's result.
     */
    private VipPermissions.Callback2<String> callback;

    public BookVideoComposer(BaseActivity activity) {
        this.activity = activity;
    }

    public static float normalizeAngle(float angle) {

        return angle;
    }
    
    /**
     * @param layer     画布中的图层，支持bitmap图层，视频图层
     * @param target    动画、参数等信息
     */
    private void applyLayerParams(Layer layer, TextControllerInfo target) {
        // Animations start after the entry delay plus the text start time, both given in seconds
        // and converted to microseconds, and run to the end of the pad. Example: enter time 0.5 s
        // with a nonzero enter type and text start 1 s give startTime 1,500,000 and, for a 10 s
        // track, durationTimeUs 8,500,000. The text start time is added even when the enter type
        // is 0.
        long startTime = 0L;
        long durationTimeUs = durationUs;

        // 转化为微妙
        long timeEnter = target.getAnimateParam() == null || target.getAnimateParam().getAniTypeEnter() == 0 ? 0L : (long) (target.getAnimateParam().getTimeEnter() * 1000000);
        if (target.getAnimateParam() != null && target.getAnimateParam().getTxtAniStartTime() > 0) {
            timeEnter = (long) (timeEnter + target.getAnimateParam().getTxtAniStartTime() * 1000000);
        }

        startTime += timeEnter;
        durationTimeUs -= timeEnter;

        // 平移动画
        if (target.getAnimateParam() != null && target.getAnimateParam().checkMoveXYValid()) {
            MoveAnimation tween = new MoveAnimation(startTime, durationTimeUs,
                    (int) (target.getAnimateParam().getMoveStartX() * canvasScale),
                    (int) (target.getAnimateParam().getMoveStartY() * canvasScale),
                    (int) (target.getAnimateParam().getMoveEndX() * canvasScale),
                    (int) (target.getAnimateParam().getMoveEndY() * canvasScale));

            layer.addAnimationOLD(tween);
        } else {
            // Static position uses the layout coordinates times canvasScale, e.g. layoutX 100 with
            // scale 2.0 places the layer at x 200.
            layer.setPosition(target.getLayoutX() * canvasScale, target.getLayoutY() * canvasScale);

        }
        // 缩放动画
        if (target.getAnimateParam() != null && target.getAnimateParam().checkMoveScaleValid()) {
            ScaleTween scaleTween = new ScaleTween(startTime, durationTimeUs,
                    target.getPicRealWidth() * target.getAnimateParam().getMoveStartScale() * canvasScale,
                    target.getPicRealHeight() * target.getAnimateParam().getMoveStartScale() * canvasScale,
                    target.getPicRealWidth() * target.getAnimateParam().getMoveEndScale() * canvasScale,
                    target.getPicRealHeight() * target.getAnimateParam().getMoveEndScale() * canvasScale);
            layer.addAnimationOLD(scaleTween);
        } else {
            // 设置初始的缩放大小
            layer.setScaledValue(target.getPicRealWidth() * target.getScale() * canvasScale,
                    target.getPicRealHeight() * target.getScale() * canvasScale);
        }
        //旋转动画
        if (target.getAnimateParam() != null && target.getAnimateParam().checkMoveRotateValid()) {
            float startRotateAngle = normalizeAngle(target.getAnimateParam().getMoveStartRotate());
            float endRotateAngle = normalizeAngle(target.getAnimateParam().getMoveEndRotate());
            RotationTween rotationTween = new RotationTween(startTime, durationTimeUs,
                    startRotateAngle,
                    endRotateAngle);
            layer.addAnimationOLD(rotationTween);
        } else {
            layer.setRotate(normalizeAngle(target.getRotateAngle()));
        }
        // With animation parameters present TitleAnimation2 is also added over the whole pad
        // length; without them the static size, rotation and position are set here from the
        // entry's layout values.
        if(target.getAnimateParam()!=null) {
            TitleAnimation2 titleAnimation2 = new TitleAnimation2(target, canvasScale, durationUs, canvasWidth, canvasHeight);
            layer.addAnimationOLD(titleAnimation2);
        } else {
            float layoutX = target.getLayoutX() * canvasScale;
            float layoutY = target.getLayoutY() * canvasScale;
            layer.setScaledValue(target.getPicRealWidth() * target.getScale() * canvasScale,
                    target.getPicRealHeight() * target.getScale() * canvasScale);
            layer.setRotate(normalizeAngle(target.getRotateAngle()));
            layer.setPosition(layoutX, layoutY);
        }
    }

    public void startCompose(VipPermissions.Callback2<String> callback2) {
        // Audio is required because its duration becomes the pad length; both the missing case and
        // the zero-length case only show a toast and leave the dialog unopened.
        if (mediaInfo == null) {
            ToastUtils2.showShort("请选择音乐");
            return;
        }
        if (mediaInfo.aDuration <= 0) {
            ToastUtils2.showShort("请选择音乐");
            return;
        }

        this.callback = callback2;
        LoadingDialogManager.getInstance().show(activity);

        // aDuration is in seconds, so a 12.5 s track gives 12,500,000 µs.
        durationUs = (long) (mediaInfo.aDuration * 1000000);

        DrawPadAllExecute2 drawPad;// 容器
        // Any exception thrown while building the pad, including a non-numeric bitrate setting in
        // parseInt, is printed here and reported through the error dialog.
        try {
            // 设置画布的大小和容器的持续时间
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), canvasWidth, canvasHeight, durationUs);
            drawPad.setFrameRate(30); // 画面帧率
            int videoBitRate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2());
            // The bitrate is the larger of the configured per-pixel factor times the pixel count
            // and the SDK's suggested rate for that pixel count.
            drawPad.setEncodeBitrate(Math.max(videoBitRate * canvasHeight * canvasWidth, LanSongUtil.getSuggestBitRate(canvasWidth * canvasHeight)));
            // 录制回调
            drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long presentationTimeUs, int progress) {
                    // The SDK reports progress as 0 to 100; the dialog takes a fraction, so 45
                    // becomes 0.45.
                    LoadingDialogManager.getInstance().updateProgress(progress * 1.0F / 100);
                }
            });
            // 录制完成
            drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String saveFile) {
                    // On success the pad is released and all three listeners cleared before the
                    // dialog is closed and the saved path delivered.
                    drawPad.release();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    LoadingDialogManager.getInstance().release();
                    if (callback != null) {
                        callback.call(saveFile);
                    }
                }
            });
            // 录制失败
            drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int errorType) {
                    // On failure the pad is released and its listeners cleared, the dialog is
                    // reset rather than released, an error report dialog is shown and an analytics
                    // event is sent; the callback is not called.
                    drawPad.release();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    LoadingDialogManager.getInstance().reset();
                    BugCollector bugCollector = new BugCollector(activity, "百变书单");
                    bugCollector.showDialog();
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");
                }
            });

            // 设置背景
            if (layoutInfo != null) {
                // The background layer is added before the tint and the content layers; an unknown
                // LayoutInfo subtype adds no background but still allows the tint.
                if (layoutInfo instanceof VideoLayoutInfo) {
                    // 视频背景
                    VideoLayoutInfo videoLayoutInfo = (VideoLayoutInfo) layoutInfo;
                    Rect rect = videoLayoutInfo.getSrcRect();
                    try {
                        LSOVideoOption videoOption = new LSOVideoOption(videoLayoutInfo.getPath());
                        int width = rect.width();
                        int height = rect.height();
                        // Crop width and height are rounded down to a multiple of four while left
                        // and top are kept, e.g. a 723x405 crop becomes 720x404.
                        if (width % 4 != 0) {
                            width = width / 4 * 4;
                        }
                        if (height % 4 != 0) {
                            height = height / 4 * 4;
                        }
                        videoOption.setCropRect(rect.left, rect.top, width, height);
                        videoOption.setLooping(true); // 设置单个视频循环播放
                        videoOption.setAudioMute(); // 视频声音静音
                        Layer layer = drawPad.addVideoLayer(videoOption);
                        layer.setScaledValue(canvasWidth, canvasHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("书单视频异常：" + e.getMessage());
                        drawPad.release();
                        LoadingDialogManager.getInstance().reset();
                        BugCollector bugCollector = new BugCollector(activity, "百变书单");
                        bugCollector.showDialog();
                        return;
                    }
                } else if (layoutInfo instanceof PicLayoutInfo) {
                    // 图片背景
                    PicLayoutInfo layoutInfo1 = (PicLayoutInfo) layoutInfo;
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(layoutInfo1.getPath(), layoutInfo1.getSrcRect());
                    Layer layer = drawPad.addBitmapLayer(bitmap);
                    layer.setScaledValue(canvasWidth, canvasHeight);
                }

                // Transparency is a signed percentage: negative values tint with black, positive
                // values with white, and 0 adds no tint layer at all.
                if (layoutInfo.getTransparency() != 0) {
                    // 透明度
                    CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                    canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        Paint paint;

                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentTimeUs) {
                            // The paint is built once on the first frame and reused by every later
                            // frame.
                            if (paint == null) {
                                paint = new Paint();
                                if (layoutInfo.getTransparency() < 0) {
                                    paint.setColor(Color.BLACK);
                                } else {
                                    paint.setColor(Color.WHITE);
                                }
                                // Alpha is the absolute value of transparency times 255 over 100
                                // in integer math, e.g. -40 gives -10200 / 100 = -102, so alpha
                                // 102 in black.
                                paint.setAlpha(Math.abs(layoutInfo.getTransparency() * 255 / 100));
                            }
                            canvas.drawPaint(paint);
                        }
                    });
                }
            }

            // 为百变书单添加内容
            if (textControllers != null) {
                // Entries are checked in this order: video, GIF, crop, mask, rich text with
                // animation, then anything else as a plain bitmap; the first matching test decides
                // the layer type.
                for (final TextControllerInfo target : textControllers) { // 视频/gif/裁剪/蒙版/富文本/图片图层
                    if (target.isVideoController()) {
                        // 视频画中
                        if (BitmapUtils.isGifType(target.getBitmapPath())) {
                            Layer layer = drawPad.addGifLayer(target.getBitmapPath());
                            applyLayerParams(layer, target);
                        } else {
                            try {
                                LSOVideoOption videoOption = new LSOVideoOption(target.getBitmapPath());
                                videoOption.setLooping(true); // 设置单个视频循环播放
                                videoOption.setAudioMute(); // 视频声音静音
                                Layer layer = drawPad.addVideoLayer(videoOption);
                                applyLayerParams(layer, target);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("书单视频异常：" + e.getMessage());
                            }
                        }
                    } else if (target.isGifController()) {
                        // GIF图层
                        Layer layer = drawPad.addGifLayer(target.getBitmapPath());
                        applyLayerParams(layer, target);
                    } else if (target.isCropController()) {
                        // 裁剪(抠图)图层
                        if (SelectMediaActivity.isVideoFile(target.getBitmapPath())){
                            // 视频抠图
                            try {
                                LSOVideoOption videoOption = new LSOVideoOption(target.getBitmapPath());
                                videoOption.setLooping(true); // 设置单个视频循环播放
                                videoOption.setAudioMute(); // 视频声音静音
                                // Without a crop rect the whole video frame is used; with one, the
                                // size is rounded down to a multiple of four as for the
                                // background.
                                if (target.getCropRect() != null) {
                                    int width = target.getCropRect().width();
                                    int height = target.getCropRect().height();
                                    if (width % 4 != 0) {
                                        // 向下取4的倍数
                                        width = width / 4 * 4;
                                    }
                                    if (height % 4 != 0) {
                                        // 向下取4的倍数
                                        height = height / 4 * 4;
                                    }
                                    videoOption.setCropRect(target.getCropRect().left, target.getCropRect().top, width, height);
                                }
                                Layer layer = drawPad.addVideoLayer(videoOption);
                                applyLayerParams(layer, target);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("书单视频异常：" + e.getMessage());
                            }
                        }else {
                            // 图片抠图
                            Bitmap bitmap = null;
                            if (target.getCropRect() != null) {
                                // 剪切目标路径的材质图片
                                bitmap = BitmapUtils.cropBitmapFromFile(target.getBitmapPath(), target.getCropRect());
                            } else {
                                // 获取原图
                                bitmap = ImageUtils.getBitmap(target.getBitmapPath());
                            }
                            // A bitmap that could not be read or cropped adds no layer.
                            if (bitmap != null) {
                                Layer layer = drawPad.addBitmapLayer(bitmap);
                                applyLayerParams(layer, target);
                            }
                        }
                    } else if (target.isMaskCropController()) {
                        // 蒙版抠图图层
                        Bitmap maskBitmap = ImageUtils.getBitmap(target.getMaskPath());
                        if (maskBitmap != null) {
                            // An empty source path means the mask image itself becomes the layer,
                            // faded by the mask alpha.
                            if (TextUtils.isEmpty(target.getBitmapPath())) {//没有背景图,就只画蒙板。
                                Layer layer = drawPad.addBitmapLayer(maskBitmap);
                                layer.setRGBAPercent(target.getMaskAlpha());
                                applyLayerParams(layer, target);
                            }else {
                                if (SelectMediaActivity.isVideoFile(target.getBitmapPath())){
                                    // 视频
                                    try {
                                        LSOVideoOption videoOption = new LSOVideoOption(target.getBitmapPath());
                                        videoOption.setLooping(true); // 设置单个视频循环播放
                                        videoOption.setAudioMute(); // 视频声音静音
                                        if (target.getCropRect() != null) {
                                            int width = target.getCropRect().width();
                                            int height = target.getCropRect().height();
                                            if (width % 4 != 0) {
                                                // 向下取4的倍数
                                                width = width / 4 * 4;
                                            }
                                            if (height % 4 != 0) {
                                                // 向下取4的倍数
                                                height = height / 4 * 4;
                                            }
                                            videoOption.setCropRect(target.getCropRect().left, target.getCropRect().top, width, height);
                                        }
                                        Layer layer = drawPad.addVideoLayer(videoOption);
                                        // The mask is attached before placement, and the alpha
                                        // percent is applied after applyLayerParams for videos.
                                        layer.setMaskBitmapWithRecycle(maskBitmap, true);
                                        applyLayerParams(layer, target);
                                        layer.setRGBAPercent(target.getMaskAlpha());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.e("书单视频异常：" + e.getMessage());
                                    }
                                }else {
                                    // 图片
                                    Bitmap bitmap = null;
                                    if (target.getCropRect() != null) {
                                        // 剪切目标路径的材质图片
                                        bitmap = BitmapUtils.cropBitmapFromFile(target.getBitmapPath(), target.getCropRect());
                                    } else {
                                        // 获取原图
                                        bitmap = ImageUtils.getBitmap(target.getBitmapPath());
                                    }
                                    if (bitmap != null) {
                                        Layer layer = drawPad.addBitmapLayer(bitmap);
                                        // 给bitmap加上蒙版
                                        try {
                                            // A failure while attaching the mask is ignored, so
                                            // the picture is still added, unmasked.
                                            layer.setMaskBitmapWithRecycle(maskBitmap, true);
                                        } catch (Exception e) {
                                        }
                                        layer.setRGBAPercent(target.getMaskAlpha());
                                        applyLayerParams(layer, target);
                                    }
                                }
                            }
                        }
                    } else if (target.isRichTextController() && target.getAnimateParam() != null) {
                        // 处理加富文本
                        if (target.getAnimateParam().getTxtAniType() == 1) { // 逐字
                            CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                            if (canvasLayer != null) {
                                canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                                    WordByWordDrawer wordDrawer;
                                    @Override
                                    public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, final long presentTimeUs) {
                                        // The drawer is created on the first frame and then
                                        // reused, drawing the text state for each presentation
                                        // time.
                                        if (wordDrawer == null)
                                            wordDrawer = new WordByWordDrawer(target, canvasScale);
                                        wordDrawer.draw(canvas, presentTimeUs);
                                    }
                                });
                            }
                        } else {
                            try {
                                // The text bitmap is shown from its start time, converted from
                                // seconds to microseconds, until the end of the pad.
                                Layer layer = drawPad.addBitmapLayer(new LSOBitmapAsset(target.getBitmapPath()), (long) (target.getAnimateParam().getTxtAniStartTime() * 1000000), Long.MAX_VALUE);
                                if (layer != null) {
                                    // Type 2 gets the static layout plus a reveal between the
                                    // start and end times in seconds; every other type goes
                                    // through applyLayerParams.
                                    if (target.getAnimateParam().getTxtAniType() == 2) {
                                        float layoutX = target.getLayoutX() * canvasScale;
                                        float layoutY = target.getLayoutY() * canvasScale;
                                        layer.setScaledValue(target.getPicRealWidth() * target.getScale() * canvasScale,
                                                target.getPicRealHeight() * target.getScale() * canvasScale);
                                        layer.setRotate(normalizeAngle(target.getRotateAngle()));
                                        layer.setPosition(layoutX, layoutY);
                                        layer.addAnimationOLD(new RevealAnimation(target.getAnimateParam().getTxtAniStartTime(), target.getAnimateParam().getTxtAniEndTime()));
                                    } else {
                                        applyLayerParams(layer, target);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 非视频、非GIF图层
                        Bitmap bitmap = ImageUtils.getBitmap(target.getBitmapPath());
                        if (bitmap != null) {
                            Layer layer = drawPad.addBitmapLayer(bitmap);
                            applyLayerParams(layer, target);
                        }
                    }
                }
            }

            // 添加音乐层
            drawPad.addAudioLayer(audioPath, true, audioVolume);
            drawPad.start();

            // 设置取消消息
            LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
                @Override
                public boolean onCancel() {
                    if (drawPad != null && drawPad.isRunning()) {
                        drawPad.cancel();
                        drawPad.setOnLanSongSDKProgressListener(null);
                        drawPad.setOnLanSongSDKCompletedListener(null);
                        drawPad.setOnLanSongSDKErrorListener(null);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception escaping setup resets the dialog and shows the error report dialog;
            // the callback is not called.
            LoadingDialogManager.getInstance().reset();
            BugCollector bugCollector = new BugCollector(activity, "百变书单");
            bugCollector.showDialog();
        }
    }

    public void setAudio(String newPath, float newVolume) {
        audioPath = newPath;
        audioVolume = newVolume;
        // The media is probed at once, so the duration checked by startCompose reflects the last
        // path passed here.
        mediaInfo = new MediaInfo(newPath);
        mediaInfo.prepare();
    }

    public void setTextControllers(ArrayList<TextControllerInfo> newControllers) {
        // The list is stored as given; null means startCompose adds no content layers, and entries
        // are read only when startCompose runs.
        textControllers = newControllers;
    }

    public void setCanvasSize(int newWidth, int newHeight) {
        // 画布宽高向上取16的倍数，高为宽的16:9
        canvasWidth = newWidth;
        // Height is derived from the width, not from newHeight, and both are rounded up to a
        // multiple of 16. Example: width 700 gives 700 * 16 / 9 = 1244; 700 rounds up to 704 and
        // 1244 to 1248. A width of 720 gives 720x1280 unchanged.
        canvasHeight = newWidth * 16 / 9;
        if (newWidth % 16 != 0) {
            canvasWidth = newWidth / 16 * 16 + 16;
        }
        if (canvasHeight % 16 != 0) {
            canvasHeight = canvasHeight / 16 * 16 + 16;
        }
        // Callers pass the preview width as newHeight, so this maps view pixels to canvas pixels.
        canvasScale = (float) canvasWidth / newHeight;
    }
}
