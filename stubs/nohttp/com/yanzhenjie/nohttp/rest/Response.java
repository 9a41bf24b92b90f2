// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest, not served): what a request got back.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {
    private final Headers headers;

    Response(Headers headers) {
        this.headers = headers;
    }

    /** The response's header fields (empty when the request failed before any answer). */
    public Headers getHeaders() {
        return headers;
    }
}
