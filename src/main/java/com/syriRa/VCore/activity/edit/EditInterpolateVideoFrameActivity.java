/*
 * Drives a video frame interpolation screen. Startup opens a prepaid hint screen, and its result
 * leads to a media picker; the chosen file is then previewed. The process button checks free uses
 * and coin balance, then fetches OSS credentials and uploads the file on an IO thread. It submits
 * a remote interpolation task and polls it every ten seconds until it succeeds, fails or runs out
 * of retries. A finished result is downloaded to the video cache and handed to the publish screen.
 * The shared progress dialog moves through upload (up to 0.2 for video), submit (0.3), polling
 * (0.4 to 0.99) and download (1.0).
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.PrePaidHintActivity;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayerAutoFit;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.AliYunSubmit;
import com.syriRa.VCore.entity.AliYunTaskResult;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EditInterpolateVideoFrameActivity extends BaseActivity {

    /**
     * Injected by ButterKnife in onCreate and cleared by unbind in onDestroy, so it is only usable
     * between those two calls.
     */
    @BindView(R.id.preview_player)
    VideoPreviewPlayerAutoFit mPreviewPlayer;
    @BindView(R.id.iv_super_image)
    ImageView superImage;


    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Set by the picker callback. Every image-or-video branch in this class tests this path,
     * including upload key choice, progress weighting and lifecycle playback handling.
     */
    private String videoPath; //视频或者图片地址
    /**
     * Written on an IO thread by prepareImageFrame or processAndUploadFile, and read when showing
     * the preview and uploading an image.
     */
    private String processedPath; //超清图片处理后的地址
    /**
     * Reset to 60 before each picker launch and passed as the picker's maximum duration in
     * seconds.
     */
    private int maxDurationS = 60;

    /**
     * Remaining free uses, either from the hint screen's result extra or parsed from the sales
     * list. A value of zero or less, together with a positive coin price, sends the user to the
     * coin flow.
     */
    private int freeCount;
    /**
     * Set by a successful free-trial save or a successful payment, and cleared when new media is
     * picked. While true, onProcessClick skips the quota lookup.
     */
    private boolean unlocked;

    /**
     * Static, so it is shared across instances. It is rewritten on every pending poll before it is
     * compared with retryCount.
     */
    private static int retryLimit;
    /**
     * Counts scheduled polls for the current task. It is reset to 0 on success, on failure, on
     * timeout and when replacing media.
     */
    private int retryCount;

    /**
     * True between onStop and onResume. scheduleRetry holds back the next poll while it is set,
     * and onResume clears the flag and schedules the held poll.
     */
    private boolean paused;
    /**
     * Holds the task whose next poll was deferred because the activity was stopped. onResume takes
     * it and clears it.
     */
    private AliYunSubmit pendingSubmit;
    /**
     * When true, onProcessClick goes straight to upload without querying sales data.
     */
    private boolean skipQuotaCheck = false;

    /**
     * Object key of the last upload. Images are placed under "super_image/" and videos under
     * "super_video/", followed by the generated suffix.
     */
    private String ossObjectKey;

    /**
     * Records a use of the function on the server. The unlocked flag is set only when the result
     * callback runs, so a failed call leaves the next click doing the quota lookup again.
     */
    private void unlockFreeTrial() {
        ApiClient.saveFunc(Integer.parseInt("48")).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        unlocked = true;
                    }
                });
    }

    /**
     * Runs prepareImageFrame on the IO scheduler with no result handling. Any exception it throws
     * goes to the default error path.
     */
    private void initData() {
        Observable.create(this::prepareImageFrame).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private void initPlayer() {
        mPreviewPlayer.setShowLike(false);
        mPreviewPlayer.setVideoPathAndPlay(videoPath);
    }

    /**
     * Decides whether processing can start. It skips the server check when the media was already
     * unlocked, and otherwise reads the first sales entry. An empty or null list does nothing at
     * all.
     */
    private void onProcessClick() {
        if (!unlocked && !skipQuotaCheck) {
            ApiClient.listFuncSales(Integer.parseInt("48"), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                        @Override
                        public void onNext(ListResult<FuncSalesModel> result) {
                            super.onNext(result);
                            List<FuncSalesModel> list = result.list;
                            if (list != null && !list.isEmpty()) {
                                FuncSalesModel model = result.list.get(0);
                                String count = model.getRemain_count();
                                String coinCount = model.getSales_mode_desc(); //这里存放金币数量
                                // Stays -1 when the count is null or a parse fails. That sends the
                                // flow to the free branch below, not to the coin check.
                                int coin = -1;
                                if (count != null) {
                                    try {
                                        freeCount = Integer.parseInt(count);
                                        coin = Integer.parseInt(coinCount);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        // A failure parsing either field sets freeCount to 0, but
                                        // coin remains -1, so the else branch still runs.
                                        freeCount = 0;
                                    }
                                }

                                //免费次数用完了
                                if (freeCount <= 0 && coin > 0) {
                                    checkCoinBalance(coin);
                                } else {
                                    unlockFreeTrial();
                                    requestOssAndProcess();
                                }
                            }
                        }
                    });
        } else {
            requestOssAndProcess();
        }
    }

    /**
     * Fetches temporary OSS credentials and then, off the main thread, prepares and uploads the
     * file. A null token does nothing, and a request error shows a failure toast.
     */
    private void requestOssAndProcess() {
        ApiClient.getOssToken().subscribe(new DisposableObserver<OssBean>() {
            @Override
            public void onNext(OssBean ossBean) {
                if (ossBean != null) {
                    // The dialog is shown here, and every later failure path resets it, so each
                    // branch that ends processing must reset or release it.
                    LoadingDialogManager.getInstance().show(EditInterpolateVideoFrameActivity.this);
                    // Any exception from preparing or uploading is caught here and reported on the
                    // UI thread as a failure.
                    Observable.create(s -> processAndUploadFile(ossBean, s)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(o -> {
                    }, e -> runOnUiThread(() -> {
                        LoadingDialogManager.getInstance().reset();
                        ToastUtils2.showShort("插帧失败");
                    }));
                }
            }

            // Images are downscaled to a longest side of 1080 before upload, so processedPath is
            // fresh for the upload step. Videos are uploaded from videoPath unchanged.
            private void processAndUploadFile(OssBean ossBean, ObservableEmitter<Object> s) throws Exception {
                if (SelectMediaActivity.isImageFile(videoPath)) {
                    processedPath = BitmapUtils.saveBitmapToCache(BitmapUtils.decodeBitmapWithMaxSide(videoPath, 1080));
                }
                uploadToOss(ossBean);
            }


            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShort("插帧失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends one status query for the submitted task id. The status decides between downloading the
     * result, reporting an error, or scheduling another query through scheduleRetry.
     */
    private void pollTaskStatus(AliYunSubmit aliYunSubmit) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", aliYunSubmit.getId());
        ApiClient.queryAliyunResult(params).subscribe(new DisposableObserver<AliYunTaskResult>() {
            @Override
            protected void onStart() {
                // A poll still running at destroy is dropped with the activity's requests.
                addDisposable(this);
            }

            @Override
            public void onNext(AliYunTaskResult aliYunTaskResult) {
                LoadingDialogManager.getInstance().updateProgress(0.40F);
                if ("OK".equals(aliYunTaskResult.status)) {
                    LoadingDialogManager.getInstance().updateProgress(0.99F);
                    // The result file is named by task id in the video cache directory, so a
                    // repeated id overwrites the earlier download.
                    String path = DirectoryManager.getInstance().getVideoCacheDir() + "/" + aliYunSubmit.getId() + ".mp4";
                    OssTransferUtil.downloadTts(EditInterpolateVideoFrameActivity.this,
                            aliYunTaskResult.getVideoUrl(),
                            path, new OssTransferUtil.DownloadCallback() {
                                @Override
                                public void onDownloadSuccess() {
                                    runOnUiThread(() -> LoadingDialogManager.getInstance().updateProgress(1.0F));
                                    // The publish screen is launched before the dialog is
                                    // released. retryCount is cleared so the next task starts
                                    // counting from zero.
                                    publishResult(path);
                                    runOnUiThread(() -> LoadingDialogManager.getInstance().release());
                                    retryCount = 0;
                                }

                                @Override
                                public void onDownloadFail(String error) {
                                    runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                    ToastUtils2.showShort("插帧失败");
                                    retryCount = 0;
                                }
                            });
                } else if ("ERROR".equals(aliYunTaskResult.status)) {
                    runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                    ToastUtils2.showShort(aliYunTaskResult.message);
                    retryCount = 0;
                } else {
                    if (mPreviewPlayer.getDuration() > 130000) {
                        retryLimit = 200;
                    } else {
                        retryLimit = 200;
                    }
                    // Polling continues while retryCount is at most retryLimit. With a limit of
                    // 200 that allows 201 polls, about ten seconds apart, before the timeout
                    // toast.
                    if (retryCount <= retryLimit) {
                        Log.e("dev", mPreviewPlayer.getDuration() + "   retryCount    " + retryCount);
                        // Polling progress fills 0.59 over half the limit. Example with a limit of
                        // 200: retryCount 50 gives 50/100*0.59 = 0.295, so the dialog shows 0.695.
                        // From retryCount 100 on, the min caps it at 0.99.
                        float v = (retryCount / (retryLimit / 2f)) * 0.59F;
                        LoadingDialogManager.getInstance().updateProgress(0.4F + Math.min(v, 0.59F));
                        scheduleRetry(aliYunSubmit);
                    } else {
                        retryCount = 0;
                        runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                        ToastUtils2.showShort("插帧失败");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network error ends polling for this task. It is not retried.
                retryCount = 0;
                runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                ToastUtils2.showShort("插帧失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the submit parameters, using a video URL made from the bucket name, the endpoint host
     * and the upload suffix. The returned observable is not yet subscribed when progress is set to
     * 0.30.
     */
    private Observable<AliYunSubmit> submitTask(String endpoint, OssBean ossBean, String suffix) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Action", "InterpolateVideoFrame");
        params.put("VideoURL", "http://" + ossBean.getBucketName() + "." +
                endpoint + "/super_video/" + suffix);
        Observable<AliYunSubmit> observable = ApiClient.submitAliyunTask(params);
        LoadingDialogManager.getInstance().updateProgress(0.30F);
        return observable;
    }


    private void showPreviewImage() {
        ImageLoader.loadImage(this, processedPath, superImage);
    }

    /**
     * Used only for images: it downscales the picked image to a longest side of 1080, caches it,
     * then loads the cached copy into superImage on the UI thread.
     */
    private void prepareImageFrame(ObservableEmitter<Object> source) throws Exception {
        if (SelectMediaActivity.isImageFile(videoPath)) {
            processedPath = BitmapUtils.saveBitmapToCache(BitmapUtils.decodeBitmapWithMaxSide(videoPath, 1080));
            runOnUiThread(() -> showPreviewImage());
        }
    }

    /**
     * Compares the account's amount2 with the coin price. Example: a balance of 10 against a price
     * of 5 opens the pay dialog, and a balance of 3 opens the buy dialog.
     */
    private void checkCoinBalance(int coin) {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> info) {
                super.onResult(info);
                if (info.info.getAmount2() >= coin) {
                    showPayDialog(info.info.getAmount2(), coin);
                } else {
                    showCoinDialog(info.info.getAmount2(), coin);
                }
            }
        });
    }

    /**
     * Waits ten seconds on the main thread, then increments retryCount and polls again. While the
     * activity is stopped it only remembers the task, so polling resumes from onResume.
     */
    private void scheduleRetry(AliYunSubmit aliYunSubmit) {
        if (paused) {
            pendingSubmit = aliYunSubmit;
            return;
        }

        Observable.timer(10000L, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the timer with the activity's disposables lets a pending
                        // wait be dropped with the activity's other requests.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        retryCount++;
                        pollTaskStatus(aliYunSubmit);
                    }
                });

    }

    /**
     * Opens a video-only picker limited to 60 seconds and scaled to 720. needFinish is true only
     * for the initial pick from onActivityResult, so cancelling then closes the activity, while
     * cancelling a replace keeps the current media.
     */
    private void pickMedia(boolean needFinish) {
        maxDurationS = 60;
        SelectMediaActivity.startWithScale(this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(false)
                        .setSupportVideo(true)
                        .setTip("选择视频")
                        .setMaxDurationS(maxDurationS)
                        .setScaleType(SelectMediaActivity.SelectMediaParams.ScaleTypeEnum.TYPE_720)
                , true, new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity activity, List<String> list) {
                        if (list != null && list.size() > 0) {
                            // New media needs its own unlock, so the flag is cleared before the
                            // preview is switched.
                            unlocked = false;
                            videoPath = list.get(0);
                            // The preview widget is chosen by file type: images show superImage
                            // and are loaded through initData, while videos show and start the
                            // player.
                            if (SelectMediaActivity.isImageFile(videoPath)) {
                                superImage.setVisibility(View.VISIBLE);
                                mPreviewPlayer.setVisibility(View.GONE);
                                initData();
                            } else {
                                superImage.setVisibility(View.GONE);
                                mPreviewPlayer.setVisibility(View.VISIBLE);
                                initPlayer();
                            }
                        } else {
                            // An empty or null selection closes the activity after a toast.
                            ToastUtils2.showShort("素材");
                            finish();
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        if (needFinish) {
                            finish();
                        }
                    }
                });
    }

    /**
     * A successful payment marks the media unlocked and starts upload straight away. A failed
     * payment only shows a toast.
     */
    private void showPayDialog(int amount2, int coin) {
        DiamondPayDialog.newInstanceWithVip(amount2, coin, 2, "48", false, 11, "无限制使用保存", new PayResultCallback() {
            @Override
            public void onError(String error) {
                ToastUtils2.showLong("支付失败");
            }

            @Override
            public void onSuccess() {
                unlocked = true;
                requestOssAndProcess();
                ToastUtils2.showLong("支付成功");
            }
        }).show(getSupportFragmentManager());
    }


    /**
     * Opens the purchase dialog when the balance is below the price. Processing does not continue
     * from here.
     */
    private void showCoinDialog(int amount2, int coin) {
        DiamondBuyDialog.newInstanceFull(amount2,
                coin,
                2,
                false,
                11,
                "无限制使用保存").show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the prepaid hint screen started in onCreate. Only RESULT_OK moves on
        // to picking media, and any other result closes the activity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    freeCount = data.getIntExtra("freeCount", 0);
                }
                pickMedia(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Initialises the OSS client with the temporary credentials and uploads the prepared file. On
     * success it submits the interpolation task and starts polling. Upload failures and exceptions
     * reset the dialog on the UI thread.
     */
    private void uploadToOss(OssBean ossBean) {
        OssTransferUtil.initClient(this,
                ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(),
                ossBean.getEndpoint(), ossBean.getSecurityToken());
        try {
            // The key suffix is the current time in milliseconds followed by a number from 1000 to
            // 9999. Example: a random value of 0.5 gives (0.5*9+1)*1000 = 5500.
            String suffix = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
            ossObjectKey = SelectMediaActivity.isImageFile(videoPath) ? "super_image/" + suffix : "super_video/" + suffix;

            // Images upload the downscaled cached copy from processedPath, and videos upload the
            // original file.
            String localPath = SelectMediaActivity.isImageFile(videoPath) ? processedPath : videoPath;
            OssTransferUtil.uploadObject(ossBean.getBucketName(), ossObjectKey, localPath, new OssTransferUtil.UploadCallback() {
                @Override
                public void onUploadSuccess(String result) {

                    String endpoint = ossBean.getEndpoint().substring(7);

                    submitTask(endpoint, ossBean, suffix).
                            subscribe(new DisposableObserver<AliYunSubmit>() {
                                @Override
                                public void onNext(AliYunSubmit aliYunSubmit) {
                                    if (aliYunSubmit == null) {
                                        runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                        ToastUtils2.showShort(aliYunSubmit.message);

                                    } else {
                                        // Polling starts only for a video with a non-empty task
                                        // id. Any other response resets the dialog and shows the
                                        // server message.
                                        if (SelectMediaActivity.isVideoFile(videoPath) && !TextUtils.isEmpty(aliYunSubmit.getId())) {
                                            pollTaskStatus(aliYunSubmit);
                                        } else {
                                            runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                            ToastUtils2.showShort(aliYunSubmit.message);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                    ToastUtils2.showShort("插帧失败");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }

                @Override
                public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
                    // Upload progress is only the first part of the dialog's range. Example: a
                    // video half uploaded shows 0.5*0.2 = 0.1, and an image half uploaded shows
                    // 0.25.
                    float currentProgress = currentSize * 1.0F / totalSize;
                    // 上传阶段的进度占比：图片 50%，视频 20%
                    if (SelectMediaActivity.isImageFile(videoPath)) {
                        currentProgress *= 0.5F;
                    } else {
                        currentProgress *= 0.2F;
                    }
                    LoadingDialogManager.getInstance().updateProgress(currentProgress);
                }

                @Override
                public void onUploadFail(String error) {
                    runOnUiThread(() -> {
                        LoadingDialogManager.getInstance().reset();
                        ToastUtils2.showShort("上传失败");
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
        }
    }


    /**
     * Wraps the downloaded file in a Story, with a cover from the original media, and opens the
     * publish screen. Leaving that screen closes this activity.
     */
    private void publishResult(String path) {
        Story story = new Story();
        story.url = path;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(videoPath);
        story.setEnter_param(MakeType.TOOLS_SUPER_VIDEO.getEnterParams());

        NewShortVideoPublishActivity.launch(this, NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(false)
                .setShowBlackVip(false)
                .setFreeSaveLocalAndNoLogo(true)
                .setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                finish();
            }

            @Override
            public void onSaveDraft() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    /**
     * Shows the prepaid hint screen first, and everything else waits for its result in
     * onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_super_video);
        // Keeps the screen on, because uploading and polling can run for many minutes with the
        // dialog in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        unbinder = ButterKnife.bind(this);

        startActivityForResult(new Intent(this, PrePaidHintActivity.class)
                .putExtra("title", "视频插帧处理")
                .putExtra("contentTitle", "视频插帧处理")
                .putExtra("content", "采用全球领先的视频AI处理算法，基于深度学习的帧率上变换，通过插帧网络合成任意时刻的视频帧，从而优化解决视频中卡顿、抖动等画质问题。\n\n对卡顿效果明显的视频提升效果最佳哦～")
                .putExtra("funcId", Integer.parseInt("48"))
                .putExtra("videoPath", "http://media.example/0510_spbqx001.mp4"), 1);


    }


    /**
     * Close shows the discard dialog. Replace pauses playback, resets the retry count and picks
     * new media without finishing on cancel. The process button pauses playback and starts
     * onProcessClick.
     */
    @OnClick({R.id.iv_super_close, R.id.iv_super_replace, R.id.iv_fuse})
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_super_close) {
            DeviceUtils.showDiscardDialog(this);
        } else if (id == R.id.iv_super_replace) {
            if (mPreviewPlayer != null && SelectMediaActivity.isVideoFile(videoPath)) {
                mPreviewPlayer.pausePlayback();
            }
            retryCount = 0;
            pickMedia(false);
        } else if (id == R.id.iv_fuse) {
            if (mPreviewPlayer != null && SelectMediaActivity.isVideoFile(videoPath)) {
                mPreviewPlayer.pausePlayback();
            }
            onProcessClick();
        }
    }


    /**
     * Releases the player and clears the view bindings after the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPreviewPlayer != null && SelectMediaActivity.isVideoFile(videoPath)) {
            mPreviewPlayer.pausePlayback();
        }
    }

    /**
     * Clears the paused flag before re-posting a deferred poll, because scheduleRetry would
     * otherwise store it again. After 200 ms it restores the player state for the current media
     * type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (pendingSubmit != null) {
            AliYunSubmit submit = pendingSubmit;
            pendingSubmit = null;
            scheduleRetry(submit);
        }
        if (mPreviewPlayer == null) {
            return;
        }
        // The short delay lets the player settle after resuming, and then it shows play masks for
        // video or keeps playback paused for images.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (SelectMediaActivity.isVideoFile(videoPath)) {
                            mPreviewPlayer.showPlayMasks();
                        } else if (SelectMediaActivity.isImageFile(videoPath)) {
                            mPreviewPlayer.pausePlayback();
                        }
                    }
                });
    }


    /**
     * Setting paused here makes scheduleRetry defer any poll until onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }
}
