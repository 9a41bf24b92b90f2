/*
 * Turns a set of configured media and effect inputs into one encoded video. The setters fill
 * fields, and start() either decodes the audio track's waveform on a background thread or goes
 * straight to renderLayers. renderLayers creates a fresh DrawPadAllExecute2 and adds layers in a
 * fixed order: main media, darkening, colour flash, part shape, mask, MV, overlay, text canvas,
 * background MV, then the audio track. Progress and cancellation go through the shared
 * LoadingDialogManager. On completion the pad and the text caches are released and the SDK's
 * result string is passed to the completion callback.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.ArrayMap;

import com.android.anima.api.TxtHorizontalAni;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageCustStyle;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.various_book.TitleAnimation2;
import com.syriRa.VCore.activity.edit.various_book.TitleTextDrawer;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.PartPlayShape;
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
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOMVAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the layers of a music-effect video from the configured parameters and
 * renders them with a DrawPadAllExecute2. Set the needed values, then call
 * {@link #start()}.
 */
public class MusicEffectRenderer {

    /**
     * Supplies the application context for the draw pad and hosts the loading and bug dialogs.
     */
    private final BaseActivity activity;
    private AV avSource;

   /**
    * Only VideoLayoutInfo and PicLayoutInfo produce a main layer, but the darkening overlay is
    * driven by getTransparency() for any subtype.
    */
   public LayoutInfo mainLayout;
   public AudioClipInfo audioTrack;
    private ShotImageCustStyle shotImageStyle;
    private ShotImageCustStyle shotImageStyleReverse;
    /**
     * Seconds; set by setAudioClip and multiplied by 1,000,000 wherever the SDK or the animations
     * need microseconds.
     */
    public float durationSeconds;

    public int screenHeight;
   public int outputWidth;
    public int outputHeight;
    /**
     * Stays 1.0 until setSize replaces it with outputWidth divided by the height passed there; the
     * text drawers scale by it.
     */
    private float scaleFactor = 1.0f;
    private VipPermissions.Callback2<String> completionCallback;

    private String bgColorPath;
    private String bgGrayPath;
    public String mvColorPath;
   public String mvGrayPath;
    private String overlayColorPath;
    private String overlayGrayPath;
    private boolean flashEnabled;

    private PartPlayShape partShape;
    private LayoutInfo partLayout;
    private MaskLayoutInfo maskLayout;
    private ArrayList<TextControllerInfo> textControllers;

    private AnimateParam moveAnimParam;
    private Rect layoutRectOverride;

    private AnimateParam layerAnimParam;
    private boolean layerAnimOnMv;

    private Rect canvasRect;
    /**
     * A value of 1 replaces the computed length with a fixed 10 seconds; any other value keeps the
     * audio-based duration.
     */
    private int infiniteMode;

    /**
     * Share of the progress bar reserved for waveform decoding: 0 normally, 0.05 when start()
     * decodes the audio first.
     */
    private float progressWeight = 0f;
    private RectF visibleRect;

    /**
     * Null until setPositionOffset is called, which makes applyLayerTransform skip repositioning.
     */
    private Integer positionOffset;

    /**
     * Both maps are handed to every TitleTextDrawer and emptied in the completion listener once
     * encoding ends.
     */
    HashMap<String, BitmapShader> shaderCache = new HashMap<>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Replaced on each renderLayers call; the listeners and the cancel handler all act on the
     * current instance.
     */
    private DrawPadAllExecute2 drawPad;

    /**
     * When set, the main video or image gets a waveform animation built from the
     * audio track, or a pulse animation if no waveform could be read.
     */
    private boolean fallbackAnimEnabled = false;

    /**
     * avSource is used only to initialise the subtitle animator in renderLayers.
     */
    public MusicEffectRenderer(BaseActivity activity, AV avSource) {
        this.activity = activity;
        this.avSource = avSource;
    }

    /**
     * Applied to the MV layer after its scale is set, so getScaleHeight() returns the scaled
     * height. That value is held in padHeight, while layerHeight holds the pad height.
     */
    private void applyLayerTransform(Layer layer) {
        int layerWidth = layer.getPadWidth();
        int layerHeight = layer.getPadHeight();
        float padHeight = layer.getScaleHeight();

        if (positionOffset != null) {
            // x is the pad's horizontal centre; with pad height 1280, scaled height 400 and offset
            // 20, y = 1280*0.8 + 400*0.3 = 1144, and an offset of 50 gives y = 640.
            layer.setPosition(layerWidth / 2.0f, layerHeight * ((100 - positionOffset) / 100.0f) + padHeight * ((50 - positionOffset) / 100.0f));
        }
        if (visibleRect != null) {
            // The call takes left, right, top, bottom, so the rectangle's edges are passed in that
            // order rather than Rect order.
            layer.setVisibleRect(visibleRect.left, visibleRect.right, visibleRect.top, visibleRect.bottom);
        }
    }

