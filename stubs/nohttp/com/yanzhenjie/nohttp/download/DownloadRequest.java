// Stand-in for NoHttp's DownloadRequest (com.yanzhenjie.nohttp.download, not served): downloads a URL
// into folder/fileName through HttpURLConnection, writing to fileName + ".nohttp" and renaming it
// when complete. isRange goes on from a partial file with a Range request; isDeleteOld downloads
// again over a finished file, which is otherwise handed back as it is.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private final String url;
    private final RequestMethod method;
    private final String fileFolder;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;
    private volatile boolean started;
    private volatile boolean canceled;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
            boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.method = method;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    /** Whether it was added to a queue and has not ended yet. */
    public boolean isStarted() {
        return started;
    }

    public void cancel() {
        canceled = true;
    }

    void queued() {
        started = true;
        canceled = false;
    }

    void download(final int what, final DownloadListener listener) {
        try {
            if (canceled) {
                UI.post(() -> listener.onCancel(what));
                return;
            }
            File folder = new File(fileFolder);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make the folder " + folder);
            }
            final File target = new File(folder, fileName);
            File partial = new File(folder, fileName + ".nohttp");
            if (target.isFile()) {
                if (!isDeleteOld) {
                    final long length = target.length();
                    UI.post(() -> {
                        listener.onStart(what, true, length, new Headers(), length);
                        listener.onFinish(what, target.getAbsolutePath());
                    });
                    return;
                }
                target.delete();
            }
            if (!isRange) {
                partial.delete();
            }
            fetch(what, listener, target, partial, partial.isFile() ? partial.length() : 0);
        } catch (final Exception e) {
            UI.post(() -> listener.onDownloadError(what, e));
        } finally {
            started = false;
        }
    }

    private void fetch(final int what, final DownloadListener listener, final File target, File partial,
            long have) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            // Both timeouts are fixed in this stub, unlike NoHttp, where they come from the
            // request's own setConnectTimeout and setReadTimeout.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && have > 0) {
                // the partial file is no part of what the server has now: start over
                partial.delete();
                connection.disconnect();
                fetch(what, listener, target, partial, 0);
                return;
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
            final long rangeSize = resume ? have : 0;
            long length = connection.getContentLengthLong();
            final long allCount = length < 0 ? -1 : rangeSize + length;
            final Headers headers = Headers.from(connection);
            UI.post(() -> listener.onStart(what, resume, rangeSize, headers, allCount));

            long count = rangeSize;
            long startTime = System.currentTimeMillis();
            long lastReport = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial, resume)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) {
                        UI.post(() -> listener.onCancel(what));
                        return;
                    }
                    out.write(buffer, 0, read);
                    count += read;
                    long now = System.currentTimeMillis();
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress || now - lastReport >= 500) {
                        lastProgress = progress;
                        lastReport = now;
                        final long fileCount = count;
                        final long speed = (count - rangeSize) * 1000 / Math.max(1, now - startTime);
                        UI.post(() -> listener.onProgress(what, progress, fileCount, speed));
                    }
                }
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot rename " + partial + " to " + target);
            }
            UI.post(() -> listener.onFinish(what, target.getAbsolutePath()));
        } finally {
            connection.disconnect();
        }
    }
}
