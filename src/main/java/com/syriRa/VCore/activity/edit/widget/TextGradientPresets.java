/*
 * Builds the fixed set of text-style presets for the edit page. buildGradientItems assembles
 * eighteen GradientItem entries, each holding six ShotImageTextStyle objects, and returns them in
 * a new list. Every style comes from createTextStyle, which fills a fresh ShotImageTextStyle only
 * with the groups of fields whose colour argument is non-empty. No state is kept between calls:
 * each call creates new lists and new style objects, and it takes any dp-based size from
 * DensityUtils at that moment.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.GradientItem;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

/**
 * Text gradient presets used by the edit page.
 */
public class TextGradientPresets {

    /**
     * Returns a new list of eighteen presets, each carrying exactly six styles. The method first
     * fills the style lists (none and g1 to g17). It then wraps them in GradientItem objects n1 to
     * n18, and only after that appends them in a separate step with its own order. Every
     * DensityUtils.dp2px value is computed during this call, so the sizes follow whatever that
     * utility returns when the method runs.
     */
    public static ArrayList<GradientItem> buildGradientItems() {
        ArrayList<GradientItem> gradients = new ArrayList<>();

        // Six identical white entries. Their shadow type "1" is passed but never stored, because
        // the shadow colour is null and createTextStyle skips the whole shadow block. Border width
        // 0 is likewise dropped along with the null border colour, so each style gets only its
        // text colour.
        ArrayList<ShotImageTextStyle> none = new ArrayList<>();
        none.add(createTextStyle("#FFFFFFFF", null, 0, "1", null, 0, 0, 0, 0));
        none.add(createTextStyle("#FFFFFFFF", null, 0, "1", null, 0, 0, 0, 0));
        none.add(createTextStyle("#FFFFFFFF", null, 0, "1", null, 0, 0, 0, 0));
        none.add(createTextStyle("#FFFFFFFF", null, 0, "1", null, 0, 0, 0, 0));
        none.add(createTextStyle("#FFFFFFFF", null, 0, "1", null, 0, 0, 0, 0));
        none.add(createTextStyle("#FFFFFFFF", null, 0, "1", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g1 = new ArrayList<>();
        // Six text colours share one shadow colour. Each has dx 0, dy converted from 2 dp, a
        // radius converted from 4 dp and alpha 1f. There is no border colour, so no border fields
        // are set.
        g1.add(createTextStyle("#B8E986", null, 0, "1", "#9013FE", 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f), 1f));
        g1.add(createTextStyle("#BD10E0", null, 0, "1", "#9013FE", 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f), 1f));
        g1.add(createTextStyle("#F8E71C", null, 0, "1", "#9013FE", 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f), 1f));
        g1.add(createTextStyle("#F50D86", null, 0, "1", "#9013FE", 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f), 1f));
        g1.add(createTextStyle("#50E3C2", null, 0, "1", "#9013FE", 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f), 1f));
        g1.add(createTextStyle("#FFCF74", null, 0, "1", "#9013FE", 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f), 1f));

        ArrayList<ShotImageTextStyle> g2 = new ArrayList<>();
        // Each entry uses the same colour for border and shadow, a 1 dp border, no offset and a 5
        // dp radius. The text colour is an eight-digit string, unlike the six-digit ones in most
        // other presets, and createTextStyle stores it exactly as given.
        g2.add(createTextStyle("#00FFFFFF", "#FF2D55", DensityUtils.dp2px(1f), "3", "#FF2D55", 0, 0, DensityUtils.dp2px(5f), 1f));
        g2.add(createTextStyle("#00FFFFFF", "#4A90E2", DensityUtils.dp2px(1f), "3", "#4A90E2", 0, 0, DensityUtils.dp2px(5f), 1f));
        g2.add(createTextStyle("#00FFFFFF", "#50E3C2", DensityUtils.dp2px(1f), "3", "#50E3C2", 0, 0, DensityUtils.dp2px(5f), 1f));
        g2.add(createTextStyle("#00FFFFFF", "#F651A7", DensityUtils.dp2px(1f), "3", "#F651A7", 0, 0, DensityUtils.dp2px(5f), 1f));
        g2.add(createTextStyle("#00FFFFFF", "#F8E71C", DensityUtils.dp2px(1f), "3", "#F8E71C", 0, 0, DensityUtils.dp2px(5f), 1f));
        g2.add(createTextStyle("#00FFFFFF", "#F5A623", DensityUtils.dp2px(1f), "3", "#F5A623", 0, 0, DensityUtils.dp2px(5f), 1f));

        ArrayList<ShotImageTextStyle> g3 = new ArrayList<>();
        // This shadow has a 1 dp horizontal offset and no vertical offset. Its radius is the raw
        // value 0.1f, not converted through dp2px. The first and fourth entries are identical.
        g3.add(createTextStyle("#FE9547", null, 0, "2", "#FBFF46", DensityUtils.dp2px(1f), 0, 0.1f, 1f));
        g3.add(createTextStyle("#54A7E0", null, 0, "2", "#5EFFF2", DensityUtils.dp2px(1f), 0, 0.1f, 1f));
        g3.add(createTextStyle("#4587E9", null, 0, "2", "#84FDA0", DensityUtils.dp2px(1f), 0, 0.1f, 1f));
        g3.add(createTextStyle("#FE9547", null, 0, "2", "#FBFF46", DensityUtils.dp2px(1f), 0, 0.1f, 1f));
        g3.add(createTextStyle("#4688E8", null, 0, "2", "#49EFCA", DensityUtils.dp2px(1f), 0, 0.1f, 1f));
        g3.add(createTextStyle("#AB62F0", null, 0, "2", "#DBB3FF", DensityUtils.dp2px(1f), 0, 0.1f, 1f));

        ArrayList<ShotImageTextStyle> g4 = new ArrayList<>();
        // From here on, several presets pass shadow type "0" with a null shadow colour.
        // createTextStyle then sets only the text colour, plus the border where one is given, and
        // this code sets none of the shadow fields.
        g4.add(createTextStyle("#50E3C2", null, 0, "0", null, 0, 0, 0, 0));
        g4.add(createTextStyle("#50E38A", null, 0, "0", null, 0, 0, 0, 0));
        g4.add(createTextStyle("#51B8E3", null, 0, "0", null, 0, 0, 0, 0));
        g4.add(createTextStyle("#7051E3", null, 0, "0", null, 0, 0, 0, 0));
        g4.add(createTextStyle("#E2DD50", null, 0, "0", null, 0, 0, 0, 0));
        g4.add(createTextStyle("#51CEE2", null, 0, "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g5 = new ArrayList<>();
        g5.add(createTextStyle("#ED4BC0", null, 0, "0", null, 0, 0, 0, 0));
        g5.add(createTextStyle("#7B5FF4", null, 0, "0", null, 0, 0, 0, 0));
        g5.add(createTextStyle("#32DDFF", null, 0, "0", null, 0, 0, 0, 0));
        g5.add(createTextStyle("#FB48B9", null, 0, "0", null, 0, 0, 0, 0));
        g5.add(createTextStyle("#37EAFF", null, 0, "0", null, 0, 0, 0, 0));
        g5.add(createTextStyle("#346BFD", null, 0, "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g6 = new ArrayList<>();
        // Six text colours with one shared border colour and a border width converted from 1 dp;
        // no shadow fields are set.
        g6.add(createTextStyle("#71E200", "#4CD964", DensityUtils.dp2px(1f), "0", null, 0, 0, 0, 0));
        g6.add(createTextStyle("#80E21D", "#4CD964", DensityUtils.dp2px(1f), "0", null, 0, 0, 0, 0));
        g6.add(createTextStyle("#8AE232", "#4CD964", DensityUtils.dp2px(1f), "0", null, 0, 0, 0, 0));
        g6.add(createTextStyle("#9AE251", "#4CD964", DensityUtils.dp2px(1f), "0", null, 0, 0, 0, 0));
        g6.add(createTextStyle("#B1E281", "#4CD964", DensityUtils.dp2px(1f), "0", null, 0, 0, 0, 0));
        g6.add(createTextStyle("#C7E2AC", "#4CD964", DensityUtils.dp2px(1f), "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g7 = new ArrayList<>();
        g7.add(createTextStyle("#FF3B30", null, 0, "0", null, 0, 0, 0, 0));
        g7.add(createTextStyle("#FFCC00", null, 0, "0", null, 0, 0, 0, 0));
        g7.add(createTextStyle("#FF4801", null, 0, "0", null, 0, 0, 0, 0));
        g7.add(createTextStyle("#FF6B01", null, 0, "0", null, 0, 0, 0, 0));
        g7.add(createTextStyle("#FFC603", null, 0, "0", null, 0, 0, 0, 0));
        g7.add(createTextStyle("#FE0231", null, 0, "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g8 = new ArrayList<>();
        // g8 to g11 each repeat one identical style six times, so every entry within one of these
        // presets is the same. g10 and g11 differ from g8 and g9 in using a six-digit text colour
        // and a 6 dp rather than 5 dp shadow radius.
        g8.add(createTextStyle("#00FFFFFF", "#FF3B30", DensityUtils.dp2px(1f), "3", "#FF3B30", 0, 0, DensityUtils.dp2px(5f), 1f));
        g8.add(createTextStyle("#00FFFFFF", "#FF3B30", DensityUtils.dp2px(1f), "3", "#FF3B30", 0, 0, DensityUtils.dp2px(5f), 1f));
        g8.add(createTextStyle("#00FFFFFF", "#FF3B30", DensityUtils.dp2px(1f), "3", "#FF3B30", 0, 0, DensityUtils.dp2px(5f), 1f));
        g8.add(createTextStyle("#00FFFFFF", "#FF3B30", DensityUtils.dp2px(1f), "3", "#FF3B30", 0, 0, DensityUtils.dp2px(5f), 1f));
        g8.add(createTextStyle("#00FFFFFF", "#FF3B30", DensityUtils.dp2px(1f), "3", "#FF3B30", 0, 0, DensityUtils.dp2px(5f), 1f));
        g8.add(createTextStyle("#00FFFFFF", "#FF3B30", DensityUtils.dp2px(1f), "3", "#FF3B30", 0, 0, DensityUtils.dp2px(5f), 1f));

        ArrayList<ShotImageTextStyle> g9 = new ArrayList<>();
        g9.add(createTextStyle("#00FFFFFF", "#5AC8FA", DensityUtils.dp2px(1f), "3", "#5AC8FA", 0, 0, DensityUtils.dp2px(5f), 1f));
        g9.add(createTextStyle("#00FFFFFF", "#5AC8FA", DensityUtils.dp2px(1f), "3", "#5AC8FA", 0, 0, DensityUtils.dp2px(5f), 1f));
        g9.add(createTextStyle("#00FFFFFF", "#5AC8FA", DensityUtils.dp2px(1f), "3", "#5AC8FA", 0, 0, DensityUtils.dp2px(5f), 1f));
        g9.add(createTextStyle("#00FFFFFF", "#5AC8FA", DensityUtils.dp2px(1f), "3", "#5AC8FA", 0, 0, DensityUtils.dp2px(5f), 1f));
        g9.add(createTextStyle("#00FFFFFF", "#5AC8FA", DensityUtils.dp2px(1f), "3", "#5AC8FA", 0, 0, DensityUtils.dp2px(5f), 1f));
        g9.add(createTextStyle("#00FFFFFF", "#5AC8FA", DensityUtils.dp2px(1f), "3", "#5AC8FA", 0, 0, DensityUtils.dp2px(5f), 1f));

        ArrayList<ShotImageTextStyle> g10 = new ArrayList<>();
        g10.add(createTextStyle("#FFFFFF", "#FA369D", DensityUtils.dp2px(1f), "3", "#F50D87", 0, 0, DensityUtils.dp2px(6f), 1f));
        g10.add(createTextStyle("#FFFFFF", "#FA369D", DensityUtils.dp2px(1f), "3", "#F50D87", 0, 0, DensityUtils.dp2px(6f), 1f));
        g10.add(createTextStyle("#FFFFFF", "#FA369D", DensityUtils.dp2px(1f), "3", "#F50D87", 0, 0, DensityUtils.dp2px(6f), 1f));
        g10.add(createTextStyle("#FFFFFF", "#FA369D", DensityUtils.dp2px(1f), "3", "#F50D87", 0, 0, DensityUtils.dp2px(6f), 1f));
        g10.add(createTextStyle("#FFFFFF", "#FA369D", DensityUtils.dp2px(1f), "3", "#F50D87", 0, 0, DensityUtils.dp2px(6f), 1f));
        g10.add(createTextStyle("#FFFFFF", "#FA369D", DensityUtils.dp2px(1f), "3", "#F50D87", 0, 0, DensityUtils.dp2px(6f), 1f));

        ArrayList<ShotImageTextStyle> g11 = new ArrayList<>();
        g11.add(createTextStyle("#FFFFFF", "#9013FE", DensityUtils.dp2px(1f), "3", "#9013FE", 0, 0, DensityUtils.dp2px(6f), 1f));
        g11.add(createTextStyle("#FFFFFF", "#9013FE", DensityUtils.dp2px(1f), "3", "#9013FE", 0, 0, DensityUtils.dp2px(6f), 1f));
        g11.add(createTextStyle("#FFFFFF", "#9013FE", DensityUtils.dp2px(1f), "3", "#9013FE", 0, 0, DensityUtils.dp2px(6f), 1f));
        g11.add(createTextStyle("#FFFFFF", "#9013FE", DensityUtils.dp2px(1f), "3", "#9013FE", 0, 0, DensityUtils.dp2px(6f), 1f));
        g11.add(createTextStyle("#FFFFFF", "#9013FE", DensityUtils.dp2px(1f), "3", "#9013FE", 0, 0, DensityUtils.dp2px(6f), 1f));
        g11.add(createTextStyle("#FFFFFF", "#9013FE", DensityUtils.dp2px(1f), "3", "#9013FE", 0, 0, DensityUtils.dp2px(6f), 1f));

        ArrayList<ShotImageTextStyle> g12 = new ArrayList<>();
        g12.add(createTextStyle("#F8B1BA", null, 0, "0", null, 0, 0, 0, 0));
        g12.add(createTextStyle("#A6DEFF", null, 0, "0", null, 0, 0, 0, 0));
        g12.add(createTextStyle("#FFB5BE", null, 0, "0", null, 0, 0, 0, 0));
        g12.add(createTextStyle("#B3C8FD", null, 0, "0", null, 0, 0, 0, 0));
        g12.add(createTextStyle("#E6D173", null, 0, "0", null, 0, 0, 0, 0));
        g12.add(createTextStyle("#BCE673", null, 0, "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g13 = new ArrayList<>();
        g13.add(createTextStyle("#F16461", null, 0, "0", null, 0, 0, 0, 0));
        g13.add(createTextStyle("#54A7E0", null, 0, "0", null, 0, 0, 0, 0));
        g13.add(createTextStyle("#36C1AD", null, 0, "0", null, 0, 0, 0, 0));
        g13.add(createTextStyle("#F0A861", null, 0, "0", null, 0, 0, 0, 0));
        g13.add(createTextStyle("#EE54A4", null, 0, "0", null, 0, 0, 0, 0));
        g13.add(createTextStyle("#AB62F0", null, 0, "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g14 = new ArrayList<>();
        // Border width 4 here is a raw number that does not pass through dp2px. It therefore stays
        // 4 whatever the density, while g6, g16 and g17 convert their widths from dp.
        g14.add(createTextStyle("#8719B5", "#FFFFFF", 4, "0", null, 0, 0, 0, 0));
        g14.add(createTextStyle("#0055CC", "#FFFFFF", 4, "0", null, 0, 0, 0, 0));
        g14.add(createTextStyle("#CC0105", "#FFFFFF", 4, "0", null, 0, 0, 0, 0));
        g14.add(createTextStyle("#F15CC6", "#FFFFFF", 4, "0", null, 0, 0, 0, 0));
        g14.add(createTextStyle("#52BA16", "#FFFFFF", 4, "0", null, 0, 0, 0, 0));
        g14.add(createTextStyle("#FFCD05", "#FFFFFF", 4, "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g15 = new ArrayList<>();
        // Like g14, this preset passes raw numbers: border width 4, shadow dx, dy and radius of 8
        // each, and alpha 1. The third and sixth entries share a text colour.
        g15.add(createTextStyle("#FD0100", "#FFFFFF", 4, "1", "#000000", 8, 8, 8, 1));
        g15.add(createTextStyle("#FFFF01", "#FFFFFF", 4, "1", "#000000", 8, 8, 8, 1));
        g15.add(createTextStyle("#00FE01", "#FFFFFF", 4, "1", "#000000", 8, 8, 8, 1));
        g15.add(createTextStyle("#01FEFE", "#FFFFFF", 4, "1", "#000000", 8, 8, 8, 1));
        g15.add(createTextStyle("#FD02FE", "#FFFFFF", 4, "1", "#000000", 8, 8, 8, 1));
        g15.add(createTextStyle("#00FE01", "#FFFFFF", 4, "1", "#000000", 8, 8, 8, 1));

        ArrayList<ShotImageTextStyle> g16 = new ArrayList<>();
        // The border width is converted from 2.5 dp by dp2px. The last two entries repeat the
        // colours of the first two.
        g16.add(createTextStyle("#FF96EB", "#FFFFFF", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g16.add(createTextStyle("#45DCD7", "#FFFFFF", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g16.add(createTextStyle("#FFEC55", "#FFFFFF", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g16.add(createTextStyle("#BC96FF", "#FFFFFF", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g16.add(createTextStyle("#FF96EB", "#FFFFFF", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g16.add(createTextStyle("#45DCD7", "#FFFFFF", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));

        ArrayList<ShotImageTextStyle> g17 = new ArrayList<>();
        g17.add(createTextStyle("#EC008C", "#000000", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g17.add(createTextStyle("#F9EC00", "#000000", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g17.add(createTextStyle("#0000FF", "#000000", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g17.add(createTextStyle("#00FF00", "#000000", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g17.add(createTextStyle("#F26D7D", "#000000", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));
        g17.add(createTextStyle("#00FFFF", "#000000", DensityUtils.dp2px(2.5f), "0", null, 0, 0, 0, 0));

        // Every item gets "-1" as its first argument. The icon resource follows the style list
        // (ic_text_gradients_k goes with gk), but the second argument does not follow that
        // numbering. For example, n15 with g14 is "l_3" and n17 with g16 is "l_1".
        GradientItem n1 = new GradientItem("-1", "l_0", R.mipmap.ic_none, none);
        GradientItem n2 = new GradientItem("-1", "l_5", R.mipmap.ic_text_gradients_1, g1);
        GradientItem n3 = new GradientItem("-1", "l_6", R.mipmap.ic_text_gradients_2, g2);
        GradientItem n4 = new GradientItem("-1", "l_7", R.mipmap.ic_text_gradients_3, g3);
        GradientItem n5 = new GradientItem("-1", "l_8", R.mipmap.ic_text_gradients_4, g4);
        GradientItem n6 = new GradientItem("-1", "l_9", R.mipmap.ic_text_gradients_5, g5);
        GradientItem n7 = new GradientItem("-1", "l_10", R.mipmap.ic_text_gradients_6, g6);
        GradientItem n8 = new GradientItem("-1", "l_11", R.mipmap.ic_text_gradients_7, g7);
        GradientItem n9 = new GradientItem("-1", "l_12", R.mipmap.ic_text_gradients_8, g8);
        GradientItem n10 = new GradientItem("-1", "l_13", R.mipmap.ic_text_gradients_9, g9);
        GradientItem n11 = new GradientItem("-1", "l_14", R.mipmap.ic_text_gradients_10, g10);
        GradientItem n12 = new GradientItem("-1", "l_15", R.mipmap.ic_text_gradients_11, g11);
        GradientItem n13 = new GradientItem("-1", "l_16", R.mipmap.ic_text_gradients_12, g12);
        GradientItem n14 = new GradientItem("-1", "l_17", R.mipmap.ic_text_gradients_13, g13);
        GradientItem n15 = new GradientItem("-1", "l_3", R.mipmap.ic_text_gradients_14, g14);
        GradientItem n16 = new GradientItem("-1", "l_4", R.mipmap.ic_text_gradients_15, g15);
        GradientItem n17 = new GradientItem("-1", "l_1", R.mipmap.ic_text_gradients_16, g16);
        GradientItem n18 = new GradientItem("-1", "l_2", R.mipmap.ic_text_gradients_17, g17);

        // The append order, not the creation order, decides the order of the returned list: the
        // none item first, then n17, n18, n15 and n16, then n2 to n14. Traced through the second
        // arguments, this gives "l_0", "l_1", "l_2", "l_3", "l_4", then "l_5" to "l_17", so the
        // list is ascending in that string's number. A new preset's position is decided here, not
        // by where its GradientItem is created.
        gradients.add(n1);
        gradients.add(n17);
        gradients.add(n18);
        gradients.add(n15);
        gradients.add(n16);
        gradients.add(n2);
        gradients.add(n3);
        gradients.add(n4);
        gradients.add(n5);
        gradients.add(n6);
        gradients.add(n7);
        gradients.add(n8);
        gradients.add(n9);
        gradients.add(n10);
        gradients.add(n11);
        gradients.add(n12);
        gradients.add(n13);
        gradients.add(n14);
        return gradients;
    }

    /**
     * Builds one style, treating each of the three colour arguments as a switch for its group. The
     * groups are text colour alone, border colour with width, and shadow colour with type,
     * offsets, radius and alpha. TextUtils.isEmpty is true for both null and the empty string, so
     * either one skips the group and ignores the numbers paired with it. In the none list, for
     * example, width 0 and type "1" are never stored.
     */
    private static ShotImageTextStyle createTextStyle(String textColor,
                                                      String borderColor, float borderWidth, String shadowType,
                                                      String shadowColor, float shadowDx, float shadowDy,
                                                      float shadowRadius, float shadowAlpha) {

        // A new instance is created on every call, so no two entries in any list share a style
        // object.
        ShotImageTextStyle style = new ShotImageTextStyle();

        // A null or empty text colour would leave the colour unset on the new style; every call in
        // buildGradientItems passes a non-empty one.
        if (!TextUtils.isEmpty(textColor)) {
            style.setColor(textColor);
        }
        if (!TextUtils.isEmpty(borderColor)) {
            // Width is set only together with a colour, so a non-zero width passed with a null
            // border colour would be lost. The presets that pass a border colour use 1 dp, 2.5 dp
            // or a raw 4.
            style.setBorderColor(borderColor);
            style.setBorderWidth(borderWidth);
        }
        // The shadow type is only applied together with a shadow color
        if (!TextUtils.isEmpty(shadowColor)) {
            // All six shadow setters run together in this block, so a preset that needs any one of
            // them must supply a shadow colour.
            style.setShadowType(shadowType);
            style.setShadowColor(shadowColor);
            style.setShadowDx(shadowDx);
            style.setShadowDy(shadowDy);
            style.setShadowRadius(shadowRadius);
            style.setShadowAlpha(shadowAlpha);
        }

        // The style is returned with only the fields set above. Nothing here checks the colour
        // strings, so they reach ShotImageTextStyle exactly as written in the preset lists.
        return style;
    }
}
