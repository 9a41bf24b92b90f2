/*
 * Holds one static Alibaba Cloud OSS client built from temporary STS credentials and uploads local
 * files with it. Progress, success and failure are passed to an UploadCallback, and success
 * reports the object key. upload uses the static client directly, so init must first have
 * succeeded with non-empty credentials.
 */
package com.brareto.aiqueue.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public class OssUploader {

    /**
     * Shared by every caller. Each successful init replaces it, so uploads started after that use
     * the newest credentials.
     */
    private static com.alibaba.sdk.android.oss.OSS client;

    /**
     * 初始化OSS上传器（从sts结果转化来）
     * @param context 上下文
     * @param stsAccessKeyId stsAccessKeyId
     * @param stsSecretKey stsSecretKey
     * @param endpoint oss
     * @param stsToken securityToken
     */
    public static void init(Context context, String stsAccessKeyId, String stsSecretKey, String endpoint, String stsToken) {
        // Only the three credential strings are checked; endpoint is passed on as given. When any
        // of them is empty the method returns and the previous client, or null, is kept.
        if (TextUtils.isEmpty(stsAccessKeyId) || TextUtils.isEmpty(stsSecretKey) || TextUtils.isEmpty(stsToken)) {
            // 关键数据为空直接返回
            return;
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsAccessKeyId, stsSecretKey, stsToken);
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setHttpDnsEnable(false);
        // Turns on the SDK's own logging for the whole process, not only for this client.
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        // Uses the application context so the static client does not keep an Activity alive.
        client = new com.alibaba.sdk.android.oss.OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    public interface UploadCallback {
        void onSuccess(String remoteFileName);
        void onProgress(PutObjectRequest request, long currentSize, long totalSize);
        void onFailure(String error);
    }

    public static void upload(String bucket, String objectKey, String localFilePath, UploadCallback callback) {
        PutObjectRequest putRequest = new PutObjectRequest(bucket, objectKey, localFilePath);
        putRequest.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        com.alibaba.sdk.android.oss.internal.OSSAsyncTask<com.alibaba.sdk.android.oss.model.PutObjectResult> task = client.asyncPutObject(putRequest,
                new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {// 服务异常响应结果。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                callback.onFailure("上传失败");
            }

            @Override
            public void onSuccess(PutObjectRequest request, com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                result.getETag();
                // Reports the object key the file was stored under, not a URL; building an address
                // from bucket and key is left to the caller.
                callback.onSuccess(request.getObjectKey());
            }
        });
        // getResult waits for the async task to finish, so upload returns only when the transfer
        // is over. Exceptions thrown here are only printed, and the callback is where failures are
        // reported.
        try {
            task.getResult();
        } catch (ClientException clientException) {
            clientException.printStackTrace();
        } catch (ServiceException serviceException) {
            serviceException.printStackTrace();
        }
    }
}
