/*
 * Uploads local files to Alibaba Cloud OSS. initOss must succeed first: it builds a shared static
 * OSSClient from temporary STS credentials. uploadFile then uses that client to put one file and
 * reports progress, success and failure to an UploadCallback. uploadFile starts the asynchronous
 * put and waits on it with getResult, so it blocks the calling thread until the upload ends.
 */
package com.brareto.changeface.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OssUploader {
    private static OSS ossClient;

    public static void initOss(Context context, String accessKeyId, String accessKeySecret, String endpoint, String securityToken) {
        // If the key id, secret or token is empty, ossClient is left unchanged, which is null when
        // no earlier call succeeded. The endpoint is not checked.
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(securityToken))
            return;

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setHttpDnsEnable(false);
        // enableLog switches on the SDK's logging for the whole process, not only for this client.
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        // The application context lets the static client outlive any Activity that called this
        // method.
        ossClient = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    public static void uploadFile(String bucketName, String objectName, String localFile, final UploadCallback callback) {
        // objectName is the key within the bucket and localFile is a file path. On success the
        // callback receives request.getObjectKey(), which is that objectName.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, localFile);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Sizes are in bytes: the amount sent so far and the file's total.
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Client-side and server-side failures both reach the caller as the same message
                // 上传失败; the details go only to the log.
                callback.onFailure("上传失败");
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                result.getETag();
                callback.onSuccess(request.getObjectKey());
            }
        });

        // 等待任务结束
        try {
            // The outcome already goes to the caller through the callback, so exceptions from this
            // wait are only printed.
            task.getResult();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess receives the object key, onProgress receives the byte counts, and onFailure
     * receives a fixed message.
     */
    public interface UploadCallback {
        void onSuccess(String object);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onFailure(String message);
    }
}
