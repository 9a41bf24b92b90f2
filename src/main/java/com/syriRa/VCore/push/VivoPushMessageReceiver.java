/*
 * Handles Vivo push callbacks. When a notification is clicked, it reads eventType and eventParam
 * from the message params. If ActivityStack has an activity, it posts JumpUtils.handleTagJump to
 * the first activity's UI thread. If the stack is empty, it starts MainActivity in a new task with
 * the values as extras. A received registration id is stored in PushToken.token.
 */
package com.syriRa.VCore.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.ActivityStack;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = VivoPushMessageReceiver.class.getSimpleName();

    /**
     * Returns login state; when logged out it starts the login screen via the application context.
     */
    public boolean checkUserLogin(Context ctx) {
        if (!UserSession.isLoggedIn()) {
            LoginWayActivity.start(ctx.getApplicationContext(),true);
            return false;
        }
        return true;
    }
    /**
     * 通知点击回调
     */
    @Override
    public void onNotificationMessageClicked(final Context context, final UPSNotificationMessage msg) {


        final Map<String,String> params = msg.getParams();
        // A click without params is ignored entirely.
        if(params!=null){
            final String eventType = params.get("eventType");
            Log.e("1111111111",eventType+"   size "+ActivityStack.getActivityList().size());
            if(ActivityStack.getActivityList().size()>0){
                // The jump is posted to the UI thread of the first tracked activity, which also
                // serves as the context for the jump.
                ActivityStack.getActivityList().get(0).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity list and the login check are evaluated when the Runnable
                        // runs, not when it is posted; a null eventType becomes "".
                        JumpUtils.handleTagJump(ActivityStack.getActivityList().get(0),checkUserLogin(context), eventType == null ? "" :eventType , params.get("eventParam"),null);
                    }
                });
            }else {
                // With no tracked activity, MainActivity receives the event as extras and handles
                // the routing.
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("eventType", eventType == null ? "" : eventType);
                intent.putExtra("eventParam", params.get("eventParam"));
                context.startActivity(intent);
            }

        }
    }

    /**
     * 收到RegId
     *
     * @param context 应用上下文
     * @param regId   regId字符串
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        Log.d(TAG, responseString);
        // The regId is stored as given, without the empty check used by the Huawei service.
        PushToken.token = regId;
    }

}
