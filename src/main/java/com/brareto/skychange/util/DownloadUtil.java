/*
 * Wraps two transfers: downloading a URL into a local file through a freshly built Retrofit
 * client, and uploading a local file to Alibaba Cloud OSS through one static client. download
 * enqueues an asynchronous call whose body writeResponseToFile streams to disk, and the result is
 * reported to an optional DownloadCallback. upload depends on initOss having created ossClient
 * first; it starts an asynchronous put, forwards progress and outcome to its callback, then waits
 * for the put to finish before returning.
 */
package com.brareto.skychange.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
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
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownloadUtil {
    public interface FileService {
        @GET
        Call<ResponseBody> fetchFile(@Url String url);
    }

    public interface DownloadCallback {
        void onDownloadSuccess();
        void onDownloadFail(String message);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call; callback may be null, and
     * each notification checks it first.
     */
    public static void download(Context context, String url, String path, DownloadCallback callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take up to 15 s and each read or write up to 20 s before the call fails
        // into onFailure.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient httpClient = builder.build();
        // Retrofit's builder requires a base URL; it only applies if the url given to fetchFile is
        // relative.
        Retrofit build = new Retrofit.Builder()
                .baseUrl("http://downloads.example")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        Call<ResponseBody> call = build.create(FileService.class).fetchFile(url);
        // On Android, Retrofit delivers these callbacks on the main thread, so the file write
        // below happens there as well.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status counts as failure and reports an empty message, the same as a
                // network error.
                if (response == null || !response.isSuccessful()) {
                    if (callback != null) {
                        callback.onDownloadFail("");
                    }
                    System.out.println("服务器返回错误");
                    return;
                }
                // The whole body is written to path, replacing any existing file there.
                if (writeResponseToFile(response.body(), path)) {
                    if (callback != null) {
                        callback.onDownloadSuccess();
                    }
                    System.out.println("下载成功请查看");
                } else {
                    if (callback != null) {
                        callback.onDownloadFail("");
                    }
                    System.out.println("下载失败,请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onDownloadFail("");
                }
                System.out.println("网络不可用");
            }
        });
    }


    /**
     * Shared OSS client; null until initOss succeeds, and upload dereferences it directly, so
     * initOss must come first.
     */
    private static com.alibaba.sdk.android.oss.OSS ossClient;
    /**
     * onSuccess receives the uploaded object key, not a full URL, and onFailure2 receives a fixed
     * failure text.
     */
    public interface UploadCallback {
        void onSuccess(String url);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onFailure2(String msg);
    }

    /**
     * Creates the client only when keyID, keySecret and token are all non-empty; otherwise any
     * earlier client stays in place. The three values are temporary STS credentials, so token is
     * the security token issued with the key pair.
     */
    public static void initOss(Context context, String keyID, String keySecret, String endpoint, String token) {

        if (!TextUtils.isEmpty(keyID) && !TextUtils.isEmpty(keySecret) && !TextUtils.isEmpty(token)) {
            com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider credentialProvider;

            credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider(keyID, keySecret, token);
            com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
            // Every client created here has HTTP DNS off and SDK logging on.
            conf.setHttpDnsEnable(false);
            com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
            // The application context keeps the long-lived static client from holding a
            // shorter-lived Activity context.
            ossClient = new com.alibaba.sdk.android.oss.OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);

        }
    }


    /**
     * @param bucketName    上传的空间
     * @param objectKey     上传到OSS的文件名
     * @param localFilePath 本地需要上传的文件路径
     */
    public static void upload(String bucketName, String objectKey, String localFilePath, UploadCallback callback) {
        PutObjectRequest request;
        request = new PutObjectRequest(bucketName, objectKey, localFilePath);
        // Progress is forwarded unchanged; callback must not be null, since every handler calls it
        // without a check.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        com.alibaba.sdk.android.oss.internal.OSSAsyncTask<PutObjectResult> task;
        task = ossClient.asyncPutObject(request, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either or both exceptions may be set; in all cases the caller gets the same
                // fixed failure message.
                if (clientException != null) {
                    // 本地异常，如网络异常，客户端异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                callback.onFailure2("上传失败");
            }

            @Override
            public void onSuccess(PutObjectRequest s, PutObjectResult result) {
                result.getETag();

                // Reports the object key the file was stored under.
                callback.onSuccess(s.getObjectKey());
            }
        });
        // getResult waits until the put completes, so upload blocks its calling thread; failures
        // are already reported through onFailure, so here they are only printed.
        try {
            task.getResult();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the body to path in 4096-byte chunks and returns true only if every read, write and
     * the flush succeeded.
     */
    private static boolean writeResponseToFile(ResponseBody body, String path) {
        int Buffer_Size = 4096;

        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                File filePath = new File(path);
                byte[] fileReader = new byte[Buffer_Size];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(filePath);

                while (true) {
                    // read returns how many bytes it filled, so only that many are written; -1
                    // marks end of stream.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // a failure while closing the streams also counts as a failed download
            return false;
        }
    }
}
