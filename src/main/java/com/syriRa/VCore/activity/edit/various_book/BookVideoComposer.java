/*
 * Renders a vertical video from an optional background (a cropped video or picture), an optional
 * black or white tint, one layer per overlay controller and an audio track, using a
 * DrawPadAllExecute2 pad. Callers configure it first: setAudioSource is required because its
 * MediaInfo supplies the duration, while setLayoutInfo, setTextControllers and setVideoSize are
 * optional. makePreview, exportBook and exportBookSimple each build a new pad in the same order:
 * listeners, background, tint, controller layers, audio, then start. They differ in progress
 * reporting, error handling and whether the background gets the j filter. applyControllerLayout
 * places, sizes, rotates and animates each controller layer from the shared durationUs, scaleRatio
 * and canvas size, and results come back asynchronously through the stored callbacks.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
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
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.LanSongFilter.j;
import com.lansosdk.LanSongFilter.m2;
import com.lansosdk.LanSongFilter.r1;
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
 * Keeps one composition's settings between calls; the make methods read these fields when they
 * build the pad, so every setter must run before the make call it should affect.
 */
public class BookVideoComposer {
    /**
     * Supplies the application context for the pad and analytics events, the host for the loading
     * dialog, and the owner of the error-report dialog.
     */
    private final BaseActivity activity;
    /**
     * Replaced by a new pad on every make call; only release() sets it back to null, while the
     * completion and error listeners release the pad but leave the reference in place.
     */
    DrawPadAllExecute2 drawPad;
    private String audioPath;
    /**
     * Passed with audioPath to addAudioLayer at the end of each build; it stays 1 until
     * setAudioSource sets another value.
     */
    private float audioVolume = 1;
    /**
     * Built only by setAudioSource; while it is null or its aDuration is not positive, every make
     * method shows a toast and returns without creating a pad.
     */
    private MediaInfo mediaInfo;
    /**
     * Set at the start of each make method and read by applyControllerLayout and TitleAnimation2
     * as the end time of every controller animation.
     */
    private long durationUs;
    /**
     * May stay null, in which case neither a background layer nor the tint layer is added.
     */
    private LayoutInfo layoutInfo;
    private ArrayList<TextControllerInfo> textControllers;
    /**
     * The 720 by 1280 defaults hold until setVideoSize replaces them; the pad size, the background
     * scaling and TitleAnimation2 all read these two fields.
     */
    private int canvasWidth = 720;
    private int canvasHeight = 1280;
    /**
     * Multiplies every controller coordinate and size; it stays 1 until setVideoSize computes it.
     */
    private float scaleRatio = 1;
    /**
     * Only the completion listener of makePreview reads this field; progress goes to the method
     * parameter directly.
     */
    private VipPermissions.IndexedCallback<String> previewCallback;
    /**
     * Shared by exportBook and exportBookSimple and read when the completion arrives, so the most
     * recent of those calls decides which callback receives the path.
     */
    private VipPermissions.Callback2<String> exportCallback;

