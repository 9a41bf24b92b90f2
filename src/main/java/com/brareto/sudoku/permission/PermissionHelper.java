/*
 * Each instance gets its own request code from a shared counter. requestPermissions stores the two
 * callbacks and runs onGranted at once when every permission is already held; otherwise it asks
 * the system. The host activity must pass its permission results to onRequestPermissionsResult.
 * That method runs onDenied when any result is denied and onGranted otherwise, and it ignores
 * results that carry a different request code.
 */
package com.brareto.sudoku.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class PermissionHelper {
    /**
     * Starts at 1. Because the counter is atomic, instances created on different threads still get
     * distinct codes.
     */
    private static final AtomicInteger requestCodeCounter = new AtomicInteger(1);
    private final int requestCode;

    private Runnable onGranted;
    private Runnable onDenied;

    public PermissionHelper() {
        requestCode = requestCodeCounter.getAndAdd(1);
    }

    private boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // A single denied permission is enough to return false.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (this.requestCode == requestCode) {
            // If grantResults is empty, nothing counts as denied, so onGranted runs.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    if (onDenied != null) {
                        onDenied.run();
                    }
                    return;
                }
            }
            if (onGranted != null) {
                onGranted.run();
            }
        }
    }

    /**
     * Each call replaces the stored callbacks, so overlapping requests on one instance all answer
     * to the latest pair.
     */
    public void requestPermissions(Activity activity, String[] permissions, Runnable onGranted, Runnable onDenied) {
        this.onGranted = onGranted;
        this.onDenied = onDenied;
        // If all permissions are held but onGranted is null, the system request is still made.
        if (hasPermissions(activity, permissions) && onGranted != null) {
            onGranted.run();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
