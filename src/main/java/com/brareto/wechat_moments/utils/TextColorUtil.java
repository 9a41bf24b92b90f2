package com.brareto.wechat_moments.utils;

import com.brareto.wechat_moments.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The text colours offered by the moments editor. Each entry pairs a hex string with a swatch
 * drawable; the editor stores the drawable id as the chosen colour.
 */
public class TextColorUtil {
    public static class TextColor implements Serializable {
        public String color;
        public int drawable;

        public TextColor(String color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }
    }

    /** withTransparent puts a transparent entry (empty colour) first. */
    public static ArrayList<TextColor> getTextColors(boolean withTransparent) {
        ArrayList<TextColor> colors = new ArrayList<>();
        if (withTransparent) {
            colors.add(new TextColor("", R.drawable.ic_color_transport));
        }
        colors.add(new TextColor("#ffffff", R.drawable.draw_ffffff));
        colors.add(new TextColor("#000000", R.drawable.draw_000000));
        colors.add(new TextColor("#576b95", R.drawable.draw_576b95));
        colors.add(new TextColor("#333333", R.drawable.draw_333333));
        colors.add(new TextColor("#999999", R.drawable.draw_999999));
        colors.add(new TextColor("#EA4552", R.drawable.draw_EA4552));
        colors.add(new TextColor("#FF9B6C", R.drawable.draw_FF9B6C));
        colors.add(new TextColor("#F8E71C", R.drawable.draw_F8E71C));
        colors.add(new TextColor("#47C187", R.drawable.draw_47C187));
        colors.add(new TextColor("#0A9A8B", R.drawable.draw_0A9A8B));
        colors.add(new TextColor("#6CB7FF", R.drawable.draw_6CB7FF));
        colors.add(new TextColor("#A645EA", R.drawable.draw_A645EA));
        return colors;
    }
}
