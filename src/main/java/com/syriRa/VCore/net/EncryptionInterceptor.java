/*
 * OkHttp interceptor that encrypts an outgoing payload and decrypts incoming bodies with one AES
 * key built in the constructor. A request carrying a "request" header has its body replaced by the
 * Base64 of that header's value encrypted, and the header is removed. A 200 response is read fully
 * and rebuilt, and it is decrypted first when it is not a JSON object.
 */
package com.syriRa.VCore.net;

import android.text.TextUtils;

import com.syrira.common.network.crypto.AesUtil;
import com.syrira.common.network.crypto.Base64Utils;
import com.syrira.common.utils.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;

import org.json.JSONObject;

public class EncryptionInterceptor implements Interceptor {
    /**
     * Built once in the constructor from decoded constant data and used for both directions.
     */
    private String key = "";

    public EncryptionInterceptor() {
        String string = new String(Base64Utils.decode("MWQzY2VhZmI="));
        key = new String(AesUtil.decrypt(Base64Utils.decode("m6E6R33gus49vt0GZVCXsp=="), "YOUR_SECRET_KEY_PLACEHOLDER".getBytes())) + string;
    }

    //判断字符串是否是json
    public static boolean isJson(String content) {
        // Only a JSON object counts: an array or plain text throws here and gives false, which
        // sends it to decryption.
        try {
            JSONObject jsonStr = new JSONObject(content);
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        String requestAes = headers.get("request");
        if (!TextUtils.isEmpty(requestAes)) {
            // Reuses the original body's content type, so a request with the header must have a
            // body; the original body's content is replaced.
            RequestBody body = RequestBody.create(request.body().contentType(), Base64Utils.encode(AesUtil.encrypt(requestAes.getBytes(), key.getBytes())));
            Request.Builder builder = request.newBuilder();
            Headers.Builder headersB = headers.newBuilder();
            headersB.removeAll("request");
            builder.headers(headersB.build());
            builder.method(request.method(), body);
            request = builder.build();
        }
        Response response = chain.proceed(request);
        // Responses with other status codes pass through with their body unread.
        if (response.code() == 200) {
            String showResponse = new String(response.body().bytes());
            byte[] b1 = null;
            // Non-JSON text is treated as Base64 ciphertext. If decryption gives null, the
            // original text is returned in a new body.
            if (!isJson(showResponse)) {
                b1 = AesUtil.decrypt(Base64Utils.decode(showResponse), key.getBytes());

                if (b1 != null) {
                    showResponse = new String(b1);
                    LogUtils.d(showResponse);
                    response.body().close();
                }
            }
            // Rebuilt with the decrypted or the same text because the original body was already read.
            ResponseBody responseBody = ResponseBody.create(response.body().contentType(), showResponse);
            Response.Builder builder2 = response.newBuilder();
            builder2.body(responseBody);
            response = builder2.build();

        }
        return response;
    }


}
