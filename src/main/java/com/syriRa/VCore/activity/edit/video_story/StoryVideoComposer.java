/*
 * Renders a story video by stacking optional top and bottom background layers, a cropped main
 * video, text, GIF and image overlays and an optional subtitle canvas into one encoder pass. It
 * can then run a second pass that masks each frame, and finally mixes in extra audio clips.
 * Callers fill in layouts, texts, audio, mode, size and callback through the setters, and setSize
 * must come before compose because compose reads width, height and scale. With an opening
 * animation, its frames are first extracted into a disk cache keyed by 40 ms buckets, and the
 * encoder starts only once extraction ends. Every stage writes into one shared loading dialog,
 * whose bar is split into ranges by progressBase and maskProgress, and the finish callback
 * receives the path of the last file produced.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.android.anima.api.TxtHorizontalAni;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.edit.various_book.RevealAnimation;
import com.syriRa.VCore.activity.edit.various_book.RotationTween;
import com.syriRa.VCore.activity.edit.various_book.ScaleTween;
import com.syriRa.VCore.activity.edit.various_book.TitleAnimation2;
import com.syriRa.VCore.activity.edit.various_book.WordByWordDrawer;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.LanSongFilter.h0;
import com.lansosdk.LanSongFilter.j;
import com.lansosdk.LanSongFilter.l0;
import com.lansosdk.box.Animation;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MoveAnimation;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.box.onAudioPadProgressListener;
import com.lansosdk.box.onExtractVideoFrameCompletedListener;
import com.lansosdk.box.onExtractVideoFrameErrorListener;
import com.lansosdk.box.onExtractVideoFrameProgressListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoryVideoComposer {

    private BaseActivity activity;

    private VideoLayoutInfo mainVideo;

    private LayoutInfo topLayout;

    private LayoutInfo bottomLayout;

    private List<AudioClipInfo> audioLayers;

    private VipPermissions.Callback2<String> finishCallback;

    /**
     * Length of the main video in seconds, taken in setMainVideo. It sets the encode length unless
     * mode is 1, the span of every tween in applyLayerTransform, and the scale of the mask-pass
     * and audio progress.
     */
    public float  duration;

    /**
     * Encoder for the first pass. It is replaced on each compose call, and the cancel listener and
     * the SDK callbacks in compose act on it.
     */
    DrawPadAllExecute2 drawPad;

    private int width;

    private int height;

    /**
     * Value 1 caps each encode pass at 10 seconds, whatever duration holds.
     */
    private int mode;

    /**
     * Share of the progress bar given to frame extraction. It is 0 unless an opening-animation
     * video is extracted, and 0.2 in that case, so the first pass then starts reporting at 0.2.
     */
    private float progressBase = 0;

    public ArrayList<TextControllerInfo> textInfos;

    /**
     * Share of the bar kept for the mask pass. It is set to 0.2 only when the opening animation
     * runs as a second pass, so the first pass then tops out at 0.75 instead of 0.95.
     */
    private float maskProgress = 0;

    private OpeningAnimation openingAnimation;

    /**
     * Media info of the main video, prepared once in compose. Its frame rate becomes the encoder
     * frame rate.
     */
    private MediaInfo mediaInfo;

    /**
     * Cache of extracted opening-animation frames under the keys "index"+timeUs/40000. It is set
     * to null when a lookup misses, when extraction fails, and when output finishes or is
     * cancelled. Each mask animation stops masking once it sees null.
     */
    private  DiskImageCache maskProvider;

    private float scale=1;//原始显示比例为X，和导出分辨率的比例Y,那么 需要乘以的缩放系数 为Y/X; 即导出分辨率是显示分辨率的Y/X倍 (当然x,y轴的缩放还需要 分别考虑。

    /**
     * When true, compose adds a canvas layer that draws the shared editor's subtitle style.
     */
    private boolean showSubtitle = true;

    /**
     * Image file used as a static mask on the main video, and as the fallback once the cached
     * frames run out.
     */
    private String maskPath;

    /**
     * Opacity applied to the main video layer.
     */
    private float alpha = 1.0f;

    /**
     * Returns a new bitmap of the same size and config, drawn from bmp through the color matrix
     * filter. It recycles bmp, so callers must not use their argument afterwards. A null argument
     * gives null.
     */
    public static Bitmap copyBitmap(Bitmap bmp) {
        if (bmp == null)
            return null;
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1,
                1, 0, 0});
        ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(cm);
        Paint grayPaint = new Paint();
        grayPaint.setColorFilter(grayFilter);
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmp, 0, 0, grayPaint);
        bmp.recycle();
        return result;
    }

    /**
     * The activity supplies the context for the encoder, the extractor, the dialogs and the frame
     * cache.
     */
    public StoryVideoComposer(BaseActivity activity) {
        this.activity = activity;
    }

    public void setShowSubtitle(boolean showsubtitle){
        this.showSubtitle = showsubtitle;
    }
    public void setMaskPath(String maskpath){
        maskPath = maskpath;
    }

    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    /**
     * Takes the encode length from the video's own duration in seconds, so this must be called
     * before compose.
     */
    public void setMainVideo(VideoLayoutInfo mainVideo){
        this.duration = mainVideo.getDurationS();
        this.mainVideo = mainVideo;
    }

    /**
     * Builds the first encode pass and starts it, either at once or after the opening-animation
     * frames are extracted, then shows the loading dialog and arms its cancel action. Layers are
     * added in this order: top, bottom, main video, texts, subtitle.
     */
    public void compose()
    {
        // Media info is prepared only once per composer. If preparing fails, the dialog is
        // released and compose returns with no encode and no callback.
        if(mainVideo!=null && mediaInfo==null) {
            mediaInfo = new MediaInfo(mainVideo.getPath());
            boolean isPrepared = mediaInfo.prepare();
            if(!isPrepared){
                LoadingDialogManager.getInstance().release();
                return;
            }
        }

        // Encode length in microseconds: 12.5 s gives 12,500,000, while mode 1 forces 10,000,000.
        long encodeDurationUs =  (long) (this.duration * 1000000);
        if(this.mode==1){
            encodeDurationUs = 10* 1000000;
        }
        // If the encoder cannot be created, its error message is shown and compose returns before
        // any listener or layer is set.
        try {
            drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), this.width, this.height, encodeDurationUs);

        }catch(Exception e){
            e.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }

        // Bitrate is the configured per-pixel value times the pixel count, but never below the
        // SDK's suggested rate for that size.
        int bitrate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * (this.height*this.width);
        drawPad.setEncodeBitrate(Math.max(bitrate,LanSongUtil.getSuggestBitRate(this.height*this.width)));

        if(mediaInfo!=null){
            // Matches the output frame rate to the main video's, cast to int, so 29.97 becomes 29.
            drawPad.setFrameRate((int)mediaInfo.vFrameRate);
            LogUtils.d("bitrate="+bitrate+" frameRate="+mediaInfo.vFrameRate);
        }
        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long timestamp, int percent) {
                // Maps encoder percent onto the range from progressBase up to 0.95 minus
                // maskProgress. With both at 0.2 and percent 50, the step is 0.275 and the dialog
                // shows 0.475. The local alpha shadows the opacity field and holds only this step.
                float alpha = (0.95f-maskProgress-progressBase)*percent/100;
                float value = progressBase + 0 +alpha;
                LoadingDialogManager.getInstance().updateProgress(value);
            }
        });
        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String videoPath) {
                // The dialog's cancel listener is cleared before the encoder is released, so a
                // later cancel no longer reaches this pad.
                LoadingDialogManager.getInstance().setListener(null);
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                // The opening animation's reserved string, parsed as a boolean, picks the next
                // step. True sends the output through the mask pass; anything else, null included,
                // goes straight to audio mixing or the callback.
                if(openingAnimation!=null && Boolean.parseBoolean(openingAnimation.getReserved()))
                    composeWithMask(videoPath);
                else
                    finishOutput(videoPath);
            }
        });
        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int i) {
                // On an encoder error, the mask cache is closed and the dialog is reset, and no
                // finish callback is made. The user is offered a bug report dialog and an
                // analytics event is logged.
                drawPad.release();
                closeMaskProvider();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LogUtils.e("故事视频合成错误：errorcode="+i);
                LoadingDialogManager.getInstance().reset();
                new BugCollector(activity,"故事视频").showDialog();
                MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");

            }
        });

        // Top and bottom layouts are handled the same way. A video becomes a looping muted layer
        // placed by its layout rect, and a picture becomes a cropped bitmap stretched over the
        // whole frame.
        if(topLayout!=null)
        {
            if(topLayout instanceof VideoLayoutInfo)
            {
                VideoLayoutInfo videoLayoutInfo = (VideoLayoutInfo) topLayout;
                Rect rect = videoLayoutInfo.getSrcRect();
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(videoLayoutInfo.getPath());
                    int cropw = rect.width();
                    int croph = rect.height();
                    // Crop sizes are rounded down to a multiple of 4 while left and top are kept,
                    // so 1081 becomes 1080 and 722 becomes 720.
                    if(cropw%4!=0){
                        cropw = cropw/4*4;
                    }
                    if(croph%4!=0){
                        croph = croph/4*4;
                    }
                    videoOption.setCropRect(rect.left, rect.top,cropw, croph);
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    Layer layer =  drawPad.addVideoLayer(videoOption);
                    Rect rect2= topLayout.getLayoutRect();
                    // Layout rects live in a space 1080 units wide and are scaled by width/1080 on
                    // both axes with integer math. With width 720, a center of (540, 960) maps to
                    // (360, 640).
                    layer.setPosition(rect2.centerX() * width / 1080 , rect2.centerY() * width / 1080);
                    layer.setScaledValue(rect2.width() * width / 1080 , rect2.height() * width / 1080);
                    // A BLACK_WHITE background switches the layer to the filter built here under
                    // the name "黑白".
                    if(videoLayoutInfo.getBgEnum()==LayoutInfo.BackgroundEnum.BLACK_WHITE){
                        h0 bwFilter = new l0();
                        bwFilter.setFilterName("黑白");
                        layer.switchFilterTo(bwFilter);
                    }
                    // BLURRY and NORMAL both take this branch, and a background matching neither
                    // branch gets no filter.
                    if(videoLayoutInfo.getBgEnum()==LayoutInfo.BackgroundEnum.BLURRY||videoLayoutInfo.getBgEnum()== LayoutInfo.BackgroundEnum.NORMAL) {
                        j blurFilter = new j();
                        // The stored blur radius is doubled and divided by 100 before being passed
                        // to g, so 50 becomes 1.0.
                        blurFilter.g(videoLayoutInfo.getBlurRadius() * 2 / 100f);
                        layer.switchFilterTo(blurFilter);
                    }
                }catch (Exception e){
                    // A failed video layer is only logged, and composition goes on without it.
                    LogUtils.e("故事视频合成："+e.getMessage());
                }
            }else if(topLayout instanceof PicLayoutInfo){
                try {
                    PicLayoutInfo picLayoutInfo = (PicLayoutInfo)topLayout;
                    // Picture layers are cropped to the source rect and scaled to the full output
                    // size; the layout rect is not used.
                    Bitmap bmp = BitmapUtils.cropBitmapFromFile(picLayoutInfo.getPath(),picLayoutInfo.getSrcRect());
                    drawPad.addBitmapLayer(bmp).setScaledValue(width,height);


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Handled the same way as the top layout, and added after it.
        if(bottomLayout!=null)
        {
            if(bottomLayout instanceof VideoLayoutInfo)
            {
                VideoLayoutInfo videoLayoutInfo = (VideoLayoutInfo) bottomLayout;
                Rect rect = videoLayoutInfo.getSrcRect();
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(videoLayoutInfo.getPath());
                    int cropw = rect.width();
                    int croph = rect.height();
                    if(cropw%4!=0){
                        cropw = cropw/4*4;
                    }
                    if(croph%4!=0){
                        croph = croph/4*4;
                    }
                    videoOption.setCropRect(rect.left, rect.top,cropw, croph);
                    videoOption.setLooping(true);
                    videoOption.setAudioMute();
                    Layer layer =  drawPad.addVideoLayer(videoOption);
                    Rect rect2= bottomLayout.getLayoutRect();
                    layer.setPosition(rect2.centerX() * width / 1080 , rect2.centerY() * width / 1080);
                    layer.setScaledValue(rect2.width() * width / 1080 , rect2.height() * width / 1080);
                    if(videoLayoutInfo.getBgEnum()==LayoutInfo.BackgroundEnum.BLACK_WHITE){
                        h0 bwFilter = new l0();
                        bwFilter.setFilterName("黑白");
                        layer.switchFilterTo(bwFilter);
                    }
                    if(videoLayoutInfo.getBgEnum()==LayoutInfo.BackgroundEnum.BLURRY||videoLayoutInfo.getBgEnum()== LayoutInfo.BackgroundEnum.NORMAL) {
                        j blurFilter = new j();
                        blurFilter.g(videoLayoutInfo.getBlurRadius() * 2 / 100f);
                        layer.switchFilterTo(blurFilter);
                    }
                }catch (Exception e){
                    LogUtils.e("故事视频合成："+e.getMessage());
                }
            }else if(bottomLayout instanceof PicLayoutInfo){
                try {
                    PicLayoutInfo picLayoutInfo = (PicLayoutInfo)bottomLayout;
                    Bitmap bmp = BitmapUtils.cropBitmapFromFile(picLayoutInfo.getPath(),picLayoutInfo.getSrcRect());
                    drawPad.addBitmapLayer(bmp).setScaledValue(width,height);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


        // The main video is the only one of these layers that plays once, keeps its audio and is
        // trimmed.
        if(mainVideo!=null){
            Rect rect = mainVideo.getSrcRect();
            try {
                LSOVideoOption videoOption = new LSOVideoOption(mainVideo.getPath());
                int cropw = rect.width();
                int croph = rect.height();
                if(cropw%4!=0){
                    cropw = cropw/4*4;
                }
                if(croph%4!=0){
                    croph = croph/4*4;
                }
                videoOption.setCropRect(rect.left, rect.top,cropw, croph);
                videoOption.setLooping(false);
                // Volume is stored as a percentage, so 80 becomes 0.8.
                videoOption.setAudioVolume(mainVideo.getAvAudioVolume()/100f);
                // Trim points go from seconds to microseconds and are cast to int: 1.5 s to 3.25 s
                // gives 1,500,000 and 3,250,000.
                videoOption.setCutDurationUs((int)(mainVideo.getStartS()*1000000),(int)(mainVideo.getEndS()*1000000));
                final VideoFrameLayer videoFrameLayer =  drawPad.addVideoLayer(videoOption,0,Long.MAX_VALUE,true,true);
                Rect rect2= mainVideo.getLayoutRect();
                // Unlike the top and bottom layers, this uses float math, so positions keep their
                // fractions. With width 1088, a center x of 540 gives 544.0.
                float x = rect2.centerX()*1.0f*width/1080;
                float y = rect2.centerY()*1.0f*width/1080;
                float w = rect2.width()*1.0f*width/1080;
                float h = rect2.height()*1.0f*width/1080;

                videoFrameLayer.setPosition(x , y );
                videoFrameLayer.setScaledValue(w , h);
                videoFrameLayer.setAlphaPercent(alpha);
                // Without the reserved flag, masks come frame by frame from the cached
                // opening-animation frames. With it, only the static mask is set here, and the
                // animated mask is left to composeWithMask.
                if(openingAnimation!=null){
                    if(!Boolean.parseBoolean(openingAnimation.getReserved())){
                        videoFrameLayer.addAnimationOLD(new Animation() {
                            @Override
                            public void run(Layer l, long timeUs) {
                                if(maskProvider!=null) {
                                    // Each frame looks up the bucket for its own timestamp:
                                    // 1,230,000 us gives the key "index30".
                                    Bitmap maskbmp = maskProvider.getBitmap("index"+timeUs/40000);
                                    // The first missing bucket ends animated masking. The cache is
                                    // closed and nulled so later frames skip this block, and the
                                    // static mask image, if a path is set, is applied as the last
                                    // mask.
                                    if(maskbmp==null){
                                        maskProvider.close();
                                        maskProvider = null;
                                        if(!TextUtils.isEmpty(maskPath))
                                        maskbmp = ImageUtils.getBitmap(maskPath);
                                    }
                                    // Exceptions from setting the mask are ignored, and encoding
                                    // goes on.
                                    try {
                                        videoFrameLayer.setMaskBitmapWithRecycle(maskbmp,true);
                                    }catch (Exception e){
                                    }
                                }
                            }
                        });
                    }else{
                        // Keeps 0.2 of the bar for the second pass, so the first pass now stops at
                        // 0.75.
                        maskProgress = 0.2f;
                        if(!TextUtils.isEmpty(maskPath)){
                            try {
                                videoFrameLayer.setMaskBitmapWithRecycle(ImageUtils.getBitmap(maskPath),true);
                            }catch (Exception e){}
                        }
                    }
                }else if(!TextUtils.isEmpty(maskPath)){
                    try {
                        videoFrameLayer.setMaskBitmapWithRecycle(ImageUtils.getBitmap(maskPath),true);
                    }catch (Exception e){}
                }

            }catch (Exception e){
                // A failure while building the main layer is logged, and the encode proceeds with
                // the other layers.
                e.printStackTrace();
                LogUtils.e("故事视频异常："+e.getMessage());
            }
        }

        if(textInfos!=null){
            // Each text entry picks its layer by kind: animated rich text, GIF, crop (video or
            // picture) or plain bitmap.
            for (final TextControllerInfo info : textInfos){
                if (info.isRichTextController() && info.getAnimateParam()!=null) {
                    // Type 1 draws text word by word on a canvas layer. The drawer is built on the
                    // first drawn frame and reused after that.
                    if(info.getAnimateParam().getTxtAniType()==1){
                        CanvasLayer canvasLayer = drawPad.addCanvasLayer();
                        if(canvasLayer!=null){
                            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                                WordByWordDrawer drawer;
                                @Override
                                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                                    if(drawer==null){
                                        drawer = new WordByWordDrawer(info,scale);
                                    }
                                    drawer.draw(canvas,presentationTimeUs);
                                }
                            });
                        }
                    }else{
                        try {
                            LSOBitmapAsset lsoBitmapAsset = new LSOBitmapAsset(info.getBitmapPath());
                            // The bitmap layer shows only from the text animation start time,
                            // converted to microseconds.
                            long startUs = (long) (info.getAnimateParam().getTxtAniStartTime() * 1000000);
                            Layer layer = drawPad.addBitmapLayer(lsoBitmapAsset, startUs, Long.MAX_VALUE);
                            if(layer!=null){
                                // Type 2 sets position, size and rotation statically, with size as
                                // picture size times the info scale times the export scale, and
                                // adds a reveal between the text start and end times. Other types
                                // go through applyLayerTransform.
                                if(info.getAnimateParam().getTxtAniType()==2){
                                    float x =info.getLayoutX() * scale;
                                    float y =  info.getLayoutY() *scale;
                                    layer.setScaledValue(info.getPicRealWidth() * info.getScale() * scale, info.getPicRealHeight() * info.getScale() * scale);
                                    layer.setRotate(BookVideoComposer.normalizeAngle(info.getRotateAngle()));
                                    layer.setPosition(x, y);

                                    layer.addAnimationOLD( new RevealAnimation(info.getAnimateParam().getTxtAniStartTime(),info.getAnimateParam().getTxtAniEndTime()));
                                }
                                else applyLayerTransform(layer,info);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else if(info.isGifController()){
                    // GIF and crop layers use applyLayerTransform as well.
                    applyLayerTransform(drawPad.addGifLayer(info.getBitmapPath()),info);
                }
                else if(info.isCropController()){
                    // Crop controllers backed by a video file become looping muted video layers,
                    // cropped only when a crop rect is present, with sizes rounded down to a
                    // multiple of 4.
                    if(SelectMediaActivity.isVideoFile(info.getBitmapPath())){
                        Layer layer = null;
                        try {
                            LSOVideoOption videoOption = new LSOVideoOption(info.getBitmapPath());
                            videoOption.setLooping(true);
                            videoOption.setAudioMute();
                            if(info.getCropRect()!=null) {
                                int cropw = info.getCropRect().width();
                                int croph = info.getCropRect().height();
                                if (cropw % 4 != 0) {
                                    cropw = cropw / 4 * 4;
                                }
                                if (croph % 4 != 0) {
                                    croph = croph / 4 * 4;
                                }
                                videoOption.setCropRect(info.getCropRect().left, info.getCropRect().top, cropw, croph);
                            }
                            layer = drawPad.addVideoLayer(videoOption);
                            applyLayerTransform(layer,info);
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtils.e("故事视频异常："+e.getMessage());
                        }
                    }else{
                       // Picture crop controllers use the cropped region when a rect is given and
                       // the whole file otherwise. A null bitmap adds no layer.
                       Bitmap bitmap = null;
                       try {
                           if (info.getCropRect() != null) {
                               bitmap = BitmapUtils.cropBitmapFromFile(info.getBitmapPath(), info.getCropRect());
                           } else {
                               bitmap = ImageUtils.getBitmap(info.getBitmapPath());
                           }
                           if(bitmap!=null){
                               Layer layer = drawPad.addBitmapLayer(bitmap);
                               applyLayerTransform(layer,info);
                           }
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                    }
                }else{
                    // Any other entry is loaded as a full bitmap and placed like the other
                    // overlays.
                    Bitmap bitmap = ImageUtils.getBitmap(info.getBitmapPath());
                    if(bitmap!=null) {
                        Layer layer = drawPad.addBitmapLayer(bitmap);
                        applyLayerTransform(layer,info);
                    }
                }
            }
        }

        if(showSubtitle) {
            CanvasLayer canvasLayer = drawPad.addCanvasLayer();
            canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                TxtHorizontalAni txtAni;
                Paint paint;

                @Override
                public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                    // The subtitle animator and its paint are built on the first drawn frame from
                    // the shared editor's style and data.
                    if (txtAni == null) {
                        txtAni = new TxtHorizontalAni();
                        txtAni.init(BaseApplication.getInstance(), AVFileEditor.getInstance().getSubtitleStyle(),AVFileEditor.getInstance().getAv());
                        paint = new Paint();
                    }
                    // Subtitle timing counts 60 frames per second: 0.5 s gives frame 30, and 1.01
                    // s rounds to frame 61.
                    int frame = Math.round((presentationTimeUs * 60 / 1000000f));
                    txtAni.draw(canvas, paint, frame);
                }
            });
        }

        // With an opening animation, its video is decoded first and each frame is cached as a
        // mask. The main encoder is started from the extractor's completion or error listener, so
        // extraction has ended before the first pass reads the cache.
        if(openingAnimation!=null){
                final MediaInfo mediaInfo = new MediaInfo(openingAnimation.getVideoRealUrl());
                // If the animation video cannot be prepared or has no video track, the encoder
                // starts at once, with no cache and progressBase left at 0.
                if(mediaInfo.prepare()&&mediaInfo.isHaveVideo()){
                    maskProvider = new DiskImageCache(activity);
                    progressBase = 0.2f;
                    final ExtractVideoFrame extractVideoFrame = new ExtractVideoFrame(activity, openingAnimation.getVideoRealUrl());
                    extractVideoFrame.setOnExtractCompletedListener(new onExtractVideoFrameCompletedListener() {
                        @Override
                        public void onCompleted(ExtractVideoFrame e) {
                            // Completion releases the extractor and only then starts the encoder.
                            extractVideoFrame.release();
                            drawPad.start();
                        }
                    });

                    extractVideoFrame.setOnExtractVideoFrameErrorListener(new onExtractVideoFrameErrorListener() {
                        @Override
                        public void onError(ExtractVideoFrame frame) {
                            // On error the cache is dropped, so the per-frame mask animation does
                            // nothing, but the encoder still runs.
                            extractVideoFrame.release();
                            maskProvider.close();
                            maskProvider = null;
                            drawPad.start();
                        }
                    });
                    extractVideoFrame.setOnExtractProgressListener(new onExtractVideoFrameProgressListener() {
                        final ArrayList<String> idx = new ArrayList<>();
                        @Override
                        public void onExtractBitmap(Bitmap bmp, long timeus) {
                            if (maskProvider != null) {
                                if(bmp!=null){
                                    // Frames are bucketed by 40 ms, so two frames in the same
                                    // bucket write the same key.
                                    String index = "index"+timeus/40000;
                                    if(!idx.contains(index)) {
                                        // The frame is copied through copyBitmap before caching,
                                        // which also recycles the bitmap the extractor handed in.
                                        Bitmap copy = copyBitmap(bmp);
                                        maskProvider.putBitmap(index, copy);
                                    }
                                    // Extraction progress is elapsed time over the animation
                                    // length. At 30% it shows 0.69 times progressBase and at 100%
                                    // about 0.9996 times, so with progressBase 0.2 this stage
                                    // fills at most 0.2 of the bar.
                                    float val = timeus/1000000f/mediaInfo.vDuration;
                                    //前30%的进度占70%的值，后70%的进度占30%的值
                                    val = val<=0.3f?val*2.3f:0.7f+(val-0.3f)*0.428f;
                                    LoadingDialogManager.getInstance().updateProgress(val*progressBase);
                                }

                            }
                        }
                    });
                    extractVideoFrame.start();
            }else
                drawPad.start();
        }else
            drawPad.start();
        // The dialog is shown after the encoder or the extractor has already been started.
        LoadingDialogManager.getInstance().show(activity);
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                // Cancel acts only while the encoder runs. It stops the encoder, detaches its
                // listeners, turns off story compose mode, closes the cache and returns true;
                // otherwise it returns false.
                if(drawPad != null && drawPad.isRunning()){
                    drawPad.cancel();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    ComposeModeSettings.disableComposeMode("story");
                    closeMaskProvider();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Second pass: re-encodes the first-pass file at the same size and length, masking each frame
     * with the cached opening-animation frame for its time, and hands the result to finishOutput.
     * Its encoder is a local that shadows the field, so the listeners and cancel action set here
     * target this pass only.
     */
    private void composeWithMask(final String path){
        try {
            long encodeDurationUs =  (long) (this.duration * 1000000);
            if(this.mode==1){
                encodeDurationUs = 10* 1000000;
            }
            final DrawPadAllExecute2 drawPad = new DrawPadAllExecute2(activity.getApplicationContext(), this.width, this.height, encodeDurationUs);
            int bitrate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * (this.height*this.width);
            drawPad.setEncodeBitrate(Math.max(bitrate,LanSongUtil.getSuggestBitRate(this.height*this.width)));
            drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long timestamp, int percent) {
                    // Fills the last maskProgress of the bar before 0.95 by elapsed time. With
                    // maskProgress 0.2, a 10 s duration and a 5 s timestamp, it shows 0.75 + 0.1 =
                    // 0.85.
                    float alpha = maskProgress*timestamp/1000000/duration;
                    float value = 0.95f-maskProgress + alpha;
                    LoadingDialogManager.getInstance().updateProgress(value);
                }
            });
            drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String videoPath) {
                    LoadingDialogManager.getInstance().setListener(null);
                    drawPad.release();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    finishOutput(videoPath);
                }
            });
            drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int i) {
                    drawPad.release();
                    closeMaskProvider();
                    drawPad.setOnLanSongSDKProgressListener(null);
                    drawPad.setOnLanSongSDKErrorListener(null);
                    drawPad.setOnLanSongSDKCompletedListener(null);
                    LogUtils.e("故事视频合成错误：errorcode="+i);
                    LoadingDialogManager.getInstance().reset();
                    new BugCollector(activity,"故事视频").showDialog();
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");

                }
            });
            Layer layer = drawPad.addVideoLayer(new LSOVideoOption(path));
            // The first-pass file is stretched to the full output size.
            layer.setScaledValue(width,height);
            layer.addAnimationOLD(new Animation() {
                @Override
                public void run(Layer l, long timeUs) {
                    if(maskProvider!=null) {
                        // Once a bucket is missing, the cache is closed and null is passed as the
                        // mask. From then on the whole block is skipped.
                        Bitmap maskbmp = maskProvider.getBitmap("index"+timeUs/40000);
                        if(maskbmp==null){
                            maskProvider.close();
                            maskProvider = null;
                        }
                        try {
                            l.setMaskBitmapWithRecycle(maskbmp,true);
                        }catch (Exception e){
                        }
                    }
                }
            });
            drawPad.start();

            // Replaces the first pass's cancel listener, which was cleared when that pass
            // completed.
            LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
                @Override
                public boolean onCancel() {
                    if(drawPad != null && drawPad.isRunning()){
                        drawPad.cancel();
                        drawPad.setOnLanSongSDKProgressListener(null);
                        drawPad.setOnLanSongSDKCompletedListener(null);
                        drawPad.setOnLanSongSDKErrorListener(null);
                        closeMaskProvider();
                        return true;
                    }
                    return false;
                }
            });
        }catch (Exception e){
            // If the second pass cannot be set up, the unmasked first-pass file is finished
            // instead.
            LogUtils.e(e.getMessage());
            finishOutput(path);
        }
    }

    /**
     * info may carry a null animate param, in which case everything is set statically. Otherwise
     * each of position, scale and rotation is either tweened from startUs to the end of the video
     * or set statically, and TitleAnimation2 is then layered on top.
     */
    private void applyLayerTransform(final Layer layer,final TextControllerInfo info){
        // Tween lengths are measured up to this full export length in microseconds, so each tween
        // runs from startUs until the end of the video.
        long duration = (long) (this.duration * 1000000);
        long startUs = 0;
        // The start is the enter time when an enter animation type is set, plus the text start
        // time when that is positive. For example, 0.5 s and 1.0 s give 1,500,000 us.
        if(info.getAnimateParam()!=null&&info.getAnimateParam().getAniTypeEnter()!=0)
            startUs = (long) (info.getAnimateParam().getTimeEnter()* 1000000);
        if(info.getAnimateParam()!=null&&info.getAnimateParam().getTxtAniStartTime()>0){
            startUs = (long) (startUs + info.getAnimateParam().getTxtAniStartTime()* 1000000);
        }
        if(info.getAnimateParam()!=null&&info.getAnimateParam().checkMoveXYValid()){
            // Move coordinates are scaled to export pixels and truncated to int.
            MoveAnimation moveAnimation = new MoveAnimation(startUs,duration-startUs, (int) (info.getAnimateParam().getMoveStartX()*scale), (int) (info.getAnimateParam().getMoveStartY()*scale), (int) (info.getAnimateParam().getMoveEndX()*scale), (int) (info.getAnimateParam().getMoveEndY()*scale));
            layer.addAnimationOLD(moveAnimation);
        }else{
            layer.setPosition(info.getLayoutX() * scale,  info.getLayoutY()*scale);
        }
        if(info.getAnimateParam()!=null&& info.getAnimateParam().checkMoveScaleValid()){
            // Tween sizes are picture size times the start or end factor times the export scale. A
            // picture 400 wide with factors 0.5 and 1.0 at scale 1.5 grows from 300 to 600.
            ScaleTween scaleTween = new ScaleTween(startUs,duration-startUs,(info.getPicRealWidth()* info.getAnimateParam().getMoveStartScale())*scale,(info.getPicRealHeight()* info.getAnimateParam().getMoveStartScale())*scale,(info.getPicRealWidth()* info.getAnimateParam().getMoveEndScale())*scale,(info.getPicRealHeight()* info.getAnimateParam().getMoveEndScale())*scale);
            layer.addAnimationOLD(scaleTween);
        }else{
            layer.setScaledValue(info.getPicRealWidth() * info.getScale() * scale,  info.getPicRealHeight() * info.getScale() * scale);
        }

        if(info.getAnimateParam()!=null&& info.getAnimateParam().checkMoveRotateValid()){
            // Both ends of the rotation go through normalizeAngle, as the static angle does.
            RotationTween rotationTween = new RotationTween(startUs,duration-startUs,BookVideoComposer.normalizeAngle(info.getAnimateParam().getMoveStartRotate()),BookVideoComposer.normalizeAngle(info.getAnimateParam().getMoveEndRotate()));
            layer.addAnimationOLD(rotationTween);
        }else
            layer.setRotate(BookVideoComposer.normalizeAngle(info.getRotateAngle()));

        // With no animate param, the static values are set again here. Otherwise TitleAnimation2
        // is added after any tweens, with the export size and the full duration.
        if(info.getAnimateParam()==null){
            float x = info.getLayoutX() * scale;
            float y = info.getLayoutY() * scale;
            layer.setScaledValue(info.getPicRealWidth() * info.getScale() * scale,  info.getPicRealHeight() * info.getScale() * scale);
            layer.setRotate(BookVideoComposer.normalizeAngle(info.getRotateAngle()));
            layer.setPosition(x, y);
        }else {
            layer.addAnimationOLD(new TitleAnimation2(info,scale,duration, width, height));
        }
    }

    /**
     * Shared end of both video passes. The cache is closed, then either the audio clips are mixed
     * in, or the dialog is released and the callback gets this path.
     */
    private void finishOutput(String videoPath){

        closeMaskProvider();
        if(hasAudioLayers()){
            composeAudio(videoPath);
        }else{
            LoadingDialogManager.getInstance().release();
            if(finishCallback!=null){
                finishCallback.call(videoPath);
            }
        }
    }

    /**
     * Mixes each audio clip over the given video at its percentage volume. On success the input
     * file is deleted and the callback gets the new file's path; if setup throws, the input path
     * is delivered as is.
     */
    private void composeAudio(final String path)
    {
        try {
            final AudioPadExecute audioPadExecute = new AudioPadExecute(activity, path);
            if(audioLayers!=null) {
                for (AudioClipInfo info : audioLayers) {
                    audioPadExecute.addAudioLayer(info.getPath(),false,info.getVolume()/100f);
                }
            }

            audioPadExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String audiopath) {
                    LoadingDialogManager.getInstance().release();
                    // The intermediate video is deleted only after the mixed file has been
                    // reported complete.
                    FileUtils2.delete(path);
                    if(finishCallback!=null){
                        finishCallback.call(audiopath);
                    }
                }
            });
            audioPadExecute.setOnAudioPadProgressListener(new onAudioPadProgressListener() {
                @Override
                public void onProgress(AudioPad e, long timeus) {
                    // Fills the last 5% of the bar by time, so halfway through the duration it
                    // shows 0.975.
                    LoadingDialogManager.getInstance().updateProgress(0.95f+0.05f*timeus/(duration*1000000));
                }
            });
            audioPadExecute.start();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("故事视频异常："+e.getMessage());
            LoadingDialogManager.getInstance().release();
            if(finishCallback!=null){
                finishCallback.call(path);
            }
        }
    }

    private void closeMaskProvider(){
        // Closes the cache at most once; any later call finds null and does nothing.
        if(maskProvider!=null){
            maskProvider.close();
            maskProvider = null;
        }
    }

    private boolean hasAudioLayers(){
        // An empty list counts as no audio, so the video path is delivered unmixed.
        return audioLayers!=null&&audioLayers.size()>0;
    }

    public void release(){
        // Clearing the callback means any pass that completes afterwards finds it null and calls
        // nothing.
        activity = null;
        finishCallback = null;
    }

    public void setBottomLayout(LayoutInfo bottomLayout) {
        this.bottomLayout = bottomLayout;
    }



    /**
     * Clips mixed in after encoding. Null or an empty list skips mixing.
     */
    public void setAudioLayers(List<AudioClipInfo> audioLayers) {
        this.audioLayers = audioLayers;
    }

    public void setTopLayout(LayoutInfo topLayout) {
        this.topLayout = topLayout;
    }

    /**
     * Receives the final output path from whichever stage finishes last.
     */
    public void setFinishCallback(VipPermissions.Callback2<String> callback) {
        this.finishCallback = callback;
    }

    public void setTextInfos(ArrayList<TextControllerInfo> textInfos){
        this.textInfos = textInfos;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the export size from a base dimension and an aspect state, rounds both sides up to a
     * multiple of 16, and derives scale from the display width. A base of 1080 with the default
     * state gives 1088 by 1920, and with showwidth 360 a scale of about 3.02.
     */
    public void setSize(int videoheight, int showwidth, int sizeState)
    {
        this.width = videoheight/2*2;//2的整数倍即可
        switch (sizeState) {
            case 1:
                this.height = videoheight;
                // State 1 is the only branch that replaces the width. The height takes the base
                // and the width becomes 16/9 of it, so 720 gives 1280 by 720.
                this.width = this.height*16/9;
                break;
            case 2:
                this.height = videoheight;
                break;
            case 6:
                this.height = videoheight * 7 / 6;
                break;
            case 8:
                this.height = videoheight * 3 / 4;
                break;
            case 16:
                this.height = videoheight * 4/3;
                break;
            default:
                this.height = videoheight * 16 / 9;
                break;
        }
        // 避免分辨率奇数
        if (this.width % 16 != 0) {
            // Rounding goes up, not down: a height of 840 from state 6 becomes 848, while 1920
            // stays as it is.
            width = this.width / 16 * 16 + 16;
        }
        if (this.height % 16 != 0) {
            height = this.height / 16 * 16 + 16;
        }
        // Computed from the rounded width, so it maps text and overlay display coordinates to
        // export pixels for the final size.
        this.scale = this.width*1.0f/showwidth;
    }

    /**
     * A non-null animation turns on frame extraction in compose, and its reserved flag selects the
     * second mask pass.
     */
    public void setOpeningAnimation(OpeningAnimation openingAnimation) {
        this.openingAnimation = openingAnimation;
    }
}
