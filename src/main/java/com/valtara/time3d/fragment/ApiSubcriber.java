/*
 * An RxJava observer that sorts API results by their status. A non-null result whose status is
 * "OK" goes to onResult, and any other status goes to onFailed. A stream error shows a fixed toast
 * on the main thread unless the tip was turned off. Both onNext and onError end by calling
 * onComplete, so an override runs on either path.
 */
package com.valtara.time3d.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brareto.magic_common.VCore.net.Result;
import com.brareto.magic_common.common.utils.util.ToastUtils2;

import io.reactivex.observers.DisposableObserver;

public class ApiSubcriber<T extends Result> extends DisposableObserver<T> {
    public final static String RESULT_SUCCESS = "OK";
    protected static String ERROR = "服务器连接失败，请检查网络后重试";
    private boolean isAutoShowErrorTip = true;

    @Override
    public void onError(Throwable e) {
        // The toast is posted to the main looper because onError may arrive on a background
        // thread.
        if (isAutoShowErrorTip) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(ERROR);
                }
            });
        }
        onComplete();
    }

    @Override
    public void onNext(T t) {
        // A null item skips both callbacks but still reaches onComplete.
        if (null != t) {
            if (RESULT_SUCCESS.equals(t.status)) {
                // An exception thrown by onResult is printed here and does not reach onError.
                try {
                    onResult(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onFailed(t);
            }
        }
        onComplete();
    }

    /**
     *  调接口成功了，但是状态有错误
     * @param t
     */
    public void onFailed(final Result t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the posted task runs, not when onFailed is called.
                if (isAutoShowErrorTip && !TextUtils.isEmpty(t.message)) {
                    ToastUtils2.show(t.message);
                }
            }
        });


    }

    @Override
    public void onComplete() {
    }

    /**
     * 正常调用成功了，正常返回T
     * 可在这里再次判断返回自己想要的状态id
     *
     * @param result
     */
    public void onResult(T result) {
    }

    /**
     * Returns this for chaining, typed as the raw ApiSubcriber.
     */
    public ApiSubcriber setIsShowToast(boolean s) {
        this.isAutoShowErrorTip = s;
        return this;
    }
}
