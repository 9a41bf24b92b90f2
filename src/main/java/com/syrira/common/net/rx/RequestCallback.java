/*
 * Callback contract for one request: onSuccess and onError must be implemented, while onStart and
 * onEnd are optional hooks.
 */
package com.syrira.common.net.rx;

public abstract class RequestCallback<T>{
    public void onStart(){}
    public abstract void onSuccess(T t);
    public void onEnd(){}
    public abstract void onError(int errCode, String errMsg);


}
