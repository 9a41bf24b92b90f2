/*
 * Runs the paid AI watermark-wipe flow for a local video as a chain of asynchronous callbacks.
 * start fetches the sales entry, checkPayment decides whether to charge, and every accepted path
 * calls buildMask. buildMask shows a WaitDialog, draws a black mask with white boxes and saves it.
 * After that come the OSS token, the mask upload, the video upload and the AI task submission, and
 * startSession then hands polling to AiVideoTask together with the listener. The instance
 * registers on EventBus when it is built, so a NotifyEvent can resume the flow, and release must
 * be called to unregister it.
 */
package com.syriRa.VCore.activity.edit.vip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.dynamicpic.entity.VipLevel;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.brareto.aiqueue.bean.ResponseAiTask;
import com.brareto.aiqueue.net.AiQueueInterface;
import com.brareto.aiqueue.utils.MediaUtils2;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.optional.RequestParams;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.utils_standard.util.ToastHelper;
import com.syriRa.VCore.activity.edit.FFmpegUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频 AI 去水印任务管理类
 * 封装遮罩生成、OSS 上传和 AI 任务提交的流程。
 */
public class WipeTask {

    private final BaseActivity activity;
    private WaitListener listener;
    private List<Rect> cropRects = new ArrayList<>();

    private String inputPath;
    private int videoWidth;
    private int videoHeight;

    private FuncSalesModel salesModel;
    /**
     * Paid flag read from UserSession; once it is set, checkPayment skips all charging and goes
     * straight to buildMask.
     */
    private boolean isVip = false;
    /**
     * Uses left, parsed from the sales entry and decremented locally when one is spent.
     */
    private int remainCount = 0;

    private OssBean ossBean;
    private String maskPath;
    private String maskUrl;
    private String videoUrl;
    private String taskId;
    /**
     * Created in buildMask and dismissed on each failure path or in startSession; the methods that
     * dismiss it need buildMask to have run first.
     */
    private WaitDialog waitDialog;
    private AiVideoTask session;

    public WipeTask(BaseActivity activity) {
        this.activity = activity;
        isVip = UserSession.isWipeVideoAiTaskPaid();
        // Registers so that onNotifyEvent can resume the flow; release must unregister it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void uploadVideo() {
        // Math.random() * 9 + 1 lies in [1, 10), so the suffix is a number from 1000 to 9999
        // appended to the millisecond timestamp.
        int random = (int) ((Math.random() * 9 + 1) * 1000);
        String videoName = String.valueOf(System.currentTimeMillis()) + random + ".mp4";
        OssTransferUtil.uploadObject(ossBean.getBucketName(), "wipe_new/" + videoName,
                inputPath, new OssTransferUtil.UploadCallback() {
                    @Override
                    public void onUploadSuccess(String url) {
                        // Drops the first seven characters of the endpoint and builds a
                        // bucket-subdomain URL under wipe_new/ from the stored name, not from the
                        // url the callback passes.
                        String host = ossBean.getEndpoint().substring(7);
                        videoUrl = "http://" + ossBean.getBucketName() + "." + host + "/wipe_new/" + videoName;
                        // Submission comes only after both uploads have succeeded, because the
                        // task needs both maskUrl and videoUrl.
                        submitAiTask();
                    }

                    @Override
                    public void onUploadFail(String message) {
                        waitDialog.dismiss();
                        ToastHelper.showToast("上传失败");
                    }

                    @Override
                    public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
    }

    private void deductRemainCount() {
        // Spends one use locally at once; nothing waits for the server call, and when it succeeds
        // the user is marked as paid for later runs.
        remainCount--;
        Http.create(DynamicPicInterface.class)
                .setFuncSave(Integer.parseInt("60"))
                .subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
                    @Override
                    protected void onResult(MainBaseResult result) {
                        isVip = true;
                        UserSession.setWipeVideoAiTaskPaid(isVip);
                    }
                });
    }

