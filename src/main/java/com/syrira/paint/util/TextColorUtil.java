/*
 * Builds the app's fixed palette of text colors, pairing each hex color string with the drawable
 * resource shown for it. Each call to getDefaultTextColors creates a new list of new TextColor
 * objects. Nothing is cached or shared between calls. TextColor is a plain Serializable holder
 * with public, mutable fields.
 */
package com.syrira.paint.util;

import com.syrira.paint.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TextColorUtil {

    /**
     * List order is insertion order, so index 0 is "#ffffff" and the last index is "#6f0000". Any
     * code that keys on a position will shift if entries are inserted or removed here. Because the
     * list is new on each call, callers may sort or edit it without changing what later calls
     * return.
     */
    public static ArrayList<TextColor> getDefaultTextColors() {
        ArrayList<TextColor> textColors = new ArrayList<>();
        // The first block has six entries and every later block has five, for 56 in all; the blank
        // lines only group the source.
        textColors.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        textColors.add(new TextColor("#000000", R.drawable.draw_000000));
        textColors.add(new TextColor("#4C4C4C", R.drawable.draw_4C4C4C));
        textColors.add(new TextColor("#727070", R.drawable.draw_727070));
        textColors.add(new TextColor("#AEADAD", R.drawable.draw_AEADAD));
        textColors.add(new TextColor("#CECECE", R.drawable.draw_CECECE));

        // Each color string names its drawable with the same hex digits and the same letter case.
        // A new entry needs a matching draw_ resource, or R will not compile.
        textColors.add(new TextColor("#0A9A8B", R.drawable.draw_0A9A8B));
        textColors.add(new TextColor("#0A9A55", R.drawable.draw_0A9A55));
        textColors.add(new TextColor("#47C187", R.drawable.draw_47C187));
        textColors.add(new TextColor("#6CFFBF", R.drawable.draw_6CFFBF));
        textColors.add(new TextColor("#90FF79", R.drawable.draw_90FF79));

        textColors.add(new TextColor("#EA4552", R.drawable.draw_EA4552));
        textColors.add(new TextColor("#FF6C6C", R.drawable.draw_FF6C6C));
        textColors.add(new TextColor("#FF9B6C", R.drawable.draw_FF9B6C));
        textColors.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        textColors.add(new TextColor("#FEFE34", R.drawable.draw_FEFE34));

        textColors.add(new TextColor("#A645EA", R.drawable.draw_A645EA));
        textColors.add(new TextColor("#EA45CB", R.drawable.draw_EA45CB));
        textColors.add(new TextColor("#EA4598", R.drawable.draw_EA4598));
        textColors.add(new TextColor("#FF79C6", R.drawable.draw_FF79C6));
        textColors.add(new TextColor("#FFACDC", R.drawable.draw_FFACDC));

        textColors.add(new TextColor("#41099A", R.drawable.draw_41099A));
        textColors.add(new TextColor("#0A719A", R.drawable.draw_0A719A));
        textColors.add(new TextColor("#6C75FF", R.drawable.draw_6C75FF));
        textColors.add(new TextColor("#6CB7FF", R.drawable.draw_6CB7FF));
        textColors.add(new TextColor("#79EFFF", R.drawable.draw_79EFFF));

        // From here on the hex digits are lowercase, while the earlier blocks are uppercase.
        // String comparisons on color are case-sensitive, so "#0e1112" would not equal "#0E1112".
        textColors.add(new TextColor("#0e1112", R.drawable.draw_0e1112));
        textColors.add(new TextColor("#f7527b", R.drawable.draw_f7527b));
        textColors.add(new TextColor("#9fb7c8", R.drawable.draw_9fb7c8));
        textColors.add(new TextColor("#1b9ff8", R.drawable.draw_1b9ff8));
        textColors.add(new TextColor("#5af9f8", R.drawable.draw_5af9f8));

        textColors.add(new TextColor("#32f32d", R.drawable.draw_32f32d));
        textColors.add(new TextColor("#fff657", R.drawable.draw_fff657));
        textColors.add(new TextColor("#fd9426", R.drawable.draw_fd9426));
        textColors.add(new TextColor("#b8860b", R.drawable.draw_b8860b));
        textColors.add(new TextColor("#a52a2a", R.drawable.draw_a52a2a));

        textColors.add(new TextColor("#8e388e", R.drawable.draw_8e388e));
        textColors.add(new TextColor("#8968cd", R.drawable.draw_8968cd));
        textColors.add(new TextColor("#7fffd4", R.drawable.draw_7fffd4));
        textColors.add(new TextColor("#737373", R.drawable.draw_737373));
        textColors.add(new TextColor("#3b3b3b", R.drawable.draw_3b3b3b));

        textColors.add(new TextColor("#7ed321", R.drawable.draw_7ed321));
        textColors.add(new TextColor("#68228b", R.drawable.draw_68228b));
        textColors.add(new TextColor("#ee2c2c", R.drawable.draw_ee2c2c));
        textColors.add(new TextColor("#ff8c00", R.drawable.draw_ff8c00));
        textColors.add(new TextColor("#ff00ff", R.drawable.draw_ff00ff));

        textColors.add(new TextColor("#ffd700", R.drawable.draw_ffd700));
        textColors.add(new TextColor("#262626", R.drawable.draw_262626));
        textColors.add(new TextColor("#29fa2f", R.drawable.draw_29fa2f));
        textColors.add(new TextColor("#fff8dc", R.drawable.draw_fff8dc));
        textColors.add(new TextColor("#ffdead", R.drawable.draw_ffdead));

        textColors.add(new TextColor("#cdb5cd", R.drawable.draw_cdb5cd));
        textColors.add(new TextColor("#43cd80", R.drawable.draw_43cd80));
        textColors.add(new TextColor("#0d8d83", R.drawable.draw_0d8d83));
        textColors.add(new TextColor("#040001", R.drawable.draw_040001));
        textColors.add(new TextColor("#6f0000", R.drawable.draw_6f0000));

        // Returns the 56-entry list, which is never null or empty.
        return textColors;
    }

    /**
     * Serializable lets a TextColor be written out with default Java serialization, since both
     * fields are a String and an int.
     */
    public static class TextColor implements Serializable {

        /**
         * Every entry above uses '#' followed by six hex digits, with no alpha part.
         */
        public String color;

        /**
         * Holds an R.drawable resource id, not a color value.
         */
        public int drawable;

        /**
         * Stores both arguments as given without checking them, so a null color or a mismatched id
         * is accepted.
         */
        public TextColor(String color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }
    }

}
