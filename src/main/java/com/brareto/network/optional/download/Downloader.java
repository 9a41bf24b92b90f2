/*
 * Runs downloads described by DownloadRequest. enqueueOn assigns an id, registers a DownloadCall
 * for cancellation and runs runDownload on a scheduler or on the calling thread. runDownload
 * probes the URL with a GET for Content-Length and headers, resolves the file name and runs the
 * checks. It then reports an existing file as complete, resumes with a Range request, or rewrites
 * the file while a ProgressPoller samples its size. Afterwards the file's MD5 record is refreshed,
 * the id leaves the call map, and the listener hears of success, cancellation or failure.
 */
package com.brareto.network.optional.download;

import com.brareto.network.exception.HttpException;
import com.brareto.network.model.FileMd5;
import com.brareto.network.model.FileMd5Dao;
import com.brareto.network.optional.NetworkHub;

import com.brareto.utils_standard.util.ByteFormat;
import com.brareto.utils_standard.util.FileHashes;
import com.brareto.utils_standard.util.LogUtils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载器
 */
public class Downloader {
    /**
     * 自增长标识符
     */
    private final AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * Maps the ids of running downloads to their cancel handles. enqueueOn adds entries and they
     * are removed when the run ends, so cancel on an unknown or finished id does nothing.
     */
    private final Map<Integer, DownloadCall> calls = Collections.synchronizedMap(new HashMap<>());

    private static Downloader instance;
    private Downloader() {}

    private final OkHttpClient client = new OkHttpClient.Builder()
            .build();

    // 跟随Location重定向，返回最终的响应
    private Response executeWithRedirects(int depth, String url) throws IOException {
        // Depths 1 to 15 each make one request. A Location header on the fifteenth response leads
        // to depth 16 and null, which probeHead treats as a network error.
        if (depth > 15) {
            LogUtils.log("超过重定位次数限制:15");
            return null;
        }
        Response response;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get();
        requestBuilder.url(url);
        response = client.newCall(requestBuilder.build()).execute();
        String location = response.header("Location");
        if (location != null) {
            response.close();
            return executeWithRedirects(depth + 1, location);
        }
        return response;
    }

