/*
 * Supplies two fixed colour palettes as TextColor pairs of a hex string and a drawable resource
 * id. The grid palette has 120 entries in ten blank-line-separated groups of twelve, and the
 * preset palette has 56 entries. The *Values methods reduce each pair to its string, which
 * VisualChart passes to Color.parseColor when it picks a random bar colour. Every call builds new
 * lists, so callers may change what they receive.
 */
package com.brareto.visualchart.utils;

import com.brareto.visualchart.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextColorUtil2 {
    /**
     * Builds a new list on each call in a fixed order; VisualChart picks from this order by random
     * index, so inserting or removing entries changes which colour a given draw returns.
     */
    public static ArrayList<TextColor> getGridColors() {
        ArrayList<TextColor> mData = new ArrayList<TextColor>();

        // First group of twelve. Each string is in the #RRGGBB form that Color.parseColor accepts,
        // and each drawable name repeats its string, so editing an entry means changing both the
        // string and the resource reference.
        mData.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        mData.add(new TextColor("#EBEBEB", R.drawable.draw_EBEBEB));
        mData.add(new TextColor("#D6D6D6", R.drawable.draw_D6D6D6));
        mData.add(new TextColor("#C2C2C2", R.drawable.draw_C2C2C2));
        mData.add(new TextColor("#ADADAD", R.drawable.draw_ADADAD));
        mData.add(new TextColor("#999999", R.drawable.draw_999999));
        mData.add(new TextColor("#858585", R.drawable.draw_858585));
        mData.add(new TextColor("#707070", R.drawable.draw_707070));
        mData.add(new TextColor("#5C5C5C", R.drawable.draw_5C5C5C));
        mData.add(new TextColor("#474747", R.drawable.draw_474747));
        mData.add(new TextColor("#333333", R.drawable.draw_333333));
        mData.add(new TextColor("#000000", R.drawable.draw_000000));

        // Second group of twelve. Only blank lines separate the groups, so consumers see one flat
        // sequence with no group boundaries.
        mData.add(new TextColor("#02374A", R.drawable.draw_02374A));
        mData.add(new TextColor("#011D56", R.drawable.draw_011D56));
        mData.add(new TextColor("#1A0A52", R.drawable.draw_1A0A52));
        mData.add(new TextColor("#2E063C", R.drawable.draw_2E063C));
        mData.add(new TextColor("#3B071B", R.drawable.draw_3B071B));
        mData.add(new TextColor("#5C0701", R.drawable.draw_5C0701));
        mData.add(new TextColor("#5A1C00", R.drawable.draw_5A1C00));
        mData.add(new TextColor("#583300", R.drawable.draw_583300));
        mData.add(new TextColor("#563D00", R.drawable.draw_563D00));
        mData.add(new TextColor("#666100", R.drawable.draw_666100));
        mData.add(new TextColor("#4F5504", R.drawable.draw_4F5504));
        mData.add(new TextColor("#263E0F", R.drawable.draw_263E0F));

        // Third group. Nothing removes duplicates from this list, so near-identical strings in
        // different groups, such as #1A0A51 here and #1A0A52 above, both stay.
        mData.add(new TextColor("#004D64", R.drawable.draw_004D64));
        mData.add(new TextColor("#012F7B", R.drawable.draw_012F7B));
        mData.add(new TextColor("#1A0A51", R.drawable.draw_1A0A51));
        mData.add(new TextColor("#450D58", R.drawable.draw_450D58));
        mData.add(new TextColor("#551029", R.drawable.draw_551029));
        mData.add(new TextColor("#831100", R.drawable.draw_831100));
        mData.add(new TextColor("#7A2900", R.drawable.draw_7A2900));
        mData.add(new TextColor("#7A4A00", R.drawable.draw_7A4A00));
        mData.add(new TextColor("#785800", R.drawable.draw_785800));
        mData.add(new TextColor("#8C8602", R.drawable.draw_8C8602));
        mData.add(new TextColor("#6F760A", R.drawable.draw_6F760A));
        mData.add(new TextColor("#38571A", R.drawable.draw_38571A));

        // Fourth group of twelve; this list uses upper-case hex, which parseColor treats the same
        // as lower case.
        mData.add(new TextColor("#006E8E", R.drawable.draw_006E8E));
        mData.add(new TextColor("#0042A8", R.drawable.draw_0042A8));
        mData.add(new TextColor("#2C0977", R.drawable.draw_2C0977));
        mData.add(new TextColor("#61187B", R.drawable.draw_61187B));
        mData.add(new TextColor("#79193D", R.drawable.draw_79193D));
        mData.add(new TextColor("#B51A00", R.drawable.draw_B51A00));
        mData.add(new TextColor("#AD3D00", R.drawable.draw_AD3D00));
        mData.add(new TextColor("#A96800", R.drawable.draw_A96800));
        mData.add(new TextColor("#A57B02", R.drawable.draw_A57B02));
        mData.add(new TextColor("#C3BC00", R.drawable.draw_C3BC00));
        mData.add(new TextColor("#9BA40F", R.drawable.draw_9BA40F));
        mData.add(new TextColor("#4E7A27", R.drawable.draw_4E7A27));

        // Fifth group of twelve, the same string-plus-drawable shape as the others.
        mData.add(new TextColor("#008CB4", R.drawable.draw_008CB4));
        mData.add(new TextColor("#0255D6", R.drawable.draw_0255D6));
        mData.add(new TextColor("#371994", R.drawable.draw_371994));
        mData.add(new TextColor("#7A219E", R.drawable.draw_7A219E));
        mData.add(new TextColor("#98244F", R.drawable.draw_98244F));
        mData.add(new TextColor("#E12401", R.drawable.draw_E12401));
        mData.add(new TextColor("#DA5100", R.drawable.draw_DA5100));
        mData.add(new TextColor("#D28200", R.drawable.draw_D28200));
        mData.add(new TextColor("#D19D02", R.drawable.draw_D19D02));
        mData.add(new TextColor("#F4EC00", R.drawable.draw_F4EC00));
        mData.add(new TextColor("#C2D017", R.drawable.draw_C2D017));
        mData.add(new TextColor("#669D34", R.drawable.draw_669D34));

        // Sixth group. random.nextInt(120) makes each of the 120 entries equally likely, so two
        // bars can receive the same colour.
        mData.add(new TextColor("#01A0D8", R.drawable.draw_01A0D8));
        mData.add(new TextColor("#0161FD", R.drawable.draw_0161FD));
        mData.add(new TextColor("#4D22B2", R.drawable.draw_4D22B2));
        mData.add(new TextColor("#982BBB", R.drawable.draw_982BBB));
        mData.add(new TextColor("#B92D5D", R.drawable.draw_B92D5D));
        mData.add(new TextColor("#FF4015", R.drawable.draw_FF4015));
        mData.add(new TextColor("#FF6A00", R.drawable.draw_FF6A00));
        mData.add(new TextColor("#FEAA02", R.drawable.draw_FEAA02));
        mData.add(new TextColor("#FCC700", R.drawable.draw_FCC700));
        mData.add(new TextColor("#FDFB42", R.drawable.draw_FDFB42));
        mData.add(new TextColor("#D8EC37", R.drawable.draw_D8EC37));
        mData.add(new TextColor("#75BB3F", R.drawable.draw_75BB3F));

        // Seventh group of twelve.
        mData.add(new TextColor("#03C7FB", R.drawable.draw_03C7FB));
        mData.add(new TextColor("#3A87FD", R.drawable.draw_3A87FD));
        mData.add(new TextColor("#5E30EB", R.drawable.draw_5E30EB));
        mData.add(new TextColor("#BE37F2", R.drawable.draw_BE37F2));
        mData.add(new TextColor("#E63B7A", R.drawable.draw_E63B7A));
        mData.add(new TextColor("#FE614F", R.drawable.draw_FE614F));
        mData.add(new TextColor("#FF8648", R.drawable.draw_FF8648));
        mData.add(new TextColor("#FEB43F", R.drawable.draw_FEB43F));
        mData.add(new TextColor("#FECB3E", R.drawable.draw_FECB3E));
        mData.add(new TextColor("#FEF76A", R.drawable.draw_FEF76A));
        mData.add(new TextColor("#E4EE65", R.drawable.draw_E4EE65));
        mData.add(new TextColor("#96D35F", R.drawable.draw_96D35F));

        // Eighth group of twelve.
        mData.add(new TextColor("#51D6FB", R.drawable.draw_51D6FB));
        mData.add(new TextColor("#74A6FF", R.drawable.draw_74A6FF));
        mData.add(new TextColor("#864EFD", R.drawable.draw_864EFD));
        mData.add(new TextColor("#D357FD", R.drawable.draw_D357FD));
        mData.add(new TextColor("#EE719E", R.drawable.draw_EE719E));
        mData.add(new TextColor("#FE8C82", R.drawable.draw_FE8C82));
        mData.add(new TextColor("#FFA57D", R.drawable.draw_FFA57D));
        mData.add(new TextColor("#FFC777", R.drawable.draw_FFC777));
        mData.add(new TextColor("#FED977", R.drawable.draw_FED977));
        mData.add(new TextColor("#FFF993", R.drawable.draw_FFF993));
        mData.add(new TextColor("#EAF18F", R.drawable.draw_EAF18F));
        mData.add(new TextColor("#B1DC8A", R.drawable.draw_B1DC8A));

        // Ninth group of twelve.
        mData.add(new TextColor("#93E2FC", R.drawable.draw_93E2FC));
        mData.add(new TextColor("#A7C6FF", R.drawable.draw_A7C6FF));
        mData.add(new TextColor("#B18CFD", R.drawable.draw_B18CFD));
        mData.add(new TextColor("#E191FD", R.drawable.draw_E191FD));
        mData.add(new TextColor("#F4A4C0", R.drawable.draw_F4A4C0));
        mData.add(new TextColor("#FFB5AF", R.drawable.draw_FFB5AF));
        mData.add(new TextColor("#FFC5AB", R.drawable.draw_FFC5AB));
        mData.add(new TextColor("#FED9A8", R.drawable.draw_FED9A8));
        mData.add(new TextColor("#FDE3A8", R.drawable.draw_FDE3A8));
        mData.add(new TextColor("#FFFBB9", R.drawable.draw_FFFBB9));
        mData.add(new TextColor("#F1F6B7", R.drawable.draw_F1F6B7));
        mData.add(new TextColor("#CDE8B4", R.drawable.draw_CDE8B4));

        // Tenth and last group, bringing the total to 120 entries.
        mData.add(new TextColor("#CBEFFF", R.drawable.draw_CBEFFF));
        mData.add(new TextColor("#D2E1FF", R.drawable.draw_D2E1FF));
        mData.add(new TextColor("#D9C8FE", R.drawable.draw_D9C8FE));
        mData.add(new TextColor("#EFCAFF", R.drawable.draw_EFCAFF));
        mData.add(new TextColor("#F8D3DF", R.drawable.draw_F8D3DF));
        mData.add(new TextColor("#FFDBD8", R.drawable.draw_FFDBD8));
        mData.add(new TextColor("#FFE2D5", R.drawable.draw_FFE2D5));
        mData.add(new TextColor("#FEEBD3", R.drawable.draw_FEEBD3));
        mData.add(new TextColor("#FEF2D5", R.drawable.draw_FEF2D5));
        mData.add(new TextColor("#FDFCDD", R.drawable.draw_FDFCDD));
        mData.add(new TextColor("#F7F9DB", R.drawable.draw_F7F9DB));
        mData.add(new TextColor("#DEEED4", R.drawable.draw_DEEED4));

        // The caller owns this list; changing it does not affect later calls.
        return mData;
    }

    /**
     * Maps getGridColors to its strings in the same order. Each call rebuilds the whole TextColor
     * list, so changeChartBarCount fetches it once before its loop instead of once per new bar.
     */
    public static List<String> getGridColorValues() {
        List<String> C = new ArrayList<>();
        for (TextColor colorData : getGridColors()) {
            C.add(colorData.color);
        }

        return C;
    }

    /**
     * The same mapping over getPresetColors, keeping order; the drawable ids are dropped.
     */
    public static List<String> getPresetColorValues() {
        List<String> colorList = new ArrayList<>();
        for (TextColor colorData : getPresetColors()) {
            colorList.add(colorData.color);
        }

        return colorList;
    }

    /**
     * Builds the 56-entry preset list on each call: one leading entry, then eight groups of five,
     * then a final run of fifteen.
     */
    public static ArrayList<TextColor> getPresetColors() {
        ArrayList<TextColor> mData = new ArrayList<TextColor>();

        // Leading single entry. #ffffff also opens the grid list, and #000000 below appears in
        // both lists, so the two palettes overlap.
        mData.add(new TextColor("#ffffff", R.drawable.draw_ffffff));

        // First group of five. Through the #79EFFF group the strings are upper case; later ones
        // are lower case, and parseColor accepts both.
        mData.add(new TextColor("#0A9A8B", R.drawable.draw_0A9A8B));
        mData.add(new TextColor("#0A9A55", R.drawable.draw_0A9A55));
        mData.add(new TextColor("#47C187", R.drawable.draw_47C187));
        mData.add(new TextColor("#6CFFBF", R.drawable.draw_6CFFBF));
        mData.add(new TextColor("#90FF79", R.drawable.draw_90FF79));

        mData.add(new TextColor("#000000", R.drawable.draw_000000));
        mData.add(new TextColor("#4C4C4C", R.drawable.draw_4C4C4C));
        mData.add(new TextColor("#727070", R.drawable.draw_727070));
        mData.add(new TextColor("#AEADAD", R.drawable.draw_AEADAD));
        mData.add(new TextColor("#CECECE", R.drawable.draw_CECECE));

        mData.add(new TextColor("#EA4552", R.drawable.draw_EA4552));
        mData.add(new TextColor("#FF6C6C", R.drawable.draw_FF6C6C));
        mData.add(new TextColor("#FF9B6C", R.drawable.draw_FF9B6C));
        mData.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        mData.add(new TextColor("#FEFE34", R.drawable.draw_FEFE34));

        mData.add(new TextColor("#A645EA", R.drawable.draw_A645EA));
        mData.add(new TextColor("#EA45CB", R.drawable.draw_EA45CB));
        mData.add(new TextColor("#EA4598", R.drawable.draw_EA4598));
        mData.add(new TextColor("#FF79C6", R.drawable.draw_FF79C6));
        mData.add(new TextColor("#FFACDC", R.drawable.draw_FFACDC));

        mData.add(new TextColor("#41099A", R.drawable.draw_41099A));
        mData.add(new TextColor("#0A719A", R.drawable.draw_0A719A));
        mData.add(new TextColor("#6C75FF", R.drawable.draw_6C75FF));
        mData.add(new TextColor("#6CB7FF", R.drawable.draw_6CB7FF));
        mData.add(new TextColor("#79EFFF", R.drawable.draw_79EFFF));

        // From here the strings are lower case, and each drawable name still repeats its string
        // exactly.
        mData.add(new TextColor("#0e1112", R.drawable.draw_0e1112));
        mData.add(new TextColor("#f7527b", R.drawable.draw_f7527b));
        mData.add(new TextColor("#9fb7c8", R.drawable.draw_9fb7c8));
        mData.add(new TextColor("#1b9ff8", R.drawable.draw_1b9ff8));
        mData.add(new TextColor("#5af9f8", R.drawable.draw_5af9f8));

        mData.add(new TextColor("#32f32d", R.drawable.draw_32f32d));
        mData.add(new TextColor("#fff657", R.drawable.draw_fff657));
        mData.add(new TextColor("#fd9426", R.drawable.draw_fd9426));
        mData.add(new TextColor("#b8860b", R.drawable.draw_b8860b));
        mData.add(new TextColor("#a52a2a", R.drawable.draw_a52a2a));

        mData.add(new TextColor("#8e388e", R.drawable.draw_8e388e));
        mData.add(new TextColor("#8968cd", R.drawable.draw_8968cd));
        mData.add(new TextColor("#7fffd4", R.drawable.draw_7fffd4));
        mData.add(new TextColor("#737373", R.drawable.draw_737373));
        mData.add(new TextColor("#3b3b3b", R.drawable.draw_3b3b3b));

        // Final run of fifteen with no blank-line breaks, so it does not follow the groups-of-five
        // layout above.
        mData.add(new TextColor("#7ed321", R.drawable.draw_7ed321));
        mData.add(new TextColor("#68228b", R.drawable.draw_68228b));
        mData.add(new TextColor("#ee2c2c", R.drawable.draw_ee2c2c));
        mData.add(new TextColor("#ff8c00", R.drawable.draw_ff8c00));
        mData.add(new TextColor("#ff00ff", R.drawable.draw_ff00ff));
        mData.add(new TextColor("#ffd700", R.drawable.draw_ffd700));
        mData.add(new TextColor("#262626", R.drawable.draw_262626));
        mData.add(new TextColor("#29fa2f", R.drawable.draw_29fa2f));
        mData.add(new TextColor("#fff8dc", R.drawable.draw_fff8dc));
        mData.add(new TextColor("#ffdead", R.drawable.draw_ffdead));
        mData.add(new TextColor("#cdb5cd", R.drawable.draw_cdb5cd));
        mData.add(new TextColor("#43cd80", R.drawable.draw_43cd80));
        mData.add(new TextColor("#0d8d83", R.drawable.draw_0d8d83));
        mData.add(new TextColor("#040001", R.drawable.draw_040001));
        mData.add(new TextColor("#6f0000", R.drawable.draw_6f0000));


        // Returns a new list each time; changing it does not affect later calls.
        return mData;
    }

    /**
     * Value pair of a colour string and a drawable resource id; its String and int fields let
     * instances pass through Java serialization.
     */
    public static class TextColor implements Serializable {
        public String color;
        public int drawable;

        public TextColor(String color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }
    }
}
