/*
 * Handles a push click that arrives as a URI, extracting eventType and eventParam from the intent
 * data. If this is the only activity in ActivityStack, it starts MainActivity in a new task with
 * both values as extras. Otherwise it passes them, along with the login check, directly to
 * JumpUtils.handleTagJump. The layout is shown only when it is the sole activity, and the activity
 * finishes after dispatching whenever the data is non-empty.
 */
package com.syriRa.VCore.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.anima.utils.TextUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.ActivityStack;

public class HuaWeiMessageActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(ActivityStack.getActivityList().size()==1){
            setContentView(R.layout.activity_push_message);
        }
        if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
            Uri uri = getIntent().getData();
            String eventType = uri.getQueryParameter("eventType");
            String totalParam = uri.toString();
            String eventParam = "";
            // eventParam is cut from the raw URI string instead of using getQueryParameter, so its
            // value is not URL-decoded.
            int index = totalParam.indexOf("eventType");
            int paramIndex = totalParam.indexOf("eventParam");
            // the value starts after "eventParam=" (11 characters)
            if (paramIndex >= 0) {
                // Example: "...?eventParam=abc&eventType=2" has eventType after eventParam, so the
                // value runs from paramIndex+11 up to index-1, which gives "abc" without the '&'.
                if (index > paramIndex) {
                    eventParam = totalParam.substring(paramIndex + 11, index - 1);
                } else {
                    // When eventType comes first, everything after "eventParam=" up to the end of
                    // the string is taken, including any '&' inside the value.
                    eventParam = totalParam.substring(paramIndex + 11);
                }
            }
            // With no other activity alive, MainActivity is launched and left to route the event
            // itself.
            if (ActivityStack.getActivityList().size() == 1) {
                Intent intent = new Intent(HuaWeiMessageActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("eventType", eventType == null ? "" : eventType);
                intent.putExtra("eventParam", eventParam);
                startActivity(intent);
            } else {

                // checkUserLogin runs before the jump and may open the login screen as a side
                // effect.
                JumpUtils.handleTagJump(HuaWeiMessageActivity.this, checkUserLogin(),eventType == null ? "" : eventType, eventParam,null);
            }
            finish();
        }
    }
    /**
     * Returns whether a user is logged in; when none is, it also starts LoginWayActivity.
     */
    public boolean checkUserLogin () {
        if (!UserSession.isLoggedIn()) {
            LoginWayActivity.start(HuaWeiMessageActivity.this, true);
            return false;
        }
        return true;
    }
}
