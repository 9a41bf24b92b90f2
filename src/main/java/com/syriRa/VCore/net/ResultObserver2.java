/*
 * Routes Result replies the same way the ResultJava observer does, but it decides success by
 * status "OK" and reads the code and message fields directly. Unlike that class, it prints
 * transport errors and offers setIsShowToast, a chainable switch for the automatic toasts. Each
 * path through onNext and onError still ends in the overridable onComplete.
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
public class ResultObserver2<T extends Result> extends DisposableObserver<T> {

    // 默认的接口请求失败的提示
    protected static String ERROR = "服务器连接失败，请检查网络后重试";
    // 默认失败后显示toast提示
    private boolean isAutoShowErrorTip = true;

    @Override
    public void onError(Throwable t) {
        // The flag below silences only the toast; the stack trace is still printed and onComplete
        // still runs.
        t.printStackTrace();
        if (isAutoShowErrorTip) {
            //主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showShort(ERROR);
                }
            });
        }
        onComplete();
    }

    public void onFailed(final Result result) {
        // 主线程更新UI
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // NEED_LOGIN ignores the flag and USER_DEVICE_LIMIT never toasts. For any other
                // code the message is shown only when the flag is on, the message is non-empty and
                // the code is not NO_RESULT.
                if ("NEED_LOGIN".equals(result.code)) {
                    EventBus.getDefault().post(new NotifyEvent(152));
                    ToastUtils2.showShort("登录失效，请重新登录");
                } else if (!"USER_DEVICE_LIMIT".equals(result.code) && isAutoShowErrorTip) {
                    if (!TextUtils.isEmpty(result.message) &&
                            !"NO_RESULT".equals(result.code))
                        ToastUtils2.showShort(result.message);

                }
            }
        });
    }

    /**
     * Returns this so the switch can be chained onto an anonymous subclass before it is passed to
     * subscribe. The flag is read when an error arrives, and inside the posted runnable for
     * failures.
     */
    public ResultObserver2<T> setIsShowToast(boolean isShowToast) {
        this.isAutoShowErrorTip = isShowToast;
        return this;
    }

    @Override
    public void onNext(T result) {
        if (result != null) {
            // Success depends on status alone; code matters only for choosing which failure
            // handling runs.
            if ("OK".equals(result.status)) {
                try {
                    onResult(result);
                } catch (Exception e) {
                    // Exceptions from onResult stay here, reported and logged, so they never
                    // trigger the network error toast.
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
