package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Aliyun OSS's OSSClient (com.alibaba.sdk.android.oss), whose storage server can't be
 * had here. It is a small working replacement: objects go to the endpoint the client is made with
 * (the app server's replacement hands out its own address in aliyun.ossToken) as ENDPOINT/BUCKET/
 * OBJECT_KEY, a put as an HTTP PUT of the file's bytes, a get as an HTTP GET; the credentials are
 * not checked. The server keeps what is put and serves it, so the addresses the app makes of its
 * objects are served on this machine. A put reports progress and answers the object's ETag (the
 * upper-case hex MD5 of its bytes). As in the SDK, the work runs on a background thread and the
 * callbacks are called there.
 */
public class OSSClient implements OSS {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "oss-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String endpoint;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    /** The connection to an object's address. */
    private HttpURLConnection open(String bucketName, String objectKey) throws IOException {
        return (HttpURLConnection) new URL(endpoint.replaceAll("/+$", "") + "/" + bucketName + "/" + objectKey).openConnection();
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return run(request, callback, new Callable<PutObjectResult>() {
            @Override
            public PutObjectResult call() throws Exception {
                return put(request);
            }
        });
    }

    @Override
    public OSSAsyncTask<GetObjectResult> asyncGetObject(final GetObjectRequest request,
            final OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        return run(request, callback, new Callable<GetObjectResult>() {
            @Override
            public GetObjectResult call() throws Exception {
                return get(request);
            }
        });
    }

    private static <Q, R> OSSAsyncTask<R> run(final Q request, final OSSCompletedCallback<Q, R> callback,
                                              final Callable<R> work) {
        return new OSSAsyncTask<>(EXECUTOR.submit(new Callable<R>() {
            @Override
            public R call() throws Exception {
                R result;
                try {
                    result = work.call();
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    throw e;
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                    throw e;
                } catch (RuntimeException e) {
                    // As in the SDK, any other failure on this side (a request with no file) is reported as a ClientException.
                    ClientException failure = new ClientException(e.toString());
                    if (callback != null) {
                        callback.onFailure(request, failure, null);
                    }
                    throw failure;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
                return result;
            }
        }));
    }

    private PutObjectResult put(PutObjectRequest request) throws ClientException, ServiceException {
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) {
            throw new ClientException("file not exist: " + source);
        }
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try {
            HttpURLConnection c = open(request.getBucketName(), request.getObjectKey());
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(total);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(source); OutputStream out = c.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    done += n;
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().onProgress(request, done, total);
                    }
                }
            }
            if (c.getResponseCode() != 200) {
                throw new ServiceException(String.valueOf(c.getResponseCode()), c.getResponseMessage(), c.getURL().getHost());
            }
            return new PutObjectResult(String.format("%032X", new BigInteger(1, md5.digest())));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ClientException(e.toString());
        }
    }

    private GetObjectResult get(GetObjectRequest request) throws ClientException, ServiceException {
        try {
            HttpURLConnection c = open(request.getBucketName(), request.getObjectKey());
            if (c.getResponseCode() != 200) {
                throw new ServiceException("NoSuchKey", "The specified key does not exist.",
                        request.getBucketName() + "/" + request.getObjectKey());
            }
            return new GetObjectResult(c.getContentLengthLong(), c.getInputStream());
        } catch (IOException e) {
            throw new ClientException(e.toString());
        }
    }
}
