/*
 * Routes RxJava2 results either to onResult or to a single exception path. onNext reads the
 * business status through getStatus; only the code "OK" leads to getBodyData and onResult. A
 * non-OK code, an empty body that is not allowed, or a stream error is wrapped as a
 * NetworkException. That exception is offered first to this observer's handleException and then to
 * the global handler held by Http.
 */
package com.brareto.network;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.brareto.network.exception.DataParseException;
import com.brareto.network.exception.EmptyBodyException;
import com.brareto.network.exception.HttpException;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.exception.NetworkExceptionHandler;
import com.brareto.network.exception.StatusCodeException;

/**
 * 网络请求结果的基础处理器
 */

public abstract class BaseObserver<R, D, S extends BusinessStatus> extends io.reactivex.observers.DisposableObserver<R> implements NetworkExceptionHandler {

    /**
     * 存储了响应码和响应状态信息的对象
     * @param responseResult 状态响应结果
     * @return 返回响应记录
     */
    protected abstract BusinessStatus getStatus(R responseResult);

    /**
     * 得到包含的数据模型，即结果实体
     */
    protected abstract D getBodyData(R data);

    /**
     * 是否允许空数据结果
     */
    protected abstract boolean canBodyEmpty();


    /**
     * Existing NetworkExceptions pass through unchanged, Gson parse failures become
     * DataParseException, and anything else becomes HttpException. The global handler is used only
     * when handleException returns false and a handler has been set.
     */
    private void handleNetworkException(Throwable e) {
        NetworkException networkException;
        if (e instanceof NetworkException) {
            networkException = (NetworkException) e;
        } else if (e instanceof JsonParseException) {
            networkException = new DataParseException((Exception) e);
        }else {
            networkException = new HttpException(e);
        }
        if (!handleException(networkException)) {
            NetworkExceptionHandler networkExceptionHandler = Http.getNetworkExceptionHandler();
            if (networkExceptionHandler != null) {
                networkExceptionHandler.handleException(networkException);
            }
        }
    }

    /**
     * @param e RxJava2 传递的错误参数
     */
    @Override
    public void onError(Throwable e) {
        handleNetworkException(e);
        // onComplete also runs after an error, so an override of it sees both outcomes.
        onComplete();
    }

    /**
     * @param result 返回结果
     * 判断返回结果，如果返回失败结果那么交给网络异常处理
     * 如果返回了数据为null但是在严格的模式下，认为是数据为空
     * 正常返回的话就是回调data，实际的结果实体
     */
    @Override
    public void onNext(R result) {
        BusinessStatus status = getStatus(result);
        if (status == null) {
            // A null status falls back to SimpleStatus, whose code then decides the branch.
            status = new SimpleStatus();
        }
        String codeString = status.getCode();
        // The comparison is null-safe, so a null code counts as a failure and is reported with
        // StatusCodeException.
        if (TextUtils.equals(codeString, "OK")) {
            D data = getBodyData(result);
            if (data == null && !canBodyEmpty()) {
                handleNetworkException(new EmptyBodyException());
            } else {
                onResult(data);
            }
        } else {
            handleNetworkException(new StatusCodeException(codeString, status.getMessage()));
        }

    }

    /**
     * 正常返回的结果数据
     */
    protected abstract void onResult(D data);

    /**
     * 可记录其他的返回信息
     */
    @Override
    public void onComplete(){}

    /**
     * 负责对异常进行统一的处理
     */
    @Override
    public boolean handleException(NetworkException e) {
        // Returning false leaves every exception to the global handler; a subclass returns true to
        // consume one.
        return false;
    }
}
