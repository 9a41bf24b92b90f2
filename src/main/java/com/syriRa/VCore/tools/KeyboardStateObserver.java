/*
 * Watches the content view's global layouts for the soft keyboard. On each layout it measures how
 * much of the root view lies below the visible window frame, and counts more than a quarter of the
 * root height as the keyboard being open. The listener is called only when that state flips. The
 * layout listener is never removed, so it stays for the life of the view tree.
 */
package com.syriRa.VCore.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the window.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardStateListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void observe(Activity activity, OnKeyboardStateListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts as false, so a first layout with the keyboard closed produces no call.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int rootHeight = content.getRootView().getHeight();
                int hidden = rootHeight - visible.bottom;
                // Example with a root height of 2000: a visible bottom of 1200 hides 800, which is
                // more than 500, so keyBoardShow(800) is called. A visible bottom of 1900 hides
                // 100, which counts as closed, and keyBoardHide(100) gets that leftover gap rather
                // than 0.
                boolean nowShown = hidden > rootHeight / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.keyBoardShow(hidden);
                    } else {
                        listener.keyBoardHide(hidden);
                    }
                }
            }
        });
    }
}
