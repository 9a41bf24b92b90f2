/*
 * Builds drawables in code. State-list drawables come from (state set, drawable) pairs, with
 * createSelector as the two-entry selected/default case. GradientBuilder is a fluent wrapper that
 * fills in one GradientDrawable and converts stroke sizes from dp to pixels using the
 * application's display metrics.
 */
package com.syriRa.VCore.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.syriRa.VCore.base.BaseApplication;

public class DrawableUtils {

    public static class StateDrawableItem {
        int[] states;
        Drawable drawable;

        public StateDrawableItem(int[] states, Drawable drawable) {
            this.states = states;
            this.drawable = drawable;
        }
    }

    public static StateListDrawable createSelector(Drawable selected, Drawable def) {
        // Order matters: StateListDrawable uses the first entry whose states match, and the empty
        // state set matches everything, so the default must come last or it would hide the
        // selected drawable.
        return createStateListDrawable(new StateDrawableItem[]
                {
                        new StateDrawableItem(new int[]{android.R.attr.state_selected},
                                selected),
                        new StateDrawableItem(new int[]{}, def)
                });
    }


    public static StateListDrawable createStateListDrawable(StateDrawableItem[] items) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Entries are added in array order, which is also their matching priority.
        for (StateDrawableItem item : items) {
            stateListDrawable.addState(item.states, item.drawable);
        }
        return stateListDrawable;
    }

    public static class GradientBuilder {
        private final GradientDrawable drawable;

        public GradientBuilder() {
            this.drawable = new GradientDrawable();
        }

        private int dpToPx(float dp) {
            final DisplayMetrics displayMetrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
            // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3 gives
            // 4.5 + 0.5 = 5 px.
            return (int) ((dp * displayMetrics.density) + 0.5f);
        }

        public GradientDrawable getDrawable() {
            return drawable;
        }

        public GradientBuilder setColors(int... colors) {
            // One color sets a solid fill, two or more set a gradient, and an empty call changes
            // nothing.
            if (colors.length == 1) {
                drawable.setColor(colors[0]);
            } else if (colors.length > 1) {
                drawable.setColors(colors);
            }
            return this;
        }

        public GradientBuilder setStroke(int width, int color, float dashWidth, float dashGap) {
            // All three sizes are taken in dp; the dash values are rounded to whole pixels by
            // dpToPx even though they are floats.
            width = dpToPx(width);
            dashWidth = dpToPx(dashWidth);
            dashGap = dpToPx(dashGap);
            drawable.setStroke(width, color, dashWidth, dashGap);
            return this;
        }
    }

}
