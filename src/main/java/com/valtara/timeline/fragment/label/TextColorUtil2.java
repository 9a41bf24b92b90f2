/*
 * Supplies fixed color palettes as lists of TextColor. Each entry pairs a hex color string with
 * the drawable resource that shows it as a swatch. getDefaultColors returns 120 entries in ten
 * groups of twelve. getColorsWithOptionalNone returns 56 entries, with one extra entry in front
 * when asked. Both methods build a new list on every call, so a caller may change the list it
 * receives without affecting later calls. An entry's index depends only on its place in the code
 * below.
 */
package com.valtara.timeline.fragment.label;

import com.valtara.timeline.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds only static members, and nothing here keeps state between calls.
 */
public class TextColorUtil2 {
    /**
     * 颜色实体类
     */
    public static class TextColor implements Serializable {
        /**
         * A hex string with a leading '#', except for the optional empty first entry. Entries mix
         * upper- and lower-case digits, so String.equals against a stored value only matches when
         * the case matches as well.
         */
        public String color;
        /**
         * The drawable resource id of the swatch image, which ColorPickerAdapter passes to
         * ContextCompat.getDrawable. Resource ids are generated per build, so a serialized
         * TextColor only makes sense to the build that wrote it.
         */
        public int drawable;

        /**
         * Stores both values as given, without checking either one.
         */
        public TextColor(String color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }
    }

