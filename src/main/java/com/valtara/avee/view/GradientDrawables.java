/*
 * Builds the gradient drawables used as the tracks of the hue, saturation and lightness seek bars.
 * Each public factory fills an array of colours from HSL values and passes it to createGradient.
 * createGradient spreads those colours left to right in a rectangle and insets it top and bottom,
 * so the band is thinner than the view.
 */
package com.valtara.avee.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;

/**
 * 渐变背景
 */
public class GradientDrawables {
    public static Drawable createGradient(int[] colors, int w, int h) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The inset is 20% of h on each side, leaving a band 60% of the height. For example, h =
        // 50 gives an inset of 10 and a band 30 pixels tall.
        int inset = (int) ((float) h * 0.4f / 2);
        return new InsetDrawable(gradientDrawable, 0, inset, 0, inset);
    }

    public static final Drawable createHueDrawable(int w, int h) {
        HslColor colorModel = new HslColor(0.0f, 100.0f, 50.0f);
        int[] c = new int[24];
        // The 24 stops are 15 degrees apart, covering hues 0 to 345 at saturation 100 and
        // lightness 50.
        for (int i = 0; i < 24; i++) {
            c[i] = colorModel.colorWithHue(i * 15);
        }

        return createGradient(c, w, h);
    }

    public static final Drawable createLightnessDrawable(HslColor colorModel, int w, int h) {
        // The three stops are at lightness 0, 50 and 100 for the model's current hue.
        int c[] = {

                HslColor.hslToColor(colorModel.getHue(), 10.0f, 0.0f),
                HslColor.hslToColor(colorModel.getHue(), 100.0f, 50.0f),
                HslColor.hslToColor(colorModel.getHue(), 100.0f, 100.0f),
        };

        return createGradient(c, w, h);

    }

    public static final Drawable createSaturationDrawable(HslColor colorModel, int w, int h) {

        // Saturation runs from 0 to 100 at lightness 50, keeping the model's hue.
        int c[] = {

                HslColor.hslToColor(colorModel.getHue(), 0.0f, 50.0f),
                HslColor.hslToColor(colorModel.getHue(), 100.0f, 50.0f),
        };

        return createGradient(c, w, h);

    }
}
