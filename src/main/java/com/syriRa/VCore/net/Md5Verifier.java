/*
 * Checks a local file against the Content-Md5 header of a HEAD request to the url and reports an
 * int code: 1 for a match, 2 for a mismatch or unusable file, 3 for a missing header and 4 for a
 * failed request. Only the file check calls back synchronously; the other codes come from the
 * request queue.
 */
package com.syriRa.VCore.net;

import android.text.TextUtils;

import com.syrira.common.utils.util.EncryptUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;

public class Md5Verifier {

    public static void checkMd5(final File file, final String url, final VerifyCallback callback) {
        // Missing, non-regular or empty files report 2 without any network call.
        if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {
            if (callback != null) {
                callback.onComplete(2);
            }
            return;
        }
        // HEAD fetches headers only; 0 is the request's what value.
        NoHttp.getRequestQueueInstance().add(0, NoHttp.createStringRequest(url, RequestMethod.HEAD), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String md5FromHeader = response.getHeaders().getFirstValue("Content-Md5");
                if (md5FromHeader != null) {
                    md5FromHeader = md5FromHeader.trim();
                }
                // The digest bytes are turned into a String and compared with the trimmed header
                // through TextUtils.equals, which is case-sensitive.
                String md5FromFile = new String(EncryptUtils.encryptMD5File(file)).trim();
                if (callback != null) {
                    if (md5FromHeader == null) {
                        callback.onComplete(3);
                    } else {
                        callback.onComplete(TextUtils.equals(md5FromHeader, md5FromFile) ? 1 : 2);
                    }
                }
            }

            @Override
            public void onFinish(int what) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (callback != null) {
                    callback.onComplete(4);//headers请求失败
                }
            }
        });
    }

    public interface VerifyCallback {
        void onComplete(int code);
    }

}
