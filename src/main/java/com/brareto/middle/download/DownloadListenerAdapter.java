package com.brareto.middle.download;

import com.brareto.utils_standard.util.ToastUtils2;

/**
 * Leaves onSuccess abstract; progress and cancel default to no-ops.
 */
public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onProgress(int progress) {
    }

    /**
     * Overrides that skip super lose this failure toast.
     */
    @Override
    public void onFailure() {
        ToastUtils2.show("下载失败，请更换网络后尝试..");
    }

    @Override
    public void onCancel() {
    }
}