    public BookVideoComposer(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds and starts a preview render: raw percent progress goes to callback.onIndex and the
     * output path to callback.call, while an error shows a report dialog and never invokes the
     * callback.
     */
    public void makePreview(VipPermissions.IndexedCallback<String> callback) {
        // Without a positive audio duration there is nothing to render, so the guard returns
        // before any pad exists.
        if (mediaInfo == null || mediaInfo.aDuration <= 0) {
            ToastUtils2.showShort("请选择音乐");
            return;
        }
        // Stored before the pad is built because the completion listener reads the field, not the
        // parameter.
        this.previewCallback = callback;
        // The audio duration scaled by 1,000,000 becomes the pad length, so 12.5 gives 12,500,000;
        // the audio alone decides how long the video runs, whatever the background clip's length.
        durationUs = (long) (mediaInfo.aDuration * 1000000);
        try {
            // A failed construction leaves drawPad holding the previous pad or null, and the
            // preview ends with a toast of the exception message and no callback.
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), canvasWidth, canvasHeight, durationUs);
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtils.e(e1.getMessage());
            ToastUtils2.showShort(e1.getMessage());
            return;
        }
        // Output is encoded at 30 frames per second in all three make methods.
        drawPad.setFrameRate(30);
        // The bitrate is the larger of a per-pixel factor from the update info times the canvas
        // area and the library's suggested rate for that area; Integer.parseInt throws
        // NumberFormatException if the factor text is not a whole number, and nothing here catches
        // it.
        drawPad.setEncodeBitrate(Math.max(Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * canvasHeight * canvasWidth, LanSongUtil.getSuggestBitRate(canvasWidth * canvasHeight)));
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long pts, int percent) {
                // The 0 to 100 percent is forwarded unchanged; the export methods remap it onto
                // the dialog instead.
                callback.onIndex(percent);
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstpath) {
                // The pad is released before its listeners are cleared and before the callback
                // runs, so the callback only gets the output path and cannot reuse this pad.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                if (previewCallback != null) {
                    previewCallback.call(dstpath);
                }
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                // On error the pad is released as on completion, but previewCallback is not
                // called; the user sees an error-report dialog and an analytics event is recorded.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                new BugCollector(activity, "翻页书单").showDialog();
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Function_Make_Preview");
            }
        });
        // A VideoLayoutInfo becomes a looping video layer and a PicLayoutInfo a bitmap layer; any
        // other subtype adds no background here, though the tint below still applies.
        if (layoutInfo != null) {
            if (layoutInfo instanceof VideoLayoutInfo) {
                // The local variable shadows the field, so the cast reads the field through
                // BookVideoComposer.this; once this branch ends, later uses of layoutInfo refer to
                // the field again.
                VideoLayoutInfo layoutInfo = (VideoLayoutInfo) BookVideoComposer.this.layoutInfo;
                // srcRect is the region of the source video that becomes the background.
                Rect srcRect = layoutInfo.getSrcRect();
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(layoutInfo.getPath());
                    int width = srcRect.width();
                    int height = srcRect.height();
                    //裁剪宽高取4的倍数
                    if (width % 4 != 0) {
                        width = width / 4 * 4;
                    }
                    if (height % 4 != 0) {
                        height = height / 4 * 4;
                    }
                    videoOption.setCropRect(srcRect.left, srcRect.top, width, height);
                    // Looping is requested and the clip's own sound is muted, leaving the audio
                    // layer added at the end as the only sound source.
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    Layer bgLayer = drawPad.addVideoLayer(videoOption);
                    // The cropped region is scaled to exactly canvasWidth by canvasHeight,
                    // whatever its own aspect ratio.
                    bgLayer.setScaledValue(canvasWidth, canvasHeight);
                    // For BLURRY or NORMAL a j instance receives, through g, twice the blur radius
                    // over 100, e.g. a radius of 25 gives 0.5, and is switched onto the background
                    // layer.
                    if (layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.BLURRY ||
                            layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.NORMAL) {
                        j filter = new j();
                        filter.g(layoutInfo.getBlurRadius() * 2 / 100f);
                        bgLayer.switchFilterTo(filter);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtils.e("书单视频异常：" + e1.getMessage());
                }
            } else if (layoutInfo instanceof PicLayoutInfo) {
                PicLayoutInfo layoutInfo = (PicLayoutInfo) BookVideoComposer.this.layoutInfo;
                // A missing picture file silently leaves the video without a background layer.
                if (FileUtils2.isFileExists(layoutInfo.getPath())) {
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(layoutInfo.getPath(), layoutInfo.getSrcRect());
                    Layer bgLayer = drawPad.addBitmapLayer(bitmap);
                    bgLayer.setScaledValue(canvasWidth, canvasHeight);
                    if (layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.BLURRY ||
                            layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.NORMAL) {
                        j filter = new j();
                        filter.g(layoutInfo.getBlurRadius() * 2 / 100f);
                        bgLayer.switchFilterTo(filter);
                    }
                }
            }
            // A non-zero transparency adds a canvas layer after the background and before all
            // controller layers; zero adds nothing.
            if (layoutInfo.getTransparency() != 0) {
                CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                    Paint paint;

                    @Override
                    public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                        // The Paint is built on the first drawn frame and reused afterwards, so
                        // the field layoutInfo is read at that moment rather than when the layer
                        // is added.
                        if (paint == null) {
                            paint = new Paint();
                            // The sign picks the colour: negative values tint with black, positive
                            // ones with white.
                            if (layoutInfo.getTransparency() < 0) {
                                paint.setColor(Color.BLACK);
                            } else {
                                paint.setColor(Color.WHITE);
                            }
                            // Alpha is the magnitude as a share of 255 with integer division, e.g.
                            // -40 gives -10200 / 100 = -102 and abs gives 102, while 1 gives only
                            // 2.
                            paint.setAlpha(Math.abs(layoutInfo.getTransparency() * 255 / 100));
                        }
                        // drawPaint fills the whole canvas layer every frame, so the tint covers
                        // the full frame for the whole duration.
                        canvas.drawPaint(paint);
                    }
                });
            }
        }
        // A null list leaves only background, tint and audio in the render.
        if (textControllers != null) {
            // Each controller yields one layer or none, added in list order after the background
            // and tint.
            for (TextControllerInfo controller : textControllers) {
                // The checks run in this order and only the first true one applies, so a
                // controller that also passes a later check is still handled as a video
                // controller.
                if (controller.isVideoController()) {
                    // A video controller pointing to an existing GIF file becomes a GIF layer; any
                    // other path, including a GIF that does not exist, is tried as a video.
                    if (BitmapUtils.isGifType(controller.getBitmapPath())
                            && FileUtils2.isFileExists(controller.getBitmapPath())) {
                        Layer layer = drawPad.addGifLayer(controller.getBitmapPath());
                        applyControllerLayout(layer, controller);
                    } else {
                        // The video is looped and muted like the background, so its sound never
                        // mixes with the audio track.
                        try {
                            LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            Layer layer = drawPad.addVideoLayer(option);
                            applyControllerLayout(layer, controller);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.e("书单视频异常：" + e1.getMessage());
                        }
                    }
                } else if (controller.isGifController()) {
                    // Unlike the video branch, the GIF layer is added without checking that the
                    // file exists.
                    Layer layer = drawPad.addGifLayer(controller.getBitmapPath());
                    applyControllerLayout(layer, controller);
                } else if (controller.isCropController()) {
                    Bitmap bitmap = null;
                    // The file type picks between a cropped video layer and a cropped bitmap
                    // layer.
                    if (SelectMediaActivity.isVideoFile(controller.getBitmapPath())) {
                        try {
                            LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            // Without a crop rectangle the whole video frame is used; with one,
                            // its size is floored to a multiple of 4 as for the background, e.g.
                            // 402 by 298 becomes 400 by 296.
                            if (controller.getCropRect() != null) {
                                int width = controller.getCropRect().width();
                                int height = controller.getCropRect().height();
                                if (width % 4 != 0) {
                                    width = width / 4 * 4;
                                }
                                if (height % 4 != 0) {
                                    height = height / 4 * 4;
                                }
                                option.setCropRect(controller.getCropRect().left, controller.getCropRect().top, width, height);
                            }
                            Layer layer = drawPad.addVideoLayer(option);
                            applyControllerLayout(layer, controller);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.e("书单视频异常：" + e1.getMessage());
                        }
                    } else {
                        // If the file is missing or cannot be decoded, bitmap stays null and this
                        // controller adds no layer.
                        if (FileUtils2.isFileExists(controller.getBitmapPath())) {
                            if (controller.getCropRect() != null) {
                                // A crop rectangle limits the bitmap to that region; without one
                                // the full image is loaded.
                                bitmap = BitmapUtils.cropBitmapFromFile(controller.getBitmapPath(), controller.getCropRect());
                            } else {
                                bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                            }
                        }
                        if (bitmap != null) {
                            Layer layer = drawPad.addBitmapLayer(bitmap);
                            applyControllerLayout(layer, controller);
                        }
                    }
                } else if (controller.isMaskCropController()) {
                    // Without a readable mask the whole controller is skipped, even when its media
                    // path is valid.
                    Bitmap maskBitmap = ImageUtils.getBitmap(controller.getMaskPath());
                    if (maskBitmap != null) {
                        // With no media path the mask picture itself becomes the layer, faded by
                        // the mask alpha.
                        if (TextUtils.isEmpty(controller.getBitmapPath())) {
                            Layer cropLayer = drawPad.addBitmapLayer(maskBitmap);
                            cropLayer.setRGBAPercent(controller.getMaskAlpha());
                            applyControllerLayout(cropLayer, controller);
                        } else {
                            // With media, the mask is attached to the media layer: for video
                            // through setMaskBitmapWithRecycle, for pictures through an r1
                            // instance.
                            if (SelectMediaActivity.isVideoFile(controller.getBitmapPath())) {
                                try {
                                    LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                                    option.setLooping(true);
                                    option.setAudioMute();
                                    if (controller.getCropRect() != null) {
                                        int width = controller.getCropRect().width();
                                        int height = controller.getCropRect().height();
                                        if (width % 4 != 0) {
                                            width = width / 4 * 4;
                                        }
                                        if (height % 4 != 0) {
                                            height = height / 4 * 4;
                                        }
                                        option.setCropRect(controller.getCropRect().left, controller.getCropRect().top, width, height);
                                    }
                                    Layer cropLayer = drawPad.addVideoLayer(option);
                                    // The mask goes onto the video layer before the layout is
                                    // applied, and the mask alpha is set last.
                                    cropLayer.setMaskBitmapWithRecycle(maskBitmap, true);
                                    applyControllerLayout(cropLayer, controller);
                                    cropLayer.setRGBAPercent(controller.getMaskAlpha());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    LogUtils.e("书单视频异常：" + e1.getMessage());
                                }
                            } else {
                                Bitmap bitmap = null;
                                if (FileUtils2.isFileExists(controller.getBitmapPath())) {
                                    if (controller.getCropRect() != null) {
                                        bitmap = BitmapUtils.cropBitmapFromFile(controller.getBitmapPath(), controller.getCropRect());
                                    } else {
                                        bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                                    }
                                }
                                if (bitmap != null) {
                                    Layer cropLayer = drawPad.addBitmapLayer(bitmap);
                                    // The mask is handed to an r1 instance via g, and that
                                    // instance is switched onto the bitmap layer before the alpha
                                    // and layout are set.
                                    m2 filter = new r1();
                                    filter.g(maskBitmap, true);
                                    cropLayer.switchFilterTo(filter);
                                    cropLayer.setRGBAPercent(controller.getMaskAlpha());
                                    applyControllerLayout(cropLayer, controller);
                                }
                            }
                        }
                    }
                } else if (controller.isRichTextController() && controller.getAnimateParam() != null) {
                    // Type 1 draws the text frame by frame on a canvas layer; every other type
                    // uses the picture at getBitmapPath.
                    if (controller.getAnimateParam().getTxtAniType() == 1) {
                        //逐字显示 (程序绘制)
                        CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                        // If the pad returns no canvas layer, the controller is silently dropped.
                        if (canvasLayer != null) {
                            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                                WordByWordDrawer drawer;

                                @Override
                                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                                    // The drawer is created on the first frame and reused for
                                    // every later frame, so scaleRatio is read at render time.
                                    if (drawer == null) {
                                        drawer = new WordByWordDrawer(controller, scaleRatio);
                                    }
                                    // Each frame passes the canvas and its timestamp to the
                                    // drawer.
                                    drawer.draw(canvas, currentTimeUs);
                                }
                            });
                        }
                    } else {
                        try {
                            LSOBitmapAsset asset = new LSOBitmapAsset(controller.getBitmapPath());
                            // The layer becomes visible at the text start time scaled by
                            // 1,000,000, e.g. 2.0 gives 2,000,000, and Long.MAX_VALUE as its end
                            // keeps it past the end of the video.
                            Layer textLayer = drawPad.addBitmapLayer(asset,
                                    (long) (controller.getAnimateParam().getTxtAniStartTime() * 1000000),
                                    Long.MAX_VALUE);
                            if (textLayer != null) {
                                // Type 2 sets size, rotation and position directly and adds a
                                // RevealAnimation; all other non-type-1 values go through
                                // applyControllerLayout.
                                if (controller.getAnimateParam().getTxtAniType() == 2) {
                                    //透明过渡 (渲染出来)
                                    float centerX = controller.getLayoutX() * scaleRatio;
                                    // Both centre coordinates are scaled the same way, e.g. a
                                    // layout value of 180 with scaleRatio 2 gives 360.
                                    float centerY = controller.getLayoutY() * scaleRatio;
                                    textLayer.setScaledValue(controller.getPicRealWidth() * controller.getScale() * scaleRatio,
                                            controller.getPicRealHeight() * controller.getScale() * scaleRatio);
                                    textLayer.setRotate(normalizeAngle(controller.getRotateAngle()));
                                    //取绘制中点（画布）位置
                                    textLayer.setPosition(centerX, centerY);
                                    // RevealAnimation receives the start and end times as the
                                    // parameters return them, without the 1,000,000 factor used
                                    // for the layer start above.
                                    textLayer.addAnimationOLD(new RevealAnimation(controller.getAnimateParam().getTxtAniStartTime(), controller.getAnimateParam().getTxtAniEndTime()));
                                } else {
                                    // applyControllerLayout adds txtAniStartTime to its own
                                    // animation start again, on top of the delayed layer start.
                                    applyControllerLayout(textLayer, controller);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Fallback for every remaining controller: a path that does not decode adds
                    // nothing.
                    Bitmap bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                    if (bitmap != null) {
                        Layer layer = drawPad.addBitmapLayer(bitmap);
                        applyControllerLayout(layer, controller);
                    }
                }
            }
        }
        // Audio is added after all picture layers, using the path and volume from setAudioSource.
        drawPad.addAudioLayer(audioPath, true, audioVolume);
        // Rendering starts only after every layer and the audio are configured; the result arrives
        // later through the listeners set above.
        drawPad.start();
        // The cancel listener is set on the shared dialog manager after start; it returns true
        // only when it cancelled a running pad, and this method never shows the dialog itself.
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (drawPad != null && drawPad.isRunning()) {
                    drawPad.cancel();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds and starts the final export; unlike makePreview it shows the loading dialog, maps
     * progress onto it, stops when the background video fails, and adds no filter to the
     * background.
     */
    public void exportBook(VipPermissions.Callback2<String> callback) {
        if (mediaInfo == null || mediaInfo.aDuration <= 0) {
            ToastUtils2.showShort("请选择音乐");
            return;
        }
        this.exportCallback = callback;
        // The dialog is shown before the pad exists, and both early returns below release it
        // again, so a setup failure does not leave it open.
        LoadingDialogManager.getInstance().show(activity);

        // Same conversion as in makePreview, e.g. an audio duration of 45 gives 45,000,000.
        durationUs = (long) (mediaInfo.aDuration * 1000000);
        try {
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), canvasWidth, canvasHeight, durationUs);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Releasing the dialog here matters because, unlike the preview, the export showed it
            // a few lines earlier.
            LoadingDialogManager.getInstance().release();
            LogUtils.e(e1.getMessage());
            ToastUtils2.showShort(e1.getMessage());
            return;
        }
        drawPad.setFrameRate(30);
        // Same bitrate rule and the same unguarded parseInt as in makePreview.
        drawPad.setEncodeBitrate(Math.max(Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * canvasHeight * canvasWidth, LanSongUtil.getSuggestBitRate(canvasWidth * canvasHeight)));
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long pts, int percent) {
                //前30%映射到0~0.69，其余映射到0.7~1
                int max = 100;
                // At or below 30 percent the value is stretched by 2.3: 10 gives 0.23 and 30 gives
                // 0.69.
                if (percent <= max * 0.3f) {
                    LoadingDialogManager.getInstance().updateProgress(percent / ((float) max) * 2.3f);
                } else {
                    // Above 30 the rest is compressed by 0.428: 31 gives 0.7 + 0.01 × 0.428 ≈
                    // 0.704, and 100 gives 0.7 + 0.7 × 0.428 = 0.9996.
                    LoadingDialogManager.getInstance().updateProgress(0.7f + (percent / ((float) max) - 0.3f) * 0.428f);
                }
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstpath) {
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                // The dialog is released before exportCallback runs, and the callback gets only
                // the output path.
                LoadingDialogManager.getInstance().release();
                if (exportCallback != null) {
                    exportCallback.call(dstpath);
                }
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                // On error the dialog manager is reset rather than released and exportCallback is
                // not called; the report label and analytics event name differ from the preview's.
                LoadingDialogManager.getInstance().reset();
                new BugCollector(activity, "百变书单").showDialog();
                MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
        // Background and tint follow the same rules as makePreview, except that there is no filter
        // and a video failure ends the export.
        if (layoutInfo != null) {

            if (layoutInfo instanceof VideoLayoutInfo) {
                // The local shadows the field exactly as in makePreview, hence the qualified read.
                VideoLayoutInfo layoutInfo = (VideoLayoutInfo) BookVideoComposer.this.layoutInfo;
                Rect srcRect = layoutInfo.getSrcRect();
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(layoutInfo.getPath());
                    int width = srcRect.width();
                    int height = srcRect.height();
                    // Same flooring as the preview, e.g. a crop 1082 pixels tall becomes 1080.
                    if (width % 4 != 0) {
                        width = width / 4 * 4;
                    }
                    if (height % 4 != 0) {
                        height = height / 4 * 4;
                    }
                    videoOption.setCropRect(srcRect.left, srcRect.top, width, height);
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    Layer bgLayer = drawPad.addVideoLayer(videoOption);
                    // No filter is switched on here, whatever getBgEnum returns; makePreview and
                    // exportBookSimple apply the j filter for BLURRY and NORMAL.
                    bgLayer.setScaledValue(canvasWidth, canvasHeight);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtils.e("书单视频异常：" + e1.getMessage());
                    // If the background video cannot be set up, the export ends here: the pad
                    // and the dialog are released, the error is shown, and no callback is made.
                    release();
                    LoadingDialogManager.getInstance().release();
                    ToastUtils2.showShort(e1.getMessage());
                    return;
                }
            } else if (layoutInfo instanceof PicLayoutInfo) {
                PicLayoutInfo layoutInfo = (PicLayoutInfo) BookVideoComposer.this.layoutInfo;
                if (FileUtils2.isFileExists(layoutInfo.getPath())) {
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(layoutInfo.getPath(), layoutInfo.getSrcRect());
                    Layer bgLayer = drawPad.addBitmapLayer(bitmap);
                    // The picture background is likewise left unfiltered, and a missing file
                    // simply means no background.
                    bgLayer.setScaledValue(canvasWidth, canvasHeight);
                }
            }
            // The tint is identical to the preview's and reads the field on the first rendered
            // frame.
            if (layoutInfo.getTransparency() != 0) {
                CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                    Paint paint;

                    @Override
                    public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                        if (paint == null) {
                            paint = new Paint();
                            if (layoutInfo.getTransparency() < 0) {
                                paint.setColor(Color.BLACK);
                            } else {
                                paint.setColor(Color.WHITE);
                            }
                            // For example, 100 gives 255, a fully opaque white.
                            paint.setAlpha(Math.abs(layoutInfo.getTransparency() * 255 / 100));
                        }
                        canvas.drawPaint(paint);
                    }
                });
            }
        }
        // The controller handling matches makePreview branch for branch; failures drop single
        // controllers, never the whole export.
        if (textControllers != null) {
            for (TextControllerInfo controller : textControllers) {
                if (controller.isVideoController()) {
                    if (BitmapUtils.isGifType(controller.getBitmapPath())
                            && FileUtils2.isFileExists(controller.getBitmapPath())) {
                        Layer layer = drawPad.addGifLayer(controller.getBitmapPath());
                        applyControllerLayout(layer, controller);
                    } else {
                        // A GIF path that does not exist also ends up here and fails as a video,
                        // dropping only this controller.
                        try {
                            LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            Layer layer = drawPad.addVideoLayer(option);
                            applyControllerLayout(layer, controller);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.e("书单视频异常：" + e1.getMessage());
                        }
                    }
                } else if (controller.isGifController()) {
                    // No existence check precedes the GIF layer, as in the preview.
                    Layer layer = drawPad.addGifLayer(controller.getBitmapPath());
                    applyControllerLayout(layer, controller);
                } else if (controller.isCropController()) {
                    Bitmap bitmap = null;
                    // As in the preview, the file type chooses between a video layer and a bitmap
                    // layer.
                    if (SelectMediaActivity.isVideoFile(controller.getBitmapPath())) {
                        try {
                            LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            if (controller.getCropRect() != null) {
                                int width = controller.getCropRect().width();
                                int height = controller.getCropRect().height();
                                if (width % 4 != 0) {
                                    width = width / 4 * 4;
                                }
                                if (height % 4 != 0) {
                                    height = height / 4 * 4;
                                }
                                option.setCropRect(controller.getCropRect().left, controller.getCropRect().top, width, height);
                            }
                            Layer layer = drawPad.addVideoLayer(option);
                            applyControllerLayout(layer, controller);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.e("书单视频异常：" + e1.getMessage());
                        }
                    } else {
                        if (FileUtils2.isFileExists(controller.getBitmapPath())) {
                            if (controller.getCropRect() != null) {
                                bitmap = BitmapUtils.cropBitmapFromFile(controller.getBitmapPath(), controller.getCropRect());
                            } else {
                                bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                            }
                        }
                        if (bitmap != null) {
                            Layer layer = drawPad.addBitmapLayer(bitmap);
                            applyControllerLayout(layer, controller);
                        }
                    }
                } else if (controller.isMaskCropController()) {
                    // A missing or undecodable mask skips the controller entirely.
                    Bitmap maskBitmap = ImageUtils.getBitmap(controller.getMaskPath());
                    if (maskBitmap != null) {
                        if (TextUtils.isEmpty(controller.getBitmapPath())) {
                            Layer cropLayer = drawPad.addBitmapLayer(maskBitmap);
                            cropLayer.setRGBAPercent(controller.getMaskAlpha());
                            applyControllerLayout(cropLayer, controller);
                        } else {
                            if (SelectMediaActivity.isVideoFile(controller.getBitmapPath())) {
                                try {
                                    LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                                    option.setLooping(true);
                                    option.setAudioMute();
                                    if (controller.getCropRect() != null) {
                                        int width = controller.getCropRect().width();
                                        int height = controller.getCropRect().height();
                                        if (width % 4 != 0) {
                                            width = width / 4 * 4;
                                        }
                                        if (height % 4 != 0) {
                                            height = height / 4 * 4;
                                        }
                                        option.setCropRect(controller.getCropRect().left, controller.getCropRect().top, width, height);
                                    }
                                    Layer cropLayer = drawPad.addVideoLayer(option);
                                    // The mask is attached before layout and alpha, in the same
                                    // order as the preview.
                                    cropLayer.setMaskBitmapWithRecycle(maskBitmap, true);
                                    applyControllerLayout(cropLayer, controller);
                                    cropLayer.setRGBAPercent(controller.getMaskAlpha());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    LogUtils.e("书单视频异常：" + e1.getMessage());
                                }
                            } else {
                                Bitmap bitmap = null;
                                if (FileUtils2.isFileExists(controller.getBitmapPath())) {
                                    if (controller.getCropRect() != null) {
                                        bitmap = BitmapUtils.cropBitmapFromFile(controller.getBitmapPath(), controller.getCropRect());
                                    } else {
                                        bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                                    }
                                }
                                if (bitmap != null) {
                                    Layer cropLayer = drawPad.addBitmapLayer(bitmap);
                                    // Same r1 handling as the preview: g receives the mask and the
                                    // instance is switched onto the layer.
                                    m2 filter = new r1();
                                    filter.g(maskBitmap, true);
                                    cropLayer.switchFilterTo(filter);
                                    cropLayer.setRGBAPercent(controller.getMaskAlpha());
                                    applyControllerLayout(cropLayer, controller);
                                }
                            }
                        }
                    }
                } else if (controller.isRichTextController() && controller.getAnimateParam() != null) {
                    // Type 1 uses the per-frame drawer; other types load the pre-rendered picture.
                    if (controller.getAnimateParam().getTxtAniType() == 1) {
                        //逐字显示 (程序绘制)
                        CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                        if (canvasLayer != null) {
                            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                                WordByWordDrawer drawer;

                                @Override
                                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                                    if (drawer == null) {
                                        drawer = new WordByWordDrawer(controller, scaleRatio);
                                    }
                                    drawer.draw(canvas, currentTimeUs);
                                }
                            });
                        }
                    } else {
                        try {
                            LSOBitmapAsset asset = new LSOBitmapAsset(controller.getBitmapPath());
                            // The start is scaled by 1,000,000, e.g. 0.5 gives 500,000, and the
                            // end is Long.MAX_VALUE.
                            Layer textLayer = drawPad.addBitmapLayer(asset,
                                    (long) (controller.getAnimateParam().getTxtAniStartTime() * 1000000),
                                    Long.MAX_VALUE);
                            if (textLayer != null) {
                                if (controller.getAnimateParam().getTxtAniType() == 2) {
                                    //透明过渡 (渲染出来)
                                    float centerX = controller.getLayoutX() * scaleRatio;
                                    float centerY = controller.getLayoutY() * scaleRatio;
                                    textLayer.setScaledValue(controller.getPicRealWidth() * controller.getScale() * scaleRatio,
                                            controller.getPicRealHeight() * controller.getScale() * scaleRatio);
                                    textLayer.setRotate(normalizeAngle(controller.getRotateAngle()));
                                    //取绘制中点（画布）位置
                                    textLayer.setPosition(centerX, centerY);
                                    // RevealAnimation again receives the unscaled start and end
                                    // times.
                                    textLayer.addAnimationOLD(new RevealAnimation(controller.getAnimateParam().getTxtAniStartTime(), controller.getAnimateParam().getTxtAniEndTime()));
                                } else {
                                    applyControllerLayout(textLayer, controller);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Rich text without animation parameters and all other kinds land here as a
                    // plain bitmap.
                    Bitmap bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                    if (bitmap != null) {
                        Layer layer = drawPad.addBitmapLayer(bitmap);
                        applyControllerLayout(layer, controller);
                    }
                }
            }
        }
        // The audio layer is added last, with the volume from setAudioSource.
        drawPad.addAudioLayer(audioPath, true, audioVolume);
        drawPad.start();
        // After a cancel the listeners are cleared, so the completion code above, including the
        // dialog release and exportCallback, is no longer attached to the pad.
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (drawPad != null && drawPad.isRunning()) {
                    drawPad.cancel();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the same layers as exportBook, but keeps the background blur.
     */
    public void exportBookSimple(VipPermissions.Callback2<String> callback) {
        // Guard identical to exportBook; this variant differs from it only in switching the j
        // filter onto the background for BLURRY and NORMAL.
        if (mediaInfo == null || mediaInfo.aDuration <= 0) {
            ToastUtils2.showShort("请选择音乐");
            return;
        }
        // Shares the field with exportBook, so whichever export ran last owns the completion
        // callback.
        this.exportCallback = callback;
        // Shown before the pad is built; both early returns release it again.
        LoadingDialogManager.getInstance().show(activity);

        durationUs = (long) (mediaInfo.aDuration * 1000000);
        try {
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), canvasWidth, canvasHeight, durationUs);
        } catch (Exception e1) {
            e1.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(e1.getMessage());
            ToastUtils2.showShort(e1.getMessage());
            return;
        }
        drawPad.setFrameRate(30);
        // Bitrate rule unchanged: the larger of the update-info factor times the area and the
        // suggested rate.
        drawPad.setEncodeBitrate(Math.max(Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * canvasHeight * canvasWidth, LanSongUtil.getSuggestBitRate(canvasWidth * canvasHeight)));
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long pts, int percent) {
                //前30%映射到0~0.69，其余映射到0.7~1
                int max = 100;
                if (percent <= max * 0.3f) {
                    // Same two-segment mapping, e.g. 20 gives 0.46 and 65 gives 0.7 + 0.35 × 0.428
                    // ≈ 0.85.
                    LoadingDialogManager.getInstance().updateProgress(percent / ((float) max) * 2.3f);
                } else {
                    LoadingDialogManager.getInstance().updateProgress(0.7f + (percent / ((float) max) - 0.3f) * 0.428f);
                }
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstpath) {
                // Completion mirrors exportBook: release, clear listeners, release the dialog,
                // then call exportCallback.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().release();
                if (exportCallback != null) {
                    exportCallback.call(dstpath);
                }
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                // Errors reset the dialog and report through the same label and event as
                // exportBook; no callback runs.
                LoadingDialogManager.getInstance().reset();
                new BugCollector(activity, "百变书单").showDialog();
                MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
        if (layoutInfo != null) {

            // The video background is built as in exportBook, plus the filter below.
            if (layoutInfo instanceof VideoLayoutInfo) {
                VideoLayoutInfo layoutInfo = (VideoLayoutInfo) BookVideoComposer.this.layoutInfo;
                Rect srcRect = layoutInfo.getSrcRect();
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(layoutInfo.getPath());
                    int width = srcRect.width();
                    int height = srcRect.height();
                    if (width % 4 != 0) {
                        width = width / 4 * 4;
                    }
                    if (height % 4 != 0) {
                        height = height / 4 * 4;
                    }
                    videoOption.setCropRect(srcRect.left, srcRect.top, width, height);
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    Layer bgLayer = drawPad.addVideoLayer(videoOption);
                    bgLayer.setScaledValue(canvasWidth, canvasHeight);
                    // For BLURRY or NORMAL, g receives twice the blur radius over 100, e.g. a
                    // radius of 10 gives 0.2.
                    if (layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.BLURRY ||
                            layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.NORMAL) {
                        j filter = new j();
                        filter.g(layoutInfo.getBlurRadius() * 2 / 100f);
                        bgLayer.switchFilterTo(filter);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtils.e("书单视频异常：" + e1.getMessage());
                    // As in exportBook, a failed background ends the export with no callback.
                    release();
                    LoadingDialogManager.getInstance().release();
                    ToastUtils2.showShort(e1.getMessage());
                    return;
                }
            } else if (layoutInfo instanceof PicLayoutInfo) {
                PicLayoutInfo layoutInfo = (PicLayoutInfo) BookVideoComposer.this.layoutInfo;
                if (FileUtils2.isFileExists(layoutInfo.getPath())) {
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(layoutInfo.getPath(), layoutInfo.getSrcRect());
                    Layer bgLayer = drawPad.addBitmapLayer(bitmap);
                    bgLayer.setScaledValue(canvasWidth, canvasHeight);
                    // The picture background gets the same filter rule, e.g. a radius of 50 gives
                    // 1.0.
                    if (layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.BLURRY ||
                            layoutInfo.getBgEnum() == LayoutInfo.BackgroundEnum.NORMAL) {
                        j filter = new j();
                        filter.g(layoutInfo.getBlurRadius() * 2 / 100f);
                        bgLayer.switchFilterTo(filter);
                    }
                }
            }
            // Tint rule unchanged: the sign picks black or white and the magnitude sets alpha.
            if (layoutInfo.getTransparency() != 0) {
                CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                    Paint paint;

                    @Override
                    public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                        if (paint == null) {
                            paint = new Paint();
                            if (layoutInfo.getTransparency() < 0) {
                                paint.setColor(Color.BLACK);
                            } else {
                                paint.setColor(Color.WHITE);
                            }
                            paint.setAlpha(Math.abs(layoutInfo.getTransparency() * 255 / 100));
                        }
                        canvas.drawPaint(paint);
                    }
                });
            }
        }
        // Controller layers are built exactly as in the other two make methods.
        if (textControllers != null) {
            for (TextControllerInfo controller : textControllers) {
                if (controller.isVideoController()) {
                    if (BitmapUtils.isGifType(controller.getBitmapPath())
                            && FileUtils2.isFileExists(controller.getBitmapPath())) {
                        Layer layer = drawPad.addGifLayer(controller.getBitmapPath());
                        applyControllerLayout(layer, controller);
                    } else {
                        try {
                            LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            Layer layer = drawPad.addVideoLayer(option);
                            applyControllerLayout(layer, controller);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.e("书单视频异常：" + e1.getMessage());
                        }
                    }
                } else if (controller.isGifController()) {
                    // The GIF controller again skips the existence check.
                    Layer layer = drawPad.addGifLayer(controller.getBitmapPath());
                    applyControllerLayout(layer, controller);
                } else if (controller.isCropController()) {
                    Bitmap bitmap = null;
                    if (SelectMediaActivity.isVideoFile(controller.getBitmapPath())) {
                        try {
                            LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                            option.setLooping(true);
                            option.setAudioMute();
                            if (controller.getCropRect() != null) {
                                int width = controller.getCropRect().width();
                                int height = controller.getCropRect().height();
                                if (width % 4 != 0) {
                                    width = width / 4 * 4;
                                }
                                if (height % 4 != 0) {
                                    height = height / 4 * 4;
                                }
                                option.setCropRect(controller.getCropRect().left, controller.getCropRect().top, width, height);
                            }
                            Layer layer = drawPad.addVideoLayer(option);
                            applyControllerLayout(layer, controller);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtils.e("书单视频异常：" + e1.getMessage());
                        }
                    } else {
                        if (FileUtils2.isFileExists(controller.getBitmapPath())) {
                            if (controller.getCropRect() != null) {
                                bitmap = BitmapUtils.cropBitmapFromFile(controller.getBitmapPath(), controller.getCropRect());
                            } else {
                                bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                            }
                        }
                        if (bitmap != null) {
                            Layer layer = drawPad.addBitmapLayer(bitmap);
                            applyControllerLayout(layer, controller);
                        }
                    }
                } else if (controller.isMaskCropController()) {
                    // A mask that does not load skips the controller.
                    Bitmap maskBitmap = ImageUtils.getBitmap(controller.getMaskPath());
                    if (maskBitmap != null) {
                        if (TextUtils.isEmpty(controller.getBitmapPath())) {
                            Layer cropLayer = drawPad.addBitmapLayer(maskBitmap);
                            cropLayer.setRGBAPercent(controller.getMaskAlpha());
                            applyControllerLayout(cropLayer, controller);
                        } else {
                            if (SelectMediaActivity.isVideoFile(controller.getBitmapPath())) {
                                try {
                                    LSOVideoOption option = new LSOVideoOption(controller.getBitmapPath());
                                    option.setLooping(true);
                                    option.setAudioMute();
                                    if (controller.getCropRect() != null) {
                                        int width = controller.getCropRect().width();
                                        int height = controller.getCropRect().height();
                                        if (width % 4 != 0) {
                                            width = width / 4 * 4;
                                        }
                                        if (height % 4 != 0) {
                                            height = height / 4 * 4;
                                        }
                                        option.setCropRect(controller.getCropRect().left, controller.getCropRect().top, width, height);
                                    }
                                    Layer cropLayer = drawPad.addVideoLayer(option);
                                    cropLayer.setMaskBitmapWithRecycle(maskBitmap, true);
                                    applyControllerLayout(cropLayer, controller);
                                    cropLayer.setRGBAPercent(controller.getMaskAlpha());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    LogUtils.e("书单视频异常：" + e1.getMessage());
                                }
                            } else {
                                Bitmap bitmap = null;
                                if (FileUtils2.isFileExists(controller.getBitmapPath())) {
                                    if (controller.getCropRect() != null) {
                                        bitmap = BitmapUtils.cropBitmapFromFile(controller.getBitmapPath(), controller.getCropRect());
                                    } else {
                                        bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                                    }
                                }
                                if (bitmap != null) {
                                    Layer cropLayer = drawPad.addBitmapLayer(bitmap);
                                    m2 filter = new r1();
                                    filter.g(maskBitmap, true);
                                    cropLayer.switchFilterTo(filter);
                                    cropLayer.setRGBAPercent(controller.getMaskAlpha());
                                    applyControllerLayout(cropLayer, controller);
                                }
                            }
                        }
                    }
                } else if (controller.isRichTextController() && controller.getAnimateParam() != null) {
                    // Type 1 gets a lazily created drawer; any other type becomes a bitmap layer.
                    if (controller.getAnimateParam().getTxtAniType() == 1) {
                        //逐字显示 (程序绘制)
                        CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                        if (canvasLayer != null) {
                            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                                WordByWordDrawer drawer;

                                @Override
                                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {
                                    if (drawer == null) {
                                        drawer = new WordByWordDrawer(controller, scaleRatio);
                                    }
                                    drawer.draw(canvas, currentTimeUs);
                                }
                            });
                        }
                    } else {
                        try {
                            LSOBitmapAsset asset = new LSOBitmapAsset(controller.getBitmapPath());
                            // The layer starts at the scaled text start time and has no practical
                            // end.
                            Layer textLayer = drawPad.addBitmapLayer(asset,
                                    (long) (controller.getAnimateParam().getTxtAniStartTime() * 1000000),
                                    Long.MAX_VALUE);
                            if (textLayer != null) {
                                if (controller.getAnimateParam().getTxtAniType() == 2) {
                                    //透明过渡 (渲染出来)
                                    float centerX = controller.getLayoutX() * scaleRatio;
                                    float centerY = controller.getLayoutY() * scaleRatio;
                                    textLayer.setScaledValue(controller.getPicRealWidth() * controller.getScale() * scaleRatio,
                                            controller.getPicRealHeight() * controller.getScale() * scaleRatio);
                                    textLayer.setRotate(normalizeAngle(controller.getRotateAngle()));
                                    //取绘制中点（画布）位置
                                    textLayer.setPosition(centerX, centerY);
                                    textLayer.addAnimationOLD(new RevealAnimation(controller.getAnimateParam().getTxtAniStartTime(), controller.getAnimateParam().getTxtAniEndTime()));
                                } else {
                                    applyControllerLayout(textLayer, controller);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Bitmap bitmap = ImageUtils.getBitmap(controller.getBitmapPath());
                    if (bitmap != null) {
                        Layer layer = drawPad.addBitmapLayer(bitmap);
                        applyControllerLayout(layer, controller);
                    }
                }
            }
        }
        // Audio last, then start.
        drawPad.addAudioLayer(audioPath, true, audioVolume);
        drawPad.start();
        // The cancel listener only acts on a pad that is still running and not yet released.
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (drawPad != null && drawPad.isRunning()) {
                    drawPad.cancel();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gives a controller layer its position, size and rotation: each is animated from start to the
     * end of the video when its check on the animation parameters passes, and otherwise set
     * statically from the controller. Whenever animation parameters exist, a TitleAnimation2 is
     * added afterwards.
     */
    private void applyControllerLayout(Layer controllerLayer, TextControllerInfo info) {
        // start defaults to 0 and end is always the full video length, so every animation added
        // here ends with the video.
        long start = 0;
        long end = durationUs;

        // A non-zero enter type delays the start by timeEnter scaled by 1,000,000.
        if (info.getAnimateParam() != null && info.getAnimateParam().getAniTypeEnter() != 0) {
            start = (long) (1000000 * info.getAnimateParam().getTimeEnter());
        }
        // A positive text start time adds to that delay, e.g. timeEnter 0.5 with an enter type and
        // txtAniStartTime 1.0 give 1,500,000.
        if (info.getAnimateParam() != null && info.getAnimateParam().getTxtAniStartTime() > 0) {
            start = (long) (start + 1000000 * info.getAnimateParam().getTxtAniStartTime());
        }

        // MoveAnimation spans end − start with scaled coordinates truncated to int, e.g. 100.7 ×
        // 1.5 = 151.05 becomes 151.
        if (info.getAnimateParam() != null && info.getAnimateParam().checkMoveXYValid()) {
            controllerLayer.addAnimationOLD(new MoveAnimation(start,
                    end - start,
                    (int) (info.getAnimateParam().getMoveStartX() * scaleRatio),
                    (int) (info.getAnimateParam().getMoveStartY() * scaleRatio),
                    (int) (info.getAnimateParam().getMoveEndX() * scaleRatio),
                    (int) (info.getAnimateParam().getMoveEndY() * scaleRatio))
            );//移动动画
        } else {
            // Without a valid move the layer sits at the scaled layout point for the whole video.
            controllerLayer.setPosition(info.getLayoutX() * scaleRatio, info.getLayoutY() * scaleRatio);
        }
        //图层大小处理
        if (info.getAnimateParam() != null && info.getAnimateParam().checkMoveScaleValid()) {
            // ScaleTween runs from the real size times the start scale to the real size times the
            // end scale, both times scaleRatio; e.g. width 200, scales 1 to 2 and ratio 1.5 give
            // 300 to 600.
            controllerLayer.addAnimationOLD(new ScaleTween(start,
                    end - start,
                    info.getPicRealWidth() * info.getAnimateParam().getMoveStartScale() * scaleRatio,
                    info.getPicRealHeight() * info.getAnimateParam().getMoveStartScale() * scaleRatio,
                    info.getPicRealWidth() * info.getAnimateParam().getMoveEndScale() * scaleRatio,
                    info.getPicRealHeight() * info.getAnimateParam().getMoveEndScale() * scaleRatio)); // 缩放动画
        } else {
            // Static size is real size × scale × scaleRatio, e.g. 200 × 1.5 × 2 = 600.
            controllerLayer.setScaledValue(info.getPicRealWidth() * info.getScale() * scaleRatio, info.getPicRealHeight() * info.getScale() * scaleRatio);
        }
        //图层角度处理
        if (info.getAnimateParam() != null && info.getAnimateParam().checkMoveRotateValid()) {
            // Both angles pass through normalizeAngle, e.g. -30 becomes 330 before the tween
            // receives it.
            controllerLayer.addAnimationOLD(new RotationTween(start,
                    end - start, normalizeAngle(info.getAnimateParam().getMoveStartRotate()), normalizeAngle(info.getAnimateParam().getMoveEndRotate())));// 旋转动画
        } else {
            // Without a valid rotation the controller's own angle is applied, normalized the same
            // way.
            controllerLayer.setRotate(normalizeAngle(info.getRotateAngle()));
        }
        //动画处理
        if (info.getAnimateParam() == null) {
            // When animateParam is null every check above took its static branch, and these lines
            // set the same size, rotation and position once more.
            float centerX = info.getLayoutX() * scaleRatio;
            float centerY = info.getLayoutY() * scaleRatio;
            controllerLayer.setScaledValue(info.getPicRealWidth() * info.getScale() * scaleRatio, info.getPicRealHeight() * info.getScale() * scaleRatio);
            controllerLayer.setRotate(normalizeAngle(info.getRotateAngle()));
            //取绘制中点（画布）位置
            controllerLayer.setPosition(centerX, centerY);
        } else {
            // With parameters present, TitleAnimation2 is added on top of the move, scale and
            // rotation handling and receives the scale ratio, full duration and canvas size.
            controllerLayer.addAnimationOLD(new TitleAnimation2(info, scaleRatio, durationUs, canvasWidth, canvasHeight));
        }
    }


    /**
     * Returns at once when no pad exists; after the first call drawPad is null, so repeated calls
     * do nothing.
     */
    public void release() {
        if (drawPad == null) return;
        drawPad.release();
        drawPad.setOnLanSongSDKProgressListener(null);
        drawPad.setOnLanSongSDKErrorListener(null);
        drawPad.setOnLanSongSDKCompletedListener(null);
        // Clearing the field also makes the cancel listeners' null check fail, so a later cancel
        // does nothing.
        drawPad = null;
    }

    /**
     * Stored by reference and read by the next make call and, for the tint, on the first rendered
     * frame; null means no background and no tint.
     */
    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    /**
     * Must run before any make method, since it is the only place mediaInfo and audioPath are set.
     */
    public void setAudioSource(String audioPath, float audioVolume) {
        this.audioPath = audioPath;
        this.audioVolume = audioVolume;
        // A new MediaInfo is built on each call; prepare's result is not checked here, and the
        // make methods' test on aDuration is the only check.
        mediaInfo = new MediaInfo(audioPath);
        mediaInfo.prepare();
    }

    /**
     * The list itself is kept, not a copy, so changes to it before a make call show up in the
     * render.
     */
    public void setTextControllers(ArrayList<TextControllerInfo> maxSizeControllers) {
        this.textControllers = maxSizeControllers;
    }

    /**
     * Derives a 9:16 canvas from the width alone; the height argument only feeds scaleRatio.
     */
    public void setVideoSize(int width, int height) {
        this.canvasWidth = width;
        // The height comes from the unrounded width with integer division, e.g. 500 gives 8000 / 9
        // = 888.
        canvasHeight = canvasWidth * 16 / 9;
        //宽高向上对齐到16的倍数
        if (canvasWidth % 16 != 0) {
            // Rounds up to the next multiple of 16, e.g. 500 becomes 512 and 888 becomes 896,
            // while 720 and 1280 already qualify and stay.
            canvasWidth = canvasWidth / 16 * 16 + 16;
        }
        if (canvasHeight % 16 != 0) {
            canvasHeight = canvasHeight / 16 * 16 + 16;
        }
        // scaleRatio is the rounded canvas width over the height argument, e.g. 512 / 256 = 2.0;
        // float division keeps the fraction.
        scaleRatio = (float) canvasWidth / height;
    }

    /**
     * Adds 360 once to a negative angle: -90 becomes 270, -360 becomes 0 and -400 becomes -40;
     * zero and positive angles, including those above 360, come back unchanged.
     */
    public static float normalizeAngle(float angle) {
        // The compound assignment changes only the parameter copy, and the expression's value is
        // the sum that gets returned.
        return angle < 0 ? angle += 360 : angle;
    }
}
