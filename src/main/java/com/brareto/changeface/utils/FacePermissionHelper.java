/*
 * Requests Android runtime permissions and routes the outcome to a granted or denied Runnable.
 * Each instance has its own request code, and the hosting Activity must forward its
 * onRequestPermissionsResult calls here so the stored callbacks can fire.
 */
package com.brareto.changeface.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class FacePermissionHelper {

    /**
     * Shared across instances so each helper gets a distinct code: the first gets 1, the next 2,
     * and so on.
     */
    private final static AtomicInteger requestCodeCounter = new AtomicInteger(1);
    private final int requestCode = requestCodeCounter.getAndAdd(1);

    private Runnable grantedCallback;
    private Runnable deniedCallback;


    private boolean hasPermissions(@NonNull final Activity activity, @NonNull final String[] permissions) {
        for (String permission : permissions) {
            // -1 is PackageManager.PERMISSION_DENIED; one missing permission makes the whole set
            // count as not held.
            if (ContextCompat.checkSelfPermission(activity, permission) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Results carrying another helper's code are ignored. A single denial runs only the denied
     * callback, once. If every entry is granted, or grantResults is empty, the granted callback
     * runs.
     */
    public void onRequestPermissionsResult(final int requestCode,
            @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (this.requestCode != requestCode) {
            return;
        }
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                if (deniedCallback != null) {
                    deniedCallback.run();
                }
                return;
            }
        }
        if (grantedCallback != null) {
            grantedCallback.run();
        }
    }

    public void requestPermissions(@NonNull final Activity activity, @NonNull final String[] permissions, @Nullable Runnable grantedCallback, @Nullable Runnable deniedCallback) {
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;

        // When everything is already held but no granted callback was given, the system request is
        // still made.
        if (hasPermissions(activity, permissions) && grantedCallback != null) {
            grantedCallback.run();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
