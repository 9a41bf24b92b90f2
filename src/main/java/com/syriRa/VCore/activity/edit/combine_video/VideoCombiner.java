/*
 * Renders several clips into one video on a fixed canvas with the LanSong DrawPadAllExecute2
 * pipeline. Callers configure the layout list, canvas size, mode, background, audio and mask
 * through the setters, and setLayoutInfos must come before exportVideo, which reads the list's
 * size. exportVideo computes each clip's start and end time, adds a background, optional audio and
 * one video layer per clip placed by its layout rectangle, then starts rendering. On completion
 * the output path goes to the result callback; on error the bug dialog opens instead.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.ImageUtils;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;

import java.util.ArrayList;

public class VideoCombiner {
    private final BaseActivity activity;

    private String backgroundColor;
    private AudioClipInfo audioSource;
    /**
     * Running total in microseconds; exportVideo adds to it starting from its current value, which
     * is 0 on a new instance.
     */
    private long totalDuration = 0L;
    private VipPermissions.Callback2<String> resultCallback;
    private boolean roundMask;
    private ArrayList<VideoLayoutInfo> layoutInfos;
    /**
     * 0 plays clips one after another, 1 plays them all from time 0 at once, 2 plays them in
     * sequence with a small overlap.
     */
    private int mode = 0;
    /**
     * Start and end time in microseconds for each clip, indexed like layoutInfos.
     */
    private long[][] timeRanges;
    private String backgroundImagePath;
    private int canvasWidth;
    private int canvasHeight;

    public VideoCombiner(BaseActivity activity) {
        this.activity = activity;
    }

    public void exportVideo(VipPermissions.Callback2<String> resultCallback) throws Exception {
        this.resultCallback = resultCallback;
        // The loading dialog is shown first; the completion and error listeners release it.
        LoadingDialogManager.getInstance().show(activity);

        // Durations in seconds are multiplied by 1,000,000 to get microseconds. With clips of 3 s
        // and 2 s, mode 0 gives [0, 3000000] and [3000000, 5000000] with a total of 5000000; mode
        // 1 starts both at 0 with a total of 3000000, the longest clip.
        timeRanges = new long[layoutInfos.size()][2];
        for (int i = 0, isize = layoutInfos.size(); i < isize; i++) {
            VideoLayoutInfo layoutInfo = layoutInfos.get(i);
            // mode 1: all clips start at 0 and play at the same time; otherwise one after another
            if (mode == 1) {
                timeRanges[i][0] = 0;
                timeRanges[i][1] = (long) (layoutInfo.getDurationS() * 1000_000);
                totalDuration = Math.max(totalDuration, (long) (layoutInfo.getDurationS() * 1000_000));
            } else {
                timeRanges[i][0] = totalDuration;
                timeRanges[i][1] = timeRanges[i][0] + (long) (layoutInfo.getDurationS() * 1000_000);
                totalDuration = timeRanges[i][1];

                // In mode 2 every clip but the last pulls the next start back by 50000
                // microseconds, so the same clips give [0, 3000000] and [2950000, 4950000] with a
                // total of 4950000.
                if (mode == 2 && i < isize - 1) {
                    // 0.05s过渡
                    totalDuration -= 50_000;
                }
            }
        }

        DrawPadAllExecute2 al = new DrawPadAllExecute2(activity.getApplicationContext(), canvasWidth, canvasHeight, totalDuration);
        al.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long pts, int percent) {
                // The percent becomes a fraction, e.g. 45 gives 0.45.
                LoadingDialogManager.getInstance().updateProgress(percent / 100f);
            }
        });

        al.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String videoPath) {
                // Releases the pipeline and clears every listener before handing the output path
                // to the result callback, which is skipped when null.
                al.release();
                al.setOnLanSongSDKCompletedListener(null);
                al.setOnLanSongSDKProgressListener(null);
                al.setOnLanSongSDKErrorListener(null);
                LoadingDialogManager.getInstance().release();

                if (VideoCombiner.this.resultCallback != null) {
                    VideoCombiner.this.resultCallback.call(videoPath);
                }
            }
        });
        al.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int i) {
                // Same cleanup as on completion, but the result callback is not called and the bug
                // dialog is shown instead.
                al.release();
                al.setOnLanSongSDKCompletedListener(null);
                al.setOnLanSongSDKProgressListener(null);
                al.setOnLanSongSDKErrorListener(null);
                LoadingDialogManager.getInstance().release();

                new BugCollector(activity, "拼接视频").showDialog();
            }
        });

        // 添加底色
        if (!TextUtils.isEmpty(backgroundColor)) {
            // A background colour takes precedence over a background image, so only one is added;
            // the colour string goes through Color.parseColor on every drawn frame.
            al.addCanvasLayer().addCanvasRunnable(new CanvasRunnable() {
                @Override
                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentPTS) {
                    canvas.drawColor(Color.parseColor(backgroundColor));
                }
            });
        } else if (!TextUtils.isEmpty(backgroundImagePath)) {
            Layer layer = al.addBitmapLayer(new LSOBitmapAsset(backgroundImagePath));
            if (layer != null) {
                layer.setScaledValue(canvasWidth, canvasHeight);
            }
        }

        //添加配音
        if (audioSource != null) {
            // Volume is divided by 100, e.g. 80 gives 0.8.
            al.addAudioLayer(audioSource.getPath(), true, audioSource.getVolume() / 100f);
        }

        Bitmap roundBitmap = null;
        if (roundMask) {
            // Decoded once and handed to every clip's layer with false as the second argument,
            // while a per-clip shape picture is loaded anew for each layer with true.
            roundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.rongtu, null);
        }
        for (int i = 0, layoutInfosS = layoutInfos.size(); i < layoutInfosS; i++) {
            VideoLayoutInfo videoLayoutInfo = layoutInfos.get(i);
            Rect srcRect = videoLayoutInfo.getSrcRect();

            // 有缩放比例的, 加一个黑色的layer
            if (videoLayoutInfo.getLayoutDstRate() != null) {
                // For clips with a layout rate, a black rectangle covering the clip's layout area
                // is added before its video layer.
                RectF layoutRectF = videoLayoutInfo.getLayoutRectF();
                final CanvasLayer layer = al.addCanvasLayer();
                layer.addCanvasRunnable(new CanvasRunnable() {
                    @Override
                    public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long pts) {
                        Paint paint = new Paint();
                        paint.setColor(Color.BLACK);
                        Path path = new Path();
                        path.addRect(layoutRectF, Path.Direction.CCW);
                        canvas.drawPath(path, paint);
                    }
                });
            }

            LSOVideoOption option = new LSOVideoOption(videoLayoutInfo.getPath());
            int w = srcRect.width();
            int h = srcRect.height();
            // Crop width and height are rounded down to a multiple of 4, e.g. 1085 becomes 1084;
            // left and top are kept as they are.
            if (w % 4 != 0) {
                w = w / 4 * 4;
            }
            if (h % 4 != 0) {
                h = h / 4 * 4;
            }
            option.setCropRect(srcRect.left, srcRect.top, w, h);
            option.setLooping(false);
            option.setAudioVolume(videoLayoutInfo.getAvAudioVolume() / 100f);
            // The clip plays between its computed start and end times; both flags are mode != 2,
            // so they are false only in mode 2.
            Layer layer = al.addVideoLayer(option, timeRanges[i][0], timeRanges[i][1], mode != 2, mode != 2);
            if (layer != null) {
                // Centres the layer on its layout rectangle and scales it to that rectangle's
                // size, multiplied per axis by the layout rate when one is set, e.g. a
                // 544-pixel-wide area at rate 0.5 gives 272.
                layer.setPosition(videoLayoutInfo.getLayoutRectF().centerX(), videoLayoutInfo.getLayoutRectF().centerY());
                if (videoLayoutInfo.getLayoutDstRate() == null) {
                    layer.setScaledValue(videoLayoutInfo.getLayoutRectF().width(), videoLayoutInfo.getLayoutRectF().height());
                } else {
                    layer.setScaledValue(videoLayoutInfo.getLayoutRectF().width() * videoLayoutInfo.getLayoutDstRate().width(), videoLayoutInfo.getLayoutRectF().height() * videoLayoutInfo.getLayoutDstRate().height());
                }

                try {
                    // The round mask overrides any per-clip shape picture.
                    if (roundBitmap != null) {
                        layer.setMaskBitmapWithRecycle(roundBitmap,false);
                    } else if (!TextUtils.isEmpty(videoLayoutInfo.getShapePicPath())) {
                        layer.setMaskBitmapWithRecycle(ImageUtils.getBitmap(videoLayoutInfo.getShapePicPath()),true);
                    }
                } catch (Exception e) {
                    // mask errors are ignored
                }
                layer.setRotate(videoLayoutInfo.getRotate());
                boolean layerTurnHorizontal = videoLayoutInfo.getIsVertical_reversal() == 1;
                boolean layerTurnVertical = videoLayoutInfo.getIsHorizontal_reversal() == 1;
                layer.setLayerMirror(layerTurnVertical, layerTurnHorizontal);
            }
        }

        al.start();
    }

    public void setBackgroundColor(String color) {
        backgroundColor = color;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public void setAudioSource(AudioClipInfo audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * Rounds each side up to the next multiple of 16, e.g. 1085 becomes 1088 while 1088 stays, so
     * the canvas can end up larger than the requested size.
     */
    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        if (canvasWidth % 16 != 0) {
            canvasWidth = canvasWidth / 16 * 16 + 16;
        }
        if (canvasHeight % 16 != 0) {
            canvasHeight = canvasHeight / 16 * 16 + 16;
        }
    }

    public void setRoundMask(boolean roundMask) {
        this.roundMask = roundMask;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLayoutInfos(ArrayList<VideoLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }
}
