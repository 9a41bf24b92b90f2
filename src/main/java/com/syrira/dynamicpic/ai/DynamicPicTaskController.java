/*
 * Runs a paid AI task flow. It fetches the function's sales model, settles payment or free use,
 * uploads a scaled copy of the source image and then the chosen file to OSS with temporary
 * credentials, and submits a task whose id and settings are saved for the waiting screen. Control
 * passes through callbacks in a fixed chain: loadSalesModel, checkPayMode, requestOssToken,
 * uploadImage, uploadFile, submitTask2. Each step stores its result in a field that the next step
 * reads. setActivity and setPaths must run before loadSalesModel, because the dialogs, uploads and
 * function id depend on them. funId and unlocked are static, so all instances share them for the
 * life of the process.
 */
package com.syrira.dynamicpic.ai;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.tools.ProgressDialogHelper;
import com.syrira.dynamicpic.DynamicPicSelectMediaActivity;
import com.syrira.dynamicpic.DynamicPicWaitActivity;
import com.syrira.dynamicpic.entity.DyanamicPicFuncSalesModel;
import com.syrira.dynamicpic.entity.DynamicPicAiTaskInfo;
import com.syrira.dynamicpic.entity.OssBean;
import com.syrira.dynamicpic.entity.ResponseAiTask;
import com.syrira.dynamicpic.entity.VipLevel;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.optional.RequestParams;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.SPUtils2;
import com.brareto.utils_standard.util.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicPicTaskController {
  /**
   * Function id used for image input; srcVideoFunId replaces it when the chosen file is a video.
   */
  private static int defaultFunId = 58;
  private static int srcVideoFunId = 57;
  /**
   * Set by setPaths, sent with every sales-model, usage and task request, and stored with the
   * cached task.
   */
  private static int funId = defaultFunId;

  private AppCompatActivity activity;
  private ProgressDialogHelper loadingDialog;
  private AiTaskDispatcher payDialog;
  /**
   * Once this is true, checkPayMode skips every payment check for all later tasks in the process.
   */
  public static boolean unlocked = false;
  private String sourcePath;
  private String filePath;
  private DyanamicPicFuncSalesModel salesModel;
  /**
   * Free uses left. It is parsed from the sales model and lowered by one when a use is reported.
   */
  private int remainCount;
  private String imageUrl;
  private String fileUrl;
  private OssBean ossBean;

  public void loadSalesModel(){
    Http.create(DynamicPicInterface.class).getSalesModel(funId, "").subscribe(new MainListSubscriber<DyanamicPicFuncSalesModel>(){
      @Override
      protected void onResult(List<DyanamicPicFuncSalesModel> data) {
        // Only the first model in the list is used. A null or empty list ends the flow here,
        // before any dialog is shown.
        if(data != null && !data.isEmpty()){
          salesModel = data.get(0);
          checkPayMode();
        }
      }
    });
  }

  private void reportUsage(){
    // The local count drops before the server confirms, while unlocked is set only when the report
    // succeeds.
    remainCount--;
    Http.create(DynamicPicInterface.class).setFuncSave(funId).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
      @Override
      protected void onResult(MainBaseResult result) {
        unlocked = true;
      }
    });
  }

  private void checkPayMode(){
    if(!unlocked) {
      String payMode = salesModel.getPay_mode();
      // "0" and "2" go straight to the upload, and "1" checks remaining uses and price. Any other
      // string matches no case, so nothing further happens.
      switch (payMode) {
        case "0":
        case "2":
          requestOssToken();
          break;
        case "1":
          String remainCntStr= salesModel.getRemain_count();
          String salesModStr = salesModel.getSales_mode();
          String salesModDesc = salesModel.getSales_mode_desc();
          int price = -1;
          // When remain_count is null, remainCount keeps its previous value (0 on a new
          // controller) and price stays -1, which leads to the free branch below.
          if(remainCntStr != null){
            try {
              remainCount = Integer.parseInt(remainCntStr);
              // With sales_mode "1", the price is looked up by VIP level from the description;
              // otherwise the description itself must be the integer price. A parse failure sets
              // both values to 0, so the task goes ahead free.
              price = salesModStr.equals("1") ? VipLevel.getVipPrice(salesModDesc) : Integer.parseInt(salesModDesc);
            } catch (NumberFormatException e) {
              e.printStackTrace();
              remainCount = 0;
              price = 0;
            }
          }

          // Example: remain "0", sales_mode "2" and desc "30" give price 30 and open the payment
          // dispatcher with funId as text. Only its onDone callback unlocks and starts the upload.
          if(remainCount <= 0){
            if(price > 0){
              payDialog = new AiTaskDispatcher();
              payDialog.dispatch(salesModStr, activity, price, funId + "", new AiTaskDispatcher.FinishCallback() {
                @Override
                public void onDone() {
                  unlocked = true;
                  requestOssToken();
                }
              });
            }else{
              unlocked = true;
              requestOssToken();
            }
          }else{
            // With uses left, such as remain "3", the usage report and the upload start together;
            // the upload does not wait for the report.
            reportUsage();
            requestOssToken();
          }
          break;
      }
    }else{
      requestOssToken();
    }
  }

  public void setActivity(AppCompatActivity activity) {
    this.activity = activity;
  }

  /**
   * The loading dialog cannot be cancelled and stays up through both uploads and the submit. It is
   * dismissed only on a failure callback, when the image cannot be prepared for upload, or when the
   * submit returns.
   */
  public void requestOssToken() {
    // A new dialog is built on each call, and the field keeps only the latest one for the later
    // dismiss calls.
    loadingDialog = new ProgressDialogHelper.Builder(activity).setCancelable(false).builder();
    loadingDialog.show("素材正在上传中");

    Http.create(DynamicPicInterface.class).getOssToken().subscribe(new MainSubscriber<OssBean, OssBean>() {
      @Override
      public boolean handleException(NetworkException e) {
        loadingDialog.dismiss();
        return super.handleException(e);
      }

      @Override
      protected void onResult(OssBean result) {
        ossBean = result;
        uploadImage();
      }

      // The response body is itself the OssBean, so it is returned unchanged.
      @Override
      protected OssBean getBodyData(OssBean bean) {
        return bean;
      }
    });
  }

  public void dismissPayDialog(){
    // Does nothing when payment was never needed, because then no dispatcher was created.
    if(payDialog != null){
      payDialog.destroy();
    }
  }


  public void setPaths(String sourcePath, String filePath){
    this.sourcePath = sourcePath;
    this.filePath = filePath;

    // The file type of the path picks the function id, so this must run before loadSalesModel
    // fetches the matching sales model.
    if(DynamicPicSelectMediaActivity.isVideoFile(filePath)){
      funId = srcVideoFunId;
    }else{
      funId = defaultFunId;
    }
  }

  /**
   * 上传缩放后的图片
   *
   */
  public void uploadImage() {
    // Needs the credentials stored by requestOssToken; when they are null, the method returns
    // without doing any work.
    if (null != ossBean) {
      // The Observable emits nothing. Subscribing to it only moves decoding and uploading onto an
      // io thread.
      Observable.create(new ObservableOnSubscribe<Object>() {
        @Override
        public void subscribe(ObservableEmitter<Object> e) throws Exception {
          // The client is initialised with the temporary credentials before every upload.
          OssUploader.init(activity, ossBean.getAccessKeyId(),
              ossBean.getAccessKeySecret(), ossBean.getEndpoint(),
              ossBean.getSecurityToken());
          try {
            // The source is scaled so that its longer side is at most 1280 and saved as a new
            // JPEG, so the uploaded name always ends in ".jpg".
            Bitmap handledImage = BitmapUtil.loadScaledBitmap(sourcePath, 1280);
            String localImage = BitmapUtil.saveBitmap(activity, handledImage, true);

            // The name is the current milliseconds, then a random integer from 1000 to 9999, then
            // the lowercased extension, which makes it unlikely that two uploads share a name.
            String fileName = String.valueOf(System.currentTimeMillis())
                + (int) ((Math.random() * 9 + 1) * 1000) + "."
                + FileUtils2.getFileExtension(localImage).toLowerCase();
            OssUploader.upload(ossBean.getBucketName(), "ai_common/" + fileName, localImage, new OssUploader.UploadCallback() {
              @Override
              public void onSuccess(String url) {
                String host = ossBean.getEndpoint().substring(7);
                String requestUrl = "http://" + ossBean.getBucketName() + "." + host + "/ai_common/" + fileName;
                imageUrl = requestUrl;
                // Only a finished image upload starts the file upload, so imageUrl is always set
                // before fileUrl.
                uploadFile();
              }

              @Override
              public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtils2.showLong("上传失败");
              }

              @Override
              public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long current, long total) {
                //不做任何操作
              }
            });
          } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog.dismiss();
            ToastUtils2.showLong("上传失败");
          }
        }
      }).subscribeOn(Schedulers.io()).subscribe();
    }
  }


  /**
   * Copies every entry as it is; a null or empty map gives empty params.
   */
  public static RequestParams toRequestParams(HashMap<String, String> params) {
    RequestParams requestParams = new RequestParams();
    if (null != params && params.size() > 0) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        requestParams.put(key, value);
      }
    }
    return requestParams;
  }

  /**
   * Uses the same store as DynamicPicTaskCache but a separate key that holds only the task id.
   */
  public static String getCachedTaskId() {
    return SPUtils2.getInstance("ai_common_sp")
            .getString("ai_common_task_key_dynamic_pic");
  }

  public static void saveCachedTaskId(String taskId){
    SPUtils2.getInstance("ai_common_sp")
            .put("ai_common_task_key_dynamic_pic", taskId);
  }

  /**
   * Stores a snapshot of the sales model as received, so remain_count is the server's string and
   * not the local count lowered by reportUsage.
   */
  private void cacheTaskInfo(String taskId){
    DynamicPicAiTaskInfo taskInfo = new DynamicPicAiTaskInfo();
    taskInfo.setTaskId(taskId);
    taskInfo.setFunId(funId);
    taskInfo.setRemain_count(salesModel.getRemain_count());
    taskInfo.setPay_mode(salesModel.getPay_mode());
    taskInfo.setSales_mode(salesModel.getSales_mode());
    taskInfo.setSales_mode_desc(salesModel.getSales_mode_desc());
    taskInfo.setTitle(salesModel.getTitle());
    DynamicPicTaskCache.saveTaskInfo(taskInfo);
  }

  /**
   * 提交并发起一个任务
   */
  private void submitTask2() {
    // param_list must hold at least two entries: the key of entry 0 carries the image URL and the
    // key of entry 1 carries the file URL.
    HashMap<String, String> taskParams = new HashMap<>();
    taskParams.put("platform", salesModel.getPlatform());
    taskParams.put("action", salesModel.getAction());
    taskParams.put("compress_rate", salesModel.getCompress_rate());
    taskParams.put("frame_rate", salesModel.getFrame_rate());
    taskParams.put("cut_ratio", salesModel.getCut_ratio());

    // 原图
    taskParams.put(salesModel.getParam_list().get(0).getParam_key(), imageUrl);
    // 上传的文件
    taskParams.put(salesModel.getParam_list().get(1).getParam_key(), fileUrl);
    // 其他参数
    List<DyanamicPicFuncSalesModel.ParamData> datas = salesModel.getParam_list();
    // The loop starts at 1, so the config of entry 0 is never added. Because this is a HashMap, a
    // config equal to an earlier key overwrites that key's value.
    for(int i = 1; i < datas.size(); i++){
      DyanamicPicFuncSalesModel.ParamData paramData = datas.get(i);
      if(!TextUtils.isEmpty(paramData.getParamConfig())){
        taskParams.put(paramData.getParamConfig(), paramData.getParam_value());
      }
    }

    RequestParams requestParams = toRequestParams(taskParams);
    // 发布任务
    Http.create(DynamicPicInterface.class).submitTask(requestParams).subscribe(new MainSubscriber<ResponseAiTask, ResponseAiTask>() {
      @Override
      protected ResponseAiTask getBodyData(ResponseAiTask task) {
        return task;
      }

      @Override
      public boolean handleException(NetworkException e) {
        loadingDialog.dismiss();
        return super.handleException(e);
      }

      @Override
      protected void onResult(ResponseAiTask task) {
        try {
          loadingDialog.dismiss();
          // et must be an integer. Parsing happens first, so a bad value shows the toast and
          // neither saves the task id nor opens the waiting screen.
          int cost = Integer.parseInt(task.et);
          saveCachedTaskId(task.id);
          cacheTaskInfo(task.id);
          DynamicPicWaitActivity.start(activity, cost + "");
        }catch (NumberFormatException ex){
          loadingDialog.dismiss();
          ToastUtils2.showShort("数据错误");
        }
      }
    });
  }

  /**
   * 上传文件
   *
   */
  private void uploadFile() {
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(final ObservableEmitter<Object> e) throws Exception {
        OssUploader.init(activity, ossBean.getAccessKeyId(),
            ossBean.getAccessKeySecret(), ossBean.getEndpoint(),
            ossBean.getSecurityToken());
        try {
          String fileName = String.valueOf(System.currentTimeMillis())
              + (int) ((Math.random() * 9 + 1) * 1000) + "."
              + FileUtils2.getFileExtension(filePath).toLowerCase();
          OssUploader.upload(ossBean.getBucketName(), "ai_common/" + fileName,
              filePath, new OssUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                  String host = ossBean.getEndpoint().substring(7);
                  String requestUrl = "http://" + ossBean.getBucketName() + "."
                      + host + "/ai_common/" + fileName;
                  // Built the same way as imageUrl. submitTask2 needs both URLs and runs only
                  // after this one is set.
                  fileUrl = requestUrl;
                  //发布任务
                  submitTask2();
                }

                @Override
                public void onFailure(String msg) {
                  loadingDialog.dismiss();
                  ToastUtils2.showLong("上传失败");
                }

                @Override
                public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long current, long total) {
                  //不做任何操作
                }
              });
        } catch (Exception ex) {
          // Exceptions here are only printed.
          ex.printStackTrace();
        }
      }
    }).subscribeOn(Schedulers.io()).subscribe();
  }
}
