/*
 * A ColorSeekBar whose progress, 0 to 360, is the hue of its own HslColor model; saturation and
 * lightness pass through from that model unchanged. getHue and getColor write the current progress
 * into the model before reading it.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.util.AttributeSet;

public class VisualAudioHueSeekBar extends ColorSeekBar {

    public VisualAudioHueSeekBar(Context context) {
        super(context);
    }

    public VisualAudioHueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualAudioHueSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected HslColor colorModel = new HslColor(0.0F, 100.0F, 50.0F);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track is rebuilt with the new size on each size change, and the max is reset to 360
        // degrees.
        setProgressDrawable(GradientDrawables.createHueDrawable(w, h));
        setMax(360);
    }

    @Override
    public float getHue() {
        colorModel.setHue(getProgress());
        return colorModel.getHue();
    }

    @Override
    public float getLightness() {
        return colorModel.getLightness();
    }

    @Override
    public float getSaturation() {
        return colorModel.getSaturation();
    }

    @Override
    public int getColor() {
        colorModel.setHue(getProgress());
        return colorModel.getColor();
    }

    @Override
    public void setColor(HslColor color) {
        // This stores the given object itself, so later getHue or getColor calls change that
        // HslColor's hue.
        colorModel = color;
    }

    @Override
    public void setColor(int color) {
        HslColor model = new HslColor(HslColor.colorToHsl(color));
        colorModel = model;
    }

    public void applyColor(int color) {
        // The max is raised to 360 before setProgress, because setProgress clamps to the current
        // max. With the default max of 100, a hue of 240 would become 100.
        setMax(360);
        setColor(color);
        setProgress((int) colorModel.getHue());
    }
}
