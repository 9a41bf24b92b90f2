/*
 * Receives callbacks from the Huawei push service, logs message, send and token events, and stores
 * any non-empty refreshed token in the shared PushToken.token field, where other code can read the
 * current device token. Incoming messages are only logged here; no routing happens in this class.
 */
package com.syriRa.VCore.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

public class HuaWeiHmsMessageService extends HmsMessageService {

    public HuaWeiHmsMessageService() {
    }

    /**
     * 消息到达
     * */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("PushDemoLog", "onMessageReceived is called"+"  "+message);
        // A null message is logged as an error and the method returns early.
        if (message == null) {
            Log.e("PushDemoLog", "Received message entity is null!");
            return;
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        Log.i("PushDemoLog", "onMessageSent called, Message id:" + msgId);

    }

    @Override
    public void onNewToken(String token ) {
        Log.e("PushDemoLog","received refresh token:" + token);
        // A null or empty token is ignored, so the previously stored token stays in place.
        if (!TextUtils.isEmpty(token)) {
            PushToken.token = token;
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Log.i("PushDemoLog", "onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());

    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        Log.i("PushDemoLog", "onTokenError:" + e.getMessage());
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        // Runs the superclass handling first, then stores the token with the same empty check as
        // the one-argument overload.
        super.onNewToken(token, bundle);
        Log.e("PushDemoLog","received refresh token:" + token);
        if (!TextUtils.isEmpty(token)) {
            PushToken.token = token;
        }
    }
}
