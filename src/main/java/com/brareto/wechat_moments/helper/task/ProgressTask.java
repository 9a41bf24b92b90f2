/*
 * Does all its work in the constructor. execute opens the moments editor for the held activity
 * through the routed service with argument -1, calls the callback's onComplete, then asks the same
 * service to hide its progress. These steps run synchronously in that order, and the callback must
 * be non-null.
 */
package com.brareto.wechat_moments.helper.task;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.route.ServiceRouter;
import com.brareto.wechat_moments.helper.ActivityHost;

public class ProgressTask extends ActivityHost {
    private TaskCallback callback;

    public ProgressTask(Context context, AppCompatActivity activity, TaskCallback callback) {
        super(context, activity);
        this.callback = callback;
        execute();
    }

    public void execute() {
        ServiceRouter.getInstance().getWechatMomentsService().openMomentsEditor(activity, -1);
        callback.onComplete();
        ServiceRouter.getInstance().getWechatMomentsService().hideProgress();
    }
}
