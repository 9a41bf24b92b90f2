/*
 * First callback of the export chain. Using the video upload token and key prefix from the server,
 * it starts the zip upload. If the token request fails, it reports failure through reportResult.
 */
package com.syriRa.VCore.fragment.draft;

import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;

class VideoTokenCallback extends ResultObserver2<UpTokenResult> {
    final DraftExportTask exportTask;

    VideoTokenCallback(DraftExportTask exportTask) {
        this.exportTask = exportTask;
    }

    @Override
    public void onFailed(Result result) {
        exportTask.reportResult(false, "上传失败啦");
    }

    @Override
    public void onResult(UpTokenResult upTokenResult) {
        String token = upTokenResult.token;
        String prefix = upTokenResult.prefix;
        exportTask.uploadZip(prefix, token, exportTask.zipPath);
    }
}
