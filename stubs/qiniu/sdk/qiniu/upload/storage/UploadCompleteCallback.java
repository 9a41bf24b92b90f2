package sdk.qiniu.upload.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Stand-in for the Qiniu upload wrapper's UploadCompleteCallback (sdk.qiniu.upload.storage): hears
 * how an upload ended, as com.qiniu.android.storage.UpCompletionHandler does.
 */
public interface UploadCompleteCallback {

    void complete(String key, ResponseInfo info, JSONObject response);
}