    private void checkPayment() {
        if (!isVip) {
            // Pay modes 0 and 2 build the mask with no charge, mode 1 checks the counts and the
            // price, and any other mode stops the flow.
            switch (salesModel.getPay_mode()) {
                case "0":
                case "2":
                    buildMask();
                    break;
                case "1":
                    int price = -1;
                    String remainCount1 = salesModel.getRemain_count();
                    String saleType = salesModel.getSales_mode();
                    String price1 = salesModel.getSales_mode_desc();
                    // When remain_count is null, price stays -1 and remainCount keeps its previous
                    // value, which is 0 at first. Sales mode 1 maps the description through
                    // VipLevel, otherwise the description is parsed as an integer, and a parse
                    // failure sets both values to 0.
                    if (remainCount1 != null) {
                        try {
                            remainCount = Integer.parseInt(remainCount1);
                            if (saleType.equals("1")) {
                                price = VipLevel.getVipPrice(price1);
                            } else {
                                price = Integer.parseInt(price1);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            remainCount = 0;
                            price = 0;
                        }
                    }
                    // Example: remain_count "3" spends one use and builds at once; "0" with a
                    // price of 5 goes to FeatureGate, whose onPass marks the user as paid; a price
                    // of 0 or less marks the user as paid and builds with no charge.
                    if (remainCount <= 0) {
                        if (price > 0) {
                            FeatureGate featureGate = new FeatureGate();
                            featureGate.dispatchByType(saleType, activity, price, "60",
                                    new FeatureGate.GateCallback() {
                                        @Override
                                        public void onPass() {
                                            isVip = true;
                                            UserSession.setWipeVideoAiTaskPaid(isVip);
                                            buildMask();
                                        }
                                    });
                        } else {
                            isVip = true;
                            UserSession.setWipeVideoAiTaskPaid(isVip);
                            buildMask();
                        }
                    } else {
                        deductRemainCount();
                        buildMask();
                    }
                    break;
                default:
                    break;
            }
        } else {
            buildMask();
        }
    }

    /**
     * 构建黑底白框的遮罩图片，用于 AI 视频处理
     */
    private void buildMask() {
        waitDialog = new WaitDialog(activity, null);
        waitDialog.show();

        // The mask has the display-oriented size from setInput, and each rectangle is filled white
        // at its own coordinates on the black background, so the rectangles must already be in
        // video pixels.
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < cropRects.size(); i++) {
            canvas.drawRect(cropRects.get(i), paint);
        }

        // This cached file path is what uploadMask sends later.
        maskPath = BitmapUtils.saveBitmapToCacheFile(bitmap, true);
        fetchOssConfig();
    }

    public void submitAiTask() {
        HashMap<String, String> params1 = new HashMap<>();
        // The AI queue request carries both uploaded URLs under the wipe_new action.
        params1.put("platform", "brareto");
        params1.put("action", "wipe_new");
        params1.put("mask_url", maskUrl);
        params1.put("url", videoUrl);

        RequestParams params = MediaUtils2.toRequestParams(params1);
        Http.create(AiQueueInterface.class)
                .submitTask(params)
                .subscribe(new MainSubscriber<ResponseAiTask, ResponseAiTask>() {
                    protected ResponseAiTask convertTask(ResponseAiTask task) {
                        return task;
                    }

                    // Returns the body unchanged, so onResult receives the task as it came.
                    @Override
                    protected ResponseAiTask getBodyData(ResponseAiTask bodyData) {
                        ResponseAiTask task = bodyData;
                        convertTask(task);
                        return task;
                    }

                    @Override
                    protected void onResult(ResponseAiTask result) {
                        try {
                            // The task id is saved in UserSession before polling starts.
                            taskId = result.id;
                            UserSession.setWipeVideoAiTaskKey(taskId);
                            startSession();
                        } catch (NumberFormatException e) {
                            waitDialog.dismiss();
                            ToastHelper.showMessage("数据错误");
                        }
                    }

                    @Override
                    public boolean handleException(NetworkException e) {
                        // Closes the wait dialog, then leaves error reporting to the base
                        // subscriber.
                        waitDialog.dismiss();
                        return super.handleException(e);
                    }
                });
    }

