/*
 * Provides two request rewrites for RequestInterceptor: encryptBody replaces the body with the
 * encrypted "request" query parameter, and applyUrlSwitch moves a request to another origin.
 */
package com.syrira.common.network.interceptor;

import com.syrira.common.network.crypto.AesUtil;
import com.syrira.common.network.crypto.Base64Utils;
import com.syrira.common.utils.util.StringUtils2;

import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class RequestRewriter {
    /**
     * Encrypts the URL's "request" query parameter, not the existing body, with the shared key and
     * Base64-encodes it. The result becomes the new body, with the old content type and method,
     * and the parameter stays in the URL. With no parameter the request is returned unchanged. A
     * parameter on a request with no body, or an encryption failure, throws NullPointerException.
     */
    static Request encryptBody(Request request, String key) {
        String jsonParam = request.url().queryParameter("request");
        if (!StringUtils2.isEmpty(jsonParam)) {
            RequestBody body = request.body();
            MediaType type = Objects.requireNonNull(body).contentType();
            byte[] bytes = AesUtil.encrypt(jsonParam.getBytes(), key.getBytes());
            Objects.requireNonNull(bytes);
            String toBase64 = Base64Utils.encode(bytes);
            RequestBody newBody = RequestBody.create(type, toBase64);
            Request.Builder builder = request.newBuilder();
            builder.method(request.method(), newBody);
            request = builder.build();
        }
        return request;
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a malformed switch value. Only the scheme,
     * host and port are taken from it; the path, query and fragment stay those of the original
     * URL.
     */
    static Request applyUrlSwitch(Request.Builder routedRequest, String urlSwitchCode, HttpUrl url) {
        HttpUrl experiment = HttpUrl.get(urlSwitchCode);
        HttpUrl.Builder ubuilder = url.newBuilder();
        ubuilder.scheme(experiment.scheme());
        ubuilder.host(experiment.host());
        ubuilder.port(experiment.port());
        routedRequest.url(ubuilder.build());
        return routedRequest.build();
    }
}
