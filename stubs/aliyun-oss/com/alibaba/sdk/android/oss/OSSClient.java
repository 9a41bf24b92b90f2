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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Aliyun OSS's OSSClient (com.alibaba.sdk.android.oss), whose storage server can't be
 * had here. It is a small working replacement: objects are files of this machine under the folder
 * that the system property "oss.storage.dir" names (by default "oss" under java.io.tmpdir, which on
 * Android is the app's cache folder), as ROOT/BUCKET/OBJECT_KEY; the endpoint and credentials are
 * not checked. A put copies the file there, reporting progress, and answers the object's
 * ETag (the upper-case hex MD5 of its bytes); a get reads it back. As in the SDK, the work runs on
 * a background thread and the callbacks are called there.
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

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
    }

    /** The file that holds an object. */
    private static File objectFile(String bucketName, String objectKey) {
        File root = new File(System.getProperty("oss.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "oss").getPath()));
        return new File(new File(root, bucketName), objectKey);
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
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
                return result;
            }
        }));
    }

    private static PutObjectResult put(PutObjectRequest request) throws ClientException {
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) {
            throw new ClientException("file not exist: " + source);
        }
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new ClientException("can't make " + parent);
        }
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                done += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, done, total);
                }
            }
            return new PutObjectResult(String.format("%032X", new BigInteger(1, md5.digest())));
        } catch (IOException | NoSuchAlgorithmException e) {
            target.delete();
            throw new ClientException(e.toString());
        }
    }

    private static GetObjectResult get(GetObjectRequest request) throws ClientException, ServiceException {
        File file = objectFile(request.getBucketName(), request.getObjectKey());
        if (!file.isFile()) {
            throw new ServiceException("NoSuchKey", "The specified key does not exist.",
                    request.getBucketName() + "/" + request.getObjectKey());
        }
        try {
            return new GetObjectResult(file.length(), new FileInputStream(file));
        } catch (IOException e) {
            throw new ClientException(e.toString());
        }
    }
}
