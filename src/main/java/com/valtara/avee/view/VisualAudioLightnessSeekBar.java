/*
 * A ColorSeekBar whose progress, 0 to 100, is the lightness of the hslColor field it uses from
 * ColorSeekBar; hue and saturation come from that model unchanged. Each setColor call rebuilds the
 * track gradient for the new hue.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.util.AttributeSet;

public class VisualAudioLightnessSeekBar extends ColorSeekBar {

    public VisualAudioLightnessSeekBar(Context context) {
        super(context);
    }

    public VisualAudioLightnessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualAudioLightnessSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The lightness gradient depends on the current hue, so it is built from hslColor.
        setProgressDrawable(GradientDrawables.createLightnessDrawable(hslColor, w, h));
        setMax(100);
    }

    @Override
    public float getHue() {
        return hslColor.getHue();
    }

    @Override
    public float getLightness() {
        // The model's lightness is synced from the bar position on each read.
        hslColor.setLightness(getProgress());
        return hslColor.getLightness();
    }

    @Override
    public float getSaturation() {
        return hslColor.getSaturation();
    }

    @Override
    public int getColor() {
        hslColor.setLightness(getProgress());
        return hslColor.getColor();
    }

    @Override
    public void setColor(HslColor color) {
        hslColor = color;
        // Before the first layout, getWidth and getHeight are 0. onSizeChanged then rebuilds the
        // track at the real size.
        setProgressDrawable(GradientDrawables.createLightnessDrawable(hslColor, getWidth(), getHeight()));
    }

    @Override
    public void setColor(int color) {
        hslColor = new HslColor(HslColor.colorToHsl(color));
        setProgressDrawable(GradientDrawables.createLightnessDrawable(hslColor, getWidth(), getHeight()));
    }

    public void applyColor(int color) {
        setColor(color);
        // The cast truncates, so a lightness of 49.8 puts the thumb at 49.
        setProgress((int) hslColor.getLightness());
    }
}
