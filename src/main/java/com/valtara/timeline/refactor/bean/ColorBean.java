/*
 * Holds a color as four float channels in the range 0 to 1, converting to and from a packed ARGB
 * int and NvsColor.
 */
package com.valtara.timeline.refactor.bean;

import android.graphics.Color;

import com.meicam.sdk.NvsColor;

public class ColorBean {
    public float a;
    public float r;
    public float g;
    public float b;

    public int getIntColor() {
        int color;
        // Each channel is scaled by 255, truncated, and shifted into its byte. For example, r =
        // 0.5 gives 127, because 127.5 is cut down.
        color = ((int) (a * 255.0f)) << 24;
        color |= ((int) (r * 255.0f)) << 16;
        color |= ((int) (g * 255.0f)) << 8;
        color |= (int) (b * 255.0f);
        return color;
    }

    public NvsColor getNvsColor(){
        // NvsColor takes r, g, b, a, unlike this class's a, r, g, b constructor.
        return new NvsColor(r,g,b,a);
    }

    public ColorBean() {
    }

    public ColorBean(int color) {
        // Each 0 to 255 channel is divided by 255. For example, alpha 255 becomes 1.0.
        this.a = (float) Color.alpha(color) / 255;
        this.r = (float) Color.red(color) / 255;
        this.g = (float) Color.green(color) / 255;
        this.b = (float) Color.blue(color) / 255;
    }

    public ColorBean(NvsColor color){
        // A null NvsColor yields opaque black.
        if(color!=null){
            this.a = color.a;
            this.r = color.r;
            this.g = color.g;
            this.b = color.b;
        }else{
            this.a = 1.0f;
            this.r = 0.0f;
            this.g = 0.0f;
            this.b = 0.0f;
        }
    }

    public ColorBean(float a, float r, float g, float b) {
        this.a = a;
        this.r = r;
        this.g = g;
        this.b = b;
    }


}
