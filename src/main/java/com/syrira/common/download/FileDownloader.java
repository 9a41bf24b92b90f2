package com.syrira.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads one file on a background thread; the callback runs on the main thread. */
public final class FileDownloader {
    public interface DownloadCallback {
        void onDownloadSuccess();

        void onDownloadFail(String err);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FileDownloader() {
    }

    public static void downloadFile(Context context, String url, String filePath, DownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File dest = new File(filePath);
            File part = new File(filePath + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                if (dest.exists()) dest.delete();
                if (!part.renameTo(dest)) throw new IOException("Cannot write " + filePath);
                main.post(callback::onDownloadSuccess);
            } catch (IOException | RuntimeException e) {
                part.delete();
                String err = String.valueOf(e.getMessage());
                main.post(() -> callback.onDownloadFail(err));
            }
        }).start();
    }
}