    /**
     * Loads the mask shape image into a new filter, switches the layer to it, then centres and
     * stretches the layer onto the mask layout rectangle. Any exception is swallowed, which can
     * leave the layer unfiltered and unplaced.
     */
    private void applyMaskShape(Layer bitmapLayer) {
        m2 darkFilter = new r1();
        try {
            darkFilter.g(ImageUtils.getBitmap(maskLayout.getMaskShapePath()), true);
            bitmapLayer.switchFilterTo(darkFilter);
            Rect maskRect = maskLayout.getLayoutRect();
            bitmapLayer.setPosition(maskRect.centerX(), maskRect.centerY());
            bitmapLayer.setScaledValue(maskRect.width(), maskRect.height());
        } catch (Exception ignored) {
        }
    }

    /**
     * Clips the part layer with the shape image, places and optionally animates it, then may add a
     * second MV layer over the same area. The alternate icon and the override rectangle go
     * together: both are used only when an override is set and shape_icon2 exists on disk;
     * otherwise shape_icon and the part layout rectangle are used.
     */
    private void applyPartLayer(Layer bitmapLayer) {
        Bitmap vec = null;
        if (layoutRectOverride != null && FileUtils2.isFileExists(partShape.getShape_icon2())) {
            vec = ImageUtils.getBitmap(partShape.getShape_icon2());
        } else {
            vec = ImageUtils.getBitmap(partShape.getShape_icon());
        }
        try {
            bitmapLayer.setMaskBitmapWithRecycle(vec, true);
        } catch (Exception ignored) {
        }
        // Read before the branch because the MV layer below is always placed on this rectangle,
        // even when the override rectangle positioned the shape layer.
        Rect layoutRect = partLayout.getLayoutRect();
        if (layoutRectOverride != null && FileUtils2.isFileExists(partShape.getShape_icon2())) {
            bitmapLayer.setPosition(layoutRectOverride.centerX() * 1.0f, layoutRectOverride.centerY() * 1.0f);
        } else {
            bitmapLayer.setPosition(layoutRect.centerX() * 1.0f, layoutRect.centerY() * 1.0f);
        }
        if (layoutRectOverride != null && FileUtils2.isFileExists(partShape.getShape_icon2())) {
            bitmapLayer.setScaledValue(layoutRectOverride.width() * 1.0f, layoutRectOverride.height() * 1.0f);
        } else {
            bitmapLayer.setScaledValue(layoutRect.width() * 1.0f, layoutRect.height() * 1.0f);
        }
        if (layerAnimParam != null) {
            // TitleAnimation2 takes microseconds, e.g. 12.5 s becomes 12,500,000.
            long duration = (long) (durationSeconds * 1000000);
            TitleAnimation2 titleAnimation = new TitleAnimation2(layerAnimParam, duration);
            bitmapLayer.addAnimationOLD(titleAnimation);
        }
        // The MV layer needs both colour and gray clips present and accepted as valid material; if
        // either check fails, only the masked shape layer remains.
        if (!FileUtils2.isFileExists(partShape.getColor_video_url())
                || !FileUtils2.isFileExists(partShape.getGray_video_url())
                || !DirectoryManager.isMaterialValid(partShape.getColor_video_url())
                || !DirectoryManager.isMaterialValid(partShape.getGray_video_url())) {
            return;
        }
        // The parameter is reassigned, so the settings above stay on the shape layer and the lines
        // below affect only the new MV layer.
        bitmapLayer = drawPad.addMVLayer(partShape.getColor_video_url(), partShape.getGray_video_url());
        bitmapLayer.setPosition(layoutRect.centerX() * 1.0f, layoutRect.centerY() * 1.0f);
        bitmapLayer.setScaledValue(layoutRect.width() * 1.0f, layoutRect.height() * 1.0f);
        // The MV layer gets its own TitleAnimation2 only when setLayerAnim was called with onMv
        // true.
        if (layerAnimParam != null && layerAnimOnMv) {
            long duration = (long) (durationSeconds * 1000000);
            TitleAnimation2 titleAnimation = new TitleAnimation2(layerAnimParam, duration);
            bitmapLayer.addAnimationOLD(titleAnimation);
        }
    }

