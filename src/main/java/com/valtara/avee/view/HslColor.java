/*
 * Stores a mutable hue, saturation and lightness triple and converts between it and packed Android
 * RGB ints with the usual HSL formulas. getColor and colorWithHue both go through the static
 * hslToColor, and colorToHsl returns an array in the order the float[] constructor reads.
 */
package com.valtara.avee.view;

import android.graphics.Color;

/** A colour as hue (0..360), saturation and lightness (0..100). */
public class HslColor {
    private float hue;
    private float saturation;
    private float lightness;

    public HslColor(float hue, float saturation, float lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    /**
     * The array needs at least three entries, read as hue, saturation and lightness; a shorter one
     * throws ArrayIndexOutOfBoundsException.
     */
    public HslColor(float[] hsl) {
        this(hsl[0], hsl[1], hsl[2]);
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getLightness() {
        return lightness;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
    }

    public int getColor() {
        return hslToColor(hue, saturation, lightness);
    }

    /** This colour with another hue. */
    public int colorWithHue(float newHue) {
        // The stored hue is left as it is; only the returned colour uses newHue.
        return hslToColor(newHue, saturation, lightness);
    }

    public static int hslToColor(float h, float s, float l) {
        float sat = s / 100f;
        float light = l / 100f;
        // Chroma, the spread between the largest and smallest channel: at lightness 50 and
        // saturation 100 it is 1, and at lightness 0 or 100 it is 0.
        float c = (1 - Math.abs(2 * light - 1)) * sat;
        // The double modulo maps any hue, negatives included, into 0..360 before splitting it into
        // six 60-degree sectors: -30 becomes 330, giving sector value 5.5.
        float hh = ((h % 360) + 360) % 360 / 60f;
        // x is the middle channel, rising or falling linearly within a sector: at hh 5.5, hh % 2
        // is 1.5, so x is half of c.
        float x = c * (1 - Math.abs(hh % 2 - 1));
        float r = 0, g = 0, b = 0;
        // Each sector chooses which channel gets c and which gets x, and the third stays 0; hh 5.5
        // takes the last branch, r = c and b = x.
        if (hh < 1) { r = c; g = x; } else if (hh < 2) { r = x; g = c; } else if (hh < 3) { g = c; b = x; }
        else if (hh < 4) { g = x; b = c; } else if (hh < 5) { r = x; b = c; } else { r = c; b = x; }
        // m lifts all three channels so their max and min average to the lightness: h 0, s 100, l
        // 50 gives c 1 and m 0, so rgb(255, 0, 0).
        float m = light - c / 2;
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }

    /** {hue 0..360, saturation 0..100, lightness 0..100} of a colour. */
    public static float[] colorToHsl(int color) {
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2, h = 0, s = 0;
        float d = max - min;
        // A grey (d is 0) keeps hue and saturation at 0, which also avoids dividing by zero in the
        // saturation formula when lightness is 0 or 1.
        if (d != 0) {
            s = d / (1 - Math.abs(2 * l - 1));
            // The % 6 gives a negative angle for red-dominant colours with more blue than green:
            // rgb(255, 0, 128) gives about -30, and the next step turns it into 330.
            if (max == r) h = 60 * (((g - b) / d) % 6);
            else if (max == g) h = 60 * ((b - r) / d + 2);
            else h = 60 * ((r - g) / d + 4);
        }
        if (h < 0) h += 360;
        // Saturation and lightness go back to the 0..100 scale, so the result can be fed straight
        // into hslToColor.
        return new float[]{h, s * 100, l * 100};
    }
}
