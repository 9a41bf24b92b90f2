// Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest, not served): told on the UI
// thread how a request of a RequestQueue goes; what is the number it was added under.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
