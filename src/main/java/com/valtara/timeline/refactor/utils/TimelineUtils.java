/*
 * Static helpers around the NvsStreamingContext singleton that build timelines, grab frames, key
 * out a color, reverse clips and cut a subject out of a photo or video with VersaRecognizer.
 * Timelines get 44.1 kHz stereo audio, square pixels, two video tracks and one audio track, with
 * the size either given directly or derived from a base size and a ratio grade. Reversal reuses a
 * cached output file that has content; otherwise it runs a converter behind a progress dialog and
 * reports back on the main thread. smartCrop sends images to a masking pass on an RxJava io thread
 * that writes a PNG, and videos to a DrawPadAllExecute2 render that passes frames through the
 * recognizer, both reporting through VideoCropListener.
 */
package com.valtara.timeline.refactor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsMediaFileConvertor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.brarilio.segment.box.TLAPISegment;
import com.syrira.common.utils.util.ToastUtils2;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.CircleProgressDialog;
import com.valtara.timeline.refactor.dialog.crop_video.CropVideoAreaDialog;
import com.valtara.timeline.refactor.video_clip.VideoReverseListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import versa.recognize.api.VersaRecognizer;
import versa.recognize.utils.IllegalRecognizeStateException;

public class TimelineUtils {

    private TimelineUtils() {
    }

    /**
     * Builds a timeline of exactly width by height, with no alignment, at 30 fps. The two video
     * tracks and one audio track it appends are empty and ready for clips.
     */
    public static NvsTimeline createNewTimeline(int width, int height) {
        NvsVideoResolution videoEditResolution = genResolution(width, height);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsRational videoFps = new NvsRational(30, 1);
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        NvsTimeline nvsTimeline = nvsStreamingContext.createTimeline(videoEditResolution, videoFps, audioRes);
        nvsTimeline.appendVideoTrack();
        nvsTimeline.appendVideoTrack();
        nvsTimeline.appendAudioTrack();
        return nvsTimeline;
    }

    /**
     * The pixel aspect ratio is fixed at 1:1, so the timeline's shape is set by width and height
     * alone.
     */
    private static NvsVideoResolution genResolution(int width, int height) {
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = width;
        videoEditResolution.imageHeight = height;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        return videoEditResolution;
    }

    /**
     * Video type 0 is read with a frame retriever at the given time, and the retriever is released
     * right after the grab. Any other type is loaded as a still file scaled by targetWidth, so
     * time matters only in the first branch and targetWidth only in the second.
     */
    public static Bitmap grabBitmapByVideoClip(NvsVideoClip videoClip, long time, int targetWidth) {
        Bitmap bitmap;
        if (videoClip.getVideoType() == 0) {
            NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(videoClip.getFilePath());
            bitmap = retriever.getFrameAtTime(time, 0);
            retriever.release();
        } else {
            bitmap = AssetUtils.loadBitmapByFile(new File(videoClip.getFilePath()), targetWidth);
        }
        return bitmap;
    }

    /**
     * Splits the ARGB int into channels and scales each from 0..255 to 0..1. For example,
     * 0xFF00FF00 becomes red 0, green 1, blue 0, alpha 1.
     */
    public static NvsColor intColorToNvsColor(int color) {
        return new NvsColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }

    /**
     * Converts the Android color int first, then applies the keyer.
     */
    public static void keyingVideo(NvsVideoClip videoClip, int color) {
        keyingVideo(videoClip, intColorToNvsColor(color));
    }

