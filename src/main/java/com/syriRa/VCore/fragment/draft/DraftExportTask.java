/*
 * Uploads an exported draft as a chain of callbacks that starts in doInBackground. The chain
 * fetches a video token, uploads the zip, fetches a photo token, uploads the cover, and finally
 * saves the draft on the server with both keys. The upload listeners fill zipKey and then coverKey
 * in that order, and submitShare reads both. A failing step ends the chain through reportResult,
 * which also hides the host activity's progress indicator.
 */
package com.syriRa.VCore.fragment.draft;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

class DraftExportTask extends AsyncTask<Void, Void, Void> {

    final String zipPath;
    final String coverPath;
    final String typeDesc;
    final SelectEditDraftDialog dialog;
    /**
     * ZipUploadListener sets this to "prefix/key"; it stays null until the zip upload succeeds.
     */
    String zipKey;
    /**
     * CoverUploadListener sets this. When there is no cover path it stays null, and saveDraft is
     * then called with a null cover key.
     */
    String coverKey;

    DraftExportTask(SelectEditDraftDialog dialog, String zipPath, String coverPath, String typeDesc) {
        this.dialog = dialog;
        this.zipPath = zipPath;
        this.coverPath = coverPath;
        this.typeDesc = typeDesc;
    }

    /**
     * Stops the chain without calling reportResult when the activity is gone. With no cover path
     * the draft is saved without a cover.
     */
    void requestCoverToken() {

        if (dialog.activityRef.get() == null) {
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            submitShare();
            return;
        }

        ApiClient.getUploadToken("vcorephoto").subscribe(new PhotoTokenCallback(this));

    }

    /**
     * A null key lets the storage service choose the object key, and CoverUploadListener reads it
     * back from the response.
     */
    void uploadCover(String prefix, String token, String localCoverPath) {
        UploadManager mQiniuUploader = new UploadManager();
        mQiniuUploader.put(localCoverPath, null, token, new CoverUploadListener(this, prefix), null);
    }


    /**
     * Last request of the chain; ShareCallback reports how it ends.
     */
    void submitShare() {
        ApiClient.saveDraft(typeDesc, coverKey, zipKey).subscribe(new ShareCallback(this));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This path returns without calling reportResult, so no toast is shown.
        if (dialog.activityRef.get() == null || TextUtils.isEmpty(zipPath)) {
            return null;
        }

        ApiClient.getUploadToken("vcorevideo").subscribe(new VideoTokenCallback(this));

        return null;
    }

    /**
     * The UI is only touched while the activity can still be reached through the dialog's weak
     * reference.
     */
    public void reportResult(boolean success, String msg) {
        if (dialog.activityRef.get() != null) {
            dialog.activityRef.get().dismissProgress();
            if (success) {
                ToastUtils2.showShort("草稿箱链接已经复制成功\n快去分享给好友一起创作视频吧~");
            } else {
                ToastUtils2.showShort(msg);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void uploadZip(String prefix, final String token, final String localZipPath) {

        UploadManager mQiniuUploader = new UploadManager();
        // The object key is the account id and the zip's file name without its extension, joined
        // by an underscore. For example, account 42 and ".../abc.zip" give "42_abc".
        final String key = UserSession.getAccountId() + "_" + FileUtils2.getFileNameNoExtension(zipPath);
        // The options set the zip MIME type and turn on CRC checking. The cancellation signal
        // never cancels, so the upload only ends by completing or failing.
        mQiniuUploader.put(localZipPath, key, token, new ZipUploadListener(this, prefix, localZipPath), new UploadOptions(null,
                "application/zip", true, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        }));
    }
}
