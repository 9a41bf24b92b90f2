/*
 * Removes watermarks from a local video in two stages and passes the result path to a callback.
 * Callers first set the input, the rectangles, the mode and any overlay layers, then call start.
 * start shows the shared loading dialog and runs one FFmpeg command that either blurs each
 * rectangle with delogo or crops the frame to the first rectangle. When FFmpeg finishes and its
 * output file exists, composeLayers uses LanSong VideoOneDo2 to draw each TextControllerInfo as a
 * bitmap or GIF layer on that video. Progress is split so that FFmpeg fills the dialog up to 0.8
 * and LanSong fills the last 0.2.
 */
package com.syriRa.VCore.activity.edit.vip;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频去水印工具类
 * 封装 FFmpeg delogo 去水印（或裁剪）+ LanSong 叠加图层 的完整流程。
 */
public class WatermarkRemover {

    private final BaseActivity activity;
    /**
     * Rectangles in video pixel coordinates; crop mode reads only the first one and needs at least
     * one. runFfmpegCommand clamps these Rect objects in place, so the caller's list is changed
     * too.
     */
    private List<Rect> cropRects = new ArrayList<>();
    private boolean useDelogo = true;
    private ArrayList<TextControllerInfo> textInfos;
    private VipPermissions.Callback2<String> callback;

    private String inputPath;
    private int videoWidth;
    private int videoHeight;
    /** 视频宽度与播放器宽度的比值 */
    private float scale = 1f;