    /**
     * 倒放视频片段
     *
     * @param activity     上下文
     * @param originPath   原视频的路径
     * @param originLength 原视频的长度
     * @param l            结果回调
     */
    public static void reverseVideoClip(AppCompatActivity activity, String originPath, long originLength, VideoReverseListener l) {
        // The output is the source file name with a reverse_ prefix inside the reverse directory,
        // so sources with the same name in different folders share one cached output.
        File origin = new File(originPath);
        File reverse = new File(AssetUtils.getReverseDir(activity), "reverse_" + origin.getName());
        CircleProgressDialog dialog = CircleProgressDialog.getInstance("正在转码,请稍后...");
        // File.length is 0 for a missing file, so any existing non-empty file counts as a finished
        // reversal. It is returned at once, and the dialog is never shown.
        if (reverse.length() > 0) {
            l.onReverseSuccess(reverse.getAbsoluteFile());
        } else {
            dialog.show(activity.getSupportFragmentManager(), "progress");
            NvsMediaFileConvertor convertor = new NvsMediaFileConvertor();
            convertor.setMeidaFileConvertorCallback(new NvsMediaFileConvertor.MeidaFileConvertorCallback() {
                @Override
                public void onProgress(long hdl, float progress) {
                    // progress is a 0..1 fraction, so 0.42 shows as 42.
                    dialog.setProgress((int) (progress * 100));
                }

                @Override
                public void notifyAudioMuteRage(long l, long l1, long l2) {

                }

                @Override
                public void onFinish(long hdl, String srcFilePath, String dstFilePath, int result) {
                    // The result is moved to the main thread before the dialog is dismissed and
                    // onReverseSuccess runs. dismissAllowingStateLoss avoids a state exception if
                    // the activity has already saved its state.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        dialog.dismissAllowingStateLoss();
                        convertor.release();
                        // A non-zero result is a failed conversion. Its partial file is deleted so a
                        // later call does not reuse it, and the clip is left unreversed.
                        if (result != 0) {
                            new File(dstFilePath).delete();
                            ToastUtils2.showShort("倒放失败");
                            return;
                        }
                        l.onReverseSuccess(new File(dstFilePath));
                    });
                }
            }, false);
            // Converts the span from 0 to originLength into the reverse path. Success and failure
            // both arrive through onFinish above.
            convertor.convertMeidaFile(originPath, reverse.getAbsolutePath(), true, 0, originLength, null);
        }
    }

    public static boolean saveTimelineBitmap(NvsTimeline nvsTimeline, File outFile) {
        // Uses the timeline's current playhead position as the grab time.
        return saveTimelineBitmap(nvsTimeline, outFile, NvsStreamingContext.getInstance().getTimelineCurrentPosition(nvsTimeline));
    }

    public static boolean saveTimelineBitmap(NvsTimeline nvsTimeline, File outFile, long time) {
        Bitmap bitmap = NvsStreamingContext.getInstance().grabImageFromTimeline(nvsTimeline, time, new NvsRational(1, 1));
        // A null bitmap means the grab failed, and no file is created.
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(outFile)) {
            // PNG is lossless, so the quality value 100 has no effect; an existing outFile is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * cropStart fires on the caller's thread. The rest runs on the RxJava io scheduler, so
     * progress, success, error and finish callbacks arrive on a background thread.
     */
    private static void smartCropImage(Context context, String localMediaPath, VideoCropListener listener) {
        listener.cropStart(context);
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // The matrix undoes the photo's EXIF orientation: it rotates first, then scales
            // horizontally by the translation value when that value is not 1.
            Matrix matrix = new Matrix();
            int ori = CropVideoAreaDialog.getExifOrientation(context, Uri.fromFile(new File(localMediaPath)));
            int degrees = CropVideoAreaDialog.exifToDegrees(ori);
            int translation = CropVideoAreaDialog.exifToTranslation(ori);
            if (degrees != 0) {
                matrix.preRotate(degrees);
            }
            if (translation != 1) {
                matrix.postScale(translation, 1);
            }
            BitmapFactory.Options opinion = new BitmapFactory.Options();
            // The first decode reads only the bounds, so the size is known without allocating
            // pixels.
            opinion.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localMediaPath, opinion);
            // scalc is the integer ratio of photo height to the height of the shared
            // TimelineContext timeline. A 4000 px photo on a 1280 px timeline gives 3; a photo
            // shorter than the timeline gives 0, which BitmapFactory treats as 1.
            final int scalc = opinion.outHeight / TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageHeight;
            opinion.inJustDecodeBounds = false;
            opinion.inSampleSize = scalc;
            Bitmap srcBit = CropVideoAreaDialog.transformBitmap(BitmapFactory.decodeFile(localMediaPath, opinion), matrix);
            // The pixels are copied into a heap buffer sized to the bitmap's byte count, which the
            // recognizer takes as input.
            ByteBuffer byteBuffer = ByteBuffer.allocate(srcBit.getByteCount());
            srcBit.copyPixelsToBuffer(byteBuffer);
            listener.cropProgress(25);
            try {
                VersaRecognizer.getInstance().setFlip(false, true);
                // The returned buffer is read back as an ARGB_8888 bitmap of the source size and
                // used as a mask.
                ByteBuffer tmpBuf = VersaRecognizer.getInstance().recognize(byteBuffer, srcBit.getWidth(), srcBit.getHeight());
                listener.cropProgress(75);
                Bitmap outbit = Bitmap.createBitmap(srcBit.getWidth(), srcBit.getHeight(), Bitmap.Config.ARGB_8888);
                outbit.copyPixelsFromBuffer(tmpBuf);
                Bitmap result = Bitmap.createBitmap(srcBit.getWidth(), srcBit.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint mPaint = new Paint();
                // DST_IN keeps the photo drawn first and scales its alpha by the mask's alpha, so
                // areas outside the mask become transparent in the PNG.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(srcBit, 0, 0, null);
                canvas.drawBitmap(outbit, 0, 0, mPaint);
                listener.cropProgress(85);
                // The file is named by the current time in milliseconds in the stopFrame
                // directory, so two crops in the same millisecond would write the same file.
                File outPutFile = new File(AssetUtils.getDir(context, "stopFrame"), System.currentTimeMillis() + ".png");
                OutputStream out = new FileOutputStream(outPutFile);
                result.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                listener.cropSuccess(outPutFile.getAbsolutePath());
            } catch (IllegalRecognizeStateException | FileNotFoundException e) {
                e.printStackTrace();
                listener.cropError(-1);
            } catch (IOException e) {
                e.printStackTrace();
                listener.cropError(-2);
            } finally {
                listener.cropFinish();
            }
        });
    }

    /**
     * Width and height are rounded down to multiples of 4 before the render is built; for example,
     * 1082 becomes 1080.
     */
    private static void smartCropVideo(Context context, String path, long duration, float videoWidth, float videoHeight, VideoCropListener listener) {
        if (videoWidth % 4 != 0) {
            videoWidth = (int) videoWidth / 4 * 4;
        }
        if (videoHeight % 4 != 0) {
            videoHeight = (int) videoHeight / 4 * 4;
        }

        DrawPadAllExecute2 executer = null;
        try {
            // The executer renders for duration at the aligned size over a green background.
            executer = new DrawPadAllExecute2(context.getApplicationContext(), (int) videoWidth, (int) videoHeight, duration);
            executer.setBackgroundColor(Color.GREEN);
        } catch (Exception e) {
            e.printStackTrace();
            listener.cropError(-1);
            listener.cropFinish();
        }

        LSOVideoOption option = null;
        try {
            option = new LSOVideoOption(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VersaRecognizer.getInstance().setFlip(false, true);
        if (null == option) {
            return;
        }

        // 智能抠图核心方法调用
        option.setOnCustomFrameOutListener((inBuffer, outBuffer, width, height) -> {
            // Each frame is replaced by the recognizer's output. outBuffer's whole backing array
            // is filled from the start of the result, so the result must be at least that long.
            // The lambda returns 101 after copying and 103 when the recognizer throws.
            try {
                // 调用抠图算法
                ByteBuffer copyBuf = VersaRecognizer.getInstance().recognize(inBuffer, width, height);
                // 生成目标图像
                System.arraycopy(copyBuf.array(), 0, outBuffer.array(), 0, outBuffer.array().length);
                return 101;
            } catch (IllegalRecognizeStateException e) {
                e.printStackTrace();
                return 103;
            }
        });

        // When the option or the executer could not be built, the method returns before cropStart.
        // A failed executer has already reported cropError and cropFinish.
        if (null == executer) {
            return;
        }

        executer.addVideoLayer(option);
        listener.cropStart(context);
        executer.setOnLanSongSDKErrorListener(error -> {
            // The segment's GPU resources are released before the listener hears of either an
            // error or completion, and both paths end with cropFinish.
            TLAPISegment.releaseOnGPU();
            listener.cropError(error);
            listener.cropFinish();
        });
        // The SDK's percent is passed straight through as the crop progress.
        executer.setOnLanSongSDKProgressListener((currentStamp, percent) -> listener.cropProgress(percent));
        executer.setOnLanSongSDKCompletedListener(dstVideoPath -> {
            TLAPISegment.releaseOnGPU();
            listener.cropSuccess(dstVideoPath);
            listener.cropFinish();
        });
        executer.start();
    }

    /**
     * Integer sizes widen to float for the video path, which aligns them to multiples of 4. The
     * image path ignores duration and the sizes.
     */
    public static void smartCrop(Context context, boolean isVideo, long duration, int videoWidth, int videoHeight, String localMediaPath, VideoCropListener listener) {
        if (isVideo) {
            smartCropVideo(context, localMediaPath, duration, videoWidth, videoHeight, listener);
        } else {
            smartCropImage(context, localMediaPath, listener);
        }
    }

    /**
     * Callbacks for one crop run. cropStart and cropFinish default to no-ops; success, error codes
     * and progress must be handled.
     */
    public interface VideoCropListener {

        default void cropStart(Context context) {
        }

        void cropSuccess(String videoPath);

        void cropError(int error);

        void cropProgress(int progress);

        default void cropFinish() {
        }
    }

    /**
     * Reuses a Master Keyer already on the clip instead of stacking a new one. The loop does not
     * stop early, so if there are several, the last one is set. Spill removal is turned on with
     * intensity 0, shrink is set to 0.5, and bgColor becomes the key color.
     */
    public static void keyingVideo(NvsVideoClip videoClip, NvsColor bgColor) {
        NvsFx masterKeyFx = null;
        for (int i = 0; i < videoClip.getFxCount(); i++) {
            NvsVideoFx fx = videoClip.getFxByIndex(i);
            String fxName = fx.getBuiltinVideoFxName();
            if (fxName.equals("Master Keyer")) {
                masterKeyFx = fx;
            }
        }
        if (null == masterKeyFx) {
            masterKeyFx = videoClip.appendBuiltinFx("Master Keyer");
        }

        // A null result from appendBuiltinFx leaves the clip unchanged.
        if (null != masterKeyFx) {
            masterKeyFx.setBooleanVal("Spill Removal", true);
            masterKeyFx.setFloatVal("Spill Removal Intensity", 0);
            masterKeyFx.setFloatVal("Shrink Intensity", 0.5);
            masterKeyFx.setColorVal("Key Color", bgColor);
        }
    }

    /**
     * The grade picks the shape, with videoRes as one side: 2 is square, 4 is 9:16 tall, 6 is 6:7
     * tall, 8 is 4:3 wide, 16 is 3:4 tall, and any other value is 16:9 wide.
     */
    public static NvsTimeline createNewTimeline(int videoFps, int videoRes, int videoResolutionGrade) {
        // 按比例等级计算宽高，最终宽高对齐到 4 的倍数
        int width = videoRes;
        int height;
        switch (videoResolutionGrade) {
            case 2:
                height = videoRes;
                break;

            case 4:
                height = videoRes * 16 / 9;
                break;

            case 6:
                height = videoRes * 7 / 6;
                break;

            case 8:
                width = videoRes * 4 / 3;
                height = videoRes;
                break;

            case 16:
                height = videoRes * 4 / 3;
                break;

            default:
                width = videoRes * 16 / 9;
                height = videoRes;
                break;
        }
        // Both sides are rounded down to multiples of 4. For example, grade 6 with videoRes 500
        // gives 500 by 583, aligned to 500 by 580.
        NvsVideoResolution videoEditRes = genResolution(width / 4 * 4, height / 4 * 4);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        // The frame rate is videoFps over 1, so only whole frame rates are possible. The audio and
        // track layout match the other overload.
        NvsRational videoFps2 = new NvsRational(videoFps, 1);
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        NvsTimeline nvsTimeline = nvsStreamingContext.createTimeline(videoEditRes, videoFps2, audioRes);
        nvsTimeline.appendVideoTrack();
        nvsTimeline.appendVideoTrack();
        nvsTimeline.appendAudioTrack();
        return nvsTimeline;
    }
}
