/*
 * Singleton that owns at most one AVCallFloatView, added to the window manager as an overlay.
 * showFloatView creates and adds the bubble on its first call, and after that only updates its
 * state and rotation. dismissFloatView removes the bubble and clears the field, so the next show
 * builds a fresh one. Callers check hasFloatPermission first, since adding an overlay window
 * without it throws.
 */
package com.syriRa.VCore.activity.screen_record.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.syriRa.VCore.activity.screen_record.view.AVCallFloatView;

/**
 * Shows and hides the floating recording bubble over other apps.
 */
public class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();
    private AVCallFloatView floatView;
    private WindowManager windowManager;

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public AVCallFloatView getFloatView() {
        return floatView;
    }

    public boolean hasFloatPermission(Context context) {
        // Below Android 6.0 overlay permission is granted at install time, so only newer versions
        // ask Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void requestFloatPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a non-activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showFloatView(Context context, int state, boolean landscape) {
        if (floatView == null) {
            // Using the application context keeps the bubble from holding on to the calling
            // activity.
            Context app = context.getApplicationContext();
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            floatView = new AVCallFloatView(app);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager.addView(floatView, params);
        }
        floatView.setRecordState(state);
        floatView.setLandscape(landscape);
    }

    public void dismissFloatView() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
