/*
 * Adapts an RxJava Observer to a RequestCallback and tracks each subscription in DisposableManager
 * under the request tag. Control runs through onSubscribe, which registers and then calls onStart,
 * and onNext, which calls onSuccess for each item. It ends in either onError or onComplete, and
 * both call onEnd and drop the tag. onError turns the throwable into an integer code plus a
 * localized message, read through ApplicationProvider, before calling the callback's onError.
 */
package com.syrira.common.net.rx;

import com.google.gson.JsonParseException;
import com.syrira.common.R;
import com.syrira.common.utils.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ResultObserver<T> implements Observer<T> {
    private final String tag = ResultObserver.class.getSimpleName();
    private RequestCallback<T> callback;
    private String requestTag;

    public ResultObserver(RequestCallback<T> callback, String requestTag) {
        this.callback = callback;
        this.requestTag = requestTag;
    }


    /**
     * Registration comes before onStart, so the request is already tracked when the callback
     * begins. A null Disposable skips registration, but onStart still runs.
     */
    @Override
    public void onSubscribe(Disposable d) {
        if (d != null) {
            DisposableManager.getInstance().addDisposable(requestTag, d);//当前的请求添加到管理里面
        }

        callback.onStart();
    }

    /**
     * Runs once per emitted item, so a stream that emits several values calls onSuccess several
     * times.
     */
    @Override
    public void onNext(T o) {
        callback.onSuccess(o);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // 802 is the fallback. The ConnectException and SocketException branches keep it, because
        // they set only a message.
        int code = 802;
        String message = "";
        // For HTTP errors the status itself becomes the code, and only the listed statuses get the
        // generic network message. For example, a 418 reaches the callback as code 418 with an
        // empty message.
        if (e instanceof HttpException) {     //   HTTP错误
            HttpException httpException = (HttpException) e;
            LogUtils.e(tag, "onError: HttpException " + httpException.message() + "---" + httpException.code());
            code = httpException.code();
            switch (code) {
                case 401:
                case 403:
                case 404:
                case 408:
                case 500:
                case 502:
                case 503:
                case 504:
                    message = ApplicationProvider.getApplication().getResources().getString(R.string.network_error);
                    break;
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_json_parse_error);
            code = 800;
            LogUtils.e(tag, "onError: Parse " + code + " " + message);
        } else if (e instanceof SocketTimeoutException
                || e instanceof TimeoutException
                || e instanceof SSLException) {
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_timeout_error);
            code = 801;
            LogUtils.e(tag, "onError: SocketTimeoutException " + code + " " + message);
        } else if (e instanceof ConnectException) {
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_abnormal_error);
            LogUtils.e(tag, "onError: ConnectException " + code + " " + message);
        } else if (e instanceof SocketException) { // 连接软件错误
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_stop_connect_error);
            LogUtils.e(tag, "onError: SocketException " + code + " " + message);
        } else if (e instanceof UnknownHostException) { // 网络问题
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_abnormal_try_error);
            code = 803;
            LogUtils.e(tag, "onError: UnknownHostException " + code + " " + message);
        } else if (e instanceof NullPointerException) { // 请求为空
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_null_error);
            code = 804;
            LogUtils.e(tag, "onError: UnknownHostException " + code + " " + message);
        } else if (e instanceof IllegalArgumentException) { // 参数非法
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_illegal_error);
            // Shares code 800 with the parse-error branch, so the two cases differ only by
            // message.
            code = 800;
            LogUtils.e(tag, "onError: UnknownHostException " + code + " " + message);
        } else {
            e.printStackTrace();
            code = 999;
            message = ApplicationProvider.getApplication().getResources().getString(R.string.network_error);
        }
        // Calls onError, then onEnd, then removes the tag, mirroring onComplete. So onEnd runs
        // once for each finished request, whether it failed or completed.
        callback.onError(code, message);
        callback.onEnd();
        DisposableManager.getInstance().removeDisposable(requestTag);//请求结束了移除这一次请求
    }

    /**
     * Normal end of the stream: onEnd runs without onError, and the tag entry is removed.
     */
    @Override
    public void onComplete() {
        callback.onEnd();
        DisposableManager.getInstance().removeDisposable(requestTag);//请求结束了移除这一次请求
    }
}
