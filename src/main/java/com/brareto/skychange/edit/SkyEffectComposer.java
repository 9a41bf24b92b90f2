/*
 * Builds a sky-replacement preview and exports it as a video. init fetches OSS credentials, then
 * loads a sample sky image with its mask and composites them, and downloads the first effect of
 * the first tag. setSourceImage decodes the user's photo and scales it to the target size. It then
 * uploads a downsampled copy to OSS, asks the segment API for a cut-out and composites the photo
 * against that cut-out with SRC_OUT. setEffectVideoPath plays the chosen effect behind the
 * preview, and exportVideo layers the looping effect, the composite and optional music, then opens
 * the publish screen. The fields skyBitmap, resultBitmap and effectVideoPath carry state between
 * these steps, and network callbacks reach the views through runOnUiThread.
 */
package com.brareto.skychange.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.skychange.adapter.SkyBgAdapter;
import com.brareto.skychange.base.BasePresenter;
import com.brareto.skychange.bean.AliYunCropDataBean;
import com.brareto.skychange.bean.CropPictureItemBean;
import com.brareto.skychange.bean.OssBean;
import com.brareto.skychange.bean.SkyListBean;
import com.brareto.skychange.bean.SkyTagListBean;
import com.brareto.skychange.editor.skylist.SkyListCallback;
import com.brareto.skychange.net.ApiService;
import com.brareto.skychange.util.BitmapUtils;
import com.brareto.skychange.util.DownloadHelper;
import com.brareto.skychange.util.DownloadUtil;
import com.brareto.skychange.util.FileUtils2;
import com.brareto.skychange.util.StoragePaths;
import com.brareto.skychange.view.MediaBackgroundView;
import com.brareto.skychange.view.dialog.ProgressController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SkyEffectComposer extends BasePresenter {
    private final MediaBackgroundView backgroundView;

    private final ImageView previewView;
    private final FrameLayout previewContainer;
    private SkyListCallback editCallback;
    private int targetWidth;
    private int targetHeight;
    /**
     * A null value means no effect has been chosen yet, and an empty value means the effect was
     * cleared. composeSky and exportVideo branch on this difference.
     */
    private String effectVideoPath;
    private String skyImageUrl;

    private Paint paint;
    /**
     * Holds either the scaled photo from setSourceImage or the unscaled sample image from
     * composeSample. While it is set, loadSkyImages and composeSample do nothing.
     */
    private Bitmap skyBitmap;
    private ModuleMusiic music;
    private float musicVolume;
    /**
     * Blocks a second export while one is running.
     */
    public boolean exporting = false;
    public DrawPadAllExecute2 drawPad = null;
    /**
     * The composite after scaleToTarget. exportVideo refuses to run until it exists.
     */
    private Bitmap resultBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Cache PNG path of the most recently downloaded cut-out.
     */
    private String skyFilePath;
    /**
     * Set only by init's config response. uploadAndSegment gives up while it is null.
     */
    private OssBean ossBean;
    /**
     * Created on the first upload with the action SegmentSky, then reused for every later upload.
     */
    private CropPictureItemBean cropItem;

    public SkyEffectComposer(Context context, AppCompatActivity activity, ImageView previewView, MediaBackgroundView backgroundView, FrameLayout previewContainer, SkyListCallback editCallback) {
        super(context, activity);
        this.context = context;
        this.activity = activity;
        this.backgroundView = backgroundView;
        this.previewView = previewView;
        this.previewContainer = previewContainer;
        this.editCallback = editCallback;
        backgroundView.getMeasuredWidth();
        backgroundView.getMeasuredHeight();
        // Because init runs here, the config request starts as soon as the composer is built. The
        // sample compositing it leads to uses whatever target size has been set by the time that
        // work runs.
        init();
    }

    private void loadFirstSkyItem(String tagId) {
        // Requests page "1" of the tag's list and downloads only the first item's effect. An empty
        // list or an error leaves the effect unset.
        Http.create(ApiService.class).getSkyList("aestore", "tkList", tagId, String.valueOf(1)).subscribe(new Observer<ResultList<SkyListBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultList<SkyListBean> skyListBeanResultList) {
                if (skyListBeanResultList.list != null && skyListBeanResultList.list.size() > 0) {
                    downloadEffectVideo(skyListBeanResultList.list.get(0));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Downloads the cut-out to a new cache PNG, then composites it against the current skyBitmap.
     * The composite and the dialog dismissal are posted with runOnUiThread, so it is safe to call from a callback thread.
     */
    private void downloadAndComposite(String imgUrl, String sourcePath) {
        skyFilePath = StoragePaths.getCachePath(".png", context);
        DownloadUtil.download(context, imgUrl, skyFilePath, new DownloadUtil.DownloadCallback() {
            @Override
            public void onDownloadFail(String msg) {
                activity.runOnUiThread(()->{
                    loadingView.dismissDialog();
                });
            }

            @Override
            public void onDownloadSuccess() {
                activity.runOnUiThread(()->{
                    composeSky(skyBitmap,skyFilePath);
                    loadingView.dismissDialog();
                });
            }
        });
    }

    private void hideLoading() {
        loadingView.dismissDialog();
    }

    /**
     * Uploads the image, asks the segment API for a cut-out, then downloads and composites the
     * result. Closes the loading dialog and returns until init() has stored the OSS config.
     */
    private void uploadAndSegment(String sourcePath) {
        if (ossBean == null) {
            loadingView.dismissDialog();
            return;
        }
        if (cropItem == null) {
            cropItem = new CropPictureItemBean();
            cropItem.setParam_action("SegmentSky");
        }
        DownloadUtil.initOss(context, ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(),
                ossBean.getEndpoint(), ossBean.getSecurityToken());
        try {
            // The object name is the current time in milliseconds followed by a four-digit number
            // from 1000 to 9999. (Math.random() * 9 + 1) * 1000 lies in [1000, 10000), and the
            // cast truncates it.
            String filename = String.valueOf(System.currentTimeMillis()) + ((int) ((Math.random() * 9 + 1) * 1000));
            DownloadUtil.upload(ossBean.getBucketName(), "cut_out_everything/" + filename, sourcePath, new DownloadUtil.UploadCallback() {
                @Override
                public void onSuccess(String object) {
                    String endPoint = ossBean.getEndpoint().substring(7);
                    String imageUrl = "http://" + ossBean.getBucketName() + "." + endPoint + "/" + "cut_out_everything/" + filename;
                    Http.create(ApiService.class).getAliYunCropData("aliyun", "segment",
                            cropItem.getParam_action(), imageUrl).subscribe(new Observer<AliYunCropDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(AliYunCropDataBean bean) {
                            // A response without data or without an image URL clears skyImageUrl
                            // and shows a failure toast instead of compositing.
                            if (bean.getData() != null && bean.getData().getImageURL() != null) {
                                skyImageUrl = bean.getData().getImageURL();
                                downloadAndComposite(skyImageUrl, sourcePath);
                            } else {
                                skyImageUrl = null;
                                Toast.makeText(context,"抠图失败，换种方式抠图试试吧",Toast.LENGTH_SHORT).show();
                                activity.runOnUiThread(()->{
                                    loadingView.dismissDialog();
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            activity.runOnUiThread(()->{
                                loadingView.dismissDialog();
                            });
                            Toast.makeText(context,"抠图失败，换种方式抠图试试吧",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }

                @Override
                public void onFailure2(String msg) {
                    activity.runOnUiThread(()->{
                        loadingView.dismissDialog();
                    });
                    Toast.makeText(context,"上传失败",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while starting the upload only closes the dialog.
            activity.runOnUiThread(this::hideLoading);

        }
    }

    private void loadSkyImages() {
        // Runs at most once. If a bitmap already exists, for example because a photo was picked
        // first, no sample is loaded.
        if (skyBitmap != null) {
            return;
        }
        loadingView.show(activity);
        String url = "http://cdn.example/0204_tiankong_yt01.png";
        // Both local names reuse the URL's suffix from its last dot. A lastIndexOf starting at the
        // string's length searches the whole string.
        String downloadFilePath = StoragePaths.getInstance(context.getApplicationContext()).getScribeVideoDir() + "/sky_image" + url.substring(url.lastIndexOf(".", url.length()));
        String skyMaskFile = StoragePaths.getInstance(context.getApplicationContext()).getScribeVideoDir() + "/sky_image_mask" + url.substring(url.lastIndexOf(".", url.length()));
        // A file that is already on disk is reused, so the downloads only happen the first time.
        if (!FileUtils2.fileExists(downloadFilePath)) {
            DownloadUtil.download(context, url, downloadFilePath, new DownloadUtil.DownloadCallback() {
                @Override
                public void onDownloadFail(String msg) {
                    activity.runOnUiThread(()->{
                        loadingView.dismissDialog();
                    });
                }

                @Override
                public void onDownloadSuccess() {
                    loadMaskImage(downloadFilePath, skyMaskFile);
                }
            });
        } else {
            loadMaskImage(downloadFilePath, skyMaskFile);
        }
    }

    private void loadMaskImage(String downloadFilePath, String skyMaskFile) {
        // Same cache-or-download pattern as for the sky image. On a fresh download, the
        // compositing step is posted to the UI thread.
        if (!FileUtils2.fileExists(skyMaskFile)) {
            DownloadUtil.download(context, "http://cdn.example/0204_tiankong_mask02.png", skyMaskFile, new DownloadUtil.DownloadCallback() {
                @Override
                public void onDownloadFail(String msg) {
                    activity.runOnUiThread(()->{
                        loadingView.dismissDialog();
                    });
                }

                @Override
                public void onDownloadSuccess() {
                    activity.runOnUiThread(() -> composeSample(downloadFilePath, skyMaskFile));
                }
            });
        } else {
            composeSample(downloadFilePath, skyMaskFile);
        }
    }

    private void composeSample(String downloadFilePath, String skyMaskFile) {
        // A second guard: if a photo was set while the downloads ran, the sample is dropped.
        if (skyBitmap != null) {
            return;
        }
        // skyBitmap keeps the unscaled sample. composeFromFiles decodes and scales its own copy
        // for the preview.
        skyBitmap = BitmapFactory.decodeFile(downloadFilePath);
        composeFromFiles(downloadFilePath, skyMaskFile);
    }

    private void loadSkyTags() {
        Http.create(ApiService.class).getSkyTagList("aestore", "tkTagList").subscribe(new Observer<ResultList<SkyTagListBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultList<SkyTagListBean> skyTagListBeanResultList) {
                // Only the first tag is used. Empty lists and errors stop the chain quietly.
                if (skyTagListBeanResultList.list != null && skyTagListBeanResultList.list.size() > 0) {
                    loadFirstSkyItem(skyTagListBeanResultList.list.get(0).getId());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setSourceImage(String sourcePath) {
        loadingView.show(this.activity);
        // The full-size decode is replaced by its scaled version. scaleToTarget also resizes the
        // preview container to match.
        skyBitmap = BitmapFactory.decodeFile(sourcePath);
        skyBitmap = scaleToTarget(skyBitmap);
        previewView.setImageBitmap(skyBitmap);
        // The work is posted to the view's queue, so it runs after the container resize requested
        // above.
        previewView.post(new Runnable() {
            @Override
            public void run() {
                bitmapWidth = skyBitmap.getWidth();
                bitmapHeight = skyBitmap.getHeight();
                // Off the main thread, this decodes a copy sampled with the limit 1280 and saves
                // it as a PNG. That file, not the original, is what gets uploaded.
                Observable.just(sourcePath).map(s -> {
                    Bitmap temp = BitmapUtils.decodeSampled(s, 1280);
                    String result = BitmapUtils.saveBitmapAsPng(context, temp);
                    return result;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        loadingView.dismissDialog();
                    }
                    @Override
                    public void onNext(String value) {
                        // An empty saved path closes the dialog without uploading.
                        if (!TextUtils.isEmpty(value)) {
                            uploadAndSegment(value);
                        } else {
                            loadingView.dismissDialog();
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    public void initPaint() {
        // Created in init. composeSky draws both of its layers with this paint.
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);//设置填充样式
        paint.setColor(Color.parseColor("#F50D87"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    /**
     * rawImage sets the output size, and the cut-out read from filePath is center-cropped to
     * match. The cut-out is drawn first, then rawImage with SRC_OUT, which keeps photo pixels only
     * where the cut-out is transparent and leaves the rest clear. The scaled result becomes
     * resultBitmap.
     */
    public void composeSky(Bitmap rawImage,String filePath) {
        int width = rawImage.getWidth();
        int height = rawImage.getHeight();
        Bitmap clipImage = BitmapFactory.decodeFile(filePath);
        clipImage = BitmapUtils.cropCenter(clipImage, width, height);
        Bitmap finalResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(finalResult);
        mCanvas.drawBitmap(clipImage, 0, 0, paint);
        // The xfermode is set on the shared paint and stays set after this call returns.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mCanvas.drawBitmap(rawImage, 0, 0, paint);
        resultBitmap = scaleToTarget(finalResult);
        // With a null path the preview is left as it is. An empty path shows the plain photo, and
        // any other path shows the composite.
        if (effectVideoPath != null) {
            if (TextUtils.isEmpty(effectVideoPath)) {
                previewView.setImageBitmap(rawImage);
            } else {
                previewView.setImageBitmap(resultBitmap);
            }
        }
        if (loadingView.isDialogShowing()) {
            loadingView.dismissDialog();
        }
        // The effect view is made visible even when no effect has been chosen yet.
        backgroundView.setVisibility(View.VISIBLE);
        // Both working bitmaps are recycled. Only resultBitmap is kept as a field.
        recycleBitmap(clipImage);
        recycleBitmap(finalResult);
    }

    public void setTargetHeight(int targetWidth) {
        this.targetHeight = targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public void setMusic(ModuleMusiic music) {
        this.music = music;
    }

    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
    }

    public void setEffectVideoPath(String videoPath) {
        effectVideoPath = videoPath;
        // A null or empty path clears the effect: the video view is hidden and the preview shows
        // skyBitmap without the composite.
        if (TextUtils.isEmpty(videoPath)) {
            backgroundView.setVisibility(View.INVISIBLE);
            previewView.setImageBitmap(skyBitmap);
        } else {
            backgroundView.playVideo(videoPath);
            if (backgroundView.getVisibility() == View.INVISIBLE) {
                backgroundView.setVisibility(View.VISIBLE);
            }
            // Show the composited image after 500 ms
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewView.setImageBitmap(resultBitmap);
                }
            },500);

        }
    }

    public void downloadEffectVideo(SkyListBean item) {
        String videoUrl = item.getContentUrl();
        if (!FileUtils2.isRemoteUrl(videoUrl)) {
            Toast.makeText(context,"素材链接错误",Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the same naming rule as SkyBgAdapter, so an effect downloaded by either class lands
        // on the same path.
        String videoPath = StoragePaths.getInstance(context.getApplicationContext()).getScribeVideoDir() + "/scribe_bg_" + item.getId() + SkyBgAdapter.urlExtension(videoUrl);
        DownloadHelper.DownloadRequest request = new DownloadHelper.DownloadRequest();
        request.setUrl(videoUrl);
        request.setPath(videoPath);
        new DownloadHelper((Activity)context)
                .download(request, new DownloadHelper.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }

                    @Override
                    public void onComplete() {
                        // The selection is reported to the callback first, then playback starts
                        // and the composite is shown.
                        editCallback.onSkySelected(item);
                        setEffectVideoPath(videoPath);
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        Http.create(ApiService.class).getOssConfig("aliyun", "ossToken").subscribe(new Observer<OssBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(OssBean bean) {
                // Only a non-null config starts the sample image and tag loading. On an error
                // ossBean stays null, so later uploads just close the dialog.
                if (bean != null) {
                    ossBean = bean;
                    loadSkyImages();
                    loadSkyTags();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        initPaint();
    }



    /**
     * 需要根据背景的宽高来确定等比例缩小值
     * 根据目标宽高来确定等比缩小的素材宽高
     */
    public Bitmap scaleToTarget(Bitmap originBitmap) {
        Bitmap result = null;
        // Wide or square images go through fillBitmap and portrait images through fitBitmap, both
        // with the target size.
        if (originBitmap.getWidth() >= originBitmap.getHeight()) {
            result = BitmapUtils.fillBitmap(originBitmap, targetWidth, targetHeight);
        } else {
            result = BitmapUtils.fitBitmap(originBitmap, targetWidth, targetHeight);
        }
        // The preview container is resized to the scaled bitmap, so its frame matches the image
        // exactly.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
        layoutParams.width = result.getWidth();
        layoutParams.height = result.getHeight();
        previewContainer.setLayoutParams(layoutParams);
        return result;
    }

    /**
     * Needs both an effect and a composite, and ignores calls while exporting. The flag is cleared
     * in the completion listener, or when building the export throws.
     */
    public void exportVideo() {
        if (TextUtils.isEmpty(effectVideoPath)) {
            Toast.makeText(context,"请选择天空特效",Toast.LENGTH_SHORT).show();
            return;
        }
        if (resultBitmap == null) {
            Toast.makeText(context,"请选择图片素材",Toast.LENGTH_SHORT).show();
            return;
        }
        if (exporting) {
            return ;
        }
        exporting = true;
        editCallback.onStopMusic();
        ProgressController.getInstance().show(activity);
        try {

            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();

            // The pad takes the composite's pixel size, so the output video has the same
            // dimensions.
            drawPad = new DrawPadAllExecute2(context, width, height, 15 * 1000000);
            drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long curPTmMs, int percent) {
                    // Maps a 0 to 100 percentage onto 0 to 1, so 45 becomes 0.45.
                    ProgressController.getInstance().updateProgress(percent / 100f);
                }
            });
            drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    ProgressController.getInstance().dismiss();
                    ARouter.getInstance().build("/app/videoPublish")
                            .withBoolean("isPublishNeedVip", true)
                            .withBoolean("isShowBlackVip", true)
                            .withBoolean("enableSaveDraft", false)
                            .withString("filePath", dstPath)
                            .withString("aeId", "43")
                            .withInt("userLevel", 11)
                            .navigation();
                    exporting = false;
                }
            });

            LSOVideoOption option = new LSOVideoOption(effectVideoPath);
            option.setLooping(true);
            option.setAudioVolume(-1);
            option.setAudioMute();
            // A wide or square pad fixes the video width to the pad width and derives the height.
            // A tall pad fixes the height and derives the width. For example, a 1000x500 video on
            // an 800-wide pad is scaled to 800x400.
            if (drawPad.getPadWidth() >= drawPad.getPadHeight()) {
                int scaledHeight = computeScaledHeight(option.getWidth(), option.getHeight(), drawPad.getPadWidth());
                option.setScaleSize(drawPad.getPadWidth(), scaledHeight);
            } else if (drawPad.getPadWidth() < drawPad.getPadHeight())  {
                int scaledWidth = computeScaledWidth(option.getWidth(), option.getHeight(), drawPad.getPadHeight());
                option.setScaleSize(scaledWidth, drawPad.getPadHeight());
            }

            // 播放天空特效
            drawPad.addVideoLayer(option).setScaleType(LSOScaleType.ORIGINAL);
            // 播放最终的抠图结果
            drawPad.addBitmapLayer(resultBitmap).setScaledValue(drawPad.getPadWidth()+10, drawPad.getPadHeight()+10);

            // 播放音乐特效
            if (music != null && music.musicCutPath != null) {
                // The true flag and musicVolume are passed straight to the audio layer. Without a
                // cut path the export has no music.
                drawPad.addAudioLayer(music.musicCutPath,true,musicVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exporting = false;
            ProgressController.getInstance().dismiss();
            return;
        }
        // Starts only after every layer has been added without an exception.
        drawPad.start();
    }
    /**
     * Decodes and scales the sample, shows it, then composites it in a posted step once the layout
     * has settled. The mask file plays the role of the cut-out.
     */
    public void composeFromFiles(String downloadFilePath, String skyMaskFile) {
        Bitmap scaledBmp = BitmapFactory.decodeFile(downloadFilePath);
        scaledBmp = scaleToTarget(scaledBmp);
        final Bitmap scaledContext = scaledBmp;
        previewView.setImageBitmap(scaledBmp);
        previewView.post(new Runnable() {
            @Override
            public void run() {
                composeSky(scaledContext, skyMaskFile);
            }
        });
    }

    /**
     * 当缩放至指定宽度时，应该得出的高度
     */
    public int computeScaledHeight(int bitmapWidth,int bitmapHeight,int realWidth) {
        // For a square source, the height changes by the same amount as the width, which equals
        // proportional scaling; 1000x1000 to 800 gives 800. Otherwise the result is proportional
        // and truncated, so 1000x500 to 800 gives 400. A bitmapWidth of 0 with a positive
        // realWidth and bitmapHeight makes the quotient infinite, and the cast gives
        // Integer.MAX_VALUE.
        if (bitmapWidth == bitmapHeight) {
            if (realWidth > bitmapWidth) {
                return bitmapHeight + (realWidth - bitmapWidth);
            } else if (realWidth < bitmapWidth) {
                return bitmapHeight - (bitmapWidth  - realWidth);
            } else if (realWidth == bitmapWidth){
                return realWidth;
            }
        }
        return (int) ((float) realWidth / (float)bitmapWidth * (float)bitmapHeight);
    }
    public int computeScaledWidth(int bitmapWidth,int bitmapHeight,int realHeight) {
        // Mirrors computeScaledHeight with width and height swapped. For example, 500x1000 scaled
        // to height 800 gives width 400, and a square source changes its width by the same amount
        // as its height.
        if (bitmapWidth == bitmapHeight) {
            if (realHeight > bitmapHeight) {
                return bitmapWidth + (realHeight - bitmapHeight);
            } else if (realHeight < bitmapHeight) {
                return bitmapWidth - (bitmapHeight - realHeight);
            } else if (realHeight == bitmapHeight){
                return realHeight;
            }
        }
        return (int) ((float) realHeight / (float)bitmapHeight * (float)bitmapWidth);
    }

}
