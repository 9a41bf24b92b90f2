/*
 * Acts as an OkHttp interceptor. It adds the configured headers, rewrites the request according to
 * its UrlSwitch and NeedLock headers, logs it and forwards it. It then decrypts the response when
 * the request asked for that, and logs the result. The cipher key is assembled once in the
 * constructor from AppConfig values and is shared by body encryption in RequestRewriter and
 * response decryption here. A User-Token header from a decrypted 200 response is kept in the
 * instance and sent on later requests through this interceptor.
 */
package com.syrira.common.network.interceptor;

import android.text.TextUtils;

import com.syrira.common.AppConfig;
import com.syrira.common.network.crypto.AesUtil;
import com.syrira.common.network.crypto.Base64Utils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.StringUtils2;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RequestInterceptor implements Interceptor {
    private Builder builder;
    private String key;
    private String userToken;

    /**
     * Holds the header map and log tag that the interceptor and HttpLogger read; calling addHeader
     * again with the same name replaces the earlier value, because a HashMap backs it.
     */
    public static class Builder {
        private String tag = "HttpNetWork";
        private HashMap<String, String> headers = new HashMap<>();

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestInterceptor build() {
            return new RequestInterceptor(this);
        }

        public String getTag() {
            return tag;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = addHeaders(chain.request());
        Request processedRequest = applyRoutingRules(originalRequest);
        logRequest(processedRequest);
        long startAt = System.nanoTime();
        Response response;
        try {
            // A failure is logged and rethrown unchanged, so neither decryption nor response
            // logging happens.
            response = chain.proceed(processedRequest);
        } catch (Exception e) {
            LogUtils.e(builder.tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Decryption checks originalRequest because applyRoutingRules strips NeedLock from the
        // request it sends, so processedRequest no longer shows whether the reply is encrypted.
        Response processedResponse = decryptResponse(originalRequest, response);
        // The elapsed time therefore covers the network call plus response decryption.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startAt);
        logResponse(tookMs, processedResponse, processedRequest);
        return processedResponse;
    }

    private RequestInterceptor(Builder builder) {
        this.builder = builder;
        byte[] bytes = Base64Utils.decode(AppConfig.encodedAppId);
        String appId = new String(bytes);
        String testKey;
        try {
            // AesUtil.decrypt returns null on failure, so requireNonNull turns that into an
            // exception, which is printed while construction goes on.
            byte[] decrypted = AesUtil.decrypt(Base64Utils.decode(AppConfig.encryptedKey), AppConfig.signSecret.getBytes());
            Objects.requireNonNull(decrypted);
            testKey = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            testKey = "";
        }
        // Cipher key: decrypted key followed by the decoded app id
        key = testKey + appId;
    }

    private Request addHeaders(Request original) {
        Request.Builder builder = original.newBuilder();
        // addHeader appends, so a header the request already carries keeps its own value first,
        // and the routing rules read only the first value of NeedLock and UrlSwitch.
        for (String header : this.builder.headers.keySet()) {
            String value = this.builder.headers.get(header);
            if (!StringUtils2.isEmpty(value)) {
                builder.addHeader(header, value);
            }
        }
        // header replaces every User-Token value, including the configured one, with the token
        // saved by decryptResponse.
        if (!TextUtils.isEmpty(userToken)) {
            builder.header("User-Token", userToken);
        }
        return builder.build();
    }

    /**
     * Reads the first value of each header, and NeedLock counts only when it equals "true"
     * exactly. With UrlSwitch alone, that header is stripped and the request is redirected. With
     * NeedLock alone, it is stripped and the body is encrypted. With both, both are stripped, and
     * the request is redirected first and then encrypted.
     */
    private Request applyRoutingRules(Request original) {
        Request.Builder routedRequest = original.newBuilder();
        List<String> urlSwitchCodes = original.headers("UrlSwitch");
        List<String> needLockCodes = original.headers("NeedLock");
        boolean encryptRequestBody = false;
        if (!needLockCodes.isEmpty()) {
            if (needLockCodes.get(0).equals("true")) {
                encryptRequestBody = true;
            }
        }
        // With no switch and no lock the request is returned as it is, so a NeedLock value other
        // than "true" is still sent.
        if (urlSwitchCodes.isEmpty() && !encryptRequestBody) {
            return original;
        }
        if (!urlSwitchCodes.isEmpty() && !encryptRequestBody) {
            routedRequest.removeHeader("UrlSwitch");
            HttpUrl url = original.url();
            return RequestRewriter.applyUrlSwitch(routedRequest, urlSwitchCodes.get(0), url);
        }
        if (urlSwitchCodes.isEmpty()) {
            routedRequest.removeHeader("NeedLock");
            return RequestRewriter.encryptBody(routedRequest.build(), key);
        }
        HttpUrl url = original.url();
        routedRequest.removeHeader("UrlSwitch");
        routedRequest.removeHeader("NeedLock");
        return RequestRewriter.encryptBody(RequestRewriter.applyUrlSwitch(routedRequest, urlSwitchCodes.get(0), url), key);
    }

    private Response decryptResponse(Request original, Response response) {
        List<String> needLockCode = original.headers("NeedLock");
        boolean decrypt = false;
        if (!needLockCode.isEmpty()) {
            if (needLockCode.get(0).equals("true")) {
                decrypt = true;
            }
        }
        // Only 200 responses to locked requests are changed; responses with any other code pass
        // through undecrypted.
        if (decrypt && response.code() == 200) {
            try {
                String result;
                String token = response.headers().get("User-Token");
                if (!TextUtils.isEmpty(token)) {
                    userToken = token;
                }
                // Reads the whole body with the platform default charset. A body that parses as a
                // JSON object is passed on as it is; anything else is treated as Base64 of AES
                // ciphertext.
                result = new String(response.body().bytes());
                if (!isJson(result)) {
                    byte[] bytes = AesUtil.decrypt(Base64Utils.decode(result), this.key.getBytes());
                    // If decryption fails, the undecrypted text is kept; either way, the new body
                    // reuses the original content type.
                    if (bytes != null) {
                        result = new String(bytes);
                        response.body().close();
                    }
                }
                ResponseBody newCenter = ResponseBody.create(response.body().contentType(), result);
                Response.Builder newBuild = response.newBuilder();
                newBuild.body(newCenter);
                response = newBuild.build();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Only a JSON object counts; a top-level JSON array fails here and goes to the decryption
     * path.
     */
    private boolean isJson(String cp) {
        try {
            JSONObject jo = new JSONObject(cp);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void logRequest(Request request) {
        HttpLogger.logRequest(builder, request.body(), request.url().url().toString(), request.headers(), request.method());
    }

    private void logResponse(long tookMs, Response response, Request request) throws IOException {
        HttpLogger.logResponse(builder, tookMs, response.isSuccessful(), response.code(), response.headers(), response, request.method(), request.url().toString());
    }
}
