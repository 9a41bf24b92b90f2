/*
 * Wraps two transfer paths. Uploads go through a static Alibaba OSS client that initOss builds
 * from STS credentials, and uploadFile puts a local file into a bucket, reporting progress and
 * outcome to an OssTransferListener. Downloads build a fresh Retrofit service per call, stream the
 * response body to a local file on a worker thread, and report the outcome to a DownloadListener
 * on the main thread. The only order the two paths require is that initOss runs before any upload.
 */
package com.brareto.animation_video.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class OssDownloader {

    /**
     * Null until initOss passes its credential check; uploadFile uses it without a check, so
     * calling it earlier throws NullPointerException.
     */
    private static OSS ossClient;


    public interface DownloadService {
        @Streaming
        @GET
        Call<ResponseBody> fetchFile(@Url String fileUrl);
    }

    /**
     * The failure message is always an empty string, and both callbacks arrive on the main thread.
     */
    public interface DownloadListener {
        void onDownloadSuccess();

        void onDownloadFail(String msg);
    }

    /**
     * onUploadError carries a fixed failure text, while a completed upload is reported through
     * onUploadFail with its object key.
     */
    public interface OssTransferListener {

        void onProgress(PutObjectRequest request, long currentSize,
                        long totalSize);

        void onUploadError(String msg);

        void onUploadFail(String objectKey);
    }

    public static void initOss(Context context, String accessKeyId, String accessKeySecret, String endPoint, String stsToken) {
        // Returns silently when the key id, secret or token is empty, which leaves any earlier
        // client in place; the endpoint is not checked.
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(stsToken)) {
            return;
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, stsToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setHttpDnsEnable(false);
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        // The application context is held so the static client does not keep a passed Activity
        // alive.
        ossClient = new OSSClient(context.getApplicationContext(), endPoint, credentialProvider, conf);
    }

    /**
     * listener must be non-null, because every callback path calls it without a check.
     */
    public static void uploadFile(String bucketName, String fileKey, String localFilePath, OssTransferListener listener) {
        PutObjectRequest put = new PutObjectRequest(bucketName, fileKey, localFilePath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                listener.onProgress(request, currentSize, totalSize);
            }
        });

        OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                //请求异常处理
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
                listener.onUploadError("上传失败");
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                result.getETag();
                // Success lands here, and the object key goes to onUploadFail.
                listener.onUploadFail(request.getObjectKey());
            }


        });

        try {
            // getResult waits for the upload to end, so this method blocks its caller and should
            // run off the main thread. Exceptions are only printed, which leaves the listener as
            // the sole channel for the outcome.
            task.getResult();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();

        }
    }

    public static void downloadFile(final Context context, String fileName, final String destFolder, final DownloadListener listener) {
        //创建一个okHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);

        builder.readTimeout(20, TimeUnit.SECONDS);

        builder.writeTimeout(20, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        OkHttpClient client = builder.build();

        // The base URL applies only when fileName is relative; an absolute URL passed as fileName
        // replaces it.
        String baseUrl = "http://media-bucket.example";
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        DownloadService downloadService = retrofit.create(DownloadService.class);

        Call<ResponseBody> call = downloadService.fetchFile(fileName);
        // On Android, Retrofit delivers these callbacks on the main thread. For that reason the
        // body copy moves to a new thread, and its result is posted back through a main-Looper
        // Handler.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status counts as a failure, like a network error.
                if (response == null || !response.isSuccessful()) {
                    if (listener != null) {
                        listener.onDownloadFail("");
                    }
                    System.out.println("Failed");
                    return;
                }
                new Thread(() -> {
                    // destFolder is opened as the destination file itself, not as a directory.
                    boolean flag = writeResponseToFile(response.body(), destFolder);

                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (flag) {
                            if (listener != null) {
                                listener.onDownloadSuccess();
                            }
                            System.out.println("Download Successed");
                        } else {
                            if (listener != null) {
                                listener.onDownloadFail("");
                            }
                            System.out.println("Download Failed");
                        }
                    });
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onDownloadFail("");
                }
                System.out.println("Network Unavailable");
            }
        });
    }

    /**
     * Copies the body in 4 KB chunks to the file at destFolder, overwriting it. It returns true
     * only when the copy, the flush and both closes finish without an IOException.
     */
    private static boolean writeResponseToFile(ResponseBody responseBody, String destFolder) {
        InputStream is = null;
        OutputStream os = null;
        try {
            try {
                File destFile = new File(destFolder);

                byte[] fileReader = new byte[4096];

                responseBody.contentLength();

                is = responseBody.byteStream();
                os = new FileOutputStream(destFile);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    os.write(fileReader, 0, read);

                }
                os.flush();
            } finally {
                // a failure while closing also counts as a failed write
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
