/*
 * Consumes ResultJava replies in an RxJava stream and routes them. Code "200" goes to the
 * overridable onResult, any other code goes to onFailed, and transport errors go to onError.
 * Toasts and the login event are posted to the main looper, so these handlers work from any
 * thread. Each path through onNext and onError ends by calling onComplete, which subclasses
 * override as a shared finish hook.
 */
package com.syriRa.VCore.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 代表服务器请求返回结果，Result消费者，处理请求结果
 */
public class ResultJavaObserver<T extends ResultJava> extends DisposableObserver<T> {

    // 默认的接口请求失败的提示
    protected static String NETWORK_ERROR_TIP = "服务器连接失败，请检查网络后重试";
    // 默认失败后显示toast提示
    private boolean isAutoShowErrorTip = true;

    @Override
    public void onError(Throwable t) {
        // The throwable is not inspected: any error gives the same fixed tip toast, and then
        // onComplete runs on the calling thread.
        if (isAutoShowErrorTip) {
            //主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showShort(NETWORK_ERROR_TIP);
                }
            });
        }
        onComplete();
    }

    public void onFailed(final ResultJava result) {
        // 主线程更新UI
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // NEED_LOGIN always posts the NotifyEvent and a fixed toast, whatever
                // isAutoShowErrorTip is, and USER_DEVICE_LIMIT shows nothing. Any other code
                // toasts the server msg only when the flag is on and msg is non-empty.
                if ("NEED_LOGIN".equals(result.getCode())) {
                    EventBus.getDefault().post(new NotifyEvent(152));
                    ToastUtils2.showShort("登录失效，请重新登录");
                } else if (!"USER_DEVICE_LIMIT".equals(result.getCode()) && isAutoShowErrorTip && !TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils2.showShort(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onNext(T result) {
        // A null result skips both handlers but still reaches onComplete.
        if (result != null) {
            if ("200".equals(result.getCode())) {
                try {
                    onResult(result);
                } catch (Exception e) {
                    // An exception thrown inside onResult is reported to the crash reporter and
                    // logged here instead of reaching onError, so no network tip is shown for it.
                    CrashReport.postCatchedException(e);
                    LogUtils.e(e);
                    e.printStackTrace();
                }
            } else {
                onFailed(result);
            }
        }

        onComplete();
    }

    @Override
    public void onComplete() {

    }

    public void onResult(T result) {

    }
}