    /**
     * Returns a new 120-entry list in ten groups of twelve, so group g (counting from 0) holds
     * indexes 12g to 12g + 11. Twelve per group lines up with the one-twelfth item width that
     * ColorPickerAdapter computes.
     */
    public static ArrayList<TextColor> getDefaultColors() {
        ArrayList<TextColor> colors = new ArrayList<>();

        // Group 0, indexes 0 to 11. Each drawable name repeats the hex digits of its color string,
        // and both lists keep this pairing.
        colors.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        colors.add(new TextColor("#EBEBEB", R.drawable.draw_EBEBEB));
        colors.add(new TextColor("#D6D6D6", R.drawable.draw_D6D6D6));
        colors.add(new TextColor("#C2C2C2", R.drawable.draw_C2C2C2));
        colors.add(new TextColor("#ADADAD", R.drawable.draw_ADADAD));
        colors.add(new TextColor("#999999", R.drawable.draw_999999));
        colors.add(new TextColor("#858585", R.drawable.draw_858585));
        colors.add(new TextColor("#707070", R.drawable.draw_707070));
        colors.add(new TextColor("#5C5C5C", R.drawable.draw_5C5C5C));
        colors.add(new TextColor("#474747", R.drawable.draw_474747));
        colors.add(new TextColor("#333333", R.drawable.draw_333333));
        colors.add(new TextColor("#000000", R.drawable.draw_000000));

        // Group 1, indexes 12 to 23. Index 14, "#1A0A52", differs only in its last digit from
        // index 26, "#1A0A51", so these are two separate entries.
        colors.add(new TextColor("#02374A", R.drawable.draw_02374A));
        colors.add(new TextColor("#011D56", R.drawable.draw_011D56));
        colors.add(new TextColor("#1A0A52", R.drawable.draw_1A0A52));
        colors.add(new TextColor("#2E063C", R.drawable.draw_2E063C));
        colors.add(new TextColor("#3B071B", R.drawable.draw_3B071B));
        colors.add(new TextColor("#5C0701", R.drawable.draw_5C0701));
        colors.add(new TextColor("#5A1C00", R.drawable.draw_5A1C00));
        colors.add(new TextColor("#583300", R.drawable.draw_583300));
        colors.add(new TextColor("#563D00", R.drawable.draw_563D00));
        colors.add(new TextColor("#666100", R.drawable.draw_666100));
        colors.add(new TextColor("#4F5504", R.drawable.draw_4F5504));
        colors.add(new TextColor("#263E0F", R.drawable.draw_263E0F));

        // Group 2, indexes 24 to 35, following the same twelve-entry pattern.
        colors.add(new TextColor("#004D64", R.drawable.draw_004D64));
        colors.add(new TextColor("#012F7B", R.drawable.draw_012F7B));
        colors.add(new TextColor("#1A0A51", R.drawable.draw_1A0A51));
        colors.add(new TextColor("#450D58", R.drawable.draw_450D58));
        colors.add(new TextColor("#551029", R.drawable.draw_551029));
        colors.add(new TextColor("#831100", R.drawable.draw_831100));
        colors.add(new TextColor("#7A2900", R.drawable.draw_7A2900));
        colors.add(new TextColor("#7A4A00", R.drawable.draw_7A4A00));
        colors.add(new TextColor("#785800", R.drawable.draw_785800));
        colors.add(new TextColor("#8C8602", R.drawable.draw_8C8602));
        colors.add(new TextColor("#6F760A", R.drawable.draw_6F760A));
        colors.add(new TextColor("#38571A", R.drawable.draw_38571A));

        // Group 3, indexes 36 to 47.
        colors.add(new TextColor("#006E8E", R.drawable.draw_006E8E));
        colors.add(new TextColor("#0042A8", R.drawable.draw_0042A8));
        colors.add(new TextColor("#2C0977", R.drawable.draw_2C0977));
        colors.add(new TextColor("#61187B", R.drawable.draw_61187B));
        colors.add(new TextColor("#79193D", R.drawable.draw_79193D));
        colors.add(new TextColor("#B51A00", R.drawable.draw_B51A00));
        colors.add(new TextColor("#AD3D00", R.drawable.draw_AD3D00));
        colors.add(new TextColor("#A96800", R.drawable.draw_A96800));
        colors.add(new TextColor("#A57B02", R.drawable.draw_A57B02));
        colors.add(new TextColor("#C3BC00", R.drawable.draw_C3BC00));
        colors.add(new TextColor("#9BA40F", R.drawable.draw_9BA40F));
        colors.add(new TextColor("#4E7A27", R.drawable.draw_4E7A27));

        // Group 4, indexes 48 to 59.
        colors.add(new TextColor("#008CB4", R.drawable.draw_008CB4));
        colors.add(new TextColor("#0255D6", R.drawable.draw_0255D6));
        colors.add(new TextColor("#371994", R.drawable.draw_371994));
        colors.add(new TextColor("#7A219E", R.drawable.draw_7A219E));
        colors.add(new TextColor("#98244F", R.drawable.draw_98244F));
        colors.add(new TextColor("#E12401", R.drawable.draw_E12401));
        colors.add(new TextColor("#DA5100", R.drawable.draw_DA5100));
        colors.add(new TextColor("#D28200", R.drawable.draw_D28200));
        colors.add(new TextColor("#D19D02", R.drawable.draw_D19D02));
        colors.add(new TextColor("#F4EC00", R.drawable.draw_F4EC00));
        colors.add(new TextColor("#C2D017", R.drawable.draw_C2D017));
        colors.add(new TextColor("#669D34", R.drawable.draw_669D34));

        // Group 5, indexes 60 to 71.
        colors.add(new TextColor("#01A0D8", R.drawable.draw_01A0D8));
        colors.add(new TextColor("#0161FD", R.drawable.draw_0161FD));
        colors.add(new TextColor("#4D22B2", R.drawable.draw_4D22B2));
        colors.add(new TextColor("#982BBB", R.drawable.draw_982BBB));
        colors.add(new TextColor("#B92D5D", R.drawable.draw_B92D5D));
        colors.add(new TextColor("#FF4015", R.drawable.draw_FF4015));
        colors.add(new TextColor("#FF6A00", R.drawable.draw_FF6A00));
        colors.add(new TextColor("#FEAA02", R.drawable.draw_FEAA02));
        colors.add(new TextColor("#FCC700", R.drawable.draw_FCC700));
        colors.add(new TextColor("#FDFB42", R.drawable.draw_FDFB42));
        colors.add(new TextColor("#D8EC37", R.drawable.draw_D8EC37));
        colors.add(new TextColor("#75BB3F", R.drawable.draw_75BB3F));

        // Group 6, indexes 72 to 83.
        colors.add(new TextColor("#03C7FB", R.drawable.draw_03C7FB));
        colors.add(new TextColor("#3A87FD", R.drawable.draw_3A87FD));
        colors.add(new TextColor("#5E30EB", R.drawable.draw_5E30EB));
        colors.add(new TextColor("#BE37F2", R.drawable.draw_BE37F2));
        colors.add(new TextColor("#E63B7A", R.drawable.draw_E63B7A));
        colors.add(new TextColor("#FE614F", R.drawable.draw_FE614F));
        colors.add(new TextColor("#FF8648", R.drawable.draw_FF8648));
        colors.add(new TextColor("#FEB43F", R.drawable.draw_FEB43F));
        colors.add(new TextColor("#FECB3E", R.drawable.draw_FECB3E));
        colors.add(new TextColor("#FEF76A", R.drawable.draw_FEF76A));
        colors.add(new TextColor("#E4EE65", R.drawable.draw_E4EE65));
        colors.add(new TextColor("#96D35F", R.drawable.draw_96D35F));

        // Group 7, indexes 84 to 95.
        colors.add(new TextColor("#51D6FB", R.drawable.draw_51D6FB));
        colors.add(new TextColor("#74A6FF", R.drawable.draw_74A6FF));
        colors.add(new TextColor("#864EFD", R.drawable.draw_864EFD));
        colors.add(new TextColor("#D357FD", R.drawable.draw_D357FD));
        colors.add(new TextColor("#EE719E", R.drawable.draw_EE719E));
        colors.add(new TextColor("#FE8C82", R.drawable.draw_FE8C82));
        colors.add(new TextColor("#FFA57D", R.drawable.draw_FFA57D));
        colors.add(new TextColor("#FFC777", R.drawable.draw_FFC777));
        colors.add(new TextColor("#FED977", R.drawable.draw_FED977));
        colors.add(new TextColor("#FFF993", R.drawable.draw_FFF993));
        colors.add(new TextColor("#EAF18F", R.drawable.draw_EAF18F));
        colors.add(new TextColor("#B1DC8A", R.drawable.draw_B1DC8A));

        // Group 8, indexes 96 to 107.
        colors.add(new TextColor("#93E2FC", R.drawable.draw_93E2FC));
        colors.add(new TextColor("#A7C6FF", R.drawable.draw_A7C6FF));
        colors.add(new TextColor("#B18CFD", R.drawable.draw_B18CFD));
        colors.add(new TextColor("#E191FD", R.drawable.draw_E191FD));
        colors.add(new TextColor("#F4A4C0", R.drawable.draw_F4A4C0));
        colors.add(new TextColor("#FFB5AF", R.drawable.draw_FFB5AF));
        colors.add(new TextColor("#FFC5AB", R.drawable.draw_FFC5AB));
        colors.add(new TextColor("#FED9A8", R.drawable.draw_FED9A8));
        colors.add(new TextColor("#FDE3A8", R.drawable.draw_FDE3A8));
        colors.add(new TextColor("#FFFBB9", R.drawable.draw_FFFBB9));
        colors.add(new TextColor("#F1F6B7", R.drawable.draw_F1F6B7));
        colors.add(new TextColor("#CDE8B4", R.drawable.draw_CDE8B4));

        // Group 9, indexes 108 to 119, the last group. Adding or removing an entry anywhere above
        // shifts every later index, so a stored position such as ColorPickerAdapter's
        // selectedPosition would then point at a different entry.
        colors.add(new TextColor("#CBEFFF", R.drawable.draw_CBEFFF));
        colors.add(new TextColor("#D2E1FF", R.drawable.draw_D2E1FF));
        colors.add(new TextColor("#D9C8FE", R.drawable.draw_D9C8FE));
        colors.add(new TextColor("#EFCAFF", R.drawable.draw_EFCAFF));
        colors.add(new TextColor("#F8D3DF", R.drawable.draw_F8D3DF));
        colors.add(new TextColor("#FFDBD8", R.drawable.draw_FFDBD8));
        colors.add(new TextColor("#FFE2D5", R.drawable.draw_FFE2D5));
        colors.add(new TextColor("#FEEBD3", R.drawable.draw_FEEBD3));
        colors.add(new TextColor("#FEF2D5", R.drawable.draw_FEF2D5));
        colors.add(new TextColor("#FDFCDD", R.drawable.draw_FDFCDD));
        colors.add(new TextColor("#F7F9DB", R.drawable.draw_F7F9DB));
        colors.add(new TextColor("#DEEED4", R.drawable.draw_DEEED4));

        // The size here is always 120, so any index a caller keeps must stay below that.
        return colors;
    }