    public WatermarkRemover(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 为图层设置合成参数：缩放、旋转、位置。
     *
     * @param layer      目标图层
     * @param controller 图层信息（含旋转角度）
     */
    private void applyLayerParams(Layer layer, TextControllerInfo controller) {
        // Converts player coordinates to video pixels with scale; in crop mode the crop origin is
        // subtracted because the cropped frame starts there. Example: scale 3, layoutX 100 and
        // crop left 60 give x = 300 - 60 = 240.
        float x = controller.getLayoutX() * scale;
        float y = controller.getLayoutY() * scale;
        if (!useDelogo) {
            x -= cropRects.get(0).left;
            y -= cropRects.get(0).top;
        }
        // Layer size is the picture's real size times its own zoom times scale; for example a
        // width of 200 with zoom 1.5 and scale 3 gives 900 pixels.
        layer.setScaledValue(
                controller.getPicRealWidth() * controller.getScale() * scale,
                controller.getPicRealHeight() * controller.getScale() * scale
        );
        layer.setRotate(BookVideoComposer.normalizeAngle(controller.getRotateAngle()));
        layer.setPosition(x, y);
    }

    /**
     * 执行 FFmpeg 去水印命令
     */
    private void runFfmpegCommand() {
        String outputPath = DirectoryManager.getFileCachePathFor(".mp4");
        List<String> cmd = new ArrayList<>();
        if (useDelogo) {
            cmd.add("-i");
            cmd.add(inputPath);
            cmd.add("-filter_complex");
            String filter = "";
            for (int i = 0; i < cropRects.size(); i++) {
                Rect rect = cropRects.get(i);
                // Keeps each box at least 4 pixels inside the frame before building its filter.
                // Example: with width 1080, the rect (0,10,1080,100) becomes left 4 and right
                // 1076, giving delogo=4:10:1072:90; several boxes are joined with commas into one
                // filter chain.
                if (rect.left <= 0) rect.left = 4;
                if (rect.top <= 0) rect.top = 4;
                if (rect.right >= videoWidth) rect.right = videoWidth - 4;
                if (rect.bottom >= videoHeight) rect.bottom = videoHeight - 4;
                int w = rect.right - rect.left;
                int h = rect.bottom - rect.top;
                if (i != 0) filter += ",";
                filter += "delogo=" + rect.left + ":" + rect.top + ":" + w + ":" + h;
            }
            cmd.add(filter);
            cmd.add("-max_muxing_queue_size");
            cmd.add("9999");
            cmd.add("-y");
            cmd.add(outputPath);
        } else {
            cmd.add("-i");
            cmd.add(inputPath);
            cmd.add("-vf");
            Rect rect = cropRects.get(0);
            // Crop mode clamps only the right and bottom edges, to one pixel short of the frame
            // size, and FFmpeg's crop takes width:height:x:y. Example: with width 720, the rect
            // (0,100,800,500) gives crop=719:400:0:100.
            if (rect.right > videoWidth) rect.right = videoWidth - 1;
            if (rect.bottom > videoHeight) rect.bottom = videoHeight - 1;
            int w = rect.right - rect.left;
            int h = rect.bottom - rect.top;
            cmd.add("crop=" + w + ":" + h + ":" + rect.left + ":" + rect.top);
            cmd.add("-max_muxing_queue_size");
            cmd.add("9999");
            cmd.add("-y");
            cmd.add(outputPath);
        }

        String[] cmdArray = new String[cmd.size()];
        cmd.toArray(cmdArray);
        // Runs as a single step with weight 0.8, so the FFmpeg share of the dialog ends where
        // composeLayers starts reporting; the input's duration in seconds is passed along with it.
        String[][] stepCommands = {cmdArray};
        Float[] stepWeights = {0.8f};
        float totalSeconds = FFmpegUtil.getDurationMillis(inputPath) / 1000f;
        FFmpegUtil.executeFfmpegSteps(activity, totalSeconds, stepCommands,
                stepWeights, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onProgress(float progress) {
                        LoadingDialogManager.getInstance().updateProgress(progress);
                    }

                    @Override
                    public void onFinish(File output, float duration) {
                        // Composition starts only when the FFmpeg output file exists.
                        if (FileUtils2.isFileExists(outputPath)) {
                            composeLayers(outputPath);
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        // On failure the loading dialog is released and the callback is never
                        // called.
                        ToastUtils2.showShort("去水印失败，请换个视频");
                        LoadingDialogManager.getInstance().release();
                    }

                    @Override
                    public void onBegin() {
                    }
                });
    }

    /**
     * 使用 LanSong SDK 将图层合成到去水印后的视频上。
     *
     * @param videoPath 去水印后的视频路径
     */
    private void composeLayers(String videoPath) {
        try {
            // The LanSong pass reads the FFmpeg output, and its completed listener receives a new
            // output path, which is the path the callback gets.
            VideoOneDo2 oneDo2 = new VideoOneDo2(BaseApplication.getInstance(), videoPath);
            oneDo2.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long timeMs, int percent) {
                    // Maps the LanSong percent onto the last fifth of the bar: 50 percent gives
                    // 0.8 + 50 × 0.2 / 100 = 0.9.
                    LoadingDialogManager.getInstance().updateProgress(0.8f + percent * 0.2f / 100f);
                }
            });
            oneDo2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String outputPath) {
                    // Both final listeners release the SDK object and detach all three listeners,
                    // so no later events reach this instance.
                    oneDo2.release();
                    oneDo2.setOnVideoOneDoProgressListener(null);
                    oneDo2.setOnVideoOneDoErrorListener(null);
                    oneDo2.setOnVideoOneDoCompletedListener(null);
                    LoadingDialogManager.getInstance().release();
                    if (callback != null) {
                        callback.call(outputPath);
                    }
                }
            });
            oneDo2.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int errorCode) {
                    oneDo2.release();
                    oneDo2.setOnVideoOneDoProgressListener(null);
                    oneDo2.setOnVideoOneDoErrorListener(null);
                    oneDo2.setOnVideoOneDoCompletedListener(null);
                    // The error path resets the loading dialog instead of releasing it, shows a
                    // bug-report dialog, records an analytics event and does not call the
                    // callback.
                    LoadingDialogManager.getInstance().reset();
                    new BugCollector(activity, "视频去水印").showDialog();
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");
                }
            });

            // A null textInfos list composes the video with no extra layers. GIF controllers are
            // added from their file path, crop controllers use only their crop region when one is
            // set, and any bitmap that fails to load is skipped.
            if (textInfos != null) {
                for (TextControllerInfo info : textInfos) {
                    if (info.isGifController()) {
                        Layer layer = oneDo2.addGifLayer(info.getBitmapPath(), LSOLayerPosition.Center);
                        applyLayerParams(layer, info);
                    } else if (info.isCropController()) {
                        Bitmap bitmap;
                        if (info.getCropRect() != null) {
                            bitmap = BitmapUtils.cropBitmapFromFile(info.getBitmapPath(),
                                    info.getCropRect());
                        } else {
                            bitmap = ImageUtils.getBitmap(info.getBitmapPath());
                        }
                        if (bitmap != null) {
                            Layer layer = oneDo2.addBitmapLayer(bitmap);
                            applyLayerParams(layer, info);
                        }
                    } else {
                        Bitmap bitmap = ImageUtils.getBitmap(info.getBitmapPath());
                        if (bitmap != null) {
                            Layer layer = oneDo2.addBitmapLayer(bitmap);
                            applyLayerParams(layer, info);
                        }
                    }
                }
            }
            oneDo2.start();
        } catch (Exception e) {
            // Setup errors release the loading dialog and leave the callback uncalled.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            LoadingDialogManager.getInstance().release();
        }
    }

    /**
     * 启动去水印流程。
     */
    public void start() {
        // Shows the shared loading dialog before the asynchronous FFmpeg run; the setters, above
        // all setInput, must already have been called.
        LoadingDialogManager.getInstance().show(activity);
        runFfmpegCommand();
    }

    /**
     * 设置结束回调
     */
    public void setCallback(VipPermissions.Callback2<String> callback) {
        this.callback = callback;
    }

    /**
     * 设置文字组件
     */
    public void setTextInfos(ArrayList<TextControllerInfo> infos) {
        this.textInfos = infos;
    }

    /**
     * true 时用 delogo 去除各矩形区域，false 时按第一个矩形裁剪视频
     */
    public void setUseDelogo(boolean useDelogo) {
        this.useDelogo = useDelogo;
    }

    /**
     * 设置FFMpeg的矩形框
     */
    public void setCropRects(List<Rect> cropRects) {
        this.cropRects = cropRects;
    }

    /**
     * 指定输入视频，并计算画布缩放比
     */
    public void setInput(String inputPath, int playerWidth) {
        // Probes the stored size and swaps it when the metadata rotation is 90 or 270, so that
        // width and height match the displayed frame. Example: a 1920x1080 file rotated 90 with
        // playerWidth 360 gives 1080x1920 and scale 1080 / 360 = 3. playerWidth must not be zero.
        this.inputPath = inputPath;
        FFmpegUtil.FfmpegVideoInfo origVideoInfo = FFmpegUtil.probeVideoInfo(activity, inputPath);
        videoWidth = origVideoInfo.getWidth();
        videoHeight = origVideoInfo.getHeight();
        FFmpegUtil.VideoMetadataInfo meta = FFmpegUtil.probeMetadata(inputPath);
        int rotation = meta != null ? meta.getRotation() : 0;
        if (rotation % 180 == 90) {
            videoWidth = origVideoInfo.getHeight();
            videoHeight = origVideoInfo.getWidth();
        }
        scale = (float) videoWidth / playerWidth;
    }
}
