// Stand-in for NoHttp's request (com.yanzhenjie.nohttp.rest, not served): a URL and the method to
// call it with, run by a RequestQueue. T is the type its answer is read as.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public class Request<T> {
    final String url;
    final RequestMethod method;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }
}
