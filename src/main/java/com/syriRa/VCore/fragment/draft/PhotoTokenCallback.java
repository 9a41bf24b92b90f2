/*
 * Third step of the export chain. With the photo upload token requested by requestCoverToken, it
 * starts the cover upload. If the token request fails, it reports failure through reportResult.
 */
package com.syriRa.VCore.fragment.draft;

import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;

class PhotoTokenCallback extends ResultObserver2<UpTokenResult> {
    final DraftExportTask exportTask;

    PhotoTokenCallback(DraftExportTask exportTask) {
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

        exportTask.uploadCover(prefix, token, exportTask.coverPath);
    }
}
