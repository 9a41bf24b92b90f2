/*
 * Holds one colour as four float channels, normally from 0 to 1, and converts it to and from an
 * Android packed ARGB int and the Meicam SDK NvsColor.
 */
package com.brareto.animation_video.model;

import android.graphics.Color;

import com.meicam.sdk.NvsColor;

public class ColorBean {
    //透明度
    public float a;
    //红
    public float r;
    //绿
    public float g;
    //蓝
    public float b;

    public ColorBean() {
    }

    /**
     * Scales each channel by 255, truncates it to an int and shifts it into its byte. For example,
     * a=1 and r=0.5 give 0xFF in the top byte and 127 (0x7F) in the red byte.
     */
    public int getIntColor() {
        int color = 0x00000000;
        color = color | ((int) (a * 255) << 24);
        color = color | ((int) (r * 255) << 16);
        color = color | ((int) (g * 255) << 8);
        color = color | (int) (b * 255);
        return color;
    }

    public NvsColor getNvsColor() {
        return new NvsColor(r, g, b, a);
    }

    /**
     * A null NvsColor gives opaque black: alpha 1 and the other channels 0.
     */
    public ColorBean(NvsColor color) {
        if (color != null) {
            this.a = color.a;
            this.r = color.r;
            this.g = color.g;
            this.b = color.b;
        } else {
            this.a = 1f;
            this.r = 0f;
            this.g = 0f;
            this.b = 0f;
        }
    }

    /**
     * Divides each 0 to 255 channel by 255f, so 0xFF becomes 1.0.
     */
    public ColorBean(int color) {
        this.a = Color.alpha(color) / 255f;
        this.r = Color.red(color) / 255f;
        this.g = Color.green(color) / 255f;
        this.b = Color.blue(color) / 255f;
    }

    public ColorBean(float a, float r, float g, float b) {
        this.a = a;
        this.r = r;
        this.g = g;
        this.b = b;
    }

}
