package com.syriRa.VCore.activity.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syriRa.VCore.R;

/**
 * Keyboard Height Acquisition Tool
 * You can use this tool to obtain the vertical and horizontal keyboard heights of the soft keys
 */
public class KeyboardHeightPopup extends PopupWindow {
    // View Tree Global Layout Change Listener, which is used to monitor keyboard shown/hidden events
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // contentView is null after release(), so a late layout pass does nothing.
            if (contentView != null) {
                checkKeyboardHeight();
            }
        }
    };
    private int landscapeKeyboardHeight;
    private int portraitKeyboardHeight;
    private KeyboardHeightListener heightListener;
    private Activity activity;
    private View contentView;

    // last measured keyboard height
    private int lastKeyboardHeight = 0;
    private View rootView;


    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A popup that is full height and zero width, with ADJUST_RESIZE, shrinks when the
        // keyboard shows. Its visible frame then reveals where the keyboard starts, without
        // covering any content.
        contentView = inflater.inflate(R.layout.popupwindow_key_util, null, false);
        this.setContentView(contentView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        rootView = activity.findViewById(android.R.id.content);

        this.setWidth(0);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    //Obtain the orientation of the screen
    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    //Measuring and calculating the visible height of the keyboard
    private void checkKeyboardHeight() {
        // Keyboard height is display height minus the bottom of the visible frame, e.g. 2340 -
        // 1500 = 840 px; it is 0 when hidden.
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        //screen orientation, 1 is portrait, 2 is landscape
        int orientation = getOrientation();
        //Keyboard height
        int thisKeyboardHeight = point.y - rect.bottom;

        //Nothing to refresh when the height is the same as the last measurement
        if (lastKeyboardHeight == thisKeyboardHeight) {
            return;
        }
        lastKeyboardHeight = thisKeyboardHeight;
        // A hidden keyboard reports 0 but leaves the stored per-orientation heights at their last
        // non-zero value.
        if (thisKeyboardHeight == 0) {
            notifyHeightChanged(0, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitKeyboardHeight = thisKeyboardHeight;
                notifyHeightChanged(thisKeyboardHeight, orientation);
            } else {
                landscapeKeyboardHeight = thisKeyboardHeight;
                notifyHeightChanged(thisKeyboardHeight, orientation);
            }
        }
    }

    //Notify the listener that the keyboard height has changed
    private void notifyHeightChanged(int height, int orientation) {
        if (heightListener != null) {
            heightListener.onHeightChanged(height, orientation);
        }
    }

    //Only dismiss the popup window; the layout listener stays registered
    public void dismissPopup() {
        // The global layout listener stays registered here; only release() removes it.
        heightListener = null;
        dismiss();
    }

    //Destroy Resources
    public void release() {
        // After release the popup cannot be reused, because contentView and activity are cleared.
        dismiss();
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        heightListener = null;
        activity = null;
        contentView = null;
    }

    public void setHeightListener(KeyboardHeightListener listener) {
        heightListener = listener;
    }

}