    private void transferBody(int requestId, DownloadRequest request) throws IOException, IllegalStateException {
        DownloadCall call = calls.get(requestId);
        // A cancel during probing marks the handle before any OkHttp call exists, so the flag is
        // checked here before sending.
        if (call == null || call.isCancelled()) {
            throw new CancellationException();
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.getUrl());
        if (request.isResume()) {
            // The range continues from the current file size, e.g. 300 bytes on disk sends
            // bytes=300-, and the file is then opened in append mode when the server answers 206.
            requestBuilder.header("Range", "bytes="+ (request.getDestFile() == null ? 0 : request.getDestFile().length()) + "-");
        }
        Call call2 = client.newCall(requestBuilder.build());
        // Attaching the call lets Downloader.cancel abort the transfer mid-stream; OkHttp then
        // throws an IOException from execute or read.
        call.setCall(call2);
        Response response = call2.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("unexpected response code " + response.code());
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                throw new IOException("response.body is empty");
            }
            InputStream inputStream = responseBody.byteStream();
            // Appends only when resuming and the server answers 206; otherwise the file is
            // truncated and the whole body is written. The 100 KB buffer lets the polled file size
            // trail the bytes received.
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(request.getDestFile(), request.isResume() && response.code() == 206), 1024 * 100);
            try {
                byte[] buffer = new byte[1024 * 8];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            response.close();
        }
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    private void runOnScheduler(final DownloadRequest request, final int id) {
        runDownload(request, id);
    }

    // 请求获取Content-length，并执行下载前检查
    private ProbeResult probeHead(DownloadRequest request) {
        // Returns code 1 when the request fails or redirects run out. It returns 2 when any check
        // fails or no checks are set, and 3 when at least one check is set and all of them pass.
        ProbeResult result = new ProbeResult();
        try {
            Response response = executeWithRedirects(1, request.getUrl());
            if (response == null) {
                result.code = 1;
                result.error = new NullPointerException("response不能为空");
                return result;
            }

            // Headers are copied to a map before closing, so the body is never read here. The map
            // is then handed to the file name resolver and to every check.
            Map<String, List<String>> headers = response.headers().toMultimap();
            response.close();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (!"content-length".equals(entry.getKey().toLowerCase())) {
                    continue;
                }
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    if (entry.getValue().get(0) != null) {
                        try {
                            // A missing or unparsable Content-Length leaves contentLength at 0.
                            // That disables the progress poller and makes case 3 treat any
                            // existing file as complete.
                            result.contentLength = Long.parseLong(entry.getValue().get(0));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Must run before the checks, which read getDestFile and need the resolved name.
            request.resolveFileName(headers);
            boolean hasChecks = request.getChecks() != null && !request.getChecks().isEmpty();
            if (request.getChecks() != null) {
                // Checks stop at the first false, so later checks and their record updates do not
                // run; with the defaults, a changed ETag skips the MD5 checker.
                for (DownloadChecker check : request.getChecks()) {
                    if (!check.check(request.getUrl(), request.getDestFile(), headers)) {
                        result.code = 2;
                        return result;
                    }
                }
            }
            result.code = hasChecks ? 3 : 2;
        } catch (IOException e) {
            result.code = 1;
            result.error = e;
        }
        return result;
    }

    /**
     * Brings the stored MD5 for the path in line with the file: it recomputes the hash for an
     * existing file, deletes the record when the file is gone, and inserts a record with the URL
     * when none exists. Errors are only printed, so a failed record update never fails the
     * download.
     */
    private void saveRecord(String url, String destFilePath) {
        try {
            FileMd5Dao fileMd5Dao = NetworkHub.getInstance().getFileMd5Dao();
            FileMd5 fileMd5 = fileMd5Dao.findByFilePath(destFilePath);
            boolean fileExists = new File(destFilePath).exists() && new File(destFilePath).isFile();
            if (fileMd5 != null) {
                if (fileExists) {
                    fileMd5.md5 = FileHashes.md5OfPath(destFilePath);
                    fileMd5Dao.update(fileMd5);
                } else {
                    fileMd5Dao.delete(fileMd5);
                }
            } else if (fileExists) {
                FileMd5 newFileMd5 = new FileMd5();
                newFileMd5.filePath = destFilePath;
                newFileMd5.md5 = FileHashes.md5OfPath(destFilePath);
                newFileMd5.link = url;
                fileMd5Dao.insert(newFileMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runDownload(final DownloadRequest request, final int id) {
        ProbeResult result = probeHead(request);
        // 增加统一的进度和状态回调
        // 调用方的回调是同步还是UI线程异步，由请求参数决定
        final DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(long finished, long total) {
                if (request.getListener() == null) {
                    return;
                }
                if (request.isSyncCallback()) {
                    request.getListener().onProgress(finished, total);
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> request.getListener().onProgress(finished, total));
                }
            }

            @Override
            public void onSuccess(DownloadRequest request) {
                calls.remove(id);
                if (request.getListener() == null) {
                    return;
                }
                if (request.isSyncCallback()) {
                    request.getListener().onSuccess(request);
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect(() ->
                            request.getListener().onSuccess(request));
                }
            }

            @Override
            public void onError(Exception e) {
                calls.remove(id);
                if (request.getListener() == null) {
                    return;
                }
                if (request.isSyncCallback()) {
                    request.getListener().onError(e);
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect(() ->
                            request.getListener().onError(e));
                }
            }
        };

        LogUtils.log(String.format(Locale.getDefault(),
                "下载请求检查：id=%d url=%s file=%s", id, request.getUrl(),
                request.getDestFile()));
        switch (result.code) {
            // A probe failure ends the run before any transfer, wrapped in HttpException; onError
            // also removes the id.
            case 1:
                // 网络错误
                listener.onError(new HttpException(result.error));
                return;
            case 3:
                // 前置检查全部通过，沿用已有文件
                if (request.getDestFile() == null) {
                    break;
                }
                // For example, Content-Length 1000 with 1000 bytes on disk gives 0 and reports
                // success without a transfer. With 300 bytes on disk it gives 700, and the resumed
                // request asks for bytes=300-.
                long remaining = result.contentLength - request.getDestFile().length();
                if (remaining <= 0) {
                    LogUtils.log("下载结束:" + "id=" + id + " 已有缓存文件");
                    listener.onSuccess(request);
                    return;
                }
                LogUtils.log("中断下载剩余文件部分:" + ByteFormat.toReadableSize(remaining) + " " + id);
                break;
            case 2:
                // 前置检查未通过（如e-tag或md5不一致），需要覆盖下载
                request.setResume(false);
                LogUtils.log("前置检查文件不一致，覆盖下载: " + "id=" + id + " " + ByteFormat.toReadableSize(result.contentLength));
            default: {
            }
        }
        Exception exception = null;
        boolean isCancelled;
        // The flag is set in finally, so the poller stops whether the transfer succeeds, fails or
        // is cancelled.
        CancelFlag cancelFlag = new CancelFlag();
        try {
            new ProgressPoller(request.getProgressInterval(),
                    result.contentLength,
                    request.getDestFile(),
                    cancelFlag,
                    new ProgressCallback() {
                        @Override
                        public void onProgress(long finished, long total) {
                            listener.onProgress(finished, total);
                        }
                    }).start();

            request.setEndTime(System.currentTimeMillis());
            transferBody(id, request);
        } catch (Exception e) {
            exception = e;
        } finally {
            cancelFlag.setCancelled(true);
            DownloadCall call = calls.remove(id);
            isCancelled = call != null && call.isCancelled();

            if (request.getDestFile() != null) {
                // Runs even after a failure, so a partial file's hash is stored for the next
                // probe.
                saveRecord(request.getUrl(), request.getDestFile().getAbsolutePath());
            }

            String status = exception == null ? "success" : exception.toString();
            // For example, queued at 0 ms with the transfer running from 500 ms to 4500 ms and
            // 2,000,000 bytes on disk gives 0.5 s, 4 s and 500 KB/s; the size counts bytes kept
            // from earlier runs.
            float cheat = (request.getEndTime() - request.getStartTime()) / 1000f;
            float download = (System.currentTimeMillis() - request.getEndTime()) / 1000f;
            float speed = 0F;
            if (request.getDestFile() != null) {
                speed = (request.getDestFile().length() / download) / 1000f;
            }
            LogUtils.log(String.format(Locale.getDefault(), "下载结束: id=%d 状态=%s 耗时=(前置检查=%.3fs 下载时间=%.3fs 平均下载=%.3fKB/s)",
                    id, status, cheat, download, speed));
        }

        if (exception != null) {
            // A failure on a cancelled call is reported as a plain CancellationException instead
            // of the underlying exception.
            listener.onError(isCancelled ? new CancellationException() : exception);
        } else {
            listener.onSuccess(request);
        }
    }

    /**
     * Marks the handle and aborts any attached call; runDownload notices this through the flag or
     * through the failing transfer.
     */
    public void cancel(int requestId) {
        DownloadCall call = calls.get(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    public int enqueue(DownloadRequest request) {
        return enqueueOn(request, Schedulers.io());
    }

    public int enqueueOn(DownloadRequest request, Scheduler scheduler) {
        // The counter starts at 1 and is incremented before use, so the first id is 2.
        int id = idCounter.addAndGet(1);
        LogUtils.log(String.format(Locale.getDefault(),
                "开始请求下载：id=%d", id));
        request.setStartTime(System.currentTimeMillis());
        DownloadCall call = new DownloadCall();
        // Registered before scheduling, so cancel works on the returned id even before the run
        // begins.
        calls.put(id, call);
        if (scheduler != null) {
            scheduler.scheduleDirect(() -> runOnScheduler(request, id));
        } else {
            // A null scheduler runs the whole download on the calling thread, so the id comes back
            // only after the download has finished.
            runDownload(request, id);
        }
        return id;
    }

}
