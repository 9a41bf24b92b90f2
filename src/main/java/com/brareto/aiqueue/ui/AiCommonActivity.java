/*
 * Runs one AI media function end to end. It loads the function's sales model, charges or uses up a
 * free count, lets the user pick one image or video, uploads it to object storage, submits the AI
 * task and then opens the waiting screen. A start click drives the chain onSubmitClick,
 * chooseByUploadType, pickMedia, onActivityResult, fetchOssToken, uploadImage, submitTask3. The
 * pending task id, its media type and its source path are kept in the "ai_common_sp" preferences
 * under keys built from funcId, so a later visit resumes the wait instead of starting again.
 * EventBus notices clear that saved task or close the screen.
 */
package com.brareto.aiqueue.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syrira.common.utils.util.TimeUtils2;
import com.brareto.aiqueue.R;
import com.brareto.aiqueue.bean.FuncSalesModel;
import com.brareto.aiqueue.bean.NotifyEvent;
import com.brareto.aiqueue.bean.OssBean;
import com.brareto.aiqueue.bean.ResponseAiTask;
import com.brareto.aiqueue.bean.VipLevel;
import com.brareto.aiqueue.databinding.BaseFinishBinding;
import com.brareto.aiqueue.net.AiQueueInterface;
import com.brareto.aiqueue.utils.AiQueueDispatcher;
import com.brareto.aiqueue.utils.MediaUtils2;
import com.brareto.aiqueue.utils.OssUploader;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.optional.RequestParams;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.route.callback.StringReceiver;
import com.brareto.route.provider.ai_queue.MainSubscribeAiQueue;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.SPUtils2;
import com.brareto.utils_standard.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/ai_queue/entrance")
public class AiCommonActivity extends AppCompatActivity {
    /**
     * Set once the current task is paid for or covered by a free count, so a repeat click skips
     * charging; it is cleared after a successful submission.
     */
    boolean paid = false;
    private int funcId;
    private boolean isImage = true;

    private BaseFinishBinding binding;
    private FuncSalesModel salesModel;
    private String originalUrl;
    private String resultUrl;
    /**
     * A non-empty value means a submitted task is still pending for this funcId; bindSalesModel
     * reads it from preferences.
     */
    private String taskId;
    private OssBean ossBean;
    private Dialog loadingDialog;
    private int remainCount;
    MainSubscribeAiQueue aiQueueProvider;

    private void onBackClick(View v){
        finish();
    }

    private void onFinishClick(View v){
        AiCommonFinishActivity.start(this);
    }

