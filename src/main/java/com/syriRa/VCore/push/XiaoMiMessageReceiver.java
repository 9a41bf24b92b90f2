/*
 * Handles Xiaomi push callbacks. Notification clicks use the same dispatch as the Vivo receiver:
 * forward eventType and eventParam to JumpUtils on the first tracked activity's UI thread, or
 * start MainActivity with them as extras when no activity is tracked. A command result with a
 * non-empty reason string is parsed as JSON into a PushRoute and routed. A successful register
 * command stores the returned id in PushToken.token. A permission request opens the app's system
 * settings page.
 */
package com.syriRa.VCore.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.ActivityStack;
import com.syrira.common.utils.util.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Per-instance copies of values taken from callbacks.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;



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

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // The command's reason text is treated as a JSON PushRoute, for example
        // {"eventType":"3","eventParam":"<url>"}, which opens a web page.
        String content = message.getReason();
        if(!TextUtils.isEmpty(content)) {
            PushRoute route = JsonUtils.fromJson(content, PushRoute.class);
            // A null parse result is skipped, so no screen is started.
            if (route != null) {
                route.route(context);
            }
        }
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(final Context context, final MiPushMessage message) {
        final Map<String,String> params = message.getExtra();
        // A click without extras is ignored entirely.
        if(params!=null){
            final String eventType = params.get("eventType");
            if(ActivityStack.getActivityList().size()>0){
                // The jump is posted to the first tracked activity's UI thread, and the list is
                // re-read when the Runnable runs.
                ActivityStack.getActivityList().get(0).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // checkUserLogin runs on the UI thread just before the jump and may open
                        // the login screen.
                        JumpUtils.handleTagJump(ActivityStack.getActivityList().get(0),checkUserLogin(context),eventType == null ? "" :eventType , params.get("eventParam"),null);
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

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A topic takes precedence over an alias, so at most one of the two fields is updated per
        // message.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Uses the first argument, or null when the list is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 marks success; on any other code the stored token is left unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PushToken.token = mRegId;
            }
        }
    }
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context,permissions);

        // Runtime permissions exist only from API 23, and only for apps targeting 23 or higher, so
        // the settings page opens only when both hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                // The requested permission names are attached as an extra.
                intent.putExtra("permissions", permissions);
                // NEW_TASK is required when starting from a non-activity context;
                // EXCLUDE_FROM_RECENTS keeps the settings screen out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }



}
