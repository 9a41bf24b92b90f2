/*
 * Wraps PopupWindow so that showing it can fade the host activity's window and dismissing it
 * brings back full opacity. The Builder gathers settings in package-level fields. The constructor
 * hands the content view, width, height and focus to the platform constructor, then applies the
 * touch flags. Both show overrides set the window alpha only after the platform has shown the
 * popup. An internal dismiss listener resets the alpha to 1 and then calls the caller's listener.
 */
package com.brareto.magic_common.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by its Builder: content view, size (wrap content by default), focus and
 * touch flags, and an optional dimming of the activity behind it while it shows.
 */
public class CustomPopWindow extends PopupWindow {
    private final Context context;
    private final float backgroundAlpha;
    private final OnDismissListener userDismissListener;

    protected CustomPopWindow(Builder builder) {
        super(builder.contentView, builder.width, builder.height, builder.focusable);
        context = builder.context;
        backgroundAlpha = builder.backgroundAlpha;
        userDismissListener = builder.onDismissListener;
        setOutsideTouchable(builder.outsideTouchable);
        setTouchable(builder.touchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform listener slot is filled through super, so the restore always runs first;
        // the Builder's listener, if any, runs after it.
        super.setOnDismissListener(() -> {
            setWindowAlpha(1f);
            if (userDismissListener != null) userDismissListener.onDismiss();
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(backgroundAlpha);
    }

    private void setWindowAlpha(float alpha) {
        // Dimming needs an Activity's window, so any other Context does nothing. The test reads
        // backgroundAlpha, not the argument, so a popup built with alpha 1 or above never touches
        // the window, not even on dismiss. With 0.5, lp.alpha becomes 0.5 on show and 1 on
        // dismiss.
        if (!(context instanceof Activity) || backgroundAlpha >= 1f) return;
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * Defaults are wrap-content size, not focusable, not outside-touchable, touchable, alpha 1 (no
     * dimming) and no dismiss listener. Each setter returns this builder for chaining. create and
     * build each make a new popup from the current values.
     */
    public static class Builder {
        final Context context;
        View contentView;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean focusable;
        boolean outsideTouchable;
        boolean touchable = true;
        float backgroundAlpha = 1f;
        OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setView(View view) {
            return setContentView(view);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        /** The activity's alpha while the popup shows (1 leaves it as it is). */
        public Builder setBackgroundAlpha(float alpha) {
            backgroundAlpha = alpha;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }

        public CustomPopWindow build() {
            return create();
        }
    }
}