    /**
     * Does nothing until the sales model has loaded. With no pending task, it settles the charge
     * by pay mode and then opens the picker; with a pending task, it reopens the waiting screen.
     */
    private void onSubmitClick(View v){
        if (salesModel == null) {
            return;
        }
        if (TextUtils.isEmpty(taskId)) {
            if(TextUtils.isEmpty(salesModel.getUpload_type())){
                ToastUtils2.showShort("数据错误");
                finish();
                return;
            }
            if(!paid){
                // Pay modes "0" and "2" never charge here; only "1" does, and any other value does
                // nothing.
                switch (salesModel.getPay_mode()){
                    case "0":
                    case "2"://提交任务不收费
                        chooseByUploadType();
                        break;
                    case "1":
                        String remain = salesModel.getRemain_count();
                        String salesMode = salesModel.getSales_mode();
                        String sales = salesModel.getSales_mode_desc();
                        int price = -1;
                        // When remain is null, price stays -1 and remainCount keeps its last
                        // value.
                        if (remain != null) {
                            try {
                                remainCount = Integer.parseInt(remain);
                                // Sales mode "1" passes the desc to VipLevel.getVipPrice; any
                                // other mode parses the desc as the price, so "30" gives 30.
                                if (salesMode.equals("1")) {
                                    price = VipLevel.getVipPrice(sales);
                                } else {
                                    price = Integer.parseInt(sales);//费用
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                //数据错误,保险起见,免费
                                remainCount = 0;
                                price = 0;
                            }
                        }
                        // A free count is spent before any price is considered: remain "3" with
                        // price 30 uses one count and charges nothing.
                        if (remainCount > 0) {
                            consumeRemainCount();
                            chooseByUploadType();
                        } else {
                            // A zero or negative price, including the -1 left when remain is null,
                            // counts as free.
                            if (price <= 0) {
                                paid = true;
                                chooseByUploadType();
                            } else {
                                // The dispatcher takes payment by sales mode, and the picker opens
                                // only when it calls onDone.
                                AiQueueDispatcher dispatcher = new AiQueueDispatcher(aiQueueProvider);
                                dispatcher.dispatch(salesMode, this, price, funcId + "", new AiQueueDispatcher.DispatchCallback() {
                                    @Override
                                    public void onDone() {
                                        paid = true;
                                        chooseByUploadType();
                                    }
                                });
                            }
                        }
                        break;
                }
            }else{
                chooseByUploadType();
            }

        } else {
            // Restores the media type and source path saved with the task; funcId 5, for example,
            // reads "ai_common_task_key5is_image". The wait time passed here is the fixed "600",
            // since saveTaskId stores no estimate.
            isImage = SPUtils2.getInstance("ai_common_sp").getBoolean("ai_common_task_key" + funcId + "is_image");
            originalUrl = SPUtils2.getInstance("ai_common_sp").getString("ai_common_task_key" + funcId + "originalUrl");

            //进入等待界面
            AiCommonWaitActivity.start(this, taskId, this.funcId, isImage,
                    salesModel.getRemain_count(), salesModel.getPay_mode(),
                    salesModel.getSales_mode(), salesModel.getSales_mode_desc(),
                    originalUrl, salesModel.getTitle(), TimeUtils2.getNowString(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")), "600");
        }

    }

    private void chooseByUploadType() {
        // Upload type "0" allows image or video, "1" image only and "2" video only; any other
        // value opens nothing.
        switch (salesModel.getUpload_type()) {
            case "0"://图片视频都支持
                pickMedia(true, true);
                break;
            case "1"://仅支持图片
                pickMedia(true, false);
                break;
            case "2"://仅支持视频
                pickMedia(false, true);
                break;
        }
    }

    //消耗剩余次数
    private void consumeRemainCount() {
        // The local count drops at once and the picker opens without waiting for the server; paid
        // becomes true only when the save call succeeds.
        remainCount--;
        Http.create(AiQueueInterface.class).setFuncSave(funcId)
                .subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
                    @Override
                    protected void onResult(MainBaseResult result) {
                        paid = true;
                    }
                });
    }

    public void loadSalesModel() {
        // funcId must be set before the request because bindSalesModel builds the saved-task key
        // from it; a missing extra gives -1.
        funcId = getIntent().getIntExtra("funcId", -1);
        Http.create(AiQueueInterface.class).getSalesModel(funcId, "")
                .subscribe(new MainListSubscriber<FuncSalesModel>() {
                    @Override
                    protected void onResult(List<FuncSalesModel> list) {
                        // Only the first model is used; an empty or null list leaves salesModel
                        // null, so start clicks are ignored.
                        if (list == null || list.isEmpty()) return;
                        salesModel = list.get(0);
                        bindSalesModel(salesModel);
                    }
                });
    }

    public void fetchOssToken() {
        // The dialog stays up through upload and submission until a failure path or the submit
        // result dismisses it.
        loadingDialog.show();
        Http.create(AiQueueInterface.class)
                .getOssToken()
                .subscribe(new MainSubscriber<OssBean, OssBean>() {
                    @Override
                    protected void onResult(OssBean result) {
                        ossBean = result;
                        uploadImage();
                    }

                    @Override
                    public boolean handleException(NetworkException exception) {
                        loadingDialog.dismiss();
                        return super.handleException(exception);
                    }

                    @Override
                    protected OssBean getBodyData(OssBean s) {
                        return s;
                    }
                });

    }

    /**
     * Writes the id, media type and source path under keys made of "ai_common_task_key" plus
     * funcId; passing "" marks no pending task for that function.
     */
    public void saveTaskId(String taskId) {
        this.taskId = taskId;
        SPUtils2.getInstance("ai_common_sp").putString("ai_common_task_key" + funcId, taskId);
        SPUtils2.getInstance("ai_common_sp").putBoolean("ai_common_task_key" + funcId + "is_image", isImage);
        SPUtils2.getInstance("ai_common_sp").putString("ai_common_task_key" + funcId + "originalUrl", originalUrl);
    }

    public void pickMedia(boolean allowImage, boolean allowVideo) {
        // The gallery opens only after read permission is granted; a refusal only shows a toast.
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    Matisse matisse = Matisse.from(AiCommonActivity.this);
                    SelectionCreator creator;
                    if (allowImage && allowVideo) {
                        creator = matisse.choose(MimeType.ofAll());
                    } else {
                        creator = matisse.choose((allowImage ? MimeType.ofImage() : MimeType.ofVideo()));
                    }
                    // Exactly one item can be chosen, and the result returns to onActivityResult
                    // with request code 1.
                    creator.showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .minSelectable(1)
                            .thumbnailScale(0.5f)
                            .originalEnable(false)
                            .isCrop(FromType.NORMAL)
                            .imageEngine(new GlideEngine())
                            .theme(R.style.Matisse_Dracula);
                    creator.forResult(1);
                } else {
                    ToastUtils2.showShort("请给予权限以读取相册");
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

    public void bindSalesModel(FuncSalesModel model) {
        if (model == null) {
            ToastUtils2.showShort("数据错误");
            return;
        }
        binding.tvTitle.setText(model.getTitle1());
        // A null video URL is replaced by "" before parsing.
        String playUrl = model.getVideo_url() == null ? "" : model.getVideo_url();
        binding.vvPlayer.setVideoURI(Uri.parse(playUrl));
        binding.tvContentTitle.setText(model.getTitle2());
        if (!TextUtils.isEmpty(model.getMark_txt())) {
            binding.tvMark.setVisibility(View.VISIBLE);
            binding.tvMark.setText(model.getMark_txt());
        } else {
            binding.tvMark.setVisibility(View.GONE);
        }
        binding.tvContent.setText(model.getContent_txt());
        binding.tvHint.setText(model.getTips_txt());
        binding.tvFreeCount.setText(model.getActivity_txt());
        binding.btStart.setText(model.getBtn_txt());

        // Loads any pending task id for this function, which turns the next start click into
        // resuming that task.
        taskId = SPUtils2.getInstance("ai_common_sp").getString("ai_common_task_key" + funcId);
    }

    public void submitTask3(String resultUrl) {
        HashMap<String, String> data = new HashMap<>();

        data.put("platform", salesModel.getPlatform());
        data.put("action", salesModel.getAction());
        data.put("compress_rate", salesModel.getCompress_rate());
        data.put("frame_rate", salesModel.getFrame_rate());
        data.put("cut_ratio", salesModel.getCut_ratio());

        // param_list must hold at least one entry, because its first key always takes the upload
        // URL.
        List<FuncSalesModel.ParamData> params = salesModel.getParam_list();
        //第一项就是resultUrl
        data.put(params.get(0).getParam_key(), resultUrl);
        // From the second entry on, the key is paramConfig rather than param_key: an entry with
        // paramConfig "style" and value "x" adds style=x, and an entry with an empty paramConfig
        // is skipped.
        for (int i = 1; i < params.size(); i++) {
            FuncSalesModel.ParamData paramData = params.get(i);
            if (!TextUtils.isEmpty(paramData.getParamConfig())) {
                //paramConfig为空的话不添加key
                data.put(paramData.getParamConfig(), paramData.getParam_value());
            }
        }

        RequestParams requestParams = MediaUtils2.toRequestParams(data);
        Http.create(AiQueueInterface.class).submitTask(requestParams)
                .subscribe(new MainSubscriber<ResponseAiTask, ResponseAiTask>() {
                    @Override
                    protected void onResult(ResponseAiTask result) {
                        // Clearing paid makes the next task charge again.
                        paid = false;
                        loadingDialog.dismiss();
                        int time;
                        try {
                            // The estimated time must parse as an integer; otherwise no task id is
                            // saved and only a toast is shown.
                            time = Integer.parseInt(result.et);
                            saveTaskId(result.id);
                            //进入等待界面
                            AiCommonWaitActivity.start(AiCommonActivity.this, taskId, funcId, isImage,
                                    salesModel.getRemain_count(), salesModel.getPay_mode(),
                                    salesModel.getSales_mode(), salesModel.getSales_mode_desc(),
                                    originalUrl, salesModel.getTitle(), TimeUtils2.getNowString(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")), time + "");
                        } catch (NumberFormatException e) {
                            loadingDialog.dismiss();
                            ToastUtils2.showShort("数据错误");
                        }

                    }

                    @Override
                    public boolean handleException(NetworkException exception) {
                        loadingDialog.dismiss();
                        return super.handleException(exception);
                    }

                    @Override
                    protected ResponseAiTask getBodyData(ResponseAiTask s) {
                        return s;
                    }
                });

    }


    public void uploadImage() {
        if (ossBean == null) return;
        // The upload starts on an io scheduler thread; nothing is emitted, and the result flows on
        // through the uploader callbacks.
        Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                OssUploader.init(AiCommonActivity.this, ossBean.getAccessKeyId(),
                        ossBean.getAccessKeySecret(),
                        ossBean.getEndpoint(),
                        ossBean.getSecurityToken()
                );
                try {
                    // The name is the current millis followed by a number from 1000 to 9999; a
                    // random value of 0.5 gives (1 + 4.5) * 1000 = 5500.
                    String objectName = System.currentTimeMillis() + "" + ((int) ((1 + Math.random() * 9) * 1000));
                    OssUploader.upload(ossBean.getBucketName(), ("ai_common/" + objectName), originalUrl, new OssUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String result) {
                            String host = ossBean.getEndpoint().substring(7);
                            resultUrl = "http://" + ossBean.getBucketName() + "." + host + "/ai_common/" + objectName;
                            submitTask3(resultUrl);
                        }

                        @Override
                        public void onFailure(String error) {
                            loadingDialog.dismiss();
                            ToastUtils2.showLong("上传失败");
                        }

                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                        }
                    });

                } catch (Exception e) {
                    // An exception while starting the upload only hides the dialog, with no toast.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();


    }

    public void initView() {
        // The provider must exist before the dialog and any payment dispatch, since both use it.
        aiQueueProvider = (MainSubscribeAiQueue) ARouter.getInstance().build("/main_provider/AiCommonToMain").navigation();
        loadingDialog = aiQueueProvider.createDialog(this);
        // The intro video loops, scaled to fit, as soon as it is ready.
        binding.vvPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mp.setLooping(true);
                mp.start();
            }
        });

