/*
 * Watches the visible height of the activity window on each global layout pass and reports large
 * jumps as the soft keyboard showing or hiding. The first pass only records a baseline height.
 * Later passes compare against that baseline, and only a change of more than 200 pixels fires the
 * listener and moves the baseline. Callers use attach, which builds a watcher and sets its
 * listener in one step.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Class that help to work with soft input mode visibility
 *
 */
@SuppressWarnings("WeakerAccess")
public class KeyboardVisibilityWatcher {

    private KeyboardListener listener;
    private final View decorView;
    /**
     * Last visible-frame height that was acted on; zero means no baseline has been taken yet.
     */
    int previousHeight;

    public KeyboardVisibilityWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int height = r.height();

                System.out.println(""+height);
                if(previousHeight==0){
                    previousHeight=height;
                    return;
                }
                if(previousHeight == height){
                    return;
                }else{
                    // Example: with a baseline of 1800 and a new height of 1100, the frame shrank
                    // by 700, so keyBoardShow(700) fires and 1100 becomes the baseline. Changes of
                    // 200 or less leave the baseline as it is, so small changes add up across
                    // passes.
                    if(previousHeight-height>200){
                        if(listener!=null){
                            listener.keyBoardShow(previousHeight-height);
                        }
                        previousHeight=height;
                    }else if(height-previousHeight>200){
                        if(listener!=null){
                            listener.keyBoardHide(height-previousHeight);
                        }
                        previousHeight=height;
                    }

                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {

        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityWatcher(activity).setListener(listener);
    }
}
