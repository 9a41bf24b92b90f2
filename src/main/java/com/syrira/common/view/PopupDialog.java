/*
 * The builder keeps darkAlpha (default 0.5) and the dark flag, so its two setters work in either
 * order. Enabling applies the stored alpha and disabling passes 1, while changing the alpha
 * re-applies only when dimming is on. For example, setBgDarkAlpha(0.3) followed by
 * enableBackgroundDark(true) applies 0.3.
 */
package com.syrira.common.view;

import android.content.Context;

import com.brareto.magic_common.common.view.CustomPopWindow;

/** A popup window made by PopupDialogBuilder (the shared CustomPopWindow). */
public class PopupDialog extends CustomPopWindow {
    protected PopupDialog(PopupDialogBuilder builder) {
        super(builder);
    }

    public static class PopupDialogBuilder extends CustomPopWindow.Builder {
        private float darkAlpha = 0.5f;
        private boolean dark;

        public PopupDialogBuilder(Context context) {
            super(context);
        }

        /** Dims the activity behind the popup while it shows. */
        public PopupDialogBuilder enableBackgroundDark(boolean dark) {
            this.dark = dark;
            setBackgroundAlpha(dark ? darkAlpha : 1f);
            return this;
        }

        public PopupDialogBuilder setBgDarkAlpha(float alpha) {
            darkAlpha = alpha;
            if (dark) setBackgroundAlpha(alpha);
            return this;
        }

        @Override
        public PopupDialog create() {
            return new PopupDialog(this);
        }
    }
}
