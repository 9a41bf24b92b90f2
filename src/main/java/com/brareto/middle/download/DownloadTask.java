package com.brareto.middle.download;

import android.content.Context;

import com.brareto.network.optional.download.DownloadDefaults;
import com.brareto.network.optional.download.DownloadListenerAdapter;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.optional.download.Downloader;
import com.brareto.ui.dialog.DownloadDialog;
import com.brareto.utils_standard.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

/**
 * Runs the requests one after another, each starting only after the previous one succeeds, behind
 * one progress dialog.
 */
public class DownloadTask {
    private boolean totalProgress;
    private int parallelism;// 并行数
    private List<DownloadRequest> tasks;
    private DownloadListener listener;
    private DownloadDialog progressDialog;
    private int currentRequestId;

    private DownloadTask() {
    }

    public void start(Context context) {
        // The dialog is built once and reused if start is called again; its cancel button targets
        // whichever request is current.
        if (progressDialog == null) {
            progressDialog = new DownloadDialog(context, new DownloadDialog.CancelListener() {// 取消下载
                @Override
                public void clickCancel() {
                    Downloader.getInstance().cancel(currentRequestId);
                }
            });
        }
        progressDialog.show();
        downloadAt(0);
    }

    /**
     * 串行
     */
    private void downloadAt(final int index) {
        // Every request has finished: close the dialog and report the full list.
        if (index >= tasks.size()) {
            progressDialog.dismiss();
            if (listener != null) {
                listener.onSuccess(tasks);
            }
            return;
        }
        DownloadRequest task = tasks.get(index);
        task.setListener(new DownloadListenerAdapter() {// 当一个下载任务完成之后执行下一个
            @Override
            public void onSuccess(DownloadRequest request) {
                downloadAt(index + 1);
            }

            @Override
            public void onPercent(int percent) {
                super.onPercent(percent);
                if (totalProgress) {
                    // Maps the current file's percent into the overall range, e.g. 4 requests give
                    // 25 per file, so index 2 at 40% reports 50 + 10 = 60.
                    final float single = 100f / tasks.size();
                    percent = (int) (index * single + single * percent * 0.01);
                } else {
                    // Per-file mode shows the "n/total" message only when there is more than one
                    // request.
                    if (tasks.size() > 1) {
                        progressDialog.setMessage(String.format(Locale.getDefault(), "下载中(%d/%d)", index + 1, tasks.size()));
                    }
                }
                progressDialog.setProgress(percent);
                if (listener != null) {
                    listener.onProgress(percent);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                e.printStackTrace();
                progressDialog.dismiss();
                if (listener != null) {
                    // A CancellationException maps to onCancel, any other error to onFailure.
                    // Either way the remaining requests are never enqueued.
                    if (e instanceof CancellationException) {
                        listener.onCancel();
                    } else {
                        listener.onFailure();
                    }
                }
            }
        });
        // Stored so the dialog's cancel button can stop the request now running.
        currentRequestId = Downloader.getInstance().enqueue(task);
    }

    public static class Builder {
        private int parallelism = 1;
        private List<DownloadRequest> tasks;
        private DownloadListener listener;
        private boolean totalProgress;

        public Builder(DownloadRequest... tasks) {
            if (tasks.length == 0) {
                throw new IllegalArgumentException("最少要放入一个有效下载请求");
            }
            this.tasks = filterDuplicates(Arrays.asList(tasks));
        }

        public Builder(List<DownloadRequest> tasks) {
            if (tasks == null || tasks.isEmpty()) {
                throw new IllegalArgumentException("最少要放入一个有效下载请求");
            }
            this.tasks = filterDuplicates(tasks);
        }

        /**
         * 过滤重复下载任务
         */
        private List<DownloadRequest> filterDuplicates(List<DownloadRequest> source) {
            // Zero or one request is returned as is, without copying.
            if (source.size() <= 1) {
                return source;
            }
            List<DownloadRequest> newTasks = new ArrayList<>();
            // A request is kept only if no equal one follows it, so the last occurrence survives,
            // e.g. [A, B, A] gives [B, A].
            for (int i = 0; i < source.size() - 1; i++) {
                DownloadRequest task = source.get(i);
                boolean exist = false;
                for (int j = i + 1; j < source.size(); j++) {
                    if (task.equals(source.get(j))) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    newTasks.add(task);
                } else {
                    LogUtils.log("下载队列中有重复任务，已过滤:" + task);
                }
            }
            // Nothing follows the last element, so it is always kept.
            newTasks.add(source.get(source.size() - 1));
            return newTasks;
        }

        public DownloadTask build() {
            DownloadTask task = new DownloadTask();
            task.totalProgress = totalProgress;
            task.parallelism = parallelism;
            // The list is shared with the builder, not copied.
            task.tasks = tasks;
            task.listener = listener;
            return task;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTotalProgress(boolean totalProgress) {
            this.totalProgress = totalProgress;
            return this;
        }

        public Builder cancelAll() {
            // Applies download defaults in place to each deduplicated request.
            for (DownloadRequest task : tasks) {
                DownloadDefaults.applyDefaults(task);
            }
            return this;
        }
    }
}
