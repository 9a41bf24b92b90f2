/*
 * Handles the end of the zip upload. On success it stores "prefix/key" as the task's zip key and
 * as the selected draft's share URL. It then copies the key to the clipboard, deletes the local
 * zip and starts the cover step. A failed upload, or a response without a key, ends the chain
 * through reportResult.
 */
package com.syriRa.VCore.fragment.draft;

import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.qiniu.android.http.ResponseInfo;

import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ZipUploadListener implements UpCompletionHandler {
    final DraftExportTask exportTask;
    final String prefix;
    final String zipPath;

    ZipUploadListener(DraftExportTask exportTask, String prefix, String zipPath) {
        this.exportTask = exportTask;
        this.prefix = prefix;
        this.zipPath = zipPath;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        if (info.isOK()) {
            try {
                String zipKey = res.getString("key");
                exportTask.zipKey = prefix + "/" + zipKey;
                // Reads and writes the dialog's list and index, clamping the index the same way
                // the dialog does. A null or empty list only skips storing the share URL.
                if (exportTask.dialog.drafts != null && !exportTask.dialog.drafts.isEmpty()) {
                    if (exportTask.dialog.selectedIndex >= exportTask.dialog.drafts.size()) {
                        exportTask.dialog.selectedIndex = exportTask.dialog.drafts.size() - 1;
                    }
                    VideoDraft draft = exportTask.dialog.drafts.get(exportTask.dialog.selectedIndex);
                    // Stored so that a later export of the same draft copies this key instead of
                    // uploading again.
                    draft.setShareUrl(exportTask.zipKey);
                    DraftUtils.INSTANCE.resetDraft(exportTask.dialog.drafts);
                }

                SelectEditDraftDialog.copyToClipboard(exportTask.dialog.activityRef.get(), exportTask.zipKey);
                // The local zip is deleted only after a successful upload.
                FileUtils2.delete(zipPath);
                exportTask.requestCoverToken();

            } catch (JSONException e) {
                e.printStackTrace();
                exportTask.reportResult(false, "上传失败啦");
            }
        } else {
            exportTask.reportResult(false, "上传失败啦");
        }

    }
}
