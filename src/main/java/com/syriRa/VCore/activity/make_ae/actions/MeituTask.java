/*
 * Produces a single-person image from a photo. start normalises the photo, checks that it holds
 * exactly one face, and submits it to segmentBodyBaidu. It then polls for the result and writes
 * the returned image as a PNG of outWidth × outHeight. The polling bridges callbacks into RxJava:
 * the Observable.create in start stores its emitter in a field, and submitTask stores taskId and
 * posts the first poll message. pollHandler re-posts until pollResult or the timeout calls
 * finishTask, which completes the stored emitter at most once. CutoutTask reuses prepareImage and
 * reports through ResultListener as well.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BaiduFaceDetectBean;
import com.syriRa.VCore.entity.MeituSearchResult;
import com.syriRa.VCore.entity.VoiceRewriteSubmitResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.lansosdk.videoeditor.LanSongFileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

public class MeituTask {


    /**
     * Passed unchanged, together with appSecret, to ApiClient.segmentBodyBaidu when the task is
     * submitted.
     */
    private final String appId;
    private final String appSecret;
    private final String sourcePath;
    private final ResultListener listener;
    private final int outWidth;
    private final int outHeight;
    /**
     * Checked by the handler before every poll. Once the activity is gone, polling stops without
     * calling finishTask.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Set by the Observable.create in start and cleared by finishTask. While it is null,
     * finishTask ignores any late poll result.
     */
    private ObservableEmitter<MeituSearchResult> emitter;
    /**
     * Id returned by submitTask. Every pollResult call queries this id.
     */
    private String taskId;
    /**
     * Number of poll messages handled. pollHandler ends the task once it reaches 20.
     */
    private int pollCount = 0;
    // Polls the task result once per second, at most 20 times
    private final Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Only what == 1 is posted, by submitTask and by pollResult. The first message raises
            // pollCount to 1 and polls. The twentieth raises it to 20 and ends the task with a
            // timeout instead, so pollResult runs at most 19 times, about a second apart.
            if (msg.what == 1) {
                pollCount++;
                if (pollCount < 20) {
                    pollResult();
                } else {
                    finishTask(false, null, "处理超时，请重试");
                }
            }
        }
    };


    public MeituTask(BaseActivity activity, String requestAppId, String requestAppSecret, String imagePath, int width, int height, ResultListener resultListener) {
        sourcePath = imagePath;
        appId = requestAppId;
        appSecret = requestAppSecret;
        listener = resultListener;
        outWidth = width;
        outHeight = height;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Wraps compressImage in an Observable without choosing a scheduler. The compression therefore
     * runs on whatever thread subscribes; CutoutTask adds Schedulers.io().
     */
    public static Observable<String> prepareImage(String imagePath) {
        return Observable
                .just(imagePath)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        return compressImage(path);
                    }
                });
    }

    /**
     * Counts faces on the device with Android's FaceDetector, finding at most 5. start uses the
     * count only when the remote face check did not answer OK.
     */
    public static Observable<Integer> detectFaces(String copiedFilePath) {
        return Observable
                .just(copiedFilePath)
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String copiedFilePath) throws Exception {
                        Bitmap bitmap = ImageUtils.getBitmap(copiedFilePath);
                        FaceDetector.Face[] faces = new FaceDetector.Face[5];
                        // FaceDetector needs an RGB_565 bitmap with an even width. The lowest bit
                        // of the width is cleared (a 1081-pixel-wide image is cut to 1080) and the
                        // copy is converted.
                        Bitmap bitmap2d = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, true);
                        bitmap.recycle();
                        FaceDetector detector = new FaceDetector(bitmap2d.getWidth(), bitmap2d.getHeight(), 5);
                        int count = detector.findFaces(bitmap2d, faces);
                        bitmap2d.recycle();
                        return count;
                    }

                })
                .compose(RxSchedulers.getSchedulerTransformer());
    }

    /**
     * Returns the path of a JPEG copy that is upright, no more than 1920 pixels on either side,
     * and re-encoded through compressByQuality. If the re-decoded bitmap is null, the original
     * path is returned instead.
     */
    public static String compressImage(String imagePath) {
        Bitmap bitmap = ImageUtils.getBitmap(imagePath);
             /*只获取旋转角度*/
        int degree = LanSongFileUtil.getBitmapDegree(imagePath);
             /*将原图旋转为角度为0的图*/
        if (degree % 180 == 90 && bitmap != null) {
            // A degree of 90 or 270 satisfies degree % 180 == 90. 270 is undone by turning -90 and
            // 90 by turning 90, while 180 gets the half turn below.
            bitmap = ImageUtils.rotate(bitmap, degree == 270 ? -90 : 90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        } else if (degree == 180 && bitmap != null) {
            bitmap = ImageUtils.rotate(bitmap, 180, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        }
        // Scales down by the smaller ratio so both sides fit. A 4000 × 3000 photo gets
        // min(1920/3000, 1920/4000) = 0.48 and becomes 1920 × 1440.
        if (bitmap.getHeight() > 1920 || bitmap.getWidth() > 1920) {
            float scale = Math.min(1920.0f / bitmap.getHeight(), 1920.0f / bitmap.getWidth());
            Bitmap bm = ImageUtils.compressByScale(bitmap, scale, scale);
            // The old bitmap is recycled only when compressByScale returned a different one, so
            // the bitmap still in use is not freed.
            if (bitmap != bm && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = bm;
        }
        // The bitmap goes through compressByQuality with 1048576 (1024 × 1024) and is decoded back
        // from the returned bytes, so the saved file starts from the re-encoded pixels.
        byte[] buffer = ImageUtils.compressByQuality(bitmap, 1048576L);
        Bitmap bm = ImageUtils.getBitmap(buffer, 0);
        if (bitmap != bm && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = bm;
        String outputPath = imagePath;
        if (bitmap != null) {
            // The copy is written to a cache path for the .jpg extension, leaving the source file
            // untouched.
            outputPath = DirectoryManager.getFileCachePathFor(".jpg");
            ImageUtils.save(bitmap, outputPath, Bitmap.CompressFormat.JPEG);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return outputPath;
    }

    /**
     * Sends one status request for taskId. MESSAGE with TASK_COMPLETE succeeds, and any other
     * MESSAGE schedules the next poll in 1000 ms. ERROR with TASK_FAIL, or a failed request,
     * fails. ERROR with NO_RESULT and every other status succeed with the result, which start then
     * checks for empty media data.
     */
    private void pollResult() {
        ApiClient
                .searchMeituResult(taskId)
                .subscribe(new DisposableObserver<MeituSearchResult>() {
                    @Override
                    public void onNext(MeituSearchResult result) {
                        if ("MESSAGE".equals(result.status) && "TASK_COMPLETE".equals(result.code)) {//任务执行完成
                            finishTask(true, result, "");
                        } else if ("MESSAGE".equals(result.status)) {//任务还没执行完成
                            pollHandler.sendEmptyMessageDelayed(1, 1000);
                        } else if ("ERROR".equals(result.status) && "NO_RESULT".equals(result.code)) {
                            finishTask(true, result, "");
                        } else if ("ERROR".equals(result.status) && "TASK_FAIL".equals(result.code)) {
                            finishTask(false, null, "请求失败，请稍后重试");
                        } else {
                            finishTask(true, result, "");
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        finishTask(false, null, "请求失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * On success, keeps the returned id and posts the first poll one second later. Any failure
     * finishes the task with an error, using the server's message when one came back.
     */
    private void submitTask(String sourcePath) {

        ApiClient
                .segmentBodyBaidu(appId, appSecret, sourcePath)
                .subscribe(new ResultObserver<VoiceRewriteSubmitResult>() {
                    @Override
                    public void onResult(VoiceRewriteSubmitResult result) {
                        super.onResult(result);
                        taskId = result.id;
                        pollHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishTask(false, null, "请求失败，请重试");
                    }

                    @Override
                    public void onFailed(Result result) {
                        finishTask(false, null, result.message);
                    }
                });
    }

    /**
     * The first call emits either the result or an ApiException with code 310 and message. Nulling
     * the field afterwards makes every later call return early.
     */
    private void finishTask(boolean isSuccess, MeituSearchResult result, String message) {
        if (emitter == null) {
            return;
        }
        if (isSuccess) {
            emitter.onNext(result);
            emitter.onComplete();
        } else {
            emitter.onError(new ApiException(310, message
            ));
            emitter.onComplete();
        }
        emitter = null;
    }

    /**
     * Starts the work and returns at once. Outcomes go to listener, and a null listener simply
     * gets no report.
     */
    public void start() {
        prepareImage(sourcePath)
                .flatMap(new Function<String, ObservableSource<BaiduFaceDetectBean>>() {
                    @Override
                    public ObservableSource<BaiduFaceDetectBean> apply(final String imagePath) throws Exception {
                        return ApiClient
                                .detectFaceBaidu(imagePath)
                                .filter(new Predicate<BaiduFaceDetectBean>() {
                                    @Override
                                    public boolean test(BaiduFaceDetectBean bean) throws Exception {
                                        // The filter always passes. It is used only to attach the
                                        // compressed path to the response so the next step can
                                        // still reach it.
                                        bean.compressImg = imagePath;
                                        return true;
                                    }
                                });

                    }
                })
                .flatMap(new Function<BaiduFaceDetectBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final BaiduFaceDetectBean faceResult) throws Exception {
                        // When the remote check answers OK, exactly one face is required, and
                        // otherwise the server's message becomes the error. Any other status falls
                        // back to local FaceDetector counting, which has its own zero-face and
                        // many-face errors.
                        if ("OK".equals(faceResult.status)) {
                            if (!"1".equals(faceResult.face_num)) {
                                throw new ApiException(310, faceResult.message);
                            }
                            return Observable.just(faceResult.compressImg);
                        } else {
                            return detectFaces(faceResult.compressImg).map(new Function<Integer, String>() {
                                @Override
                                public String apply(Integer integer) throws Exception {
                                    LogUtils.e("AE-ActionType处理=> 本地人脸个数：" + integer);
                                    if (integer == 0) {
                                        throw new ApiException(310, "图片中需要包含一个人物，请换一张");
                                    } else if (integer > 1) {
                                        throw new ApiException(310, "图片中只能包含一个人物，请换一张");
                                    }
                                    return faceResult.compressImg;
                                }
                            });

                        }
                    }

                })
                .flatMap(new Function<String, ObservableSource<MeituSearchResult>>() {
                    @Override
                    public ObservableSource<MeituSearchResult> apply(final String imagePath) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<MeituSearchResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<MeituSearchResult> emitter) throws Exception {
                                // Hands the emitter to finishTask. The Observable emits nothing
                                // until submitTask's callbacks or the polling reach finishTask.
                                MeituTask.this.emitter = emitter;
                                submitTask(imagePath);
                            }
                        });
                    }
                })
                .subscribe(new ResultObserver<MeituSearchResult>() {
                    @Override
                    public void onResult(MeituSearchResult result) {
                        // Empty media_data is still reported as success, with an empty path.
                        if (TextUtils.isEmpty(result.getMedia_data())) {
                            if (listener != null) {
                                listener.onSuccess("");
                            }
                        } else {
                            // The result image arrives as Base64 in media_data and is decoded in
                            // memory before scaling.
                            byte[] bytes = Base64.decode(result.getMedia_data(), Base64.DEFAULT);
                            Bitmap bitmap = ImageUtils.bytes2Bitmap(bytes);
                            String outputPath = DirectoryManager.getFileCachePathFor(".png");
                            try {
                                float w = bitmap.getWidth();
                                float h = bitmap.getHeight();
                                Bitmap ovBit = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(ovBit);
                                canvas.save();
                                // Same center-crop as in CutoutTask. For a 1080 × 1080 target and
                                // a 540 × 720 result, scale is max(2.0, 1.5) = 2.0, giving 1080 ×
                                // 1440 with 180 pixels cut at top and bottom.
                                float scale = Math.max(outWidth / w, outHeight / h);
                                canvas.scale(scale, scale, outWidth / 2, outHeight / 2);
                                canvas.drawBitmap(bitmap, outWidth / 2 - w / 2, outHeight / 2 - h / 2, new Paint());
                                canvas.restore();
                                ImageUtils.save(ovBit, outputPath, Bitmap.CompressFormat.PNG);
                                bitmap.recycle();
                                if (listener != null) {
                                    listener.onSuccess(outputPath);
                                }
                            } catch (Exception e) {
                                // Any exception while scaling or saving is reported as an
                                // image-data failure rather than reaching onError.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFailure("图片数据异常");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // ApiExceptions from the face checks or finishTask show their own
                            // text. Any other error gets a generic retry message.
                            if (e instanceof ApiException) {
                                listener.onFailure(((ApiException) e).getDisplayMessage());
                            } else {
                                listener.onFailure("请求异常，请重试");
                            }
                        }
                    }

                    @Override
                    public void onFailed(Result result) {
                        if (listener != null) {
                            listener.onFailure(result.message);
                        }
                    }
                });
    }


    /**
     * Callback shared with CutoutTask. onSuccess receives a file path, which is empty when
     * MeituTask got no image data, and onFailure receives a reason to show the user.
     */
    public interface ResultListener {
        void onSuccess(String maskPath);

        void onFailure(String reason);
    }

}
