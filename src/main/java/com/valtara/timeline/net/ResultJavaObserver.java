package com.valtara.timeline.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syriRa.VCore.net.ResultJava;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.observers.DisposableObserver;

/**
 * Consumer of the vcore-timeline envelope: code "200" goes to onResult, any other code to
 * onFailed (its msg as a toast), a transport error to onError. onComplete follows every item and
 * error.
 */
public class ResultJavaObserver<T extends ResultJava> extends DisposableObserver<T> {
    protected static String NETWORK_ERROR_TIP = "服务器连接失败，请检查网络后重试";

    @Override
    public void onNext(T result) {
        if (result != null) {
            if ("200".equals(result.getCode())) {
                try {
                    onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onFailed(result);
            }
        }
        onComplete();
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        new Handler(Looper.getMainLooper()).post(() -> ToastUtils2.showShort(NETWORK_ERROR_TIP));
        onComplete();
    }

    public void onFailed(final ResultJava result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.isEmpty(result.getMsg())) {
                ToastUtils2.showShort(result.getMsg());
            }
        });
    }

    public void onResult(T result) {
    }

    @Override
    public void onComplete() {
    }
}