    /**
     * soundFile is the decoded waveform from start(), or null when decoding was skipped or failed.
     * A null value makes the main layer fall back to PulseAnimation if the fallback animation is
     * enabled. If the draw pad cannot be created, the dialog is released, the message is toasted
     * and no layers are added.
     */
    private void renderLayers(SoundFile soundFile) {
        long duration = (long) (durationSeconds * 1000000);
        // 10,000,000 µs is 10 seconds.
        if (infiniteMode == 1) duration = 10000000;
        try {
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), outputWidth, outputHeight, duration);
        } catch (Exception ex) {
            ex.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(ex.getMessage());
            ToastUtils2.showShort(ex.getMessage());
            return;
        }
        drawPad.setFrameRate(30);
        // The configured rate is multiplied by the pixel count and never goes below the SDK's
        // suggestion; e.g. a value of 3 at 720x1280 gives 3*921,600 = 2,764,800. A non-numeric
        // value makes parseInt throw out of this method.
        int encodeRate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2());
        encodeRate = Math.max(encodeRate * outputHeight * outputWidth, LanSongUtil.getSuggestBitRate(outputHeight * outputWidth));
        drawPad.setEncodeBitrate(encodeRate);
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long pts, int percent) {
                // The SDK percent fills only the part after progressWeight; with weight 0.05 and
                // 20 percent, 0.05 + 0.95*0.2 = 0.24, and the remap below shows 0.552, while 1.0
                // maps to about 0.9996.
                float progress = progressWeight + (1 - progressWeight) * percent / 100f;
                // the first 30% of the work fills about 70% of the progress bar
                progress = progress <= 0.3f ? progress * 2.3f : (progress - 0.3f) * 0.428f + 0.7f;
                LoadingDialogManager.getInstance().updateProgress(progress);
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String s) {
                // Listeners are detached after release so the pad holds no references to this
                // renderer. The callback runs before the caches are freed.
                LoadingDialogManager.getInstance().release();
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                if (completionCallback != null) {
                    completionCallback.call(s);
                }
                // Frees the bitmaps and shaders the TitleTextDrawers stored during encoding, so
                // later frames cannot reuse them.
                BitmapCache.realse(bitmapCache);
                shaderCache.clear();
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int i) {
                // On error the dialog is reset rather than released, a bug report dialog is shown
                // and an analytics event is logged; the completion callback is not called.
                drawPad.release();
                LoadingDialogManager.getInstance().reset();
                new BugCollector(activity, "音效视频").showDialog();
                MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });

        // Without a move animation the source is cropped and stretched to the output size. With
        // one, the whole source is added and LayerPositionAnimation pans it, using the rectangle
        // from computeMoveRect.
        if (mainLayout != null) {
            if (mainLayout instanceof VideoLayoutInfo) {
                VideoLayoutInfo record = (VideoLayoutInfo) mainLayout;
                Rect cropRect = record.getSrcRect();
                try {
                    LSOVideoOption option = new LSOVideoOption(record.getPath());
                    option.setAudioVolume(record.getAvAudioVolume() / 100f);
                    option.setLooping(true);
                    if (moveAnimParam == null || moveAnimParam.getAniTypeMove() == 0) {
                        int w = cropRect.width();
                        int h = cropRect.height();
                        // Crop sizes are rounded down to a multiple of 4, e.g. 1081 becomes 1080
                        // and 1080 stays.
                        w = w % 4 != 0 ? w / 4 * 4 : w;
                        h = h % 4 != 0 ? h / 4 * 4 : h;
                        option.setCropRect(cropRect.left, cropRect.top, w, h);
                        Layer kvl = drawPad.addVideoLayer(option);
                        if (kvl != null) {
                            kvl.setScaledValue(outputWidth, outputHeight);
                            // A decoded waveform wins; the pulse is used only when there is no
                            // waveform and fallbackAnimEnabled is set.
                            if (soundFile != null) {
                                kvl.addAnimationOLD(new WaveAnimation(soundFile, outputWidth, outputHeight));
                            } else if (fallbackAnimEnabled) {
                                kvl.addAnimationOLD(new PulseAnimation(outputWidth, outputHeight));
                            }
                        }
                    } else {
                        // Uses the full source size from the option, since no crop is set on this
                        // branch.
                        int w = option.getWidth();
                        int h = option.getHeight();
                        Rect scrRec = computeMoveRect(w, h, cropRect);
                        Layer kvl = drawPad.addVideoLayer(option);
                        if (kvl != null) {
                            kvl.addAnimationOLD(new LayerPositionAnimation(moveAnimParam.getAniTypeMove(), moveAnimParam.getTimeRepeatForMove(),
                                    durationSeconds * 1000000, outputWidth, outputHeight,
                                    w, h, scrRec, canvasRect
                            ));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.e("音效视频异常：" + ex.getMessage());
                }
            } else if (mainLayout instanceof PicLayoutInfo) {
                PicLayoutInfo picLayout = (PicLayoutInfo) mainLayout;
                Rect cropRect = picLayout.getSrcRect();
                // GIFs get their own layer type; cropping is done by scaling and offsetting the
                // whole animation instead of cutting frames.
                if (BitmapUtils.isGifType(picLayout.getPath())) {
                    GifLayer gifLayer = drawPad.addGifLayer(picLayout.getPath());
                    if (gifLayer != null) {
                        if (moveAnimParam == null || moveAnimParam.getAniTypeMove() == 0) {
                            // The crop width is scaled to the output width, e.g. 720 / 360 = 2.
                            float scal = outputWidth * 1f / cropRect.width();
                            gifLayer.setScale(scal);
                            // Puts the crop centre at the output centre: output width 720, raw
                            // width 1000, crop centre x 300, scale 2 gives x = 360 + (500 - 300)*2
                            // = 760.
                            float positionX = outputWidth / 2f + (picLayout.getPicRawWidth() / 2f - cropRect.centerX()) * scal;
                            float positionY = outputHeight / 2f + (picLayout.getPicRawHeight() / 2f - cropRect.centerY()) * scal;
                            gifLayer.setPosition(positionX, positionY);
                            if (soundFile != null) {
                                gifLayer.addAnimationOLD(new WaveAnimation(soundFile, scal));
                            } else if (fallbackAnimEnabled) {
                                gifLayer.addAnimationOLD(new PulseAnimation(scal));
                            }
                        } else {
                            int w = picLayout.getPicRawWidth();
                            int h = picLayout.getPicRawHeight();
                            Rect scrRec = computeMoveRect(w, h, cropRect);
                            gifLayer.addAnimationOLD(new LayerPositionAnimation(moveAnimParam.getAniTypeMove(), moveAnimParam.getTimeRepeatForMove(),
                                    durationSeconds * 1000000, outputWidth, outputHeight, w, h,
                                    scrRec, canvasRect));
                        }
                    }
                } else {
                    // Only the cropped region is decoded into the bitmap, which is then stretched
                    // to the output size.
                    if (moveAnimParam == null || moveAnimParam.getAniTypeMove() == 0) {
                        BitmapLayer bitmapLayer;
                        try {
                            Bitmap bitmap = BitmapUtils.cropBitmapFromFile(picLayout.getPath(), cropRect);
                            bitmapLayer = drawPad.addBitmapLayer(bitmap);
                            if (bitmapLayer != null) {
                                bitmapLayer.setScaledValue(outputWidth, outputHeight);
                                if (soundFile != null) {
                                    bitmapLayer.addAnimationOLD(new WaveAnimation(soundFile, outputWidth, outputHeight));
                                } else if (fallbackAnimEnabled) {
                                    bitmapLayer.addAnimationOLD(new PulseAnimation(outputWidth, outputHeight));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The move animation pans over the whole image, so the bitmap is
                            // loaded uncropped and its real size feeds computeMoveRect.
                            Bitmap bitmap = ImageUtils.getBitmap(picLayout.getPath());
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            Rect scrRec = computeMoveRect(w, h, cropRect);
                            BitmapLayer bitmapLayer = drawPad.addBitmapLayer(bitmap);
                            if (bitmapLayer != null) {
                                bitmapLayer.addAnimationOLD(new LayerPositionAnimation(moveAnimParam.getAniTypeMove(),
                                        moveAnimParam.getTimeRepeatForMove(),
                                        durationSeconds * 1000000, outputWidth, outputHeight, w, h,
                                        scrRec, canvasRect));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // A positive transparency adds a full-frame black wash over the main layer.
            if (mainLayout.getTransparency() > 0) {
                CanvasLayer mCanvasLayer = drawPad.addCanvasLayer();
                if (mCanvasLayer != null) {
                    mCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        Paint paint;

                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                            // The paint is built on the first frame and reused, so the
                            // transparency is read only once.
                            if (paint == null) {
                                paint = new Paint();
                                paint.setColor(Color.BLACK);
                                // Percent to alpha, e.g. 40 gives 40*255/100 = 102 in integer
                                // arithmetic.
                                paint.setAlpha(Math.abs(mainLayout.getTransparency() * 255 / 100));
                            }
                            canvas.drawPaint(paint);
                        }
                    });
                }
            }
        }

        // Tints the frame with a theme colour that changes every 200 ms and cycles through indices
        // 0 to 3.
        if (flashEnabled) {
            CanvasLayer mCanvasLayer = drawPad.addCanvasLayer();
            Paint paint = new Paint();
            if (mCanvasLayer != null) {
                mCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                    @Override
                    public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                        // e.g. 650,000 µs gives part 3; 900,000 µs gives 4, wrapped to 0.
                        int part = (int) (presentationTimeUs / (200 * 1000));
                        part = part % 4;
                        int color = EditVideoMusicEffectActivity.themeColors[part];
                        paint.setColor(color);
                        // setColor also sets the alpha, so the alpha of 64 is applied after it on
                        // every frame.
                        paint.setAlpha(64);
                        canvas.drawPaint(paint);
                    }
                });
            }
        }

        // The part layer needs both the shape and its layout; a layout that is neither video nor
        // picture adds nothing.
        if (partShape != null && partLayout != null) {
            if (partLayout instanceof VideoLayoutInfo) {
                VideoLayoutInfo recordLayout = (VideoLayoutInfo) partLayout;
                Rect cropRect = recordLayout.getSrcRect();
                logCropRect("part", cropRect);
                try {
                    LSOVideoOption option = new LSOVideoOption(recordLayout.getPath());
                    int w = cropRect.width();
                    int h = cropRect.height();
                    w = w % 4 != 0 ? w / 4 * 4 : w;
                    h = h % 4 != 0 ? h / 4 * 4 : h;
                    option.setCropRect(cropRect.left, cropRect.top, w, h);
                    option.setLooping(true);
                    // Part and mask clips are muted, so the output audio comes only from the main
                    // video and the audio track.
                    option.setAudioMute();
                    VideoFrameLayer kvl = drawPad.addVideoLayer(option);
                    if (kvl != null) {
                        applyPartLayer(kvl);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.e("音效视频异常：" + ex.getMessage());
                }
            } else if (partLayout instanceof PicLayoutInfo) {
                try {
                    PicLayoutInfo picLayout = (PicLayoutInfo) partLayout;
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(picLayout.getPath(), picLayout.getSrcRect());
                    BitmapLayer bitmapLayer = drawPad.addBitmapLayer(bitmap);
                    if (bitmapLayer != null) {
                        applyPartLayer(bitmapLayer);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Mask media is picked by file type; a path that is neither video nor image adds no mask.
        if (maskLayout != null) {
            if (SelectMediaActivity.isVideoFile(maskLayout.getPath())) {
                Rect cropRect = maskLayout.getSrcRect();
                logCropRect("mask", cropRect);
                try {
                    LSOVideoOption option = new LSOVideoOption(maskLayout.getPath());
                    int w = cropRect.width();
                    int h = cropRect.height();
                    w = w % 4 != 0 ? w / 4 * 4 : w;
                    h = h % 4 != 0 ? h / 4 * 4 : h;
                    option.setCropRect(cropRect.left, cropRect.top, w, h);
                    option.setLooping(true);
                    option.setAudioMute();
                    Layer bitmapLayer = drawPad.addVideoLayer(option);
                    if (bitmapLayer != null) {
                        applyMaskShape(bitmapLayer);
                        // Set after applyMaskShape so the mask's transparency value ends up on the
                        // layer whatever the filter setup did.
                        bitmapLayer.setRGBAPercent(maskLayout.getTransparent());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.e("音效视频异常：" + ex.getMessage());
                }
            } else if (SelectMediaActivity.isImageFile(maskLayout.getPath())) {
                try {
                    Bitmap bitmap = BitmapUtils.cropBitmapFromFile(maskLayout.getPath(), maskLayout.getSrcRect());
                    BitmapLayer bitmapLayer = drawPad.addBitmapLayer(bitmap);
                    if (bitmapLayer != null) {
                        applyMaskShape(bitmapLayer);
                        bitmapLayer.setRGBAPercent(maskLayout.getTransparent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The MV effect is added only when both clips exist and pass the material check.
        if (FileUtils2.isFileExists(mvColorPath) && FileUtils2.isFileExists(mvGrayPath)
                && DirectoryManager.isMaterialValid(mvColorPath) && DirectoryManager.isMaterialValid(mvGrayPath)) {
            try {
                LSOMVAsset assetVideo = new LSOMVAsset(mvColorPath, mvGrayPath);
                MVCacheLayer kvl = drawPad.addMVLayer(assetVideo);
                if (kvl != null) {
                    // Scales the asset so its width matches the output width, e.g. 720 / 540 gives
                    // 1.333.
                    float scale = outputWidth * 1f / assetVideo.width;
                    kvl.setScale(scale);
                    kvl.setLooping(true);
                    // Must follow setScale because applyLayerTransform reads the scaled height.
                    applyLayerTransform(kvl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The overlay is stretched to the full output size, with no aspect correction.
        if (FileUtils2.isFileExists(overlayColorPath) && FileUtils2.isFileExists(overlayGrayPath)
                && DirectoryManager.isMaterialValid(overlayColorPath) && DirectoryManager.isMaterialValid(overlayGrayPath)) {
            MVCacheLayer kvl = drawPad.addMVLayer(overlayColorPath, overlayGrayPath);
            if (kvl != null) {
                kvl.setScaledValue(outputWidth, outputHeight);
                kvl.setLooping(true);
            }
        }

        // One canvas layer hosts every text runnable added below.
        CanvasLayer textLayer = drawPad.addCanvasLayer();
        if (textControllers != null) {
            // Only rich-text and progress-bar controllers are drawn; others are skipped, and an
            // exception while adding one skips just that controller.
            for (final TextControllerInfo controller : textControllers) {
                try {
                    if (controller.isRichTextController()) {
                        if (textLayer != null) {
                            textLayer.addCanvasRunnable(new CanvasRunnable() {
                                TitleTextDrawer drawer;
                                @Override
                                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                                    if (drawer == null) {
                                        // Drawers are built on the first frame, inside the
                                        // encoder's drawing callback, and then reused for later
                                        // frames.
                                        drawer = new TitleTextDrawer(controller, scaleFactor, durationSeconds);
                                        drawer.setCaches(shaderCache, bitmapCache);
                                    }
                                    // Drawers take seconds, so microseconds are divided by
                                    // 1,000,000.
                                    drawer.draw(canvas, presentationTimeUs * 1.0f / 1000000);
                                }
                            });
                        }
                    } else if (controller.isProgressBarController()) {
                        if (textLayer != null) {
                            textLayer.addCanvasRunnable(new CanvasRunnable() {
                                TextMaskDrawer drawer;
                                @Override
                                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                                    if (drawer == null) {
                                        drawer = new TextMaskDrawer(controller, scaleFactor, durationSeconds);
                                    }
                                    drawer.draw(canvas, presentationTimeUs * 1.0f / 1000000);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (textLayer != null) {
            // Both TimeTextRenderers get this same map.
            ArrayMap<String, Bitmap> cache = new ArrayMap<>();
            if (cache.size() > 0) {
                for (Bitmap bitmap : cache.values()) {
                    bitmap.recycle();
                }
                cache.clear();
            }
            float textSize;
            // e.g. scaleFactor 0.5625, screen height 1280: 0.5625*0.6*1280/1080 = 0.4.
            textSize = scaleFactor * 0.6f * screenHeight / 1080f;
            final float finalTextSize = textSize;
            textLayer.addCanvasRunnable(new CanvasRunnable() {
                TimeTextRenderer normalDrawer, reverseDrawer;
                @Override
                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                    if (shotImageStyle != null) {
                        if (normalDrawer == null) {
                            normalDrawer = new TimeTextRenderer();
                            normalDrawer.init(BaseApplication.getInstance(), shotImageStyle, cache, finalTextSize, scaleFactor);
                        }
                        normalDrawer.draw(canvas, presentationTimeUs * 1.0f / 1000000, false);
                    }
                    if (shotImageStyleReverse != null) {
                        if (reverseDrawer == null) {
                            reverseDrawer = new TimeTextRenderer();
                            reverseDrawer.init(BaseApplication.getInstance(), shotImageStyleReverse, cache, finalTextSize, scaleFactor);
                        }
                        // The reverse renderer gets the time left instead of the time elapsed,
                        // e.g. 3.5 s into a 10 s clip it gets 6.5.
                        reverseDrawer.draw(canvas, durationSeconds - (presentationTimeUs * 1.0f / 1000000), true);
                    }
                }
            });
        }

        // The subtitle animator always runs on the text layer; its style comes from the
        // AVFileEditor singleton and its content from avSource.
        if (textLayer != null) {
            textLayer.addCanvasRunnable(new CanvasRunnable() {
                TxtHorizontalAni animator;
                Paint paint;
                @Override
                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                    if (animator == null) {
                        animator = new TxtHorizontalAni();
                        animator.init(BaseApplication.getInstance(), AVFileEditor.getInstance().getSubtitleStyle(), avSource);
                        paint = new Paint();
                    }
                    // Frames are counted at 60 per second: 500,000 µs gives frame 30.
                    animator.draw(canvas, paint, (int) (presentationTimeUs * 60L / 1000000f));
                }
            });
        }

        // Added after the other visual layers; it fits the output height and keeps its own aspect
        // ratio.
        if (FileUtils2.isFileExists(bgColorPath) && FileUtils2.isFileExists(bgGrayPath)
                && DirectoryManager.isMaterialValid(bgColorPath) && DirectoryManager.isMaterialValid(bgGrayPath)) {
            MVCacheLayer kvl = drawPad.addMVLayer(bgColorPath, bgGrayPath);
            if (kvl != null) {
                // e.g. a 1080x1920 layer with output height 1280 scales by 0.667 to 720x1280.
                float scal = outputHeight * 1f / kvl.getLayerHeight();
                kvl.setScaledValue(kvl.getLayerWidth() * scal, outputHeight);
                kvl.setLooping(true);
            }
        }

        if (audioTrack != null) {
            // The track's volume percent is converted to a 0 to 1 factor, e.g. 80 becomes 0.8.
            drawPad.addAudioLayer(audioTrack.getPath(), true, audioTrack.getVolume() / 100f);
        }

        drawPad.start();
        // Uses the same condition as start(); when it holds, the dialog was already shown in
        // onPreExecute.
        if (!(fallbackAnimEnabled && audioTrack != null && mainLayout != null)) {
            LoadingDialogManager.getInstance().show(activity);
        }
        // Cancelling only works while the pad is running; the listeners are cleared so neither the
        // completion nor the error handler runs afterwards. The return value reports whether a
        // cancel happened.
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
     * Picks the source area the move animation pans over. It is called only when moveAnimParam is
     * set with a non-zero type.
     */
    private Rect computeMoveRect(int w, int h, Rect cropRect) {
        Rect scrRec = new Rect();
        int halfW = w / 2;
        int halfH = h / 2;
        switch (moveAnimParam.getAniTypeMove()) {
            // A centred square with the shorter side as its edge, e.g. 1080x1920 gives (0, 420,
            // 1080, 1500).
            case 1: case 2: case 3: case 4: {
                if (w < h) {
                    scrRec.set(0, halfH - halfW, w, halfH + halfW);
                } else {
                    scrRec.set(halfW - halfH, 0, halfW + halfH, h);
                }
                break;
            }
            // A centred region with a height-to-width ratio of 2.8; if the source is taller than
            // that, the height is cut to w*2.8, otherwise the width is cut to h/2.8. e.g.
            // 1920x1080 gives about (767, 0, 1152, 1080).
            case 5: case 6: case 7: case 8: {
                float k = 2.8f;
                float rate = h * 1.0f / w;
                if (rate > k) {
                    float minRect = halfW * k;
                    scrRec.set(0, (int) (halfH - minRect), w, (int) (halfH + minRect));
                } else {
                    float minRect = halfH / k;
                    scrRec.set((int) (halfW - minRect), 0, (int) (halfW + minRect), h);
                }
                break;
            }
            // These types pan over the user's crop rectangle as given.
            case 9: case 10: case 11: {
                scrRec.set(cropRect);
                break;
            }
        }
        // Any type outside 1 to 11 returns an empty rectangle.
        return scrRec;
    }

    private void logCropRect(String tag, Rect cropRect) {
        LogUtils.d(tag + " cropRect:left=" + cropRect.left
                + " top=" + cropRect.top
                + " cropWidth=" + cropRect.width()
                + " cropHeight=" + cropRect.height());
    }

    public void setMaskLayout(MaskLayoutInfo maskLayout) { this.maskLayout = maskLayout; }
    public void setFlashEnabled(boolean flashEnabled) { this.flashEnabled = flashEnabled; }
    public void setFallbackAnimEnabled(boolean fallbackAnimEnabled) { this.fallbackAnimEnabled = fallbackAnimEnabled; }

    public void setLayerAnim(AnimateParam param, boolean onMv) {
        this.layerAnimParam = param;
        this.layerAnimOnMv = onMv;
    }

    /**
     * Both values are needed; renderLayers skips the part layer if either is null.
     */
    public void setPart(PartPlayShape shape, LayoutInfo info) {
        this.partShape = shape;
        this.partLayout = info;
    }

    /**
     * Used only when the shape's shape_icon2 file exists; it then replaces the part layout
     * rectangle for the shape layer but not for its MV layer.
     */
    public void setLayoutRectOverride(Rect rect) { this.layoutRectOverride = rect; }
    public void setBgColorPath(String path) { this.bgColorPath = path; }
    public void setBgGrayPath(String path) { this.bgGrayPath = path; }
    public void setShotImageStyleReverse(ShotImageCustStyle style) { this.shotImageStyleReverse = style; }
    public void setShotImageStyle(ShotImageCustStyle style) { this.shotImageStyle = style; }
    public void setMvColorPath(String path) { this.mvColorPath = path; }
    public void setMvGrayPath(String path) { this.mvGrayPath = path; }
    public void setVisibleRect(RectF rect) { this.visibleRect = rect; }
    /**
     * The int is boxed, so any value, including 0, turns repositioning on.
     */
    public void setPositionOffset(int offset) { this.positionOffset = offset; }

    /**
     * Waveform decoding runs only when the fallback animation, an audio track and a main layout
     * are all set; otherwise rendering starts on the caller's thread.
     */
    public void start() {
        if (fallbackAnimEnabled && audioTrack != null && mainLayout != null) {
            // Reserves the first 5% of the bar for decoding, and renderLayers maps encoding onto
            // the rest.
            progressWeight = 0.05f;
            new AsyncTask<String, Integer, SoundFile>() {
                @Override
                protected SoundFile doInBackground(String... params) {
                    SoundFile soundFile = null;
                    try {
                        // Returning true from the listener lets decoding continue; any failure
                        // leaves soundFile null, so rendering still runs with the pulse fallback.
                        soundFile = SoundFile.create(params[0], new SoundFile.ProgressListener() {
                            @Override
                            public boolean onProgress(double fractionComplete) {
                                publishProgress((int) (fractionComplete * 100));
                                return true;
                            }
                        });
                    } catch (Exception e1) {
                        LogUtils.e("音频波形数据读写有误：", e1.getMessage());
                        e1.printStackTrace();
                    }
                    return soundFile;
                }
                @Override
                protected void onPostExecute(SoundFile soundFile) {
                    super.onPostExecute(soundFile);
                    // onPostExecute runs on the main thread, so the draw pad is built there once
                    // decoding ends.
                    renderLayers(soundFile);
                }
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    // Decoding fills only the reserved share, e.g. 60 percent shows 0.05*0.6 =
                    // 0.03.
                    LoadingDialogManager.getInstance().updateProgress(progressWeight * (values[0] / 100f));
                    System.out.println(values[0]);
                }
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    LoadingDialogManager.getInstance().show(activity);
                }
            }.execute(audioTrack.getPath());
        } else {
            renderLayers(null);
        }
    }

    /**
     * param must not be null. A non-zero move type turns the fallback animation off, so a later
     * setFallbackAnimEnabled(true) turns it back on.
     */
    public void setMoveAnim(AnimateParam param) {
        this.moveAnimParam = param;
        if (this.moveAnimParam.getAniTypeMove() != 0) {
            fallbackAnimEnabled = false;
        }
    }

    /**
     * Also fixes the render length to the clip's duration, so it must be called before start();
     * audioClip must not be null.
     */
    public void setAudioClip(AudioClipInfo audioClip) {
        this.audioTrack = audioClip;
        this.durationSeconds = audioClip.getDurationS();
    }

    public void setCanvasRect(Rect canvasRect) { this.canvasRect = canvasRect; }
    public void setMainLayout(LayoutInfo layoutInfo) { this.mainLayout = layoutInfo; }
    public void setCompletionCallback(VipPermissions.Callback2<String> listener) { this.completionCallback = listener; }
    public void setOverlayColorPath(String path) { this.overlayColorPath = path; }
    public void setOverlayGrayPath(String path) { this.overlayGrayPath = path; }
    public void setTextControllers(ArrayList<TextControllerInfo> controllers) { this.textControllers = controllers; }
    public void setInfiniteMode(int infiniteMode) { this.infiniteMode = infiniteMode; }

    /**
     * h is kept as screenHeight and is also the divisor for scaleFactor. The width is first
     * rounded down to an even number, then both sides are rounded up to a multiple of 16, e.g. w
     * 1000 with ratio 1 gives 1008x1008.
     */
    public void setSize(int w, int h, float ratio) {
        this.screenHeight = h;
        outputWidth = w / 2 * 2;
        this.outputHeight = (int) (w * ratio);
        // For exactly 9/16 the sides swap: w 720 gives height 720 and width 720/0.5625 = 1280.
        if (ratio == 9f / 16) {
            outputHeight = outputWidth;
            outputWidth = (int) (w / ratio);
        }
        if (this.outputWidth % 16 != 0) {
            this.outputWidth = this.outputWidth / 16 * 16 + 16;
        }
        if (this.outputHeight % 16 != 0) {
            this.outputHeight = this.outputHeight / 16 * 16 + 16;
        }
        // Computed from the rounded width, e.g. 720 / 1280 = 0.5625.
        scaleFactor = (float) this.outputWidth / h;
    }
}
