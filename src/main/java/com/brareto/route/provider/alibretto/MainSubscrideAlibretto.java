/*
 * ARouter provider contract with a Dialog factory, a show(Activity) entry and two registered
 * listener types. AlibrettoCallback carries done, cancel or an error string; AlibrettoListener
 * carries a start signal and int step numbers.
 */
package com.brareto.route.provider.alibretto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainSubscrideAlibretto extends IProvider {
    void reset();
    Dialog createDialog(Context context);
    void show(Activity requestFather);
    interface AlibrettoCallback {
        void onDone();
        void onCancel();
        void onError(String err);
    }
    void setCallback(AlibrettoCallback callback1);
    interface AlibrettoListener {
        void onStart();
        void onStep(int step);
    }
    void setListener(AlibrettoListener listener);
    void onDestroy();
}
