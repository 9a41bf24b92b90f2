package com.valtara.timeline.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brareto.magic_common.VCore.net.Result;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.observers.DisposableObserver;

/**
 * Consumer of the main API's envelope: status "OK" goes to onResult, any other status to
 * onFailed, a transport error to onError (a toast). onComplete follows every item and error.
 */
public class ResultObserver<T extends Result> extends DisposableObserver<T> {
    protected static String ERROR = "服务器连接失败，请检查网络后重试";

    @Override
    public void onNext(T result) {
        if (result != null) {
            if ("OK".equals(result.status)) {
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
    public void onError(Throwable e) {
        e.printStackTrace();
        new Handler(Looper.getMainLooper()).post(() -> ToastUtils2.showShort(ERROR));
        onComplete();
    }

    public void onFailed(final Result result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("NEED_LOGIN".equals(result.code)) {
                ToastUtils2.showShort("登录失效，请重新登录");
            } else if (!TextUtils.isEmpty(result.message) && !"NO_RESULT".equals(result.code)) {
                ToastUtils2.showShort(result.message);
            }
        });
    }

    public void onResult(T result) {
    }

    @Override
    public void onComplete() {
    }
}