    /**
     * 上传遮罩
     */
    public void uploadMask() {
        // Without an OSS config nothing is uploaded.
        if (ossBean == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Runs on the RxJava io scheduler: sets up the OSS client with the temporary
                // credentials from the token, then uploads the mask, and a successful upload leads
                // on to uploadVideo.
                OssTransferUtil.initClient(activity, ossBean.getAccessKeyId(),
                        ossBean.getAccessKeySecret(), ossBean.getEndpoint(),
                        ossBean.getSecurityToken());
                try {
                    int random = (int) ((Math.random() * 9 + 1) * 1000);
                    String maskName = String.valueOf(System.currentTimeMillis()) + random + ".png";
                    OssTransferUtil.uploadObject(ossBean.getBucketName(), "wipe_new/" + maskName,
                            maskPath, new OssTransferUtil.UploadCallback() {
                                @Override
                                public void onUploadSuccess(String url) {
                                    String host = ossBean.getEndpoint().substring(7);
                                    maskUrl = "http://" + ossBean.getBucketName() + "."
                                            + host + "/wipe_new/" + maskName;
                                    uploadVideo();
                                }

                                @Override
                                public void onUploadFail(String message) {
                                    waitDialog.dismiss();
                                    ToastHelper.showToast("上传失败");
                                }

                                @Override
                                public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request,
                                                             long currentSize, long totalSize) {
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown while starting the upload are only printed.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 529 together with pay mode 1 resumes the flow, marking the user as paid and
        // building the mask; salesModel must already be loaded.
        if (event.getCode() == 529 && "1".equals(salesModel.getPay_mode())) {
            isVip = true;
            UserSession.setWipeVideoAiTaskPaid(isVip);
            buildMask();
        }
    }

    public void onPause() {
        // Passes the call on to AiVideoTask, which exists only after a task has been submitted.
        if (session != null) {
            session.cancelTask2();
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        // Unregisters from EventBus and stops any download in the running session.
        if (session != null) {
            session.cancelDownload();
        }
    }

    public void start() {
        fetchSalesInfo();
    }

    /**
     * 拉取销售模式信息
     */
    public void fetchSalesInfo() {
        String type = "";
        ApiClient.listFuncSales(Integer.parseInt("60"), type)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                    @Override
                    public void onResult(ListResult<FuncSalesModel> data) {
                        super.onResult(data);
                        // A null or empty list ends the flow with no message, and only the first
                        // entry is used; errors and failures are ignored as well.
                        if (data == null || data.list.isEmpty()) return;
                        salesModel = data.list.get(0);
                        checkPayment();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFailed(Result data) {
                    }
                });
    }

    public void fetchOssConfig() {
        ApiClient.getOssToken().subscribe(new io.reactivex.observers.DisposableObserver<OssBean>() {
            @Override
            public void onNext(OssBean ossModel) {
                // A null token is ignored; an error closes the wait dialog with a toast.
                if (ossModel != null) {
                    ossBean = ossModel;
                    uploadMask();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastHelper.showToast("服务器接口异常,请稍后重试");
                waitDialog.dismiss();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 设置结束回调
     */
    public void setListener(WaitListener listener) {
        this.listener = listener;
    }

    /**
     * 设置遮罩的矩形框
     */
    public void setCropRects(List<Rect> cropRects) {
        this.cropRects = cropRects;
    }

    /**
     * 指定输入视频
     */
    public void setInput(String inputPath, int playerWidth) {
        this.inputPath = inputPath;
        // Same probing as in WatermarkRemover.setInput: a rotation of 90 or 270 swaps width and
        // height, so 1920x1080 rotated 90 becomes 1080x1920.
        FFmpegUtil.FfmpegVideoInfo origVideoInfo = FFmpegUtil.probeVideoInfo(activity, inputPath);
        videoWidth = origVideoInfo.getWidth();
        videoHeight = origVideoInfo.getHeight();
        FFmpegUtil.VideoMetadataInfo meta = FFmpegUtil.probeMetadata(inputPath);
        int rotation = meta != null ? meta.getRotation() : 0;
        if (rotation % 180 == 90) {
            videoWidth = origVideoInfo.getHeight();
            videoHeight = origVideoInfo.getWidth();
        }
    }

    public void startSession() {
        // Closes the wait dialog, then passes the listener and input path to a new AiVideoTask and
        // starts polling it for the result.
        waitDialog.dismiss();
        session = new AiVideoTask(activity, listener, inputPath);
        session.pollTaskResult();
    }
}
