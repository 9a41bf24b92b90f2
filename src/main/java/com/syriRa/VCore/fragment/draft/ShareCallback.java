/*
 * Final step of the export chain, watching the save-draft request. In every case the base observer
 * runs first. Errors and failed results report failure, and a result reports success through
 * reportResult(true).
 */
package com.syriRa.VCore.fragment.draft;

import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;

class ShareCallback extends ResultObserver<Result> {
    final DraftExportTask exportTask;

    ShareCallback(DraftExportTask exportTask) {
        this.exportTask = exportTask;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        exportTask.reportResult(false, "上传失败啦");
    }

    @Override
    public void onFailed(Result result) {
        super.onFailed(result);
        exportTask.reportResult(false, "上传失败啦");
    }

    @Override
    public void onResult(Result result) {
        super.onResult(result);
        exportTask.reportResult(true, "");
    }
}
