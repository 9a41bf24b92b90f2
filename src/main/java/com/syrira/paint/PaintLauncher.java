/*
 * Starts the painting screen for a result from a host activity, or through a fragment when one is
 * held, and reads the saved image path back out of the returned intent.
 */
package com.syrira.paint;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.syrira.paint.pen.page.PaintMainActivity;

import java.lang.ref.WeakReference;

public final class PaintLauncher {

    /**
     * Held weakly so a pending launcher doesn't keep the host alive; once it is collected,
     * startForResult returns without launching.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private PaintLauncher(Activity activity) {
        this(activity, null);
    }

    private PaintLauncher(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    public static PaintLauncher from(Activity activity) {
        return new PaintLauncher(activity);
    }

    /**
     * Reads the key that PaintMainActivity puts on its RESULT_OK intent; returns null when the
     * extra is absent.
     */
    public static String getResultCachePath(Intent data) {
        return data.getStringExtra("extra_result_cache_path");
    }

    public void startForResult(int requestCode) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, PaintMainActivity.class);
        Fragment fragment = getFragment();
        // Launching through the fragment routes the result to the fragment's onActivityResult
        // instead of the activity's.
        if (null != fragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    Activity getActivity() {
        return activityRef.get();
    }

    Fragment getFragment() {
        return null != fragmentRef ? fragmentRef.get() : null;
    }
}
