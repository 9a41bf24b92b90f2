/*
 * Ends a signed-in session in one of two ways. setup stores the application, clears the stored
 * session, posts a NotifyEvent with code 151 on the default EventBus and revokes Google sign-in
 * access; logout clears the session and third-party login info, posts the same event, signs out of
 * Google and finishes the given activity.
 */
package com.syriRa.VCore.activity.login;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话处理工具类
 */
public class LoginSessionHelper {

    /**
     * Set only by setup(), for revokeAccess(); signOut() asks BaseApplication for the instance, so
     * logout() works without setup().
     */
    private static BaseApplication application;

    /**
     * The application must be stored first, because revokeAccess reads the client from this static
     * field.
     */
    public static void setup(BaseApplication application) {
        LoginSessionHelper.application = application;
        UserSession.clearAll();
        EventBus.getDefault().post(new NotifyEvent(151));
        revokeAccess();
    }

    public static void logout(Activity context) {
        UserSession.clearAll();
        UserSession.clearThirdLoginInfo();
        EventBus.getDefault().post(new NotifyEvent(151));
        signOut();
        context.finish();
    }

    private static void signOut() {
        BaseApplication.getInstance().getGoogleSignInClient().signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }



    private static void revokeAccess() {
        final GoogleSignInClient client = application.getGoogleSignInClient();
        // Without a client nothing is revoked and no error is raised.
        if (client != null) {
            client.revokeAccess()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });
        }
    }
}
