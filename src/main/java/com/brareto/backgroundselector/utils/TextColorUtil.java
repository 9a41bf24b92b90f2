/*
 * Builds a fixed palette in which each TextColor pairs a hex string with a drawable resource. The
 * list order is the position callers rely on: BackgroundTagPresenter maps a click position
 * straight into this list and paints from the drawable. Each call builds a new list with new
 * entries, so a caller can change its copy without affecting any other.
 */
package com.brareto.backgroundselector.utils;

import com.brareto.backgroundselector.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TextColorUtil {

    /**
     * Fields are public and mutable. color holds "#RRGGBB" text, or an empty string for the
     * transparent entry.
     */
    public static class TextColor implements Serializable {
        public String color;
        /**
         * Resource id that BackgroundTagPresenter resolves with getColor to fill its bitmap.
         */
        public int drawable;

        public TextColor(String color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }
    }

    /**
     * Always returns the same 56 colors. When withTransparent is true, a transparent entry is
     * added first, making 57 in all.
     */
    public static ArrayList<TextColor> getColors(boolean withTransparent) {
        ArrayList<TextColor> colors = new ArrayList<>();
        if (withTransparent) {
            // Adding this entry first shifts every color by one: white moves from index 0 to 1,
            // and black from 6 to 7.
            colors.add(new TextColor("", R.drawable.ic_color_transport));
        }
        // Index 0 when withTransparent is false.
        colors.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        colors.add(new TextColor("#0A9A8B", R.drawable.draw_0A9A8B));
        colors.add(new TextColor("#0A9A55", R.drawable.draw_0A9A55));
        colors.add(new TextColor("#47C187", R.drawable.draw_47C187));
        colors.add(new TextColor("#6CFFBF", R.drawable.draw_6CFFBF));
        colors.add(new TextColor("#90FF79", R.drawable.draw_90FF79));
        colors.add(new TextColor("#000000", R.drawable.draw_000000));
        colors.add(new TextColor("#4C4C4C", R.drawable.draw_4C4C4C));
        colors.add(new TextColor("#727070", R.drawable.draw_727070));
        colors.add(new TextColor("#AEADAD", R.drawable.draw_AEADAD));
        colors.add(new TextColor("#CECECE", R.drawable.draw_CECECE));
        colors.add(new TextColor("#EA4552", R.drawable.draw_EA4552));
        colors.add(new TextColor("#FF6C6C", R.drawable.draw_FF6C6C));
        colors.add(new TextColor("#FF9B6C", R.drawable.draw_FF9B6C));
        colors.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        colors.add(new TextColor("#FEFE34", R.drawable.draw_FEFE34));
        colors.add(new TextColor("#A645EA", R.drawable.draw_A645EA));
        colors.add(new TextColor("#EA45CB", R.drawable.draw_EA45CB));
        colors.add(new TextColor("#EA4598", R.drawable.draw_EA4598));
        colors.add(new TextColor("#FF79C6", R.drawable.draw_FF79C6));
        colors.add(new TextColor("#FFACDC", R.drawable.draw_FFACDC));
        colors.add(new TextColor("#41099A", R.drawable.draw_41099A));
        colors.add(new TextColor("#0A719A", R.drawable.draw_0A719A));
        colors.add(new TextColor("#6C75FF", R.drawable.draw_6C75FF));
        colors.add(new TextColor("#6CB7FF", R.drawable.draw_6CB7FF));
        colors.add(new TextColor("#79EFFF", R.drawable.draw_79EFFF));
        // From here on the hex strings are lowercase. color keeps them exactly as written, with no
        // case normalising.
        colors.add(new TextColor("#0e1112", R.drawable.draw_0e1112));
        colors.add(new TextColor("#f7527b", R.drawable.draw_f7527b));
        colors.add(new TextColor("#9fb7c8", R.drawable.draw_9fb7c8));
        colors.add(new TextColor("#1b9ff8", R.drawable.draw_1b9ff8));
        colors.add(new TextColor("#5af9f8", R.drawable.draw_5af9f8));
        colors.add(new TextColor("#32f32d", R.drawable.draw_32f32d));
        colors.add(new TextColor("#fff657", R.drawable.draw_fff657));
        colors.add(new TextColor("#fd9426", R.drawable.draw_fd9426));
        colors.add(new TextColor("#b8860b", R.drawable.draw_b8860b));
        colors.add(new TextColor("#a52a2a", R.drawable.draw_a52a2a));
        colors.add(new TextColor("#8e388e", R.drawable.draw_8e388e));
        colors.add(new TextColor("#8968cd", R.drawable.draw_8968cd));
        colors.add(new TextColor("#7fffd4", R.drawable.draw_7fffd4));
        colors.add(new TextColor("#737373", R.drawable.draw_737373));
        colors.add(new TextColor("#3b3b3b", R.drawable.draw_3b3b3b));
        // Here the hex string and the resource name differ. The presenter paints from the
        // resource, so the resource, not this string, decides the saved color.
        colors.add(new TextColor("#00ff00", R.drawable.draw_7ed321));
        colors.add(new TextColor("#68228b", R.drawable.draw_68228b));
        colors.add(new TextColor("#ee2c2c", R.drawable.draw_ee2c2c));
        colors.add(new TextColor("#ff8c00", R.drawable.draw_ff8c00));
        colors.add(new TextColor("#ff00ff", R.drawable.draw_ff00ff));
        colors.add(new TextColor("#ffd700", R.drawable.draw_ffd700));
        colors.add(new TextColor("#262626", R.drawable.draw_262626));
        // Same split as above: the string is "#00ee00" while the resource is draw_29fa2f.
        colors.add(new TextColor("#00ee00", R.drawable.draw_29fa2f));
        colors.add(new TextColor("#fff8dc", R.drawable.draw_fff8dc));
        colors.add(new TextColor("#ffdead", R.drawable.draw_ffdead));
        colors.add(new TextColor("#cdb5cd", R.drawable.draw_cdb5cd));
        colors.add(new TextColor("#43cd80", R.drawable.draw_43cd80));
        colors.add(new TextColor("#0d8d83", R.drawable.draw_0d8d83));
        colors.add(new TextColor("#040001", R.drawable.draw_040001));
        // Last entry: index 55, or 56 with the transparent entry.
        colors.add(new TextColor("#6f0000", R.drawable.draw_6f0000));
        return colors;
    }
}
