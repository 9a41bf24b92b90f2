/*
 * Wraps one static OSS client for uploading local files. init builds the client from temporary STS
 * credentials and an endpoint. upload then sends a file to a bucket under an object key and relays
 * progress, success and failure to an UploadCallback. init must have built the client before
 * upload runs, because upload uses the static field directly.
 */
package com.syrira.dynamicpic.ai;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * oss 上传工具类
 */
public class OssUploader {
    private static com.alibaba.sdk.android.oss.OSS ossClient;

    /**
     * Returns without building a client when the key id, secret or token is empty. The endpoint is
     * not checked, and any client built earlier stays in place.
     */
    public static void init(Context context, String accessKey, String accessSecret, String endpoint, String token){
        if (TextUtils.isEmpty(accessKey)
                ||TextUtils.isEmpty(accessSecret)
                ||TextUtils.isEmpty(token)){
            return;
        }
        com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider(accessKey,accessSecret,token);
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setHttpDnsEnable(false);
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        // Uses the application context rather than the caller's context, so the static client does
        // not keep the caller alive.
        ossClient = new com.alibaba.sdk.android.oss.OSSClient(context.getApplicationContext(),endpoint,credentialProvider,conf);
    }

    public interface UploadCallback{
        void onSuccess(String cosPath);
        void onFailure(String error);
        void onProgress(PutObjectRequest request, long currentSize, long totalSize);
    }

    public static void upload(String bucketName, final String objectKey, String path, final UploadCallback callback){

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName,objectKey,path);
        putObjectRequest.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request,currentSize,totalSize);
            }
        });

        com.alibaba.sdk.android.oss.internal.OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(putObjectRequest, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                if (clientException != null) {
                    clientException.printStackTrace();
                }

                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The same fixed message is sent for client and service errors; the details go
                // only to the log.
                callback.onFailure("上传失败");
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                result.getETag();
                // Reports the object key that was passed in, not a URL.
                callback.onSuccess(request.getObjectKey());
            }
        });
        // 运行上传任务。
        try {
            // getResult waits for the upload to finish, so upload blocks its calling thread even
            // though the callbacks above also fire. Exceptions caught here are only printed.
            task.getResult();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }
}
