/*
 * Closes a held activity when a broadcast with a shared exit action arrives. The receiver is
 * registered on and unregistered from that same activity, so the two calls must be paired. Both
 * calls do nothing when the activity is null.
 */
package framework.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brareto.route.ServiceRouter;

public class TimelineExitHelper {

    public TimelineExitHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Built once at class load from the package name reported by the router's visual service, plus
     * a fixed suffix.
     */
    public static final String ACTION_EXIT_TIMELINE = ServiceRouter.getInstance().getAppService().getVisualService().getPackageName() + ".action_exit_timeline";

    private Activity activity = null;

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rechecks the action and that an activity is held before finishing it.
            if (ACTION_EXIT_TIMELINE.equals(action) && (activity != null)) {
                activity.finish();
            }
        }
    };

    public void registerReceiver(){
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_EXIT_TIMELINE);
            activity.registerReceiver(exitReceiver, intentFilter);
        }
    }

    public void unregisterReceiver(){
        if (activity != null) {
            activity.unregisterReceiver(exitReceiver);
        }
    }

}