        binding.vvPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //播放失败...

                return false;
            }
        });

        binding.ivClose.setOnClickListener(this::onBackClick);
        binding.tvFinished.setOnClickListener(this::onFinishClick);
        binding.btEnter.setOnClickListener(this::onSubmitClick);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches pickMedia; a cancelled or empty pick changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> mediaPaths = Matisse.obtainPathResult(data);
            if (mediaPaths == null || mediaPaths.size() < 1) return;
            originalUrl = null;
            String resultPath = mediaPaths.get(0);
            if (MediaUtils2.isImageFile(resultPath)) {
                // Each pick overwrites the same cache file, decoded within 1024 by 1024 bounds and
                // saved as JPEG before upload.
                File resultFile = new File(this.getExternalCacheDir(), "aiCommon_temp.jpg");
                Bitmap bitmap = ImageUtils2.getBitmap(resultPath, 1024, 1024);
                ImageUtils2.save(bitmap, resultFile, Bitmap.CompressFormat.JPEG);
                originalUrl = resultFile.getAbsolutePath();
                isImage = true;
                if (!TextUtils.isEmpty(originalUrl)) {
                    fetchOssToken();
                }
            } else if (MediaUtils2.isVideoFile(resultPath)) {
                isImage = false;
                List<Uri> result = com.zhihu.matisse.Matisse.obtainResult(data);
                ArrayList<Uri> tempUriList = new ArrayList<>(result);
                // The allowed length is 15 seconds unless the model's duration parses, so "30"
                // gives 30.
                int maxDuration = 15;
                try {
                    maxDuration = Integer.parseInt(salesModel.getDuration());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ToastUtils2.showShort("您只能选择" + maxDuration + "秒以内的视频哦～");
                // The provider returns the path to upload; an empty answer leaves originalUrl as
                // cleared above, and the token is fetched either way.
                aiQueueProvider.uploadImages(this, tempUriList, maxDuration, new StringReceiver() {
                    @Override
                    public void receive(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            originalUrl = data;
                        }
                        fetchOssToken();
                    }
                });
            } else {
                // A file that is neither image nor video closes the screen.
                ToastUtils2.showLong("图片不支持");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ai_queue_act_common);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before loadSalesModel, since it creates the provider and the loading
        // dialog that later steps use.
        initView();
        loadSalesModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aiQueueProvider != null) {
            aiQueueProvider.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Code 1 closes the screen, 2 clears the saved task and closes, 3 only clears it, and 4
        // clears it and marks the task paid so the next click is not charged. Other codes do
        // nothing, and closing waits 200 ms.
        switch (event.getCode()) {
            case 1:
                binding.ivClose.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case 2:
                saveTaskId("");
                binding.ivClose.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case 3:
                saveTaskId("");
                break;
            case 4:
                saveTaskId("");
                paid = true;//再次点击不扣费
                break;
        }
    }
}
