package sdk.qiniu.upload.storage;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * Stand-in for the Qiniu upload wrapper's QiniuUploader (sdk.qiniu.upload.storage). It hands the
 * upload to the local storage stand-in, com.qiniu.android.storage.UploadManager.
 */
public class QiniuUploader {

    private final UploadManager manager = new UploadManager();

    public void put(String filePath, String key, String token, final UploadCompleteCallback callback,
                    UploadOptions options) {
        manager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                callback.complete(key, info, response);
            }
        }, options);
    }
}
