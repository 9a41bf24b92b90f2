/*
 * Watches the decor view's visible frame on every global layout and reports the keyboard as shown
 * or hidden when the visible height falls or rises by more than 200 pixels, passing on the size of
 * the change.
 */
package com.brareto.wechat_moments.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘高度监听
 */
public class KeyboardHeightWatcher {
    private KeyboardListener listener;
    private View decorView;

    /**
     * Zero until the first layout pass, which only records the height and reports nothing.
     */
    int lastHeight;

    /**
     * @param activity 当前的Activity对象
     */
    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int h = r.height();
                System.out.println("" + h);
                if (lastHeight == 0) {
                    lastHeight = h;
                    return;
                } else if (lastHeight == h) {
                    return;
                } else if (lastHeight - h > 200) {
                    if (listener != null)
                        listener.keyBoardShow(lastHeight - h);
                    lastHeight = h;
                    return;
                } else if (h - lastHeight > 200) {
                    if (listener != null)
                        listener.keyBoardHide(h - lastHeight);
                    lastHeight = h;
                    return;
                }

            }
        });
    }

    /**
     * The constructor registers the layout listener, and then the keyboard listener is set; the
     * watcher itself is not returned to the caller.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
