/*
 * ARouter provider contract with a Dialog factory, show and hide calls and text setters.
 * AiFaceCallback receives a url on success or a reason on failure, AiFaceTextListener receives
 * text, and update takes an anime flag plus a url.
 */
package com.brareto.route.provider.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MainSubscrideAiFace extends IProvider {
    void showText(String text);
    void hide();
    Dialog createDialog(Context context);
    void show(Activity requestFather);

    void setText(String originalText);

    interface AiFaceCallback {
        void onSuccess(String url);
        void onFailed(String reason);
    }
    interface AiFaceTextListener{
        void onText(String face);
    }
    void setCallback(AiFaceCallback callback);
    void update(boolean isAnime,String url);
    void setListener(AiFaceTextListener listener);
}
