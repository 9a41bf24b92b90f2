/*
 * Renders a bitmap over a source video into a new MP4, then grabs one early frame of the source as
 * a cover image. exportBitmapVideo builds a DrawPadVideoExecute that writes to a newly created box
 * file. It pauses recording while the bitmap layer is added and scaled to the pad, then resumes.
 * When the pad completes, ExportCompletedListener runs a one-step FFmpeg job that writes that
 * frame to a cached .png. Its CoverFrameCallback then reports the original, new and cover paths
 * through ExportCallback, with a null cover if extraction fails.
 */
package com.syriRa.VCore.activity.drawpad;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.Layer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.DrawPadVideoExecute;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;

public class DrawPadExporter {

    /**
     * Gets the source path, the rendered path and the cover path; the cover path is null when
     * extraction failed.
     */
    public interface ExportCallback { void onExported(String originalPath, String newPath, String coverPath); }

    /**
     * The executor is returned whether or not startDrawPad succeeds; on failure no layer is added
     * and recording is never resumed.
     */
    public DrawPadVideoExecute exportBitmapVideo(Context context, int width, int height,
                                                 Bitmap bmp, String originalVideoPath,
                                                 onDrawPadProgressListener progressListener,
                                                 onDrawPadErrorListener errorListener,
                                                 ExportCallback callback) {
        // The output path is fixed before rendering so the completion listener can report it
        // afterwards.
        String mPath1 = LanSongFileUtil.createMp4FileInBox();
        DrawPadVideoExecute mDrawPadExecute = new DrawPadVideoExecute(context, originalVideoPath, mPath1);
        mDrawPadExecute.setDrawPadSize(width, height);
        mDrawPadExecute.setDrawPadCompletedListener(new ExportCompletedListener(originalVideoPath, callback, mPath1, context));
        mDrawPadExecute.setDrawPadProgressListener(progressListener);
        mDrawPadExecute.setDrawPadErrorListener(errorListener);
        // Recording is paused before the pad starts so that no frames are recorded until the
        // bitmap layer has been added and scaled; resumeRecord below releases it.
        mDrawPadExecute.pauseRecord();
        if (mDrawPadExecute.startDrawPad()) {
            Layer mLayer = mDrawPadExecute.addBitmapLayer(bmp);
            // Moves the bitmap layer to index 0 of the pad's layer order.
            mDrawPadExecute.changeLayerPosition(mLayer, 0);
            // Scales the bitmap to the pad's full width and height, stretching it if its aspect
            // ratio differs.
            mLayer.setScaledValue(mLayer.getPadWidth(), mLayer.getPadHeight());
            mDrawPadExecute.resumeRecord();
        }
        return mDrawPadExecute;
    }

    /**
     * Carries the paths and context still needed after rendering has finished, when the cover is
     * extracted.
     */
    static class ExportCompletedListener implements onDrawPadCompletedListener {
        final String originalVideoPath;
        final ExportCallback callback;
        final String newVideoPath;
        final Context context;

        ExportCompletedListener(String originalVideoPath, ExportCallback callback, String newVideoPath, Context context) {
            this.originalVideoPath = originalVideoPath;
            this.callback = callback;
            this.newVideoPath = newVideoPath;
            this.context = context;
        }

        @Override
        public void onCompleted(DrawPad v) {
            String coverPath = DirectoryManager.getFileCachePathFor(".png");
            // One FFmpeg step: -y overwrites, -ss 0.001 seeks just past the start of the source
            // video, and -frames 1 with image2 writes that single frame to coverPath.
            String[][] cmds = { {
                    "-y", "-ss", "0.001", "-i", originalVideoPath,
                    "-frames", "1", "-f", "image2",
                    coverPath
            } };
            MovieGeneratorProgressCallback callback = new CoverFrameCallback(coverPath);
            float start = 1f / 1f;
            // A single step with weight 1, so this step accounts for all of the reported progress.
            Float[] stepsRate = new Float[]{start};
            // Duration is converted from milliseconds to seconds, e.g. 12500 ms gives 12.5 s.
            float originalVideoDuration = FFmpegUtil.getDurationMillis(originalVideoPath) / 1000f;
            FFmpegUtil.executeFfmpegSteps(context, originalVideoDuration, cmds, stepsRate, callback);
        }

        /**
         * Only the finish and fail outcomes matter here; begin and progress are ignored.
         */
        class CoverFrameCallback extends MovieGeneratorProgressCallback {
            final String coverPath;

            CoverFrameCallback(String coverPath) {
                this.coverPath = coverPath;
            }

            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish(File output, float videoDuration) {
                // callback here is the enclosing listener's ExportCallback, since the local of the
                // same name in onCompleted is not in scope. Here the paths are reported after the
                // cover exists; onFail reports them with a null cover.
                callback.onExported(originalVideoPath, newVideoPath, coverPath);
            }

            @Override
            public void onFail(int errorCode) {
                // When cover extraction fails, a toast is shown and the paths are reported
                // without a cover.
                ToastUtils2.showShort("请先选择封面");
                callback.onExported(originalVideoPath, newVideoPath, null);
            }
        }
    }
}
