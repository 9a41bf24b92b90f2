package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's InitListener (com.iflytek.cloud): told once an engine is set up; code 0
 * is success.
 */
public interface InitListener {

    void onInit(int code);
}