    /**
     * Builds the second palette from 56 fixed entries. When hasNoneOption is true, one more entry
     * goes in at index 0, for 57 in all. Every fixed entry then moves up by one, so a position
     * taken from one form of the list does not select the same entry in the other form.
     */
    public static ArrayList<TextColor> getColorsWithOptionalNone(boolean hasNoneOption) {
        ArrayList<TextColor> colors = new ArrayList<>();
        if (hasNoneOption) {
            // The only entry with an empty color string. Its drawable is not named after a hex
            // value.
            colors.add(new TextColor("", R.drawable.ic_color_transport2));
        }
        // Six entries, at indexes 0 to 5, or 1 to 6 with the extra entry. "#ffffff" is here at
        // index 0 or 1 but at index 0 in getDefaultColors.
        colors.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        colors.add(new TextColor("#0A9A8B", R.drawable.draw_0A9A8B));
        colors.add(new TextColor("#0A9A55", R.drawable.draw_0A9A55));
        colors.add(new TextColor("#47C187", R.drawable.draw_47C187));
        colors.add(new TextColor("#6CFFBF", R.drawable.draw_6CFFBF));
        colors.add(new TextColor("#90FF79", R.drawable.draw_90FF79));

        // Five entries, at indexes 6 to 10 or 7 to 11. "#000000" sits at index 6 or 7 here but at
        // 11 in getDefaultColors, so an index cannot be carried from one palette to the other.
        colors.add(new TextColor("#000000", R.drawable.draw_000000));
        colors.add(new TextColor("#4C4C4C", R.drawable.draw_4C4C4C));
        colors.add(new TextColor("#727070", R.drawable.draw_727070));
        colors.add(new TextColor("#AEADAD", R.drawable.draw_AEADAD));
        colors.add(new TextColor("#CECECE", R.drawable.draw_CECECE));

        // Three entries, at indexes 11 to 13 or 12 to 14.
        colors.add(new TextColor("#EA4552", R.drawable.draw_EA4552));
        colors.add(new TextColor("#FF6C6C", R.drawable.draw_FF6C6C));
        colors.add(new TextColor("#FF9B6C", R.drawable.draw_FF9B6C));

        // Seven entries, at indexes 14 to 20 or 15 to 21.
        colors.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        colors.add(new TextColor("#FEFE34", R.drawable.draw_FEFE34));
        colors.add(new TextColor("#A645EA", R.drawable.draw_A645EA));
        colors.add(new TextColor("#EA45CB", R.drawable.draw_EA45CB));
        colors.add(new TextColor("#EA4598", R.drawable.draw_EA4598));
        colors.add(new TextColor("#FF79C6", R.drawable.draw_FF79C6));
        colors.add(new TextColor("#FFACDC", R.drawable.draw_FFACDC));

        // Five entries, at indexes 21 to 25 or 22 to 26.
        colors.add(new TextColor("#41099A", R.drawable.draw_41099A));
        colors.add(new TextColor("#0A719A", R.drawable.draw_0A719A));
        colors.add(new TextColor("#6C75FF", R.drawable.draw_6C75FF));
        colors.add(new TextColor("#6CB7FF", R.drawable.draw_6CB7FF));
        colors.add(new TextColor("#79EFFF", R.drawable.draw_79EFFF));

        // Twelve entries, at indexes 26 to 37 or 27 to 38. From here to the end, the color strings
        // use lower-case hex digits.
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

        // Eighteen entries, at indexes 38 to 55 or 39 to 56, which close the list.
        colors.add(new TextColor("#7fffd4", R.drawable.draw_7fffd4));
        colors.add(new TextColor("#737373", R.drawable.draw_737373));
        colors.add(new TextColor("#3b3b3b", R.drawable.draw_3b3b3b));
        colors.add(new TextColor("#7ed321", R.drawable.draw_7ed321));
        colors.add(new TextColor("#68228b", R.drawable.draw_68228b));
        colors.add(new TextColor("#ee2c2c", R.drawable.draw_ee2c2c));
        colors.add(new TextColor("#ff8c00", R.drawable.draw_ff8c00));
        colors.add(new TextColor("#ff00ff", R.drawable.draw_ff00ff));
        colors.add(new TextColor("#ffd700", R.drawable.draw_ffd700));
        colors.add(new TextColor("#262626", R.drawable.draw_262626));
        colors.add(new TextColor("#29fa2f", R.drawable.draw_29fa2f));
        colors.add(new TextColor("#fff8dc", R.drawable.draw_fff8dc));
        colors.add(new TextColor("#ffdead", R.drawable.draw_ffdead));
        colors.add(new TextColor("#cdb5cd", R.drawable.draw_cdb5cd));
        colors.add(new TextColor("#43cd80", R.drawable.draw_43cd80));
        colors.add(new TextColor("#0d8d83", R.drawable.draw_0d8d83));
        colors.add(new TextColor("#040001", R.drawable.draw_040001));
        colors.add(new TextColor("#6f0000", R.drawable.draw_6f0000));
        // The size is 56, or 57 with the extra entry.
        return colors;
    }
}
