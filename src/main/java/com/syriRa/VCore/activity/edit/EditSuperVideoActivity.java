/*
 * Runs an AI quality-enhancement flow for one user-picked video or image. An intro screen opened
 * from onCreate returns to onActivityResult, which opens the media picker, and the chosen file is
 * shown in either the preview player or an image view. The enhance button checks free uses and
 * coin balance, then fetches a storage token, compresses an image if needed, uploads the file and
 * starts a remote job through ApiClient. Images that get a result URL at once open in a preview;
 * videos are polled every three seconds until a terminal status, then downloaded and handed to the
 * publish screen. The loading dialog's progress, retryCount and the stopped/pendingPoll pair are
 * shared across these callbacks, and pollDisposables ties pending timers and polls to the
 * activity's life.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.PrePaidHintActivity;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.edit.crop_picture.PicturePreviewActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayerAutoFit;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.school.DiamondPayDialog;
import com.syriRa.VCore.activity.school.PayResultCallback;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.AliYunCropDataBean;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EditSuperVideoActivity extends BaseActivity {

    /**
     * Plays a chosen video and is hidden when an image is chosen. Polling still reads its duration
     * to pick the poll limit.
     */
    @BindView(R.id.preview_player)
    VideoPreviewPlayerAutoFit mPreviewPlayer;
    /**
     * Shows the compressed copy of a chosen image, and is hidden while a video is chosen.
     */
    @BindView(R.id.iv_super_image)
    ImageView superImage;
    private Unbinder unbinder;
    /**
     * Path of the file returned by the picker. Its image or video test picks the branch in
     * display, compression, upload, job creation and progress.
     */
    private String mediaPath;
    /**
     * Cached copy of an image decoded with a maximum side of 1080. It is the file uploaded for
     * images and the "before" picture in the result preview.
     */
    private String compressedPath;
    /**
     * Duration limit in seconds passed to the picker; openSelector resets it to 60 each time.
     */
    private int maxDurationS = 60;
    /**
     * Number of status polls done for the current video job. It is zeroed on each terminal outcome
     * and when the user replaces the media.
     */
    private int retryCount;
    /**
     * Poll ceiling, reassigned before every comparison from the video length: 200 above 130
     * seconds, 100 otherwise.
     */
    private static int retryLimit;
    /**
     * True between onStop and onResume. While it is set, scheduleRetry parks the next poll in
     * pendingPoll instead of starting its timer.
     */
    private boolean stopped;
    private OssBean ossBean;
    private String ossObjectKey;
    /**
     * Set once the current media's use has been paid for or recorded as free, after which
     * checkFreeQuota goes straight to upload. Picking new media clears it.
     */
    private boolean paid;
    /**
     * Remaining free uses, read first from the intro screen's result and then overwritten by the
     * sales lookup.
     */
    private int freeCount;
    private String outputPath;
    private boolean salesChecked = false;
    /**
     * Job response held back while the activity is stopped; onResume takes it and restarts
     * polling.
     */
    private AliYunCropDataBean pendingPoll;
    /**
     * Collects poll requests and retry timers so onDestroy can cancel all of them at once.
     */
    private final CompositeDisposable pollDisposables = new CompositeDisposable();

    /**
     * Asks for confirmation through the discard dialog instead of closing right away.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_super_video);
        unbinder = ButterKnife.bind(this);
        // The intro screen opens with request code 1 before anything else. onActivityResult closes
        // this activity on any non-OK result, so the picker only appears after the user accepts.
        startActivityForResult(new Intent(this, PrePaidHintActivity.class)
                        .putExtra("title", "视频清晰度提升")
                        .putExtra("contentTitle", "视频清晰度提升")
                        .putExtra("content", "基于AI深度学习算法，可以对输入的SDR视频进行插帧、超分辨率SR、SDR转HDR综合增强处理。"+" 为您提供高清、高观赏性的视频处理能力。\n\n对低分辨率视频画质的提升效果最佳哦～")
                        .putExtra("funcId", Integer.parseInt("47"))
                        .putExtra("videoPath", "http://cdn.example/0423_qxdts0002.mp4"),
                1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first keeps a scheduled poll or timer from calling back into a destroyed
        // activity and its released player.
        pollDisposables.dispose();
        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
        }
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    protected void onPause() {
        // Only a video has anything playing, so image mode skips the pause.
        super.onPause();
        // 暂停播放
        if (mPreviewPlayer != null && SelectMediaActivity.isVideoFile(mediaPath)) mPreviewPlayer.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the check below so a resumed poll really schedules its timer instead of
        // being parked again.
        stopped = false;
        // A poll that came due while the activity was stopped restarts here, with a fresh
        // three-second delay.
        if (pendingPoll != null) {
            AliYunCropDataBean pending = pendingPoll;
            pendingPoll = null;
            scheduleRetry(pending);
        }
        if (mPreviewPlayer == null) return;
        // After 200 ms, puts the player in a state that matches the media: play masks for a video,
        // paused for an image. Only onComplete acts, because a timer emits once and then
        // completes.
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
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

                        if (SelectMediaActivity.isVideoFile(mediaPath)) {
                            mPreviewPlayer.showPlayMasks();
                        } else if (SelectMediaActivity.isImageFile(mediaPath)) {
                            mPreviewPlayer.pausePlayback();
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until onResume, polling is deferred rather than run in the background.
        stopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the intro screen opened in onCreate.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Missing data leaves freeCount unchanged.
                    freeCount = data.getIntExtra("freeCount", 0);
                }
                // Passing true means cancelling this first pick closes the activity, since nothing
                // has been chosen yet.
                openSelector(true);
            } else {
                finish();
            }
        }
    }

    @OnClick({R.id.iv_super_replace, R.id.iv_fuse, R.id.iv_super_close})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_super_replace:
                // 暂停播放
                if (mPreviewPlayer != null && SelectMediaActivity.isVideoFile(mediaPath)) mPreviewPlayer.pausePlayback();
                // New media starts a new job, so the poll count starts over.
                retryCount = 0;
                // Passing false keeps the current media on screen if the user cancels the picker.
                openSelector(false);
                break;
            // Enhance button: pauses a video, then runs the quota and payment check, which ends in
            // the upload.
            case R.id.iv_fuse:
                // 暂停播放
                if (mPreviewPlayer != null && SelectMediaActivity.isVideoFile(mediaPath)) mPreviewPlayer.pausePlayback();
                // 检查金币
                checkFreeQuota();
                break;
            case R.id.iv_super_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * Runs compressImageIfNeeded once on an I/O thread so decoding a large image stays off the
     * main thread. The subscriber receives nothing.
     */
    private void initData() {
        Observable.create(emitter -> compressImageIfNeeded(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Used only for videos: hides the like control and starts playing mediaPath.
     */
    private void initPlayer() {
        mPreviewPlayer.setShowLike(false);
        mPreviewPlayer.setVideoPathAndPlay(mediaPath);
    }

    /**
     * Acts only for images. It decodes with a maximum-side argument of 1080, saves the bitmap to
     * cache, and then shows it through runOnUiThread because views must be touched on the main
     * thread.
     */
    private void compressImageIfNeeded(ObservableEmitter emitter) throws Exception {
        if (SelectMediaActivity.isImageFile(mediaPath)) {
            compressedPath = BitmapUtils.saveBitmapToCache(BitmapUtils.decodeBitmapWithMaxSide(mediaPath, 1080));
            runOnUiThread(this::loadSuperImage);
        }
    }

    /**
     * Decides whether the enhancement runs free or costs coins, and every path that continues ends
     * in requestOssBean.
     */
    private void checkFreeQuota() {
        // If this media is already paid for or recorded as free, the server lookup is skipped.
        if (paid || salesChecked) {
            requestOssBean();
            return;
        }
        ApiClient.listFuncSales(Integer.parseInt("47"), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                    @Override
                    public void onNext(ListResult<FuncSalesModel> result) {
                        super.onNext(result);
                        // An empty or missing list stops here, and nothing is uploaded.
                        if (result.list == null || result.list.isEmpty()) return;

                        FuncSalesModel model = result.list.get(0);
                        String countStr = model.getRemain_count();
                        String priceStr = model.getSales_mode_desc();
                        // A value of -1 means no price is known. It stays -1 if countStr is null
                        // or if either parse fails, and any value not above 0 takes the free path.
                        // For example, remain "0" with price "20" leads to checkGoldCoins(20),
                        // while remain "3" is free.
                        int requiredCoins = -1;
                        if (countStr != null) {
                            try {
                                freeCount = Integer.parseInt(countStr);
                                requiredCoins = Integer.parseInt(priceStr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                freeCount = 0;
                            }
                        }

                        // 有免费次数，直接用
                        if (freeCount > 0 || requiredCoins <= 0) {
                            // Records the free use and starts the upload without either waiting
                            // for the other. paid becomes true only when recordFreeUsage's reply
                            // arrives.
                            recordFreeUsage();
                            requestOssBean();
                        } else {
                            checkGoldCoins(requiredCoins);
                        }
                    }
                });
    }

    /**
     * Compares the coin balance from getAmount2 with the price. Enough coins opens the pay dialog
     * and too few opens recharge; for example, balance 15 against price 20 shows recharge.
     */
    private void checkGoldCoins(int price) {
        ApiClient.getGoldCoinAccount().subscribe(new ResultObserver<ResultInfo<GoldCoinAccountBean>>() {
            @Override
            public void onResult(ResultInfo<GoldCoinAccountBean> result) {
                super.onResult(result);
                if (result.info.getAmount2() >= price)
                    showCoinPayDialog(result.info.getAmount2(), price);
                else
                    showRechargeDialog(result.info.getAmount2(), price);
            }
        });
    }

    /**
     * Only a successful payment continues, by marking paid and starting the upload. A failure
     * shows a toast and leaves the user on this screen.
     */
    private void showCoinPayDialog(int balance, int price) {
        DiamondPayDialog.newInstanceWithVip(balance, price, 2,
                        "47", false, 11, "无限制使用保存", new PayResultCallback() {
                            @Override
                            public void onError(String error) {
                                ToastUtils.showLong("支付失败");
                            }

                            @Override
                            public void onSuccess() {
                                paid = true;
                                requestOssBean();
                                ToastUtils.showLong("支付成功");
                            }
                        })
                .show(getSupportFragmentManager());
    }

    /**
     * The recharge dialog gets no callback, so after recharging the user must press enhance again
     * to rerun the check.
     */
    private void showRechargeDialog(int balance, int price) {
        DiamondBuyDialog.newInstanceFull(balance, price, 2, false, 11, "无限制使用保存")
                .show(getSupportFragmentManager());
    }

    /**
     * Reports a free use under the same function id used in onCreate and the sales lookup. paid is
     * set when the reply arrives, so later clicks skip the lookup.
     */
    private void recordFreeUsage() {
        ApiClient.saveFunc(Integer.parseInt("47"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        paid = true;
                    }
                });
    }

    /**
     * Opens the picker for pictures, or videos up to maxDurationS seconds. canExit decides whether
     * cancelling closes the activity.
     */
    private void openSelector(boolean canExit) {
        maxDurationS = 60;
        SelectMediaActivity.startWithScale(this, SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(true)
                        .setSupportVideo(true)
                        .setTip("选择视频或者图片")
                        .setMaxDurationS(maxDurationS),
                true, new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity context, List<String> pathList) {
                        if (pathList != null && pathList.size() > 0) {
                            // New media needs its own payment check.
                            paid = false;
                            mediaPath = pathList.get(0);
                            // Only one of the image view and the player is visible at a time. The
                            // image path also compresses the file before display.
                            if (SelectMediaActivity.isImageFile(mediaPath)) {
                                superImage.setVisibility(View.VISIBLE);
                                mPreviewPlayer.setVisibility(View.GONE);
                                initData();
                            } else {
                                superImage.setVisibility(View.GONE);
                                mPreviewPlayer.setVisibility(View.VISIBLE);
                                initPlayer();
                            }
                        } else {
                            // An empty result list closes the activity whatever canExit says.
                            ToastUtils.showShort("素材");
                            finish();
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        if (canExit) finish();
                    }
                });
    }

    /**
     * Starts the upload stage: fetch temporary storage credentials, show the loading dialog, then
     * compress and upload on an I/O thread. Exceptions thrown by compressForUpload reset the
     * dialog and show a failure toast.
     */
    private void requestOssBean() {
        ApiClient.getOssToken().subscribe(new DisposableObserver<OssBean>() {

            @Override
            public void onNext(OssBean ossBean) {
                // A null token does nothing, and no dialog is shown.
                if (ossBean != null) {
                    LoadingDialogManager.getInstance().show(EditSuperVideoActivity.this);
                    Observable.create(emitter -> compressForUpload(ossBean, emitter))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(o -> {
                            }, e -> runOnUiThread(() -> {
                                LoadingDialogManager.getInstance().reset();
                                ToastUtils.showShort("增强失败");
                            }));
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort("增强失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs on an I/O thread. It compresses an image again even if initData already did, so
     * compressedPath is set on this thread before uploadMedia reads it. It also stores the token
     * for later use.
     */
    private void compressForUpload(OssBean ossBean, ObservableEmitter emitter) throws Exception {
        if (SelectMediaActivity.isImageFile(mediaPath)) {
            compressedPath = BitmapUtils.saveBitmapToCache(BitmapUtils.decodeBitmapWithMaxSide(mediaPath, 1080));
        }
        this.ossBean = ossBean;
        uploadMedia(ossBean);
    }

    private void uploadMedia(OssBean ossBean) {
        // The client must be initialised with these credentials before uploadObject, which uses
        // them.
        OssTransferUtil.initClient(this, ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(),
                ossBean.getEndpoint(),
                ossBean.getSecurityToken());
        try {
            // Key suffix made of the current milliseconds followed by a four-digit number from
            // 1000 to 9999. For example, millis 123456789 and 4821 give 1234567894821.
            String uniqueTime = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
            ossObjectKey = SelectMediaActivity.isImageFile(mediaPath) ? "super_image/" + uniqueTime : "super_video/" + uniqueTime;
            // Images upload the compressed copy and videos upload the original file.
            String uploadPath = SelectMediaActivity.isImageFile(mediaPath) ? compressedPath : mediaPath;
            OssTransferUtil.uploadObject(
                    ossBean.getBucketName(),
                    ossObjectKey,
                    uploadPath,
                    new OssTransferUtil.UploadCallback() {

                        @Override
                        public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
                            // Upload fills only part of the bar: up to 0.5 for images and 0.2 for
                            // videos. For example, half a video sent shows 0.1.
                            float progress = SelectMediaActivity.isImageFile(mediaPath) ? 1.0f * currentSize / totalSize * 0.5f : 1.0f * currentSize / totalSize * 0.2f;
                            LoadingDialogManager.getInstance().updateProgress(progress);
                        }

                        @Override
                        public void onUploadSuccess(String url) {
                            String endpointStr = ossBean.getEndpoint().substring(7);
                            createCropJob(endpointStr, ossBean, uniqueTime)
                                    .subscribe(new DisposableObserver<AliYunCropDataBean>() {

                                        @Override
                                        public void onNext(AliYunCropDataBean aliYunCropDataBean) {
                                            if (aliYunCropDataBean == null) {
                                                runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                                ToastUtils.showShort("增强失败");
                                                return;
                                            }
                                            // A ready URL means the job finished in one call, and
                                            // the result is shown. Video jobs may instead return a
                                            // request id to poll.
                                            if (aliYunCropDataBean.getData() != null && aliYunCropDataBean.getData().getUrl() != null) {
                                                LoadingDialogManager.getInstance().updateProgress(0.9f);
                                                showResultAfterDelay(aliYunCropDataBean);
                                            } else if (SelectMediaActivity.isVideoFile(mediaPath) && !TextUtils.isEmpty(aliYunCropDataBean.getRequestId())) {
                                                pollCropJob(aliYunCropDataBean);
                                            } else {
                                                runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                                // Any other reply shows the service's message and
                                                // ends the attempt.
                                                ToastUtils.showShort(aliYunCropDataBean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                            ToastUtils.showShort("增强失败");
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }

                        @Override
                        public void onUploadFail(String error) {
                            runOnUiThread(() -> {
                                LoadingDialogManager.getInstance().reset();
                                ToastUtils.showShort("上传失败");
                            });
                        }
                    }
            );
        } catch (Exception e) {
            // Any failure while setting up the upload clears the dialog so the user is not left
            // behind it.
            e.printStackTrace();
            runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
        }
    }

    private Observable<AliYunCropDataBean> createCropJob(String endpointStr, OssBean ossBean, String uniqueTime) {
        Observable<AliYunCropDataBean> jobObservable;
        HashMap<String, String> headers = new HashMap<>();
        if (SelectMediaActivity.isImageFile(mediaPath)) {
            headers.put("Action", "MakeSuperResolutionImage");
            headers.put("Url", "http://" + ossBean.getBucketName() + "." + endpointStr + "/" + "super_image" + "/" + uniqueTime);
            jobObservable = ApiClient.enhanceImageAliyun(headers);
            LoadingDialogManager.getInstance().updateProgress(0.6f);
        } else {
            headers.put("Action", "SuperResolveVideo");
            headers.put("VideoUrl", "http://" + ossBean.getBucketName() + "." + endpointStr + "/" + "super_video" + "/" + uniqueTime);
            jobObservable = ApiClient.enhanceVideoAliyun(headers);
            LoadingDialogManager.getInstance().updateProgress(0.3f);
        }
        return jobObservable;
    }

    /**
     * Holds the dialog at 0.9 for one second, then closes it and fetches the enhanced image. Only
     * onComplete acts.
     */
    private void showResultAfterDelay(AliYunCropDataBean data) {
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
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
                        runOnUiThread(() -> LoadingDialogManager.getInstance().release());
                        downloadResultImage(data.getData().getUrl());
                    }
                });
    }

    /**
     * Downloads the result into a new cached .png, then opens the picture preview with the
     * compressed input and the result. A failed download only hides the progress view.
     */
    private void downloadResultImage(String ossUrl) {
        showProgress();
        outputPath = DirectoryManager.getFileCachePathFor(".png");
        OssTransferUtil.downloadTts(this, ossUrl, outputPath, new OssTransferUtil.DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                runOnUiThread(() -> dismissProgress());
                PicturePreviewActivity.launchWithTitle(EditSuperVideoActivity.this, compressedPath, outputPath,
                        "增强");
            }

            @Override
            public void onDownloadFail(String error) {
                runOnUiThread(() -> dismissProgress());
            }
        });
    }

    /**
     * Sends one status request for the video job, with the request id from job creation as JobId.
     * Non-terminal statuses go to scheduleRetry, which calls back here after three seconds, so the
     * two methods form the polling loop.
     */
    private void pollCropJob(AliYunCropDataBean data) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Action", "GetAsyncJobResult");
        headers.put("JobId", data.getRequestId());
        ApiClient.enhanceVideoAliyun(headers)
                .subscribe(new DisposableObserver<AliYunCropDataBean>() {
                    @Override
                    protected void onStart() {
                        // Registered on start so onDestroy can cancel a request that is still in
                        // flight.
                        pollDisposables.add(this);
                    }

                    @Override
                    public void onNext(AliYunCropDataBean aliYunCropDataBean) {
                        if (aliYunCropDataBean != null && aliYunCropDataBean.getData() != null) {
                            // Any reply with data lifts progress to 0.4, the base of the polling
                            // range.
                            LoadingDialogManager.getInstance().updateProgress(0.4f);
                            if ("PROCESS_SUCCESS".equals(aliYunCropDataBean.getData().getStatus())) {
                                LoadingDialogManager.getInstance().updateProgress(0.99f);

                                // The video is saved in the app's VCore directory as <jobId>.mp4.
                                String targetPath = DirectoryManager.getInstance().getVCoreDirPath() + "/" + aliYunCropDataBean.getData().getJobId() + ".mp4";
                                OssTransferUtil.downloadTts(EditSuperVideoActivity.this, aliYunCropDataBean.getData().getVideoUrl(), targetPath, new OssTransferUtil.DownloadCallback() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        runOnUiThread(() -> LoadingDialogManager.getInstance().updateProgress(1f));
                                        // The local path is stored before publishResult, which
                                        // reads it as the story URL.
                                        aliYunCropDataBean.getData().setResult(targetPath);
                                        publishResult(aliYunCropDataBean);
                                        runOnUiThread(() -> LoadingDialogManager.getInstance().release());
                                        retryCount = 0;
                                    }

                                    @Override
                                    public void onDownloadFail(String error) {
                                        runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                        ToastUtils.showShort("增强失败");
                                        retryCount = 0;
                                    }
                                });
                            } else if ("PROCESS_FAILED".equals(aliYunCropDataBean.getData().getStatus()) ||
                                    "TIMEOUT_FAILED".equals(aliYunCropDataBean.getData().getStatus()) ||
                                    "LIMIT_RETRY_FAILED".equals(aliYunCropDataBean.getData().getStatus())) {
                                // Terminal failures show the raw status text and end the loop.
                                runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                ToastUtils.showShort(aliYunCropDataBean.getData().getStatus());
                                retryCount = 0;
                            } else {
                                // 130000 ms is 130 seconds; longer videos get twice as many polls.
                                if (mPreviewPlayer.getDuration() > 130000L) {
                                    retryLimit = 200;
                                } else {
                                    retryLimit = 100;
                                }
                                // With a limit of 100, a job still running is polled until
                                // retryCount passes 100. That is roughly five minutes at three
                                // seconds per poll, plus request time.
                                if (retryCount <= retryLimit) {
                                    Log.e("EditSuperVideo", mPreviewPlayer.getDuration() + "   retryCount    " + retryCount);
                                    // Maps the first half of the allowed polls onto 0.4 to 0.99.
                                    // For example, limit 100 and retryCount 25 give 25/50*0.59 =
                                    // 0.295, shown as 0.695, and from 50 polls on the bar stays at
                                    // 0.99.
                                    float rawProgress = retryCount / (retryLimit / 2f) * 0.59f;
                                    float progress = Math.min(rawProgress, 0.59f) + 0.4f;
                                    LoadingDialogManager.getInstance().updateProgress(progress);
                                    scheduleRetry(data);
                                } else {
                                    retryCount = 0;
                                    runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                                    ToastUtils.showShort("增强失败");
                                }
                            }
                        } else {
                            // A reply without data ends the attempt.
                            runOnUiThread(() -> LoadingDialogManager.getInstance().release());
                            ToastUtils.showShort("增强失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error ends the loop and resets the count for the next attempt.
                        retryCount = 0;
                        runOnUiThread(() -> LoadingDialogManager.getInstance().reset());
                        ToastUtils.showShort("增强失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Waits three seconds, counts the poll and asks again. If the activity is stopped, the job is
     * parked in pendingPoll and onResume calls back here.
     */
    private void scheduleRetry(AliYunCropDataBean data) {
        if (stopped) {
            pendingPoll = data;
            return;
        }
        Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The timer is registered so onDestroy cancels a pending retry.
                        pollDisposables.add(d);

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
                        pollCropJob(data);
                    }
                });
    }

    /**
     * Hands the downloaded video to the publish screen as a Story, with a cover taken from the
     * source media path and this tool's enter parameters. Leaving the publish screen also closes
     * this activity.
     */
    private void publishResult(AliYunCropDataBean data) {
        Story story = new Story();
        story.url = data.getData().getResult();
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(mediaPath);
        story.setEnter_param(MakeType.TOOLS_SUPER_VIDEO.getEnterParams());
        NewShortVideoPublishActivity.launch(this, NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(false)
                        .setShowBlackVip(false)
                        .setFreeSaveLocalAndNoLogo(true)
                        .setStory(story),
                new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {
                    }

                    @Override
                    public void onLeave() {
                        finish();
                    }
                });
    }

    /**
     * Shows the compressed image with a black placeholder; compressImageIfNeeded calls it on the
     * main thread.
     */
    private void loadSuperImage() {
        ImageLoader.loadImageWithBlackPlaceholder(this, compressedPath, superImage);
    }
}
