/*
 * Last upload step before the draft is saved on the server. A successful cover upload stores the
 * cover's full key on the export task and then calls submitShare. A failed upload, or a response
 * without a key, reports failure through reportResult.
 */
package com.syriRa.VCore.fragment.draft;

import com.qiniu.android.http.ResponseInfo;

import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CoverUploadListener implements UpCompletionHandler {
    final DraftExportTask exportTask;
    final String prefix;

    CoverUploadListener(DraftExportTask exportTask, String prefix) {
        this.exportTask = exportTask;
        this.prefix = prefix;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        if (info.isOK()) {
            try {
                String coverKey = res.getString("key");
                // The key joins the token prefix and the returned key, so prefix "p" and key "k"
                // give "p/k".
                exportTask.coverKey = prefix + "/" + coverKey;
                exportTask.submitShare();
            } catch (JSONException e1) {
                e1.printStackTrace();
                exportTask.reportResult(false, "上传失败啦");
            }
        } else {
            exportTask.reportResult(false, "上传失败啦");
        }
    }
}
