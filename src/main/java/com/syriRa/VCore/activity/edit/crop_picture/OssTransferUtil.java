/*
 * Moves files to and from OSS object storage through the OSS SDK, and fetches TTS audio over HTTP
 * with Retrofit. initClient must run first, because it sets the shared static client that
 * uploadObject and downloadObject both use. It only builds that client when the key ID, secret and
 * STS token are all non-empty. Upload and OSS download results go to callback interfaces supplied
 * by the caller. downloadTts builds its own OkHttp client on each call and passes the response
 * body to writeResponseToFile, which streams it to disk.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class OssTransferUtil {

    /**
     * 上传到oss
     *
     * @param bucketName 空间名称
     * @param objectKey 上传文件名
     * @param filePath 上传文件路径
     * @param listener 接口
     */
    public static void uploadObject(String bucketName, String objectKey, String filePath,
                                    UploadCallback listener) {
        // The request names the bucket and the key the file is stored under, and the local path it
        // is read from.
        com.alibaba.sdk.android.oss.model.PutObjectRequest request =
                new com.alibaba.sdk.android.oss.model.PutObjectRequest(bucketName, objectKey, filePath);
        // Progress events are passed to the listener with the byte counts the SDK reports;
        // listener is called without a null check, so it must be supplied.
        request.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest>() {
            @Override
            public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize,
                                    long totalSize) {
                // 设置上传进度回调
                listener.onUploadProgress(request, currentSize, totalSize);
            }
        });

        // Uses the static client set by initClient; until that has run with non-empty credentials,
        // ossClient is still null.
        com.alibaba.sdk.android.oss.internal.OSSAsyncTask<com.alibaba.sdk.android.oss.model.PutObjectResult> task = ossClient.asyncPutObject(request,
                new OSSCompletedCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest request, ClientException cl,
                                    ServiceException sl) {
                // 请求异常
                if (cl != null) {
                  cl.printStackTrace();
                }
                // Service errors carry the OSS error code and the request and host IDs, which are
                // logged one per line for tracing.
                if (sl != null) {
                    // 服务异常逻辑代码
                    Log.e("ErrorCode", sl.getErrorCode());
                    Log.e("RequestId", sl.getRequestId());
                    Log.e("HostId", sl.getHostId());
                    Log.e("RawMessage", sl.getRawMessage());
                }
                // Client and service failures both end in the same fixed failure message to the
                // listener.
                listener.onUploadFail("上传失败");
            }

            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request,
                                    com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                // 上传成功逻辑代码
                result.getETag();
                // Success reports the object key back, so the caller learns where the file now
                // lives in the bucket.
                listener.onUploadSuccess(request.getObjectKey());
            }
        });
        // getResult waits for the asynchronous task, so this method only returns once the upload
        // has finished or failed. Its exceptions are only printed here, because the listener hears
        // about failures through onFailure.
        try {
            task.getResult();
        } catch (ClientException e) {
            // 客户端异常
            e.printStackTrace();
        } catch (ServiceException e){
            // 服务端异常
            e.printStackTrace();
        }
    }

    /**
     * Shared by uploadObject and downloadObject, and replaced each time initClient builds a new
     * client.
     */
    private static com.alibaba.sdk.android.oss.OSS ossClient = null;

    /**
     * 构造OSS客户端
     * @param context 上下文
     * @param accessKeyId AccessKey ID
     * @param accessKeySecret AccessKey Secret
     * @param endpoint 访问域名
     * @param securityToken STS令牌
     */
    public static void initClient(Context context, String accessKeyId, String accessKeySecret,
                                   String endpoint, String securityToken) {
        // All three credential strings must be non-empty; otherwise the method returns without
        // doing anything and any earlier client stays in place. The endpoint is not checked.
        if(!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) && !TextUtils.isEmpty(securityToken)) {
            // STS credentials are the temporary key pair plus its security token.
            com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider credentialProvider =
                    new com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
            // HTTP DNS is turned off, so the endpoint is resolved through normal DNS.
            conf.setHttpDnsEnable(false);
            // Turns on the SDK's own logging, which the download path also writes its errors to.
            com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
            // Passing the application context keeps the static client from holding a reference to
            // a short-lived Activity.
            ossClient = new com.alibaba.sdk.android.oss.OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        }
    }

    /**
     * 下载文件
     * @param bucketName 空间名称
     * @param objectKey 文件名
     * @param localPath 下载到本地文件路径
     * @param listener 接口
     */
    public static void downloadObject(String bucketName, String objectKey, final String localPath,
                                      DownloadCallback listener) {
        // 构造下载文件请求。
        com.alibaba.sdk.android.oss.model.GetObjectRequest get = new com.alibaba.sdk.android.oss.model.GetObjectRequest(bucketName, objectKey);
        // onSuccess reads the whole object into memory and then writes it to localPath in one go.
        ossClient.asyncGetObject(get, new OSSCompletedCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.GetObjectRequest request, GetObjectResult result) {
                //获取文件流
                long contentLength = result.getContentLength();
                // The array is sized from the reported content length, so the whole object has to
                // fit in one byte array.
                int contentLengthInt = (int)contentLength;
                int totalReaded = 0;
                //每次不一定能读满，所以需要循环读，且需要totalReaded做偏移量
                byte[] byteArrayFile = new byte[contentLengthInt];
                // Each read fills the array from the current offset. For example, for a 6,000-byte
                // object, reads of 2,048 and 3,952 bytes move totalReaded to 2048 and then 6000,
                // which ends the loop.
                while(totalReaded < contentLength){
                    try{
                        int readed = result.getObjectContent().read(byteArrayFile, totalReaded, contentLengthInt - totalReaded);
                        // The stream ended before the reported length: the download failed.
                        if (readed == -1) {
                            listener.onDownloadFail("下载失败");
                            return;
                        }
                        totalReaded += readed;
                    }catch (Exception e){
                        // A read error is logged and ends the download as failed.
                        com.alibaba.sdk.android.oss.common.OSSLog.logError(e.toString());
                        listener.onDownloadFail("下载失败");
                        return;
                    }
                }

                //把字节数组保存为一个文件
                try{
                    // Any existing file at localPath is overwritten, and onDownloadSuccess is
                    // called only after the stream is closed. A write error goes to the OSS log.
                    FileOutputStream fout = new FileOutputStream(localPath);
                    fout.write(byteArrayFile);
                    fout.close();
                    listener.onDownloadSuccess();
                }catch (Exception e){
                    com.alibaba.sdk.android.oss.common.OSSLog.logError(e.toString());
                }

            }
            // The client and service exceptions are not inspected; the listener gets the same
            // message as for a read failure.
            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.GetObjectRequest request, ClientException clientException,
                                    ServiceException serviceException) {
                // Request exception
                listener.onDownloadFail("下载失败");
            }
        });


    }

    /**
     * 下载TTS文件
     * @param context 上下文
     * @param targetUrl TTS地址
     * @param localPath 下载到本地文件路径
     * @param listener 接口
     */
    public static void downloadTts(Context context, String targetUrl, final String localPath,
                                   DownloadCallback listener) {
        // A new OkHttp client is built on every call, with a 15 s connect timeout, 20 s read and
        // write timeouts, and retry on connection failure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient client = builder.build();

        // Retrofit requires a base URL, but fetch takes its address through @Url, and an absolute
        // targetUrl replaces the base entirely.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://files.example")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        TtsService ttsService = retrofit.create(TtsService.class);
        Call<ResponseBody> call = ttsService.fetch(targetUrl);
        // enqueue starts the request in the background and returns at once, so downloadTts does
        // not wait for the file.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only successful (2xx) responses are written. Other status codes and write
                // failures both report an empty message, and here, unlike the OSS paths, listener
                // may be null.
                if (response != null && response.isSuccessful()) {
                    boolean writtenToDisk = writeResponseToFile(response.body(), localPath);
                    if (writtenToDisk) {
                        if (listener != null) {
                            listener.onDownloadSuccess();
                        }
                        System.out.println("下载成功请查看");
                    } else {
                        if (listener != null) {
                            listener.onDownloadFail("");
                        }
                        System.out.println("下载失败,请稍后重试");
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFail("");
                    }
                    System.out.println("服务器返回错误");
                }
            }

            // Network and call errors end up here without reaching writeResponseToFile.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onDownloadFail("");
                }
                System.out.println("网络不可用");
            }
        });
    }

    /**
     * Callbacks for both download paths: the info string is a fixed failure text for OSS downloads
     * and empty for TTS downloads.
     */
    public interface DownloadCallback {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 下载失败
         */
        void onDownloadFail(String info);
    }

    /**
     * Callbacks for uploadObject, called from inside the OSS SDK's progress and completion
     * callbacks.
     */
    public interface UploadCallback {
        /**
         * 上传成功
         */
        void onUploadSuccess(String objectKey);

        /**
         * 上传进度条
         */
        void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize,
                              long totalSize);

        /**
         * 上传失败
         */
        void onUploadFail(String info);
    }

    public interface TtsService {
        @GET
        Call<ResponseBody> fetch(@Url String url);
    }

    /**
     * Copies the body to fileName in 4096-byte chunks. It returns true once everything is written
     * and flushed, and false on any I/O error. For example, a 10,000-byte body takes writes of
     * 4096, 4096 and 1808 bytes.
     */
    private static boolean writeResponseToFile(ResponseBody body, String fileName) {
        try {
            // 实际输出文件
            File file = new File(fileName);
            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] fileReader = new byte[4096];
                body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(file);
                while (true) {
                    int read = is.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    os.write(fileReader, 0, read);
                }
                os.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
