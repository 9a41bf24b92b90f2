/*
 * Observer for Result responses: onNext sends status "OK" to onResult and anything else to
 * onFailed, and a stream error shows a network-failure toast on the main thread unless that toast
 * is turned off. onNext and onError both call onComplete, so an override of it may run more than
 * once per stream.
 */
package com.syriRa.VCore.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

public class ResultObserver<T extends Result>  extends DisposableObserver<T> {
    protected static String ERROR = "服务器连接失败，请检查网络后重试";
    private boolean isAutoShowErrorTip = true;

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if(isAutoShowErrorTip){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showShort(ERROR);
                }
            });
        }
        onComplete();
    }
    /**
     * Fluent switch that silences the error toast and onFailed's message toast, but not the
     * NEED_LOGIN toast.
     */
    public ResultObserver<T> setIsShowToast(boolean show){
        this.isAutoShowErrorTip = show;
        return this;
    }

    @Override
    public void onNext(T result) {
        if (result != null) {
            if ("OK".equals(result.status)) {
                // An exception from onResult is reported to the crash reporter and logged, not
                // rethrown, so the stream goes on.
                try {
                    onResult(result);
                } catch (Exception e) {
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

    /**
     * Runs on the main thread: NEED_LOGIN posts NotifyEvent(152) and a toast, USER_DEVICE_LIMIT
     * shows nothing, and other codes show a non-empty message unless the code is NO_RESULT.
     */
    public void onFailed(final Result result){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if("NEED_LOGIN".equals(result.code)){
                    EventBus.getDefault().post(new NotifyEvent(152));
                    ToastUtils2.showShort("登录失效，请重新登录");
                }else if("USER_DEVICE_LIMIT".equals(result.code)){

                }else{
                    if (isAutoShowErrorTip && !TextUtils.isEmpty(result.message) && !"NO_RESULT".equals(result.code)) {
                        ToastUtils2.showShort(result.message);
                    }
                }
            }
        });


    }

    public void onResult(T result){}

    @Override
    public void onComplete() {

    }
}
