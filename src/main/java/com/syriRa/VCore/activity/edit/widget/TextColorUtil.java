/*
 * Builds the fixed color palettes offered by the edit widgets: three static factories each return
 * a freshly allocated ArrayList of TextColor entries, and every entry pairs a hex color string
 * with the drawable resource id that shows its swatch. The lists share no state, so a caller may
 * reorder, filter or append to a result without affecting later calls. Entry order is simply the
 * order of the add calls, and that order alone fixes the index at which each color can be found.
 */
package com.syriRa.VCore.activity.edit.widget;

import com.syriRa.VCore.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TextColorUtil {
    /**
     * Returns the main text palette, 56 hex entries in fixed order, with one extra entry placed in
     * front when isTransport is true, giving 57. Because that extra entry goes first, every
     * color's index differs by one between the two variants, so an index saved from one variant
     * does not name the same color in the other; matching by the color string works in both.
     */
    public static ArrayList<TextColor> getTextColorsWithTransport(boolean isTransport) {
        ArrayList<TextColor> list = new ArrayList<>();
        if (isTransport) {
            // The only entry in any of the three lists whose color string is not a '#'-prefixed
            // hex code, so only its drawable tells it apart; since it sits before white, index 0
            // means white only when isTransport is false.
            list.add(new TextColor("", R.drawable.ic_color_transport));
        }
        // The first source block holds six entries and the next four hold five each; the blank
        // lines only group the source and add nothing to the list.
        list.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        list.add(new TextColor("#0A9A8B", R.drawable.draw_0A9A8B));
        list.add(new TextColor("#0A9A55", R.drawable.draw_0A9A55));
        list.add(new TextColor("#47C187", R.drawable.draw_47C187));
        list.add(new TextColor("#6CFFBF", R.drawable.draw_6CFFBF));
        list.add(new TextColor("#90FF79", R.drawable.draw_90FF79));

        list.add(new TextColor("#000000", R.drawable.draw_000000));
        list.add(new TextColor("#4C4C4C", R.drawable.draw_4C4C4C));
        list.add(new TextColor("#727070", R.drawable.draw_727070));
        list.add(new TextColor("#AEADAD", R.drawable.draw_AEADAD));
        list.add(new TextColor("#CECECE", R.drawable.draw_CECECE));

        list.add(new TextColor("#EA4552", R.drawable.draw_EA4552));
        list.add(new TextColor("#FF6C6C", R.drawable.draw_FF6C6C));
        list.add(new TextColor("#FF9B6C", R.drawable.draw_FF9B6C));
        list.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        list.add(new TextColor("#FEFE34", R.drawable.draw_FEFE34));

        list.add(new TextColor("#A645EA", R.drawable.draw_A645EA));
        list.add(new TextColor("#EA45CB", R.drawable.draw_EA45CB));
        list.add(new TextColor("#EA4598", R.drawable.draw_EA4598));
        list.add(new TextColor("#FF79C6", R.drawable.draw_FF79C6));
        list.add(new TextColor("#FFACDC", R.drawable.draw_FFACDC));

        list.add(new TextColor("#41099A", R.drawable.draw_41099A));
        list.add(new TextColor("#0A719A", R.drawable.draw_0A719A));
        list.add(new TextColor("#6C75FF", R.drawable.draw_6C75FF));
        list.add(new TextColor("#6CB7FF", R.drawable.draw_6CB7FF));
        list.add(new TextColor("#79EFFF", R.drawable.draw_79EFFF));


        // From here the hex digits are written in lower case, and the string is stored exactly as
        // written, so a case-sensitive String.equals against '#0E1112' would not match the
        // '#0e1112' stored here.
        list.add(new TextColor("#0e1112", R.drawable.draw_0e1112));
        list.add(new TextColor("#f7527b", R.drawable.draw_f7527b));
        list.add(new TextColor("#9fb7c8", R.drawable.draw_9fb7c8));
        list.add(new TextColor("#1b9ff8", R.drawable.draw_1b9ff8));
        list.add(new TextColor("#5af9f8", R.drawable.draw_5af9f8));
        list.add(new TextColor("#32f32d", R.drawable.draw_32f32d));
        list.add(new TextColor("#fff657", R.drawable.draw_fff657));
        list.add(new TextColor("#fd9426", R.drawable.draw_fd9426));
        list.add(new TextColor("#b8860b", R.drawable.draw_b8860b));
        list.add(new TextColor("#a52a2a", R.drawable.draw_a52a2a));
        list.add(new TextColor("#8e388e", R.drawable.draw_8e388e));
        list.add(new TextColor("#8968cd", R.drawable.draw_8968cd));
        list.add(new TextColor("#7fffd4", R.drawable.draw_7fffd4));
        list.add(new TextColor("#737373", R.drawable.draw_737373));
        list.add(new TextColor("#3b3b3b", R.drawable.draw_3b3b3b));
        list.add(new TextColor("#7ed321", R.drawable.draw_7ed321));
        list.add(new TextColor("#68228b", R.drawable.draw_68228b));
        list.add(new TextColor("#ee2c2c", R.drawable.draw_ee2c2c));
        list.add(new TextColor("#ff8c00", R.drawable.draw_ff8c00));
        list.add(new TextColor("#ff00ff", R.drawable.draw_ff00ff));
        list.add(new TextColor("#ffd700", R.drawable.draw_ffd700));
        list.add(new TextColor("#262626", R.drawable.draw_262626));
        list.add(new TextColor("#29fa2f", R.drawable.draw_29fa2f));
        list.add(new TextColor("#fff8dc", R.drawable.draw_fff8dc));
        list.add(new TextColor("#ffdead", R.drawable.draw_ffdead));
        list.add(new TextColor("#cdb5cd", R.drawable.draw_cdb5cd));
        list.add(new TextColor("#43cd80", R.drawable.draw_43cd80));
        list.add(new TextColor("#0d8d83", R.drawable.draw_0d8d83));
        list.add(new TextColor("#040001", R.drawable.draw_040001));
        list.add(new TextColor("#6f0000", R.drawable.draw_6f0000));
        // Returns the list itself, not a wrapper, so the caller owns this instance outright.
        return list;
    }

    /**
     * Returns a 120-entry palette built independently of the one above: the first twelve entries
     * fall from '#ffffff' to '#000000' with equal red, green and blue digits in each, and the
     * remaining 108 follow in eighteen source blocks of six. There is no optional leading entry
     * here, so indexes are the same on every call.
     */
    public static ArrayList<TextColor> getDefaultTextColors() {
        ArrayList<TextColor> list = new ArrayList<>();

        // The same '#ffffff' string and drawable id also open the hex entries of
        // getTextColorsWithTransport and appear in getHighlightTextColors, so a selection matched
        // by string or drawable id can be found in more than one palette.
        list.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        list.add(new TextColor("#EBEBEB", R.drawable.draw_EBEBEB));

        list.add(new TextColor("#D6D6D6", R.drawable.draw_D6D6D6));
        list.add(new TextColor("#C2C2C2", R.drawable.draw_C2C2C2));

        list.add(new TextColor("#ADADAD", R.drawable.draw_ADADAD));
        list.add(new TextColor("#999999", R.drawable.draw_999999));

        list.add(new TextColor("#858585", R.drawable.draw_858585));
        list.add(new TextColor("#707070", R.drawable.draw_707070));

        list.add(new TextColor("#5C5C5C", R.drawable.draw_5C5C5C));
        list.add(new TextColor("#474747", R.drawable.draw_474747));

        list.add(new TextColor("#333333", R.drawable.draw_333333));
        list.add(new TextColor("#000000", R.drawable.draw_000000));

        // Inserting or removing an entry anywhere in these blocks moves every later color to a new
        // index; appending after the last block is the only change that leaves all existing
        // indexes untouched.
        list.add(new TextColor("#02374A", R.drawable.draw_02374A));
        list.add(new TextColor("#011D56", R.drawable.draw_011D56));
        list.add(new TextColor("#1A0A52", R.drawable.draw_1A0A52));
        list.add(new TextColor("#2E063C", R.drawable.draw_2E063C));
        list.add(new TextColor("#3B071B", R.drawable.draw_3B071B));
        list.add(new TextColor("#5C0701", R.drawable.draw_5C0701));

        list.add(new TextColor("#5A1C00", R.drawable.draw_5A1C00));
        list.add(new TextColor("#583300", R.drawable.draw_583300));
        list.add(new TextColor("#563D00", R.drawable.draw_563D00));
        list.add(new TextColor("#666100", R.drawable.draw_666100));
        list.add(new TextColor("#4F5504", R.drawable.draw_4F5504));
        list.add(new TextColor("#263E0F", R.drawable.draw_263E0F));

        list.add(new TextColor("#004D64", R.drawable.draw_004D64));
        list.add(new TextColor("#012F7B", R.drawable.draw_012F7B));
        // Differs from '#1A0A52' in the block above by one digit only; both are separate entries,
        // so neither is a duplicate to be removed when matching by exact string.
        list.add(new TextColor("#1A0A51", R.drawable.draw_1A0A51));
        list.add(new TextColor("#450D58", R.drawable.draw_450D58));
        list.add(new TextColor("#551029", R.drawable.draw_551029));
        list.add(new TextColor("#831100", R.drawable.draw_831100));

        list.add(new TextColor("#7A2900", R.drawable.draw_7A2900));
        list.add(new TextColor("#7A4A00", R.drawable.draw_7A4A00));
        list.add(new TextColor("#785800", R.drawable.draw_785800));
        list.add(new TextColor("#8C8602", R.drawable.draw_8C8602));
        list.add(new TextColor("#6F760A", R.drawable.draw_6F760A));
        list.add(new TextColor("#38571A", R.drawable.draw_38571A));

        list.add(new TextColor("#006E8E", R.drawable.draw_006E8E));
        list.add(new TextColor("#0042A8", R.drawable.draw_0042A8));
        list.add(new TextColor("#2C0977", R.drawable.draw_2C0977));
        list.add(new TextColor("#61187B", R.drawable.draw_61187B));
        list.add(new TextColor("#79193D", R.drawable.draw_79193D));
        list.add(new TextColor("#B51A00", R.drawable.draw_B51A00));

        list.add(new TextColor("#AD3D00", R.drawable.draw_AD3D00));
        list.add(new TextColor("#A96800", R.drawable.draw_A96800));
        list.add(new TextColor("#A57B02", R.drawable.draw_A57B02));
        list.add(new TextColor("#C3BC00", R.drawable.draw_C3BC00));
        list.add(new TextColor("#9BA40F", R.drawable.draw_9BA40F));
        list.add(new TextColor("#4E7A27", R.drawable.draw_4E7A27));

        list.add(new TextColor("#008CB4", R.drawable.draw_008CB4));
        list.add(new TextColor("#0255D6", R.drawable.draw_0255D6));
        list.add(new TextColor("#371994", R.drawable.draw_371994));
        list.add(new TextColor("#7A219E", R.drawable.draw_7A219E));
        list.add(new TextColor("#98244F", R.drawable.draw_98244F));
        list.add(new TextColor("#E12401", R.drawable.draw_E12401));

        list.add(new TextColor("#DA5100", R.drawable.draw_DA5100));
        list.add(new TextColor("#D28200", R.drawable.draw_D28200));
        list.add(new TextColor("#D19D02", R.drawable.draw_D19D02));
        list.add(new TextColor("#F4EC00", R.drawable.draw_F4EC00));
        list.add(new TextColor("#C2D017", R.drawable.draw_C2D017));
        list.add(new TextColor("#669D34", R.drawable.draw_669D34));

        list.add(new TextColor("#01A0D8", R.drawable.draw_01A0D8));
        list.add(new TextColor("#0161FD", R.drawable.draw_0161FD));
        list.add(new TextColor("#4D22B2", R.drawable.draw_4D22B2));
        list.add(new TextColor("#982BBB", R.drawable.draw_982BBB));
        list.add(new TextColor("#B92D5D", R.drawable.draw_B92D5D));
        list.add(new TextColor("#FF4015", R.drawable.draw_FF4015));

        list.add(new TextColor("#FF6A00", R.drawable.draw_FF6A00));
        list.add(new TextColor("#FEAA02", R.drawable.draw_FEAA02));
        list.add(new TextColor("#FCC700", R.drawable.draw_FCC700));
        list.add(new TextColor("#FDFB42", R.drawable.draw_FDFB42));
        list.add(new TextColor("#D8EC37", R.drawable.draw_D8EC37));
        list.add(new TextColor("#75BB3F", R.drawable.draw_75BB3F));

        list.add(new TextColor("#03C7FB", R.drawable.draw_03C7FB));
        list.add(new TextColor("#3A87FD", R.drawable.draw_3A87FD));
        list.add(new TextColor("#5E30EB", R.drawable.draw_5E30EB));
        list.add(new TextColor("#BE37F2", R.drawable.draw_BE37F2));
        list.add(new TextColor("#E63B7A", R.drawable.draw_E63B7A));
        list.add(new TextColor("#FE614F", R.drawable.draw_FE614F));

        list.add(new TextColor("#FF8648", R.drawable.draw_FF8648));
        list.add(new TextColor("#FEB43F", R.drawable.draw_FEB43F));
        list.add(new TextColor("#FECB3E", R.drawable.draw_FECB3E));
        list.add(new TextColor("#FEF76A", R.drawable.draw_FEF76A));
        list.add(new TextColor("#E4EE65", R.drawable.draw_E4EE65));
        list.add(new TextColor("#96D35F", R.drawable.draw_96D35F));

        list.add(new TextColor("#51D6FB", R.drawable.draw_51D6FB));
        list.add(new TextColor("#74A6FF", R.drawable.draw_74A6FF));
        list.add(new TextColor("#864EFD", R.drawable.draw_864EFD));
        list.add(new TextColor("#D357FD", R.drawable.draw_D357FD));
        list.add(new TextColor("#EE719E", R.drawable.draw_EE719E));
        list.add(new TextColor("#FE8C82", R.drawable.draw_FE8C82));

        list.add(new TextColor("#FFA57D", R.drawable.draw_FFA57D));
        list.add(new TextColor("#FFC777", R.drawable.draw_FFC777));
        list.add(new TextColor("#FED977", R.drawable.draw_FED977));
        list.add(new TextColor("#FFF993", R.drawable.draw_FFF993));
        list.add(new TextColor("#EAF18F", R.drawable.draw_EAF18F));
        list.add(new TextColor("#B1DC8A", R.drawable.draw_B1DC8A));

        list.add(new TextColor("#93E2FC", R.drawable.draw_93E2FC));
        list.add(new TextColor("#A7C6FF", R.drawable.draw_A7C6FF));
        list.add(new TextColor("#B18CFD", R.drawable.draw_B18CFD));
        list.add(new TextColor("#E191FD", R.drawable.draw_E191FD));
        list.add(new TextColor("#F4A4C0", R.drawable.draw_F4A4C0));
        list.add(new TextColor("#FFB5AF", R.drawable.draw_FFB5AF));

        list.add(new TextColor("#FFC5AB", R.drawable.draw_FFC5AB));
        list.add(new TextColor("#FED9A8", R.drawable.draw_FED9A8));
        list.add(new TextColor("#FDE3A8", R.drawable.draw_FDE3A8));
        list.add(new TextColor("#FFFBB9", R.drawable.draw_FFFBB9));
        list.add(new TextColor("#F1F6B7", R.drawable.draw_F1F6B7));
        list.add(new TextColor("#CDE8B4", R.drawable.draw_CDE8B4));

        list.add(new TextColor("#CBEFFF", R.drawable.draw_CBEFFF));
        list.add(new TextColor("#D2E1FF", R.drawable.draw_D2E1FF));
        list.add(new TextColor("#D9C8FE", R.drawable.draw_D9C8FE));
        list.add(new TextColor("#EFCAFF", R.drawable.draw_EFCAFF));
        list.add(new TextColor("#F8D3DF", R.drawable.draw_F8D3DF));
        list.add(new TextColor("#FFDBD8", R.drawable.draw_FFDBD8));

        list.add(new TextColor("#FFE2D5", R.drawable.draw_FFE2D5));
        list.add(new TextColor("#FEEBD3", R.drawable.draw_FEEBD3));
        list.add(new TextColor("#FEF2D5", R.drawable.draw_FEF2D5));
        list.add(new TextColor("#FDFCDD", R.drawable.draw_FDFCDD));
        list.add(new TextColor("#F7F9DB", R.drawable.draw_F7F9DB));
        list.add(new TextColor("#DEEED4", R.drawable.draw_DEEED4));
        return list;
    }

    /**
     * Plain value holder for one palette entry; it implements Serializable so an entry can go
     * through Java serialization. Its two public fields are mutable, but since each factory call
     * creates new instances, editing one entry changes only the list it came from.
     */
    public static class TextColor implements Serializable {
        /**
         * Color as written in the factories: '#' plus six hex digits in either case, or the empty
         * string for the optional first entry of getTextColorsWithTransport.
         */
        public String color;
        /**
         * Android drawable resource id for the swatch; each value is a generated R constant, so
         * adding a color needs a drawable whose generated name matches the one referenced, or the
         * build fails.
         */
        public int drawable;

        /**
         * Stores both values as given, with no check that color parses or that drawable names a
         * usable resource.
         */
        public TextColor(String color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }
    }

    /**
     * Returns a short 8-entry palette, again a new list on every call, starting with '#FF0000';
     * its '#ffffff' and '#F8E71C' entries repeat values and drawable ids from
     * getTextColorsWithTransport.
     */
    public static ArrayList<TextColor> getHighlightTextColors() {
        ArrayList<TextColor> list = new ArrayList<>();
        list.add(new TextColor("#FF0000", R.drawable.draw_FF0000));
        list.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        list.add(new TextColor("#0091FF", R.drawable.draw_0091FF));
        list.add(new TextColor("#BD10E0", R.drawable.draw_BD10E0));
        list.add(new TextColor("#50E3C2", R.drawable.draw_50E3C2));
        list.add(new TextColor("#B8E986", R.drawable.draw_B8E986));
        list.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        list.add(new TextColor("#1CF847", R.drawable.draw_1CF847));
        return list;
    }

}
