/*
 * Renders a vertical-text video in two stages and reports the finished file path through a
 * callback. startExport sets up a LanSong draw pad at the size and duration from setSize and
 * setDuration, adds the background from setLayoutInfo and a canvas layer that draws the text
 * animation each frame, then starts it; on completion mixAudio lays the tracks from setAudioItems
 * over the rendered file. The setters must run before startExport, which reads their fields
 * directly. Progress goes to the shared LoadingDialogManager, 0 to 95% for rendering and 95 to
 * 100% for mixing.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.api.TxtVerticalAni;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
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
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.onAudioPadProgressListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VerticalTextExporter {
    private int videoWidth;
    private int videoHeight;
    /**
     * Scaled by 1E06 wherever it meets pad times, e.g. seconds against microseconds.
     */
    private float duration;
    private LayoutInfo layoutInfo;
    private List<AudioClipInfo> audioItems;
    private DrawPadAllExecute2 drawPadExecute;
    private final BaseActivity activity;
    private VipPermissions.Callback2<String> callback;

    public VerticalTextExporter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Second stage: adds each audio item to the rendered video at path. Volumes are percentages,
     * e.g. 80 becomes 0.8; a track the pad cannot add comes back null and is skipped.
     */
    private void mixAudio(String path) {
        try {
            AudioPadExecute audioPadExecute = new AudioPadExecute(activity, path);
            for (AudioClipInfo item : audioItems) {
                AudioLayer layer = audioPadExecute.addAudioLayer(item.getPath(), true);
                if (layer != null) {
                    layer.setVolume(item.getVolume() / 100.0f);
                }
            }

            audioPadExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String outputPath) {
                    // Releases the mixer, closes the progress dialog and deletes the intermediate
                    // render, leaving only outputPath for the callback.
                    audioPadExecute.release();
                    audioPadExecute.setOnAudioPadProgressListener(null);
                    audioPadExecute.setOnAudioPadCompletedListener(null);
                    LoadingDialogManager.getInstance().release();
                    FileUtils2.delete(path);
                    if (callback != null) {
                        callback.call(outputPath);
                    }
                }
            });
            audioPadExecute.setOnAudioPadProgressListener(new onAudioPadProgressListener() {
                @Override
                public void onProgress(AudioPad audioPad, long l) {
                    // Maps mixing onto the last 5% of the bar: with a 10 s duration, l = 5,000,000
                    // gives 0.05 * 0.5 + 0.95 = 0.975.
                    float progress =
                            l * 0.05f / (duration * 1E06F) + 0.95f;
                    LoadingDialogManager.getInstance().updateProgress(progress);
                }
            });
            audioPadExecute.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("竖字视频异常：" + e.getMessage());
            LoadingDialogManager.getInstance().release();
            if (callback != null) {
                callback.call(path);
            }
        }
    }

    public void startExport(VipPermissions.Callback2<String> callback) {
        this.callback = callback;
        try {
            // The duration reaches the pad as a long after the 1E06 scale, e.g. 12.5 becomes
            // 12,500,000. A failure here closes the dialog, shows the message as a toast and ends
            // without calling the callback.
            drawPadExecute = new DrawPadAllExecute2(activity.getApplicationContext(),
                    videoWidth, videoHeight,
                    (long) (duration * 1E06F));
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }
        drawPadExecute.setFrameRate(30);
        // A remotely configured per-pixel factor times the frame area, kept at least the library's
        // suggestion; e.g. factor 3 at 720x1280 gives 2,764,800. parseInt throws
        // NumberFormatException on a non-numeric value, which is not caught here.
        int updateBit = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2());
        updateBit = updateBit * videoWidth * videoHeight;
        drawPadExecute.setEncodeBitrate(Math.max(updateBit,
                LanSongUtil.getSuggestBitRate(videoWidth * videoHeight)));

        // 设置进度监听
        drawPadExecute.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long l, int i) {
                // i is a percentage; scaling by 0.95 leaves the last 5% for mixing, e.g. 50 gives
                // 0.475.
                LoadingDialogManager.getInstance().updateProgress(i * 0.95f / 100f);
            }
        });

        // 设置完成监听
        drawPadExecute.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String path) {
                // The pad is released and its listeners removed before mixAudio starts the second
                // stage.
                drawPadExecute.release();
                drawPadExecute.setOnLanSongSDKProgressListener(null);
                drawPadExecute.setOnLanSongSDKErrorListener(null);
                drawPadExecute.setOnLanSongSDKCompletedListener(null);
                mixAudio(path);
            }
        });
        drawPadExecute.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int i) {
                // Failure ends the export: the callback is not called, the dialog is reset, and a
                // bug report dialog and an analytics event follow.
                drawPadExecute.release();
                drawPadExecute.setOnLanSongSDKProgressListener(null);
                drawPadExecute.setOnLanSongSDKErrorListener(null);
                drawPadExecute.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().reset();

                new BugCollector(activity, "竖字视频").showDialog();
                MobclickAgent.onEvent(activity.getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });

        // set bg image
        do {
            if (layoutInfo != null) {
                if (layoutInfo instanceof VideoLayoutInfo) {
                    VideoLayoutInfo li = ((VideoLayoutInfo) layoutInfo);
                    Rect srcRect = li.getSrcRect();
                    try {
                        int width = srcRect.width();
                        int height = srcRect.height();
                        // Rounded down to a multiple of 4, e.g. 1082 becomes 1080; the crop keeps
                        // the original left and top.
                        width = (width % 4 == 0 ? width : (width / 4) * 4);
                        height = (height % 4 == 0 ? height : (height / 4) * 4);
                        LSOVideoOption ops = new LSOVideoOption(li.getPath());
                        ops.setCropRect(srcRect.left, srcRect.top, width, height);
                        ops.setLooping(true);
                        ops.setAudioMute();
                        drawPadExecute.addVideoLayer(ops).setScaledValue(videoWidth, videoHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("竖字视频异常：" + e.getMessage());
                    }
                } else if (layoutInfo instanceof PicLayoutInfo) {
                    try {
                        PicLayoutInfo picLayoutInfo = ((PicLayoutInfo) layoutInfo);
                        Bitmap bitmap = BitmapUtils.cropBitmapFromFile(picLayoutInfo.getPath(),
                                picLayoutInfo.getSrcRect());
                        drawPadExecute.addBitmapLayer(bitmap).setScaledValue(videoWidth, videoHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (false);

        // canvas layer
        CanvasLayer canvasLayer = drawPadExecute.addCanvasLayer();
        canvasLayer.addCanvasRunnable(new CanvasRunnable() {
            Paint paint;
            TxtVerticalAni verticalAni;
            @Override
            public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long l) {
                // Animation and Paint are created on the first draw call and reused for every
                // later frame; the animation takes its AV from the AVFileEditor singleton.
                if (verticalAni == null) {
                    verticalAni = new TxtVerticalAni();
                    verticalAni.init(BaseApplication.getInstance(), AVFileEditor.getInstance().getAv());
                    paint = new Paint();
                }
                // Treats l as microseconds at 60 animation frames per second, e.g. l = 500,000
                // gives frame 30, separate from the 30 fps encode rate.
                int frame = Math.round(l * 60L / 1E06F);
                verticalAni.draw(canvas, paint, frame);
            }
        });
        drawPadExecute.start();

        // 设置 cancel 监听
        LoadingDialogManager.getInstance().setListener(new CompoundProgressDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                if (drawPadExecute != null && drawPadExecute.isRunning()) {
                    drawPadExecute.cancel();
                    drawPadExecute.setOnLanSongSDKProgressListener(null);
                    drawPadExecute.setOnLanSongSDKCompletedListener(null);
                    drawPadExecute.setOnLanSongSDKErrorListener(null);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setAudioItems(List<AudioClipInfo> audioItems) {
        this.audioItems = audioItems;
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }


    /**
     * Width is floored to even, then rounded up to a multiple of 16; height is the passed width *
     * 16 / 9, rounded up the same way. E.g. 721 gives width 720 and height 1281, raised to 1296;
     * 720 gives 720 x 1280.
     */
    public void setSize(int videoWidth, int videoHeight) {
        int w = videoWidth / 2 * 2;
        this.videoWidth = w;
        this.videoHeight = videoWidth * 16 / 9;
        if (this.videoWidth % 16 != 0) {
            this.videoWidth = (this.videoWidth / 16) * 16 + 16;
        }
        if (this.videoHeight % 16 != 0) {
            this.videoHeight = (this.videoHeight / 16) * 16 + 16;
        }
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
