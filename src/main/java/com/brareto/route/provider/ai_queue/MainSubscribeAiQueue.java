/*
 * ARouter provider contract for a queue service started from an Activity. startQueue reports
 * through QueueCallback, either onDone or an error string; openQueue, requestQueue and queryQueue
 * each report one boolean through QueueFlagListener. uploadImages takes a Uri list and an int id
 * and answers through StringReceiver, and onDestroy is a teardown hook.
 */
package com.brareto.route.provider.ai_queue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brareto.route.callback.StringReceiver;

import java.util.ArrayList;

public interface MainSubscribeAiQueue extends IProvider {

    void startQueue(Activity requestFather, boolean useCreatedDialog, String origin, QueueCallback callback);
    interface QueueCallback {
        void onDone();
        void onError(String err);
    }
    void openQueue(Activity requestFather,int delay,QueueFlagListener listener);
    interface QueueFlagListener{
        void onResult(boolean success);
    }

    Dialog createDialog(Context context);

    void requestQueue(Activity requestFather, int delay, String origin, QueueFlagListener listener);

    void uploadImages(Activity requestFather, ArrayList<Uri>list,int converId,StringReceiver stringReceiver);

    void onDestroy();

    void queryQueue(Activity requestFather, int delay, String orderId, QueueFlagListener listener);
}
