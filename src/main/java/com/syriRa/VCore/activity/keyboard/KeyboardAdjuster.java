/*
 * Keeps one adjuster and one keyboard-height popup in static fields and re-attaches them to
 * whichever activity last called getInstance. attach sets ADJUST_NOTHING so the window is not
 * resized, caches the activity's root layout and replaces the popup. The first attach for each
 * activity registers a lifecycle hook that clears the static state when that activity is
 * destroyed. Content is moved by an animated translationY posted through the handler, and
 * hideKeyboard moves it back to 0.
 */
package com.syriRa.VCore.activity.keyboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Keyboard raising and slide adjustment
 */
public class KeyboardAdjuster {
    /**
     * These statics are cleared only by the destroy hook in attach.
     */
    static KeyboardAdjuster instance;
    static Activity activity;
    static KeyboardHeightPopup popup;
    static ViewGroup contentView;
    AnimatorSet animatorSet = new AnimatorSet();

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adjuster; arg1
     * carries the target translation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            translateContent(msg.arg1);
        }
    };

    public static KeyboardAdjuster getInstance(Activity activity) {
        if (instance == null) {
            instance = new KeyboardAdjuster();
        }
        attach(activity);
        return instance;
    }

    private static void attach(Activity activity) {
        // Compared before overwriting so the destroy hook is registered only once per activity.
        boolean newActivity = KeyboardAdjuster.activity != activity;
        KeyboardAdjuster.activity = activity;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The first child of android.R.id.content is the activity's inflated root layout; it is
        // the view that gets translated.
        contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The old popup is released before a new one is built, so at most one popup's layout
        // listener is registered at a time.
        if (popup != null) {
            popup.release();
            popup = null;
        }
        popup = new KeyboardHeightPopup(activity);
        // One release hook per activity; getInstance runs again on every pause of the same screen.
        if (!newActivity) {
            return;
        }
        final Activity attached = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Hooks registered for other activities ignore this event; each hook unregisters
                // itself when its own activity is destroyed.
                if (destroyed != attached) {
                    return;
                }
                destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                // State is cleared only if this activity is still the attached one; if another
                // activity attached since, its state is left alone.
                if (KeyboardAdjuster.activity == destroyed) {
                    if (popup != null) {
                        popup.release();
                        popup = null;
                    }
                    // Pending translate messages and any running animation are dropped so that
                    // nothing keeps touching the destroyed activity's view.
                    instance.handler.removeCallbacksAndMessages(null);
                    instance.animatorSet.cancel();
                    KeyboardAdjuster.activity = null;
                    contentView = null;
                }
            }
        });

    }

    private void sendTranslateMessage(int translateHeight) {
        Message message = new Message();
        message.arg1 = translateHeight;
        handler.sendMessage(message);
    }

    /**
     * Animates from the current translationY to the target over 200 ms, e.g. from -300 back to 0.
     * The previous set is cancelled first so two animations never run at once. contentView must be
     * non-null.
     */
    void translateContent(int translateHeight) {
        float curTranslationY = contentView.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", curTranslationY, translateHeight);
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(activity);
        // The reset to 0 goes through the handler like any other translation.
        sendTranslateMessage(0);
        if (popup != null) {
            // The listener is cleared so no more height changes reach the caller after the
            // keyboard is hidden.
            popup.setHeightListener(null);
            popup.dismissPopup();
        }
    }
}
