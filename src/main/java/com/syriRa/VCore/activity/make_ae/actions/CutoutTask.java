/*
 * Runs one cloud image action on a local photo and returns a PNG of a fixed size. process builds a
 * single RxJava chain with these steps. MeituTask.prepareImage normalises the photo on the io
 * scheduler, and OssTokenMapper uploads it to get a public URL. ApiClient.enhanceImageAliyun is
 * then called with parameters chosen by actionType, and the image URL it returns is downloaded
 * with Glide. That image is center-cropped onto a width × height canvas and saved to the cache.
 * The saved path or an error message reaches the caller only through the MeituTask.ResultListener
 * given to the constructor.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.syriRa.VCore.activity.make_ae.bean.AEActionType;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.AliYunCropDataBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ApiException;
import com.syrira.common.utils.util.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CutoutTask {
    private final String imagePath;
    private final String actionName;
    /**
     * Raw parameter string. Values such as NumBoxes or Mode are read out of it with
     * AEActionType.getParamValue, which is given a default for each key.
     */
    private final String actionParam;
    private final MeituTask.ResultListener callback;
    /**
     * Target size in pixels of the output PNG. The downloaded result is scaled to cover this whole
     * area.
     */
    private final int width;
    private final int height;
    /**
     * Picks which request process builds. Any type other than the five handled there makes the
     * chain fail.
     */
    AEActionType actionType;


    public CutoutTask(AEActionType type, BaseActivity activity, String actionName, String actionParam, String imagePath, int width, int height, MeituTask.ResultListener listener) {
        this.imagePath = imagePath;
        this.actionName = actionName;
        this.actionParam = actionParam;
        callback = listener;
        this.width = width;
        this.height = height;
        new WeakReference<>(activity);
        this.actionType = type;
    }

    /**
     * Starts the work asynchronously and returns at once. Results and errors come only through
     * callback, and each call runs a fresh upload and request.
     */
    public void process() {
        MeituTask
                .prepareImage(imagePath)
                .subscribeOn(Schedulers.io())
                .flatMap(new OssTokenMapper(this))
                .flatMap(new Function<String, ObservableSource<AliYunCropDataBean>>() {
                    @Override
                    public ObservableSource<AliYunCropDataBean> apply(String url) throws Exception {
                        // url is the public URL of the uploaded, compressed copy, not the local
                        // path.
                        HashMap<String, String> params = new HashMap<>();
                        // Each branch sets the request's Action and the key that carries the
                        // uploaded URL, because that key differs per action (ImageURL, Url or
                        // MajorUrl).
                        if (actionType == AEActionType.ALI_ZNGT) {
                            // 智能构图
                            params.put("Action", "IntelligentComposition");
                            params.put("ImageURL", url);
                            params.put("NumBoxes", AEActionType.getParamValue(actionParam, "NumBoxes", "5"));
                        } else if (actionType == AEActionType.ALI_TXCF) {
                            // 图像超分
                            params.put("Action", "MakeSuperResolutionImage");
                            params.put("Url", url);
                        } else if (actionType == AEActionType.ALI_SCQY) {
                            // 色彩迁移
                            params.put("Action", "RecolorImage");
                            params.put("Url", url);
                            params.put("Mode", AEActionType.getParamValue(actionParam, "Mode", "5"));
                            params.put("ColorCount", AEActionType.getParamValue(actionParam, "ColorCount", "1"));
                            params.put("RefUrl", AEActionType.getParamValue(actionParam, "RefUrl", ""));
                            params.put("ColorTemplate.N.Color", AEActionType.getParamValue(actionParam, "ColorTemplate.N.Color", ""));
                        } else if (actionType == AEActionType.ALI_FGQY) {
                            // 风格迁移
                            params.put("Action", "ExtendImageStyle");
                            params.put("MajorUrl", url);
                            params.put("StyleUrl", AEActionType.getParamValue(actionParam, "StyleUrl", ""));
                        } else if (actionType == AEActionType.ALI_CUSTOM) {
                            // 自定义ActionType
                            params.put("actionType", actionName);
                            // The custom type forwards actionName and the whole actionParam string
                            // unparsed, leaving their meaning to the server.
                            params.put("actionParam", actionParam);
                            params.put("imageUrl", url);
                        }else {
                            // Thrown inside the mapper, so RxJava routes it to onError below,
                            // where getDisplayMessage becomes the failure text.
                            throw new ApiException(310, "当前素材暂不支持，请升级APP");
                        }
                        return ApiClient.enhanceImageAliyun(params);
                    }
                })
                .flatMap(new Function<AliYunCropDataBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final AliYunCropDataBean cropData) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // A response without data, or with an empty URL, ends the chain
                                // with an error before any download starts.
                                if (cropData.getData() == null || TextUtils.isEmpty(cropData.getData().getUrl())) {
                                    emitter.onError(new ApiException(310, "当前素材处理失败，请换张图片重试"));
                                    emitter.onComplete();
                                    return;
                                }
                                // Strips every backslash, so an escaped slash such as "\/" in the
                                // returned URL becomes "/".
                                String url = cropData.getData().getUrl().replace("\\", "");
                                RequestBuilder<File> requestBuilder = Glide.with(BaseApplication.getInstance()).downloadOnly();
                                requestBuilder.load(url);
                                FutureTarget<File> target = requestBuilder.submit();
                                // Blocks until Glide has the file. This works because the chain
                                // runs off the main thread after subscribeOn(Schedulers.io()).
                                File brefile = target.get();
                                String outputPath = DirectoryManager.getFileCachePathFor(".png");
                                Bitmap bg = ImageUtils.getBitmap(brefile);
                                float w = bg.getWidth();
                                float h = bg.getHeight();
                                Bitmap ovBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(ovBit);
                                canvas.save();
                                // Center-crop: the larger ratio makes the image cover the whole
                                // canvas. For a 720 × 1280 target and a 1000 × 1000 result, scale
                                // is max(0.72, 1.28) = 1.28. The image is drawn at (-140, 140) and
                                // scaled about (360, 640), so it spans 1280 × 1280 and its left
                                // and right edges are cut off.
                                float scale = Math.max(width / w, height / h);
                                canvas.scale(scale, scale, width / 2, height / 2);
                                canvas.drawBitmap(bg, width / 2 - w / 2, height / 2 - h / 2, new Paint());
                                canvas.restore();
                                ImageUtils.save(ovBit, outputPath, Bitmap.CompressFormat.PNG);
                                bg.recycle();
                                // The PNG path is the only value this chain emits, and it is what
                                // callback.onSuccess receives.
                                emitter.onNext(outputPath);
                                emitter.onComplete();
                            }

                        });
                    }
                })
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // An ApiException carries a message meant for the user. Any other error
                        // passes its raw message, which may be null.
                        if (e instanceof ApiException) {
                            callback.onFailure(((ApiException) e).getDisplayMessage());
                        } else {
                            callback.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(String outputPath) {
                        callback.onSuccess(outputPath);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
